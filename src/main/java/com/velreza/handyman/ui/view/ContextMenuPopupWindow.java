/*
 * Shows a context-menu popup built from a list of menu items. Each item is bound by a view binder
 * whose click handler dismisses the popup. When the base class refreshes its content,
 * updateContent looks up the layout's containers and bindViews fills them. More than 20 items go
 * into a scrolling MenuListView; 20 or fewer are inflated one by one into a linear container, with
 * separators between them.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ContextMenuViewBinder;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.AnimationUTL;
import com.velreza.handyman.utl.ModelViewUTL;

import java.util.List;

public class ContextMenuPopupWindow extends AMenuPopupWindow {

    protected List<MenuItem> items;
    
    /**
     * Set while fields are initialised, by calling the overridable getViewBinder. An override
     * therefore runs before the subclass's own fields are assigned.
     */
    private ContextMenuViewBinder viewBinder = getViewBinder();
    
    private LinearLayout container;
    
    private View contextMenuContainer;
    private MenuListView contextMenuList;
    private View contextMenuListContainer;
    
    public ContextMenuPopupWindow(Context context, List<MenuItem> items, 
            ClickListenerProvider clickListenerProvider) {
        super(context, R.layout.context_menu, 2131492994);
        this.items = items;
        // The binder already exists at this point, so it can receive the click listener provider
        // here.
        viewBinder.setClickListenerProvider(clickListenerProvider);
        setShowAnimation(AnimationUTL.getFadeOutAnimation(250));
        setHideAnimation(AnimationUTL.getFadeInAnimation(100));
    }
    
    @Override
    public void updateContent() {
        super.updateContent();
        container = (LinearLayout)getContentView().findViewById(R.id.container);
        contextMenuContainer = getContentView().findViewById(R.id.contextMenuContainer);
        contextMenuList = (MenuListView)getContentView().findViewById(R.id.contextMenuList);
        contextMenuListContainer = getContentView().findViewById(R.id.contextMenuListContainer);
        bindViews(items);
    }
    
    protected void bindViews(List<MenuItem> items) {
        // More than 20 items hide the linear container and use the list view; 20 or fewer are laid
        // out directly.
        if (items.size() > 20) {
            contextMenuContainer.setVisibility(View.GONE);
            contextMenuListContainer.setVisibility(View.VISIBLE);
            contextMenuList.setViewBinder(viewBinder);
            contextMenuList.setMenuItems(items);
        } else {
            LayoutInflater inflater = ModelViewUTL.getLayoutInflater(context);
            int i = 0;
            for (MenuItem item : items) {
                // Each row is inflated with the container as parent only for its layout params,
                // then bound with its index and added by hand.
                View view = inflater.inflate(viewBinder.getViewLayoutId(), container, false);
                viewBinder.bindView(view, item, i);
                container.addView(view);
                // A separator follows every item except the last; e.g. three items give item,
                // separator, item, separator, item.
                if (i < items.size() - 1) {
                    View separator = inflater.inflate(R.layout.separator, container, false);
                    container.addView(separator);
                }
                i++;
            }
        }
    }
    
    
    /**
     * Subclasses can override this to supply another binder or layout. The default binder
     * dismisses the popup on any item click.
     */
    protected ContextMenuViewBinder getViewBinder() {
        return new BaseContextMenuViewBinder(R.layout.context_menu_item);
    }
    
    protected class BaseContextMenuViewBinder extends ContextMenuViewBinder {

        public BaseContextMenuViewBinder(int viewLayoutId) {
            super(viewLayoutId);
        }
        
        @Override
        protected void onMenuItemClick(View view) {
            ContextMenuPopupWindow.this.dismiss();
        }
    }
    
}
