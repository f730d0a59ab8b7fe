/*
 * Maps a despatch-advice XML message onto plain string fields with Simple XML. The MessageId and
 * three order references are attributes read from nested paths, and each AdviceLine element under
 * Advice becomes a Line. Every binding is optional and strict is off, so missing attributes leave
 * fields null and unknown content is ignored rather than failing the read. Callers pull header
 * values and lines through the getters after deserialisation. Values are not parsed or checked.
 */
package com.velreza.handyman.ui.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * strict = false lets the document carry elements and attributes that have no field here without
 * the read failing.
 */
@org.simpleframework.xml.Root(strict = false)
public class MottakVvsDesAdvXml {

	// Header
	@Attribute(name = "MessageId", required = false)
	@Path("MessageInfo")
	private String messageId;
	
	/**
	 * The Path makes Simple look for this attribute on the AdviceHead element nested two levels
	 * down, not on the root.
	 */
	@Attribute(name = "CustomerOrderReference", required = false)
	@Path("Advice/AdviceHead")
	private String customerOrderReference;
	
	@Attribute(name = "SellerOrderReference", required = false)
	@Path("Advice/AdviceHead")
	private String sellerOrderReference;
	
	@Attribute(name = "OrderNumber", required = false)
	@Path("Advice/AdviceHead")
	private String orderNumber;
	
	/**
	 * Inline means there is no wrapper element: every AdviceLine child of Advice becomes one Line.
	 * With no such children the list stays null rather than empty, so callers must null-check.
	 */
	@ElementList(required = false, entry = "AdviceLine", inline = true)
	@Path("Advice")
	private List<Line> lines;

	public String getCustomerOrderReference() {
		return customerOrderReference;
	}

	public List<Line> getLines() {
		return lines;
	}

	public String getOrderNumber() {
		return orderNumber;
	}
	
	/**
	 * Each Line keeps all values as raw attribute strings and is also non-strict, so extra
	 * attributes on an AdviceLine are skipped.
	 */
	@Root(strict = false)
	public static class Line {

		@Attribute(name = "AdviceLineNumber", required = false)
		private String adviceLineNumber;
		
		@Attribute(name = "ResponseLineNumber", required = false)
		private String responseLineNumber;
		
		@Attribute(name = "SupplierOrderLineNumber", required = false)
		private String supplierOrderLineNumber;
		
		@Attribute(name = "ArticleNumber", required = false)
		private String articleNumber;

		@Attribute(name = "Description", required = false)
		private String description;

		@Attribute(name = "TechnicalDescription", required = false)
		private String technicalDescription;

		@Attribute(name = "MeasurementUnit", required = false)
		private String measurementUnit;

		/**
		 * Kept as text, so any numeric conversion and its format errors are left to the caller.
		 */
		@Attribute(name = "Quantity", required = false)
		private String quantity;

		@Attribute(name = "CustomerOrderLineNumber", required = false)
		private String customerOrderLineNumber;

		public String getArticleNumber() {
			return articleNumber;
		}

		public String getDescription() {
			return description;
		}

		public String getTechnicalDescription() {
			return technicalDescription;
		}

		public String getMeasurementUnit() {
			return measurementUnit;
		}

		public String getQuantity() {
			return quantity;
		}

		public String getCustomerOrderLineNumber() {
			return customerOrderLineNumber;
		}
		
		public String getAdviceLineNumber() {
			return adviceLineNumber;
		}

		public String getResponseLineNumber() {
			return responseLineNumber;
		}

		public String getSupplierOrderLineNumber() {
			return supplierOrderLineNumber;
		}
	}

	public String getMessageId() {
		return messageId;
	}

}
