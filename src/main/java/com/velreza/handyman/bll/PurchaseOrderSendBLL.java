/*
 * Builds and drives a two-step form for sending a stored purchase order, then sends it and records
 * the result. getFormScreenModel loads the BestillingVO, and disassemble builds step one, step two
 * and one delivery address subscreen shared by both. validate reacts to each field change: it
 * shows or hides fields, refills pickers and copies an address from the chosen source into the
 * address fields. save reads the form back into the VO through assemble and produces the outgoing
 * document: HTML for phone or email, or raw or XSLT-converted XML for a web service or an FTP
 * upload. It then writes sync header and line records and, when the supplier FTP asks for it,
 * books the lines as delivered. State between calls lives in the FormControlModel: the secondary
 * id holds the chosen supplier FTP id, the third id the order id, and named parameters hold the
 * supplier project id, the supplier store id and two flags; last used choices are kept through
 * AppConfigUTL.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.PurchaseOrderHandymanPVL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.GroupingsImpl;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ButtonModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.LanguageUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringInputStream;
import com.velreza.handyman.utl.StringOutputStream;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.building.HandymanXmlBuilder;
import com.velreza.handyman.utl.building.HandymanXmlParameters;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EFileFormatUTL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.EStoreSettingsUTL;
import com.velreza.handyman.utl.enums.SendStatusUTL;
import com.velreza.handyman.utl.progress.ProgressFileInputStream;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.GrossistLagerVO;
import com.velreza.handyman.vo.GrossistProsjektVO;
import com.velreza.handyman.vo.MottakVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.StoreVO;
import com.velreza.handyman.vo.SyncBestillingVO;
import com.velreza.handyman.vo.TerminologyVO;
import com.velreza.handyman.vo.WholesalerVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.transform.Source;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerConfigurationException;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.TransformerFactoryConfigurationError;
import javax.xml.transform.stream.StreamResult;
import javax.xml.transform.stream.StreamSource;

/**
 * This is a BLL class for sending purchase order
 * data to supplier.
 */
public class PurchaseOrderSendBLL extends AMaterialBLL {

    /**
     * Ids double as option ids of the address radio group built by getAddressOptions and compared
     * in updateOption, getDefaultOptionId and updateAddressFields, so changing a number changes
     * which option those methods match.
     */
    enum AddressOption {
        PROJECT_AGREEMENT(1),
        ORDER_WORKPLACE(2),
        SUPPLIER_STORE(3),
        LAST_USED_ADDRESS(4),
        FAVOURITE(5),
        OTHER(6);

        private long id;

