package valsatec.bmitracker5;

public class Constants {
    /**
     * Use this constant to mark your Log statements. You can filter on this string 
     * in your log console to see a stream of messages from your application. 
     */
    public static final String LOGTAG = "NetworkExplorer";
}
