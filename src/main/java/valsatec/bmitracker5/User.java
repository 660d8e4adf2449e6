/*
 * User holds one person's profile and derives BMI figures from Height, which it keeps in
 * centimetres. CalcBMI feeds both InterpretBMI and CalcValsaTec2010RiskOfDeath, and CalcAgeNow
 * gives the age the risk method takes once truncated to int. The same fields go out through an
 * Intent and SharedPreferences "BMIPref" and come back in from a Bundle or those preferences, each
 * channel with its own key set and date format.
 */
package valsatec.bmitracker5;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;

import java.sql.Date;

/* This class stores information for the current user and has methods to
 * output the users information.
 * 
 *  The following ways of storing/retrieving data is provided:
 *  
 *   1. Bundle
 *   2. Intent
 *   3. SharedPrefs
 *   
 */
public class User {
	
	String GUID; //Server GUID for user
	String Lastname;
	String Firstname; 
	String AndroidID;
	String Email;
	int Gender;
	Float Height;
	Date DateOfBirth;
	int BodyType;
	
	// Code dealing with calculations and interpretations related to the user -------------------------------------------
	
	User() {
		GUID = "";
		Lastname = "";
		Firstname = "";
		AndroidID = "";
		Email = "";
		Gender = 0;
		Height = Float.valueOf("170");
		DateOfBirth = new Date(80, 2 , 1);  //1980-3-1
		BodyType = 0;
	}
	
	float CalcBMI (float WeightKg) {
		// Height is divided by 100 to get metres, so 72.25 kg at 170 cm gives 72.25 / 2.89 = 25.0;
		// a Height of 0 gives Infinity.
		return (WeightKg / (Height/100*(Height/100)));
	}
	
	float CalcUpperNormalRangeOfWeight() {
		// Weight at BMI 25 for this height: 170 cm gives 25 × 2.89 = 72.25 kg.
		return (25 * (Height/100)*(Height/100));
	}
	
	float CalcLowerNormalRangeOfWeight() {
		// Weight at BMI 18.5 for this height: 170 cm gives 53.465 kg.
		return (18.5f * (Height/100)*(Height/100));
	}
	
	double CalcWeightKgForSpecificBMI(double BMI) {
		return ((BMI*(Height/100)*(Height/100)));
	}

	float CalcValsaTec2010RiskOfDeath(float WeightInKg, int Age) {
		
		// return values in risk of death per 5 years
		float NotValid = (float) -99.0;
		float BMI = CalcBMI(WeightInKg);
		double RiskOfDeath;
		
		// A BMI at or outside 15 and 45 returns the -99 marker before any age band is tried.
		if ((BMI<=15)||(BMI>=45)){
			RiskOfDeath = NotValid;
		} else
		{
			// Each age band from 20 to 84 has its own curve; ages 19 or younger and 85 or older
			// also fall through to -99.
			if ((Age>=20)&&(Age<=49)){
				RiskOfDeath =  (3.9136546 / (BMI- 13.952711) + 0.0020370483*BMI*BMI - 0.54271483);
			}else
			{
				if ((Age>=50)&&(Age<=59))
				{
					RiskOfDeath =  (4.8058457 * Math.pow((0.74535125 + 0.0012348271*BMI*BMI - 0.054470189*BMI),0.30052426) - 1.7102926);
				}	else
				{
					if ((Age>=60)&&(Age<=69))
					{
						RiskOfDeath =  (BMI*(Math.exp(1.5320607-0.22414255*BMI)) + Math.sqrt(BMI)-4.4298110);
					}else
					{
						if ((Age>=70)&&(Age<=84))
						{
							RiskOfDeath =   (2.2641215* Math.pow(151.23206 / (BMI*BMI - 7.5109334*BMI) +(0.038907304*BMI- 1.1960427),0.38424948));
						}else
							RiskOfDeath = NotValid;
					}
				}
			}
		}
		
		return (float)RiskOfDeath;
	}
	
	float CalcAgeNow() {
	    // The year length of 365.25 days makes the divisor a double, so the age keeps its
	    // fraction, such as 40.5.
	    return ((float)((System.currentTimeMillis()-this.DateOfBirth.getTime())/(1000l*60*60*24*365.25)));
	}
	
