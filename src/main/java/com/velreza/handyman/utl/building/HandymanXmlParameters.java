/*
 * Holds the inputs for one HandymanXmlBuilder call. The purchase order and settings are fixed at
 * construction, and every other field is set through a setter and stays null until then. When the
 * builder finds a null FTP record, supplier, project, stock or item list, it leaves out the
 * matching node. Null strings and a null sending method are written as they are.
 */
package com.velreza.handyman.utl.building;

import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.GrossistLagerVO;
import com.velreza.handyman.vo.GrossistProsjektVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.WholesalerVO;

import java.util.List;

public class HandymanXmlParameters {
	
	// Input data
	
	private BestillingVO purchaseOrder;
	/**
	 * The builder reads this without a null check, so it must be non-null.
	 */
	private SettingsVO settings;
	
	/**
	 * Besides adding its own node, this decides how CustomerNumber is resolved and whether items
	 * send VareNummer2.
	 */
	private GrossistFtpVO supplierFtp;
	/**
	 * This is written only when supplierFtp is also set, because its node is nested inside the FTP
	 * node.
	 */
	private WholesalerVO supplier;
	/**
	 * When set, its supplier id takes priority over supplierProjectText.
	 */
	private GrossistProsjektVO supplierProject;
	private GrossistLagerVO supplierStock;
	/**
	 * A null or empty list leaves out the Varer node.
	 */
	private List <BestillingVareVO> purchaseOrderItems;
	
	// Settings
	
	private EmployeeVO employee;
	/**
	 * Written as LanguageCode; the short form below is written as LanguageCode2.
	 */
	private String languageCode;
	private String shortLanguageCode;
	
	// Partial data from order
	
	private String orderNumber;						// BaksystemIdOrdre
	private String storeNumber;						// BaksystemIdLager
	private String messageToCarrier;				// LevMelding
	/**
	 * Used only when no supplier project object is set.
	 */
	private String supplierProjectText;				// GrossistProsjektTekst
	
	// Sending data
	
	private Integer sendingMethod;					// Opprinelse 
	private String reference;						// Referanse	
	private String deliveryMethod;					// TransportCode
	private String deliveryMethodLocalized;			// TransportCodeLocalized
	
	// Constructor
	
	public HandymanXmlParameters (BestillingVO purchaseOrder, SettingsVO settings) {
		// Neither argument is checked here, but the builder reads both without guards.
		this.purchaseOrder = purchaseOrder;
		this.settings = settings;
	}
	
	// Required fields
	
	public BestillingVO getPurchaseOrder () {
		return purchaseOrder;
	}
	
	public SettingsVO getSettings () {
		return settings;
	}
		
	// Optional fields for order
	
	public GrossistFtpVO getSupplierFtp () {
		return supplierFtp;
	}

	public void setSupplierFtp (GrossistFtpVO supplierFtp) {
		this.supplierFtp = supplierFtp;
	}
	
	public WholesalerVO getSupplier () {
		return supplier;
	}

	public void setSupplier (WholesalerVO supplier) {
		this.supplier = supplier;
	}

	public GrossistProsjektVO getSupplierProject () {
		return supplierProject;
	}

	public void setSupplierProject (GrossistProsjektVO supplierProject) {
		this.supplierProject = supplierProject;
	}

	public GrossistLagerVO getSupplierStock () {
		return supplierStock;
	}

	public void setSupplierStock (GrossistLagerVO supplierStock) {
		this.supplierStock = supplierStock;
	}
	
	public List <BestillingVareVO> getPurchaseOrderItems () {
		return purchaseOrderItems;
	}
	
	public void setPurchaseOrderItems (List <BestillingVareVO> purchaseOrderItems) {
		this.purchaseOrderItems = purchaseOrderItems;
	}
	
	// Optional settings
	
	public EmployeeVO getEmployee () {
		return employee;
	}
	
	public void setEmployee (EmployeeVO employee) {
		this.employee = employee;
	}

	public String getLanguageCode () {
		return languageCode;
	}
	
	public void setLanguageCode (String languageCode) {
		this.languageCode = languageCode;
	}
	
	public String getShortLanguageCode () {
		return shortLanguageCode;
	}
	
	public void setShortLanguageCode (String shortLanguageCode) {
		this.shortLanguageCode = shortLanguageCode;
	}
	
	// Optional order fields
	
	public String getOrderNumber () {
		return orderNumber;
	}
	
	public void setOrderNumber (String orderNumber) {
		this.orderNumber = orderNumber;
	}
	
	public String getStoreNumber () {
		return storeNumber;
	}
	
	public void setStoreNumber (String storeNumber) {
		this.storeNumber = storeNumber;
	}
	
	public String getMessageToCarrier () {
		return messageToCarrier;
	}
	
	public void setMessageToCarrier (String messageToCarrier) {
		this.messageToCarrier = messageToCarrier;
	}
	
	public String getSupplierProjectText () {
		return supplierProjectText;
	}
	
	public void setSupplierProjectText (String supplierProjectText) {
		this.supplierProjectText = supplierProjectText;
	}
	
	public Integer getSendingMethod () {
		return sendingMethod;
	}
	
	public void setSendingMethod (Integer sendingMethod) {
		this.sendingMethod = sendingMethod;
	}
	
	public String getReference () {
		return reference;
	}
	
	public void setReference (String reference) {
		this.reference = reference;
	}
	
	public String getDeliveryMethod () {
		return deliveryMethod;
	}
	
	public void setDeliveryMethod (String deliveryMethod) {
		this.deliveryMethod = deliveryMethod;
	}
	
	public String getDeliveryMethodLocalized () {
		return deliveryMethodLocalized;
	}
	
	public void setDeliveryMethodLocalized (String deliveryMethodLocalized) {
		this.deliveryMethodLocalized = deliveryMethodLocalized;
	}
}
