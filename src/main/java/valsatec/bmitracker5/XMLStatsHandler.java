/*
 * Builds a StatsServiceResponseClass from SAX callbacks: startElement and endElement set and clear
 * one flag per open element, and characters uses those flags to route text into the response's
 * Description, its Value, or the newest entry of myPoints. The response is created anew in
 * startDocument, so getParsedData returns null before any parse and a fresh object after each one.
 */
package valsatec.bmitracker5;

import org.xml.sax.Attributes;
import org.xml.sax.SAXException;
import org.xml.sax.helpers.DefaultHandler;

public class XMLStatsHandler extends DefaultHandler {

    /**
     * This handler handles the parsing of XML Stats data
     */

    // =========================================================== 
    // Fields 
    // =========================================================== 

    boolean InDescription = false;
    boolean InValue = false;
    boolean InAPoint = false;
    boolean InAPointName = false;
    boolean InAPointValue = false;
    boolean InmyPoints = false;

    /**
     * Replaced at each startDocument.
     */
    StatsServiceResponseClass myStatsResponse;

    // =========================================================== 
    // Getter & Setter 
    // =========================================================== 

    public StatsServiceResponseClass getParsedData() {
        return myStatsResponse;
    }

    // =========================================================== 
    // Methods 
    // =========================================================== 

    @Override
    public void startDocument() throws SAXException {

        myStatsResponse = new StatsServiceResponseClass();

    }

    @Override
    public void endDocument() throws SAXException {
        // Nothing to do
    }

    /**
     * Elements are matched by localName, which SAX fills in only when the parser is
     * namespace-aware.
     */
    @Override
    public void startElement(String namespaceURI, String localName,
                             String qName, Attributes atts) throws SAXException {

        //If i'm already in an object then confuse things are the values with the same names
        if (localName.equals("Description"))
            this.InDescription = true;
        else if (localName.equals("Value")) {
            // A Value inside myPoints belongs to a point; outside it, to the response itself.
            if (this.InmyPoints)
                this.InAPointValue = true;
            else
                this.InValue = true;
        } else if (localName.equals("myPoints")) {
            this.InmyPoints = true;
        } else if (localName.equals("PointValue")) {
            this.InAPoint = true;
            // Each PointValue start appends an empty point, and later Name and Value text fills
            // the last one in the list: for
            // <PointValue><Name>a</Name><Value>2.5</Value></PointValue> the new point gets Name
            // "a" and Value 2.5.
            PointValue myPoint = new PointValue();
            myStatsResponse.myPoints.add(myPoint);
        } else if (localName.equals("Name")) {
            this.InAPointName = true;
        } else if (localName.equals("Value")) {
            this.InAPointValue = true;
        }

    }

    @Override
    public void endElement(String namespaceURI, String localName, String qName)
            throws SAXException {


        //If i'm already in an object then confuse things are the values with the same names
        if (localName.equals("Description"))
            this.InDescription = false;
        else if (localName.equals("Value")) {
            if (this.InmyPoints)
                this.InAPointValue = false;
            else
                this.InValue = false;
        } else if (localName.equals("myPoints")) {
            this.InmyPoints = false;
        } else if (localName.equals("PointValue")) {
            this.InAPoint = false;
        } else if (localName.equals("Name")) {
            this.InAPointName = false;
        } else if (localName.equals("Value")) {
            this.InAPointValue = false;
        }

    }

    /**
     * Gets be called on the following structure:
     * <tag>characters</tag>
     */
    @Override
    public void characters(char ch[], int start, int length) {

        String name = new String(ch, start, length);

        // Description is checked first, then the top-level Value, then point fields; point text is
        // used only while a PointValue element is open.
        if (InDescription) {
            myStatsResponse.Description += name; // the text may come in several calls
        } else if (InValue) {
            // Assigned, not appended, so each call replaces the text before it.
            myStatsResponse.Value = name;
        } else if (InAPoint) {
            if (InAPointName) {
                PointValue ValueToSet = myStatsResponse.myPoints.get(myStatsResponse.myPoints.size() - 1);
                ValueToSet.Name = name;
            }

            if (InAPointValue) {
                PointValue ValueToSet = myStatsResponse.myPoints.get(myStatsResponse.myPoints.size() - 1);
                // Double.parseDouble trims surrounding whitespace but throws NumberFormatException
                // on any other non-numeric text, which ends the parse.
                ValueToSet.Value = Double.parseDouble(name);
            }
        }
    }
}
