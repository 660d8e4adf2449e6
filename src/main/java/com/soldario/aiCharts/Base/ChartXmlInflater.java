package com.soldario.aiCharts.Base;

import android.content.res.Resources;
import android.util.AttributeSet;
import android.util.Xml;

import java.io.IOException;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

/** the XML parser engine.
 */
abstract class ChartXmlInflater {

	/** Given a tag name, returns the inflater for the inner element.
	 * @param name The name of the tag to inflate
	 * @return The inflater for the tag, or null if the tag is unknown.
	 */
	protected ChartXmlInflater inflateBeginTag(final String name) {
		// Default: no children are allowed. inflate() throws for any inner tag unless this is
		// overridden.
		return null;
	}

	/**
	 * Called once for each attribute of the current element, before its children are read.
	 */
	protected void inflateAttributes(final Resources resources, final String attrName, final int attrIx, final AttributeSet attrSet) {
	}

	/** inflate tag.
	 *
	 * @param parent parent collection object
	 * @param res the resources to use
	 * @param parser the parser to use
	 * @throws XmlPullParserException parsing problems
	 * @throws IOException input-output streaming problem
	 */
	protected static void inflate(final ChartXmlInflater parent, final Resources res, final XmlPullParser parser) throws XmlPullParserException, IOException {
		// The attributes must be read before nextTag() advances the parser. AttributeSet follows
		// the parser's current position.
		final AttributeSet attrs = Xml.asAttributeSet(parser);

		final int attrsCount = attrs.getAttributeCount();
		// Depth of this element. nextTag() stops at its end tag.
		final int currentDepth = parser.getDepth();
		for (int x = 0; x < attrsCount; x++) {
			parent.inflateAttributes(res, attrs.getAttributeName(x), x, attrs);
		}

		String tag;
		while (((tag = nextTag(parser, currentDepth)) != null)) {
			final ChartXmlInflater inner = parent.inflateBeginTag(tag);
			if (inner == null) {
				throw new RuntimeException("unknown tag" + tag);
			}

			// The child consumes everything up to its own end tag, so the loop resumes at this
			// element's depth.
			inflate(inner, res, parser);
		}
	}

	public static String nextTag(final XmlPullParser parser, final int targetDepth) throws XmlPullParserException, IOException {
		String tag = null;
		boolean done = false;

		while (!done) {
			// Besides tags, next() also returns text and END_DOCUMENT. END_DOCUMENT has depth 0,
			// which ends the loop through the depth check.
			final int eventType = parser.next();
			switch (eventType) {
			case XmlPullParser.START_TAG:
				tag = parser.getName();
				done = true;
				break;

			// An END_TAG at any other depth falls through to the depth check.
			case XmlPullParser.END_TAG:
				if (targetDepth == parser.getDepth()) {
					// if we are done with end scope tags
					done = true;
					break;
				}
			default:
				if (parser.getDepth() < targetDepth) {
					done = true;
				}
			}
		}

		// Null means the element at targetDepth has ended.
		return tag;
	}

	protected abstract ChartEngine getChart();
}
