/*
 * Holds one document entry read from XML by the Simple framework. Each field maps to a named
 * element, and none is required, so an absent element leaves the field's default: zero for the ids
 * and an empty string for the text.
 */
package com.velreza.handyman.vo.shortsync;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The root keeps Simple's default strict mode, so an element with no matching field here makes the
 * read fail.
 */
@Root(name = "CircuitList")
public class CircuitList {
	@Element(name = "ID_OrdreDokument", required = false)
	private long iD_OrdreDokument;
	@Element(name = "DocumentContent", required = false)
	private String documentContent = "";
	@Element(name = "DocumentDate", required = false)
	private String documentDate = "";
	@Element(name = "OrderID", required = false)
	private long orderID;
	@Element(name = "OrderBackofficeID", required = false)
	private String orderBackofficeID = "";
	@Element(name = "CustomerBackofficeID", required = false)
	private String customerBackofficeID = "";
	@Element(name = "CustomerName", required = false)
	private String customerName = "";
	@Element(name = "DocumentName", required = false)
	private String documentName = "";

	public long getiD_OrdreDokument() {
		return iD_OrdreDokument;
	}

	public String getDocumentContent() {
		return documentContent;
	}

	public String getDocumentDate() {
		return documentDate;
	}

	public long getOrderID() {
		return orderID;
	}

	public String getOrderBackofficeID() {
		return orderBackofficeID;
	}

	public String getCustomerName() {
		return customerName;
	}

	public String getDocumentName() {
		return documentName;
	}
}
