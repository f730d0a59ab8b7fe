/*
 * Material search in store mode. It is neither purchasing mode nor bound to a purchase order (the
 * id is 0). loadSources builds the list of selectable sources once and caches it in
 * availableSources, using the settings cache and the item-groups cache. The click listener
 * provider adds action 914, which opens the item edit form in ADD mode with request code 35. Every
 * other action falls through to the base material search provider.
 */
package com.velreza.handyman.ui.fragment.common;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.ItemsGroupsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMaterialSearchFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.vo.SettingsVO;

import java.util.ArrayList;
import java.util.List;

public class StoreMaterialSearchFragment extends AMaterialSearchFragment {
    @Override
    protected void loadSources() {
        // Built only while availableSources is null. Later changes to the settings or the
        // item-group count have no effect once the list exists.
        if (availableSources == null) {
            SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();
            List<MaterialSourceUTL> result = new ArrayList<MaterialSourceUTL>();
            // The order is department store, supplier, favourite, item groups. For example, a
            // getHovedlager of 0 and 2 item groups give SUPPLIER, FAVOURITE, ITEM_GROUPS.
            if (settings.getHovedlager() > 0) {
                result.add(MaterialSourceUTL.DEPARTMENT_STORE);
            }
            result.add(MaterialSourceUTL.SUPPLIER); //Shown always in store mode
            result.add(MaterialSourceUTL.FAVOURITE);

            ItemsGroupsCacheBLL itemsGroupsCacheBLL = ItemsGroupsCacheBLL.getInstance();
            // Item groups appear only when the cache holds at least one group.
            if (itemsGroupsCacheBLL.getItemGroupCount() > 0) result.add(MaterialSourceUTL.ITEM_GROUPS);
            availableSources = result;
        }

    }

    @Override
    protected boolean isPurchasingMode() {
        return false;
    }

    @Override
    protected boolean isStoreMode() {
        return true;
    }

    @Override
    protected long getPurchaseOrderId() {
        return 0l;
    }

    @Override
    protected void saveMaterials(boolean itemsAlreadyOnOrder) {

    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new StoreMaterialSearchClickListenerProvider(this);
    }

    protected class StoreMaterialSearchClickListenerProvider extends AMaterialSearchFragment.MaterialSearchClickListenerProvider {

        public StoreMaterialSearchClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel action) {
            switch (action.getId()) {
                case 914:
                    // The item form opens with the sm_edit_item layout, a 0 id and ADD mode, so it
                    // creates a new item instead of editing a selected one.
                    return new StartFragmentForResultClickListener(FragmentType.STORE_MANAGEMENT_ITEM_EDIT, 35) {
                        @Override
                        protected Bundle getAttributes() {
                            return BaseClickListenerProvider.getFormParameters(R.layout.sm_edit_item, null, 0l, null,
                                    FormControlModel.Mode.ADD, null, null, null, "");
                        }
                    };
                default:
                    return super.getClickListener(action);
            }
        }
    }
}
