/*
 * Turns a tree of XmlEntry objects into an XML string by driving Android's XmlSerializer into a
 * StringWriter. createXml opens the document, and writeXmlEntry then walks the tree depth-first.
 * Every text and attribute value passes through removeIllegalCharacters first. Entries that hold
 * prepared XML skip the serializer and go straight into the same writer, so one serializer and one
 * writer must stay paired for the whole document.
 */
package com.velreza.handyman.utl.xml;

import android.util.Xml;

import java.io.IOException;
import java.io.StringWriter;
import java.util.Map;

import org.xmlpull.v1.XmlSerializer;

public class XmlBuilder {
	
	/**
	 * Writes an XML declaration with UTF-8 and standalone=true.
	 */
	public static String createXml(XmlEntry rootEntry) throws IOException {
		return createXml(rootEntry,"UTF-8",true);
	}
	
	/**
	 * Creates a XML string based on the input tree
	 * @param rootEntry The root of the XML tree
	 * @param enc (optional, else "UTF-8") The encoding
	 * @param standalone (optional, else true) The standalone value of the XML declaration
	 * @return A complete XML string representing the XML tree
	 * @throws IOException
	 */
	public static String createXml(XmlEntry rootEntry, String enc, boolean standalone) throws IOException {
	    XmlSerializer serializer = Xml.newSerializer();
	    StringWriter writer = new StringWriter();
	    serializer.setOutput(writer);
	    serializer.startDocument(enc, standalone);
	    writeXmlEntry(rootEntry, serializer, writer);
	    serializer.endDocument();
	    return writer.toString();
	}
	
	private static void writeText(XmlSerializer serializer, String text) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.text(removeIllegalCharacters(text));
	}
	
	private static void writeAttribute(XmlSerializer serializer, String name, String value) throws IllegalArgumentException, IllegalStateException, IOException {
		serializer.attribute("", name, removeIllegalCharacters(value));
	}
	
	private static String removeIllegalCharacters(String text) {
		StringBuilder textWithoutIllegelCharacters = new StringBuilder();
		for (int i = 0; i < text.length(); i++) {
			final char character = text.charAt(i);
			switch (character) {
				case 0x9:
				case 0xA:
				case 0xD:
				case 0x26:
				case 0x3C:
				case 0x3E:
					textWithoutIllegelCharacters.append(character);
					break;
				default:
					final boolean allowedInXml = ((character >= 0x20) && (character <= 0xD7FF)) ||
							((character >= 0xE000) && (character <= 0xFFFD));
					if (allowedInXml) {
						textWithoutIllegelCharacters.append(character);
					} else {
						textWithoutIllegelCharacters.append(' ');
					}
					break;
			}
		}
		return textWithoutIllegelCharacters.toString();
	}
	
	private static void writeXmlEntry(XmlEntry entry, XmlSerializer serializer, StringWriter writer) throws IOException {
		// Prepared XML is written raw. The flush first moves the serializer's pending output into
		// the writer, so the raw text lands after it. The tag, text and maps of such an entry are
		// ignored.
		if (entry.getPreparedXml() != null) {
			serializer.flush();
			writer.write(entry.getPreparedXml());
		} else {
		    serializer.startTag("", entry.getTag());
		    
		    // Line attributes become XML attributes on the tag, and they must be written right
		    // after startTag and before any text.
		    if(entry.getLineAttributes() != null) {
		    	for(final Map.Entry<String, Object> lineAttribute : entry.getLineAttributes().entrySet()) {
		    		writeAttribute(serializer, lineAttribute.getKey(), lineAttribute.getValue() != null ? lineAttribute.getValue().toString() : "");
		    	}
		    }
	
	    	if(entry.getText() != null) {
	    		writeText(serializer, entry.getText());
	    	}
	    	
	    	// A newline follows the start tag only when the attributes map or the subentries list
	    	// is non-empty, so a text-only entry stays on one line as <tag>text</tag>.
	    	if( (entry.getAttributes() != null && !entry.getAttributes().isEmpty()) || entry.getSubentries() != null && !entry.getSubentries().isEmpty()) {
	    		serializer.text("\n");
	    	}
	    	
		    // Each attributes pair becomes a child element, so {x=1} gives <x>1</x> on its own
		    // line, and a null value gives an empty element.
		    if(entry.getAttributes() != null) {
		    	for(final Map.Entry<String, Object> attribute : entry.getAttributes().entrySet()) {
		    		serializer.startTag("", attribute.getKey());
		    		writeText(serializer, attribute.getValue() != null ? attribute.getValue().toString() : "");
		    		serializer.endTag("", attribute.getKey());
		    		serializer.text("\n");
		    	}
		    }
	    	
		    if(entry.getSubentries() != null) {
		    	for(final XmlEntry subentry : entry.getSubentries()) {
		    		writeXmlEntry(subentry, serializer, writer);
		    	}
		    }
		    serializer.endTag("", entry.getTag());
		    serializer.text("\n");
		}
	}
	
}
