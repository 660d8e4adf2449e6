package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;

public class Userinfoform extends Activity {
	
	User myUser = new User();
	HeightResult heightVariable = new HeightResult();
	ValsaTecCore CoreFunctions = new ValsaTecCore();
	
	//Form related controls
	TextView GUIDTextView;
	EditText LastNameEditText;
	EditText EmailEditText;
	Spinner HeightUnitSpinner;
	Spinner GenderSpinner;
	Spinner BodyTypeSpinner;
	EditText HeighEditText;
	DatePicker DateOfBirthDatePicker; 
	Button OKButton;
		
	//Used for the spinner objects
	ArrayAdapter<String> fAdapterGender;
	ArrayAdapter<String> fAdapterHeight;
	ArrayAdapter<String> fAdapterBodyType;
	
	//Used for loading and passing data to other activites
	Intent myIntent; 
	
	  @Override
	  protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.userinfoform);
	    
	    //Load in the user info and height units to use
	    myUser.loadUserInfoInSharedPrefs(getApplicationContext());
	    
	    // HUnits is an index into heightVariable.Units. It lives in the same "BMIPref" file as the
	    // user fields.
	    int DisplayUnitsForForm = getSharedPreferences("BMIPref", Context.MODE_PRIVATE).getInt("HUnits", 0);
	    
	    // A GUID shorter than 5 characters is treated as no server account. On first run the prefs
	    // give "", so this branch runs.
	    if (myUser.GUID.length()<5)
	    	{
	    	//This means we don't have an existing GUID. The user is new.
	    	ServerInteraction S = new ServerInteraction();
	    	// The account is created from whatever was loaded before the form is filled in, so
	    	// defaults are sent on first run.
	    	myUser.GUID = S.CreateNewUser(getApplicationContext(), "android_id", myUser.Email, myUser.Firstname, myUser.Lastname, String.valueOf(myUser.Gender), myUser.Height.toString(), String.valueOf(myUser.BodyType));
	    	S.CreateNewICFRecord(myUser, getApplicationContext());
	    	}
	    
	    //Find various control objects
	    DateOfBirthDatePicker = (DatePicker) findViewById(R.id.DOBDatePicker);
	    GenderSpinner = (Spinner) findViewById(R.id.GenderSpinner);
	    BodyTypeSpinner = (Spinner) findViewById(R.id.BodyTypeSpinner);
	    HeighEditText = (EditText) findViewById(R.id.HeightEditText);
	    EmailEditText = (EditText) findViewById(R.id.EmailEditText);
	    LastNameEditText = (EditText) findViewById(R.id.LastNameEditText);
	    HeightUnitSpinner = (Spinner) findViewById(R.id.HeightUnitSpinner);
	    OKButton = (Button) findViewById(R.id.OKButton);
	    GUIDTextView = (TextView) findViewById(R.id.GUIDTextView); 
	    
	    //Set user ID into GUIDTextView
	    GUIDTextView.setText("ID:"+myUser.GUID);
	    
	    //Create and initialise gender Description arraylist
	    ArrayList<String> Genders = new ArrayList<String>();
	    Genders.add(getString(R.string.StringMale));
	    Genders.add(getString(R.string.StringFemale));
	    
	    //Create and init body type description array list
	    ArrayList<String> BodyType = new ArrayList<String>();
	    BodyType.add("White");
	    BodyType.add("Indian");
	    BodyType.add("East Asian");
	    BodyType.add("Other");

	    //Load the spinner
	    CoreFunctions.SetupSpinner(getApplicationContext(), Genders, GenderSpinner, fAdapterGender);
	    // Spinner positions are stored as plain ints (Gender, BodyType, HUnits). The order of
	    // these lists therefore fixes what each saved number means. Reordering them changes the
	    // meaning of data already saved.
	    CoreFunctions.SetupSpinner(getApplicationContext(), heightVariable.Units, HeightUnitSpinner, fAdapterHeight);
	    CoreFunctions.SetupSpinner(getApplicationContext(), BodyType, BodyTypeSpinner, fAdapterBodyType);
	    
	    //Setup the gender spinner
	    GenderSpinner.setSelection(myUser.Gender);
	    GenderSpinner.setOnItemSelectedListener(ChangeGenderHeightOrBodyTypeUnits);
	    
	    //Setup the body type spinner
	    BodyTypeSpinner.setSelection(myUser.BodyType);
	    BodyTypeSpinner.setOnItemSelectedListener(ChangeGenderHeightOrBodyTypeUnits);
	    
	    //Setup the height spinner
	    HeightUnitSpinner.setSelection(DisplayUnitsForForm);
	    HeightUnitSpinner.setOnItemSelectedListener(ChangeGenderHeightOrBodyTypeUnits);
	    
	    //Setup the datechanger
	    DateOfBirthDatePicker.init(myUser.DateOfBirth.getYear()+1900, myUser.DateOfBirth.getMonth(), myUser.DateOfBirth.getDate(), ChangeDate);
	    
	    //Fill in the form fields and setup the OK Button Listener
	    heightVariable.SetValue(myUser.Height, 0);
	    HeighEditText.setText(heightVariable.ConvertSIToUnit(DisplayUnitsForForm).toString());
	    EmailEditText.setText(myUser.Email);
	    LastNameEditText.setText(myUser.Lastname);
	    OKButton.setOnClickListener(ClickOK);
	  } 
	  
	//We need to create listeners for the OK button
		  private View.OnClickListener ClickOK = new View.OnClickListener() {
		    @Override
		    public void onClick(View v) {
		          //Here we would save the customer information for the user
		    	//TODO: process all info
		    	 	myUser.AndroidID = "android_id";
		    	 	myUser.Lastname=LastNameEditText.getText().toString();
		    	 	myUser.Lastname = LastNameEditText.getText().toString();
		    	 	myUser.Email = EmailEditText.getText().toString();
		    	 	myUser.DateOfBirth.setDate(DateOfBirthDatePicker.getDayOfMonth());
		    	 	myUser.DateOfBirth.setYear(DateOfBirthDatePicker.getYear()-1900);
		    	 	myUser.DateOfBirth.setMonth(DateOfBirthDatePicker.getMonth());
		    	 	
		    	 	//Check if value for height is okay
		    	 	if ((!CoreFunctions.ValidateFloat(HeighEditText.getText().toString()))||(Float.parseFloat(HeighEditText.getText().toString())==0)){
		    	 		CoreFunctions.DisplayToastMessage(getApplicationContext(), "Height is a mandatory field, please enter a height");
		    	 	} else
		    	 	
		    	 	{
			    	 	//TODO: check if conversion is right
			    	 	
			    	 	heightVariable.SetValue(Float.valueOf(HeighEditText.getText().toString()), heightVariable.DisplayUnits);
			    	 	myUser.Height = heightVariable.ConvertSIToUnit(0);
		    	 	
		    	 
		    	 	//Save the user info in Shared prefs and lastly, upload to boss
		    	 	myUser.saveUserInfoInSharedPrefs(getApplicationContext());
		    	 	SharedPreferences mySharedPref = getSharedPreferences("BMIPref",Context.MODE_PRIVATE);
		    	 	SharedPreferences.Editor editor = mySharedPref.edit();
		    	 	// The unit choice is saved separately so the form reopens in the same unit.
		    	 	editor.putInt("HUnits", heightVariable.DisplayUnits);
		    	 	editor.commit();
		    	 	    	 	
		    	 	ServerInteraction S = new ServerInteraction();
		    	 	// The user info is written to local prefs before the server update is
		    	 	// attempted.
		    	 	S.UpdateUserInfo(myUser, getApplicationContext());
		    	 	
		    		
		    		//Start the main screen and finish current
		    	 	//TODO: check if call to getapplication might kill the activity
		    		startActivity(new Intent(getApplication(), MainScreen.class));
		    		// Finishing removes this form from the back stack, so Back from the main
		    		// screen does not return here.
		    		Userinfoform.this.finish();
		    	 	}
		    }
		    
		  };
		  
		//We need to create listeners for spinner changes in the layout
			private AdapterView.OnItemSelectedListener ChangeGenderHeightOrBodyTypeUnits = new AdapterView.OnItemSelectedListener() {

		        @Override
		        public void onItemSelected(AdapterView<?> adapterView, View view, int position, long id) {
		            // One listener serves all three spinners and tells them apart by view id.
		            int ViewID = adapterView.getId();
		            if (ViewID == R.id.GenderSpinner) {
		            	myUser.Gender = position;
		            }else
		            	if (ViewID == R.id.HeightUnitSpinner) {
		            		// Only the unit changes here. The text in the height box is not
		            		// converted, so the same number is read in the new unit on OK.
		            		heightVariable.DisplayUnits = position;
		            	} else
		            		if (ViewID == R.id.BodyTypeSpinner) {
		            			myUser.BodyType = position;
		            		}
		        }

		        @Override
		        public void onNothingSelected(AdapterView<?> arg0) {
		            // do nothing
		        }
		    };
		    
		  //We need to create listeners for date changes in the layout
			    private DatePicker.OnDateChangedListener ChangeDate = new DatePicker.OnDateChangedListener(){

					@Override
					public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
						// Picker changes write straight into myUser.DateOfBirth. The OK handler
						// sets the same fields again.
						myUser.DateOfBirth.setMonth(monthOfYear);
						//Date years are counted from 1900
						myUser.DateOfBirth.setYear(year-1900);
						myUser.DateOfBirth.setDate(dayOfMonth);
					}
			    };	
}
