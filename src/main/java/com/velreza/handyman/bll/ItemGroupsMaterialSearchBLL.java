/*
 * Lists items groups from the items-groups cache for a material picker and turns them into rows.
 * getDataList picks groups by the selected type filter or by free text, and getDataListByParent
 * returns the children of one group for drill-down. getMaterialDataListByItemsGroup loads the
 * price-list entries of a single group through the inherited _prislistePVL and formats them with
 * the inherited buildList. Every group list is converted to rows by getDataListModelFromVO, where
 * each row's action either opens the child groups or shows the group's materials.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.ItemsGroupsCacheBLL;
import com.velreza.handyman.bll.interfaces.IMaterialSearchBLL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MaterialInfoModel;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.ItemsGroupVO;
import com.velreza.handyman.vo.MaterialSearchVO;

import java.util.List;

/**
 * <p/>
 * Materials search in items groups
 * <p/>
 */
public class ItemGroupsMaterialSearchBLL extends AMaterialsSearchBLL {

    @Override
    public List<PickerItemModel> getFilterItems(long orderId, long quoteId) {
        // The filter choices are the items-group types, and their ids come back later as
        // getSelectedFilterId in getDataList.
        return ItemsGroupsCacheBLL.getInstance().getItemsGroupTypes();
    }

    @Override
    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, IMaterialSearchBLL.MaterialSearchParameters parameters) {

        List<ItemsGroupVO> items;
        // Non-blank search text takes priority, so the selected type filter is ignored whenever
        // the user has typed something.
        if (StringUTL.isBlank(parameters.getSearchText())) {
            items = ItemsGroupsCacheBLL.getInstance().getItemsGroupByType(parameters.getSelectedFilterId());
        } else {
            items = ItemsGroupsCacheBLL.getInstance().getItemsGroupByText(parameters.getSearchText());
        }

        return getDataListModelFromVO(items);
    }

    public DataListModel getDataListByParent(String parent) {

        List<ItemsGroupVO> items = ItemsGroupsCacheBLL.getInstance().getItemsGroupByParent(parent);

        return getDataListModelFromVO(items);
    }

    public DataListModel getMaterialDataListByItemsGroup(String itemsGroup, IMaterialSearchBLL.MaterialSearchParameters parameters) {

        // The entries come from the price list for this one group, not from the items-groups
        // cache.
        List<MaterialSearchVO> prisliste = _prislistePVL.getPrislisteByItemsGroup(itemsGroup);

        // The rows are built in ADD_INITIALIZED_PRISLISTE mode, and the read-only, purchasing and
        // display settings are taken unchanged from the search parameters.
        return buildList(prisliste, parameters.getSearchText(), parameters.isReadOnly(), false, FormControlModel.Mode.ADD_INITIALIZED_PRISLISTE, parameters.isPurchasingMode(), parameters.getDisplayMode());
    }

    /**
     * Each group becomes one row keyed by its id, titled with its description.
     */
    public DataListModel getDataListModelFromVO(List<ItemsGroupVO> items) {

        DataListModel dataListModel = new DataListModel();
        for (ItemsGroupVO item : items) {
            DataModel model = new DataModel(item.getId());
            ActionModel action;
            if (item.hasChildren()) {
                // navigate into the child items groups
                action = new ActionModel(45, item.getItemsGroup(), item.getDescription());
                action.setNavigationMode(true);
            } else {
                // show the materials of this items group
                action = new ActionModel(46, item.getItemsGroup(), item.getDescription());
            }

            // Tapping the row and pressing its open button trigger the same action object.
            model.setItemAction(action);
            model.addAction(R.id.buttonOpen, action);

            model.addLabel(R.id.title, new Label(item.getDescription()));
            dataListModel.addItem(model);
        }

        // The total is the full number of groups passed in, because every group is added as a row
        // and none are paged.
        dataListModel.setTotalQuantity(items.size());
        return dataListModel;
    }

    @Override
    public void createPurchaseOrderMaterial(long purchaseOrderId, String wareNumber, long supplierId, double quantity) {
    }

    @Override
    public void createPurchaseOrderMaterials(long purchaseOrderId, List<MaterialInfoModel> infoModels, boolean itemsAlreadyOnOrder) {
        throw new UnsupportedOperationException();
    }

    @Override
    protected ETableUTL getTable() {
        // The table reported to the base class is PRISLISTE, the same price list the material rows
        // come from.
        return ETableUTL.PRISLISTE;
    }
}
