/*
 * Maps an order-response XML message onto string fields with the same layout as the advice
 * mapping. Here the references sit on Response/ResponseHead and each ResponseLine becomes a Line.
 * There is no message id, and lines carry no technical description. All bindings are optional and
 * non-strict: absent data yields null fields and unknown content is ignored. Consumers read header
 * references and lines through the getters once the document is deserialised.
 */
package com.velreza.handyman.ui.xml;

import java.util.List;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

/**
 * Non-strict so response documents with extra elements still deserialise.
 */
@org.simpleframework.xml.Root(strict = false)
public class MottakVvsOrdRspXml {

	// Header
	@Attribute(name = "CustomerOrderReference", required = false)
	@Path("Response/ResponseHead")
	private String customerOrderReference;
	
	/**
	 * Read as an attribute of ResponseHead under Response. When it is absent the field stays null.
	 */
	@Attribute(name = "SellerOrderReference", required = false)
	@Path("Response/ResponseHead")
	private String sellerOrderReference;
	
	@Attribute(name = "OrderNumber", required = false)
	@Path("Response/ResponseHead")
	private String orderNumber;
	
	/**
	 * ResponseLine elements sit directly under Response with no wrapper. If there are none the
	 * list is null, not empty.
	 */
	@ElementList(required = false, entry = "ResponseLine", inline = true)
	@Path("Response")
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
	 * Line mirrors the advice line minus TechnicalDescription, holding each attribute as raw text.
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

		@Attribute(name = "MeasurementUnit", required = false)
		private String measurementUnit;

		/**
		 * Quantity stays a string. Callers parse it themselves.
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

}