        AddressOption(int id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * Ids are the item ids of the delivery method picker built by getDeliveryMethods. The value
     * string is what generateHandymanXml passes into the XML parameters as the delivery method.
     */
    enum DeliveryMethod {
        SEND(1, "Send"),
        FETCH(2, "Fetch"),
        COURIER(3, "Courier");

        private long id;
        private String value;

        DeliveryMethod(int id, String value) {
            this.id = id;
            this.value = value;
        }

        public long getId() {
            return id;
        }

        public String getValue() {
            return value;
        }

        /**
         * Maps a picker item id back to a constant by number: 1, 2 and 3 give SEND, FETCH and
         * COURIER, and any other id returns null.
         */
        public static DeliveryMethod valueOf(long id) {
            DeliveryMethod method = null;
            switch ((int) id) {
                case 1:
                    method = SEND;
                    break;
                case 2:
                    method = FETCH;
                    break;
                case 3:
                    method = COURIER;
                    break;
            }
            return method;
        }
    }

    /**
     * Ids are the item ids of the sending method picker from getSendingMethods and the int that
     * generateHandymanXml passes as sending method. assemble stores different codes in
     * SendeMetode: EMAIL becomes 2, ONLINE 3 and anything else 1.
     */
    public enum SendingMethod {
        ONLINE(3),
        PHONE(5),
        EMAIL(7);

        private long id;

        SendingMethod(int id) {
            this.id = id;
        }

        public long getId() {
            return id;
        }
    }

    /**
     * Derived from the order id by getPurchaseOrderDestination. It picks the step one header, the
     * reference prefix in getReference and whether the order workplace address is offered.
     */
    enum PurchaseOrderDestination {
        DEPARTMENT_STORE,
        STORE,
        ORDER
    }

    /**
     * Optional listener. While it is null, updateProgress and the progress calls in
     * sendDataToSupplier do nothing, and copyFileToFtp passes it on to ProgressFileInputStream to
     * report upload progress.
     */
    private ProgressMonitor progressMonitor;

    public void setProgressMonitor(ProgressMonitor progressMonitor) {
        this.progressMonitor = progressMonitor;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The order id goes into the third id before disassemble. The update methods run while the
        // steps are built, such as getAddressOptions and getReference, read the destination from
        // the control model, not from the VO.
        long purchaseOrderId = controlModel.getPrimaryId();
        BestillingVO purchaseOrderVO = purchaseOrderPvl.getPurchaseOrder(purchaseOrderId);
        controlModel.setThirdId(purchaseOrderVO.getIdOrdre());
        return disassemble(purchaseOrderVO, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel)
            throws HandymanException {
        // Prepare data to save
        updateProgress(5);
        // assemble reloads the purchase order from purchaseOrderPvl and overwrites its send,
        // delivery and address fields from the form; the result stays in memory until
        // updatePurchaseOrder below.
        BestillingVO purchaseOrderVO = (BestillingVO) assemble(screenModel, controlModel);
        // Saves the address, label marking and picker choices through AppConfigUTL before anything
        // is sent, so they are kept as last used values even if sending throws later.
        updateLastUsedValues(screenModel);
        updateProgress(10);
        // The secondary id is the supplier FTP id picked in the send-to picker, and 0 for the send
        // yourself item. When the cache finds no FTP, supplierVO is left null too.
        GrossistFtpVO supplierFtpVO = _supplierFtpCacheBLL.getSupplierFtpFromId(controlModel.getSecondaryId());
        updateProgress(15);
        WholesalerVO supplierVO = (supplierFtpVO != null) ? purchaseOrderPvl.getSupplier(supplierFtpVO.getFrGrossist()) : null;
        updateProgress(20);
        // A project or store id of 0 means none is chosen, so no lookup is made and null is passed
        // on to the document builders.
        long supplierProjectId = getSupplierProjectId(controlModel);
        GrossistProsjektVO supplierProjectVO = (supplierProjectId != 0) ? purchaseOrderPvl.getSupplierProject(supplierProjectId) : null;
        updateProgress(25);
        long supplierStoreId = getSupplierStoreId(controlModel);
        GrossistLagerVO supplierStoreVO = (supplierStoreId != 0) ? purchaseOrderPvl.getSupplierStore(supplierStoreId) : null;
        updateProgress(30);
        // This list of lines is changed in place later in save (LinjeNummer, FrGrossist and, on
        // automatic update, RestAntall and Mottatt) and written back at the end.
        List<BestillingVareVO> purchaseOrderItems = purchaseOrderPvl.getBestillingVares(purchaseOrderVO.getIdBestilling());
        updateProgress(35);

        // Send data to supplier
        sendDataToSupplier(purchaseOrderVO, supplierFtpVO, supplierVO, supplierProjectVO, supplierStoreVO, purchaseOrderItems, screenModel, controlModel);
        // Persists the header with the send status from assemble before the sync records are
        // built. It is written again at the end, after AlleMottatt may have changed below.
        updatePurchaseOrder(purchaseOrderVO);

        // Both flags must be set. When only the after-send flag is set, assemble has already
        // marked the order SENT_WITH_AUTO_UPDATE, and the lines are not booked here.
        boolean automaticUpdate = (supplierFtpVO != null
                && supplierFtpVO.isAutomaticUpdateAfterSend()
                && supplierFtpVO.isAutomaticUpdateUpdateLocal());

        // Create preliminary sync records before updating purchase order
        SyncBestillingVO syncBestillingVO = insertSyncBestilling(purchaseOrderVO, supplierFtpVO);
        // Copies each line with a non-zero Antall into a new sync line numbered from 1 and stamps
        // the same LinjeNummer on the original. With automaticUpdate, the originals also get
        // RestAntall set to Antall and Mottatt set to 1.
        List<BestillingVareVO> syncBestillingVareVOList = createSyncBestillingVares(syncBestillingVO, purchaseOrderItems, automaticUpdate);

        // Update purchase order
        if (automaticUpdate) {
            // Making sure the purchase order item amounts have been updated before updating the purchase order
            purchaseOrderVO.setAlleMottatt(EMottattInfo.eMottatt);
            // Raises the sent-and-finished flag in the control model, the same flag that
            // finishPurchaseOrder sets, so the caller can read it through
            // getPurchaseOrderSentAndFinishedFlag.
            setPurchaseOrderSentAndFinishedFlag(controlModel, true);

            // Re-reads the lines from purchaseOrderPvl. updateAfterSend turns this freshly read
            // list, not the in-memory one, into sync receipt lines.
            List<BestillingVareVO> purchaseOrderItemsAfterUpdate = purchaseOrderPvl.getBestillingVares(purchaseOrderVO.getIdBestilling());

            // Make sure we put the updated order lines into sync
            updateAfterSend(syncBestillingVO, syncBestillingVareVOList, purchaseOrderVO, purchaseOrderItemsAfterUpdate);
        }

        // Runs after updateAfterSend, so an exception thrown there leaves no sync lines inserted.
        // A count that differs from the list size throws SYNC_BESTILLING_VARES_SAVE_ERROR.
        insertSyncBestillingVares(syncBestillingVareVOList);

        // Finalize purchase order removing line records that has been removed in execution of workflow
        finalizePurchaseOrder(purchaseOrderItems, supplierFtpVO);

        // Finilize purchase order
        purchaseOrderPvl.updatePurchaseOrder(purchaseOrderVO);
        // The header has just been written with its final AlleMottatt. The lines follow, carrying
        // the LinjeNummer, FrGrossist and, on automatic update, RestAntall and Mottatt set earlier
        // in save.
        purchaseOrderPvl.updateBestillingVares(purchaseOrderItems);
    }

    /**
     * Reports the same pair of resource strings with the given percentage out of 100. save uses 5
     * to 35, and the document builders report 90 once the text is ready.
     */
    private void updateProgress(int percentage) {
        if(progressMonitor != null) {
            progressMonitor.onProgressChanged(getString(2131165523), 
                    getString(2131165855), percentage, 100);
        }
    }

    /**
     * First asks the store to delete its unused line records. Then, when a supplier FTP is known,
     * copies its FrGrossist onto every line in the list. save writes the lines afterwards.
     */
    private void finalizePurchaseOrder(List<BestillingVareVO> purchaseOrderItems,
            GrossistFtpVO supplierFtpVO) {
        // Let PVL remove record lines
        purchaseOrderPvl.deleteUnusedBestillingVares();
        // Update all the lines with supplier internal number after set it on header
        if (supplierFtpVO != null) {
            for (BestillingVareVO purchaseOrderItem: purchaseOrderItems) {
                purchaseOrderItem.setFrGrossist(supplierFtpVO.getFrGrossist());
            }
        }
    }

    /**
     * The flag is read with isBitSet from the LagerInnstillinger word of the cached settings,
     * using the code of PURCHASE_ORDER_CHECKED_BY_OIC.
     */
    public boolean needRemoveRecords() {
        // Purchase orders must be removed from the app if they are wholesaler checked.
        SettingsVO store = _settingsCacheBLL.getSettings();
        return isBitSet(store.getLagerInnstillinger(),
                EStoreSettingsUTL.PURCHASE_ORDER_CHECKED_BY_OIC.getCode());
    }

    /**
     * Either deletes the order with the primary id or, when removeRecord is false, reloads it,
     * marks it SENT_AND_FINISHED, raises the control flag and stores it.
     */
    public void finishPurchaseOrder(FormControlModel controlModel, boolean removeRecord) {
        if (removeRecord) {
            purchaseOrderPvl.deletePurchaseOrder(controlModel.getPrimaryId());
        } else {
            BestillingVO purchaseOrderVO = purchaseOrderPvl.getPurchaseOrder(controlModel.getPrimaryId());
            purchaseOrderVO.setSendt(SendStatusUTL.SENT_AND_FINISHED);
            setPurchaseOrderSentAndFinishedFlag(controlModel, true);
            purchaseOrderPvl.updatePurchaseOrder(purchaseOrderVO);
        }
    }

    /**
     * Books the delivered lines in three stages. It builds MottakVO deliveries from the sync
     * lines, adds them to the store list or to the order, and then writes a sync receipt header
     * plus receipt lines built from purchaseOrderItems.
     */
    private void updateAfterSend(SyncBestillingVO preliminarySyncBestillingVO,
            List<BestillingVareVO> preliminarySyncBestillingVareVOList,
            BestillingVO purchaseOrderVO,
            List<BestillingVareVO> purchaseOrderItems)
            throws HandymanException {

        // Add line items received to deliveries and order use
        List<MottakVO> deliveries = new ArrayList<MottakVO>();

        // The sync lines already exclude rows with Antall 0. Lines with a blank VareNummer are
        // also left out of the deliveries.
        for (BestillingVareVO purchaseOrderItem : preliminarySyncBestillingVareVOList) {
            if (!StringUTL.isBlank(purchaseOrderItem.getVareNummer())) {
                deliveries.add(getMaterial(purchaseOrderItem));
            }
        }

        // Order ids 0 and -999888 are the store and department store destinations, as in
        // getPurchaseOrderDestination, and both go to updateStoreList.
        if (preliminarySyncBestillingVO.getIdOrdre() == 0 || preliminarySyncBestillingVO.getIdOrdre() == -999888) {
            // Purchase order to store or department store
            if (!deliveries.isEmpty()) {
                updateStoreList(deliveries);
            }
        } else {
            // Purchase order to order
            if (!deliveries.isEmpty()) {
                // The order's StdKB1, StdKB2 and StdFase are read from the cached order and passed
                // on with the material.
                long orderId = preliminarySyncBestillingVO.getIdOrdre();
                OrdreVO orderVO = _orderCacheBLL.getOrder(orderId);
                String stdKB1 = orderVO.getStdKB1();
                String stdKB2 = orderVO.getStdKB2();
                String stdFase = orderVO.getStdFase();
                SettingsVO storeSettings = _settingsCacheBLL.getSettings();
                // With USE_PREFERRED_SUPPLIER set in the store settings, the preferred supplier
                // from the settings replaces the FrGrossist of the sync header, which is 0 when no
                // supplier FTP was known.
                long supplierId = isBitSet(storeSettings.getLagerInnstillinger(), EStoreSettingsUTL.USE_PREFERRED_SUPPLIER.getCode()) ? storeSettings.getForetrukketGrossist() : preliminarySyncBestillingVO.getFrGrossist();
                String reference = preliminarySyncBestillingVO.getReferanse();
                addMaterialToOrder(deliveries, orderId, supplierId, stdKB1, stdKB2, stdFase, reference, 0L);
            }
        }

        //Sync data
        SyncBestillingVO preliminarySyncMottakVO = insertSyncMottak(purchaseOrderVO);
        // The receipt header's IdBestilling is handed to convertBestillingVaresToSyncMottakVares
        // together with the lines before they are inserted. A count mismatch on insert throws
        // SYNC_MOTTAK_VARES_SAVE_ERROR.
        convertBestillingVaresToSyncMottakVares(purchaseOrderItems, preliminarySyncMottakVO.getIdBestilling());
        insertSyncMottakVares(purchaseOrderItems);
    }

    /**
     * Copies VareNummer, Beskrivelse, Antall, Pris and Kostpris from a line into a new MottakVO;
     * all other fields keep their defaults.
     */
    private MottakVO getMaterial(BestillingVareVO purchaseOrderItem) {
        MottakVO completeDelivery = new MottakVO();
        completeDelivery.setVareNummer(purchaseOrderItem.getVareNummer());
        completeDelivery.setBeskrivelse(purchaseOrderItem.getBeskrivelse());
        completeDelivery.setAntall(purchaseOrderItem.getAntall());
        completeDelivery.setPris(purchaseOrderItem.getPris());
        completeDelivery.setKostpris(purchaseOrderItem.getKostPris());
        return completeDelivery;
    }

    /**
     * Used for phone and email sending. It builds the XML with the label map (addLabels true,
     * addDate false, so no CurrentDate), converts it with the XSLT resource decoding as UTF-8, and
     * saves it as the temp file purchase_order.html.
     */
    private void createHtmlDocument(BestillingVO purchaseOrderVO,
            GrossistFtpVO supplierFtpVO,
            WholesalerVO supplierVO,
            GrossistProsjektVO supplierProjectVO,
            GrossistLagerVO supplierStoreVO,
            List<BestillingVareVO> purchaseOrderItems,
            FormScreenModel screenModel)
            throws HandymanException {
        String xml = generateHandymanXml(purchaseOrderVO, supplierFtpVO,
                supplierVO, supplierProjectVO, supplierStoreVO, purchaseOrderItems,
                screenModel, true, false);
        String result = convert(xml, 2131099664, "UTF-8");
        updateProgress(90);
        // Save result to file (HTML)
        try {
            // String.getBytes without an argument encodes with the platform default charset. Any
            // IOException becomes HTML_FILE_SAVING_EXCEPTION.
            FileUTL.writeToFile(result.getBytes(), FileUTL.createTempFile("purchase_order.html"), false);
        } catch (IOException e) {
            throw new HandymanException(HandymanExceptionTypeUTL.HTML_FILE_SAVING_EXCEPTION);
        }
    }

    /**
     * Used for FTP upload. The request text is encoded as ISO-8859-1 into the temp file
     * purchase_order.tmp, and that File is returned for copyFileToFtp.
     */
    private File createFile(BestillingVO purchaseOrderVO,
            GrossistFtpVO supplierFtpVO,
            WholesalerVO supplierVO,
            GrossistProsjektVO supplierProjectVO,
            GrossistLagerVO supplierStoreVO,
            List<BestillingVareVO> purchaseOrderItems,
            FormScreenModel screenModel)
            throws HandymanException {
        String result = getRequestText(
                purchaseOrderVO,
                supplierFtpVO,
                supplierVO,
                supplierProjectVO,
                supplierStoreVO,
                purchaseOrderItems,
                screenModel);
        updateProgress(90);
        // Save result to file as ISO8859-1
        File file = FileUTL.createTempFile("purchase_order.tmp");
        try {
            FileUTL.writeToFile(result.getBytes("ISO-8859-1"), file, false);
        } catch (IOException e) {
            throw new HandymanException(HandymanExceptionTypeUTL.FILE_SAVING_EXCEPTION);
        }
        return file;
    }

    /**
     * Picks the XSLT resource for the supplier FTP's file format. direct adds CurrentDate to the
     * XML for eFF_EfoNelfo11, eFF_EDIFACT, eFF_EfoNelfo40Xml and eFF_VvsXml. eFF_Handyman keeps
     * resource 0 and gets the XML as built, and any format not listed throws
     * FILE_GENERATION_EXCEPTION. sendDataToSupplier also uses this text as the web service body.
     */
    private String getRequestText(BestillingVO purchaseOrderVO,
            GrossistFtpVO supplierFtpVO,
            WholesalerVO supplierVO,
            GrossistProsjektVO supplierProjectVO,
            GrossistLagerVO supplierStoreVO,
            List<BestillingVareVO> purchaseOrderItems,
            FormScreenModel screenModel)
            throws HandymanException {
        int xsltResource = 0;
        boolean direct = false;
        switch (supplierFtpVO.getFrFilformat()) {
            case eFF_EfoNelfo11:
                xsltResource = 2131099660;
                direct = true;
                break;
            case eFF_EfoNelfo30:
                xsltResource = 2131099661;
                break;
            case eFF_EfoNelfo40:
                xsltResource = 2131099662;
                break;
            case eFF_EDIFACT:
                xsltResource = 2131099659;
                direct = true;
                break;
            case eFF_Handyman:
                break;
            case eFF_EfoNelfo40Xml:
                xsltResource = 2131099663;
                direct = true;
                break;
            case eFF_VvsXml:
                xsltResource = 2131099665;
                direct = true;
                break;
            default:
                throw new HandymanException(HandymanExceptionTypeUTL.FILE_GENERATION_EXCEPTION);
        }
        String xml = generateHandymanXml(purchaseOrderVO, supplierFtpVO,
                supplierVO, supplierProjectVO, supplierStoreVO, purchaseOrderItems,
                screenModel, false, direct);
        String result;
        // Resource 0 only remains for eFF_Handyman, the one listed case that sets no stylesheet.
        if (xsltResource != 0) {
            result = convert(xml, xsltResource, "ISO-8859-1");
        } else {
            // Do not convert anything, this is handyman xml directly
            result = xml;
        }
        return result;
    }

    /**
     * Method that return HTML file.
     */
    public File getHtmlFile() {
        // Asks FileUTL for a temp file under the same name that createHtmlDocument writes the HTML
        // to.
        return FileUTL.createTempFile("purchase_order.html");
    }

    /**
     * Method that returns e-mail address for selected supplier. If supplier's
     * address is blank or supplier FTP does not exist, empty string is
     * returned.
     * @param controlModel Hold value of selected supplier (FTP).
     * @return E-mail address or empty string, if address does not exist.
     */
    public String getEmailAddress(FormControlModel controlModel) {
        String emailAddress = "";
        // get the supplier FTP
        GrossistFtpVO supplierFtpVO = _supplierFtpCacheBLL.getSupplierFtpFromId(controlModel.getSecondaryId());
        if (supplierFtpVO != null) {
            // get the supplier
            WholesalerVO wholesalerVO = purchaseOrderPvl.getSupplier(supplierFtpVO.getFrGrossist());
            if (wholesalerVO != null && (!StringUTL.isBlank(wholesalerVO.getEPostAdresse()))) {
                emailAddress = wholesalerVO.getEPostAdresse();
            }
        }
        return emailAddress;
    }

    /**
     * Runs the base validation first, then routes the changed field id to the update method that
     * keeps the dependent fields in step; it returns false in every case.
     */
    @Override
    public boolean validate(final FormScreenModel screenModel, Integer fieldId,
            final FormControlModel controlModel)
            throws HandymanException {
        super.validate(screenModel, fieldId, controlModel);
        switch (fieldId) {
            case 0:
                int layoutId = screenModel.getLayoutId();
                // Field id 0 is acted on only when the screen has the layout id that getStepTwo
                // gives step two; then delivery methods, store picker, address and groupings are
                // refreshed.
                if (layoutId == 2130903157) {
                    updateSentDoDependantStep2(screenModel, controlModel);
                }
                break;
            // A new send-to choice reshapes step one, sets the secondary id and may move the
            // address subscreen between the steps.
            case 2131493657:
                updateSendToDependantStep1(screenModel, controlModel);
                break;
            case 2131493658:
                updateSupplierProjectDependant(screenModel, controlModel);
                break;
            case 2131493679:
                updateDeliveryMethodDependant(screenModel, controlModel);
                break;
            case 2131493680:
                updateSupplierStoreDependant(screenModel, controlModel);
                break;

            // The address button on step one and the one on step two are refreshed under their own
            // ids, so each label shows the current address fields.
            case 2131493661:
                updateAddressLabel(screenModel, controlModel, 2131493661);
                break;
            case 2131493678:
                updateAddressLabel(screenModel, controlModel, 2131493678);
                break;

            // A new radio choice copies the address of its source into the five fields.
            case 2131493669:
                updateAddressFields(screenModel, controlModel);
                break;

            // Typing in any address field switches the radio group to OTHER. updateAddressFields
            // copies nothing while OTHER is selected, so a later refresh keeps the typed address.
            case 2131493672:
            case 2131493673:
            case 2131493674:
            case 2131493675:
            case 2131493676:
                resetOption(screenModel, controlModel);
                break;
            default:
                break;
        }

        return false;
    }

    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel)
            throws HandymanException {
        // Starts from the stored order, not from the VO given to disassemble, so only the fields
        // set below change.
        BestillingVO purchaseOrderVO = purchaseOrderPvl.getPurchaseOrder(controlModel.getPrimaryId());
        GrossistFtpVO supplierFtpVO = _supplierFtpCacheBLL.getSupplierFtpFromId(controlModel.getSecondaryId());
        Date now = new Date();

        // BestilltDato and LevDato both become now. LevDato is replaced by the date field when a
        // supplier is chosen.
        purchaseOrderVO.setBestilltDato(now);
        purchaseOrderVO.setLevDato(now);
        purchaseOrderVO.setPakkseddelMottatt(false);

        ButtonFieldModel pickerSendToFieldModel = (ButtonFieldModel) model.getFieldFromId(2131493657);
        DataModel item = PickerUTL.getSelectedItem(pickerSendToFieldModel);
        // Item id 0 is the send yourself item from getSendToItems; it gives an empty LevGrossist,
        // and any other item gives the picked supplier FTP name.
        purchaseOrderVO.setLevGrossist(item.getItemId() == 0 ? "" : item.getItemName());

        FormScreenModel nextScreenModel;
        // With send-to 0 the address subscreen hangs on step one, where updateSendToDependantStep1
        // moves it, so address fields are read from this model; otherwise they are read from step
        // two. Send-to 0 also means status SENT and SendeMetode 0.
        if (item.getItemId() == 0) {
            nextScreenModel = model;
            purchaseOrderVO.setSendt(SendStatusUTL.SENT);
            purchaseOrderVO.setSendeMetode(0L);
        } else {
            nextScreenModel = model.getNextStep();
            purchaseOrderVO.setLevMerkes(((EditStringFieldModel)
                    model.getFieldFromId(2131493666)).getValue());
            purchaseOrderVO.setLevDato(((EditDateTimeFieldModel)
                    model.getFieldFromId(2131493681)).getValue());

            ButtonFieldModel pickerDeliveryMethodFieldModel = (ButtonFieldModel) model.getFieldFromId(2131493679);
            DataModel deliveryItem = PickerUTL.getSelectedItem(pickerDeliveryMethodFieldModel);
            String transportMessage;
            // getLabel joins the picker label of FETCH and the supplier store name with "%s %s".
            // The store name stays null when no supplier store id is stored.
            if (DeliveryMethod.FETCH.getId() == deliveryItem.getItemId()) {
                // If Fetch is selected,
                // compose transport message
                // from label "Fetch" from
                // picker and selected supplier
                // store's name
                long supplierStoreId = getSupplierStoreId(controlModel);
                String supplierStoreName = null;
                if (supplierStoreId != 0) {
                    supplierStoreName = purchaseOrderPvl.getSupplierStore(supplierStoreId).getNavn();
                }
                transportMessage = getLabel("%s %s", deliveryItem.getItemName(), supplierStoreName);
            } else {
                // Otherwise use text value from edit text
                transportMessage = ((EditStringFieldModel)
                        model.getFieldFromId(2131493667)).getValue();
            }
            purchaseOrderVO.setTransportMelding(transportMessage);

            ButtonFieldModel pickerSendingMethodFieldModel = (ButtonFieldModel) model.getFieldFromId(2131493664);
            long selectedSendMethodId = PickerUTL.getSelectedId(pickerSendingMethodFieldModel);

            // PHONE and EMAIL count as sent at once. ONLINE gives SENT_WITH_AUTO_UPDATE only when
            // the FTP updates after send but not locally; when both flags are set, save books the
            // lines itself. Any other id leaves the order NOT_SENT.
            if (SendingMethod.PHONE.getId() == selectedSendMethodId
                    || SendingMethod.EMAIL.getId() == selectedSendMethodId) {
                purchaseOrderVO.setSendt(SendStatusUTL.SENT);
            } else if (SendingMethod.ONLINE.getId() == selectedSendMethodId) {
                if (supplierFtpVO != null && supplierFtpVO.isAutomaticUpdateAfterSend()
                        && !supplierFtpVO.isAutomaticUpdateUpdateLocal()) {
                    purchaseOrderVO.setSendt(SendStatusUTL.SENT_WITH_AUTO_UPDATE);
                } else {
                    purchaseOrderVO.setSendt(SendStatusUTL.SENT);
                }
            } else {
                purchaseOrderVO.setSendt(SendStatusUTL.NOT_SENT);
            }
            // SendeMetode uses its own codes, not the picker ids: EMAIL 2, ONLINE 3, and PHONE or
            // anything else 1.
            if (SendingMethod.EMAIL.getId() == selectedSendMethodId) {
                purchaseOrderVO.setSendeMetode(2L);
            } else if (SendingMethod.ONLINE.getId() == selectedSendMethodId) {
                purchaseOrderVO.setSendeMetode(3L);
            } else {
                purchaseOrderVO.setSendeMetode(1L);
            }
            String selectedReference = ((EditStringFieldModel)
                    model.getFieldFromId(2131493665)).getValue();
            // For example, an existing reference R1 and new text R2 become R1 and R2 on two lines;
            // a blank existing reference is simply replaced.
            if (StringUTL.isBlank(purchaseOrderVO.getReferanse())) {
                purchaseOrderVO.setReferanse(selectedReference);
            } else {
                // Order already has its own references. Appending new references to existing ones.
                purchaseOrderVO.setReferanse(purchaseOrderVO.getReferanse() + "\n" + selectedReference);
            }
        }

        // LevAdr1 is street and house number joined by getLabel with "%s %s". The other address
        // fields map one to one.
        purchaseOrderVO.setLevAdr1(
                getLabel("%s %s",
                        ((EditStringFieldModel) nextScreenModel.getFieldFromId(2131493672)).getValue(),
                        ((EditStringFieldModel) nextScreenModel.getFieldFromId(2131493673)).getValue())
                );
        purchaseOrderVO.setLevAdr2(((EditStringFieldModel) nextScreenModel.getFieldFromId(2131493674)).getValue());
        purchaseOrderVO.setLevPostNr(((EditStringFieldModel) nextScreenModel.getFieldFromId(2131493675)).getValue());
        purchaseOrderVO.setLevPostSted(((EditStringFieldModel) nextScreenModel.getFieldFromId(2131493676)).getValue());

        // The supplier project's IdFraGrossist comes first. When no project is stored, it is not
        // found, or its IdFraGrossist is null, the free-text project field is used while visible,
        // and otherwise an empty string.
        String gtProsjekt = null;
        long supplierProjectId = getSupplierProjectId(controlModel);
        if (supplierProjectId != 0) {
            GrossistProsjektVO supplierProjectVO = purchaseOrderPvl.getSupplierProject(supplierProjectId);
            if (supplierProjectVO != null) {
                gtProsjekt = supplierProjectVO.getIdFraGrossist();
            }
        }
        if (gtProsjekt == null) {
            EditStringFieldModel editTextFieldModel = (EditStringFieldModel) model.getFieldFromId(2131493659);
            if (EVisibility.VISIBLE.equals(editTextFieldModel.getVisibility())) {
                gtProsjekt = editTextFieldModel.getValue();
            } else {
                gtProsjekt = "";
            }
        }

        purchaseOrderVO.setGrossistProsjekt(gtProsjekt);

        // Save groupings
        saveGroupings(model, controlModel, purchaseOrderVO);

        return purchaseOrderVO;
    }

    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel)
            throws HandymanException {
        // One address subscreen instance is created and handed to both steps;
        // updateSendToDependantStep1 later moves it to the step that should hold it.
        BestillingVO purchaseOrderVO = (BestillingVO) vo;
        FormScreenModel addressModel = getAddressModel();

        FormScreenModel step1 = getStepOne(purchaseOrderVO, controlModel, addressModel);
        FormScreenModel step2 = getStepTwo(purchaseOrderVO, controlModel, addressModel);
        return combineWizardSteps(controlModel, step1, step2);
    }

