/*
 * Provides the department-store source of the material search. It covers the supplier filter
 * picker, the searchable material list, and the creation of a purchase-order line from a
 * main-stock catalog entry. It leans on inherited members (hovedlagerPVL, bestillingVarePVL, the
 * settings and store caches, getSuppliersInfo, buildList). Only the list query goes through its
 * own DepartmentStoreMaterialSearchPVL.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.dal.DepartmentStoreMaterialSearchPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.HovedlagerVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.StoreVO;

import java.util.ArrayList;
import java.util.List;

public class DepartmentStoreMaterialSearchBLL extends AMaterialsSearchBLL
{

    /**
     * Runs the department-store material query used by getDataList.
     */
    private DepartmentStoreMaterialSearchPVL departmentStoreMaterialSearchPVL = new DepartmentStoreMaterialSearchPVL();

    /**
     * Looks up the catalog entry by material number and supplier and copies its descriptive,
     * pricing and grouping fields onto a new order line with the given quantity.
     */
    @Override
    public void createPurchaseOrderMaterial(long purchaseOrderId, String materialNumber, long supplierId, double quantity)
    {
        HovedlagerVO catalogEntry = hovedlagerPVL.getHovedlager(materialNumber, supplierId);
        BestillingVareVO purchaseOrderMaterial = new BestillingVareVO();
        purchaseOrderMaterial.setIdBestilling(purchaseOrderId);
        purchaseOrderMaterial.setVareNummer(materialNumber);
        purchaseOrderMaterial.setFrGrossist(supplierId);
        purchaseOrderMaterial.setBeskrivelse(catalogEntry.getBeskrivelse());
        purchaseOrderMaterial.setEnhet(catalogEntry.getEnhet());
        purchaseOrderMaterial.setPris(catalogEntry.getPris());
        // A catalog VAT rate of -1 means no rate of its own; the settings rate is used instead,
        // e.g. -1 with a settings rate of 25 stores 25, while 15 stores 15.
        purchaseOrderMaterial.setMvaSats(catalogEntry.getMvaSats() == -1 ?
                _settingsCacheBLL.getSettings().getMVASats() :
                catalogEntry.getMvaSats());
        purchaseOrderMaterial.setAntall(quantity);

        // The new line starts with zero received, used, remaining and packing-slip quantities,
        // line number 0 and an empty original material number.
        purchaseOrderMaterial.setMottatt((long) 0);
        purchaseOrderMaterial.setAntallBruk((double) 0);
        // The storage location is resolved separately from the catalog entry, from the same
        // material number and supplier.
        purchaseOrderMaterial.setLagersted(getLagersted(materialNumber, supplierId));
        purchaseOrderMaterial.setRestAntall((double)0);
        purchaseOrderMaterial.setBestillingsEnhet(catalogEntry.getBestillingsEnhet());
        purchaseOrderMaterial.setVareNummer2(catalogEntry.getVareNummer2());
        purchaseOrderMaterial.setVareGruppe(catalogEntry.getVaregruppe());
        purchaseOrderMaterial.setKostPris(catalogEntry.getKostPris());
        purchaseOrderMaterial.setUrl(catalogEntry.getUrl());
        purchaseOrderMaterial.setLinjeNummer((long) 0);
        purchaseOrderMaterial.setAntallPakkseddel((double) 0);
        purchaseOrderMaterial.setOriginalVareNummer("");


        // The fully populated line is written in a single PVL call.
        bestillingVarePVL.createPurchaseOrderMaterial(purchaseOrderMaterial);
    }

    @Override
    public void createPurchaseOrderMaterials(long purchaseOrderId, List<MaterialInfoModel> infoModels, boolean itemsAlreadyOnOrder)
    {
        // Bulk creation is not offered for this source; any call throws
        // UnsupportedOperationException.
        throw new UnsupportedOperationException();
    }

    @Override
    protected ETableUTL getTable()
    {
        return ETableUTL.HOVEDLAGER;
    }

    /**
     * Returns an empty list when there is no department store or that store ignores suppliers;
     * otherwise the department-store supplier list.
     */
    @Override
    public List<PickerItemModel> getFilterItems(long orderId, long quoteId)
    {
        StoreVO departmentStore = _storeCacheBLL.getDepartmentStore();
        List<PickerItemModel> filterItems = new ArrayList<PickerItemModel>();
        if (departmentStore != null && !departmentStore.isIgnorerGrossist())
        {
            // A non-zero quote id tells the supplier lookup that the search runs for a quote
            // rather than an order.
            filterItems = getSuppliersInfo(MaterialSourceUTL.DEPARTMENT_STORE, quoteId != 0L);
        }
        return filterItems;
    }

    /**
     * Fetches materials already sorted and filtered by search text, selected supplier filter and
     * quote flag, then hands them to the shared list builder.
     */
    @Override
    public DataListModel getDataList(DataListController.DataListParameters parameters, IMaterialSearchBLL.MaterialSearchParameters materialSearchParameters)
    {
        SortFieldModel sortingField = parameters.getSortField();
        SortOrderModel sortOrder = parameters.getSortOrder();
        List<MaterialSearchVO> materialVOList =
                departmentStoreMaterialSearchPVL.getDepartmentStoreMaterials(
                        sortingField.getMainSorting(),
                        SortOrderModel.ASC.equals(sortOrder),
                        materialSearchParameters.getSearchText(),
                        materialSearchParameters.getSelectedFilterId(),
                        materialSearchParameters.getQuoteId() != 0L);
        // The builder gets the search text again, the read-only, purchasing and display settings
        // from the search parameters, and the department-store add mode for forms opened from the
        // list.
        DataListModel dataList = buildList(materialVOList, materialSearchParameters.getSearchText(),
                materialSearchParameters.isReadOnly(), false,
                FormControlModel.Mode.ADD_INITIALIZED_DEPARTMENT_STORE, materialSearchParameters.isPurchasingMode(),
                materialSearchParameters.getDisplayMode());

        return dataList;
    }
}
