package valsatec.bmitracker5;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Date;

//This class stores weight data and has methods for interpreting weight data
//The advantage here represents the fact that all this information & interpretation is stored in one location
//So there is no possibility of the wrong conversion to take place, or the wrong units, for saving / restoring data
//The following methods are supported to facilitate the import of the data:
//1. SharedPrefs
//2. External reference to GUI to set the correct values
public class WeightResult extends ResultContinuous {
	
	public WeightResult(){
		Description = "Weight";

		//Default value to show in kg's
		DisplayUnits = 0;

		//This is initialised as a KG measurement
		Value = 0f;

		//Build the Unit conversion type array list to store units
		//Every class instantiates its own units, because the combination of these units are not necessary used for every entity
		Units.add(0, "kg");
		Units.add(1, "lb");
		Units.add(2, "oz");
		Units.add(3, "Stones (UK)");
		Units.add(4, "Stones (USA)");
		// Each factor multiplies kilograms to give the unit at the same index in Units. For
		// example, 70 kg * 2.2046 = 154.3 lb. The two lists must stay in step.
		ConversionFactors.add(0, 1f);
		ConversionFactors.add(1, 2.2046f);
		ConversionFactors.add(2, 35.27396f);
		ConversionFactors.add(3, 0.15747304f);
		ConversionFactors.add(4, 0.17636982f);
		
		//This is set to the time of entering the entry
		DateOfResult = new Date();
	}

	@Override
	public String toString(){
		// The unit name is appended with no space, for example "...: 154.3lb".
		return (DateOfResult.toLocaleString()) +   ": " + ConvertSIToUnit(DisplayUnits) + Units.get(DisplayUnits);
		} 

	//Used to saving the weight object to shared prefs
	void saveWeightIDInSharedPrefs(Context context){
		SharedPreferences mySharedPref = context.getSharedPreferences("WeightID", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = mySharedPref.edit();
		editor.putInt("ID", ResultID);
		// The date is stored as epoch milliseconds.
		editor.putLong("DateOfResult", DateOfResult.getTime());
		editor.putFloat("Value", Value);
		editor.putInt("DisplayUnits", DisplayUnits);
		editor.commit();
	}
	
	//Used for loading the weight object from shared prefs
	void loadWeightIDInSharedPrefs(Context context){
		SharedPreferences mySharedPref = context.getSharedPreferences("WeightID", Context.MODE_PRIVATE);
		ResultID = mySharedPref.getInt("ID", 0);
		long time = mySharedPref.getLong("DateOfResult", 0);
		// A missing key gives 0, which sets the date to the epoch.
		DateOfResult.setTime(time);
		Value = mySharedPref.getFloat("Value", 0);
		DisplayUnits = mySharedPref.getInt("DisplayUnits", 0);
	}
	
}
