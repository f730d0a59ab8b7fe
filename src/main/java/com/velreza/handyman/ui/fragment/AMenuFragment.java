/*
 * Base for list fragments that show a menu: it loads items from the IMenuBLL supplied by the
 * subclass, keeps its own copy, hands them to the MenuList view and reports the new count to an
 * optional listener. Loading happens once in onActivityCreated, or on every onResume when
 * updateMenuOnResume is overridden to return true. When showIndicators is true, each item that
 * needs an indicator is filled in by its own background Task, and the list is redrawn as each one
 * finishes. Clicks resolve an item's ActionModel to a listener through the click listener
 * provider. Submenu choices finish the fragment with a result Bundle naming the next fragment.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.activity.DialogActivity;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.adapter.MenuViewBinder;
import com.velreza.handyman.ui.adapter.ViewBinder;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.MenuList;
import com.velreza.handyman.ui.view.MenuListView;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.FragmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.enums.FrameSize;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public abstract class AMenuFragment extends AListFragment implements Collapsible {
    
    /**
     * Set while the object is being constructed, so getMenuBLL runs before any subclass field
     * initializers; an implementation must return its BLL without relying on its own instance
     * fields.
     */
    protected IMenuBLL menuBLL = getMenuBLL();
    
    private MenuUpdateListener menuUpdateListener;
    
    /**
     * Own copy of the last successfully loaded items, replaced in updateMenuList and searched by
     * getMenuItemById; a failed load leaves the previous items in place.
     */
    private List<MenuItem> menuItems = Collections.synchronizedList(new ArrayList<MenuItem>());
    
    @Override
    protected long getClickTimeout() {
        // Menu rows use a 1500 ms click timeout.
        return 1500;
    }
    
    @Override
    protected void postInitNavigationBar() {
        super.postInitNavigationBar();
        
        // Only collapsible menus get the collapse action; the button state is then synced to the
        // current menu size and the bar redrawn so the new action appears.
        if (isCollapsible()) {
            BarModel barModel = navigationBar.getBarModel();
            barModel.addAction(R.id.nb_act_collapse, new ActionModel(1201));
            updateExpandButton(getCurrentMenuSize());
            navigationBar.invalidate();
        }
        
        // Inside a DialogActivity the bar is hidden and the list container shrinks to wrap its
        // content, so the dialog is sized by the menu rows rather than by the container's layout
        // height.
        if (getGenericActivity() instanceof DialogActivity) {
            navigationBar.setVisibility(View.GONE);
            
            ViewGroup menuListContainer = (ViewGroup) findViewById(R.id.fmt_menu_cntr_menu_list);
            if (menuListContainer != null) {
                ViewGroup.LayoutParams layoutParams = menuListContainer.getLayoutParams();
                layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
                menuListContainer.setLayoutParams(layoutParams);
            }
        }
    }
    
    @Override
    public void updateExpandButton(FrameSize frameSize) {
        FragmentUTL.updateExpandButton(this, frameSize);
    }
    
    @Override
    public boolean isCollapsible() {
        // Default false; subclasses override it to add the collapse action and to let
        // getCurrentMenuSize follow the tab activity's size.
        return false;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.frg_menu;
    }
    
    @Override
    protected int getListId() {
        return R.id.fmt_menu_list;
    }
    
    @Override
    protected ClickListenerProvider getClickListenerProvider() {
        return new BaseClickListenerProvider(this);
    }
    
    @Override
    protected void updateViewBinder() {
        ((MenuListView) getList()).setViewBinder((MenuViewBinder) viewBinder);
    }
    
    @Override
    protected ViewBinder initViewBinder(ViewBinder viewBinder) {
        // After the base setup, the binder gets the subclass's highlight provider (null by
        // default) and the shared click listener provider, so rows can highlight and dispatch
        // their actions.
        super.initViewBinder(viewBinder);
        ((MenuViewBinder) viewBinder).setHighlightsProvider(getHighlightsProvider());
        ((MenuViewBinder) viewBinder).setClickListenerProvider(clickListenerProvider);
        return viewBinder;
    }
    
    @Override
    protected MenuViewBinder getViewBinder() {
        // The size is looked up through getCurrentMenuSize whenever the binder asks, not fixed
        // when the binder is created.
        return new MenuViewBinder(R.layout.mitem_menu, new MenuViewBinder.MenuSizeProvider() {
            
            @Override
            public FrameSize getSize() {
                return getCurrentMenuSize();
            }
            
        });
    }
    
    protected FrameSize getCurrentMenuSize() {
        GenericActivity activity = getGenericActivity();
        // Only a collapsible menu inside MainTabActivity follows the activity's size; every other
        // case reports NORMAL.
        if (isCollapsible() && activity instanceof MainTabActivity) {
            return ((MainTabActivity) activity).getCurrentMenuSize();
        } else {
            return FrameSize.NORMAL;
        }
    }
    
    protected HighlightsProvider getHighlightsProvider() {
        return null;
    }
    
    public MenuList getMenuList() {
        return (MenuList) super.getList();
    }
    
    public void updateMenuList() {
        updateMenuList(false);
    }
    
    public void updateMenuList(boolean clear) {
        LoggerUTL.d(getClass(), "Update menu list: " + this.getType());
        // Stays null if loading throws; an error dialog is then shown, and the list, the stored
        // copy and the listener are left untouched.
        List<MenuItem> menuItems = null;
        try {
            menuItems = getMenuItems();
        } catch (HandymanException e) {
            showErrorDialog(e);
        } catch (RuntimeException e) {
            showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
        }
        
        if (menuItems != null) {
            // Indicator tasks are started before the items are stored and shown; they update the
            // item objects later and trigger a redraw.
            if (showIndicators()) {
                populateIndicators(menuItems);
            }
            // Clear then addAll replaces the contents in place, keeping the same synchronized list
            // instance.
            this.menuItems.clear();
            this.menuItems.addAll(menuItems);
            getMenuList().setMenuItems(menuItems);
            onMenuUpdate();
        }
    }
    
    protected void onMenuUpdate() {
        if (menuUpdateListener != null) {
            // Reports the stored count; an empty load still reaches the listener with 0, because
            // an empty list is not null.
            menuUpdateListener.onMenuItemsUpdate(this.menuItems.size());
        }
    }
    
    protected List<MenuItem> getMenuItems() throws HandymanException {
        return menuBLL.getMenuItems();
    }
    
    protected boolean showIndicators() {
        return false;
    }
    
    @Override
    public void updateOnResume() {
        super.updateOnResume();
        // Resuming refreshes indicators on the stored items even when the list itself is not
        // reloaded.
        if (showIndicators()) {
            updateIndicators();
        }
    }
    
    /**
     * Extra arguments passed to menuBLL.populateIndicators for every item; empty by default.
     */
    protected Object[] getIndicatorsParams() {
        return new Object[] {};
    }
    
    protected void updateIndicators() {
        populateIndicators(menuItems);
    }
    
    protected void populateIndicators(List<MenuItem> menuItems) {
        LoggerUTL.d(getClass(), "Populate Indicators");
        // One Task per item returned by the BLL, so items are populated independently and the list
        // redraws once per completed item; for example, three indicator items cause up to three
        // redraws.
        for (MenuItem menuItem : menuBLL.getMenuItemsWithIndicators(menuItems)) {
            
            new Task<MenuItem, Void, MenuItemsResult>() {
                
                @Override
                protected MenuItemsResult doInBackground(MenuItem... params) {
                    try {
                        // Holding the item's lock means overlapping refreshes, such as one from
                        // updateMenuList and one from onResume, populate a given item one at a
                        // time.
                        synchronized (params[0].getLock()) {
                            menuBLL.populateIndicators(params[0], getIndicatorsParams());
                        }
                        // Null signals success; only failures carry a MenuItemsResult.
                        return null;
                    } catch (HandymanException e) {
                        return new MenuItemsResult(e);
                    } catch (RuntimeException e) {
                        return new MenuItemsResult(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
                    }
                }
                
                @Override
                protected void onPostExecute(MenuItemsResult result) {
                    // Results that arrive after the fragment is detached or hidden are dropped, so
                    // neither the error dialog nor the list redraw runs for a fragment that is no
                    // longer shown.
                    if (isAdded() && isVisible()) {
                        if (result != null && result.getException() != null) {
                            showErrorDialog(result.getException());
                        } else {
                            if (getAdapter() != null) {
                                getAdapter().notifyDataSetChanged();
                                getList().invalidateViews();
                            }
                        }
                    }
                }
            }.executeTask(menuItem);
        }
    }
    
    /**
     * Carries the exception from a failed indicator task to onPostExecute.
     */
    protected class MenuItemsResult {
        
        private HandymanException exception;
        
        public MenuItemsResult(HandymanException handymanException) {
            exception = handymanException;
        }
        
        public HandymanException getException() {
            return exception;
        }
    }
    
    public MenuItem getMenuItemById(int id) {
        // Linear search of the stored copy; returns the first match, or null when no item has that
        // id or nothing has loaded yet.
        for (MenuItem menuItem : menuItems) {
            if (menuItem.getId() == id) {
                return menuItem;
            }
        }
        return null;
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Exactly one of onResume and onActivityCreated loads the menu, depending on
        // updateMenuOnResume; the expand button is resynced on every resume regardless.
        if (updateMenuOnResume()) {
            updateMenuList(true);
        }
        updateExpandButton(getCurrentMenuSize());
    }
    
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads once here unless updateMenuOnResume makes onResume reload each time.
        if (!updateMenuOnResume()) {
            updateMenuList(true);
        }
    }
    
    protected boolean updateMenuOnResume() {
        return false;
    }
    
    @Override
    protected boolean showTimerButton() {
        return super.showTimerButton();
    }
    
    public MenuItem getMenuItembyPosition(int position) {
        // Relies on the adapter holding MenuItem objects; the cast fails otherwise.
        return (MenuItem) getAdapter().getItem(position);
    }
    
    @Override
    protected void onListItemClick(ListView listView, View view, int position, long id) {
        executeAction(position, view);
    }
    
    public void executeAction(int position, View view) {
        executeAction(getMenuItembyPosition(position), view);
    }
    
    public void executeAction(MenuItem item, View view) {
        // Items without an action, or whose action has no listener, ignore the click.
        ActionModel actionModel = item.getItemAction();
        if (actionModel != null) {
            View.OnClickListener listener = clickListenerProvider.getClickListener(actionModel);
            if (listener != null) {
                listener.onClick(view);
            }
        }
    }
    
    protected boolean isPopupSubMenu() {
        // Submenus pop up only when two frames are supported and minimizing is allowed, and then
        // either in landscape or when the tab activity's menu is SMALL; for example, portrait with
        // a NORMAL menu returns false.
        if (!supportTwoFrames() || !AppConfigUTL.getInstance().isAllowMinimizeMenu()) {
            return false;
        }
        
        if (ResourceUTL.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            return true;
        }
        
        GenericActivity activity = getGenericActivity();
        if (activity instanceof MainTabActivity && ((MainTabActivity) activity).getCurrentMenuSize() == FrameSize.SMALL) {
            return true;
        } else {
            return false;
        }
    }
    
    protected void submenuExecuted(FragmentType type, Bundle parameters) {
        submenuExecuted(type, parameters, 0);
    }
    
    protected void submenuExecuted(FragmentType type, Bundle parameters, int requestCode) {
        submenuExecuted(type, parameters, requestCode, null);
    }
    
    protected void submenuExecuted(FragmentType type, Bundle parameters, int requestCode, FragmentLocation fragmentLocation) {
        // A missing Bundle is replaced by a new one so the submenu keys can always be added.
        if (parameters == null) {
            parameters = new Bundle();
        }
        parameters.putSerializable("com.velreza.handyman.SUBMENU_FRAGMENT_TYPE", type);
        parameters.putInt("com.velreza.handyman.SUBMENU_FRAGMENT_REQUEST_CODE", requestCode);
        parameters.putSerializable("com.velreza.handyman.SUBMENU_FRAGMENT_LOCATION", fragmentLocation);
        // The type, the request code (0 by default) and the location (null by default) travel in
        // the result Bundle delivered with RESULT_OK when this fragment finishes.
        finish(Activity.RESULT_OK, parameters);
    }
    
    protected abstract IMenuBLL getMenuBLL();
    
    public void setMenuUpdateListener(MenuUpdateListener menuUpdateListener) {
        this.menuUpdateListener = menuUpdateListener;
    }
    
    /**
     * Receives the stored item count after each successful reload.
     */
    public interface MenuUpdateListener {
        
        void onMenuItemsUpdate(int size);
    }
    
}