	String InterpretBMI(float BMI) {
		
		// Each band includes its lower bound, so 25.0 is "overweight"; a NaN fails every test and
		// returns this empty string.
		String Interpretation = "";
		
		if (BMI < 15)
		{
			//starvation
			Interpretation = "starvation";
		} else
		{
			if (BMI>=15&&BMI<18.5)
			{
				//underweight
				Interpretation = "underweight";
			} else
			{
				if (BMI>=18.5&&BMI<25)
				{
					//normal range
					Interpretation = "normal";
				} else
				{
					if (BMI>=25&&BMI<30)
					{
						//overweight
						Interpretation = "overweight";
					} else
					{
						if (BMI>=30&&BMI<40)
						{
							//obese
							Interpretation = "obese";
						} else
						{
							if (BMI>=40)
							{
								//morbidly obese
								Interpretation = "morbidly obese";
							}
						}
					}
				}
			}
		}
		return Interpretation;
	}
	
	// Code dealing with communication of data -----------------------------------
	
	void getUserFromBundle (Bundle myBundle)
	{
		// Missing string keys come back as null and missing numbers as 0; DateOfBirth is not read,
		// so it keeps its earlier value.
		AndroidID = myBundle.getString("AndroidID");
		Email = myBundle.getString("Email");
		Firstname = myBundle.getString("Firstname");
		Gender = myBundle.getInt("Gender");
		GUID= myBundle.getString("GUID");
		Height = myBundle.getFloat("Height");
		Lastname = myBundle.getString("Lastname");
		BodyType = myBundle.getInt("BodyType");
	}
	
	void setUserInIntent (Intent myIntent)
	{
		myIntent.putExtra("GUID", GUID);
		myIntent.putExtra("AndroidID", AndroidID);
		myIntent.putExtra("Email", Email);
		myIntent.putExtra("Firstname", Firstname);
		myIntent.putExtra("Gender", Gender);
		myIntent.putExtra("Lastname", Lastname);
		myIntent.putExtra("Height", Height);	
		// The date goes out as GMT text, not in the yyyy-mm-dd form stored in preferences.
		myIntent.putExtra("DOB", DateOfBirth.toGMTString());
		myIntent.putExtra("BodyType", BodyType);
	}
	
	void saveUserInfoInSharedPrefs(Context context){
		SharedPreferences mySharedPref = context.getSharedPreferences("BMIPref",Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPref.edit();
		
		editor.putString("GUID", GUID);
		editor.putString("AndroidID", AndroidID);
		editor.putString("Email",Email);
		editor.putString("Firstname", Firstname);
		editor.putInt("Gender", Gender);
		editor.putString("Lastname", Lastname);
		// Height is stored as text, so loading must parse it back with Float.valueOf.
		editor.putString("Height", (Height).toString());
		editor.putString("AndroidID", AndroidID);
		
		editor.putString("DOB", DateOfBirth.toString());
		editor.putInt("BodyType", BodyType);
		
		// commit writes synchronously and returns a success flag, which is ignored here.
		editor.commit();
	}
	
	void loadUserInfoInSharedPrefs(Context context){
		SharedPreferences mySharedPref = context.getSharedPreferences("BMIPref",Context.MODE_PRIVATE);

		GUID = mySharedPref.getString("GUID", "");
		AndroidID = mySharedPref.getString("AndroidID", "");
		Email = mySharedPref.getString("Email","");
		Firstname = mySharedPref.getString("Firstname", "");
		Gender = mySharedPref.getInt("Gender", 0);
		Lastname = mySharedPref.getString("Lastname","");
		// With no saved Height, "0" becomes a height of 0, and CalcBMI then divides by zero.
		Height = Float.valueOf(mySharedPref.getString("Height","0"));
		AndroidID = mySharedPref.getString("AndroidID", "");
		
		// Date.valueOf reads the yyyy-mm-dd text written by DateOfBirth.toString and throws
		// IllegalArgumentException on any other form.
		DateOfBirth = Date.valueOf(mySharedPref.getString("DOB", "1970-1-1"));
		BodyType = mySharedPref.getInt("BodyType", 0);
	}
	
}
