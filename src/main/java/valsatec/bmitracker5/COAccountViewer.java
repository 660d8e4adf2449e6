/*
 * Lets the user create or change an online account linked to the local user, with the credentials
 * kept in default shared preferences. onCreate loads the stored credentials and email and picks
 * create or modify mode; the submit button validates the form, shows a progress dialog and starts
 * one of two worker threads. Each worker sends XML to the account service, parses the XML reply
 * into ResponseItem and reports back through ProgressHandler with what codes 0 for progress, 1 for
 * success and 2 for error. On success the handler, running on the UI thread, stores the new
 * credentials and the returned premium GUID, then closes the screen.
 */
package valsatec.bmitracker5;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.preference.PreferenceManager;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import javax.xml.parsers.ParserConfigurationException;
import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;
import org.xml.sax.XMLReader;

public class COAccountViewer extends Activity {
	/**
	 * Credentials and email as loaded in onCreate; modify mode compares the form against them and
	 * hashes Username and Password as the old credentials.
	 */
	String Username;
	String Password;
	String Email;
	
	EditText UsernameEditText;
	EditText PasswordEditText;
	EditText EmailEditText;
	Button CreateOrModifyNewAccountButton;
	Button CancelButton;
	ProgressDialog myProgress;
	Context myContext;
	User myUser;
	/**
	 * Written by a worker thread with the parsed server reply, then read by the handler for the
	 * premium GUID and comment after a success message.
	 */
	PremiumUserResponseItem ResponseItem;
	/**
	 * Created on the UI thread at each submit click, so its messages are handled there; both
	 * workers and SendErrorMessge post to it.
	 */
	Handler ProgressHandler;
	boolean ToModify;//To true if it modify current account - else false to create new account 
	/**
	 * Form values captured on the UI thread before a worker starts; the workers send them and the
	 * success handler stores them.
	 */
	String NewUsername;
	String NewPassword;
	String NewEmail;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.coaccountinfoform);  
        
        // The application context outlives this activity; it is used for preferences, toasts and
        // server calls.
        myContext = getApplicationContext();
      
        myUser = new User();
        myUser.loadUserInfoInSharedPrefs(myContext);
        
        CreateOrModifyNewAccountButton = (Button)findViewById(R.id.CreateOrModifyAccountButton);
        CreateOrModifyNewAccountButton.setOnClickListener(OnClickCreateOrModifyAccount);
        
        CancelButton = (Button)findViewById(R.id.CancelButton);
        CancelButton.setOnClickListener(OnClickCancel);
        
        UsernameEditText = (EditText)findViewById(R.id.UsernameEditText);
        PasswordEditText = (EditText)findViewById(R.id.PasswordEditText);
        
        EmailEditText = (EditText)findViewById(R.id.EmailEditText);
        
        Username = PreferenceManager.getDefaultSharedPreferences(myContext).getString("COUsername","");
        Password = PreferenceManager.getDefaultSharedPreferences(myContext).getString("COPassword", "");
        Email = myUser.Email;
        
        // With no stored username or password the form stays in create mode; otherwise the button
        // switches to modify mode.
        if((Username!="") && (Password!=""))
        {
        CreateOrModifyNewAccountButton.setText("Modify password or email");
        ToModify=true;
        }
        else ToModify=false;
        //Pre-populate info for Username, Password, Email
        UsernameEditText.setText(Username);
        PasswordEditText.setText(Password);
        EmailEditText.setText(Email);
        
        myProgress = new ProgressDialog(myContext);
        
        ResponseItem = new PremiumUserResponseItem();
    }
	View.OnClickListener OnClickCreateOrModifyAccount = new View.OnClickListener() 
	{
		public void onClick (View v) //Validate the input and submit it to the server
		{
		 // A new handler is made on each click on the UI thread, so handleMessage runs on the UI
		 // thread even when a worker thread sends the message.
		 ProgressHandler = new Handler()//This is the Handler for ProgressDialog
     		{
     			@Override
     			public void handleMessage(Message Msg)
     			{
     				switch(Msg.what)
     				{
     				case 0: //For update messages only
     					myProgress.setMessage(""+(String)Msg.obj);	     				
     					break;
     				case 1: //for success
     				{
     					myProgress.setMessage(""+(String)Msg.obj);
     					
     					ValsaTecCore myFunction = new ValsaTecCore();
     					// Persist the typed username and password plus the premium GUID from the
     					// parsed reply; the email goes into the user profile instead, then the
     					// server's comment is shown and the screen closes.
     					SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(myContext).edit();
     					editor.putString("COUsername", NewUsername);
         				editor.putString("COPassword", NewPassword);
         				editor.putString("COPremiumGUID",ResponseItem.PremiumUserGUID);
         				editor.commit();
         				
         				myUser.Email = NewEmail;
         				myUser.saveUserInfoInSharedPrefs(myContext);
         				
     					myFunction.DisplayToastMessage(myContext,ResponseItem.Comment);
     					myProgress.cancel();
     					COAccountViewer.this.finish();
     					break;
     				}
     				case 2://for error
     					// Errors also close the screen, so the user returns to the previous
     					// activity after any failure.
     					myProgress.setMessage(""+(String)Msg.obj);
     					myProgress.cancel();
     					COAccountViewer.this.finish();
     					break;
     				}     				
     				super.handleMessage(Msg);
     			}     			
     		};
			if(!ToModify) //Create a new account
			{
				
				NewUsername = UsernameEditText.getText().toString();
				NewPassword = PasswordEditText.getText().toString();
				NewEmail = EmailEditText.getText().toString();
				
				//Validate password and username; if meet requirements, send data to server for validation
				ValsaTecCore myFunction = new ValsaTecCore();
				// Checks run in order and stop at the first failure, so at most one toast appears
				// per click.
				if(!myFunction.ValidateUsername(NewUsername))
				{
					myFunction.DisplayToastMessage(myContext, "Username not valid. Please ensure that XXX )");
				}else if (!myFunction.ValidatePassword(NewPassword))
				{
					myFunction.DisplayToastMessage(myContext,"Password not strong enough. Please ensure that XXX )");
				}else if (!myFunction.ValidateEmail(NewEmail))
				{
					myFunction.DisplayToastMessage(myContext, "Email not valid");
				}					
				else//Meet requirements, submit to server
				{
		            // The dialog is indeterminate and not cancelable, so it stays until the
		            // handler gets a success or error message.
		            myProgress = ProgressDialog.show(COAccountViewer.this, "Creating CarePortal Account...", "Please wait", true, false);
					Thread workThread = new Thread (new DoCreateAccount());
					workThread.start();
				}					
			}
			else if(ToModify) //Modify an account
			{ 		
				NewUsername = UsernameEditText.getText().toString();
				NewPassword = PasswordEditText.getText().toString();
				NewEmail = EmailEditText.getText().toString();
				
				ValsaTecCore myFunction = new ValsaTecCore();
				
				// && binds tighter than ||, so this passes when username and password are both
				// unchanged, or when the email is unchanged; changing the password and the email
				// together fails, as does a changed username with a changed email.
				if  (NewUsername.equals(Username)&&NewPassword.equals(Password) || (NewEmail.equals(Email)))
				{
					if(!myFunction.ValidateUsername(NewUsername))
					{
						myFunction.DisplayToastMessage(myContext, "Username not valid. Please ensure that XXX )");
					}else if (!myFunction.ValidatePassword(NewPassword))
					{
						myFunction.DisplayToastMessage(myContext,"Password not strong enough. Please ensure that XXX )");
					}else if (!myFunction.ValidateEmail(NewEmail))
					{
						myFunction.DisplayToastMessage(myContext, "Email not valid");
					}					
					else//Meet requirements, submit to server
					{
			            myProgress = ProgressDialog.show(COAccountViewer.this, "Modifing CarePortal Account...", "Please wait", true, false);
			            Thread workThread = new Thread (new ModifyAccount());
			            workThread.start();
					}	
				}
				else
				{
					myFunction.DisplayToastMessage(myContext, "Both your Email and Password cannot be changed at the same time; " +
							"please change one then the other");
				}
			}
		}
	};	
	
	View.OnClickListener OnClickCancel = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			COAccountViewer.this.finish();
		}
	};
	
	/**
	 * Reports a failure with what code 2, which makes the handler cancel the dialog and close the
	 * activity; ProgressHandler exists here because the click creates it before any worker starts.
	 */
	void SendErrorMessge(String StrMsg)
	{
		Message msg = new Message();
		msg.what=2;
		msg.obj=StrMsg;
		ProgressHandler.sendMessage(msg);
	}

	class DoCreateAccount implements Runnable//To create new CO account
	{
		//Prepare the GUID for desired username if  it is meet the requirements 	
		public void run()
		{ 
			// Gives this worker thread a Looper, which Android requires before a Handler can be
			// created on a thread.
			Looper.prepare();
			try
			{
				ServerInteraction myServerFunctions = new ServerInteraction();
				ValsaTecCore CoreFunctions = new ValsaTecCore();
				
				Message msg = new Message();
				msg.what=0;
				msg.obj="Updating your email information";
				ProgressHandler.sendMessage(msg);
							
				// The new email is passed to UpdateUserInfo with the local user before the account
				// request is sent.
				myUser.Email = NewEmail;
				myServerFunctions.UpdateUserInfo(myUser,myContext);
				
				//*********************This part contacting the server using XML parsing			
				DefaultHttpClient c = new DefaultHttpClient();
				
				HttpPost p = new HttpPost("http://www.careportal.example/PremiumUserService.svc/1");
				String Hash = "";
				// Only this MD5 of the username, password and a fixed suffix is sent, not the
				// username or password themselves; the local user's GUID travels in the Comment
				// element.
				Hash = CoreFunctions.getMD5(NewUsername+NewPassword+"CarePortal");
				
				String Str;
				
				Str = "<ResponseItem>" +
			       "<Comment>"+myUser.GUID+"</Comment>"+
			       "<Email>"+NewEmail+"</Email>" +
			       "<Username>"+Hash+"</Username>"+
			       "</ResponseItem>";
			
			StringEntity StrEntity = new StringEntity(Str);
			p.setEntity(StrEntity);
			p.addHeader("Content-Type","application/xml; charset=utf-8");
			
			Message msg1 = new Message();
			msg1.what=0;
			msg1.obj="Submitting your request to careportal.example";
			ProgressHandler.sendMessage(msg1);
			
			// Network or HTTP failures from here on throw and are caught by the outer catch, which
			// reports a contact error.
			HttpResponse response = c.execute(p);
			HttpEntity ReponseEntity = response.getEntity();
			InputSource result = new InputSource(ReponseEntity.getContent());
			
			Message msg2 = new Message();
			msg2.what=0;
			msg2.obj="Reviewing response";
			ProgressHandler.sendMessage(msg2);
			
			//parse the XML reponse from the server
			SAXParserFactory factory = SAXParserFactory.newInstance();
			factory.setNamespaceAware(true); // the handler matches on localName
			SAXParser xmlParser = null;
			
			try {
				xmlParser = factory.newSAXParser();
				XMLReader xmlreader = xmlParser.getXMLReader();
				//Do not resolve external entities in the response
				try {
					xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
					xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				}
				catch (SAXException e) {
					//Parser does not support these features
				}
				XMLPremiumUserHandler UserHandler = new XMLPremiumUserHandler();
				xmlreader.setContentHandler(UserHandler);
	            xmlreader.parse(result);
	            
	            ResponseItem = UserHandler.getParsedData();
			}
			catch (ParserConfigurationException e) {
				// Parse failures report their own message and return, so the outer catch is not
				// reached.
				SendErrorMessge("Error reviewing response. Please try again later.");
				return;
			} 
			catch (SAXException e) {
				SendErrorMessge("Error reviewing response. Please try again later.");
				return;
			}	
			// ErrorCode 0 means success; any other code passes the server's comment to the error
			// path.
			if(ResponseItem.ErrorCode==0) //not error
			{
				Message msg3 = new Message();
				msg3.what=1;				
				ProgressHandler.sendMessage(msg3);
				
			}
			else 
			{
				SendErrorMessge("Error notified by server:"+ResponseItem.Comment);
			}
			}
			catch (Exception e)
			{
				SendErrorMessge("Error contacting server");
			}			
		}
	}
	
	class ModifyAccount implements Runnable //For modify account feature
	{
		public void run()
		{
			String PremiumGUID = "";
			// Written by the success handler; without a stored premium GUID there is no account to
			// modify, so the screen closes and no request goes out.
			PremiumGUID = PreferenceManager.getDefaultSharedPreferences(myContext).getString("COPremiumGUID", "");
			if(PremiumGUID=="")
			{
				COAccountViewer.this.finish();
				return;
			}
			Looper.prepare();
			try
			{
				ValsaTecCore CoreFunctions = new ValsaTecCore();				
				// OldHash uses the credentials loaded in onCreate and NewHash those typed in the
				// form; with the username and password unchanged the two hashes are equal.
				String OldHash = CoreFunctions.getMD5(Username+Password+"CarePortal");
				String NewHash = CoreFunctions.getMD5(NewUsername+NewPassword+"CarePortal");
				
				//Establish connection and format it
				DefaultHttpClient c = new DefaultHttpClient();
				HttpPut p = new HttpPut("http://www.careportal.example/PremiumUserService.svc/1");//differs from create new account item
				
				String Str;
				Str = "<ResponseItem>" +
			       "<Comment>"+NewHash+"</Comment>"+ //This line and the previous contains all the new info
			       "<Email>"+NewEmail+"</Email>" +
			       "<PremiumUserGUID>"+PremiumGUID+"</PremiumUserGUID>"+ //This is new
			       "<Username>"+OldHash+"</Username>"+ //This contains all the old info, differs from create new account item
			       "</ResponseItem>";
			
				StringEntity StrEntity = new StringEntity(Str);
				p.setEntity(StrEntity);
				p.addHeader("Content-Type","application/xml; charset=utf-8");
				
				Message msg = new Message();
				msg.what=0;
				msg.obj="Submitting your modifications to careportal.example";
				ProgressHandler.sendMessage(msg);
				
				HttpResponse response = c.execute(p);
				HttpEntity ReponseEntity = response.getEntity();
				InputSource result = new InputSource(ReponseEntity.getContent());
				
				Message msg1 = new Message();
				msg1.what=0;
				msg1.obj="Reviewing response";
				ProgressHandler.sendMessage(msg1);
	//parse the XML reponse from the server
				SAXParserFactory factory = SAXParserFactory.newInstance();
				factory.setNamespaceAware(true); // the handler matches on localName
				SAXParser xmlParser = null;
				
				try
				{
					xmlParser = factory.newSAXParser();
					XMLReader xmlreader = xmlParser.getXMLReader();
					//Do not resolve external entities in the response
					try {
						xmlreader.setFeature("http://xml.org/sax/features/external-general-entities", false);
						xmlreader.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
					}
					catch (SAXException e) {
						//Parser does not support these features
					}
					XMLPremiumUserHandler UserHandler = new XMLPremiumUserHandler();
					xmlreader.setContentHandler(UserHandler);
		            xmlreader.parse(result);
		            
		            ResponseItem = UserHandler.getParsedData();
				}
				catch (ParserConfigurationException e) {
					SendErrorMessge("Error reviewing response. Please try again later.");
					return;
				} 
				catch (SAXException e) {
					SendErrorMessge("Error reviewing response. Please try again later.");
					return;
				}	
				if(ResponseItem.ErrorCode==0) //not error
				{
					Message msg2 = new Message();
					msg2.what=1;				
					ProgressHandler.sendMessage(msg2);					
				}
				else 
				{
					// A non-zero code leaves the stored credentials unchanged, since only the
					// success handler writes them.
					SendErrorMessge("Error notified by server:"+ResponseItem.Comment);
				}				
			}
			catch (Exception e)
			{
				SendErrorMessge("Error contacting server");
			}
		}
	}	
}
