/*
 * Shows a BMI worked out from a weight passed in the launching intent's extras ("Weight", "Units",
 * "DateOfResult"), with its interpretation and the normal weight range in the chosen unit.
 * onCreate loads the saved user, computes and formats the three texts, then hands weight, BMI, the
 * user's GUID and the date to ServerInteraction. A four-row option list and the options menu both
 * lead to the review and chart screens; each row object carries its own click listener, which the
 * list's item listener looks up by position. The background follows the "BackgroundImage"
 * preference and is redrawn on any preference change.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.util.List;
import java.util.Vector;

public class BMIPresentation extends Activity {
	
	TextViewEx BMIResult;
	TextViewEx BMIInterpretation;
	TextViewEx BMINormalRange;
	/**
	 * Holds no user data until onCreate loads it from shared preferences, so CalcBMI and the range
	 * methods must only be called after that load.
	 */
	User myUser=new User();
	WeightSQLClass myWeights=new WeightSQLClass(this);
	ListView WeightListView;
	List<OptionsType> myOptions;
	/**
	 * Each handler below is stored in an OptionsType and run by myListClickListener, not attached
	 * to a button directly.
	 */
	private View.OnClickListener ClickBack = new View.OnClickListener() {
		public void onClick(View v) {
			finish();
		}
	};
	private View.OnClickListener ClickInterpretation = new View.OnClickListener() {
		public void onClick(View v) {
			// open the BMI reference page in a browser
			try{
				Intent IntrepretationInfoIntent=new Intent("android.intent.action.VIEW",Uri.parse("http://www.bmi-reference.example/Reference/Body%20Mass%20Index/Body%20Mass%20Index.htm"));
				startActivity(IntrepretationInfoIntent);
			}catch(Exception e){}
		}

	};
	private View.OnClickListener ClickReviewMyWeightButton = new View.OnClickListener() {
		public void onClick(View v) {
			// Any exception while starting the screen is caught and ignored, so the tap simply
			// leaves this screen showing.
			try{
				Intent ReviewWeightsForm=new Intent(getApplicationContext(),ReviewMyWeights.class);
				startActivity(ReviewWeightsForm);}
			catch(Exception e){}
		}
	};
	private View.OnClickListener ClickDisplayCharts = new View.OnClickListener() {
		public void onClick(View v) {
			try{Intent DisplayChartForm=new Intent(getApplicationContext(),DisplayChart.class);
			startActivity(DisplayChartForm);}
			catch(Exception e){}

		}
	};	
	/**
	 * These ids are compared in onOptionsItemSelected to pick the screen to open.
	 */
	private static final int MENU_ITEM_ABOUT = 0;
	private static final int MENU_ITEM_ReviewData = 1;
	private static final int MENU_ITEM_Chart = 2;
	AdView myAd;

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bmidispay);
		myAd = (AdView) findViewById(R.id.myadBMIPresenation);
		BMIResult = (TextViewEx) findViewById(R.id.BMIResultTextView);
		BMIInterpretation=(TextViewEx) findViewById(R.id.BMIInterpretationTextView);
		BMINormalRange=(TextViewEx) findViewById(R.id.BMINormalRangeNumberTextView);
		WeightListView=(ListView) findViewById (R.id.OptionsListView);

		// Rows appear in the order they are added to myOptions, and myListClickListener relies on
		// that same order to map a tapped position to its handler.
		OptionsType ReviewWeights=new OptionsType();
		OptionsType ChartOfWeights=new OptionsType();
		OptionsType InterpretationOfBMI=new OptionsType();
		OptionsType BackOption=new OptionsType();
		myOptions=new Vector<OptionsType>();//prepare the array
		ReviewWeights.OptionName="Review my weight";
		ReviewWeights.ImageResource=R.drawable.scales2;
		ReviewWeights.DoOnClick=ClickReviewMyWeightButton;
		ChartOfWeights.OptionName="Display charts";
		ChartOfWeights.ImageResource=R.drawable.goingdown;
		ChartOfWeights.DoOnClick=ClickDisplayCharts;
		InterpretationOfBMI.OptionName="Read interpretation";
		InterpretationOfBMI.ImageResource=R.drawable.interpretation;
		InterpretationOfBMI.DoOnClick=ClickInterpretation;
		BackOption.OptionName="Back";
		BackOption.ImageResource=R.drawable.backicon;
		BackOption.DoOnClick=ClickBack;
		myOptions.add(ReviewWeights);
		myOptions.add(ChartOfWeights);
		myOptions.add(InterpretationOfBMI);
		myOptions.add(BackOption);
		// The adapter reads myOptions, so the list must be filled before it is built.
		OptionsAdaptor options=new OptionsAdaptor();
		WeightListView.setAdapter(options);
		WeightListView.setOnItemClickListener(myListClickListener);

		Bundle BMIBundle = getIntent().getExtras();
		WeightResult displayResult=new WeightResult();
		Float weight=BMIBundle.getFloat("Weight");
		displayResult.DisplayUnits=BMIBundle.getInt("Units");
		String DateOfResult=BMIBundle.getString("DateOfResult");
		myUser.loadUserInfoInSharedPrefs(getApplicationContext());//load previously saved user information.
		// The BMI uses the user loaded on the previous line together with the weight from the
		// extras.
		Float bmi=myUser.CalcBMI(weight);
		Context context = getApplicationContext();
		// intValue truncates rather than rounds, so a BMI of 24.9 is shown as 24.
		BMIResult.setText(context.getText(R.string.MsgBMI1)+" "+Integer.toString(bmi.intValue())+context.getText(R.string.MsgBMIUnits));
		BMIInterpretation.setText(context.getText(R.string.MsgBMI2)+" "+myUser.InterpretBMI(bmi));
		WeightResult ForConversion=new WeightResult();
		// The range limits are set with unit index 0 and then converted to the display unit index
		// from the extras; that same index also picks the unit label from displayResult.Units.
		ForConversion.SetValue(myUser.CalcUpperNormalRangeOfWeight(),0);
		Float upper=ForConversion.ConvertSIToUnit(displayResult.DisplayUnits);
		ForConversion.SetValue(myUser.CalcLowerNormalRangeOfWeight(),0);
		Float lower=ForConversion.ConvertSIToUnit(displayResult.DisplayUnits);
		// Gives text of the form lower, unit, " and ", upper, unit, each bound truncated to a
		// whole number.
		String temp=Integer.toString(lower.intValue())+displayResult.Units.get(displayResult.DisplayUnits)+" and "+Integer.toString(upper.intValue())+displayResult.Units.get(displayResult.DisplayUnits);
		BMINormalRange.setText(temp);

		myAd.setKeywords("Medical, Calculator, BMI, Weight, Fat");
		ServerInteraction server= new ServerInteraction();
		server.PutWeightAndBMIOnServer(weight, bmi, myUser.GUID, DateOfResult,getApplicationContext());
		//Set the layout background to the image or plain white, as the preference says.
		SetMyBackgroundAndPrefChangeListener();

	}
	private void SetMyBackgroundAndPrefChangeListener() {
		// Registering the same listener again on each call leaves a single registration, since
		// SharedPreferences keeps its listeners in a set.
		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
		prefs.registerOnSharedPreferenceChangeListener(prefListener);// register the listener for preference changes.

		RelativeLayout myLayout=(RelativeLayout)findViewById(R.id.RelativeLayout01);
		// A missing key counts as true, so the image is shown until the preference is turned off;
		// the drawable is cleared before the white color is set.
		if(prefs.getBoolean("BackgroundImage", true)==false){
			myLayout.setBackgroundDrawable(null);
			myLayout.setBackgroundColor(Color.WHITE);
		}
		else{
			myLayout.setBackgroundResource(R.drawable.simpleman);
		}
	}
	/**
	 * Runs for a change to any key, not just "BackgroundImage", and re-applies the background from
	 * the current value.
	 */
	SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener() {

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			SetMyBackgroundAndPrefChangeListener();
		}
	};

	/**
	 * One list row: its label, the drawable shown beside it, and the handler run when it is
	 * tapped.
	 */
	class OptionsType{
		String OptionName;
		int ImageResource;
		View.OnClickListener DoOnClick;

	}
	class OptionsAdaptor extends ArrayAdapter<OptionsType>{
		public OptionsAdaptor(){
			super(BMIPresentation.this.getApplicationContext(),R.layout.optionsforlistview,myOptions);
		}
		/**
		 * Reuses a recycled row when one is given; the image and text are set on every call so a
		 * reused row never shows the previous option.
		 */
		public View getView(int position, View convertView, ViewGroup parent){
			View row=convertView;
			if(row==null)
			{	row=getLayoutInflater().inflate(R.layout.optionsforlistview, parent, false);
			}

			ImageView OptionsImage=(ImageView)row.findViewById(R.id.ImageOfOption);
			TextView NameOfOption=(TextView)row.findViewById(R.id.NameOfOptionTextView);

			OptionsImage.setImageResource(myOptions.get(position).ImageResource);
			NameOfOption.setText(myOptions.get(position).OptionName);
			NameOfOption.setTextColor(Color.BLACK);

			return row;
		}
	}

	AdapterView.OnItemClickListener myListClickListener= new AdapterView.OnItemClickListener(){
		// Position indexes myOptions directly, so every option needs a non-null DoOnClick.
		public void onItemClick(AdapterView parent, View v, int position, long id) {
			OptionsType SelectedOption=myOptions.get(position);//this is where selection of item occurs.
			SelectedOption.DoOnClick.onClick(v);
		}
	};
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		// The menu is rebuilt on every prepare; clearing first keeps items from being added twice.
		// The order values 1, 2, 3 put Chart first, then Review data, then About.
		menu.clear();
		MenuItem menuItemAbout=menu.add(0, MENU_ITEM_ABOUT, 3, R.string.menu_item_About);
		MenuItem menuItemReviewData=menu.add(0, MENU_ITEM_ReviewData, 2, R.string.menu_item_ReviewData);
		MenuItem menuItemChartDisplay=menu.add(0, MENU_ITEM_Chart, 1, R.string.menu_item_DisplayChart);
		menuItemAbout.setIcon(R.drawable.bmicon);
		menuItemReviewData.setIcon(R.drawable.scales2);
		menuItemChartDisplay.setIcon(R.drawable.goingdown);
		return true;
	}
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		if(item.getItemId()==MENU_ITEM_ABOUT){
			// create new activity to show the about page
			Intent IForSplashScreen=new Intent(getApplicationContext (), SplashScreen.class);
			// SplashScreen gets false under "OpenNewMainScreen" when opened from this menu.
			IForSplashScreen.putExtra("OpenNewMainScreen", false);
			startActivity(IForSplashScreen);}
		else if(item.getItemId()==MENU_ITEM_ReviewData){
			Intent ReviewWeightsForm=new Intent(getApplicationContext(),ReviewMyWeights.class);
			startActivity(ReviewWeightsForm);
		}
		else if(item.getItemId()==MENU_ITEM_Chart){
			Intent DisplayChartForm=new Intent(getApplicationContext(),DisplayChart.class);
			startActivity(DisplayChartForm);
		}
		// Returns true for any item, including ids none of the branches match.
		return true;

	}	
}
