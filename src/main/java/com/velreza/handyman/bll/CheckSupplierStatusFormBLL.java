/*
 * Builds and handles a form where the user picks a supplier setup and one of its stores, then
 * queries that supplier's stock service for the lines of a purchase order. getFormScreenModel
 * delegates to disassemble, which fills the supplier picker, restores the saved supplier and store
 * ids from AppConfigUTL, and adds the store picker, the alternatives toggle and the OK button.
 * When the supplier field is validated, updateSupplierDependants refills the store picker. save
 * writes both choices back to settings and then runs check. check chooses a request and a mapping
 * by the supplier's stock-service file format and leaves the CheckSupplierResult in the control
 * model.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.CheckSupplierPVL;
import com.velreza.handyman.dal.PurchaseOrderSendPVL;
import com.velreza.handyman.dal.SupplierFtpPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.GrossistFTPWebServiceListViewVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.GrossistLagerVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.WholesalerVO;
import com.velreza.handyman.vo.interfaces.IVO;
import com.velreza.handyman.vo.webservice.Article;
import com.velreza.handyman.vo.webservice.CheckEntry;
import com.velreza.handyman.vo.webservice.CheckSupplierResult;
import com.velreza.handyman.vo.webservice.OrderLine;
import com.velreza.handyman.vo.webservice.OrderLines;
import com.velreza.handyman.vo.webservice.SoapFault;
import com.velreza.handyman.vo.webservice.StockQuery;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Fields are found by numeric ids, so save, validate, check and updateSupplierDependants must read
 * the same ids that disassemble used when adding the fields.
 */
public class CheckSupplierStatusFormBLL extends AFormListBLL {

    /**
     * supplierFtpPVL supplies the supplier web-service setups for the picker; purchaseSendPVL
     * supplies stores, order lines and the order itself.
     */
    public          SupplierFtpPVL             supplierFtpPVL = new SupplierFtpPVL();
    public          PurchaseOrderSendPVL       purchaseSendPVL = new PurchaseOrderSendPVL();

