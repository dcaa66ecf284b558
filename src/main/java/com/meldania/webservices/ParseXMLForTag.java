/*
 * Returns the inner content of the first element named tag in xmlText, found with an
 * XmlPullParser. Nested elements are rebuilt as bare start and end tags without attributes, text
 * is appended as the parser reports it, and the result is returned at the first end tag with that
 * name; e.g. "<a><b>x</b></a>" with tag "a" gives "<b>x</b>". If the tag never closes or parsing
 * throws, null is returned.
 */
package com.meldania.webservices;

import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class ParseXMLForTag
{

	public static String parseXMLForTag(String xmlText, String tag) {
		StringBuilder tagdata = null;
		try {
			XmlPullParserFactory pullParserFactory;
			
				pullParserFactory = XmlPullParserFactory.newInstance();
			
			XmlPullParser parser = pullParserFactory.newPullParser();

			StringReader in_s = new StringReader(xmlText);

			parser.setInput(in_s);
			boolean loadingtag = false;
			int eventType = parser.getEventType();
			tagdata = new StringBuilder();
			while (eventType != XmlPullParser.END_DOCUMENT) 
			{
				switch (eventType) {
				case XmlPullParser.START_TAG:
					String sttag = parser.getName();
					if (sttag.equals(tag)) {
						loadingtag = true;
					} else {
						if (loadingtag)
							tagdata.append("<" + parser.getName() + ">");
					}
					break;
				case XmlPullParser.END_TAG:
					String endtag = parser.getName();
					if (endtag.equals(tag)) {
						// A nested element with the same name ends the capture early at its own
						// end tag.
						return tagdata.toString();
					} else {
						if (loadingtag)
							tagdata.append("</" + parser.getName() + ">");
					}
					break;
				case XmlPullParser.TEXT:
					if (loadingtag) {
						String text = parser.getText();
						tagdata.append(text);
					}
					break;
				
				
				}
				eventType = parser.next();
			}
		} 
		
		catch (Exception e)
		{
			// malformed input yields null
		}
		return null;
	}
	
}
