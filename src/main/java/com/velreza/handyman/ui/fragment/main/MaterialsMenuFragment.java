/*
 * Builds the materials menu, whose menu logic is supplied by MaterialsMenuBLL, and maps each
 * entry's action id to the screen it opens. Most listeners build a Bundle, usually holding a back
 * button label, and hand it with the target fragment type to submenuExecuted; the orders and
 * material search entries also pass a request code. For material receipt the target is chosen when
 * the listener is built: a count of exactly one in the action model leads straight to that
 * supplier's delivery notes, and any other value leads to the supplier list. The menu is
 * collapsible, shows indicators and asks to be updated on resume.
 */
package com.velreza.handyman.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.bll.MaterialsMenuBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.FilterButtonModel;

/**
 * Menu for materials.
 */
@SuppressWarnings("rawtypes")
public class MaterialsMenuFragment extends AMenuFragment {

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    protected IMenuBLL getMenuBLL() {
        // A new MaterialsMenuBLL is created on each call, so no instance is shared between calls
        // made by the base class.
        return new MaterialsMenuBLL();
    }

    @Override
    protected void initNavigationBar() {
        super.initNavigationBar();

        // Runs after the base setup, so these two labels and the false flag are applied last.
        initNavigationBar(getString(2131165403),
                getString(2131166320), false);
    }

    @Override
    protected boolean updateMenuOnResume() {
        return true;
    }

    @Override
    protected boolean showIndicators() {
        return true;
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new MaterialsMenuClickListenerProvider(this);
    }

    /**
     * Returns click listeners of the screen.
     */
    protected class MaterialsMenuClickListenerProvider extends BaseClickListenerProvider {

        public MaterialsMenuClickListenerProvider(final GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(final ActionModel actionModel) {

            View.OnClickListener listener = null;

            // Ids 100061 to 100068 each map to one target; unknown ids fall back to the mapping of
            // BaseClickListenerProvider.
            switch (actionModel.getId()) {
                case 100061:
                    // Orders
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            // Sets picker-mode to true and SHOW_LOCKED_ORDERS to false, both
                            // stored through putSerializable as boxed Booleans; request code 158
                            // goes with this screen.
                            final Bundle attrs = new Bundle();
                            attrs.putSerializable("picker-mode", true);
                            attrs.putSerializable("SHOW_LOCKED_ORDERS", false);
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                MaterialsMenuClickListenerProvider.getString(2131166320));
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.ORDER_DATA_LIST, attrs, 158);
                        }
                    };
                    break;

                case 100062:
                    // Material search
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Bundle attrs = new Bundle();
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                MaterialsMenuClickListenerProvider.getString(2131166320));
                            // Request code 35 goes with this screen, unlike the purchase order,
                            // receipt, warehouse, stocktaking and form entries below, which pass
                            // none.
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.ORDER_MATERIAL_SEARCH, attrs, 35);
                        }
                    };
                    break;

                case 100063:
                    // Purchase orders not sent yet
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Bundle attrs = new Bundle();
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                MaterialsMenuClickListenerProvider.getString(2131166320));
                            // The filter button is passed by its enum name rather than as the enum
                            // itself.
                            attrs.putString("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.NOT_SENT_PURCHASE_ORDER.name());
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.PURCHASE_ORDER_DATA_LIST, attrs);
                        }
                    };
                    break;

                case 100064:
                    // Purchase orders to receive
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Bundle attrs = new Bundle();
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                MaterialsMenuClickListenerProvider.getString(2131166320));
                            // Both purchase order entries open the same list and differ only in
                            // the preselected filter name.
                            attrs.putSerializable("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.RECEIVE_PURCHASE_ORDER.name());
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.PURCHASE_ORDER_DATA_LIST, attrs);
                        }
                    };
                    break;

                case 100065:
                    // Material receipt: with a single supplier its delivery notes are shown directly
                    if (1 == getInteger(actionModel, 0)) {
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                final Bundle attrs = new Bundle();
                                attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                    MaterialsMenuClickListenerProvider.getString(2131166320));
                                // Value 1 of the action model holds that supplier's id; it is
                                // stored through putSerializable as a boxed Long.
                                attrs.putSerializable("com.velreza.handyman.SUPPLIER_ID", getLong(actionModel, 1));
                                MaterialsMenuFragment.this.submenuExecuted(FragmentType.MATERIALS_SELECT_DELIVERY_NOTE_DATA_LIST, attrs);
                            }
                        };
                    } else {
                        listener = new View.OnClickListener() {
                            @Override
                            public void onClick(final View v) {
                                // No arguments are passed here; the supplier list sets its own
                                // title and back label in initAttributes.
                                MaterialsMenuFragment.this.submenuExecuted(FragmentType.MATERIALS_SELECT_SUPPLIER_DATA_LIST, null);
                            }
                        };
                    }
                    break;

                case 100066:
                    // Warehouse Management
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Bundle attrs = new Bundle();
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                MaterialsMenuClickListenerProvider.getString(2131166320));
                            // Warehouse management and stocktaking also pass a title, which the
                            // other entries leave to the target screen.
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", MaterialsMenuClickListenerProvider.getString(2131166328));
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.STORE_MANAGEMENT_DATA_LIST, attrs);
                        }
                    };
                    break;

                case 100067:
                    // Stocktaking
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {
                            final Bundle attrs = new Bundle();
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
                                MaterialsMenuClickListenerProvider.getString(2131166320));
                            attrs.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", MaterialsMenuClickListenerProvider.getString(2131166329));
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.STOCKTAKING_DATA_LIST, attrs);
                        }
                    };
                    break;

                case 100068:
                    listener = new View.OnClickListener() {
                        @Override
                        public void onClick(final View v) {

                            // Opens the generic FORM screen with only a layout resource in the
                            // form parameters; the other four slots are null.
                            final Bundle attrs = getFormParameters(2130903192, null, null, null, null);
                            MaterialsMenuFragment.this.submenuExecuted(FragmentType.FORM, attrs);

                        }
                    };
                    break;

                default:
                    listener = super.getClickListener(actionModel);
                    break;
            }

            return listener;
        }

    }
}
