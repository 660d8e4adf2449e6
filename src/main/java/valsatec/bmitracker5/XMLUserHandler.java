/*
 * Copies the text of the GUID element into a User that startDocument creates and getParsedData
 * returns, which is null before any parse.
 */
package valsatec.bmitracker5;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLUserHandler extends DefaultHandler {

    /**
     * This handler handles the parsing of XML user data
     */

    // =========================================================== 
    // Fields 
    // =========================================================== 
	
	boolean InGUID = false;

    User myUser;

    // =========================================================== 
    // Getter & Setter 
    // =========================================================== 

    public User getParsedData() {
        return myUser;
    }

    // =========================================================== 
    // Methods 
    // =========================================================== 
        
    @Override
    public void startDocument() throws SAXException {

        myUser = new User();

    }

    @Override
    public void endDocument() throws SAXException {
    	// Nothing to do
    }

	@Override
    public void startElement(String namespaceURI, String localName,
			      String qName, Attributes atts) throws SAXException {
    	 // Only GUID is tracked; other elements and their text are ignored.
    	 if (localName.equals("GUID")) {
    		   this.InGUID = true;
    	 }    	
    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
       	 throws SAXException {
       
		// Clearing the flag stops text after the closing tag, such as whitespace, from overwriting
		// the GUID.
		if (localName.equals("GUID")) {
			this.InGUID = false;
		}
    }

    /**
     * Gets be called on the following structure:
     * <tag>characters</tag>
     */
    @Override 		
    public void characters(char ch[], int start, int length) {
    	
    	String name = new String(ch, start, length);
    	
    	if (InGUID) {
    		// Assigned rather than appended, so the field holds the raw text of the latest
    		// characters call inside GUID.
    		myUser.GUID = name;
    	}
    }  
}
