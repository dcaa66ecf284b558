package com.meldania.util;

import android.util.Log;

import org.w3c.dom.Document;
import org.xml.sax.InputSource;

import java.io.StringReader;

import javax.xml.parsers.DocumentBuilderFactory;

public class XMLParser {

    /**
     * Parses XML text into a DOM document, or returns null when it can't be parsed.
     */
    public Document getDomElement(String xml) {
        try {
            InputSource inputSource = new InputSource(new StringReader(xml));
            return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(inputSource);
        } catch (Exception e) {
            Log.e("XMLParser", "Error: " + e.getMessage());
            return null;
        }
    }
}
