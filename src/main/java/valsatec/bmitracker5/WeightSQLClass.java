package valsatec.bmitracker5;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteOpenHelper;

import java.sql.Date;
import java.util.List;
import java.util.Vector;

/**
 * Every query here uses the table name "Weigths" spelled exactly as it is created below.
 */
public class WeightSQLClass {

	//Used in this class for database manipulation
	private SQLiteDatabase db;
	private WeightSQLClassHelper dbHelper;
	
	//This is used to store information about the context in which the class is called.
	Context myContext;
	
	//This constructor determines the activity iniciating the database, and creates a object by the name of myContext.
	//Following to this, it stores the info in the dbHelper object for future use, wherein the database, when written
	//to, is managed by myContext
	WeightSQLClass (Context context){
		myContext = context;
		// Raising the version runs onUpgrade, which drops the table and all stored weights.
		dbHelper = new WeightSQLClassHelper(myContext, "myDB.db", 
                null, 		//cursor factory not used
                4 		//Database version
                );
	}
	
	//Always called when using the database
	public WeightSQLClass open() throws SQLiteException {

	    	// open must be called before any other method, since db stays null until then.
	    	db = dbHelper.getWritableDatabase();

	    //TODO: catch exception here and return a null value
	  
	    return this;
	  }
	
	//Call to close db
	  public void close() {
	    db.close();
	  }
	  
	//Delete entry based on its ID
	  public void deleteWeightEntry(int id) {
		  db.delete("Weigths", "Id='"+id+"'", null);
	  }    	

	//Insert weight, the new ID is stored in the weight object
	  public void insertWeight(WeightResult W) {
		try 
	  	{	
	  		ContentValues values = new ContentValues();
	  		// Value is stored as held in the object. Unit only records the display choice.
	  		values.put("Weight", W.Value);
	  		values.put("Date", W.DateOfResult.getTime());
	  		values.put("Comment", W.Comment.toString());
		    values.put("Unit", W.DisplayUnits);
		    // SQLiteDatabase.insert returns -1 on failure instead of throwing, so ResultID can
		    // become -1.
		    W.ResultID = (int) db.insert("Weigths", null, values);
	  		
	  		//TODO Better exception code using different types 
	  	} catch (Exception e) {
	  		//Here we have some alternative code to handle exception
	  		//Something like Toast here or writing to something else
	  	}
	  }
	  
	//Used for record updates
	  public void updateWeight(WeightResult W) {
		try 
	  	{
	  		ContentValues values = new ContentValues();
	  		values.put("Weight", W.Value);
	  		values.put("Date", W.DateOfResult.getTime());
		    values.put("Comment", W.Comment.toString());
		    values.put("Unit", W.DisplayUnits);
	  		// The row is matched by ResultID. An unsaved object matches no row and nothing
	  		// changes.
	  		db.update("Weigths", values, "Id=" + W.ResultID, null);
	  		
	  		//TODO Better exception code using different types 
	  	} catch (Exception e) {
	  		//Here we have some alternative code to handle exception
	  		//Something like Toast here or writing to something else
	  	}
	  }
	  
	//Returns the last entry inserted in the DB
	public WeightResult getLastEntry() {
		WeightResult Result = new WeightResult();
		  
		try 
	  	{	
	  		// No order is requested, so moveToLast takes the last row in whatever order SQLite
	  		// returns. An empty table yields a fresh WeightResult with Value 0 and the current
	  		// time.
	  		Cursor c = db.query("Weigths", 
		    		new String[] {"Weight","Date","Comment", "Unit", "Id"}, //Columns wanted, null for all 
		    		null, 
		    		null, 
		    		null, 
		    		null,
		    		null);
		    if (c.getCount()>0)
		    {
		    	c.moveToLast();
		    	Result.Value = c.getFloat(0);
		    	// The placeholder date is overwritten at once by the stored milliseconds.
		    	Date d = new Date(75, 0 , 1);
		        d.setTime((c.getLong(1)));
		    	Result.DateOfResult = d;
		    	Result.Comment = c.getString(2);
		    	Result.DisplayUnits = c.getInt(3);
		    	Result.ResultID = c.getInt(4);
		    	}
		    c.close();
	  		
	  		//TODO Better exception code using different types 
	  	} catch (SQLiteException e) {
	  		//Here we have some alternative code to handle exception
	  		//Something like Toast here or writing to something else
	  	}
	    
	    return Result;
	  }
	
	//Returns entry at a particular ID from the DB
		public WeightResult getEntryAt(int id) {
			WeightResult Result = new WeightResult();
			  
			try 
		  	{	
		  		Cursor c = db.query("Weigths", 
			    		new String[] {"Weight","Date","Comment", "Unit", "Id"}, //Columns wanted, null for all 
			    		"Id='"+id+"'", 
			    		null, 
			    		null, 
			    		null,
			    		null);
			    if (c.getCount()>0)
			    {
			    	c.moveToFirst();
			    	Result.Value = c.getFloat(0);
			    	Date d = new Date(75, 0 , 1);
			        d.setTime((c.getLong(1)));
			    	Result.DateOfResult = d;
			    	Result.Comment = c.getString(2);
			    	Result.DisplayUnits = c.getInt(3);
			    	Result.ResultID = c.getInt(4);
			    	}
			    c.close();
		  	} catch (SQLiteException e) {
		  		//Here we have some alternative code to handle exception
		  		//Something like Toast here or writing to something else
		  	}
		    
		    return Result;
		  }
	
