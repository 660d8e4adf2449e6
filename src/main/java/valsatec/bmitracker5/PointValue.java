/*
 * Plain data record: one named numeric value with its date.
 */
package valsatec.bmitracker5;

import java.util.Date;

public class PointValue {

	public Date Date;
	public String Name;
	public double Value;
	public PointValue(){
	}
}
