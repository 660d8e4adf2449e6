package valsatec.bmitracker5;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

/**
 * This SAX handler fills one PremiumUserResponseItem from the three known elements and ignores all
 * others.
 */
public class XMLPremiumUserHandler extends DefaultHandler {
	// =========================================================== 
	// Fields 
	// =========================================================== 

	
	boolean InPremiumGUID;
	boolean InComment;
	boolean InErrorCode;
	PremiumUserResponseItem myUser;


	// =========================================================== 
	// Getter & Setter 
	// =========================================================== 

	public PremiumUserResponseItem getParsedData() {

		// The result is null until startDocument has run.
		return this.myUser;
	} 

	// =========================================================== 
	// Methods 
	// =========================================================== 
	@Override 
	public void startDocument() throws SAXException { 

		this.myUser = new PremiumUserResponseItem();
	} 

	@Override 
	public void endDocument() throws SAXException { 
		// Nothing to do 
	}

	@Override 
	public void startElement(String namespaceURI, String localName, 
			String qName, Attributes atts) throws SAXException { 		

		// localName is only filled in when the parser is namespace-aware. Otherwise none of these
		// branches match.
		if (localName.equals("PremiumUserGUID")) { 

			this.InPremiumGUID = true; 

		} else if (localName.equals("Comment")) { 

			this.InComment = true; 

		}  else if (localName.equals("ErrorCode")) { 

			this.InErrorCode = true; 
		
		} 

	} 

	@Override 
	public void endElement(String namespaceURI, String localName, String qName) 
	throws SAXException { 


		if (localName.equals("PremiumUserGUID")) { 

			// Clearing the flag stops text between elements from being captured.
			this.InPremiumGUID = false; 
		
		} else if (localName.equals("Comment")) { 

			this.InComment = false; 

		} else if (localName.equals("ErrorCode")) { 

			this.InErrorCode = false; 

		} 

	} 


	/** Gets be called on the following structure: 
	 * <tag>characters</tag> */ 
	@Override 
	public void characters(char ch[], int start, int length) { 
		// characters may be called several times for one element. The comment's chunks are joined;
		// the other fields keep the last chunk, and parseInt throws on whitespace or on digits split
		// across calls.
		String Value = new String(ch, start, length);
		if(this.InPremiumGUID) 
			this.myUser.PremiumUserGUID = (Value);
		else if(this.InComment) 
			this.myUser.Comment += (Value);
		else if(this.InErrorCode)
			this.myUser.ErrorCode = Integer.parseInt(Value);
		
	}

}
