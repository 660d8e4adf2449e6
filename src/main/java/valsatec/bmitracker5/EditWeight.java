/*
 * Lets the user edit one stored weight result: it loads the entry from shared preferences, shows
 * its date in a date picker and its value converted to the entry's display units, and writes it
 * back on OK. Date and unit changes are applied to the in-memory result at once, but nothing is
 * saved until OK passes validation.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.Spinner;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class EditWeight extends Activity {
	DatePicker myDatePicker; //For changing date
	Spinner UnitsSpinner;
	EditText WeightEditText; //For typing weight
	Button OKButton;
	
	WeightResult WeightToEdit;
	ArrayAdapter<String> fAdapterWeightUnits;
	ValsaTecCore Core = new ValsaTecCore();
	
	private DatePicker.OnDateChangedListener ChangeDate = new DatePicker.OnDateChangedListener()
	{
		public void onDateChanged(DatePicker view, int year, int monthOfYear, 
				int dayOfMonth)
		{
			WeightToEdit.DateOfResult.setDate(1); // so that a 31st does not roll the new month over
			WeightToEdit.DateOfResult.setMonth(monthOfYear);
			// java.util.Date counts years from 1900 and months from 0, matching DatePicker's
			// zero-based month, so only the year needs offsetting; the init call in onCreate adds
			// 1900 back.
			WeightToEdit.DateOfResult.setYear(year-1900);
			WeightToEdit.DateOfResult.setDate(dayOfMonth);
		}
	};
	
	private View.OnClickListener ClickOK = new View.OnClickListener(){
		public void onClick(View v)
		{
			if(Core.ValidateFloat(WeightEditText.getText().toString()))
			{
				// The number is taken as being in the currently selected unit; if the spinner was
				// switched after loading, the shown text is not converted first.
				WeightToEdit.SetValue(Float.valueOf(WeightEditText.getText().toString()),WeightToEdit.DisplayUnits);
				WeightToEdit.saveWeightIDInSharedPrefs(getApplicationContext());
				EditWeight.this.finish();
			}
			else
			{
				Core.DisplayToastMessage(getApplicationContext(), "Weight is invalid");
			}
		}
	};
	
	private AdapterView.OnItemSelectedListener ChangeWeightUnits = new AdapterView.OnItemSelectedListener(){
		public void onItemSelected(AdapterView<?> xAdapterView, View ItemsView ,int position, long id)
		{
			// The spinner position is used directly as a unit index, so the spinner must list
			// units in the same order as WeightToEdit.Units.
			WeightToEdit.DisplayUnits=position;					
		}
		public void onNothingSelected(AdapterView<?> arg0)
		{
		}
	}; 
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.editweight);
		
		myDatePicker = (DatePicker)findViewById(R.id.myDatePicker);
		
		UnitsSpinner = (Spinner)findViewById(R.id.UnitSpinner);
		WeightEditText = (EditText)findViewById(R.id.WeightEditText);
		
		OKButton = (Button)findViewById(R.id.OKButtonToEditWeight);
		WeightToEdit = new WeightResult();
		WeightToEdit.loadWeightIDInSharedPrefs(getApplicationContext());
		
		myDatePicker.init(WeightToEdit.DateOfResult.getYear()+1900, WeightToEdit.DateOfResult.getMonth(),WeightToEdit.DateOfResult.getDate(),ChangeDate);
		// At most one decimal place: 72.46 shows as 72.5.
		DecimalFormat f = new DecimalFormat("##.#", new DecimalFormatSymbols(Locale.US)); // the decimal point that OK reads
		
		WeightEditText.setText(f.format(WeightToEdit.ConvertSIToUnit(WeightToEdit.DisplayUnits)));
		OKButton.setOnClickListener(ClickOK);
		Core.SetupSpinner(getApplicationContext(), WeightToEdit.Units, UnitsSpinner, fAdapterWeightUnits);
		UnitsSpinner.setOnItemSelectedListener(ChangeWeightUnits);
		UnitsSpinner.setSelection(WeightToEdit.DisplayUnits);	
		
	}
}
