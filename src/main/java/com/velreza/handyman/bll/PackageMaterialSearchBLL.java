/*
 * Drives material picking from packages. It lists packages as filter choices, lists the lines of
 * the chosen package, builds the entry form for that package and saves the chosen materials. Mode
 * flags in the control model's parameters decide, in both assemble and save, whether the form
 * produces order materials, purchase order lines, own-store stock items or quote materials. Both
 * methods test the flags in the same order, so the object assemble returns always matches the cast
 * in the save method that save picks. For each selected material, the screen quantity is
 * multiplied by its quantity in the package. Price, unit, description and VAT are then copied from
 * the package line found by package id (the control model's third id), ware number and supplier.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.PackageMaterialSearchPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.MaterialSearchPickerVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.PakkeVareVO;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/*
 * BLL class to materials for search
 */
public class PackageMaterialSearchBLL extends AMaterialsSearchBLL {

    /**
     * Data access for packages and their lines. It is created once in the constructor and used for
     * listing, for building the form and by every save path.
     */
    private PackageMaterialSearchPVL packageMaterialSearchPvl;

    public PackageMaterialSearchBLL() {
        packageMaterialSearchPvl = new PackageMaterialSearchPVL();
    }

    @Override
    public List<PickerItemModel> getFilterItems(long orderId, long quoteId) {
        List<PickerItemModel> items = new ArrayList<>();
        // Each package becomes one picker item with its id, its name and the package icon. The
        // order and quote ids are not used, so every order sees the same list, and no packages
        // gives an empty list.
        for (MaterialSearchPickerVO item : packageMaterialSearchPvl.getPackages()) {
            items.add(new PickerItemModel(item.getId(), item.getName(), R.drawable.ic_package_material_small));
        }
        return items;
    }

