/*
 * Plain holder for a stats response: a date, value text, points and description.
 */
package valsatec.bmitracker5;

import java.util.ArrayList;
import java.util.Date;

public class StatsServiceResponseClass {	
	public Date Date;
	public String Value;
	public ArrayList<PointValue> myPoints = new ArrayList<PointValue>();
	public String Description = "";
}
