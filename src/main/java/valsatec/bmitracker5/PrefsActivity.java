package valsatec.bmitracker5;

import android.os.Bundle;
import android.preference.PreferenceActivity;

//Preferences screen (R.xml.prefs). Its values go to the default shared preferences, where
//MainScreen and BMIPresentation read "BackgroundImage" and listen for its changes.
public class PrefsActivity extends PreferenceActivity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		addPreferencesFromResource(R.xml.prefs);
	}
}
