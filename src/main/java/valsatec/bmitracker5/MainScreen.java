/*
 * Main weight-entry screen where the user scrolls a Gallery whose positions encode weights, in
 * tenths for display units 0 to 2 or in pounds of a stone for units 3 and 4. The shared
 * myWeightResult carries the unit choice and the picked weight between the adapter, the click
 * handlers and the preference code. Tapping an item hands the weight to EditWeight through shared
 * preferences and reads it back in onActivityResult. The Calc button can store the weight in the
 * database and then opens BMIPresentation. The selected position and the units are saved in onStop
 * and restored in onStart.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.Gallery;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.admob.android.ads.AdManager;
import com.admob.android.ads.AdView;

import java.sql.Date;

public class MainScreen extends Activity {
	/**
	 * Request code passed to startActivityForResult when EditWeight is opened from the scroller;
	 * onActivityResult only acts on this value.
	 */
	protected static int requestCodeForResultOfEditWeightFromScroller = 1;
	/**
	 * Menu item ids, matched in onOptionsItemSelected; the display order is set separately in
	 * onPrepareOptionsMenu.
	 */
	private final static int MENU_ITEM_About=3;
	private final static int MENU_ITEM_UserInfo=1;
	private final static int MENU_ITEM_ReviewData=2;
	private final static int MENU_ITEM_DisplayChart=4;
	private final static int MENU_ITEM_Preferences=5;
	private final static int MENU_ITEM_BackupRestore=6;
	BillingService myMarketService;
	ArrayAdapter<String> fAdapterWeight;
	AdView myAd;
	Gallery myScroller;
	CheckBox StoreMyValueCheckBox; 
	/**
	 * Shared state: DisplayUnits here decides how every scroller position is labelled and
	 * converted, and the value set by SetValue is what Calc and the scroller click pass on.
	 */
	WeightResult myWeightResult= new WeightResult();
	HeightResult myHeightResult= new HeightResult();
	User myUser= new User();
	Button Calc;	
	ValsaTecCore CoreFunctions = new ValsaTecCore();
	/**
	 * Built at field initialisation with this activity; ClickCalc opens and closes it around each
	 * insert.
	 */
	WeightSQLClass myWeights= new WeightSQLClass(this);
	
	@Override
	protected void onStart(){
		super.onStart();
		int mode=Context.MODE_PRIVATE;
		// BMIPref holds the last scroller position as a string under Weight and the units under
		// WUnits, both written by SaveUnitsInPrefs.
		SharedPreferences mySharedPref = this.getSharedPreferences("BMIPref", mode);
		myUser.loadUserInfoInSharedPrefs(this.getApplicationContext());
		 try{
			 // Runs after onCreate, so it overrides the default 700 selection. The stored string
			 // is a position, e.g. "723" parses to 723.0 and rounds to position 723, which reads
			 // 72.3 in decimal units.
			 myScroller.setSelection(Math.round(Float.parseFloat(mySharedPref.getString("Weight", "700"))));
			 myWeightResult.DisplayUnits=mySharedPref.getInt("WUnits", 0);
		}
		catch (NumberFormatException e)
		{
			// On a malformed stored value the selection falls back to 700; DisplayUnits is not
			// read on this path and keeps its current value.
			myScroller.setSelection(700);
			
		}
		 // A new BillingService is created on every start and given the application context.
		 myMarketService = new BillingService();
			myMarketService.setContext(this.getApplicationContext());
		 
		 
	}
	
	@Override
	protected void onStop(){
		super.onStop();
		// Saving here pairs with the loads in onStart, so the selection and units survive the
		// activity being stopped.
		myUser.saveUserInfoInSharedPrefs(this.getApplicationContext());
		SaveUnitsInPrefs();
	}
	
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.main);
        
        
        myAd = (AdView) findViewById(R.id.myad);
        StoreMyValueCheckBox = (CheckBox) findViewById(R.id.StoreCheckBox);
        // Storing is on by default; ClickCalc checks this box to decide whether to insert the
        // weight.
        StoreMyValueCheckBox.setChecked(true);
        
        Calc =(Button)findViewById(R.id.DoCalc);
        Calc.setOnClickListener(ClickCalc);
        
        
        AdManager.setTestDevices( new String[] {  
        		AdManager.TEST_EMULATOR	             // Android emulator
         });
        
        myAd.setKeywords("Medical, Calculator, BMI, Weight, Fat");
        
        myUser.loadUserInfoInSharedPrefs(this.getApplicationContext());
        
        // The field prefListener keeps a strong reference, because SharedPreferences holds
        // registered listeners only weakly.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        prefs.registerOnSharedPreferenceChangeListener(prefListener);
        
        // Applies the background once now; later changes arrive through prefListener.
        SetMyBackgroundAndPrefChangeListener();
        
        myScroller = (Gallery)findViewById(R.id.myScroller);
        
        myScroller.setFadingEdgeLength(100);
        myScroller.setSoundEffectsEnabled(true);
        myScroller.setAdapter(new ImageAdapter(this));
        myScroller.setSelection(700); // current 70 kg
        myScroller.setOnItemClickListener(myOnClickOnMyScroller);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data){
    	if (requestCode == requestCodeForResultOfEditWeightFromScroller){
    		//Re-load BMI Result
    		myWeightResult.loadWeightIDInSharedPrefs(this.getApplicationContext());
    		// Converts the saved SI weight into the display unit, then scales it back to a
    		// position, e.g. 72.3 in a decimal unit becomes 723, and 5.5 in stones becomes 77.
    		Float WeightAsPosition=myWeightResult.ConvertSIToUnit(myWeightResult.DisplayUnits);
    		if (myWeightResult.DisplayUnits == 3||myWeightResult.DisplayUnits == 4){
				WeightAsPosition=WeightAsPosition*14;
			}
			else if (myWeightResult.DisplayUnits==0||myWeightResult.DisplayUnits==1||myWeightResult.DisplayUnits==2){
				WeightAsPosition=WeightAsPosition*10;
			}
    		// The animated selection moves to the edited weight; notifying the adapter then
    		// redraws the rows with the current DisplayUnits.
    		myScroller.setSelection(Math.round(WeightAsPosition),true);
    		((BaseAdapter) myScroller.getAdapter()).notifyDataSetChanged();
    	}
    }
    
    /**
     * Adapter whose rows are labels only: the item and its id are both the position, which the
     * rest of the class reads back as the encoded weight.
     */
    public class ImageAdapter extends BaseAdapter {
        int mGalleryItemBackground;
        public ImageAdapter(Context c) {
        	
        }

        public int getCount() {
            // Caps the scale at position 9999, i.e. 999.9 in decimal units or 714 St 3lb in
            // stones.
            return 10000;
        }

        public Object getItem(int position) {
            return position;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            
        	// Reuses the recycled row when given, inflating the scroller layout only when none
        	// exists.
        	View row=convertView;
    		if (row==null){
    			row=getLayoutInflater().inflate(R.layout.scroller, parent, false);
    		}
    		TextView myLabelMajor = (TextView)row.findViewById(R.id.LabelMajor);
    		TextView myLabelMinor = (TextView)row.findViewById(R.id.LabelMinor);
    		
    		if (myWeightResult.DisplayUnits==0 || myWeightResult.DisplayUnits==1|| myWeightResult.DisplayUnits==2) //Decimal units
    		{
    			// Integer division splits the position into whole units and tenths, e.g. 723 gives
    			// "72" and ".3" followed by the unit suffix from Units.
    			int NumberOfUnits= Math.round(position / 10);
                int NumberOfDecimals=position % 10;
                myLabelMajor.setText(Integer.toString(NumberOfUnits));
                myLabelMinor.setText("."+Integer.toString(NumberOfDecimals)+myWeightResult.Units.get(myWeightResult.DisplayUnits));
                
    		}
    		else if (myWeightResult.DisplayUnits==3 || myWeightResult.DisplayUnits==4) //St
    		{
    			// Each stone spans 14 positions, e.g. 155 gives "11" and "St 1lb"; an exact stone
    			// omits the pounds.
    			int NumberOfStones= Math.round(position / 14);
                int NumberOfPounds=position % 14;
                
                myLabelMajor.setText(Integer.toString(NumberOfStones));
               
                if (NumberOfPounds!=0)
                	myLabelMinor.setText("St "+Integer.toString(NumberOfPounds)+"lb");
                else
                	myLabelMinor.setText("St");
                
    		}
    		
        	return row;
        }
    }
    
    
   
    /**
     * Tapping any row, not only the selected one, starts an edit of that row's weight.
     */
    AdapterView.OnItemClickListener myOnClickOnMyScroller = new AdapterView.OnItemClickListener(){
		public void onItemClick(AdapterView<?> parent, View view,
				int position, long id) {
			// The weight is read from the clicked position.
			Float 
				WeightAsPosition=Float.parseFloat(java.lang.Long.toString(position));
			
			//Convert the scroller position into a weight in the display units
			if (myWeightResult.DisplayUnits == 3||myWeightResult.DisplayUnits == 4){
				// Reverses the adapter's encoding, e.g. position 77 in stones gives 5.5 and
				// position 723 in decimal units gives 72.3.
				WeightAsPosition=WeightAsPosition/14;
			}
			else if (myWeightResult.DisplayUnits==0||myWeightResult.DisplayUnits==1||myWeightResult.DisplayUnits==2){
				WeightAsPosition=WeightAsPosition/10;
			}
			
			//work out date
			Date d = new Date(75,1,1);
			// Only the timestamp set here matters; the constructor's arguments are replaced by the
			// current time.
			d.setTime(java.lang.System.currentTimeMillis());
			
			myWeightResult.DateOfResult=d;
			myWeightResult.SetValue(WeightAsPosition,myWeightResult.DisplayUnits);
			// The weight reaches EditWeight only through shared preferences, as the intent carries
			// no extras; onActivityResult reloads it from there.
			myWeightResult.saveWeightIDInSharedPrefs(getApplicationContext());
			
			Intent EditWeightActivity = new Intent(getApplicationContext(), EditWeight.class);
			startActivityForResult(EditWeightActivity,requestCodeForResultOfEditWeightFromScroller);
		}
	};
    
    private View.OnClickListener ClickCalc = new View.OnClickListener() {  
	 	public void onClick(View v) {
	 		Float Weight;
	 		// The selected item id is the position, so this is the encoded weight, not yet in
	 		// display units.
	 		Weight=Float.parseFloat(java.lang.Long.toString((myScroller.getSelectedItemId())));
	 		
	 		
	 		// Position 0 is treated as no weight entered.
	 		if (Weight!=0.0){
	 		
	 			//Convert the scroller position into a weight in the display units
			if (myWeightResult.DisplayUnits==0
					||myWeightResult.DisplayUnits==1
					||myWeightResult.DisplayUnits==2
					){
					Weight=Weight/10;
				}
	 		
	 			if (myWeightResult.DisplayUnits == 3||myWeightResult.DisplayUnits == 4){
	 				Weight=Weight/14;
	 			}
	 			
	 		
		 		myWeightResult.SetValue(Weight,myWeightResult.DisplayUnits);
		 		Intent BMIPresIntent = new Intent(getApplicationContext(), BMIPresentation.class);
		 		// The weight is sent in unit 0, together with the display units and the date as
		 		// text.
		 		BMIPresIntent.putExtra("Weight",myWeightResult.ConvertSIToUnit(0));
		 		BMIPresIntent.putExtra("Units",myWeightResult.DisplayUnits);
		 		BMIPresIntent.putExtra("DateOfResult", myWeightResult.DateOfResult.toString());
		 	
		 		myWeightResult.Description = "Weight";
		 		
				//Store the weight if requested
		 		if (StoreMyValueCheckBox.isChecked()) {
		 			// The database is opened only for this insert and closed straight after.
		 			myWeights.open();
					myWeights.insertWeight(myWeightResult);
					myWeights.close();
		 		}
		 		else{
		 			CoreFunctions.DisplayToastMessage(getApplicationContext(), "Your weight was not stored");
		 		}
		 		// BMIPresentation opens whether or not the weight was stored.
		 		startActivity(BMIPresIntent);	 		
	 		}
	 		
	 		else{
	 			CoreFunctions.DisplayToastMessage(getApplicationContext(),"Please enter a weight");
	 		}
	 		
	 	}    
 	}; 
 	
 	private void SetMyBackgroundAndPrefChangeListener(){
 		SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
 		RelativeLayout  
 		MyFormLayout=(RelativeLayout)findViewById(R.id.RelativeLayout02);
 		
 		// The preference defaults to true, so the image shows until the user turns it off.
 		if (prefs.getBoolean("BackgroundImage", true)==false){
 			MyFormLayout.setBackgroundDrawable(null);
 			// The drawable is cleared first so the colour shows.
 			MyFormLayout.setBackgroundColor(Color.WHITE);
 		}
 		else{
 			MyFormLayout.setBackgroundResource(R.drawable.simpleman);
 		}
 	}	
 				 	
 	//Listen for changes to shared pref to change user interface.
   	SharedPreferences.OnSharedPreferenceChangeListener prefListener = new SharedPreferences.OnSharedPreferenceChangeListener(){

		@Override
		public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key) {
			// Any key change reapplies the background, since the key is not checked.
			SetMyBackgroundAndPrefChangeListener();
		}
	};
 			
	
	@Override
	public boolean onPrepareOptionsMenu(Menu menu){
		super.onPrepareOptionsMenu(menu);
		int groupId=0;
		// With order 5, About is listed last.
		int menuItemId=MENU_ITEM_About;  	
	  	int menuItemOrder=5;
	  	int 
	  		menuItemText=R.string.menu_item_About;
	  	menu.clear(); //V. important otherwise it ADDs to the current menu that might have already been build  	
	  	PreferenceManager.getDefaultSharedPreferences(this);
	  	
	  	//Add fixed items
	  	MenuItem 
	  		menuItemAbout = menu.add(groupId, menuItemId, menuItemOrder, menuItemText),
	  		menuItemUserInfo = menu.add(groupId, 	MENU_ITEM_UserInfo, 1, R.string.menu_item_UserInfo), 
	  		menuItemDisplayChart = menu.add(groupId, MENU_ITEM_DisplayChart, 2, R.string.menu_item_DisplayChart), 
	  		menuItemReviewData = menu.add(groupId, 	MENU_ITEM_ReviewData, 3, R.string.menu_item_ReviewData),
	  		menuItemPrefs = menu.add(groupId, MENU_ITEM_Preferences, 4, R.string.menu_item_Preferences);
	  	// Backup/restore shares order 4 with Preferences and gets no icon.
	  	menu.add(groupId, MENU_ITEM_BackupRestore, 4, R.string.menu_item_BackupRestore);
	  	
	  	//Add Icons
	  	menuItemAbout.setIcon(R.drawable.bmicon);
	  	menuItemReviewData.setIcon(R.drawable.scales2);
	  	menuItemDisplayChart.setIcon(R.drawable.goingdown);
			
       // Rebuilding on every preparation lets this icon follow the current Gender: 0 shows the
       // male face, any other value the female one.
       if (myUser.Gender==0){
       	menuItemUserInfo.setIcon(R.drawable.malefaceversion2);
       }
       
       else{
       	menuItemUserInfo.setIcon(R.drawable.femalefaceversion2);		
       }
       
       menuItemPrefs.setIcon(R.drawable.preferences);
       
      
		
		return true; 		
	}
	
	@Override
	public boolean onOptionsItemSelected(MenuItem item){
		super.onOptionsItemSelected(item);
		
		// About reopens the splash screen with OpenNewMainScreen set to false.
		if (item.getItemId()==MENU_ITEM_About){
          	Intent IForSplashScreen = new Intent(this.getApplicationContext(),SplashScreen.class);
          	IForSplashScreen.putExtra("OpenNewMainScreen", false);
          	startActivity(IForSplashScreen);
         }
		else if (item.getItemId()==MENU_ITEM_UserInfo){
         	Intent UserInfoForm = new Intent(getApplicationContext(), Userinfoform.class);
         	startActivity(UserInfoForm);
        	//Finish this form.
        	finish();
        }
		
		else if (item.getItemId()==MENU_ITEM_ReviewData){
         	Intent ReviewWeightsForm = new Intent(getApplicationContext(), ReviewMyWeights.class);
         	startActivity(ReviewWeightsForm);
        }
		
		else if (item.getItemId()==MENU_ITEM_DisplayChart){
         	Intent DisplayChartForm = new Intent(getApplicationContext(), DisplayChart.class);
            startActivity(DisplayChartForm);
        }
        else if (item.getItemId()==MENU_ITEM_Preferences){
        	Intent Preference = new Intent(getApplicationContext(), PrefsActivity.class);
            startActivity(Preference);
        }
		else if (item.getItemId()==MENU_ITEM_BackupRestore){
			SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        	String COUName = prefs.getString("COUsername", ""), //Store as string as SDK 4 won't allow getString
        	COPCode = prefs.getString("COPassword", ""); //Store as string as SDK 4 won't allow getString
  
        	// The account viewer opens only while the username or password is empty; with both
        	// set, this item does nothing.
        	if ("".equals(COUName) || "".equals(COPCode)){
        		Intent COViewer = new Intent(getApplicationContext(), COAccountViewer.class);
        		startActivity(COViewer);
        	}
        }
		// Every item, handled or not, is reported as consumed.
		return true;
	}
	
	
	void SaveUnitsInPrefs(){
		  int mode=Context.MODE_PRIVATE;
		  SharedPreferences mySharedPref=getSharedPreferences("BMIPref",mode);
		  SharedPreferences.Editor editor=mySharedPref.edit();
		  
		  // The item id is the position, saved as text, e.g. "723", which onStart parses back.
		  editor.putString("Weight",java.lang.Long.toString(myScroller.getSelectedItemId()));
		  
		  editor.putInt("WUnits",myWeightResult.DisplayUnits);
		  // commit writes synchronously, so the values are stored before onStop returns.
		  editor.commit();
	  }
	
	
}
