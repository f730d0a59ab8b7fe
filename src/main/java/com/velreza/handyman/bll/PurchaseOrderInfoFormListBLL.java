/*
 * Builds a read-only form screen that shows one purchase order. getFormScreenModel loads the
 * PurchaseOrderInfoVO by the control model's primary id and passes it to disassemble. disassemble
 * also fetches the linked order from the order cache by the secondary id and, when the purchase
 * order names both a supplier project and a supplier, looks up that project for the agreement row.
 * Every field it creates is disabled. Most rows are hidden with GONE while the send status equals
 * the NOT_SENT code, and rows are registered into group 0 (order information) or group 1
 * (delivery).
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.PurchaseOrderInfoPVL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.vo.GrossistProsjektVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.PurchaseOrderInfoVO;
import com.velreza.handyman.vo.interfaces.IVO;

public class PurchaseOrderInfoFormListBLL extends AFormListBLL {

	/**
	 * Created once in the constructor and used for two lookups: loading the purchase order and
	 * finding the supplier project.
	 */
	private PurchaseOrderInfoPVL purchaseOrderInfoPVL;
	
	public PurchaseOrderInfoFormListBLL() {
		purchaseOrderInfoPVL = new PurchaseOrderInfoPVL();
	}
	
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		PurchaseOrderInfoVO vo = purchaseOrderInfoPVL.getPurchaseOrderInfo(controlModel.getPrimaryId());
		return disassemble(vo, controlModel);
	}
	
	@Override
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
		return false;
	}

	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		
	}
	
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		/* The given vo is expected to be a PurchaseOrderInfoVO;
		 * any other class fails on the cast. */
		PurchaseOrderInfoVO po = (PurchaseOrderInfoVO)vo;
		
		long orderId = controlModel.getSecondaryId();
		// The order is dereferenced only when idOrdre is neither -999888 nor 0, so the other two
		// cases never read it.
		OrdreVO order = _orderCacheBLL.getOrder(orderId);
		
		// Stays empty unless the supplier project lookup returns a project, and an empty value
		// hides the agreement row further down.
		String projectLabel = "";
		if(!StringUTL.isBlank(po.getGrossistProsjekt()) && !StringUTL.isBlank(po.getLevGrossist())) {
			GrossistProsjektVO supplierProject = purchaseOrderInfoPVL.getSupplierProject(po.getGrossistProsjekt(), po.getLevGrossist());
			if(supplierProject != null)
				projectLabel = format(supplierProject);
		}

        FormScreenModel root = new FormScreenModel(R.layout.form_purchase_order_info);
        initNavigationBar(root);
        
        // Purchase order information
        LabelFieldModel infoName = new LabelFieldModel(); 
        	// For example, id 12 with name Pipes gives "12 - Pipes", and a blank name gives just
        	// "12".
        	infoName.setLabel(new Label(StringUTL.isBlank(po.getNavn()) ?
        			po.getUnikID() : po.getUnikID() + " - " + po.getNavn()));
        	infoName.setEnabled(false);
        	root.addField(R.id.information, infoName);
        ButtonFieldModel infoOrdered = new ButtonFieldModel();
        	infoOrdered.setEnabled(false);
	        	// There are three cases on idOrdre: the value -999888 gets a chevron and the
	        	// external label, 0 gets the link-order header, and any other id shows the cached
	        	// order's number and customer.
	        	if(po.getIdOrdre() == -999888L) {
	        		infoOrdered.setIcon(new Icon(R.drawable.chevron_right));
	        		infoOrdered.setLabel(new Label(R.string.TXT_orderArticleListLabelExternal));
	        	} else if(po.getIdOrdre() == 0) {
	            	infoOrdered.setIcon(new Icon(R.drawable.order_generic));
	            	infoOrdered.setLabel(new Label(R.string.TXT_linkOrderHeader));
	        	} else {
	            	infoOrdered.setIcon(new Icon(R.drawable.order_unlocked));
	            	infoOrdered.setLabel(getOrderPickerButtonLabel(order.getKundeNavn(), StringUTL.getOrderNumber(order.getIdOrdre(), order.getOrdrenummer())));
	        	}
	        	root.addField(R.id.ordered, infoOrdered);
        EditDateTimeFieldModel infoDate = new EditDateTimeFieldModel();
        	infoDate.setMode(DateTimeMode.DATETIME);
        	infoDate.setEnabled(false);
        	infoDate.setValue(po.getBestilltDato());
        	// Only the SENT code gets the plain date label; every other status, including
        	// NOT_SENT, is labelled as a requested date.
        	if(po.getSendt()==SendStatusUTL.SENT.getCode())
        		infoDate.setLabel(new Label(R.string.TXT_date));
        	else
        		infoDate.setLabel(new Label(R.string.TXT_requestedDate));
            root.addField(R.id.date, infoDate);
    	ButtonFieldModel infoSendingMethod = new ButtonFieldModel();
    		infoSendingMethod.setEnabled(false);
    		// A sending method with no case here leaves the button without an icon or label, but
    		// the button is still added.
    		switch(po.getSendeMetode()) {
			case eKontor:
	        	infoSendingMethod.setIcon(new Icon(R.drawable.note));
				infoSendingMethod.setLabel(new Label(R.string.TXT_supplierSendingMethodLocal));
				break;
			case eUtskriftM:
	        	infoSendingMethod.setIcon(new Icon(R.drawable.print));
				// The supplier value is passed as a format argument into the string resource.
				infoSendingMethod.setLabel(new Label(getString(R.string.TXT_supplierSendingMethodPrint, po.getLevGrossist())));
				break;
			case eKontorEmail:
				infoSendingMethod.setIcon(new Icon(R.drawable.email));
				infoSendingMethod.setLabel(new Label(getString(R.string.TXT_supplierSendingMethodEmail, po.getLevGrossist())));
				break;
			case eKontorFTP:
				infoSendingMethod.setIcon(new Icon(R.drawable.cloud_add));
				infoSendingMethod.setLabel(new Label(getString(R.string.TXT_supplierSendingMethodFTP, po.getLevGrossist())));
				break;
			// This case shows the supplier value alone as the label, with no string resource
			// around it.
			case e4444:
				infoSendingMethod.setIcon(new Icon(R.drawable.cloud_add));
				infoSendingMethod.setLabel(new Label(po.getLevGrossist()));
				break;
			}
        	root.addField(R.id.sendingMethod, infoSendingMethod);
        ButtonFieldModel infoAgreement = new ButtonFieldModel();
			infoAgreement.setEnabled(false);
			infoAgreement.setLabel(new Label(R.string.TXT_agreement));
			infoAgreement.setDescription(new Label(projectLabel));
			// The row is hidden when the order is not sent or when no project label was found.
			infoAgreement.setVisibility(po.getSendt() == SendStatusUTL.NOT_SENT.getCode() || StringUTL.isBlank(projectLabel) ?
				EVisibility.GONE : EVisibility.VISIBLE);
        	root.addField(R.id.agreement, infoAgreement);
    	ButtonFieldModel infoDeliveryStatus = new ButtonFieldModel();
    		infoDeliveryStatus.setEnabled(false);
    		// Only eMottatt reads as all delivered, so any other value that stays visible reads as
    		// not all delivered.
    		if(po.getAlleMottatt() == EMottattInfo.eMottatt)
    			infoDeliveryStatus.setLabel(new Label(R.string.TXT_allArticlesDelivered));
    		else
    			infoDeliveryStatus.setLabel(new Label(R.string.TXT_notAllArticlesDelivered));
        	// The row is visible only when the order has been sent and the received state is not
        	// eIkkeMottatt.
        	infoDeliveryStatus.setVisibility(po.getAlleMottatt() == EMottattInfo.eIkkeMottatt || po.getSendt() == SendStatusUTL.NOT_SENT.getCode() ?
        		EVisibility.GONE : EVisibility.VISIBLE);
        	root.addField(R.id.deliveryStatus, infoDeliveryStatus);
        // Registers the six information rows in group 0, in the same order they were built.
        root.addToGroup(0, R.id.information);
        root.addToGroup(0, R.id.ordered);
        root.addToGroup(0, R.id.date);
        root.addToGroup(0, R.id.sendingMethod);
        root.addToGroup(0, R.id.agreement);
        root.addToGroup(0, R.id.deliveryStatus);
        
        // Delivery information
        LabelFieldModel deliveryInformation = new LabelFieldModel();
        	deliveryInformation.setEnabled(false);
        	deliveryInformation.setVisibility(po.getSendt() == SendStatusUTL.NOT_SENT.getCode() ?
    			EVisibility.GONE : EVisibility.VISIBLE);
        	root.addField(R.id.deliveryInformation, deliveryInformation);
    	ButtonFieldModel deliveryRecipient = new ButtonFieldModel();
        	deliveryRecipient.setEnabled(false);
        	deliveryRecipient.setLabel(new Label(R.string.TXT_buyerName));
        	deliveryRecipient.setDescription(new Label(po.getLevNavn()));
        	// The row is shown only after sending and only when a recipient name is present.
        	deliveryRecipient.setVisibility(((po.getSendt() != SendStatusUTL.NOT_SENT.getCode()) && !StringUTL.isBlank(po.getLevNavn())) ?
        		EVisibility.VISIBLE : EVisibility.GONE);
        	root.addField(R.id.deliveryRecipient, deliveryRecipient);
    	LabelFieldModel deliveryAddress = new LabelFieldModel();
        	deliveryAddress.setEnabled(false);
        	deliveryAddress.setLabel(new Label(
        		StringUTL.formatAddress("", po.getLevAdr1(), "", po.getLevAdr2(), "", po.getLevPostNr(), po.getLevPostSted(), "", false, false, true, true)));
        	deliveryAddress.setVisibility(po.getSendt() == SendStatusUTL.NOT_SENT.getCode() ?
        		EVisibility.GONE : EVisibility.VISIBLE);
        	root.addField(R.id.deliveryAddress, deliveryAddress);
    	ButtonFieldModel deliveryLabel = new ButtonFieldModel();
        	deliveryLabel.setEnabled(false);
        	// The text is the PO heading, a newline, then the marking text, and the row is shown
        	// only when sent and the marking is not blank.
        	deliveryLabel.setLabel(new Label(getString(R.string.TXT_orderFormPO) + "\n" + po.getLevMerkes()));
        	deliveryLabel.setVisibility(((po.getSendt() != SendStatusUTL.NOT_SENT.getCode()) && !StringUTL.isBlank(po.getLevMerkes())) ?
        		EVisibility.VISIBLE : EVisibility.GONE);
        	root.addField(R.id.deliveryLabel, deliveryLabel);
    	EditDateTimeFieldModel deliveryDate = new EditDateTimeFieldModel();
        	deliveryDate.setEnabled(false);
        	deliveryDate.setMode(DateTimeMode.DATE);
        	deliveryDate.setValue(po.getLevDato());
        	deliveryDate.setVisibility(po.getSendt() == SendStatusUTL.NOT_SENT.getCode() ?
        		EVisibility.GONE : EVisibility.VISIBLE);
        	root.addField(R.id.deliveryDate, deliveryDate);
        // The four delivery detail rows form group 1.
        root.addToGroup(1, R.id.deliveryRecipient);
        root.addToGroup(1, R.id.deliveryAddress);
        root.addToGroup(1, R.id.deliveryLabel);
        root.addToGroup(1, R.id.deliveryDate);
        
        return root;
	}
	
	/**
	 * Reuses the screen's navigation bar model if one exists, otherwise creates and attaches one,
	 * then sets the title and back-button text and flags the model as changed.
	 */
	private void initNavigationBar(FormScreenModel formScreenModel) {
        NavigationBarModel navigationBarModel;
        if(formScreenModel.getNavigationBarModel() == null) {
	        navigationBarModel = new NavigationBarModel();
	        formScreenModel.setNavigationBarModel(navigationBarModel);
        }
        else
	        navigationBarModel = formScreenModel.getNavigationBarModel();
        navigationBarModel.setTitle(getString(R.string.TXT_purchaseOrderInformation));
        navigationBarModel.setLeftButtonText(getString(R.string.TXT_goBack));
        navigationBarModel.setChanged(true);
	}
	
	/**
	 * For example, order number 1001 with customer Acme gives "1001 - Acme", and a blank customer
	 * name gives "1001".
	 */
	private Label getOrderPickerButtonLabel(String kundeNavn, String displayOrderNumber) {
		StringBuilder sb = new StringBuilder();
		sb.append(displayOrderNumber);
		if(!StringUTL.isBlank(kundeNavn))
			sb.append(" - ").append(kundeNavn);
		return new Label(sb.toString());
	}
	
	/**
	 * For example, supplier id 77 with name Main gives "77 - Main".
	 */
	private String format(GrossistProsjektVO project) {
		return project.getIdFraGrossist() + " - " + project.getNavn();
	}
	
}
