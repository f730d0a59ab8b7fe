/*
 * Holds one node of the tree that XmlBuilder writes. A node is either a tag with line attributes
 * (written as XML attributes), attribute pairs (written as child elements), text and subentries,
 * or else a ready-made XML fragment written verbatim.
 */
package com.velreza.handyman.utl.xml;

import java.util.List;
import java.util.Map;

/**
 * Representing an entry in the XML file
 * 
 *  
 */
public class XmlEntry {
	
	private String tag;
	private Map<String,Object> attributes;
	/**
	 * Set only through setLineAttributes, and null means the tag gets no XML attributes.
	 */
	private Map<String,Object> lineAttributes;
	private List<XmlEntry> subentries;
	private String text;
	private String preparedXml;
	
	public XmlEntry(String tag, Map<String,Object> attributes) {
		this.tag = tag;
		this.attributes = attributes;
	}
	
	public XmlEntry(String tag, List<XmlEntry> subentries) {
		this.tag = tag;
		this.subentries = subentries;
	}
	
	public XmlEntry(String tag, Map<String,Object> attributes, List<XmlEntry> subentries) {
		this.tag = tag;
		this.attributes = attributes;
		this.subentries = subentries;
	}
	
	
	public XmlEntry(String tag, String text) {
		this.tag = tag;
		this.text = text;
	}
	
	/**
	 * Leaves tag null, and XmlBuilder writes preparedXml as is without reading any other field of
	 * such an entry.
	 */
	public XmlEntry(String preparedXml) {
		this.preparedXml = preparedXml;
	}
	
	public String getTag() {
		return this.tag;
	}

	public Map<String, Object> getAttributes() {
		return this.attributes;
	}
	
	public Map<String, Object> getLineAttributes() {
		return this.lineAttributes;
	}
	
	public void setLineAttributes(Map<String, Object> lineAttributes) {
		this.lineAttributes = lineAttributes;
	}

	public List<XmlEntry> getSubentries() {
		return this.subentries;
	}
	
	public void setSubentries(List<XmlEntry> subentries) {
		this.subentries = subentries;
	}
	
	public String getText() {
		return this.text;
	}

	public void setText(String text) {
		this.text = text;
	}

	public String getPreparedXml() {
		return this.preparedXml;
	}
}