    /**
     * Sends the stock requests in check and returns the parsed responses.
     */
    private CheckSupplierPVL checkSupplierPVL = new CheckSupplierPVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        // disassemble does not read its vo argument, so null is enough here.
        return disassemble(null, formControlModel);
    }

    /**
     * Saves the picked supplier and store, then runs the stock check at once; the outcome travels
     * on to the next step only through the control model parameter.
     */
    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {

        /*
            Model for leverandør (obligatorisk)
        */
        ButtonFieldModel checkSupplierModel = (ButtonFieldModel)formScreenModel.getFieldFromId(2131493134);
        // getSelectedItem can return null when nothing is picked; the saved setting is then left
        // as it was, so an earlier choice survives.
        DataModel selectedCheckSupplier = PickerUTL.getSelectedItem(checkSupplierModel);

        // Spara leverandør i inställningarna
        if (selectedCheckSupplier != null)
            AppConfigUTL.getInstance().setSupplierSetting(selectedCheckSupplier.getItemId());

        /*
            Model for leverandørlagre (dropdown)
        */
        ButtonFieldModel storeModel = (ButtonFieldModel)formScreenModel.getFieldFromId(2131493135);
        // Same rule for the store: with no store picked, the previous store setting is kept.
        DataModel selectedStore = PickerUTL.getSelectedItem(storeModel);

        // Spara lageret i inställningarna
        if (selectedStore != null)
            AppConfigUTL.getInstance().setStoreSetting(selectedStore.getItemId());


        // Kontrollera
        CheckSupplierResult checkStatus = check(formScreenModel, formControlModel);
        // The result can be null, for example when the supplier's format matches no case in check,
        // so readers of this parameter must allow for that.
        formControlModel.addParameter("com.velreza.handyman.PARAM_CHECK_SUPPLIER_RESULT", checkStatus);
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer fieldId, FormControlModel formControlModel) throws HandymanException {

        // Only the supplier field needs work; every other field id falls through, and the method
        // reports valid in all cases.
        switch (fieldId)
        {
            // Leverandørvelgeren
            case 2131493134:
                // A different supplier has different stores, so the store picker is refilled and
                // reselected right away.
                updateSupplierDependants(formScreenModel);
                break;
        }

        return true;
    }

    /**
     * Ta ein forretningsobjekt og opprett ein skjermmodell for leverandørsjekken.
     * @param vo Forretningsobjeket
     * @param formControlModel kontrollmodell
     * @return Skjermmodellen
     * @throws HandymanException
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException
    {
        // Identifisera skjema
        FormScreenModel checkSupplierStatusPageModel = new FormScreenModel(2130903076);

        // Sett navigeringslinje
        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setLeftButtonText(getString(2131166358));
        navBarModel.setTitle(getString(2131165854));
        navBarModel.setChanged(true);
        checkSupplierStatusPageModel.setNavigationBarModel(navBarModel);

        /*
            Model for leverandør (obligatorisk)
        */
        ButtonFieldModel supplierModel = PickerUTL.getPicker(getSupplierPickerItems());
        // Hent valt leverandør i inställningarna
        long supplierId = AppConfigUTL.getInstance().getSupplierSetting();
        // A saved id of 0 means nothing was saved, so the picker falls back to its default item,
        // but only when the picker is enabled.
        if (supplierId != 0)
            PickerUTL.selectItem(supplierModel, supplierId);   // Velg den
        else if (supplierModel.isEnabled())
            PickerUTL.selectDefaultItem(supplierModel);        // Velg default

        // The supplier field is mandatory, and this validator checks the picker for an empty
        // selection.
        supplierModel.addValidator(new ButtonPickerEmptyValidator(supplierModel));
        checkSupplierStatusPageModel.addField(2131493134, supplierModel);

        /*
            Model for leverandørlagre (dropdown)
        */
        ButtonFieldModel storeModel = PickerUTL.getPicker();
        // The store picker must be on the screen before updateSupplierDependants runs, because
        // that method looks it up by id.
        checkSupplierStatusPageModel.addField(2131493135, storeModel);
        // Fills and selects the stores for the supplier chosen above, or hides the store picker
        // when no supplier is selected.
        updateSupplierDependants(checkSupplierStatusPageModel);

        /*
            Model for søk etter alternativer (på)
         */
        ToggleFieldModel searchModel = new ToggleFieldModel(true);
        // The toggle starts on; check passes its value to the stock request as the
        // search-for-alternatives flag.
        checkSupplierStatusPageModel.addField(2131493136, searchModel);

        /*
            Model for sjekkknapp
        */
        ButtonFieldModel checkButton = new ButtonFieldModel();
        checkButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        checkSupplierStatusPageModel.addField(2131493137, checkButton);


        // Sett verktøylinjen.
        ToolbarModel toolbarModel = new ToolbarModel();
        toolbarModel.addButton(2131492991, EVisibility.VISIBLE);
        checkSupplierStatusPageModel.setToolBarModel(toolbarModel);

        return checkSupplierStatusPageModel;
    }

    /**
     * Keeps the store picker in step with the supplier picker. With no supplier selected, the
     * store picker is set to GONE. Otherwise it is refilled and shown only if the supplier has at
     * least one store. The one saved store id is reused for whichever supplier is selected;
     * without it, the default is chosen when the picker is enabled.
     */
    private void updateSupplierDependants(FormScreenModel formScreenModel)
    {
        ButtonFieldModel supplierModel = (ButtonFieldModel)formScreenModel.getFieldFromId(2131493134);
        DataModel selectedSupplier = PickerUTL.getSelectedItem(supplierModel);
        ButtonFieldModel supplierStore = (ButtonFieldModel)formScreenModel.getFieldFromId(2131493135);
        supplierStore.setVisibility(selectedSupplier != null ? EVisibility.VISIBLE : EVisibility.GONE);

        // Fyll lagerlisten for valt leverandør
        if (selectedSupplier != null)
        {
            List<DataModel> supplierStorePickerItems = getSupplierStorePickerItems(selectedSupplier.getItemId());
            // The store items are put into group 0 of the picker.
            PickerUTL.setItemsToGroup(supplierStore, 0L, supplierStorePickerItems);
            supplierStore.setVisibility(supplierStorePickerItems.size() > 0 ? EVisibility.VISIBLE : EVisibility.GONE);

            // Hent valt lager i inställningarna
            long store = AppConfigUTL.getInstance().getStoreSetting();
            if (store != 0)
                PickerUTL.selectItem(supplierStore, store);   // Velg den
            else if (supplierStore.isEnabled())
                PickerUTL.selectDefaultItem(supplierStore);        // Velg default
        }
        // Set on every path, including when the picker is hidden, so a change in visibility alone
        // is also flagged.
        supplierStore.setDirty(true);
    }

    /**
     * Loads the supplier's web-service setup by the picker id. It then fetches that supplier's
     * stores using the wholesaler reference and the stock-service customer number from the setup.
     * Each store becomes a picker item keyed by its store id.
     */
    private List<DataModel> getSupplierStorePickerItems(long supplierId)
    {
        ArrayList<DataModel> supplirPickerItems = new ArrayList<DataModel>();

        GrossistFTPWebServiceListViewVO supplier = supplierFtpPVL.getGrossistFTPWebService(supplierId);

        List<GrossistLagerVO> supplierStores = purchaseSendPVL.getSupplierStores(supplier.getFR_Grossist(), supplier.getVSKundenr());
        for(GrossistLagerVO store : supplierStores)
            supplirPickerItems.add(new DataModel(store.getIdGrossistLager(), getSupplierStoreLabel(store)));

        return supplirPickerItems;
    }

    /**
     * The label joins the supplier's own store id and the name; id 12 with name North gives "12 -
     * North".
     */
    private String getSupplierStoreLabel(GrossistLagerVO grossistLagerVO)
    {
        return grossistLagerVO.getIdFraGrossist() + " - " + grossistLagerVO.getNavn();
    }

    /**
     * Makes one picker item per supplier web-service setup, keyed by its FTP setup id and labelled
     * with its name. An empty list throws NO_SUPPLIER_FOR_CHECK_STATUS, so building the whole form
     * fails when no supplier is set up.
     */
    private List<DataModel> getSupplierPickerItems() throws HandymanException
    {
        ArrayList<DataModel> supplierPickerItems = new ArrayList<DataModel>();

        List<GrossistFTPWebServiceListViewVO> supplier = supplierFtpPVL.getGrossistFTPWebServiceList();
        for(GrossistFTPWebServiceListViewVO supplierFtp : supplier)
            supplierPickerItems.add(new DataModel(supplierFtp.getIDGrossistFTP(), getSupplierLabel(supplierFtp)));

        // Nothing? Tell the user
        if (supplierPickerItems.isEmpty())
            throw new HandymanException(HandymanExceptionTypeUTL.NO_SUPPLIER_FOR_CHECK_STATUS);

        return supplierPickerItems;
    }

    private String getSupplierLabel(GrossistFTPWebServiceListViewVO supplierFtpVO)
    {
        return supplierFtpVO.getNavn();
    }

    /**
     * Checks stock for the order given by the control model's primary id. It reads the supplier,
     * the store and the toggle from the form, loads the order and its lines, and then calls the
     * request that matches the supplier's stock-service format. A format with no case leaves the
     * result null. Exceptions are logged, not rethrown; whether a fault or null comes back depends
     * on whether the result was created yet.
     */
    public CheckSupplierResult check(FormScreenModel formScreenModel, FormControlModel formControlModel)  throws HandymanException
    {
        CheckSupplierResult result = null;

        // Hent kontrollinnfo fra skjemaet av formvariablene
        ButtonFieldModel supplierModel = (ButtonFieldModel) formScreenModel.getFieldFromId(2131493134);
        DataModel selectedSupplier = PickerUTL.getSelectedItem(supplierModel);
        // The picker item id is the FTP setup id, matching how getSupplierPickerItems built the
        // items.
        GrossistFtpVO supplier = _supplierFtpCacheBLL.getSupplierFtpFromId(selectedSupplier.getItemId());

        ButtonFieldModel supplierStore = (ButtonFieldModel) formScreenModel.getFieldFromId(2131493135);
        // A selected store id of 0 is treated as no store, so store below stays null and no store
        // is sent with the request.
        Long grossistLagerId = PickerUTL.getSelectedId(supplierStore);
        ToggleFieldModel searchAlternate = (ToggleFieldModel) formScreenModel.getFieldFromId(2131493136);

        // Hent bestillingsvarer
        GrossistLagerVO store = grossistLagerId != 0 ? purchaseSendPVL.getSupplierStore(grossistLagerId) : null;
        // Lines and order are read by the same primary id, and the order of this list is the order
        // in which the mapping methods pair lines with response entries.
        List<BestillingVareVO> bestillingVares = purchaseSendPVL.getBestillingVares(formControlModel.getPrimaryId());
        BestillingVO purchaseOrder = purchaseSendPVL.getPurchaseOrder(formControlModel.getPrimaryId());

        try {
            // Spør leverandørens tjeneste etter lagerstatus
            switch (supplier.getFrFilformatVs())
            {
                case eFF_SolarWEB:
                case eFF_OnninenNoWEB:
                case eFF_OtraWEB:
                case eFF_BerggardAmundsenWEB: {
                    // In this branch the result is created only after the request returns, so an
                    // exception during the request leaves result null and check returns null
                    // rather than a fault.
                    StockQuery sQ = checkSupplierPVL.getOtraStockQuery(supplier, getCommandString(supplier), getAction(supplier), store, purchaseOrder, bestillingVares, isSoapRequest(supplier), getHandymanProxyHeader(supplier), searchAlternate.getValue());
                    result = new CheckSupplierResult();
                    mapStockQuery(result, sQ, supplier, store, bestillingVares);
                    break;
                }
                case eFF_AhlsellWEB:
                case eFF_ElektroskandiaWEB: {
                    // Here the result exists before the request and is passed in, so the request
                    // can fill it, and a failure still returns a result that carries the exception
                    // message as its fault.
                    result = new CheckSupplierResult();
                    StockQuery sQ = checkSupplierPVL.getAhlsellStockQuery(supplier, getCommandString(supplier), getAction(supplier), store, purchaseOrder, bestillingVares, isSoapRequest(supplier), result, getHandymanProxyHeader(supplier), searchAlternate.getValue());
                    mapStockQuery(result, sQ, supplier, store, bestillingVares);
                    break;
                }
                case eFF_BrodreneDahlWEB: {
                    result = new CheckSupplierResult();
                    // This branch also passes the result in early, but the response comes back as
                    // order lines and is mapped by mapOrderLines rather than mapStockQuery.
                    OrderLines orderLines = checkSupplierPVL.getOrderLines(supplier, getCommandString(supplier), getAction(supplier), store, purchaseOrder, bestillingVares, isSoapRequest(supplier), result, getHandymanProxyHeader(supplier), searchAlternate.getValue());
                    mapOrderLines(result, orderLines, supplier, bestillingVares);
                }
            }
        }
        catch (Exception e)
        {
            LoggerUTL.e(getClass(), e);
            // A fault already set from the service response is kept; only a result without a fault
            // gets the exception message.
            if (result != null && result.fault == null)
            {
                result.fault = new SoapFault();
                result.fault.setFaultstring(e.getMessage());
            }
        }
        return result;
    }

    /**
     * setter inn Meta data i en liste av XML nøkkel EntryPoints.
     * @param wholesaleraArg grossistoppsettet
     * @return innstillinger og grossistoppsett som XML-oppføringer
     * @throws HandymanException
     */
    public List<XmlEntry> getHandymanProxyHeader(GrossistFtpVO wholesaleraArg) throws HandymanException
    {
        // Builds the header entries sent with every stock request. The instillinger group holds
        // company settings, the name of the employee whose id is stored in settings, and the app
        // language code. The grossistftp group describes the supplier setup and nests a Grossist
        // group filled from the wholesaler cache. Numbers, booleans and format codes are turned
        // into text with String.valueOf, and strings go in as the getters return them.
        WholesalerVO wh = _wholesalerCacheBLL.getWholealersFromId(wholesaleraArg.getFrGrossist());
        SettingsVO set = _settingsCacheBLL.getSettings();

        List<XmlEntry> instillinger = Arrays.asList(new XmlEntry("FirmaNavn", set.getFirmaNavn()),
                new XmlEntry("OrgNummer", set.getOrgNummer()),
                new XmlEntry("InstallasjonsGUID", set.getInstallasjonsGUID()),
                new XmlEntry("AvdAdresse1", set.getAvdAdresse1()),
                new XmlEntry("AvdGateNummer", set.getAvdGateNummer()),
                new XmlEntry("AvdAdresse2", set.getAvdAdresse2()),
                new XmlEntry("AvdPostnr", set.getAvdPostnr()),
                new XmlEntry("AvdPoststed", set.getAvdPoststed()),
                new XmlEntry("AnsattGUID", set.getAnsattGUID()),
                new XmlEntry("AnsattNavn", _employeeCacheBLL.getEmployeeById(_settingsCacheBLL.getEmployeeId()).getNavn()),
                new XmlEntry("LanguageCode", HandymanApplication.getLanguage().getLanguageCode()));

        // XmlEntry also takes a list of entries as its value, which nests them, as Grossist does
        // here; formats are written as their numeric codes.
        List<XmlEntry> grossistftp = Arrays.asList(
                new XmlEntry("IdGrossistFTP", String.valueOf(wholesaleraArg.getIdGrossistFTP())),
                new XmlEntry("Navn", String.valueOf(wholesaleraArg.getNavn())),
                new XmlEntry("Grossist", Arrays.asList(new XmlEntry("ID_Grossist", String.valueOf(wh.getID_Grossist())),
                        new XmlEntry("Navn", wh.getNavn()),
                        new XmlEntry("IdBaksystem", wh.getIdBaksystem()),
                        new XmlEntry("Kategori", wh.getKategori()),
                        new XmlEntry("OrgNummer", wh.getOrgNummer()),
                        new XmlEntry("ePostAdresse", wh.getEPostAdresse()))),
                new XmlEntry("KundeNr", wholesaleraArg.getKundenr()),
                new XmlEntry("BrukerID", wholesaleraArg.getBrukerID()),
                new XmlEntry("Passord", wholesaleraArg.getPassord()),
                new XmlEntry("Katalog", wholesaleraArg.getKatalog()),
                new XmlEntry("FR_Filformat", String.valueOf(wholesaleraArg.getFrFilformat().getCode())),
                new XmlEntry("KatalogPakkseddel", wholesaleraArg.getKatalogPakkseddel()),
                new XmlEntry("VSKundeNr", wholesaleraArg.getVsKundeNr()),
                new XmlEntry("VSBrukerID", wholesaleraArg.getVsBrukerID()),
                new XmlEntry("VSPassord", wholesaleraArg.getVsPassord()),
                new XmlEntry("VSKommando", wholesaleraArg.getVsKommando()),
                new XmlEntry("FR_Filformat_VS", String.valueOf(wholesaleraArg.getFrFilformatVs().getCode())),
                new XmlEntry("FR_Filformat_Pakkseddel", String.valueOf(wholesaleraArg.getFrFilformatPakkseddel().getCode())),
                new XmlEntry("PakkseddelTillatt", String.valueOf(wholesaleraArg.isPakkseddelTillatt())),
                new XmlEntry("Filprefiks", wholesaleraArg.getFilprefiks()),
                new XmlEntry("KundeNrTilProsjekt", String.valueOf(wholesaleraArg.isKundeNrTilProsjekt())),
                new XmlEntry("KundeRefInnhold", String.valueOf(wholesaleraArg.getKundeRefInnhold())),
                new XmlEntry("PakkseddelMottaBestillt", String.valueOf(wholesaleraArg.isPakkseddelMottaBestillt())),
                new XmlEntry("BestillingVisBudbil", String.valueOf(wholesaleraArg.isBestillingVisBudbil())));

        // Returns the two groups under the names instillinger and grossistftp; Arrays.asList gives
        // a fixed-size list, so callers cannot add entries to it.
        return Arrays.asList(new XmlEntry("instillinger", instillinger), new XmlEntry("grossistftp", grossistftp));
    }

    private void mapStockQuery(CheckSupplierResult result, StockQuery stockQuery, GrossistFtpVO supplier, GrossistLagerVO store, List<BestillingVareVO> bestillingVares)
    {
        // A null response leaves the result untouched, including serviceerror.
        if (stockQuery != null) {

            // Articles may arrive in either of two containers; when both are present, the
            // getArticles container wins.
            boolean articleResponseExists = stockQuery.getArticles() != null || stockQuery.getArticleList() != null;
            List<Article> articleList = null;
            if (stockQuery.getArticles() != null)
                articleList = stockQuery.getArticles().getArticles();
            else if (stockQuery.getArticleList() != null)
                articleList = stockQuery.getArticleList().getArticles();

            if (articleList != null) {
                // Pairing is by position: the i-th article describes the i-th order line. With 3
                // order lines and 2 articles, only the first two lines get entries and the third
                // has none in checkEntries.
                for (int i = 0; articleResponseExists && i < bestillingVares.size() && i < articleList.size(); i++) {
                    Article article = articleList.get(i);
                    BestillingVareVO bestillingVare = bestillingVares.get(i);
                    CheckEntry checkEntry = new CheckEntry();
                    checkEntry.bestillingVareId = bestillingVare.getIdBestillingVare();
                    // A missing flag counts as a known article; only a case-insensitive "yes"
                    // marks it unknown.
                    checkEntry.unknownArticle = article.getUnknownArticleNumber() != null ? article.getUnknownArticleNumber().equalsIgnoreCase("yes") : false;
                    checkEntry.stockLevel = new BigDecimal(article.getCurrentStock());
                    checkEntry.quantityForDelivery = article.getQuantityForDelivery();
                    checkEntry.packageSize = article.getSalesPackage();
                    checkEntry.leadTime = article.getLeadTime();
                    checkEntry.deliveryDate = article.getDeliveryDate();
                    checkEntry.warehouseId = article.getWareHouseNr();
                    checkEntry.alternate = article.getAlternateArticle();
                    // The warehouse name is kept only when a store was chosen and the article's
                    // warehouse number differs from that store's supplier-side id, which means the
                    // stock was reported from another warehouse.
                    checkEntry.storename = (store != null && !store.getIdFraGrossist().equalsIgnoreCase(article.getWareHouseNr())) ? article.getWareHouseName() : null;
                    // Entries are keyed by order line id, so an id that repeats replaces the
                    // earlier entry.
                    result.checkEntries.put(bestillingVare.getIdBestillingVare(), checkEntry);
                }
            }

            // Check if service respondeded with fewer entries than expected
            if (articleResponseExists && (articleList == null || articleList.size() < bestillingVares.size()))
                LoggerUTL.e(getClass(), "Service respond with less entries than was in the request");

            // Map error
            if (stockQuery.getError() != null) {
                // A service error becomes the fault, replacing any fault already on the result,
                // with the numeric error code turned into text.
                result.fault = new SoapFault();
                result.fault.setFaultcode(Integer.toString(stockQuery.getError().getErrorCode()));
                result.fault.setFaultstring(stockQuery.getError().getErrorMessage());
            }
            // serviceerror is true whenever no article list came back, even if an error was also
            // mapped just above.
            result.serviceerror = articleList == null;
        }
    }

    private void mapOrderLines(CheckSupplierResult result, OrderLines orderLines, GrossistFtpVO supplier, List<BestillingVareVO> bestillingVares)
    {
        // A null response leaves the result as the request left it.
        if (orderLines == null)
            return;
        // Uses the same positional pairing as mapStockQuery; extra lines on either side are
        // ignored.
        for (int i = 0; i < bestillingVares.size() && i < orderLines.getOrders().size(); i++)
        {
            OrderLine orderLine = orderLines.getOrders().get(i);
            BestillingVareVO bestillingVare = bestillingVares.get(i);
            CheckEntry checkEntry = new CheckEntry();
            // This flag works the opposite way from mapStockQuery: a line counts as unknown unless
            // its valid field equals "yes", ignoring case.
            checkEntry.unknownArticle = !orderLine.getValid().equalsIgnoreCase("yes");
            checkEntry.stockLevel = new BigDecimal(orderLine.getAvailableQuantity());
            checkEntry.quantityForDelivery = orderLine.getOrderQuantity();
            // This response has no package size, lead time or delivery date, so the fixed values
            // 1, 0 and an empty string are used; the line id, alternate and store name stay unset
            // here.
            checkEntry.packageSize = 1L;
            checkEntry.leadTime = 0L;
            checkEntry.deliveryDate = "";
            checkEntry.warehouseId = orderLine.getWareHouseId();
            result.checkEntries.put(bestillingVare.getIdBestillingVare(), checkEntry);
        }

        // Check if service respondeded with fewer entries than expected
        if (orderLines.getOrders().size() < bestillingVares.size())
            LoggerUTL.e(getClass(), "Service respond with less entries than was in the request");
    }

    /**
     * Returns false only for the four formats that check handles with its first request branch;
     * every other format counts as a SOAP request.
     */
    private boolean isSoapRequest(GrossistFtpVO supplier)
    {
        boolean requestSoap = true;
        switch (supplier.getFrFilformatVs())
        {
            case eFF_SolarWEB:
            case eFF_OnninenNoWEB:
            case eFF_OtraWEB:
            case eFF_BerggardAmundsenWEB:
                requestSoap = false;
                break;
        }

        return requestSoap;
    }

    private String getAction(GrossistFtpVO supplier)
    {
        // The SOAP action sent with the request depends on the format; any format without a case
        // gets an empty string.
        String action = "";
        switch (supplier.getFrFilformatVs())
        {
            case eFF_ElektroskandiaWEB: {
                action = "http://elektroskandia.no/WebService_HandymanWS/stockquery";
                break;
            }
            case eFF_Handyman:
            case eFF_AhlsellWEB: {
                action = "http://www.wholesaler-service.example/WholesalerService/GetStock";
                break;
            }
            case eFF_BrodreneDahlWEB: {
                action = "http://www.dahl.no/GetDeliveryInfo";
                break;
            }
        }
        return action;
    }

    private String getCommandString(GrossistFtpVO supplier)
    {
        // Builds the request address from the supplier's stock-service command base. The first two
        // cases put the stock-service user and password and a fixed qn=as argument in the query
        // string, and only the first case also adds the customer number as c. The other cases add
        // a service path or an op argument, and any unlisted format gets an empty string.
        String commandString = "";
        switch (supplier.getFrFilformatVs())
        {
            case eFF_SolarWEB: { // SOLAR
                commandString = supplier.getVsKommando() + "?u=" + supplier.getVsBrukerID() + "&p=" + supplier.getVsPassord() + "&qn=as&c=" + supplier.getVsKundeNr();
                break;
            }
            case eFF_BerggardAmundsenWEB:
            case eFF_OnninenNoWEB:
            case eFF_OtraWEB: {
                commandString = supplier.getVsKommando() + "?u=" + supplier.getVsBrukerID() + "&p=" + supplier.getVsPassord() + "&qn=as";
                break;
            }
            case eFF_ElektroskandiaWEB: {
                commandString = supplier.getVsKommando() + "/WebService_HandymanWS.asmx";
                break;
            }
            case eFF_Handyman:
            case eFF_AhlsellWEB: {
                commandString = supplier.getVsKommando() + "?op=GetStock";
                break;
            }
            case eFF_BrodreneDahlWEB: {
                commandString = supplier.getVsKommando() + "/OrderService.asmx";
                break;
            }
        }
        return commandString;
    }
}