    /**
     * Builds step one: a disabled header showing where the order goes, the send-to, project and
     * sending method pickers, the reference, label marking and transporter message fields, the
     * address button and the send button. Pickers are preselected from last used values, and
     * updateSendToDependantStep1 then sets visibility for the chosen send-to target.
     */
    private FormScreenModel getStepOne(BestillingVO purchaseOrderVO,
            FormControlModel controlModel,
            FormScreenModel addressModel) {
        AppConfigUTL appConfig = AppConfigUTL.getInstance();

        FormScreenModel screenModel = new FormScreenModel(controlModel.getRootLayoutId());

        NavigationBarModel navigationBarModel = new NavigationBarModel();
        screenModel.setNavigationBarModel(navigationBarModel);

        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(2131492991, EVisibility.VISIBLE);
        toolbarModel.addButton(2131493026, EVisibility.VISIBLE);
        toolbarModel.addButton(2131493668, EVisibility.VISIBLE);
        screenModel.setToolBarModel(toolbarModel);

        // Labels to the left
        StoreVO store = _storeCacheBLL.getStoreById(_settingsCacheBLL.getSettings().getLagerNr());

        // Get purchase order destination type and based on it
        // populate icon id and label for Purchase order destination
        int hasIconId = 0;
        String hasName = null;
        // The header icon and label follow the destination: a fixed text for the department store,
        // the store name for the store, and the order label for an order.
        switch (getPurchaseOrderDestination(purchaseOrderVO.getIdOrdre())) {
            case DEPARTMENT_STORE:
                hasIconId = 2130837849;
                hasName = getString(2131165842);
                break;
            case STORE:
                hasIconId = 2130838068;
                hasName = getLabel("%s %s", getString(2131165494), (store == null ? null : store.getLagerNavn()));
                break;
            case ORDER:
                hasIconId = 2130837884;
                hasName = getLabel("%s %s", getString(2131165537),  getOrderLabel(purchaseOrderVO.getIdOrdre()));
        }

        ButtonFieldModel header = new ButtonFieldModel(new Icon(hasIconId), new Label(hasName));
        header.setEnabled(false);
        screenModel.addField(2131493656, header);

        // The list starts with the send yourself item (id 0), followed by each supplier FTP. The
        // last used send-to id is restored only when it is still in the list.
        ButtonFieldModel sendToPicker = PickerUTL.getPicker(getSendToItems(), false);
        preselect(sendToPicker, appConfig.getPurchaseOrderSendTo(),
                0 /* default selection: Send yourself */);
        screenModel.addField(2131493657, sendToPicker);
        screenModel.addToGroup(1, 2131493657);
        // set controlModel capable of contain supplier (FTP) Id as the second parameter
        controlModel.setSecondaryId(PickerUTL.getSelectedId(sendToPicker));

        // Starts empty; updateSendToDependantStep1 fills it with the chosen supplier's projects.
        ButtonFieldModel projectPicker = PickerUTL.getPicker(null, false);
        projectPicker.setIcon(new Icon(2130837746));
        screenModel.addField(2131493658, projectPicker);
        screenModel.addToGroup(1, 2131493658);

        EditStringFieldModel projectEditText = new EditStringFieldModel();
        screenModel.addField(2131493659, projectEditText);
        screenModel.addToGroup(1, 2131493659);

        LabelFieldModel deliverAddressLabel = new LabelFieldModel();
        screenModel.addField(2131493660, deliverAddressLabel);

        // Opens the address subscreen; its layout id matches the child model added below and the
        // one getAddressModel builds.
        ButtonFieldModel deliverAddress = new ButtonFieldModel(new Label(),
                new ButtonFieldModel.SubscreenData(2130903156));
        screenModel.addField(2131493661, deliverAddress);

        // FINISH behaviour on this button lets step one complete the form.
        // updateSendToDependantStep1 shows it only for send-to 0.
        ButtonFieldModel sendButton = new ButtonFieldModel();
        sendButton.setBehaviour(ButtonFieldModel.Behaviour.FINISH);
        screenModel.addField(2131493662, sendButton);

        LabelFieldModel sendingMethodLabel = new LabelFieldModel();
        screenModel.addField(2131493663, sendingMethodLabel);

        // Restores the last used sending method, falling back to ONLINE when that id is 0 or no
        // longer in the list.
        ButtonFieldModel sendingMethodPicker = PickerUTL.getPicker(getSendingMethods(), false);
        preselect(sendingMethodPicker, appConfig.getPurchaseOrderSendingMethod(),
                SendingMethod.ONLINE.getId() /* default selection: Online */);
        screenModel.addField(2131493664, sendingMethodPicker);

        EditStringFieldModel referenceEditText = new EditStringFieldModel();
        screenModel.addField(2131493665, referenceEditText);

        // Label marking is prefilled from the last used value and is empty when none is stored.
        String value = appConfig.getPurchaseOrderLabelMarking();
        if (value == null) {
            value = "";
        }

        EditStringFieldModel labelMarkEditText = new EditStringFieldModel(value);
        // The length limits of 20 here and 25 below are set on the field models.
        labelMarkEditText.setMaxLength(20);
        screenModel.addField(2131493666, labelMarkEditText);

        EditStringFieldModel messageToTransporterEditText = new EditStringFieldModel();
        messageToTransporterEditText.setMaxLength(25);
        screenModel.addField(2131493667, messageToTransporterEditText);

        // Subscreen
        screenModel.addChildModel(2130903156, addressModel);

        // Runs last because it looks up every step one field by id and casts it, so all fields
        // must already be added.
        updateSendToDependantStep1(screenModel, controlModel);
        return screenModel;
    }

    /**
     * Returns the order id that getFormScreenModel put into the third id.
     */
    @Override
    public long getOrderId(FormScreenModel screenModel,
            FormControlModel controlModel) {
        return controlModel.getThirdId();
    }

    /**
     * Builds step two with the address button, delivery method and supplier store pickers, the
     * delivery date, a finishing button and forced groupings. The shared address subscreen is
     * added as a child here too.
     */
    private FormScreenModel getStepTwo(BestillingVO purchaseOrderVO,
            FormControlModel controlModel,
            FormScreenModel addressModel) {
        FormScreenModel screenModel = new FormScreenModel(2130903157);
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setLeftButtonText(getString(2131166315));
        // Set left button changed to get notifications about screen closing
        navigationBarModel.setChanged(true);
        screenModel.setNavigationBarModel(navigationBarModel);

        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(2131493668, EVisibility.VISIBLE);
        toolbarModel.addButton(2131492991, EVisibility.VISIBLE);

        screenModel.setToolBarModel(toolbarModel);

        ButtonFieldModel deliverAddress = new ButtonFieldModel(new Label(),
                new ButtonFieldModel.SubscreenData(2130903156));
        screenModel.addField(2131493678, deliverAddress);

        ButtonFieldModel deliveryMethodPicker = PickerUTL.getPicker(null, false);
        screenModel.addField(2131493679, deliveryMethodPicker);

        ButtonFieldModel supplierStorePicker = PickerUTL.getPicker();
        supplierStorePicker.setIcon(new Icon(2130838071));
        screenModel.addField(2131493680, supplierStorePicker);

        ButtonFieldModel sendReceiveNowButton = new ButtonFieldModel();
        sendReceiveNowButton.setBehaviour(ButtonFieldModel.Behaviour.FINISH);
        screenModel.addField(2131493682, sendReceiveNowButton);

        Date nowDate = new Date();
        // The date starts at today and its minimum is today, so an earlier delivery date cannot be
        // picked.
        EditDateTimeFieldModel editDateField = new EditDateTimeFieldModel(nowDate, DateTimeMode.DATE);
        editDateField.setMinValue(nowDate);
        screenModel.addField(2131493681, editDateField);

        GroupingsImpl groupings = new GroupingsImpl();
        // Groupings are forced while the step is built. updateSentDoDependantStep2 recomputes them
        // with force set only for an eFF_Handyman supplier FTP.
        addGroupings(screenModel, controlModel, groupings, true /* force groupings */, getString(2131166315), true);

        screenModel.addChildModel(2130903156, addressModel);

        // Fills the delivery methods and runs the dependent updates for the current control state
        // before the step is returned.
        updateSentDoDependantStep2(screenModel, controlModel);
        return screenModel;
    }

