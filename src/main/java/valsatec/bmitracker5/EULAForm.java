/*
 * Decides at launch whether to show the licence agreement: a user with no stored GUID sees it, any
 * other goes straight to MainScreen. Agreeing registers the user with the server, stores the
 * returned GUID, creates a record for the user and opens Userinfoform; Exit just closes the
 * activity.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class EULAForm extends Activity {
User NewUser = new User();
boolean IsNewUser = true;
Button IAgreeToEULAButton;
Button ExitButton;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		NewUser.loadUserInfoInSharedPrefs(this.getApplicationContext());
		if(NewUser.GUID=="")
		{
			IsNewUser=true;
		}
			else
			{
			IsNewUser=false;
			}
			if(IsNewUser)
				{
					setContentView(R.layout.eulaform);
					IAgreeToEULAButton= (Button)findViewById(R.id.AgreedAndOKButton);
					IAgreeToEULAButton.setOnClickListener(ClickAgreeToEULA);
		        
					ExitButton= (Button)findViewById(R.id.ExitButton);
					ExitButton.setOnClickListener(ClickExit);
		        }
		        else
		        	{
		        	Intent UserScreen = new Intent(getApplication(), MainScreen.class);
		        	startActivity(UserScreen);
		        	this.finish();
		        	}			
	}
	
	String GUIDOfUser;
	private View.OnClickListener ClickAgreeToEULA = new View.OnClickListener(){
		public void onClick(View v)
		{      
			ServerInteraction S = new ServerInteraction();			
			// The server assigns the GUID here; it is written into NewUser before saving and
			// before CreateNewICFRecord, so both the stored profile and the new record carry it.
			NewUser.GUID = S.CreateNewUser(getApplicationContext(),"android_id",NewUser.Email,NewUser.Firstname,NewUser.Lastname,
					String.valueOf(NewUser.Gender),NewUser.Height.toString(),String.valueOf(NewUser.BodyType));
			NewUser.saveUserInfoInSharedPrefs(getApplicationContext());
			S.CreateNewICFRecord(NewUser,getApplicationContext());
			Intent UserInfoForm = new Intent(getApplicationContext(), Userinfoform.class);
	        startActivity(UserInfoForm);
	        EULAForm.this.finish();
		}	
	};
	
	private View.OnClickListener ClickExit = new View.OnClickListener(){
		public void onClick(View v)
		{
			EULAForm.this.finish();
		}
	};

}
