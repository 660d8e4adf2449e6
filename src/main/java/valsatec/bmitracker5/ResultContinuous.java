/*
 * Base for a measured result that keeps one stored value plus parallel lists of unit labels and
 * conversion factors. A unit index picks both the factor and the label.
 */
package valsatec.bmitracker5;

import java.util.ArrayList;

public abstract class ResultContinuous extends BaseResult {
	public int DisplayUnits;   
    public Float Value;
    public ArrayList<String> Units=new ArrayList<String>();     
    public ArrayList<Float> ConversionFactors=new ArrayList<Float>();          
    int MaxColour;
    ArrayList<Object> Ranges;
    
    public ResultContinuous()
	{
    	Comment=new String();
	}

    public void SetValue(Float NewValue, int Units)
	{
		// Stores the value divided by the unit's factor. Entering 22 in a unit whose factor is 2.2
		// keeps 10, and ConvertSIToUnit with that index gives 22 back.
		Value=NewValue/ConversionFactors.get(Units);
		DisplayUnits=Units;
	}
    public Float ConvertSIToUnit(int Units)
	{
		return Value * ConversionFactors.get(Units);		
	}
    
    public Float ConvertUnitToSI(int Units)
	{
		return Value / ConversionFactors.get(Units);
	}
    
    public String toString()
	{
		return Units.get(DisplayUnits);
	}
}
