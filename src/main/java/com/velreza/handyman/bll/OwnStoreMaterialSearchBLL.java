/*
 * Supplies the own-store source for material search: filter items, search result lists, and
 * creation of purchase-order lines from stored records. It builds on AMaterialsSearchBLL, whose
 * buildList and populateDataModel it reuses, and adds extra labels for each row. Search rows come
 * from OwnStoreMaterialSearchPVL, and getTable reports EGETLAGER as the source table.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.OwnStoreMaterialSearchPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EMaterialDisplayMode;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.StoreVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Data for the material search from own store
 */
public class OwnStoreMaterialSearchBLL extends AMaterialsSearchBLL {

    private OwnStoreMaterialSearchPVL ownStoreMaterialSearchPVL = new OwnStoreMaterialSearchPVL();

    @Override
    public List<PickerItemModel> getFilterItems(long orderId, long quoteId) {
        // Filters are offered only when an own store exists and its isIgnorerGrossist flag is
        // false; otherwise the list is empty.
        StoreVO ownStore = _storeCacheBLL.getOwnStore();
        return (ownStore != null) && !ownStore.isIgnorerGrossist()
                ? getSuppliersInfo(MaterialSourceUTL.OWN_STORE, quoteId != 0)
                : new ArrayList<>();
    }

    @Override
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, IMaterialSearchBLL.MaterialSearchParameters parameters) {
        // Sorting is ascending only when the sort order equals ASC, and a non-zero quote id
        // switches the query into quote context.
        List<MaterialSearchVO> materials = ownStoreMaterialSearchPVL.getOwnStoreMaterials(
                dataListParameters.getSortField().getMainSorting(),
                SortOrderModel.ASC.equals(dataListParameters.getSortOrder()),
                parameters.getSearchText(),
                parameters.getSelectedFilterId(),
                parameters.getQuoteId() != 0);
        // Rows are built with favourite off and the ADD_INITIALIZED_OWN_STORE add mode.
        return buildList(materials, parameters.getSearchText(),
                        parameters.isReadOnly(), false, FormControlModel.Mode.ADD_INITIALIZED_OWN_STORE,
                        parameters.isPurchasingMode(), parameters.getDisplayMode());
    }

    @Override
    public void createPurchaseOrderMaterial(long purchaseOrderId, String wareNumber, long supplierId, double quantity) {
        // The new line's description, unit, prices and related fields are copied from the record
        // found by ware number and supplier.
        EgetLagerVO egetLager = egetLagerPVL.getEgetLager(wareNumber, supplierId);

        BestillingVareVO material = new BestillingVareVO();
        material.setIdBestilling(purchaseOrderId);
        material.setVareNummer(wareNumber);
        material.setFrGrossist(supplierId);

        material.setBeskrivelse(egetLager.getBeskrivelse());
        material.setEnhet(egetLager.getEnhet());
        material.setPris(egetLager.getPris());
        // -1 means the VAT rate from the settings is used
        material.setMvaSats((egetLager.getmVASats() == -1.0 ? _settingsCacheBLL.getSettings().getMVASats() : egetLager.getmVASats()));
        material.setAntall(quantity);
        // A new line starts with its received, used, rest and packing-slip counters at zero.
        material.setMottatt(0);
        material.setAntallBruk(0);

        material.setLagersted(getLagersted(wareNumber, supplierId));

        material.setRestAntall(0);
        material.setBestillingsEnhet(egetLager.getBestillingsEnhet());
        material.setVareNummer2(egetLager.getVareNummer2());
        material.setVareGruppe(egetLager.getVareGruppe());
        material.setKostPris(egetLager.getKostPris());
        material.setUrl(egetLager.getuRL());
        material.setLinjeNummer(0);
        material.setAntallPakkseddel(0);
        material.setOriginalVareNummer("");

        bestillingVarePVL.createPurchaseOrderMaterial(material);
    }

    @Override
    public void createPurchaseOrderMaterials(long purchaseOrderId, List<MaterialInfoModel> infoModels, boolean itemsAlreadyOnOrder) {
        // This source supports only single-ware creation; any call to this method throws.
        throw new UnsupportedOperationException();
    }

    @Override
    protected ETableUTL getTable() {
        return ETableUTL.EGETLAGER;
    }

    @Override
    protected void populateDataModel(MaterialSearchVO material, DataModel dataModel,
                                     String searchText, boolean readOnly, boolean favourite, FormControlModel.Mode addMode, boolean purchasingMode,
                                     EMaterialDisplayMode displayMode) {
        super.populateDataModel(material, dataModel, searchText, readOnly,
                favourite, addMode, purchasingMode, displayMode);

        // The tag icon and value appear only when the value is above 1; for example, 10 shows
        // "10", while 1 shows nothing.
        if (material.getBestillingsEnhet() > 1) {
            dataModel.addIconToGroup(-1, new Icon(R.drawable.ico_tag_mini, R.id.aboveDescriptionIcon));
            dataModel.addLabel(R.id.aboveDescriptionField, new Label(NumberUTL.format(material.getBestillingsEnhet())));
        }

        // The value formatted by NumberUTL and the unit formatted by MaterialUTL are joined with a
        // single space.
        dataModel.addLabel(R.id.beholdningField,
                new Label(String.format("%1$s %2$s",
                        NumberUTL.format(material.getBeholdning()),
                        MaterialUTL.formatUnit(material.getEnhet()))));
    }
}
