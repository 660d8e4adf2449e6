/*
 * Shows the splash layout and, 3000 ms later through a Handler made in onCreate, either just
 * closes the screen or opens EULAForm and closes.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

public class SplashScreen extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
	    super.onCreate(savedInstanceState);
	    setContentView(R.layout.splashscreen);
	    
        Handler x = new Handler();
        x.postDelayed(new SplashScreenHandler(), 3000);
	}
	
		class SplashScreenHandler implements Runnable {

			public void run() {
				
				Intent myIntent=getIntent();				
				Bundle msg=myIntent.getExtras();
				if(msg!=null)
				{
					// A Bundle without this key yields false, so any extras at all, unless this
					// flag is true, make this a display-only splash that simply finishes.
					boolean bmsg=msg.getBoolean("OpenNewMainScreen");
					//check if this is a display only
					if(!bmsg)
					{
						finish();
						return;
					}
				}
                SplashScreen.this.startActivity(new Intent(getApplication(), EULAForm.class));
	    		SplashScreen.this.finish();
			}
           
		}
	
}
