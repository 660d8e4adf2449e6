package valsatec.bmitracker5;

import android.content.Context;

import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpEntityEnclosingRequestBase;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.methods.HttpPut;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Client of the CarePortal user service: creates the user's account, records the user's
 * agreement to the EULA (the ICF record), sends the user's details and each weight with its BMI.
 * Requests and replies are XML; every reply names the user's GUID.
 */
public class ServerInteraction {
	static final String UserService = "http://www.careportal.example/UserService.svc/";

	//Returns the GUID the server gives the new user, or "" (no account) when the call fails
	public String CreateNewUser(Context context, String AndroidID, String Email, String Firstname, String Lastname,
			String Gender, String Height, String BodyType)
	{
		String Str = "<User>" +
				"<AndroidID>"+AndroidID+"</AndroidID>" +
				"<BodyType>"+BodyType+"</BodyType>" +
				"<Email>"+Email+"</Email>" +
				"<Firstname>"+Firstname+"</Firstname>" +
				"<Gender>"+Gender+"</Gender>" +
				"<Height>"+Height+"</Height>" +
				"<Lastname>"+Lastname+"</Lastname>" +
				"</User>";
		User Reply = Send(new HttpPost(UserService+"NewUser"), Str);
		return (Reply==null) ? "" : Reply.GUID;
	}

	//Records that the user agreed to the EULA
	public void CreateNewICFRecord(User myUser, Context context)
	{
		String Str = "<ICFRecord>" +
				"<AndroidID>"+myUser.AndroidID+"</AndroidID>" +
				"<DateOfAgreement>"+new Date().toString()+"</DateOfAgreement>" +
				"<GUID>"+myUser.GUID+"</GUID>" +
				"</ICFRecord>";
		Send(new HttpPost(UserService+"ICFRecord"), Str);
	}

	public void UpdateUserInfo(User myUser, Context context)
	{
		String Str = "<User>" +
				"<AndroidID>"+myUser.AndroidID+"</AndroidID>" +
				"<BodyType>"+myUser.BodyType+"</BodyType>" +
				"<DateOfBirth>"+myUser.DateOfBirth.toString()+"</DateOfBirth>" +
				"<Email>"+myUser.Email+"</Email>" +
				"<Firstname>"+myUser.Firstname+"</Firstname>" +
				"<GUID>"+myUser.GUID+"</GUID>" +
				"<Gender>"+myUser.Gender+"</Gender>" +
				"<Height>"+myUser.Height+"</Height>" +
				"<Lastname>"+myUser.Lastname+"</Lastname>" +
				"</User>";
		Send(new HttpPut(UserService+"UserInfo"), Str);
	}

	//Weight in kg
	public void PutWeightAndBMIOnServer(Float Weight, Float BMI, String GUID, String DateOfResult, Context context)
	{
		String Str = "<WeightResult>" +
				"<BMI>"+BMI+"</BMI>" +
				"<DateOfResult>"+DateOfResult+"</DateOfResult>" +
				"<GUID>"+GUID+"</GUID>" +
				"<Weight>"+Weight+"</Weight>" +
				"</WeightResult>";
		Send(new HttpPost(UserService+"WeightAndBMI"), Str);
	}

	//Sends the XML and reads the reply's GUID; null when the server can't be reached or the reply
	//can't be read. Android allows no network I/O on the main thread, so the request runs on its
	//own thread and this one waits for it.
	User Send(final HttpEntityEnclosingRequestBase Request, final String Str)
	{
		final User[] Reply = new User[1];
		Thread workThread = new Thread()
		{
			@Override
			public void run()
			{
				try
				{
					Request.setEntity(new StringEntity(Str, "UTF-8"));
					Request.addHeader("Content-Type","application/xml; charset=utf-8");
					HttpResponse response = new DefaultHttpClient().execute(Request);

					SAXParserFactory factory = SAXParserFactory.newInstance();
					//The handler matches on localName, which only a namespace-aware parser fills in
					factory.setNamespaceAware(true);
					XMLReader xmlreader = factory.newSAXParser().getXMLReader();
					XMLUserHandler UserHandler = new XMLUserHandler();
					xmlreader.setContentHandler(UserHandler);
					xmlreader.parse(new InputSource(response.getEntity().getContent()));
					Reply[0] = UserHandler.getParsedData();
				}
				catch (Exception e)
				{
					//No reply: the caller treats it as a failed call
				}
			}
		};
		workThread.start();
		try {
			workThread.join();
		} catch (InterruptedException e) {
		}
		return Reply[0];
	}
}
