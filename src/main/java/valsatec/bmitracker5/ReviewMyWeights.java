/*
 * Lists every stored weight record in the order getEntryAllOrderedByDate returns it, each row
 * showing the weight in its display unit, a BMI from the user's saved info, and the date. A tap or
 * long press records the row position in SelectedPosition. The context menu and the options menu
 * both route to MenuSelected, which adds, edits or deletes. Add and edit pass the record's ID to
 * EditWeight through shared preferences and start it for a result, and the list is read again from
 * the database in onResume and after each delete.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.admob.android.ads.AdView;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.List;

public class ReviewMyWeights extends Activity implements AdapterView.OnItemLongClickListener {

	
	/**
	 * These ids are shared by the context menu and the options menu.
	 * MenuSelected switches on them, and CANCEL matches no case, so it does nothing.
	 */
	protected static final int CONTEXT_MENU_DELETE_ITEM = 0;
	protected static final int CONTEXT_MENU_EDIT_ITEM = 1;
	protected static final int CONTEXT_MENU_CANCEL = 2;
	protected static final int CONTEXT_MENU_ADD_ITEM = 3;
	/**
	 * Request code for EditWeight launches; onActivityResult only acts when this value comes back.
	 */
	protected static int requestCodeForResultOfEditWeight =1;
	private final static int INVALID_POSITION = -1;

	/**
	 * Database helper; every use below opens it, does one step and closes it again.
	 */
	WeightSQLClass myWeights=new WeightSQLClass(this);
	User myUser = new User();
	List<WeightResult> ListOfWeights ;
	
	ListView WeightListView;
	/**
	 * 999 means no row is chosen; delete and edit check for it before indexing ListOfWeights, and
	 * a delete sets it back.
	 */
	int SelectedPosition=999;
	

	AdView myAd;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.reviewmyweights);
        
        WeightListView=(ListView)findViewById(R.id.myWeightsListView);
        myAd=(AdView)findViewById(R.id.myadInReviewForm);
        myAd.setKeywords("Medical, Calculator, BMI, Weight, Fat");        
        
        
        //Get current weights into list of weights
        myWeights.open();
        // The adapter built by refreshListItems wraps this list object, so it must be loaded
        // first.
        ListOfWeights=myWeights.getEntryAllOrderedByDate();
        myWeights.close();        
        
        // Loads the user details that CalcBMI uses for each row.
        myUser.loadUserInfoInSharedPrefs(getApplicationContext());
                
        refreshListItems();
       
        
        
        //Set Selection Mode
        WeightListView.setChoiceMode(android.widget.ListView.CHOICE_MODE_SINGLE);
        WeightListView.setSelection(0);
        
        //remember the long-clicked row for the context menu
        WeightListView.setOnItemLongClickListener(this);
        
        
     // add a context menu to the weights list
        WeightListView.setOnCreateContextMenuListener(new View.OnCreateContextMenuListener() {
            
            // create the context menu
            public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                menu.setHeaderTitle("Actions");
                menu.add(0, CONTEXT_MENU_DELETE_ITEM, 2, "Delete this value");
                menu.add(0, CONTEXT_MENU_CANCEL, 3, "Cancel");
                menu.add(0, CONTEXT_MENU_EDIT_ITEM, 1, "Edit this value");
                menu.add(0, CONTEXT_MENU_ADD_ITEM, 0, "Add a value");
            }
    });
    }// on create
    @Override 
    protected void onResume()
    {
    	// Also runs on return from EditWeight, so an added or edited record appears once the list
    	// is read again.
    	super.onResume();
    	
    	//Reload weights into memory
    	ListOfWeights.clear();
        //Get current weights into list of weights
        myWeights.open();
        ListOfWeights=myWeights.getEntryAllOrderedByDate();
        myWeights.close();
      
        // A new adapter is needed because ListOfWeights now refers to a fresh list object, not the
        // one the old adapter holds.
        refreshListItems();
    }
    
    private boolean onMenuItemSelected(MenuItem item) {
		MenuSelected(item);
		return true;
	}
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
       // Context menu picks go through the same switch as the options menu and always report the
       // item as handled.
       return onMenuItemSelected(item);
    }
    
 

	
	private void refreshListItems()
	{		
		 
		 //Load List
		 BMIDisplayAdaptor ba=new BMIDisplayAdaptor();
		 // Each call builds a new adapter over the current ListOfWeights and attaches the click
		 // listener again.
		 WeightListView.setAdapter(ba);
		 
	     //add on click event
		 WeightListView.setOnItemClickListener(OnItemClickListenerListener);
		
	}
	
	AdapterView.OnItemClickListener OnItemClickListenerListener = new AdapterView.OnItemClickListener() {
		
		public void onItemClick(AdapterView<?> a, View v, int position, long id) {
			// A plain tap only records the row; the actions come from a menu.
			SelectedPosition=position;
		}
	};
	
	public boolean onItemLongClick(AdapterView parent, View v, int position, long id)
	{
		SelectedPosition=position;
		//Return false so that a context menu shows up too
		return false;
	}
	
	 // ======== options menu code ==========================
    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        // Clearing first lets the three items be rebuilt each time the menu is prepared without
        // being added twice.
        menu.clear();

    // === menu items ===
        MenuItem menuItemAddData = menu.add(0, CONTEXT_MENU_ADD_ITEM, 1, R.string.menu_item_ReviewWeightActivity_AddRecord);
        MenuItem menuItemEditData = menu.add(0, CONTEXT_MENU_EDIT_ITEM, 2, R.string.menu_item_ReviewWeightActivity_EditRecord);
        MenuItem menuItemDeleteData = menu.add(0, CONTEXT_MENU_DELETE_ITEM, 3, R.string.menu_item_ReviewWeightActivity_DeleteRecord);
        menuItemAddData.setIcon(R.drawable.addrecord);
        menuItemEditData.setIcon(R.drawable.editrecord);
        menuItemDeleteData.setIcon(R.drawable.deleterecord);
        
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

   // ======== menu selection code ========================       
        MenuSelected(item);
        // MenuSelected has already acted; the superclass result is only what the menu system sees.
        return super.onOptionsItemSelected(item);       
    }

    protected void onActivityResult(int requestCode,int resultCode,Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result code and returned Intent are not checked, so this runs however EditWeight
		// ended.
		if(requestCode==requestCodeForResultOfEditWeight)
		{
			WeightResult ClickedWeightResult = new WeightResult();
			// Only the ID stored before EditWeight started is loaded into a fresh WeightResult,
			// which is then passed to updateWeight.
			ClickedWeightResult.loadWeightIDInSharedPrefs(getApplicationContext());
			
			myWeights.open();			
			myWeights.updateWeight(ClickedWeightResult);
			myWeights.close();
		}
		
		
		
	}
    
    private void MenuSelected(MenuItem item)
    {
    	switch(item.getItemId())
        {
        // A blank WeightResult is inserted before EditWeight opens, and its ID is saved to shared
        // preferences, the same hand-off the edit case uses.
        case CONTEXT_MENU_ADD_ITEM:
        	//Add new weight
        	WeightResult NewWeightResult = new WeightResult();
        	myWeights.open();
            myWeights.insertWeight(NewWeightResult);
            myWeights.close();
           
            NewWeightResult.saveWeightIDInSharedPrefs(getApplicationContext());
                                    
            Intent AddEditWeightActivity = new Intent(getApplicationContext(), EditWeight.class);
    		startActivityForResult(AddEditWeightActivity,requestCodeForResultOfEditWeight);
        	
        break;
        case CONTEXT_MENU_DELETE_ITEM:
        	//Delete and reload   
   	
        	if(SelectedPosition!=999)
        	{
        		// SelectedPosition indexes ListOfWeights, which matches the row order because the
        		// adapter wraps this list.
        		WeightResult ClickedWeightResult = ListOfWeights.get(SelectedPosition);
        		//Delete requested
        		myWeights.open();
            	myWeights.deleteWeightEntry(ClickedWeightResult.ResultID);
            	// The list is read again inside the same open and close, so the rows match the
            	// table after the delete.
            	ListOfWeights.clear();
                //Get current weights into list of weights
            	ListOfWeights=myWeights.getEntryAllOrderedByDate();
            	myWeights.close();
                //Reload
            	refreshListItems();
            	//The deleted row is no longer selected
            	SelectedPosition=999;
        	}else
        	{        		
        		new ValsaTecCore().DisplayToastMessage(this, "Please select a value");
        	}
        	
          break;
              
              
        // Edit the selected weight
        case CONTEXT_MENU_EDIT_ITEM:
        	
        	if(SelectedPosition!=999)
        	{
        		WeightResult ClickedWeightResult = ListOfWeights.get(SelectedPosition);
        	                	
            	// The Intent carries no extras; the record's ID goes through shared preferences
            	// instead.
            	ClickedWeightResult.saveWeightIDInSharedPrefs(getApplicationContext());
                                        
                Intent EditWeightActivity = new Intent(getApplicationContext(), EditWeight.class);
        		startActivityForResult(EditWeightActivity,requestCodeForResultOfEditWeight);        		     
            	
        	}else
        	{        		
        		new ValsaTecCore().DisplayToastMessage(this, "Please select a value");
        	}
        	
          break;
        }    
    
    }
    
    
	/**
	 * Row adapter over ListOfWeights; getView reuses convertView when one is given and fills three
	 * labels per record.
	 */
	class BMIDisplayAdaptor extends ArrayAdapter<WeightResult>
	{
		public BMIDisplayAdaptor(){
        	super(getApplicationContext(), R.layout.weightreviewrow,ListOfWeights);
        }
		@Override
        public View getView(int position,View convertView, ViewGroup parent)
        {
			View row=convertView;    
		
			if(row==null)
			{
				LayoutInflater inflater=getLayoutInflater();
				row=inflater.inflate(R.layout.weightreviewrow, parent,false);
			}
		TextView WeightTextView=(TextView)row.findViewById(R.id.WeightLabel);
		TextView BMITextView=(TextView)row.findViewById(R.id.BMILabel);
		TextView DateOfRecord=(TextView)row.findViewById(R.id.DateTextView);
		
		// Reads the outer list by position; it is the same list passed to the superclass
		// constructor.
		WeightResult WeightRecord=ListOfWeights.get(position);
	
		String Units;;
		// Display unit indexes 3 and 4 are both labelled St instead of their Units entry; any
		// other index uses its own entry.
		if(WeightRecord.DisplayUnits==3 || WeightRecord.DisplayUnits==4)
			Units="St";
		else
		{
			Units=WeightRecord.Units.get(WeightRecord.DisplayUnits);
		}
		DecimalFormat nformat = new DecimalFormat("#0.0"); 
		// The stored value is converted into the record's display unit and shown with one decimal,
		// so 72.46 gives 72.5.
		WeightTextView.setText("Weight: " + nformat.format(WeightRecord.ConvertSIToUnit(WeightRecord.DisplayUnits)) + Units);
		
		//Calculate BMI  based on the weight displayed on this row
		Float BMI = myUser.CalcBMI(WeightRecord.ConvertSIToUnit(0));
		// The BMI comes from the weight converted with index 0; intValue drops the fraction, so
		// 24.9 shows as 24.
		BMITextView.setText("BMI: " + Integer.toString(BMI.intValue())  + " Kg/m2  ");
		
				
	
		// Formats as full weekday, day, short month and year, in the device's default locale.
		SimpleDateFormat dformat = new SimpleDateFormat ("EEEE, d MMM yyyy");
		String DateToDisplay=dformat.format(WeightRecord.DateOfResult);
		
		DateOfRecord.setText(DateToDisplay);
			
		return row;
		}
	
		/**
		 * Every row counts as enabled, so each can be clicked and long-pressed.
		 */
		public boolean areAllItemsEnabled() 
		{
		    return true;
		}
	} //end class



	
}
