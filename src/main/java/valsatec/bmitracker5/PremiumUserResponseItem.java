/*
 * Plain record of a premium-user check result; ErrorCode starts at 99.
 */
package valsatec.bmitracker5;

public class PremiumUserResponseItem {
	String Username = "";
	String Password = "";
	String PremiumUserGUID = "";
	boolean Validated = false;
	String Comment = "";
	int ErrorCode = 99;
	
	PremiumUserResponseItem(){
	}
}
