package valsatec.bmitracker5;

import android.content.Context;
import android.widget.ArrayAdapter;
import android.widget.Spinner;
import android.widget.Toast;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;

//Common functions shared by the forms: messages, spinners, input validation and hashing
public class ValsaTecCore {
	
	//Shows a short message to the user
	void DisplayToastMessage(Context context, String Message){
		Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
	}
	
	//Fills the spinner with the items of the list. The callers pass adapter fields that are never set, so a new adapter is made here.
	void SetupSpinner(Context context, ArrayList<String> Items, Spinner mySpinner, ArrayAdapter<String> myAdapter){
		myAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, Items);
		myAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		mySpinner.setAdapter(myAdapter);
	}
	
	//A plain non-negative decimal number such as 70, 70.5 or .5, which Float.valueOf can read
	boolean ValidateFloat(String Text){
		return Text.trim().matches("[0-9]+\\.?[0-9]*|\\.[0-9]+");
	}
	
	//Username: at least 4 letters, digits, '.', '_' or '-'
	boolean ValidateUsername(String Username){
		return Username.matches("[A-Za-z0-9._-]{4,}");
	}
	
	//Password: at least 6 characters, no spaces
	boolean ValidatePassword(String Password){
		return Password.matches("\\S{6,}");
	}
	
	//Email: name@domain.tld with no spaces
	boolean ValidateEmail(String Email){
		return Email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}
	
	//Hex MD5 digest of the text (UTF-8), lower case, 32 characters
	String getMD5(String Text){
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(Text.getBytes(StandardCharsets.UTF_8));
			StringBuilder Hex = new StringBuilder();
			for (byte b : digest){
				Hex.append(String.format("%02x", b & 0xff));
			}
			return Hex.toString();
		} catch (NoSuchAlgorithmException e) {
			return "";
		}
	}
}