    /**
     * Builds the address subscreen: the option radio group, a hidden button and five edit fields
     * with length limits 30, 5, 30, 9 and 26. Options and values are filled later by updateOption
     * and updateAddressFields.
     */
    private FormScreenModel getAddressModel() {
        FormScreenModel screenModel = new FormScreenModel(2130903156);

        NavigationBarModel navigationBarModel = new NavigationBarModel();
        // Set left button changed to get notifications about screen closing
        navigationBarModel.setChanged(true);
        screenModel.setNavigationBarModel(navigationBarModel);

        RadioGroupFieldModel addressOptionFieldModel = new RadioGroupFieldModel();
        screenModel.addField(2131493669, addressOptionFieldModel);
        screenModel.addToGroup(2, 2131493669);

        ButtonFieldModel projektAddressButtonFieldModel = new ButtonFieldModel();
        projektAddressButtonFieldModel.setVisibility(EVisibility.GONE);
        screenModel.addField(2131493670, projektAddressButtonFieldModel);
        screenModel.addToGroup(2, 2131493670);

        EditStringFieldModel addressEditTextFieldModel = new EditStringFieldModel();
        addressEditTextFieldModel.setMaxLength(30);
        screenModel.addField(2131493672, addressEditTextFieldModel);

        EditStringFieldModel houseNumberEditTextFieldModel = new EditStringFieldModel();
        houseNumberEditTextFieldModel.setMaxLength(5);
        screenModel.addField(2131493673, houseNumberEditTextFieldModel);

        EditStringFieldModel addressEditText1FieldModel = new EditStringFieldModel();
        addressEditText1FieldModel.setMaxLength(30);
        screenModel.addField(2131493674, addressEditText1FieldModel);

        EditStringFieldModel postCodeEditTextFieldModel = new EditStringFieldModel();
        postCodeEditTextFieldModel.setMaxLength(9);
        screenModel.addField(2131493675, postCodeEditTextFieldModel);

        EditStringFieldModel townEditTextFieldModel = new EditStringFieldModel();
        townEditTextFieldModel.setMaxLength(26);
        screenModel.addField(2131493676, townEditTextFieldModel);

        return screenModel;
    }

    private boolean updatePurchaseOrder(BestillingVO purchaseOrderVO) {
        return purchaseOrderPvl.updatePurchaseOrder(purchaseOrderVO);
    }

    private SyncBestillingVO insertSyncBestilling(BestillingVO purchaseOrderVO, GrossistFtpVO supplierFtpVO)
            throws HandymanException {
        SyncBestillingVO syncBestillingVO = createSyncBestilling(purchaseOrderVO, supplierFtpVO);
        // An insert result of -1 means failure and becomes SYNC_BESTILLING_SAVE_ERROR.
        if (purchaseOrderPvl.insertSyncBestilling(syncBestillingVO) == -1) {
            throw new HandymanException(HandymanExceptionTypeUTL.SYNC_BESTILLING_SAVE_ERROR);
        }
        return syncBestillingVO;
    }

    private void insertSyncBestillingVares(List<BestillingVareVO> syncBestillingVareVOList)
            throws HandymanException {
        int insertedRecords = purchaseOrderPvl.insertSyncBestillingVares(syncBestillingVareVOList);
        // Compares the rows reported as inserted with the list size; for an empty list a result of
        // 0 passes.
        if (syncBestillingVareVOList.size() != insertedRecords) {
            throw new HandymanException(HandymanExceptionTypeUTL.SYNC_BESTILLING_VARES_SAVE_ERROR);
        }
    }

    private SyncBestillingVO insertSyncMottak(BestillingVO purchaseOrderVO)
            throws HandymanException {
        SyncBestillingVO syncMottakVO = createSyncMottak(purchaseOrderVO);
        if (purchaseOrderPvl.insertSyncMottak(syncMottakVO) == -1) {
            throw new HandymanException(HandymanExceptionTypeUTL.SYNC_MOTTAK_SAVE_ERROR);
        }
        return syncMottakVO;
    }

    private void insertSyncMottakVares(List<BestillingVareVO> syncMottakVareVOList)
            throws HandymanException {
        int insertedRecords = purchaseOrderPvl.insertSyncMottakVares(syncMottakVareVOList);
        // Same check for the receipt lines: a count that differs from the list size throws
        // SYNC_MOTTAK_VARES_SAVE_ERROR.
        if (syncMottakVareVOList.size() != insertedRecords) {
            throw new HandymanException(HandymanExceptionTypeUTL.SYNC_MOTTAK_VARES_SAVE_ERROR);
        }
    }

    /**
     * Runs one XSLT transform. The XML string is the input, the raw resource with the given id is
     * the stylesheet, and the output bytes are decoded with charsetName. Every configuration,
     * transform or encoding failure becomes CONVERSION_EXCEPTION.
     */
    private String convert(String xml, int xsltResource, String charsetName) throws HandymanException {
        try {
            // input
            Source xmlSource = new StreamSource(new StringInputStream(xml));
            Source xsltSource = new StreamSource(ResourceUTL.getResources().openRawResource(xsltResource));
            // transformation
            TransformerFactory transFact = TransformerFactory.newInstance();
            // A new factory and transformer are created for each call, so no transformer state
            // carries over between conversions.
            Transformer trans = transFact
                    .newTransformer(xsltSource);
            // output
            StringOutputStream outputStream = new StringOutputStream();
            StreamResult result = new StreamResult(outputStream);
            trans.transform(xmlSource, result);
            return outputStream.getString(charsetName);
        } catch (TransformerConfigurationException e) {
            throw new HandymanException(HandymanExceptionTypeUTL.CONVERSION_EXCEPTION);
        } catch (TransformerFactoryConfigurationError e) {
            throw new HandymanException(HandymanExceptionTypeUTL.CONVERSION_EXCEPTION);
        } catch (TransformerException e) {
            throw new HandymanException(HandymanExceptionTypeUTL.CONVERSION_EXCEPTION);
        } catch (UnsupportedEncodingException e) {
            throw new HandymanException(HandymanExceptionTypeUTL.CONVERSION_EXCEPTION);
        }
    }

    /**
     * Saves the current form choices through AppConfigUTL so the next form opens with them. The
     * address is read from whichever step holds the address subscreen, chosen the same way as in
     * assemble.
     */
    private void updateLastUsedValues(FormScreenModel screenModel) {
        // Sending to...
        ButtonFieldModel pickerFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493657);
        DataModel item = PickerUTL.getSelectedItem(pickerFieldModel);
        FormScreenModel addressModel;
        if (item.getItemId() == 0) {
            addressModel = screenModel;
        } else {
            addressModel = screenModel.getNextStep();
        }

        AppConfigUTL appConfig = AppConfigUTL.getInstance();
        // Address
        appConfig.setPurchaseOrderAddress1(((EditStringFieldModel)
                addressModel.getFieldFromId(2131493672)).getValue());
        appConfig.setPurchaseOrderAddress2(((EditStringFieldModel)
                addressModel.getFieldFromId(2131493674)).getValue());
        appConfig.setPurchaseOrderStreetNo(((EditStringFieldModel)
                addressModel.getFieldFromId(2131493673)).getValue());
        appConfig.setPurchaseOrderPostCode(((EditStringFieldModel)
                addressModel.getFieldFromId(2131493675)).getValue());
        appConfig.setPurchaseOrderTown(((EditStringFieldModel)
                addressModel.getFieldFromId(2131493676)).getValue());

        // End of address
        appConfig.setPurchaseOrderLabelMarking(((EditStringFieldModel)
                screenModel.getFieldFromId(2131493666)).getValue());
        appConfig.setPurchaseOrderDeliveryMethod(PickerUTL.getSelectedId(
                (ButtonFieldModel) screenModel.getFieldFromId(2131493679)));
        appConfig.setPurchaseOrderSendTo(PickerUTL.getSelectedId(
                (ButtonFieldModel) screenModel.getFieldFromId(2131493657)));
        appConfig.setPurchaseOrderSendingMethod(PickerUTL.getSelectedId(
                (ButtonFieldModel) screenModel.getFieldFromId(2131493664)));
    }