	//Returns the maximum weight in the DB
		public WeightResult getEntryMaxWeightInKg() {
			WeightResult Result = new WeightResult();
			  
			try 
		  	{	
		  		// An aggregate query always returns one row, so getCount cannot detect an empty
		  		// table. The DateOfResult of the result is the current time, not the date of that
		  		// weight.
		  		Cursor c = db.rawQuery("SELECT MAX(Weight) FROM Weigths",null);
			    if (c.getCount()>0)
			    {
			    	c.moveToFirst();
			    	Result.Value = c.getFloat(0);
			    }
			    c.close();
		  	} catch (SQLiteException e) {
		  		//Here we have some alternative code to handle exception
		  		//Something like Toast here or writing to something else
		  	}
		    
		    return Result;
		  }	
		
	//Returns the minimum weight in the DB
		public WeightResult getEntryMinWeightInKg() {
			WeightResult Result = new WeightResult();
			  
			try 
		  	{	
		  		Cursor c = db.rawQuery("SELECT MIN(Weight) FROM Weigths",null);
			    if (c.getCount()>0)
			    {
			    	c.moveToFirst();
			    	Result.Value = c.getFloat(0);
			    }
			    c.close();
		  	} catch (SQLiteException e) {
		  		//Here we have some alternative code to handle exception
		  		//Something like Toast here or writing to something else
		  	}
		    
		    return Result;
	}	
		
	//Returns a Vector array of all entries sorted by date	
	public List<WeightResult> getEntryAllOrderedByDate() {
			List<WeightResult> AllMyWeights = new Vector<WeightResult>();
			WeightResult Result;
			  
			try 
		  	{	
			  	Cursor c = db.query("Weigths", 
			    		new String[] {"Weight","Date","Comment", "Unit", "Id"}, //Columns wanted, null for all 
			    		null, 
			    		null, 
			    		null, 
			    		null,
			    		"Date"); 
			   int size = c.getCount();
			   if (size>0) {
			    	c.moveToFirst();
			    	for (int counter=0;counter<size;counter++)
			    	{
			    		Result = new WeightResult();
			    		Result.Value = c.getFloat(0);
			    		Date d = new Date(75, 0 , 1);
				        d.setTime((c.getLong(1)));
			    		Result.DateOfResult = d;
			    		Result.Comment = c.getString(2);
			    		Result.DisplayUnits = c.getInt(3);
			    		Result.ResultID = c.getInt(4);
			    		AllMyWeights.add(Result);
			    		c.moveToNext();
			    	}
			    }
			   c.close();
		    	
		  	} catch (SQLiteException e) {
		  		//Here we have some alternative code to handle exception
		  		//Something like Toast here or writing to something else
		  	}
		    return AllMyWeights;
	  }
	
	/**
	 * The caller owns the cursor and must close it. The result is null if the query threw.
	 */
	public Cursor getEntryAllCursor (){
		Cursor c=null;
		try {
			c = db.query("Weigths", 
		    		new String[] {"Weight","Date","Comment", "Unit", "Id"}, //Columns wanted, null for all 
		    		null, 
		    		null, 
		    		null, 
		    		null,
		    		null);	
		} catch (SQLiteException e) {
	  		//Here we have some alternative code to handle exception
	  		//Something like Toast here or writing to something else
	  	}
		return (c);
	}

	
	/* Inner class of the WeightSQLClass 
	 * 
	 * Class needed for creating accessing db, including upgrade and creation
	 */
	public class WeightSQLClassHelper extends SQLiteOpenHelper {

		public WeightSQLClassHelper(Context context, String name,
				SQLiteDatabase.CursorFactory factory, int Version) {
			super(context, name, factory, Version);
			
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			//Create the full table structure
			CreateWeightTable(db);
		}

		public void CreateWeightTable(SQLiteDatabase db){
			//Create table structure
			try {
			// SQLite accepts any type name. "INTERGER" contains "INT", so the column still gets
			// integer affinity.
			db.execSQL("CREATE TABLE Weigths (Id INTEGER PRIMARY KEY AUTOINCREMENT, Weight REAL, Date INTEGER, Comment TEXT, Unit INTERGER)");
			} catch (Exception e) {
				int i = 0;
				i = i+1;
				//TODO: do something here, like logging to file
			}
		}
		
		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			//TODO Log the upgrade
			db.execSQL("DROP TABLE IF EXISTS Weigths");
			CreateWeightTable(db);
			}

	}

}
