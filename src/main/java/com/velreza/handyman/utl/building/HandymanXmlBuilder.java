/*
 * Turns an order and its related records into a SOAP request string. buildXml and buildExtendedXml
 * build a tree of XmlEntry nodes and pass its root to SoapUTL.getSoapXml for serialization.
 * getSendOrderEntry builds the root "SendOrder" node and adds its children in a fixed order:
 * settings, the optional FTP node (which holds the wholesaler node), the order node with its
 * optional project, stock and item children, and an optional node defined by the caller. Each
 * node's fields come from a helper that copies getters into a LinkedHashMap, so the fields keep
 * the order they were put in.
 */
package com.velreza.handyman.utl.building;

import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.GrossistLagerVO;
import com.velreza.handyman.vo.GrossistProsjektVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.WholesalerVO;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public class HandymanXmlBuilder {
	
	// Shared 
	
	private static final String DEFAULT_CUSTOMER_NAME = ResourceUTL.getString (2131165236);
		
	// API Methods
	
	public static String buildXml (HandymanXmlParameters parameters) throws IOException {
		// Passing a null tag makes the blank check at the end of getSendOrderEntry skip the extra
		// node, so the result has only the standard nodes.
		return buildExtendedXml (parameters, null, null);
	}
	
	/**
	 * The extra node becomes the last child of SendOrder, and only when the tag is non-blank and
	 * the map is non-empty; otherwise the output matches buildXml. getSendOrderEntry declares no
	 * checked exceptions, so any IOException comes from SoapUTL.getSoapXml.
	 */
	public static String buildExtendedXml (HandymanXmlParameters parameters, String additionalParametersTag, Map <String, Object> additionalParameters) throws IOException {
		return SoapUTL.getSoapXml (getSendOrderEntry (parameters, additionalParametersTag, additionalParameters));
	}

	// Main builder
	
	private static XmlEntry getSendOrderEntry (HandymanXmlParameters parameters, String additionalParametersTag, Map <String, Object> additionalParameters) {

		// The root starts with an empty mutable child list because the settings, FTP, order and
		// extra nodes are appended to it below. The order of those appends is the order of the
		// children.
		final XmlEntry sendOrderEntry = new XmlEntry ("SendOrder", new ArrayList<XmlEntry> ());
		
		final Map <String, Object> sendOrderAttributes = new LinkedHashMap <String, Object> ();
		// The namespace is set as a line attribute of the root node, not as one of its fields.
		sendOrderAttributes.put ("xmlns", "http://www.epocketsolutions.com/WholesalerService");
		
		sendOrderEntry.setLineAttributes (sendOrderAttributes);
		
		// Settings

		final Map <String, Object> settingsMap = getSettingsMap (parameters.getSettings (), parameters.getEmployee (), parameters.getLanguageCode (), parameters.getShortLanguageCode ());
		// getSettingsMap reads settings without a null check, so the parameters must hold a
		// non-null SettingsVO.
		final XmlEntry settingsEntry = new XmlEntry ("instillinger", settingsMap);
		sendOrderEntry.getSubentries ().add (settingsEntry);
		
		// Supplier FTP & Supplier
		
		if (parameters.getSupplierFtp () != null) {

			final Map <String, Object> supplierFtpMap = getSupplierFtpMap (parameters.getSupplierFtp ());
			final XmlEntry supplierFtpEntry = new XmlEntry ("grossistftp", supplierFtpMap);
			sendOrderEntry.getSubentries ().add (supplierFtpEntry);

			// The wholesaler node is nested inside the FTP node, so a supplier set without an FTP
			// record does not appear in the output.
			if (parameters.getSupplier () != null) {
				final Map <String, Object> supplierMap = getSupplierMap (parameters.getSupplier ());
				final XmlEntry supplierEntry = new XmlEntry ("Grossist", supplierMap);
				
				// The FTP entry was created from a field map only, so its child list has to be
				// created here before the supplier can be added.
				supplierFtpEntry.setSubentries (new ArrayList <XmlEntry> ());
				supplierFtpEntry.getSubentries ().add (supplierEntry);
			}
		}
		
		// Purchase order
		
		// Use the supplier's id of the supplier project, or its text substitute when no supplier project is given
		final String supplierProjecText = parameters.getSupplierProject () != null ? parameters.getSupplierProject ().getIdFraGrossist () : parameters.getSupplierProjectText ();
		
		/*
		 * The customer number is sent in 2 places:
		 * 
		 * - in the supplier FTP entry (grossistftp -> KundeNr) 
		 * - in the order entry (order -> CustomerNumber)  
		 * 
		 * If the supplier project should be interpreted as customer number, then the customer number should be the supplier project text resolved above.
		 */
		
		String customerNumber = "";
		
		// customerNumber stays "" when there is no FTP record. For example, with
		// KundeNrTilProsjekt true and resolved project text "P-17", CustomerNumber becomes "P-17".
		// If the text is blank, the FTP record's own customer number is used. Only the order's
		// CustomerNumber gets this value, because getSupplierFtpMap always writes the FTP record's
		// own number as KundeNr.
		if (parameters.getSupplierFtp () != null) {
			if (parameters.getSupplierFtp ().isKundeNrTilProsjekt () && !StringUTL.isBlank (supplierProjecText)) {
				customerNumber = supplierProjecText;
			} 
			else {
				customerNumber = parameters.getSupplierFtp ().getKundenr ();
			}
		}
				
		// getPurchaseOrderMap calls getCode on the order's Sendt and AlleMottatt values without
		// guards, so the purchase order and both of those values must be non-null.
		final Map <String, Object> purchaseOrderMap = getPurchaseOrderMap (
			parameters.getPurchaseOrder (), parameters.getOrderNumber (), parameters.getStoreNumber (), parameters.getMessageToCarrier (),
			parameters.getSendingMethod (), parameters.getReference (), parameters.getDeliveryMethod (), parameters.getDeliveryMethodLocalized (), 
			supplierProjecText, customerNumber
		);
		
		final XmlEntry purchaseOrderEntry = new XmlEntry ("order", purchaseOrderMap);
		sendOrderEntry.getSubentries ().add (purchaseOrderEntry);
		
		// The child list is created even when nothing is added to it. Children are appended in a
		// fixed order: project, then stock, then the Varer wrapper.
		purchaseOrderEntry.setSubentries (new ArrayList <XmlEntry> ());
		
		// Supplier project
		
		if (parameters.getSupplierProject () != null) {
			final Map <String, Object> supplierProjectMap = getSupplierProjectMap (parameters.getSupplierProject ());
			final XmlEntry supplierProjectEntry = new XmlEntry ("GrossistProsjekt", supplierProjectMap);
			purchaseOrderEntry.getSubentries ().add (supplierProjectEntry);
		}

		// Supplier Stock
		
		if (parameters.getSupplierStock () != null) {
			final Map <String, Object> supplierStockMap = getSupplierStockMap (parameters.getSupplierStock ());				
			final XmlEntry supplierStockEntry = new XmlEntry ("GrossistLager", supplierStockMap);
			purchaseOrderEntry.getSubentries ().add (supplierStockEntry);	
		}
		
		// Purchase order items
		
		// Add items list and items
		if (parameters.getPurchaseOrderItems () != null && !parameters.getPurchaseOrderItems ().isEmpty ()) {
		
			// The Varer wrapper is added only when there is at least one item. A null or empty
			// list leaves it out entirely; it never produces an empty wrapper.
			final XmlEntry itemsEntry = new XmlEntry ("Varer", new ArrayList <XmlEntry> ()); 
			purchaseOrderEntry.getSubentries ().add (itemsEntry);
			
			for (final BestillingVareVO purchaseOrderItem : parameters.getPurchaseOrderItems ()) {
				
				// The flag is true only when an FTP record exists and isSendVarenummer2 is set. It
				// is the same for every item but is evaluated inside the loop.
				final Map <String, Object> purchaseOrderItemMap = getPurchaseOrderItemMap (purchaseOrderItem, parameters.getSupplierFtp () != null && parameters.getSupplierFtp ().isSendVarenummer2 ());
				final XmlEntry purchaseOrderItemEntry = new XmlEntry ("BestillingVare", purchaseOrderItemMap);				
				itemsEntry.getSubentries ().add (purchaseOrderItemEntry);
			}
		}
		
		// Add the additional parameters if present
		if (!StringUTL.isBlank (additionalParametersTag) && additionalParameters != null && !additionalParameters.isEmpty ()) {
			// The caller's map is used directly as the node's field map, so the order of its
			// entries decides the field order.
			final XmlEntry additionalEntry = new XmlEntry (additionalParametersTag, additionalParameters);
			sendOrderEntry.getSubentries ().add (additionalEntry);
		}
		
		return sendOrderEntry;
	}
		
	// Settings
	
	public static Map <String, Object> getSettingsMap (SettingsVO settings, EmployeeVO employee, String languageCode, String shortLanguageCode) {
			
		// When employee is null, AnsattNavn gets the default name and the phone, email and
		// department fields get "". The two language codes are written as given, even when they
		// are null.
		final Map <String, Object> settingsMap = new LinkedHashMap <String, Object> ();
		settingsMap.put ("FirmaNavn", settings.getFirmaNavn ());
		settingsMap.put ("OrgNummer", settings.getOrgNummer ());
		settingsMap.put ("InstallasjonsGUID", settings.getInstallasjonsGUID ());
		settingsMap.put ("AvdAdresse1", settings.getAvdAdresse1 ());
		settingsMap.put ("AvdGateNummer", settings.getAvdGateNummer ());
		settingsMap.put ("AvdAdresse2", settings.getAvdAdresse2 ());
		settingsMap.put ("AvdPostnr", settings.getAvdPostnr ());
		settingsMap.put ("AvdPoststed", settings.getAvdPoststed ());
		settingsMap.put ("AnsattGUID", settings.getAnsattGUID ());					
		// The name is built by StringUTL.getEmployeeName from the employee's back-system id and
		// name.
		settingsMap.put ("AnsattNavn", employee != null ? StringUTL.getEmployeeName (employee.getIdBaksystem (), employee.getNavn ()): DEFAULT_CUSTOMER_NAME);
		settingsMap.put ("AnsattTlf", employee != null ? employee.getTelefonNummer () : "");
		settingsMap.put ("AnsattEmail", employee != null ? employee.getEpostAdresse () : "");
		settingsMap.put ("AnsattAvdNavn", employee != null ? employee.getAvdelingNavn () : "");
		
		settingsMap.put ("LanguageCode", languageCode);
		settingsMap.put ("LanguageCode2", shortLanguageCode);
		
		return settingsMap;
	}
	
	// Supplier FTP

	public static Map <String, Object> getSupplierFtpMap (GrossistFtpVO supplierFtp) {
		
		// The three file-format fields are written as the format's code, or "" when unset. The
		// boolean flags are stored as Boolean values.
		final Map <String, Object> supplierFtpMap = new LinkedHashMap <String, Object> ();
		
		supplierFtpMap.put ("IdGrossistFTP", supplierFtp.getIdGrossistFTP ());
		supplierFtpMap.put ("Navn", supplierFtp.getNavn ());
		// This is always the FTP record's own number. It does not depend on the supplier project,
		// unlike the order's CustomerNumber.
		supplierFtpMap.put ("KundeNr", supplierFtp.getKundenr ());
		supplierFtpMap.put ("BrukerID", supplierFtp.getBrukerID ());
		supplierFtpMap.put ("Passord", supplierFtp.getPassord ());
		supplierFtpMap.put ("Katalog", supplierFtp.getKatalog ());
		supplierFtpMap.put ("FR_Filformat", supplierFtp.getFrFilformat () != null ? supplierFtp.getFrFilformat ().getCode () : "");
		supplierFtpMap.put ("KatalogPakkseddel", supplierFtp.getKatalogPakkseddel ());

		supplierFtpMap.put ("VSKundeNr", supplierFtp.getVsKundeNr ());
		supplierFtpMap.put ("VSBrukerID", supplierFtp.getVsBrukerID ());
		supplierFtpMap.put ("VSPassord", supplierFtp.getVsPassord ());
		supplierFtpMap.put ("VSKommando", supplierFtp.getVsKommando ());
		supplierFtpMap.put ("FR_Filformat_VS", supplierFtp.getFrFilformatVs () != null ? supplierFtp.getFrFilformatVs ().getCode () : "");
		
		supplierFtpMap.put ("FR_Filformat_Pakkseddel", supplierFtp.getFrFilformatPakkseddel () != null ? supplierFtp.getFrFilformatPakkseddel ().getCode () : "");
		
		supplierFtpMap.put ("PakkseddelTillatt", supplierFtp.isPakkseddelTillatt ());
		supplierFtpMap.put ("Filprefiks", supplierFtp.getFilprefiks ());
		supplierFtpMap.put ("KundeNrTilProsjekt", supplierFtp.isKundeNrTilProsjekt ());
		supplierFtpMap.put ("KundeRefInnhold", supplierFtp.getKundeRefInnhold ());
		
		supplierFtpMap.put ("PakkseddelMottaBestillt", supplierFtp.isPakkseddelMottaBestillt ());
		supplierFtpMap.put ("BestillingVisBudbil", supplierFtp.isBestillingVisBudbil ());
		
		return supplierFtpMap;
	}
	
	// Supplier
	
	private static Map <String, Object> getSupplierMap (WholesalerVO supplier) {
	
		// This is a straight copy of the wholesaler's fields. It is reached only when both an FTP
		// record and a supplier are set.
		final Map <String, Object> supplierMap = new LinkedHashMap <String, Object> ();
		supplierMap.put ("ID_Grossist", supplier.getID_Grossist ());
		supplierMap.put ("VareNrType", supplier.getVareNrType ());
		supplierMap.put ("Navn", supplier.getNavn ());
		supplierMap.put ("IdBaksystem", supplier.getIdBaksystem ());
		supplierMap.put ("Kategori", supplier.getKategori ());
		supplierMap.put ("OrgNummer", supplier.getOrgNummer ());
		supplierMap.put ("ePostAdresse", supplier.getEPostAdresse ());
		return supplierMap;
	}
		
	// Purchase order
	
	private static Map <String, Object> getPurchaseOrderMap (
		BestillingVO purchaseOrder, String orderNumber, String storeNumber, String messageToCarrier, 
		Integer sendingMethod, String reference, String deliveryMethod, String deliveryMethodLocalized,
		String supplierProjectText, String customerNumber
	) {
		
		// Fields from the purchase order are mixed with values passed in by the caller. Those
		// caller values fill BaksystemIdOrdre, BaksystemIdLager, LevMelding, Opprinelse,
		// Referanse, the two transport codes, CustomerNumber and GrossistProsjektTekst.
		final Map <String, Object> purchaseOrderMap = new LinkedHashMap <String, Object> ();
		purchaseOrderMap.put ("IdBestilling", purchaseOrder.getIdBestilling ());
		purchaseOrderMap.put ("Navn", purchaseOrder.getNavn ());
		purchaseOrderMap.put ("IdOrdre", purchaseOrder.getIdOrdre ());
		purchaseOrderMap.put ("BaksystemIdOrdre", orderNumber);
		purchaseOrderMap.put ("BaksystemIdLager", storeNumber);
		purchaseOrderMap.put ("Saksbehandler", purchaseOrder.getSaksbehandler ());
		purchaseOrderMap.put ("Sendt", purchaseOrder.getSendt ().getCode ());
		purchaseOrderMap.put ("SendeMetode", purchaseOrder.getSendeMetode ());
		purchaseOrderMap.put ("AlleMottatt", purchaseOrder.getAlleMottatt ().getCode ());

		// Dates are formatted by DateUTL without a time shift. A null date becomes "" rather than
		// being left out.
		purchaseOrderMap.put ("BestiltDato", purchaseOrder.getBestilltDato () != null ? DateUTL.getXsltDateTimeStringWithoutTimeShift (purchaseOrder.getBestilltDato ()) : "");
		purchaseOrderMap.put ("FraBehovMedOrdre", purchaseOrder.getFraBehovMedOrdre ());
		purchaseOrderMap.put ("LevGrossist", purchaseOrder.getLevGrossist ());
		purchaseOrderMap.put ("LevNavn", purchaseOrder.getLevNavn ());
		purchaseOrderMap.put ("LevAdr1", purchaseOrder.getLevAdr1 ());
		purchaseOrderMap.put ("LevAdr2", purchaseOrder.getLevAdr2 ());
		purchaseOrderMap.put ("LevPostNr", purchaseOrder.getLevPostNr ());
		purchaseOrderMap.put ("LevPostSted", purchaseOrder.getLevPostSted ());
		purchaseOrderMap.put ("LevMerkes", purchaseOrder.getLevMerkes ());
		purchaseOrderMap.put ("LevMelding", messageToCarrier);	
		
		purchaseOrderMap.put ("LevDato", purchaseOrder.getLevDato () != null ? DateUTL.getXsltDateTimeStringWithoutTimeShift (purchaseOrder.getLevDato ()) : "");
		// The sending method is written as the raw Integer and may be null.
		purchaseOrderMap.put ("Opprinelse", sendingMethod);
		purchaseOrderMap.put ("Referanse", reference);

		purchaseOrderMap.put ("UnikID", purchaseOrder.getUnikID ());

		purchaseOrderMap.put ("PakkseddelMottatt", purchaseOrder.isPakkseddelMottatt ());
		purchaseOrderMap.put ("TransportMelding", purchaseOrder.getTransportMelding ());
		purchaseOrderMap.put ("TransportCode", deliveryMethod);
		purchaseOrderMap.put ("TransportCodeLocalized", deliveryMethodLocalized);
		
		// This value was resolved in getSendOrderEntry: the project text or the FTP customer
		// number, or "" when there is no FTP record.
		purchaseOrderMap.put ("CustomerNumber", customerNumber);
		purchaseOrderMap.put ("GrossistProsjektTekst", supplierProjectText);
		purchaseOrderMap.put ("KB1", purchaseOrder.getKB1 ());
		purchaseOrderMap.put ("KB2", purchaseOrder.getKB2 ());
		purchaseOrderMap.put ("Fase", purchaseOrder.getFase ());
		
		return purchaseOrderMap;
	}
	
	// Supplier project
	
	private static Map <String, Object> getSupplierProjectMap (GrossistProsjektVO supplierProject) {
		
		// This is a straight copy of the project's fields. It is written only when a project
		// object is set, not when only the project text is given.
		final Map <String, Object> supplierProjectMap = new LinkedHashMap <String, Object> ();
		supplierProjectMap.put ("IdGrossistProsjekt", supplierProject.getIdGrossistProsjekt ());
		supplierProjectMap.put ("FR_Grossist", supplierProject.getFrGrossist ());
		supplierProjectMap.put ("IdBaksystem", supplierProject.getIdBaksystem ());
		supplierProjectMap.put ("Navn", supplierProject.getNavn ());
		supplierProjectMap.put ("Hovedavtale", supplierProject.isHovedavtale());
		supplierProjectMap.put ("KundeNr", supplierProject.getKundeNr ());
		supplierProjectMap.put ("Adresse1", supplierProject.getAdresse1 ());
		supplierProjectMap.put ("Gatenummer", supplierProject.getGatenummer ());
		supplierProjectMap.put ("Adresse2", supplierProject.getAdresse2 ());
		supplierProjectMap.put ("PostNummer", supplierProject.getPostnummer ());
		supplierProjectMap.put ("PostSted", supplierProject.getPostSted ());

		return supplierProjectMap;
	}
	
	// Supplier stock

	private static Map <String, Object> getSupplierStockMap (GrossistLagerVO supplierStock) {
		
		// This is a straight copy of the stock location's fields, written under the order node.
		final Map <String, Object> supplierStockMap = new LinkedHashMap <String, Object> ();
		supplierStockMap.put ("IdGrossistLager", supplierStock.getIdGrossistLager ());
		supplierStockMap.put ("FR_Grossist", supplierStock.getFrGrossist ());
		supplierStockMap.put ("IdBaksystem", supplierStock.getIdBaksystem ());
		supplierStockMap.put ("IdFraGrossist", supplierStock.getIdFraGrossist ());
		supplierStockMap.put ("Navn", supplierStock.getNavn ());
		supplierStockMap.put ("LagerType", supplierStock.getLagerType ());
		supplierStockMap.put ("Adresse1", supplierStock.getAdresse1 ());
		supplierStockMap.put ("Gatenummer", supplierStock.getGatenummer ());
		supplierStockMap.put ("Adresse2", supplierStock.getAdresse2 ());
		supplierStockMap.put ("PostNummer", supplierStock.getPostNummer ());
		supplierStockMap.put ("PostSted", supplierStock.getPostSted ());
		supplierStockMap.put ("KundeNr", supplierStock.getKundeNr ());		
		
		return supplierStockMap;
	}

	// Purchase Order line
	
	private static Map <String, Object> getPurchaseOrderItemMap (BestillingVareVO purchaseOrderItem, boolean useItemNumber2) {
		
		final Map <String, Object> purchaseOrderItemMap = new LinkedHashMap <String, Object> ();

		purchaseOrderItemMap.put ("IdBestilling", purchaseOrderItem.getIdBestilling ());
		// For example, with the flag true and VareNummer2 "A2", VareNummer becomes "A2". If
		// VareNummer2 is blank or the flag is false, the item's own VareNummer is used.
		purchaseOrderItemMap.put ("VareNummer", useItemNumber2 && !StringUTL.isBlank (purchaseOrderItem.getVareNummer2 ()) ? purchaseOrderItem.getVareNummer2 () : purchaseOrderItem.getVareNummer ());
		purchaseOrderItemMap.put ("FR_Grossist", purchaseOrderItem.getFrGrossist ());
		purchaseOrderItemMap.put ("Beskrivelse", purchaseOrderItem.getBeskrivelse ());
		purchaseOrderItemMap.put ("Enhet", purchaseOrderItem.getEnhet ());
		// Enhet2 is derived from the unit through MaterialUTL.formatUnitForPurchase, while Enhet
		// keeps the raw unit.
		purchaseOrderItemMap.put ("Enhet2", MaterialUTL.formatUnitForPurchase (purchaseOrderItem.getEnhet ()));
		purchaseOrderItemMap.put ("Pris", purchaseOrderItem.getPris ());
		purchaseOrderItemMap.put ("MVASats", purchaseOrderItem.getMvaSats ());
		purchaseOrderItemMap.put ("Antall", purchaseOrderItem.getAntall ());
		purchaseOrderItemMap.put ("Mottatt", purchaseOrderItem.getMottatt ());
		purchaseOrderItemMap.put ("Antallbruk", purchaseOrderItem.getAntallBruk ());
		purchaseOrderItemMap.put ("Lagersted", purchaseOrderItem.getLagersted ());
		purchaseOrderItemMap.put ("RestAntall", purchaseOrderItem.getRestAntall ());
		purchaseOrderItemMap.put ("BestillingsEnhet", purchaseOrderItem.getBestillingsEnhet ());
		// The second item number is always sent in its own field, whether or not it replaced
		// VareNummer above.
		purchaseOrderItemMap.put ("VareNummer2", purchaseOrderItem.getVareNummer2 ());
		purchaseOrderItemMap.put ("VareGruppe", purchaseOrderItem.getVareGruppe ());
		purchaseOrderItemMap.put ("KostPris", purchaseOrderItem.getKostPris ());

		purchaseOrderItemMap.put ("URL", purchaseOrderItem.getUrl ());
		
		purchaseOrderItemMap.put ("LinjeNummer", purchaseOrderItem.getLinjeNummer ());
		purchaseOrderItemMap.put ("AntallPakkseddel", purchaseOrderItem.getAntallPakkseddel ());
		purchaseOrderItemMap.put ("OriginalVareNummer", purchaseOrderItem.getOriginalVareNummer ());
		
		return purchaseOrderItemMap;
	}

}