    /**
     * Does nothing unless the sending method picker is visible, which updateSendToDependantStep1
     * allows only for a supplier FTP. PHONE or EMAIL only produce the HTML file. Any other method
     * sends online, through the web service for eFF_Handyman or as an FTP upload for the other
     * formats.
     */
    private void sendDataToSupplier(BestillingVO purchaseOrderVO, GrossistFtpVO supplierFtpVO,
            WholesalerVO supplierVO, GrossistProsjektVO supplierProjectVO,
            GrossistLagerVO supplierStoreVO, List<BestillingVareVO> purchaseOrderItems,
            FormScreenModel screenModel, FormControlModel controlModel)
            throws HandymanException {
        ButtonFieldModel sendingMethodFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493664);
        long selectedSendingMethodId = PickerUTL.getSelectedId(sendingMethodFieldModel);
        if (EVisibility.VISIBLE.equals(sendingMethodFieldModel.getVisibility())) {
            // Send to server
            if (SendingMethod.PHONE.getId() == selectedSendingMethodId
                    || SendingMethod.EMAIL.getId() == selectedSendingMethodId) {
                // Create HTML document for phone or e-mail
                createHtmlDocument(purchaseOrderVO, supplierFtpVO, supplierVO,
                        supplierProjectVO, supplierStoreVO, purchaseOrderItems, screenModel);
            } else {
                // eFF_Handyman posts the request text to the FTP's VsKommando with op=SendOrder;
                // progress is set to 70 before the call and 100 after it.
                if (supplierFtpVO.getFrFilformat() == EFileFormatUTL.eFF_Handyman) {
                    if (progressMonitor != null) {
                        progressMonitor.onProgressChanged(
                                getString(2131165523),
                                getString(2131165523),
                                70,
                                100);
                    }
                    // Handyman web service
                    PurchaseOrderHandymanPVL pvl = new PurchaseOrderHandymanPVL();
                    String operation = supplierFtpVO.getVsKommando() + "?op=SendOrder";
                    pvl.getHandymanWSResponse(supplierFtpVO, operation, "",
                            getRequestText(
                                    purchaseOrderVO,
                                    supplierFtpVO,
                                    supplierVO,
                                    supplierProjectVO,
                                    supplierStoreVO,
                                    purchaseOrderItems,
                                    screenModel),
                            true);

                    if (progressMonitor != null) {
                        progressMonitor.onProgressChanged(
                                getString(2131165523),
                                getString(2131165521),
                                100,
                                100);
                    }
                } else {
                    // Send file to FTP
                    File file = createFile(purchaseOrderVO, supplierFtpVO, supplierVO,
                            supplierProjectVO, supplierStoreVO, purchaseOrderItems, screenModel);
                    // Other formats are first written to a temp file, which is then uploaded.
                    copyFileToFtp(purchaseOrderVO, supplierFtpVO, file);
                }
            }
        }
    }

    /**
     * Builds the remote file name from the FTP customer number and the order's UnikID, then
     * uploads through purchaseOrderPvl with a progress stream. Most formats also pass a name
     * prefixed with "_temp_". eFF_OtraLink and eFF_VvsXml pass none, and eFF_OtraLink also sets
     * the destination and temporary folders.
     */
    private void copyFileToFtp(BestillingVO purchaseOrderVO,
            GrossistFtpVO supplierFtpVO,
            File file) throws HandymanException {
        // Default name: "b", the customer number padded or cut to 7 characters, a dot and the
        // UnikID. For example, customer number "1234" with UnikID "55" gives "b0001234.55".
        String namePattern = "b%7.7s.%s";
        int nativeAppKundeNrLength = 7;
        String destinationRoot = null;
        String temporaryDestinationRoot = null;

        boolean useTemporaryFilename = true;
        switch (supplierFtpVO.getFrFilformat()) {
            case eFF_EDIFACT:
            case eFF_EfoNelfo11:
            case eFF_EfoNelfo30:
                break;
            case eFF_EfoNelfo40:
                // The EfoNelfo40 formats use 6 characters. Customer number "12345678" is cut by
                // %6.6s to "123456", which gives "B4123456.55" for UnikID "55".
                namePattern = "B4%6.6s.%s";
                nativeAppKundeNrLength = 6;
                break;
            case eFF_EfoNelfo40Xml:
                namePattern = "XB4%6.6s.%s";
                nativeAppKundeNrLength = 6;
                break;
            case eFF_Handyman:
                break;
            case eFF_OtraLink:
                // namePattern remains the same here
                destinationRoot = "READY";
                temporaryDestinationRoot = "Import/BESTILL";
                useTemporaryFilename = false;
                break;
            case eFF_VvsXml:
                useTemporaryFilename = false;
                break;
        }
        String kundenr = supplierFtpVO.getKundenr();
        String unikID = purchaseOrderVO.getUnikID();
        String toName = getName(namePattern, kundenr, nativeAppKundeNrLength, unikID);

        String tempToName = null;
        if (useTemporaryFilename) {
            // For example, "b0001234.55" gets the temporary name "_temp_b0001234.55".
            tempToName = "_temp_" + toName;
        }

        try {
            purchaseOrderPvl.copyFileToFtp(supplierFtpVO,
                    new ProgressFileInputStream(file, progressMonitor,
                            getString(2131165523),
                            getString(2131165523)),
                    toName,
                    tempToName,
                    destinationRoot,
                    temporaryDestinationRoot);
        } catch (FileNotFoundException e) {
            // Only a missing file is caught here, and it becomes FILE_SAVING_EXCEPTION.
            throw new HandymanException(HandymanExceptionTypeUTL.FILE_SAVING_EXCEPTION);
        }
    }

    /**
     * Left-pads the customer number with zeros up to nativeAppKundeNrLength and formats it with
     * UnikID into namePattern. Longer numbers are cut only by the precision in the pattern. A null
     * customer number becomes all zeros, and a null UnikID becomes an empty string.
     */
    private static String getName(String namePattern, String kundenr,
            int nativeAppKundeNrLength, String unikID) {
        if (kundenr == null) {
            kundenr = "";
        }
        StringBuilder kundenrBuilder = new StringBuilder(kundenr);
        if (kundenr.length() < nativeAppKundeNrLength) {
            // The bound uses the unchanged kundenr length, so exactly the missing count of zeros
            // is inserted: "42" with length 7 gets five.
            for (int i = 0; i < nativeAppKundeNrLength - kundenr.length(); i++) {
                // Add leading zeroes
                kundenrBuilder.insert(0, '0');
            }
        }
        if (unikID == null) {
            unikID = "";
        }
        return String.format(namePattern, kundenrBuilder.toString(), unikID);
    }

    /**
     * Collects what the stylesheets need into HandymanXmlParameters: the order, settings, supplier
     * data, lines, the employee from the settings' IdAns, language codes and values read from the
     * form fields. addLabels adds the label map from getAdditionalParameters, and addDate adds
     * CurrentDate. Without either, the plain XML is built.
     */
    private String generateHandymanXml(BestillingVO purchaseOrderVO,
            GrossistFtpVO supplierFtpVO,
            WholesalerVO supplierVO,
            GrossistProsjektVO supplierProjectVO,
            GrossistLagerVO supplierStoreVO,
            List<BestillingVareVO> purchaseOrderItems,
            FormScreenModel screenModel,
            boolean addLabels,
            boolean addDate)
            throws HandymanException {
        // Append labels, terminology, employee and language to xml,
        // so these don't need to be loaded in xslt
        SettingsVO settingsVO = _settingsCacheBLL.getSettings();
        HandymanXmlParameters parameters = new HandymanXmlParameters(purchaseOrderVO, settingsVO);
        parameters.setSupplierFtp(supplierFtpVO);
        parameters.setSupplier(supplierVO);
        parameters.setSupplierProject(supplierProjectVO);
        parameters.setSupplierStock(supplierStoreVO);
        parameters.setPurchaseOrderItems(purchaseOrderItems);
        parameters.setEmployee(_employeeCacheBLL.getEmployeeById(settingsVO.getIdAns()));
        LanguageUTL language = HandymanApplication.getLanguage();
        parameters.setLanguageCode(language.getLanguageCode());
        parameters.setShortLanguageCode(language.getShortLanguageCode());

        // order number
        OrdreVO orderVO = _orderCacheBLL.getOrder(purchaseOrderVO.getIdOrdre());
        // The OrdreVO is fetched for every destination but read only for an order, that is, an id
        // other than 0 and -999888. Store orders use the settings' LagerNr and department store
        // orders the Hovedlager, looked up through getStoreNumber.
        boolean purchasedToOrder = ((purchaseOrderVO.getIdOrdre() != 0) && (purchaseOrderVO.getIdOrdre() != -999888));
        parameters.setOrderNumber(purchasedToOrder ? orderVO.getOrdrenummer() : "");
        // store number
        parameters.setStoreNumber(purchasedToOrder ? "" :
                getStoreNumber(purchaseOrderVO.getIdOrdre() == 0
                    ? _settingsCacheBLL.getSettings().getLagerNr()
                    : _settingsCacheBLL.getSettings().getHovedlager()));
        // message to transporter
        EditStringFieldModel messageToTransporterFieldModel =
                (EditStringFieldModel) screenModel.getFieldFromId(2131493667);
        parameters.setMessageToCarrier(messageToTransporterFieldModel.getValue());
        EditStringFieldModel projectEditTextFieldModel =
                (EditStringFieldModel) screenModel.getFieldFromId(2131493659);
        // The free-text project is only sent while its field is visible, the same rule assemble
        // applies.
        parameters.setSupplierProjectText(EVisibility.VISIBLE.equals(
                projectEditTextFieldModel.getVisibility())
                        ? projectEditTextFieldModel.getValue() : "");

        // sending type
        ButtonFieldModel sendingMethodFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493664);
        // The picker id of the sending method (3, 5 or 7) is narrowed to int for the parameters.
        parameters.setSendingMethod((int) PickerUTL.getSelectedId(sendingMethodFieldModel));
        // reference
        EditStringFieldModel referenceFieldModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493665);
        parameters.setReference(referenceFieldModel.getValue());

        // send method
        ButtonFieldModel toTheWorkPicker =  (ButtonFieldModel) screenModel.getFieldFromId(2131493679);
        // Each delivery method sets the fixed value from the enum plus a localized string from the
        // resources.
        DeliveryMethod selectedDeliveryMethod = DeliveryMethod.valueOf(PickerUTL.getSelectedId(toTheWorkPicker));
        switch (selectedDeliveryMethod) {
            case SEND:
                parameters.setDeliveryMethod(DeliveryMethod.SEND.getValue());
                parameters.setDeliveryMethodLocalized(getString(2131165487));
                break;
            case FETCH:
                parameters.setDeliveryMethod(DeliveryMethod.FETCH.getValue());
                parameters.setDeliveryMethodLocalized(getString(2131165486));
                break;
            case COURIER:
                parameters.setDeliveryMethod(DeliveryMethod.COURIER.getValue());
                parameters.setDeliveryMethodLocalized(getString(2131165485));
                break;
        }

        // build
        try {
            String xml;
            if (addLabels) {
                Map<String, Object> map = getAdditionalParameters(purchaseOrderVO, settingsVO, addDate);
                xml = HandymanXmlBuilder.buildExtendedXml(parameters, "Labels", map);
            } else if (addDate) {
                Map<String, Object> map = new LinkedHashMap<String, Object>();
                map.put("CurrentDate", DateUTL.getXsltDateTimeString(new Date()));
                xml = HandymanXmlBuilder.buildExtendedXml(parameters, "Labels", map);
            } else {
                xml = HandymanXmlBuilder.buildXml(parameters);
            }
            return xml;
        } catch (IOException e) {
            throw new HandymanException(HandymanExceptionTypeUTL.HANDYMAN_XML_BUILDING_EXCEPTION);
        }
    }

    /**
     * Builds the label map for the HTML from localized captions. The department and
     * person-in-charge captions come from the terminology when it holds non-blank values. Values
     * such as the person in charge, UnikID and delivery date are added too. The LinkedHashMap
     * keeps the keys in insertion order when iterated.
     */
    private Map<String, Object> getAdditionalParameters(BestillingVO purchaseOrderVO,
            SettingsVO settingsVO,
            boolean addDate)
            throws HandymanException {
        String department = getString(2131166359);
        String accountManager = getString(2131165496);
        TerminologyVO terminologyVO = _terminologyCacheBLL.getTerminology();
        if (terminologyVO != null) {
            if (!StringUTL.isBlank(terminologyVO.getAvdeling())) {
                department = terminologyVO.getAvdeling();
            }
            if (!StringUTL.isBlank(terminologyVO.getSaksbehandler())) {
                accountManager = terminologyVO.getSaksbehandler();
            }
        }
        String employeeName = "";
        EmployeeVO employeeVO = _employeeCacheBLL.getEmployeeById(purchaseOrderVO.getSaksbehandler());
        if (employeeVO != null) {
            if (_settingsLocalCacheBLL.showEmployeeNo()) {
                // With showEmployeeNo the name reads "IdAns - Navn", for example "12 - Navn";
                // otherwise only Navn is used, and it stays empty when the employee is not found.
                employeeName = String.format("%s - %s", employeeVO.getIdAns() + "", employeeVO.getNavn());
            } else {
                employeeName = employeeVO.getNavn();
            }
        }
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        map.put("PurchaseOrderFrom", getString(2131165503, settingsVO.getFirmaNavn()));
        map.put("Department", department);
        map.put("CustomerNumber", getString(2131165491));
        map.put("OrderedBy", getString(2131165504));
        map.put("PersonInCharge", accountManager);
        map.put("PersonInChargeValue", employeeName);
        map.put("OrderNumber", getString(2131166001));
        map.put("OrderNumberValue", purchaseOrderVO.getUnikID());
        map.put("DeliveryInformation", getString(2131165495));
        map.put("Name", getString(2131165498));
        map.put("Address", getString(2131165499));
        map.put("LabelMarking", getString(2131165500));
        map.put("Project", getString(2131165501));
        map.put("DeliveryDate", getString(2131165502));
        map.put("DeliveryDateValue", DateUTL.getDateString(purchaseOrderVO.getLevDato()));
        map.put("ArticleNumber", getString(2131166208));
        map.put("Description", getString(2131165492));
        map.put("Quantity", getString(2131165490));
        map.put("Unit", getString(2131166211));
        if (addDate) {
            map.put("CurrentDate", DateUTL.getXsltDateTimeString(new Date()));
        }
        return map;
    }

    /**
     * Copies the header fields of the purchase order into a new sync header. Its id comes from the
     * local LAST_ID_SYNCRECEIPT counter, and FrGrossist is 0 when no supplier FTP is known.
     */
    private SyncBestillingVO createSyncBestilling(BestillingVO purchaseOrderVO,
            GrossistFtpVO supplierFtpVO) {
        SyncBestillingVO syncBestillingVO = new SyncBestillingVO();
        // Generating id for sync purchase letter header, as it is not stored anywhere locally
        syncBestillingVO.setIdBestilling(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_SYNCRECEIPT));

        syncBestillingVO.setIdOrdre(purchaseOrderVO.getIdOrdre());
        syncBestillingVO.setSaksbehandler(purchaseOrderVO.getSaksbehandler());
        syncBestillingVO.setSendemetode(purchaseOrderVO.getSendeMetode());
        syncBestillingVO.setBestiltDato(purchaseOrderVO.getBestilltDato());
        syncBestillingVO.setFrGrossist(supplierFtpVO != null ? supplierFtpVO.getFrGrossist() : 0L);
        syncBestillingVO.setSendt(purchaseOrderVO.getSendt());
        syncBestillingVO.setNavn(purchaseOrderVO.getNavn());
        syncBestillingVO.setAlleMottatt(purchaseOrderVO.getAlleMottatt());
        syncBestillingVO.setFraBehovMedOrdre(purchaseOrderVO.getFraBehovMedOrdre());
        syncBestillingVO.setLevGrossist(purchaseOrderVO.getLevGrossist());
        syncBestillingVO.setLevNavn(purchaseOrderVO.getLevNavn());
        syncBestillingVO.setLevAdr1(purchaseOrderVO.getLevAdr1());
        syncBestillingVO.setLevAdr2(purchaseOrderVO.getLevAdr2());
        syncBestillingVO.setLevPostNr(purchaseOrderVO.getLevPostNr());
        syncBestillingVO.setLevPostSted(purchaseOrderVO.getLevPostSted());
        syncBestillingVO.setLevMerkes(purchaseOrderVO.getLevMerkes());
        syncBestillingVO.setGrossistProsjekt(purchaseOrderVO.getGrossistProsjekt());
        syncBestillingVO.setUnikID(purchaseOrderVO.getUnikID());
        syncBestillingVO.setReferanse(purchaseOrderVO.getReferanse());
        syncBestillingVO.setLevDato(purchaseOrderVO.getLevDato());
        syncBestillingVO.setTransportMelding(purchaseOrderVO.getTransportMelding());

        return syncBestillingVO;
    }

    /**
     * Skips lines with Antall 0 and numbers the rest from 1 without gaps. For quantities 2, 0 and
     * 5, the sync lines get numbers 1 and 2, and the first and third original lines get
     * LinjeNummer 1 and 2 while the second keeps its own. Every new line points to the sync
     * header's IdBestilling.
     */
    private List<BestillingVareVO> createSyncBestillingVares(SyncBestillingVO syncBestillingVO,
            List<BestillingVareVO> bestillingVareVOList, boolean updateAfterSend) {
        List<BestillingVareVO> syncBestillingVareVOList = new ArrayList<BestillingVareVO>();
        long lineNumber = 0;
        for (BestillingVareVO bestillingVareVO : bestillingVareVOList) {
            if (bestillingVareVO.getAntall() == 0) {
                continue;
            }
            lineNumber++;
            BestillingVareVO syncBestillingVareVO = new BestillingVareVO();
            syncBestillingVareVO.setIdBestilling(syncBestillingVO.getIdBestilling());
            syncBestillingVareVO.setLinjeNummer(lineNumber);

            syncBestillingVareVO.setVareNummer(bestillingVareVO.getVareNummer());
            syncBestillingVareVO.setVareNummer2(bestillingVareVO.getVareNummer2());
            syncBestillingVareVO.setVareGruppe(bestillingVareVO.getVareGruppe());
            syncBestillingVareVO.setBeskrivelse(bestillingVareVO.getBeskrivelse());
            syncBestillingVareVO.setUrl(bestillingVareVO.getUrl());
            syncBestillingVareVO.setEnhet(bestillingVareVO.getEnhet());
            syncBestillingVareVO.setFrGrossist(bestillingVareVO.getFrGrossist());
            syncBestillingVareVO.setAntall(bestillingVareVO.getAntall());
            syncBestillingVareVO.setPris(bestillingVareVO.getPris());
            syncBestillingVareVO.setKostPris(bestillingVareVO.getKostPris());
            syncBestillingVareVO.setMvaSats(bestillingVareVO.getMvaSats());
            syncBestillingVareVO.setBestillingsEnhet(bestillingVareVO.getBestillingsEnhet());
            syncBestillingVareVOList.add(syncBestillingVareVO);
            // set line number to bestillingVareVO
            bestillingVareVO.setLinjeNummer(lineNumber);
            if (updateAfterSend) {
                // update values of non sync rows, as these will be sent in one request
                // so rest amount of these things is the same as amount
                // mottatt, as they will be put into sync manually
                bestillingVareVO.setRestAntall(bestillingVareVO.getAntall());
                bestillingVareVO.setMottatt(1L);
            }
        }
        return syncBestillingVareVOList;
    }

    /**
     * Returns the store's IdBaksystem, or a fixed resource string when purchaseOrderPvl finds no
     * store.
     */
    private String getStoreNumber(long storeId) {
        String store;
        StoreVO storeVO = purchaseOrderPvl.getStore(storeId);
        if (storeVO != null) {
            store = storeVO.getIdBaksystem();
        } else {
            store = getString(2131165236);
        }
        return store;
    }

    /**
     *  Returns supplier ID for the supplier FTP stored in controlModel.
     *
     * @param controlModel Holds selected supplier FTP ID.
     * @return Supplier ID.
     */
    private long getSupplierId(FormControlModel controlModel) {
        return _supplierFtpCacheBLL.getSupplierId(controlModel.getSecondaryId());
    }

    /**
     *  Returns customer number for the selected supplier FTP.
     *
     * @param controlModel Holds selected supplier FTP ID.
     * @return Customer number for selected supplier FTP.
     */
    private String getCustomerName(FormControlModel controlModel) {
        return _supplierFtpCacheBLL.getCustomerNumber(controlModel.getSecondaryId());
    }

    /**
     * Tries the last used id first and keeps it only if the picker now has it selected; otherwise
     * defaultId is selected. A last used id 9 no longer in the list leads to defaultId. A last
     * used id 0 skips the first select, and the default is applied unless the current selection
     * already has id 0.
     */
    private void preselect(ButtonFieldModel pickerFieldModel, long lastUsedId, long defaultId) {
        if (lastUsedId != 0) {
            PickerUTL.selectItem(pickerFieldModel, lastUsedId);
        }
        DataModel item = PickerUTL.getSelectedItem(pickerFieldModel);
        if (item == null || item.getItemId() != lastUsedId) {
            PickerUTL.selectItem(pickerFieldModel, defaultId);
        }
    }

    /**
     * Offers options in a fixed order. Project agreement appears when a supplier project is
     * stored, order workplace for order destinations, and supplier store when a store is stored or
     * fetch is selected. Last used address and other are always added.
     */
    private List<Option> getAddressOptions(FormControlModel controlModel, boolean fetchSelected) {
        List<Option> options = new ArrayList<Option>();

        if(getSupplierProjectId(controlModel) != 0) {
            options.add(new Option(AddressOption.PROJECT_AGREEMENT.getId(),
                    2131165850,
                    new Icon(2130837746)));
        }

        // Workplace address is only available when purchasing to an order
        if (PurchaseOrderDestination.ORDER.equals(
                getPurchaseOrderDestination(controlModel.getThirdId()))) {
            options.add(new Option(AddressOption.ORDER_WORKPLACE.getId(),
                    2131165851,
                    new Icon(2130837884)));
        }

        // This address is added if:
        // 1. Supplier store is selected
        // 2. Delivery method "Fetch" is selected
        if (getSupplierStoreId(controlModel) != 0 || fetchSelected) {
            options.add(new Option(AddressOption.SUPPLIER_STORE.getId(),
                    2131165852,
                    new Icon(2130838071)));
        }

        options.add(new Option(AddressOption.LAST_USED_ADDRESS.getId(),
                2131165640,
                new Icon(2130838123)));
        options.add(new Option(AddressOption.OTHER.getId(),
                2131166349));
        return options;
    }

    /**
     * Builds the reference prefilled for a supplier: a letter for the destination followed by its
     * number. eFF_EfoNelfo11 pads or cuts the number to a fixed width, while eFF_EDIFACT,
     * eFF_VvsXml or a KundeRefInnhold of 0 use it as is. In every other case, and for a department
     * store that is not found, the employee from the settings is used.
     */
    private String getReference(FormControlModel controlModel) {
        GrossistFtpVO supplierFtpVO = _supplierFtpCacheBLL.getSupplierFtpFromId(controlModel.getSecondaryId());
        String reference = null;
        long orderId = controlModel.getThirdId();
        EmployeeVO employeeVO;
        switch (getPurchaseOrderDestination(orderId)) {
            case ORDER:
                String ordrenummer = getOrderNumber(orderId);
                if (EFileFormatUTL.eFF_EfoNelfo11.equals(supplierFtpVO.getFrFilformat())) {
                    // Order number "12345" gives "B12345" followed by two spaces, 8 characters in
                    // all; longer numbers are cut to 7. The next branch would give "O12345".
                    reference = String.format("B%-7.7s", ordrenummer);
                } else if (EFileFormatUTL.eFF_EDIFACT.equals(supplierFtpVO.getFrFilformat())
                        || EFileFormatUTL.eFF_VvsXml.equals(supplierFtpVO.getFrFilformat())
                        || 0L == supplierFtpVO.getKundeRefInnhold()) {
                    reference = String.format("O%s", ordrenummer);
                }
                break;
            case STORE:
                StoreVO store = _storeCacheBLL.getStoreById(_settingsCacheBLL.getSettings().getLagerNr());
                String storeId = null;
                if (store != null && !StringUTL.isBlank(store.getIdBaksystem())) {
                    // Prefers the store's IdBaksystem and falls back to the LagerNr from the
                    // settings when the store is missing or that value is blank.
                    storeId = "" + store.getIdBaksystem();
                } else {
                    storeId = "" + _settingsCacheBLL.getSettings().getLagerNr();
                }
                if (EFileFormatUTL.eFF_EfoNelfo11.equals(supplierFtpVO.getFrFilformat())) {
                    // %-4.4s keeps exactly 4 characters: "123456" gives "H1234", and "12" gives
                    // "H12" followed by two spaces.
                    reference = String.format("H%-4.4s", storeId);
                } else if (EFileFormatUTL.eFF_EDIFACT.equals(supplierFtpVO.getFrFilformat())
                        || EFileFormatUTL.eFF_VvsXml.equals(supplierFtpVO.getFrFilformat())
                        || 0L == supplierFtpVO.getKundeRefInnhold()) {
                    reference = String.format("H%s", storeId);
                }
                break;
            case DEPARTMENT_STORE:
                StoreVO depStoreVo = _storeCacheBLL.getStoreById(_settingsCacheBLL.getSettings().getHovedlager());
                if (depStoreVo != null) {
                    String depStoreNumber = "" + depStoreVo.getIdBaksystem();
                    if (EFileFormatUTL.eFF_EfoNelfo11.equals(supplierFtpVO.getFrFilformat())) {
                        reference = String.format("L%-4.4s", depStoreNumber);
                    } else if (EFileFormatUTL.eFF_EDIFACT.equals(supplierFtpVO.getFrFilformat())
                            || EFileFormatUTL.eFF_VvsXml.equals(supplierFtpVO.getFrFilformat())
                            || 0L == supplierFtpVO.getKundeRefInnhold()) {
                        reference = String.format("L%s", depStoreNumber);
                    }
                }
                break;
        }
        // The employee fallback reads "IdBaksystem - Navn", or is empty when the employee is not
        // found.
        if (reference == null) {
            employeeVO = _employeeCacheBLL.getEmployeeById(_settingsCacheBLL.getSettings().getIdAns());
            if (employeeVO != null) {
                reference = String.format("%s - %s", employeeVO.getIdBaksystem(), employeeVO.getNavn());
            } else {
                reference = "";
            }
        }
        return reference;
    }

    /**
     * Turns supplier projects into picker items keyed by IdGrossistProsjekt, labelled
     * "IdFraGrossist - Navn", or only Navn when IdFraGrossist is blank.
     */
    private List<DataModel> getSupplierProjects(long gtId, String customerNumber) {
        List<DataModel> dataModelList = new ArrayList<DataModel>();
        List<GrossistProsjektVO> grossistProsjektVOList = purchaseOrderPvl.getSupplierProjects(gtId, customerNumber);
        for (GrossistProsjektVO grossistProsjektVO : grossistProsjektVOList) {
            String name;
            if (StringUTL.isBlank(grossistProsjektVO.getIdFraGrossist())) {
                name = grossistProsjektVO.getNavn();
            } else {
                name = String.format("%s - %s", grossistProsjektVO.getIdFraGrossist() + "", grossistProsjektVO.getNavn());
            }
            dataModelList.add(new DataModel(grossistProsjektVO.getIdGrossistProsjekt(), name));
        }
        return dataModelList;
    }

    /**
     * Same labelling for supplier stores, keyed by IdGrossistLager so the selected id can be
     * stored as the supplier store id.
     */
    private List<DataModel> getSupplierStores(long gtId, String customerNumber) {
        List<DataModel> dataModelList = new ArrayList<DataModel>();
        List<GrossistLagerVO> wholesalerStoreVOList = purchaseOrderPvl.getSupplierStores(gtId, customerNumber);
        for (GrossistLagerVO wholesalerStoreVO : wholesalerStoreVOList) {
            String name;
            if (StringUTL.isBlank(wholesalerStoreVO.getIdFraGrossist())) {
                name = wholesalerStoreVO.getNavn();
            } else {
                name = String.format("%s - %s", wholesalerStoreVO.getIdFraGrossist() + "", wholesalerStoreVO.getNavn());
            }
            dataModelList.add(new DataModel(wholesalerStoreVO.getIdGrossistLager(), name));
        }
        return dataModelList;
    }

    /**
     * Item ids are the SendingMethod ids, so a picker selection compares directly with
     * SendingMethod.getId().
     */
    private List<DataModel> getSendingMethods() {
        List<DataModel> dataModelList = new ArrayList<DataModel>();
        DataModel dataModel;

        dataModel = new DataModel(SendingMethod.ONLINE.getId(), getString(2131165540));
        dataModel.addIconToGroup(-1, new Icon(2130838125, R.id.icon));
        dataModelList.add(dataModel);

        dataModel = new DataModel(SendingMethod.PHONE.getId(), getString(2131165539));
        dataModel.addIconToGroup(-1, new Icon(2130837793, R.id.icon));
        dataModelList.add(dataModel);

        dataModel = new DataModel(SendingMethod.EMAIL.getId(), getString(2131165541));
        dataModel.addIconToGroup(-1, new Icon(2130837776, R.id.icon));
        dataModelList.add(dataModel);

        return dataModelList;
    }

    /**
     * Item 0 is the send yourself choice. Each supplier FTP follows under its IdGrossistFTP, which
     * is the id kept later as the control model's secondary id.
     */
    private List<DataModel> getSendToItems() {
        List<DataModel> dataModelList = new ArrayList<DataModel>();
        DataModel dataModel;

        dataModel = new DataModel(0L, getString(2131165538));
        dataModel.addIconToGroup(-1, new Icon(2130837767, R.id.icon));
        dataModelList.add(dataModel);

        List<GrossistFtpVO> supplierFtpVOList = _supplierFtpCacheBLL.getSupplierFtps();
        for (GrossistFtpVO supplierFtpVO : supplierFtpVOList) {
            dataModel = new DataModel(supplierFtpVO.getIdGrossistFTP(), supplierFtpVO.getNavn());
            dataModel.addIconToGroup(-1, new Icon(2130838071, R.id.icon));
            dataModelList.add(dataModel);
        }

        return dataModelList;
    }

    /**
     * The list is rebuilt on every call to updateSentDoDependantStep2, so a different supplier FTP
     * can add or remove COURIER.
     */
    private List<DataModel> getDeliveryMethods(FormControlModel controlModel) {
        long supplierFtpId = controlModel.getSecondaryId();
        // If no supplier FTP is selected or courier is enabled for it,
        // show this delivery method, otherwise hide
        List<DataModel> dataModelList = new ArrayList<DataModel>();
        dataModelList.add(new DataModel(DeliveryMethod.SEND.getId(), getString(2131165487)));
        dataModelList.add(new DataModel(DeliveryMethod.FETCH.getId(), getString(2131165486)));
        if(supplierFtpId == 0 ||
        _supplierFtpCacheBLL.getSupplierFtpFromId(supplierFtpId).isBestillingVisBudbil()) {
            dataModelList.add(new DataModel(DeliveryMethod.COURIER.getId(), getString(2131165485)));
        }
        return dataModelList;
    }

    /**
     * Reshapes step one for the send-to choice. With id 0 the order has no supplier: free-text
     * project, address on this step, send button shown and supplier-only fields hidden. With a
     * supplier FTP, its projects are loaded, the sending method, reference, label marking and
     * message are shown, and the address moves to step two. Afterwards the reference is set and
     * every touched field is marked dirty.
     */
    private void updateSendToDependantStep1(FormScreenModel screenModel, FormControlModel controlModel) {
        // First step
        ButtonFieldModel sendToFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493657);
        ButtonFieldModel projectPickerFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493658);
        EditStringFieldModel projectEditTextFieldModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493659);
        LabelFieldModel sendingMethodLabelFieldModel = (LabelFieldModel) screenModel.getFieldFromId(2131493663);
        ButtonFieldModel sendingMethodPickerFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493664);
        EditStringFieldModel referenceEditTextFieldModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493665);
        LabelFieldModel deliverAddressLabel = (LabelFieldModel) screenModel.getFieldFromId(2131493660);
        ButtonFieldModel deliverAddressbuttonFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493661);
        ButtonFieldModel sendButtonFieldModel = (ButtonFieldModel) screenModel.getFieldFromId(2131493662);
        EditStringFieldModel labelMarkingFieldModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493666);
        EditStringFieldModel messageToTransporterFieldModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493667);
        ToolbarModel toolbarModel = screenModel.getToolBarModel();
        ButtonModel sendToolbarButton = (toolbarModel != null) ? toolbarModel.getButton(2131493668) : null;

        NavigationBarModel navigationBarModel = screenModel.getNavigationBarModel();

        long sendTo = PickerUTL.getSelectedId(sendToFieldModel);
        if (sendTo == 0) {
            // Clearing the secondary id makes the later lookups in this method and in save find no
            // supplier FTP.
            controlModel.setSecondaryId(0L);

            PickerUTL.selectItem(projectPickerFieldModel, 0L);
            projectPickerFieldModel.setVisibility(EVisibility.GONE);
            projectEditTextFieldModel.setVisibility(EVisibility.VISIBLE);

            sendingMethodLabelFieldModel.setVisibility(EVisibility.GONE);
            sendingMethodPickerFieldModel.setVisibility(EVisibility.GONE);

            // A hidden address button means an earlier call moved the subscreen to step two, so it
            // is brought back here.
            boolean addressWasFetch = EVisibility.GONE.equals(deliverAddressbuttonFieldModel.getVisibility());
            deliverAddressLabel.setVisibility(EVisibility.VISIBLE);
            deliverAddressbuttonFieldModel.setVisibility(EVisibility.VISIBLE);

            if (screenModel.getNextStep() != null
                    && addressWasFetch) {
                // Address subscreen is held by the next step:
                // move it to this step
                FormScreenModel newScreenModel =
                        screenModel.getNextStep().getChildFormScreenModel(2130903156);
                screenModel.addChildModel(
                        2130903156,
                        newScreenModel);
            }

            screenModel.getChildFormScreenModel(2130903156)
                    .getNavigationBarModel().setLeftButtonText(getString(2131166315));

            // Runs after the project picker is reset, so the stored project id becomes 0 and the
            // address options are rebuilt without the project agreement.
            updateSupplierProjectDependant(screenModel, controlModel);

            // Supplier store
            setSupplierStoreId(controlModel, 0L);

            sendButtonFieldModel.setVisibility(EVisibility.VISIBLE);
            if (sendToolbarButton != null) {
                sendToolbarButton.setVisibility(EVisibility.VISIBLE);
            }
            referenceEditTextFieldModel.setVisibility(EVisibility.GONE);
            labelMarkingFieldModel.setVisibility(EVisibility.GONE);
            messageToTransporterFieldModel.setVisibility(EVisibility.GONE);
            if (toolbarModel != null) {
                toolbarModel.getButton(2131493026).setVisibility(EVisibility.GONE);
            }

            if (navigationBarModel != null) {
                navigationBarModel.setTitle(getString(2131166315));
                navigationBarModel.setChanged(true);
            }
        } else {
            // send to supplier (FTP)
            controlModel.setSecondaryId(sendTo);

            List<DataModel> wholessalerProjectsList = getSupplierProjects(getSupplierId(controlModel),
                    getCustomerName(controlModel));
            PickerUTL.setItemsToGroup(projectPickerFieldModel, 0L, wholessalerProjectsList);
            if (!wholessalerProjectsList.isEmpty()) {
                // The first project is selected when the supplier has any, which shows the picker
                // in place of the free-text field.
                PickerUTL.selectItem(projectPickerFieldModel, wholessalerProjectsList.get(0).getItemId());
                projectPickerFieldModel.setVisibility(EVisibility.VISIBLE);
                projectEditTextFieldModel.setVisibility(EVisibility.GONE);
            } else {
                PickerUTL.selectItem(projectPickerFieldModel, 0L);
                projectPickerFieldModel.setVisibility(EVisibility.GONE);
                projectEditTextFieldModel.setVisibility(EVisibility.VISIBLE);
            }

            sendingMethodLabelFieldModel.setVisibility(EVisibility.VISIBLE);
            sendingMethodPickerFieldModel.setVisibility(EVisibility.VISIBLE);

            // A visible button means the subscreen still hangs on step one, so it is handed to
            // step two, where the delivery method can also change the address.
            boolean addressWasFetch = EVisibility.VISIBLE.equals(deliverAddressbuttonFieldModel.getVisibility());
            deliverAddressLabel.setVisibility(EVisibility.GONE);
            deliverAddressbuttonFieldModel.setVisibility(EVisibility.GONE);

            if (screenModel.getNextStep() != null
                    && addressWasFetch) {
                // Address subscreen is held by the first step:
                // move it to the next step
                FormScreenModel oldScreenModel =
                        screenModel.getChildFormScreenModel(2130903156);
                screenModel.getNextStep().addChildModel(
                        2130903156,
                        oldScreenModel);
            }

            screenModel.getChildFormScreenModel(2130903156)
                    .getNavigationBarModel().setLeftButtonText(getString(2131165846));

            updateSupplierProjectDependant(screenModel, controlModel);

            sendButtonFieldModel.setVisibility(EVisibility.GONE);
            if (sendToolbarButton != null) {
                sendToolbarButton.setVisibility(EVisibility.GONE);
            }
            referenceEditTextFieldModel.setVisibility(EVisibility.VISIBLE);
            labelMarkingFieldModel.setVisibility(EVisibility.VISIBLE);
            messageToTransporterFieldModel.setVisibility(EVisibility.VISIBLE);
            if (toolbarModel != null) {
                toolbarModel.getButton(2131493026).setVisibility(EVisibility.VISIBLE);
            }

            if (navigationBarModel != null) {
                navigationBarModel.setTitle(getString(2131166315));
                navigationBarModel.setChanged(true);
            }
        }
        GrossistFtpVO supplierFtpVO = _supplierFtpCacheBLL.getSupplierFtpFromId(controlModel.getSecondaryId());
        // A supplier FTP whose KundeRefInnhold is not 2 gets a computed, read-only reference from
        // getReference. Value 2, or no FTP found, leaves an empty field the user can edit.
        if ((supplierFtpVO != null) && (2 != supplierFtpVO.getKundeRefInnhold())) {
            // update and disable reference
            referenceEditTextFieldModel.setValue(getReference(controlModel));
            referenceEditTextFieldModel.setEnabled(false);
        } else {
            // clear reference and enable Edit text
            referenceEditTextFieldModel.setValue("");
            referenceEditTextFieldModel.setEnabled(true);
        }

        // Every field whose visibility or value may have changed is marked dirty so it gets
        // redrawn.
        projectPickerFieldModel.setDirty(true);
        projectEditTextFieldModel.setDirty(true);
        sendingMethodLabelFieldModel.setDirty(true);
        sendingMethodPickerFieldModel.setDirty(true);
        referenceEditTextFieldModel.setDirty(true);
        deliverAddressLabel.setDirty(true);
        deliverAddressbuttonFieldModel.setDirty(true);
        sendButtonFieldModel.setDirty(true);
        labelMarkingFieldModel.setDirty(true);
        messageToTransporterFieldModel.setDirty(true);
    }

    /**
     * Stores the project picker id, raises PROJECT_CHANGED so the next option update picks the
     * default address, and refreshes the address on the step one button.
     */
    private void updateSupplierProjectDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        updateSupplierProjectId(screenModel, controlModel);
        // Set project changed to true, to init options
        // when the screen is loaded the next time
        setProjectChanged(controlModel, true);
        updateDeliveryAddressScreen(screenModel, controlModel, 2131493661);
    }

    /**
     * Refreshes step two. Delivery methods are rebuilt, keeping the current one or else the last
     * used one, with SEND as fallback, and the store picker and address are updated.
     * PROJECT_CHANGED is cleared only after updateDeliveryMethodDependant has read it, so a
     * project change resets the address option once.
     */
    private void updateSentDoDependantStep2(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel deliveryMethodPicker = (ButtonFieldModel) screenModel.getFieldFromId(2131493679);
        long selectedId = PickerUTL.getSelectedId(deliveryMethodPicker);
        List<DataModel> dataModelList = getDeliveryMethods(controlModel);
        PickerUTL.setItemsToGroup(deliveryMethodPicker, 0L, dataModelList);
        preselect(deliveryMethodPicker, selectedId == 0
                ? AppConfigUTL.getInstance().getPurchaseOrderDeliveryMethod()
                : selectedId, DeliveryMethod.SEND.getId());
        updateDeliveryMethodDependant(screenModel, controlModel);
        deliveryMethodPicker.setDirty(true);
        setProjectChanged(controlModel, false /*changed flag*/);

        GrossistFtpVO supplierFtpVO = _supplierFtpCacheBLL.getSupplierFtpFromId(controlModel.getSecondaryId());
        updateGroupings(screenModel, controlModel, new GroupingsImpl() /* groupings */,
                (supplierFtpVO != null && supplierFtpVO.getFrFilformat() == EFileFormatUTL.eFF_Handyman) /* forceGroupings */,
                getString(2131166315), true /* addComments */);
    }

    /**
     * Rebuilds the address options and chooses one: SUPPLIER_STORE when fetch is selected, the
     * default after a project change, and otherwise the current choice, or the default when there
     * is none. If the chosen id is not offered, the default is used. While SUPPLIER_STORE is
     * selected, every option is disabled.
     */
    private void updateOption(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel deliveryMethodPicker = (ButtonFieldModel) screenModel.getFieldFromId(2131493679);
        long selectedDeliveryMethod = PickerUTL.getSelectedId(deliveryMethodPicker);
        boolean fetchSelected = (deliveryMethodPicker != null
                && selectedDeliveryMethod != 0
                && DeliveryMethod.FETCH.getId() == selectedDeliveryMethod);
        RadioGroupFieldModel optionFieldModel =
                (RadioGroupFieldModel) screenModel.getFieldFromId(2131493669);
        // Create all options
        List<Option> options = getAddressOptions(controlModel,
                fetchSelected);

        boolean projectChanged = isProjectChanged(controlModel);
        long defaultOptionId = getDefaultOptionId(controlModel, fetchSelected);
        long selectedOptionId;

        // Select option option from existing options
        if (optionFieldModel.getValue() != null) {
            selectedOptionId = optionFieldModel.getValue().getId();
        } else {
            selectedOptionId = defaultOptionId;
        }

        // Get correct (supported by picker) option id
        long option;
        if (fetchSelected) {
            // fetch selected, select supplier store address
            option = AddressOption.SUPPLIER_STORE.getId();
        } else if (projectChanged) {
            // new project, select default option
            option = defaultOptionId;
        } else {
            option = selectedOptionId;
        }
        // Set new options and select new option
        optionFieldModel.setOptions(options);
        // setValueById returns false when the id is not offered, for example PROJECT_AGREEMENT
        // after the project was cleared.
        if (!optionFieldModel.setValueById(option)) {
            optionFieldModel.setValueById(defaultOptionId);
        }

        optionFieldModel.setDirty(true);
        boolean enabled = optionFieldModel.getValue() == null || optionFieldModel.getValue().getId() !=
                AddressOption.SUPPLIER_STORE.getId();
        for (Option tmpOption : options) {
            tmpOption.setEnabled(enabled);
        }
    }

    /**
     * Default address priority: supplier store (stored or fetch), then project agreement, then the
     * local PurchaseOrderDefaultAddress. Setting 0 gives LAST_USED_ADDRESS, and 1 gives
     * ORDER_WORKPLACE for an order destination. Any other case, such as setting 1 on a store
     * order, uses the last used address if one is stored, else the workplace for an order, else
     * LAST_USED_ADDRESS.
     */
    private long getDefaultOptionId(FormControlModel controlModel, boolean fetchSelected) {
        long id;
        if (getSupplierStoreId(controlModel) != 0 || fetchSelected) {
            id = AddressOption.SUPPLIER_STORE.getId();
        } else {
            if (getSupplierProjectId(controlModel) != 0) {
                id = AddressOption.PROJECT_AGREEMENT.getId();
            } else {
                long settingsId = _settingsLocalCacheBLL.getSettingsLocal().getPurchaseOrderDefaultAddress();
                if (0 == settingsId) {
                    id = AddressOption.LAST_USED_ADDRESS.getId();
                } else if (1 == settingsId && PurchaseOrderDestination.ORDER.equals(
                        getPurchaseOrderDestination(controlModel.getThirdId()))) {
                    id = AddressOption.ORDER_WORKPLACE.getId();
                }  else {
                    id = hasLastUsedAddress()
                            // Set last used address as selected, as it will be loaded from settings anyway
                            ? AddressOption.LAST_USED_ADDRESS.getId()
                            : (PurchaseOrderDestination.ORDER.equals(getPurchaseOrderDestination(controlModel.getThirdId()))
                                        ? AddressOption.ORDER_WORKPLACE.getId()
                                        : AddressOption.LAST_USED_ADDRESS.getId());
                }
            }
        }
        return id;
    }

    /**
     * True as soon as any of the six stored address parts is not blank.
     */
    private boolean hasLastUsedAddress() {
        AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
        return !StringUTL.isBlank(appConfigUTL.getPurchaseOrderAddressName())
                || !StringUTL.isBlank(appConfigUTL.getPurchaseOrderAddress1())
                || !StringUTL.isBlank(appConfigUTL.getPurchaseOrderStreetNo())
                || !StringUTL.isBlank(appConfigUTL.getPurchaseOrderAddress2())
                || !StringUTL.isBlank(appConfigUTL.getPurchaseOrderPostCode())
                || !StringUTL.isBlank(appConfigUTL.getPurchaseOrderTown());
    }

    /**
     * With FETCH selected, loads the supplier's stores into the picker and keeps the current store
     * or picks the first. With no stores, or with another delivery method, the picker is cleared
     * and hidden. The store id and the step two address are then refreshed.
     */
    private void updateDeliveryMethodDependant(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel deliveryMethodPicker = (ButtonFieldModel) screenModel.getFieldFromId(2131493679);
        ButtonFieldModel suppplierStorePicker = (ButtonFieldModel) screenModel.getFieldFromId(2131493680);
        long selectedDeliveryMethod = PickerUTL.getSelectedId(deliveryMethodPicker);
        boolean fetchSelected = (selectedDeliveryMethod != 0
                && DeliveryMethod.FETCH.getId() == selectedDeliveryMethod);
        if (fetchSelected) {
            long selectedSupplierStore = PickerUTL.getSelectedId(suppplierStorePicker);
            // preselect in picker
            List<DataModel> dataModelWholesalerStoreList = getSupplierStores(getSupplierId(controlModel),
                    getCustomerName(controlModel));
            PickerUTL.setItemsToGroup(suppplierStorePicker, 0L, dataModelWholesalerStoreList);
            if (!dataModelWholesalerStoreList.isEmpty()) {
                long firstSupplierStore = dataModelWholesalerStoreList.get(0).getItemId();
                // A current store of 0 means none is chosen yet, so the first store is tried. A
                // stale id missing from the new list also falls back to the first store through
                // preselect.
                preselect(suppplierStorePicker, selectedSupplierStore == 0
                        ? firstSupplierStore
                        : selectedSupplierStore, firstSupplierStore);
                suppplierStorePicker.setVisibility(EVisibility.VISIBLE);
            } else {
                PickerUTL.selectItem(suppplierStorePicker, 0L);
                suppplierStorePicker.setVisibility(EVisibility.GONE);
            }
        } else {
            PickerUTL.selectItem(suppplierStorePicker, 0L);
            suppplierStorePicker.setVisibility(EVisibility.GONE);
        }

        updateSupplierStoreDependant(screenModel, controlModel);
        // redraw
        suppplierStorePicker.setDirty(true);
    }

    /**
     * The store id must be stored first because the address options and the supplier store address
     * read it from the control model.
     */
    private void updateSupplierStoreDependant(FormScreenModel screenModel,
            FormControlModel controlModel) {
        updateSupplierStoreId(screenModel, controlModel);
        updateDeliveryAddressScreen(screenModel, controlModel, 2131493678);
    }

    /**
     * Order matters: options first so a selection exists, then the fields copied from that
     * selection, then the button label formatted from the fields.
     */
    private void updateDeliveryAddressScreen(FormScreenModel screenModel,
            FormControlModel controlModel, int deliveryAddressId) {
        updateOption(screenModel, controlModel);
        updateAddressFields(screenModel, controlModel);
        updateAddressLabel(screenModel, controlModel, deliveryAddressId);
    }

    /**
     * A hidden picker means the project is typed as free text, so 0 is stored as the project id.
     */
    private void updateSupplierProjectId(FormScreenModel screenModel, FormControlModel controlModel) {
        // Find project ID, if picker is visible
        ButtonFieldModel projectPickerFieldModel = (ButtonFieldModel)
                screenModel.getFieldFromId(2131493658);
        setSupplierProjectId(controlModel,
                EVisibility.VISIBLE.equals(projectPickerFieldModel.getVisibility())
                ? PickerUTL.getSelectedId(projectPickerFieldModel)
                : 0L /* project is entered in edit text */);
    }

    /**
     * Set flag that purchase order project has been changed.
     */
    public void setProjectChanged(FormControlModel controlModel, boolean changed) {
        controlModel.addParameter("PROJECT_CHANGED", changed);
    }

    /**
     * Returns false when the flag has never been set.
     */
    public boolean isProjectChanged(FormControlModel controlModel) {
        return (Boolean) controlModel.getParameter("PROJECT_CHANGED", Boolean.valueOf(false));
    }

    /**
     *  Stores selected supplier project ID in the control model.
     *
     * @param controlModel Used to store supplier project ID.
     * @param supplierProjectId Supplier project ID, or 0 if none is selected.
     */
    public void setSupplierProjectId(FormControlModel controlModel, long supplierProjectId) {
        controlModel.addParameter("SUPPLIER_PROJECT_ID", supplierProjectId);
    }

    private void updateSupplierStoreId(FormScreenModel screenModel,
            FormControlModel controlModel) {
        // Find supplier store ID, if picker is visible
        ButtonFieldModel supplierStorePicker = (ButtonFieldModel)
                screenModel.getFieldFromId(2131493680);
        setSupplierStoreId(controlModel,
                EVisibility.VISIBLE.equals(supplierStorePicker.getVisibility())
                ? PickerUTL.getSelectedId(supplierStorePicker)
                : 0L);
    }

    /**
     * Stored as a boxed long, which getSupplierStoreId casts back to Long; 0 means no store.
     */
    public void setSupplierStoreId(FormControlModel controlModel, long supplierStoreId) {
        controlModel.addParameter("SUPPLIER_STORE_ID", supplierStoreId);
    }

    /**
     * Copies the address of the selected option into the five fields, and enables them unless the
     * supplier store option is selected. A missing selection counts as OTHER, and with OTHER
     * nothing is copied, so typed values stay. Null parts become empty strings.
     */
    private void updateAddressFields(FormScreenModel screenModel, FormControlModel controlModel) {
        RadioGroupFieldModel optionFieldModel = (RadioGroupFieldModel)
                screenModel.getFieldFromId(2131493669);
        EditStringFieldModel address1EditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493672);
        EditStringFieldModel streetNumberEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493673);
        EditStringFieldModel lastUsedAddressEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493674);
        EditStringFieldModel postCodeEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493675);
        EditStringFieldModel townEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493676);

        long selectedOptionId;
        if (optionFieldModel.getValue() != null) {
            selectedOptionId = optionFieldModel.getValue().getId();
        } else {
            selectedOptionId = AddressOption.OTHER.getId();
        }

        boolean enabled =
                (AddressOption.SUPPLIER_STORE.getId() != selectedOptionId);

        address1EditTextFieldModel.setEnabled(enabled);
        streetNumberEditTextFieldModel.setEnabled(enabled);
        lastUsedAddressEditTextFieldModel.setEnabled(enabled);
        postCodeEditTextFieldModel.setEnabled(enabled);
        townEditTextFieldModel.setEnabled(enabled);

        if (selectedOptionId != AddressOption.OTHER.getId()) {
            String address1 = null;
            String streetNumber = null;
            String address2 = null;
            String postCode = null;
            String town = null;
            if (AddressOption.PROJECT_AGREEMENT.getId() == selectedOptionId) {
                // get address from project agreement
                GrossistProsjektVO supplierProjectVO = purchaseOrderPvl.getSupplierProject(
                        getSupplierProjectId(controlModel));
                if (supplierProjectVO != null) {
                    address1 = supplierProjectVO.getAdresse1();
                    streetNumber = supplierProjectVO.getGatenummer();
                    address2 = supplierProjectVO.getAdresse2();
                    postCode = supplierProjectVO.getPostnummer();
                    town = supplierProjectVO.getPostSted();
                }
            } else if (AddressOption.ORDER_WORKPLACE.getId() == selectedOptionId) {
                // get address from order workplace
                OrdreVO orderVO = _orderCacheBLL.getOrder(controlModel.getThirdId());
                if (orderVO != null) {
                    address1 = orderVO.getArbeidssted();
                    streetNumber = orderVO.getArbGateNummer();
                    address2 = orderVO.getArbAdresse2();
                    postCode = orderVO.getArbPostnr();
                    town = orderVO.getArbPoststed();
                }
            } else if (AddressOption.SUPPLIER_STORE.getId() == selectedOptionId) {
                // get address from supplier store
                GrossistLagerVO supplierStoreVO = purchaseOrderPvl.getSupplierStore(
                        getSupplierStoreId(controlModel));
                if (supplierStoreVO != null) {
                    address1 = supplierStoreVO.getAdresse1();
                    streetNumber = supplierStoreVO.getGatenummer();
                    address2 = supplierStoreVO.getAdresse2();
                    postCode = supplierStoreVO.getPostNummer();
                    town = supplierStoreVO.getPostSted();
                }
            } else {
                // get last used address from app config
                AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
                // Every id not matched above lands here, LAST_USED_ADDRESS included, and reads the
                // values saved by updateLastUsedValues.
                address1 = appConfigUTL.getPurchaseOrderAddress1();
                streetNumber = appConfigUTL.getPurchaseOrderStreetNo();
                address2 = appConfigUTL.getPurchaseOrderAddress2();
                postCode = appConfigUTL.getPurchaseOrderPostCode();
                town = appConfigUTL.getPurchaseOrderTown();
            }
            address1EditTextFieldModel.setValue(address1 == null ? "" : address1);
            streetNumberEditTextFieldModel.setValue(streetNumber == null ? "" : streetNumber);
            lastUsedAddressEditTextFieldModel.setValue(address2 == null ? "" : address2);
            postCodeEditTextFieldModel.setValue(postCode == null ? "" : postCode);
            townEditTextFieldModel.setValue(town == null ? "" : town);
            address1EditTextFieldModel.setDirty(true);
            streetNumberEditTextFieldModel.setDirty(true);
            lastUsedAddressEditTextFieldModel.setDirty(true);
            postCodeEditTextFieldModel.setDirty(true);
            townEditTextFieldModel.setDirty(true);
        }
    }

    /**
     * Formats the five address fields into one label with StringUTL.formatAddress, passing the
     * local post-number-first setting, and puts it on the button with the given id.
     */
    private void updateAddressLabel(FormScreenModel screenModel,
            FormControlModel controlModel, int deliveryId) {
        // Show in address button the address entered in address subscreen
        ButtonFieldModel deliverAddressbuttonFieldModel = (ButtonFieldModel)
                screenModel.getFieldFromId(deliveryId);
        EditStringFieldModel address1EditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493672);
        EditStringFieldModel streetNumberEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493673);
        EditStringFieldModel lastUsedAddressEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493674);
        EditStringFieldModel postCodeEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493675);
        EditStringFieldModel townEditTextFieldModel = (EditStringFieldModel)
                screenModel.getFieldFromId(2131493676);

        String label = StringUTL.formatAddress("",
                address1EditTextFieldModel.getValue(), streetNumberEditTextFieldModel.getValue(),
                lastUsedAddressEditTextFieldModel.getValue(), null,
                postCodeEditTextFieldModel.getValue(), townEditTextFieldModel.getValue(),
                null, false,
                _settingsLocalCacheBLL.hasPostnrForst(),
                true, false);
        deliverAddressbuttonFieldModel.setLabel(new Label(label));
        deliverAddressbuttonFieldModel.setDirty(true);
    }

    /**
     * Selecting OTHER makes later calls to updateAddressFields leave the typed address untouched.
     */
    private void resetOption(FormScreenModel screenModel,
            FormControlModel controlModel) {
        RadioGroupFieldModel optionFieldModel =
                (RadioGroupFieldModel) screenModel.getFieldFromId(2131493669);

        // Other option
        long selectedId = AddressOption.OTHER.getId();
        optionFieldModel.setValueById(selectedId);
        optionFieldModel.setDirty(true);
    }

    /**
     * Returns 0 when no project id has been stored, and every caller treats 0 as no project.
     */
    public long getSupplierProjectId(FormControlModel controlModel) {
        Long supplierProjectId = (Long) controlModel.getParameter("SUPPLIER_PROJECT_ID");
        return supplierProjectId != null ? supplierProjectId.longValue() : 0L;
    }

    /**
     * Returns 0 when no store id has been stored, and every caller treats 0 as no supplier store.
     */
    public long getSupplierStoreId(FormControlModel controlModel) {
        Long supplierStoreId = (Long) controlModel.getParameter("SUPPLIER_STORE_ID");
        return supplierStoreId != null ? supplierStoreId.longValue() : 0L;
    }

    /**
     * 0 gives STORE, -999888 gives DEPARTMENT_STORE and any other id, negative ones included,
     * gives ORDER.
     */
    private PurchaseOrderDestination getPurchaseOrderDestination(long orderId) {
        return (orderId == 0)
                ? PurchaseOrderDestination.STORE
                : (orderId == -999888)
                ? PurchaseOrderDestination.DEPARTMENT_STORE
                : PurchaseOrderDestination.ORDER;
    }

    /**
     * Written under the same key that getPurchaseOrderSentAndFinishedFlag reads, where a missing
     * value counts as false.
     */
    private void setPurchaseOrderSentAndFinishedFlag(FormControlModel controlModel, boolean sentAndFinished) {
        controlModel.addParameter("com.velreza.handyman.PARAM_PURCHASE_ORDER_SENT_AND_FINISHED", sentAndFinished);
    }

    public boolean getPurchaseOrderSentAndFinishedFlag(FormControlModel controlModel) {
        return (Boolean) controlModel.getParameter("com.velreza.handyman.PARAM_PURCHASE_ORDER_SENT_AND_FINISHED",
                Boolean.valueOf(false));
    }
}
