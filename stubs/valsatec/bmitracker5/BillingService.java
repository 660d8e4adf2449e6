// Plain stand-in for the in-app billing service: it reaches no store and records no purchase,
// so the app counts as not paid for.
package valsatec.bmitracker5;

import android.content.Context;

public class BillingService {
	public void setContext(Context context) {
	}
}
