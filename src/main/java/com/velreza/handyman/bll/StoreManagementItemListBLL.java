/*
 * Builds the own-store item list screen. getFilterItems offers the stock filters. getDataList runs
 * the matching query through the shared EgetLagerPVL and turns each OwnStoreItemVO row into a
 * DataModel with labels, icons, search highlights and per-row actions. When the caller asks for an
 * item number to be selected and the filtered rows do not contain it, a second query fetches that
 * item and appends it so it can still be selected. The other public methods are yes/no checks that
 * delegate to the store and settings caches or to the data layer; IsDescriptionSingleLine also
 * decides whether rows show a supplier label.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.ui.fragment.DataListController;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.GenericSearchListMatcher;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.PickerItemModel;
import com.velreza.handyman.ui.model.SortFieldModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EStoreManagementFilterUTL;
import com.velreza.handyman.vo.OwnStoreItemVO;

import java.util.ArrayList;
import java.util.List;

public class StoreManagementItemListBLL extends AMaterialBLL {

    /**
     * One data-access object serves every own-store query made by this instance, including the
     * follow-up lookup of the item to select.
     */
    EgetLagerPVL _ownStorePvl = new EgetLagerPVL();

    /**
     * Returns the eight filter choices in a fixed display order, each keyed by its enum code so a
     * picked code can be mapped back to an EStoreManagementFilterUTL for getDataList.
     */
    public List<PickerItemModel> getFilterItems(){
        List<PickerItemModel> items = new ArrayList<PickerItemModel>();
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFAll.getCode(), getString(R.string.OptionAlleVarer)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFStockControlled.getCode(), getString(R.string.OptionAvKontrollert)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFStockNotControlled.getCode(), getString(R.string.OptionAvIkkeKontrollert)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFWithMaxAndMin.getCode(), getString(R.string.OptionHarMinOgMaxAntall)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFWithStockMoreEqualThanMax.getCode(), getString(R.string.OptionHarStorreEnnMaxAntall)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFWithStockLessThanMax.getCode(), getString(R.string.OptionHarMindreEnnMaxAntall)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFWithStockLessEqualThanZero.getCode(), getString(R.string.OptionHarAntallLignerZero)));
        items.add(new PickerItemModel(EStoreManagementFilterUTL.eSMFWithStockLessThanMin.getCode(), getString(R.string.OptionHarMindreEnnMinAntall)));
        return items;
    }

    public DataListModel getDataList(DataListController.DataListParameters dataListParameters, EStoreManagementFilterUTL filterOption, String searchText, String itemNrToSelect){

        SortFieldModel sortField = dataListParameters.getSortField();
        SortOrderModel sortOrder = dataListParameters.getSortOrder();
        List<OwnStoreItemVO> items;

        // Each filter maps to its own query, and all of them get the same main sort field, the
        // search text and an ascending flag that is true only when the order equals
        // SortOrderModel.ASC. A null or unlisted filter falls through to the unfiltered query,
        // because a constant's equals returns false for it.
        if(EStoreManagementFilterUTL.eSMFStockControlled.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreStockControlled(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else if(EStoreManagementFilterUTL.eSMFStockNotControlled.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreStockNotControlled(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else if(EStoreManagementFilterUTL.eSMFWithMaxAndMin.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreWithMaxAndMin(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else if(EStoreManagementFilterUTL.eSMFWithStockLessEqualThanZero.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreStockLessEqualThanZero(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else if(EStoreManagementFilterUTL.eSMFWithStockLessThanMax.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreStockLessThanMax(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else if(EStoreManagementFilterUTL.eSMFWithStockLessThanMin.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreStockLessThanMin(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else if(EStoreManagementFilterUTL.eSMFWithStockMoreEqualThanMax.equals(filterOption)){
            items = _ownStorePvl.getItemsFromOwnStoreStockMoreEqualThanMax(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }
        else{
            items = _ownStorePvl.getItemsFromOwnStoreAll(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), searchText);
        }

        // If the query returns null, the model comes back empty and no total is set.
        DataListModel dataListModel = new DataListModel();
        if (items != null){
            // Rows are added first so that the selection check inside AddItemsToModel can show
            // whether the requested item already appeared.
            AddItemsToModel(items, dataListModel, searchText, itemNrToSelect);
            int totalQuantity = items.size();

            // The item to select is not in the filtered list, so load it separately
            if (!StringUTL.isBlank(itemNrToSelect)) {
                // Runs only when a non-blank item number was asked for and no filtered row matched
                // it. For example, 10 filtered rows with no match plus 1 row from this lookup
                // gives a total of 11.
                if (dataListModel.getSelectedItemIds().isEmpty()) {
                    items = _ownStorePvl.getItemsFromOwnStoreSpecifiedItem(sortField.getMainSorting(), SortOrderModel.ASC.equals(sortOrder), itemNrToSelect);
                    if(items != null){
                        AddItemsToModel(items, dataListModel, searchText, itemNrToSelect);
                        totalQuantity += items.size();
                    }
                }
            }
            // The total counts the filtered rows plus any rows added by the second query.
            dataListModel.setTotalQuantity(totalQuantity);

        }
        return dataListModel;
    }

    /**
     * Appends one DataModel per VO in list order. The row id is the VO's hashCode, and that same
     * id goes into the selected ids when the item number matches itemNrToSelect.
     */
    private void AddItemsToModel(List<OwnStoreItemVO> items, DataListModel dataListModel, String searchText, String itemNrToSelect) {
        DataModel dataModel;
        for (OwnStoreItemVO item: items){
            dataModel = new DataModel(item.hashCode());
            dataModel.addLabel(R.id.MaterialNameLabel, new Label(item.getVareNummer()));
            // The amount label is the formatted stock quantity followed by the formatted unit,
            // joined by a space.
            dataModel.addLabel(R.id.AmountLabel, new Label(String.format("%1$s %2$s", NumberUTL.format(item.getBeholdning()), MaterialUTL.formatUnit(item.getEnhet()))));
            // The order-unit icon and its count appear only when the order unit is above 1, so
            // single-unit items show neither.
            if (item.getBestillingsEnhet() > 1) {
                dataModel.addIconToGroup(-1, new Icon(R.drawable.icon_orderunit, R.id.OrderUnitIcon));
                dataModel.addLabel(R.id.OrderUnitNumberOfItemsLabel, new Label(NumberUTL.format(item.getBestillingsEnhet())));
            }
            dataModel.addLabel(R.id.MaterialDescriptionLabel, new Label(item.getBeskrivelse()));
            // The supplier name is added only when the store cache does not ignore suppliers in
            // own store.
            if(IsDescriptionSingleLine()) {
                dataModel.addLabel(R.id.SupplierNameLabel, new Label(item.getGrossistNavn()));
            }
            // Any positive stock-control value adds the stock-controlled icon to the same group
            // (-1) as the order-unit icon.
            if(item.getLagerstyres() > 0){
                dataModel.addIconToGroup(-1, new Icon(R.drawable.icon_limit_dealer, R.id.LimitDealerLabel));
            }
            // With a search text, the item number and description labels go to the matcher, and
            // any whose text is blank is skipped. Both labels were added earlier in this loop, so
            // the map lookups find them.
            if(!StringUTL.isBlank(searchText)){
                List<Label> fields = new ArrayList<Label>();
                if(!StringUTL.isBlank(dataModel.getLabelsMap().get(R.id.MaterialNameLabel).getText())) {
                    fields.add(dataModel.getLabelsMap().get(R.id.MaterialNameLabel));
                }
                if(!StringUTL.isBlank(dataModel.getLabelsMap().get(R.id.MaterialDescriptionLabel).getText())){
                    fields.add(dataModel.getLabelsMap().get(R.id.MaterialDescriptionLabel));
                }
                new GenericSearchListMatcher().match(fields, searchText);
            }

            // The same action, holding the item number and supplier id, serves as the row's item
            // action and as the action bound to ItemViewLayout.
            ActionModel action = new ActionModel(462, item.getVareNummer(), item.getfR_Grossist());
            dataModel.setItemAction(action);
            dataModel.addAction(R.id.ItemViewLayout, action);

            populateButtons(item, dataModel);
            // Item numbers are compared ignoring case, so "ab12" selects a row numbered "AB12",
            // and every matching row is selected.
            if (!StringUTL.isBlank(itemNrToSelect)) {
                if(item.getVareNummer().compareToIgnoreCase(itemNrToSelect) == 0){
                    dataListModel.getSelectedItemIds().add(dataModel.getItemId());
                }
            }

            dataListModel.addItem(dataModel);
        }
    }

    /**
     * Adds the row's button group. Three form buttons are built the same way, each with its own
     * Bundle and FormControlModel holding the item number and supplier. They differ only in title
     * string, form mode (ADD, RETURN, DESTROY), icon and action code (458, 459, 460). A fourth
     * button depends on the server version.
     */
    private void populateButtons(OwnStoreItemVO item, DataModel dataModel) {

        Bundle formBundle = new Bundle();
        FormControlModel formControlModel = new FormControlModel(2130903413);
        formControlModel.setContentString(item.getVareNummer());
        formControlModel.setSecondaryId(item.getfR_Grossist());
        formBundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
        formBundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166328));
        formBundle.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.LabelAddToDockerStore));
        formControlModel.setMode(FormControlModel.Mode.ADD);
        dataModel.addIconToGroup(2131494130, new Icon(R.drawable.button_storemanagement_add, 2131492865));
        dataModel.addAction(2131492865, new ActionModel(458, formBundle));


        formBundle = new Bundle();
        formControlModel = new FormControlModel(2130903413);
        formControlModel.setContentString(item.getVareNummer());
        formControlModel.setSecondaryId(item.getfR_Grossist());
        formBundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
        formBundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166328));
        formBundle.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.LabelReturnToStore));
        formControlModel.setMode(FormControlModel.Mode.RETURN);
        dataModel.addIconToGroup(2131494130, new Icon(R.drawable.button_storemanagement_return, 2131492909));
        dataModel.addAction(2131492909, new ActionModel(459, formBundle));

        formBundle = new Bundle();
        formControlModel = new FormControlModel(2130903413);
        formControlModel.setContentString(item.getVareNummer());
        formControlModel.setSecondaryId(item.getfR_Grossist());
        formBundle.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", formControlModel);
        formBundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131166328));
        formBundle.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", getString(R.string.LabelRemoveFromStore));
        formControlModel.setMode(FormControlModel.Mode.DESTROY);
        dataModel.addIconToGroup(2131494130, new Icon(R.drawable.button_storemanagement_remove, 2131492879));
        dataModel.addAction(2131492879, new ActionModel(460, formBundle));

        // Knapp for reservasjon av varer, kun når serverversjonen støtter det //
        if (_settingsCacheBLL.getServerVersion() >= 2285) {
            dataModel.addIconToGroup(2131494130, new Icon(R.drawable.button_reservereiletvare, 2131492873));
            // Unlike the form buttons, this action takes the item number and supplier id directly
            // instead of a form bundle.
            dataModel.addAction(2131492873, new ActionModel(461, item.getVareNummer(), item.getfR_Grossist()));
        }
    }

    /**
     * True unless the store cache is set to ignore suppliers in own store; AddItemsToModel uses it
     * to decide whether to show the supplier label.
     */
    public boolean IsDescriptionSingleLine() {
        return !_storeCacheBLL.isIgnoreSupplierInOwnStore();
    }

    /**
     * True when the store cache returns at least one store for the current settings and the given
     * direction.
     */
    public boolean areAddRemoveStores(boolean addFromLocation){
        List<DataModel> listModels = _storeCacheBLL.getAddRemoveStores(_settingsCacheBLL.getSettings(), addFromLocation);
        return !listModels.isEmpty();
    }

    /**
     * True when the data layer counts at least one own-store row for the item number.
     */
    public boolean itemExistsInOwnStore(String itemNr){
        return _ownStorePvl.getItemCount(itemNr) > 0;
    }

    public boolean isPurchasingAllowed(){
        return _settingsCacheBLL.isPurchasingAllowed();
    }
}
