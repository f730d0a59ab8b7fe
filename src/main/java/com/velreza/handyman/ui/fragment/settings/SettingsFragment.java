/*
 * Supplies the settings menu: SettingsMenuBLL provides the items, and the nested provider turns
 * each item id into a click listener that opens one settings sub-screen, mostly by passing a form
 * layout through getFormParameters. The other overrides give fixed answers to base-class hooks.
 * Only the menu-configuration item is started for a result, with request code 171. When that
 * result comes back OK and flagged RESTART_FRAGMENT, handleResults saves the minimize choice,
 * resizes the menu and reopens the configuration screen. For that same case
 * changeMenuSizeAfterHandleResult returns false, so the base class does not resize the menu as
 * well.
 */
package com.velreza.handyman.ui.fragment.settings;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import com.velreza.handyman.bll.SettingsMenuBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.AppConfigUTL;

public class SettingsFragment extends AMenuFragment {

    @Override
    public boolean isCollapsible() {
        return true;
    }

    @Override
    protected long getClickTimeout() {
        return 300L;
    }

    @Override
    protected IMenuBLL getMenuBLL() {
        // A new SettingsMenuBLL is created on every call; this fragment keeps no reference to it.
        return new SettingsMenuBLL();
    }

    @Override
    protected boolean updateMenuOnResume() {
        return true;
    }

    @Override
    protected boolean showTimerButton() {
        return false;
    }

    @Override
    protected void initNavigationBar() {
        // The base setup runs first, then the three-argument overload sets this screen's title
        // from a string resource, with an empty second text and false as the flag.
        super.initNavigationBar();

        initNavigationBar(getString(2131166386), "", false);
    }

    /**
     * Maps menu item ids to listeners; any id without a case here falls back to the base
     * provider's listener.
     */
    protected class SettingsMenuClickListenerProvider extends BaseClickListenerProvider {

        public SettingsMenuClickListenerProvider(GenericFragment fragment) {
            super(fragment);
        }

        @Override
        public View.OnClickListener getClickListener(ActionModel model) {

            View.OnClickListener listener;

            // Ids 100022, 100030 and 100033 all open FragmentType.SETTINGS_FORM and differ only in
            // the layout and title arguments given to getFormParameters.
            switch (model.getId()) {
                case 100029:
                    listener = new StartFragmentClickListener(
                            FragmentType.SETTINGS_STORE_AND_ORDERING) {
                        @Override
                        protected Bundle getAttributes() {
                            // The ternary sits inside getAttributes, so hasOwnStore is read each
                            // time the attributes are requested, not once when the listener is
                            // built.
                            return getFormParameters(2130903181, null, null,
                                    null, null, SettingsCacheBLL.getInstance().hasOwnStore() ? 2131165483 : 2131166358,
                                    2131166386);
                        }
                    };
                    break;
                case 100028:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_ABOUT);
                    break;
                case 100031:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_NOTIFICATIONS) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903175);
                        }
                    };
                    break;
                case 100025:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_LANGUAGE) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903174);
                        }
                    };
                    break;
                case 100024:
                    // This is the only item opened for a result; request code 171 is what
                    // handleResults and changeMenuSizeAfterHandleResult test for below.
                    listener = new StartFragmentForResultClickListener(
                            FragmentType.SETTINGS_CONFIGURE_MENU, 171);
                    break;
                case 100021:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_CONNECTIONS) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903171, null, null, null, null, null,
                                    2131166386);
                        }
                    };
                    break;
                case 100022:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_FORM) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903176);
                        }
                    };
                    break;
                case 100030:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_FORM) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903173, null, null, null, null, null,
                                    2131166386);
                        }
                    };
                    break;
                case 100033:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_FORM) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903180);
                        }
                    };
                    break;
                case 100027:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_SYSTEM_TOOLS) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903182);
                        }
                    };
                    break;
                case 100032:
                    listener = new StartFragmentClickListener(FragmentType.SETTINGS_CHANGE_LOG) {
                        @Override
                        public void onClick(View view) {
                            // the change log is only opened when a network connection is available
                            if (hasNetwork(getString(2131166469))) {
                                super.onClick(view);
                            }
                        }
                    };
                    break;
                case 100023:
                    // Unlike the other items, 100023 opens the generic FragmentType.FORM,
                    // configured only by its layout.
                    listener = new StartFragmentClickListener(FragmentType.FORM) {
                        @Override
                        protected Bundle getAttributes() {
                            return getFormParameters(2130903170);
                        }
                    };
                    break;
                default:
                    listener = super.getClickListener(model);
            }

            return listener;
        }
    }

    @Override
    public void handleResults(final int requestCode, final int resultCode, final Bundle data) {
        // Handler() binds to the current thread's Looper, so the runnable runs on a later pass of
        // that loop, after super.handleResults below has already returned.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                // Because getBoolean defaults to false, a bundle without the RESTART_FRAGMENT key
                // counts as false; only an OK result for 171 that sets the key gets past this
                // test.
                if (requestCode == 171 && resultCode == Activity.RESULT_OK
                        && data != null && data.getBoolean("com.velreza.handyman.RESTART_FRAGMENT", false)) {

                    // Bundle.getBoolean without a default yields false when MINIMIZE_MENU is
                    // missing, and that false is what setAllowMinimizeMenu then receives.
                    AppConfigUTL.getInstance().setAllowMinimizeMenu(
                            data.getBoolean("com.velreza.handyman.MINIMIZE_MENU"));

                    // reopen the menu configuration with the new menu size
                    ((MainTabActivity) getGenericActivity()).changeMenuSize(getCurrentMenuSize());
                    // The resize comes first, then 100024 runs again; the provider above maps this
                    // id to the configure-menu screen started for request 171.
                    executeAction(new ActionModel(100024));
                }

            }
        });

        super.handleResults(requestCode, resultCode, data);
    }

    @Override
    public boolean changeMenuSizeAfterHandleResult(int requestCode, int resultCode, Bundle data) {
        // Same test as the posted runnable. For that case false is returned because the runnable
        // already calls changeMenuSize itself, and every other result is left to the base class.
        if (requestCode == 171 && resultCode == Activity.RESULT_OK
                && data != null && data.getBoolean("com.velreza.handyman.RESTART_FRAGMENT", false)) {
            return false;
        }

        return super.changeMenuSizeAfterHandleResult(requestCode, resultCode, data);
    }

    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        // A new provider bound to this fragment is returned on each call.
        return new SettingsMenuClickListenerProvider(this);
    }

}