    @Override
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, IMaterialSearchBLL.MaterialSearchParameters parameters) {
        // The selected filter id is the package id picked from getFilterItems, so only that
        // package's lines are listed. Filtering by the search text and the list layout are left to
        // the shared builder in the base class.
        List<MaterialSearchVO> materials = packageMaterialSearchPvl.getPackageMaterials(parameters.getSelectedFilterId());
        return buildListForPicking(materials, false, true, parameters.getSearchText(), true);
    }

    @Override
    public void createPurchaseOrderMaterial(long purchaseOrderId, String wareNumber, long supplierId, double quantity) {
        throw new UnsupportedOperationException();
    }

    @Override
    public void createPurchaseOrderMaterials(long purchaseOrderId, List<MaterialInfoModel> infoModels, boolean itemsAlreadyOnOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ETableUTL getTable() {
        // Tells the base class that this search works on the package-line table.
        return ETableUTL.PAKKEVARE;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // The form is always built with no value object, so its fields start from defaults and
        // from the package data rather than from a stored record.
        return disassemble(null, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // The selected materials arrive as a control parameter under this key. When it is absent,
        // nothing is saved.
        ArrayList<MaterialInfoModel> materialsInfo = (ArrayList<MaterialInfoModel>)controlModel.getParameter("com.velreza.handyman.SELECTED_MATERIALS");
        if (materialsInfo != null) {
            Boolean isPurchaseMode = (Boolean)controlModel.getParameter("com.velreza.handyman.FLAG_PURCHASE_MODE");
            Boolean isStoreMode = (Boolean)controlModel.getParameter("com.velreza.handyman.FLAG_STORE_MODE");
            Boolean isQuoteMode = (Boolean)controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
            // Purchase mode takes precedence over store mode, store over quote, and plain order
            // material is the fallback. This matches the order in assemble, so the casts inside
            // each save method line up with what assemble builds. Only the quote flag has a
            // default of false; the purchase and store flags are read without one.
            if (isPurchaseMode) {
                savePurchaseOrderMaterials(screenModel, controlModel, materialsInfo);
            } else if (isStoreMode) {
                saveStoreOrderMaterials(screenModel, controlModel, materialsInfo);
            } else if (isQuoteMode) {
                saveQuoteMaterials(screenModel, controlModel, materialsInfo);
            } else {
                saveMaterials(screenModel, controlModel, materialsInfo);
            }
        }
    }

    /**
     * Builds one MateriellVO per selected material and inserts them all in one call. Each comes
     * from its own assemble call, so they share the screen values but are separate objects.
     */
    private void saveMaterials(FormScreenModel screenModel, FormControlModel controlModel, ArrayList<MaterialInfoModel> materialsInfo) throws HandymanException {
        boolean updateStore = false;
        List<MateriellVO> materials = new ArrayList<>();
        for (MaterialInfoModel materialInfo : materialsInfo) {
            MateriellVO material = (MateriellVO) assemble(screenModel, controlModel);
            material.setVarenummer(materialInfo.getWareNumber());

            // screen quantity is multiplied by the quantity of the item in the package
            material.setAntall(material.getAntall() * materialInfo.getQuantity());

            // The package line is looked up by package id, ware number and supplier. When no line
            // matches, the material keeps only the screen values, the scaled quantity and the ware
            // number.
            PakkeVareVO packageMaterial = packageMaterialSearchPvl.getPackageMaterial(controlModel.getThirdId(), materialInfo.getWareNumber(), materialInfo.getSupplierId());
            if (packageMaterial != null) {
                material.setEnhet(packageMaterial.getEnhet());
                material.setVarenummer2(packageMaterial.getVarenummer2());
                material.setPris(packageMaterial.getPris());
                material.setInnPris(packageMaterial.getKostpris());
                material.setBeskrivelse(packageMaterial.getBeskrivelse());
                // a VAT rate of -1 means the default rate from the settings is used
                material.setMvaSats(packageMaterial.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : packageMaterial.getMvaSats());
            }

            // An installation id of 0 means none was set on the material, so it inherits the
            // installation of the order. The order is looked up by the secondary id, the same
            // value assembleMaterial stores as the order number.
            if (material.getFRInstallation() == 0) {
                material.setFRInstallation(_orderCacheBLL.getOrder(controlModel.getSecondaryId()).getFRInstallation());
            }

            // get new material id
            Long materialId = _settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL);
            material.setIdMatr(materialId);
            materials.add(material);
            // If any material goes to the default store, the flag is set and
            // MaterialUTL.updateStore later receives the whole inserted list, not just the
            // matching items.
            if (material.getLagerNr() == _settingsCacheBLL.getDefaultStore())
                updateStore = true;
        }
        materialsPVL.insert(materials);
        if (updateStore)
            MaterialUTL.updateStore(materials);
    }

    /**
     * Builds one quote material per selected material, links each to the quote found through
     * getQuoteId, and inserts them together.
     */
    private void saveQuoteMaterials(FormScreenModel screenModel, FormControlModel controlModel, ArrayList<MaterialInfoModel> materialsInfo) throws HandymanException {
        List<QuoteOrderMaterialVO> quoteMaterials = new ArrayList<>();
        for (MaterialInfoModel materialInfo : materialsInfo) {
            QuoteOrderMaterialVO quoteMaterial = (QuoteOrderMaterialVO) assemble(screenModel, controlModel);
            quoteMaterial.setItemNr(materialInfo.getWareNumber());
            // For example, a screen quantity of 2 and a package quantity of 3 give a quote
            // quantity of 6.
            quoteMaterial.setQuantity(quoteMaterial.getQuantity() * materialInfo.getQuantity());

            PakkeVareVO packageMaterial = packageMaterialSearchPvl.getPackageMaterial(controlModel.getThirdId(), materialInfo.getWareNumber(), materialInfo.getSupplierId());
            if (packageMaterial != null) {
                quoteMaterial.setUnit(packageMaterial.getEnhet());
                quoteMaterial.setItemNr2(packageMaterial.getVarenummer2());
                quoteMaterial.setPrice(packageMaterial.getPris());
                quoteMaterial.setCost(packageMaterial.getKostpris());
                quoteMaterial.setDescription(packageMaterial.getBeskrivelse());
                quoteMaterial.setVatRate(packageMaterial.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : packageMaterial.getMvaSats());
            }

            quoteMaterial.setIdQuoteOrderMaterial(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_QUOTE_MATERIAL));
            // The record is marked as changed locally and its prices as not yet synced.
            quoteMaterial.setChanged(true);
            quoteMaterial.setPricesSynced(false);
            QuoteVO quote = _quoteCacheBLL.getQuote(getQuoteId(screenModel, controlModel));
            quoteMaterial.setIdQuoteOrderMaterial(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_QUOTE_MATERIAL));
            // The quote supplies both the owning quote-order id and the installation, so those do
            // not come from the form.
            quoteMaterial.setFrQuoteOrder(quote.getIdQuoteOrder());
            quoteMaterial.setFrInstallation(quote.getFrInstallation());
            quoteMaterial.setCreationDate(new Date());
            quoteMaterials.add(quoteMaterial);
        }
        quoteMaterialPVL.insert(quoteMaterials);
    }

    private void savePurchaseOrderMaterials(FormScreenModel screenModel, FormControlModel controlModel, ArrayList<MaterialInfoModel> materialsInfo) throws HandymanException {
        // The target purchase order comes from a control parameter. It is cast to Long and
        // unboxed, so the parameter must be present.
        long purchaseOrderId = (Long)controlModel.getParameter("com.velreza.handyman.PURCHASE_ORDER_ID");
        List<BestillingVareVO> purchaseOrderMaterials = new ArrayList<>();
        for (MaterialInfoModel materialInfo : materialsInfo) {
            BestillingVareVO purchaseOrderMaterial = (BestillingVareVO) assemble(screenModel, controlModel);
            purchaseOrderMaterial.setIdBestilling(purchaseOrderId);
            purchaseOrderMaterial.setVareNummer(materialInfo.getWareNumber());
            // Order quantity equals screen quantity times the line's quantity in the package.
            purchaseOrderMaterial.setAntall(purchaseOrderMaterial.getAntall() * materialInfo.getQuantity());

            // A new purchase line starts with received, used, remaining, line-number and
            // packing-slip counts at zero and an empty original ware number.
            purchaseOrderMaterial.setMottatt(0);
            purchaseOrderMaterial.setAntallBruk(0);
            // The storage location is looked up from the ware number and the supplier already set
            // by assemblePurchaseOrderMaterial, so it must follow both of those steps.
            purchaseOrderMaterial.setLagersted(getLagersted(purchaseOrderMaterial.getVareNummer(), purchaseOrderMaterial.getFrGrossist()));

            purchaseOrderMaterial.setRestAntall(0);
            purchaseOrderMaterial.setLinjeNummer(0);
            purchaseOrderMaterial.setAntallPakkseddel(0);
            purchaseOrderMaterial.setOriginalVareNummer("");

            PakkeVareVO packageMaterial = packageMaterialSearchPvl.getPackageMaterial(controlModel.getThirdId(), materialInfo.getWareNumber(), materialInfo.getSupplierId());
            // Besides the fields the other modes copy, a purchase line also takes the order unit,
            // ware group and URL from the package line.
            if (packageMaterial != null) {
                purchaseOrderMaterial.setBeskrivelse(packageMaterial.getBeskrivelse());
                purchaseOrderMaterial.setEnhet(packageMaterial.getEnhet());
                purchaseOrderMaterial.setPris(packageMaterial.getPris());
                purchaseOrderMaterial.setMvaSats(packageMaterial.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : packageMaterial.getMvaSats());
                purchaseOrderMaterial.setBestillingsEnhet(packageMaterial.getBestillingsEnhet());

                purchaseOrderMaterial.setVareNummer2(packageMaterial.getVarenummer2());
                purchaseOrderMaterial.setVareGruppe(packageMaterial.getVaregruppe());
                purchaseOrderMaterial.setKostPris(packageMaterial.getKostpris());
                purchaseOrderMaterial.setUrl(packageMaterial.getUrl());
            }
            purchaseOrderMaterials.add(purchaseOrderMaterial);
        }
        bestillingVarePVL.createPurchaseOrderMaterials(purchaseOrderMaterials);
    }

    /**
     * Builds one own-store item per selected material and inserts them in one batch. The stock
     * quantity is the screen quantity times the package quantity.
     */
    private void saveStoreOrderMaterials(FormScreenModel screenModel, FormControlModel controlModel, ArrayList<MaterialInfoModel> materialsInfo) throws HandymanException {
        List<EgetLagerVO> ownStoreItems = new ArrayList<>();
        for (MaterialInfoModel materialInfo : materialsInfo) {
            EgetLagerVO ownStoreItem = (EgetLagerVO) assemble(screenModel, controlModel);
            ownStoreItem.setVareNummer(materialInfo.getWareNumber());
            ownStoreItem.setBeholdning(ownStoreItem.getBeholdning() * materialInfo.getQuantity());

            PakkeVareVO packageMaterial = packageMaterialSearchPvl.getPackageMaterial(controlModel.getThirdId(), materialInfo.getWareNumber(), materialInfo.getSupplierId());
            // With no matching package line, the item keeps only the ware number, the supplier and
            // the scaled stock quantity.
            if (packageMaterial != null) {
                ownStoreItem.setBeskrivelse(packageMaterial.getBeskrivelse());
                ownStoreItem.setEnhet(packageMaterial.getEnhet());
                ownStoreItem.setPris(packageMaterial.getPris());
                ownStoreItem.setmVASats(packageMaterial.getMvaSats() == -1 ? _settingsCacheBLL.getSettings().getMVASats() : packageMaterial.getMvaSats());
                ownStoreItem.setBestillingsEnhet(packageMaterial.getBestillingsEnhet());

                ownStoreItem.setVareNummer2(packageMaterial.getVarenummer2());
                ownStoreItem.setVareGruppe(packageMaterial.getVaregruppe());
                ownStoreItem.setKostPris(packageMaterial.getKostpris());
                ownStoreItem.setuRL(packageMaterial.getUrl());
            }
            ownStoreItems.add(ownStoreItem);
        }
        ownStorePVL.insert(ownStoreItems);
    }


    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // The base validation runs first, but its result is not used, and this method returns
        // false whatever changed.
        super.validate(screenModel, changedId, controlModel);

        switch(changedId) {
            // A change to the store picker passes that picker's field model to updateCarNumber.
            // Other field ids need no extra handling here.
            case R.id.bntCarNumber:
                updateCarNumber((ButtonFieldModel)screenModel.getFieldFromId(R.id.bntCarNumber));
                break;
        }
        return false;
    }


    // ASSEMBLE /////////
    @Override
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        Boolean isPurchaseMode = (Boolean)controlModel.getParameter("com.velreza.handyman.FLAG_PURCHASE_MODE");
        Boolean isStoreMode = (Boolean)controlModel.getParameter("com.velreza.handyman.FLAG_STORE_MODE");
        // The quote flag defaults to false when missing. The ternary below uses the same
        // precedence as save: purchase, then store, then quote, then order material.
        Boolean isQuoteMode = (Boolean)controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
        return isPurchaseMode ? assemblePurchaseOrderMaterial(model, controlModel) :
                isStoreMode ? assembleStoreMaterial(model, controlModel) :
                isQuoteMode ? assembleQuoteMaterial(model, controlModel) :
                assembleMaterial(model, controlModel);
    }

    /**
     * Builds an order material from the screen. It takes the quantity, selected store, supplier,
     * date as a database string, reference and groupings, then adds the current employee and the
     * order number from the secondary id. Package data and the record id are filled in later by
     * saveMaterials.
     */
    public MateriellVO assembleMaterial(FormScreenModel model, FormControlModel controlModel) {
        MateriellVO material = new MateriellVO();
        material.setAntall(((EditNumberFieldModel)model.getFieldFromId(R.id.edtQuantity)).getValue().doubleValue());

        material.setLagerNr(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(R.id.bntCarNumber)));
        material.setFrGrossist(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(R.id.btnSupplier)));

        material.setDato(DateUTL.getDbDateTimeString(((EditDateTimeFieldModel)model.getFieldFromId(R.id.edtDateTime)).getValue()));

        material.setReferanse(((EditStringFieldModel)model.getFieldFromId(R.id.edtReference)).getValue());

        saveGroupings(model, controlModel, material);

        material.setIdAns(_settingsCacheBLL.getEmployeeId());
        material.setOrdrenummer(controlModel.getSecondaryId());
        return material;
    }

    /**
     * A purchase line takes only the quantity and the supplier from the screen. The order id,
     * counters and package data are set in savePurchaseOrderMaterials.
     */
    public BestillingVareVO assemblePurchaseOrderMaterial(FormScreenModel model, FormControlModel controlModel) {
        BestillingVareVO purchaseOrderMaterial = new BestillingVareVO();
        purchaseOrderMaterial.setAntall(((EditNumberFieldModel)model.getFieldFromId(R.id.edtQuantity)).getValue().doubleValue());
        purchaseOrderMaterial.setFrGrossist(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(R.id.btnSupplier)));
        return purchaseOrderMaterial;
    }

    /**
     * A quote material takes the quantity, supplier and groupings from the screen. The quote link,
     * id, dates and package data are set in saveQuoteMaterials.
     */
    public QuoteOrderMaterialVO assembleQuoteMaterial(FormScreenModel model, FormControlModel controlModel) {
        QuoteOrderMaterialVO quoteOrderMaterial = new QuoteOrderMaterialVO();
        quoteOrderMaterial.setQuantity(((EditNumberFieldModel)model.getFieldFromId(R.id.edtQuantity)).getValue().doubleValue());
        quoteOrderMaterial.setFrGrossist(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(R.id.btnSupplier)));
        saveGroupings(model, controlModel, quoteOrderMaterial);
        return quoteOrderMaterial;
    }

    /**
     * A store item takes only its stock quantity and the supplier from the screen. Package data is
     * added in saveStoreOrderMaterials.
     */
    public EgetLagerVO assembleStoreMaterial(FormScreenModel model, FormControlModel controlModel) {
        EgetLagerVO ownStoreItem = new EgetLagerVO();
        ownStoreItem.setBeholdning(((EditNumberFieldModel)model.getFieldFromId(R.id.edtQuantity)).getValue().doubleValue());
        ownStoreItem.setfR_Grossist(PickerUTL.getSelectedId((ButtonFieldModel)model.getFieldFromId(R.id.btnSupplier)));
        return ownStoreItem;
    }

    // DISASSEMBLE ///////////////////
    @Override
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        Boolean isPurchaseMode = (Boolean)controlModel.getParameter("com.velreza.handyman.FLAG_PURCHASE_MODE");
        // Store mode is not read here, so store mode shows the same fields as order mode.
        Boolean isQuoteMode = (Boolean)controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
        // The package is fetched by the third id. Its id and name fill the fixed package picker,
        // and its reference pre-fills the reference field.
        MaterialSearchPickerVO packageInfo = packageMaterialSearchPvl.getPackage(controlModel.getThirdId());

        // the package picker only shows the selected package and cannot be changed
        List<DataModel> packages = new ArrayList<>();
        packages.add(new DataModel(packageInfo.getId(), packageInfo.getName()));
        ButtonFieldModel packageModel = PickerUTL.getPicker(packages);
        PickerUTL.selectItem(packageModel, packageInfo.getId());
        // Disabled so the package chosen before this form cannot be changed here.
        packageModel.setEnabled(false);
        rootModel.addField(R.id.btnCompanyAgreement, packageModel);
        rootModel.addField(R.id.edtQuantity, getActualQuantityModel(null, controlModel, true, 1, false, null));
        ButtonFieldModel carNumberModel = getStoreIdModel(null, controlModel);

        rootModel.addField(R.id.bntCarNumber, carNumberModel);
        // The store picker is hidden in purchase mode or when hideStorePicker reports it should be
        // hidden for this picker.
        if (isPurchaseMode || hideStorePicker(carNumberModel, false))
            carNumberModel.setVisibility(EVisibility.GONE);

        rootModel.addField(R.id.btnSupplier, getSuppliersModel(controlModel, null, isQuoteMode));
        AFieldModel dateModel = getDateTimeModel(controlModel, null);
        rootModel.addField(R.id.edtDateTime, dateModel);
        EditStringFieldModel referenceModel = new EditStringFieldModel(packageInfo.getReference());
        rootModel.addField(R.id.edtReference, referenceModel);
        // Groupings are added only when not in purchase mode, and the back button label follows
        // the control mode.
        addGroupings(rootModel, controlModel, null, !isPurchaseMode, getString(getBackButtonLabel(controlModel.getMode())), true);

        // Purchase and quote modes hide the store, date and reference fields because their
        // assemble methods never read them.
        if (isPurchaseMode) {
            carNumberModel.setVisibility(EVisibility.GONE);
            dateModel.setVisibility(EVisibility.GONE);
            referenceModel.setVisibility(EVisibility.GONE);
        }

        if (isQuoteMode) {
            carNumberModel.setVisibility(EVisibility.GONE);
            dateModel.setVisibility(EVisibility.GONE);
            referenceModel.setVisibility(EVisibility.GONE);
        }
        return rootModel;
    }

    @Override
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        // The order id is the control model's secondary id, the same value assembleMaterial stores
        // as the order number.
        return controlModel.getSecondaryId();
    }
}
