/*
 * Holds the patient, result ids, text fields and date a result shares.
 */
package valsatec.bmitracker5;

import java.util.Date;

public class BaseResult {
int PatientID;
int ResultID;
String Description;
String Comment;
Date DateOfResult;


}
