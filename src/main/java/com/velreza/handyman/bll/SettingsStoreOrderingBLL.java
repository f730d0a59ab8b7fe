/*
 * Edits the store ordering part of the local settings: a default delivery address, a store
 * analysis rule and two store flags, plus a replace-all button. getFormScreenModel passes the
 * cached SettingsLocalVO to disassemble, which turns each setting into a picker or toggle keyed by
 * a layout id. assemble reads those same ids back into the cached object, and save hands it to
 * updateSettingsLocal. The store-related fields are shown only when _settingsCacheBLL reports an
 * own store, but assemble reads all of them. Hidden fields therefore keep the values they were
 * loaded with.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.vo.SettingsLocalVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class SettingsStoreOrderingBLL extends AFormListBLL {

    /**
     * Starts from the settings returned by the cache, so settings not on this screen keep those
     * values when saved. Each field id must have been added by disassemble, or the cast fails.
     */
    public IVO assemble(FormScreenModel aScreenModel, FormControlModel aFormControlModel) throws HandymanException {
        SettingsLocalVO vo = _settingsLocalCacheBLL.getSettingsLocal();

        ButtonFieldModel deliveryAddressPicker = (ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_store_ordering_default_delivery_address);
        // Picker ids are stored as they are: 0 for customer and 1 for store, as defined in
        // getDeliveryAddressPickerItems.
        vo.setPurchaseOrderDefaultAddress(PickerUTL.getSelectedId(deliveryAddressPicker));

        ButtonFieldModel storeAnalysisRulePicker = (ButtonFieldModel) aScreenModel.getFieldFromId(R.id.settings_store_ordering_store_analysis_rule);
        vo.setPurchaseOrderGenerateTestType(PickerUTL.getSelectedId(storeAnalysisRulePicker));

        ToggleFieldModel automaticStock = (ToggleFieldModel) aScreenModel.getFieldFromId(R.id.settings_store_ordering_store_automatic_stock_level_update);
        // Toggles are stored as integers, 1 for on and 0 for off, matching the == 1 checks in
        // disassemble.
        vo.setStoreAutomaticStockLevelUpdate(automaticStock.getValue() ? 1 : 0);

        ToggleFieldModel addNegative = (ToggleFieldModel) aScreenModel.getFieldFromId(R.id.settings_store_ordering_automatic_add_to_order_negative_stock_article);
        vo.setStoreAutomaticPurchaseOrder(addNegative.getValue() ? 1 : 0);

        return vo;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel aFormControlModel) throws HandymanException {
        return disassemble(_settingsLocalCacheBLL.getSettingsLocal(), aFormControlModel);
    }

    @Override
    public boolean validate(FormScreenModel aScreenModel, Integer aChangedFieldId, FormControlModel aFormControlModel) throws HandymanException {
        // No field is checked, so every change is accepted.
        return true;
    }

    @Override
    public void save(FormScreenModel aScreenModel, FormControlModel aFormControlModel) throws HandymanException {
        IVO data = assemble(aScreenModel, aFormControlModel);
        _settingsLocalCacheBLL.updateSettingsLocal((SettingsLocalVO) data);
    }

    public FormScreenModel disassemble(IVO aVO, FormControlModel aFormControlModel) throws HandymanException {
        SettingsLocalVO vo = (SettingsLocalVO) aVO;
        FormScreenModel root = new FormScreenModel(aFormControlModel.getRootLayoutId());

        ButtonFieldModel deliveryAddressPicker = PickerUTL.getPicker(getDeliveryAddressPickerItems());
        PickerUTL.selectItem(deliveryAddressPicker, vo.getPurchaseOrderDefaultAddress());
        root.addField(R.id.settings_store_ordering_default_delivery_address, deliveryAddressPicker);

        LabelFieldModel<String> storeLabel = new LabelFieldModel<String>();
        // The label, analysis picker, both toggles and replace-all button all use the same
        // hasOwnStore test, so they appear or disappear together.
        storeLabel.setVisibility(_settingsCacheBLL.hasOwnStore() ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.settings_store_ordering_store_label, storeLabel);

        ButtonFieldModel storeAnalysisRulePicker = PickerUTL.getPicker(getStoreAnalysisRulesPickerItems());
        PickerUTL.selectItem(storeAnalysisRulePicker, vo.getPurchaseOrderGenerateTestType());
        storeAnalysisRulePicker.setVisibility(_settingsCacheBLL.hasOwnStore() ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.settings_store_ordering_store_analysis_rule, storeAnalysisRulePicker);

        // Any stored value other than 1 shows the toggle as off, so after a round trip through
        // assemble it is saved back as 0.
        ToggleFieldModel automaticStock = new ToggleFieldModel(vo.getStoreAutomaticStockLevelUpdate() == 1);
        automaticStock.setVisibility(_settingsCacheBLL.hasOwnStore() ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.settings_store_ordering_store_automatic_stock_level_update, automaticStock);

        ToggleFieldModel addNegative = new ToggleFieldModel(vo.getStoreAutomaticPurchaseOrder() == 1);
        addNegative.setVisibility(_settingsCacheBLL.hasOwnStore() ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.settings_store_ordering_automatic_add_to_order_negative_stock_article, addNegative);

        ButtonFieldModel<String> replaceAll = new ButtonFieldModel<String>();
        replaceAll.setVisibility(_settingsCacheBLL.hasOwnStore() ? EVisibility.VISIBLE : EVisibility.GONE);
        root.addField(R.id.settings_store_ordering_replace_all, replaceAll);
        return root;
    }


    public void setUpdateOwnStoreFlag(boolean aShouldUpdate) {
        // The settings cache takes the flag as an integer, 1 for true and 0 for false.
        _settingsCacheBLL.setUpdateOwnStoreFlag(aShouldUpdate ? 1 : 0);
    }

    /**
     * These ids are the saved delivery address values. Labels can change freely, but changing an
     * id changes what already stored settings mean.
     */
    private List<DataModel> getDeliveryAddressPickerItems() {
        List<DataModel> items = new ArrayList<DataModel>();
        items.add(new DataModel(0l, getString(R.string.common_customer)));
        items.add(new DataModel(1l, getString(R.string.common_store)));
        return items;
    }

    /**
     * Id 0 means no analysis and 1 means automatic analysis; these are the values held in the
     * purchase-order test type setting.
     */
    private List<DataModel> getStoreAnalysisRulesPickerItems() {
        List<DataModel> items = new ArrayList<DataModel>();
        items.add(new DataModel(0l, getString(R.string.settings_store_no_analysis)));
        items.add(new DataModel(1l, getString(R.string.settings_store_automatic_analysis)));
        return items;
    }

    @Override
    public boolean saveOnBack(FormScreenModel aFormScreenModel, FormControlModel aFormControlModel) {
        return true;
    }
}
