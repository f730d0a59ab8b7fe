/*
 * Menu binder whose popup mode makes the whole row clickable: the item's action listener runs
 * first, then the abstract onMenuItemClick hook, and the row's arrow is hidden. With popup mode
 * off it adds nothing to the parent binding.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;

import com.velreza.handyman.ui.model.MenuItem;

public abstract class ContextMenuViewBinder extends MenuViewBinder {

    /**
     * Defaults to popup behaviour unless a constructor passes false.
     */
    protected boolean popupMode = true;

    public ContextMenuViewBinder(int layoutId) {
        super(layoutId);
    }

    public ContextMenuViewBinder(int layoutId, MenuSizeProvider menuSizeProvider) {
        super(layoutId, menuSizeProvider);
    }

    public ContextMenuViewBinder(int layoutId, boolean popupMode) {
        super(layoutId);
        this.popupMode = popupMode;
    }

    public ContextMenuViewBinder(int layoutId, boolean popupMode, MenuSizeProvider menuSizeProvider) {
        super(layoutId, menuSizeProvider);
        this.popupMode = popupMode;
    }

    @Override
    public void bindView(View view, MenuItem item, int position) {
        super.bindView(view, item, position);
        if (popupMode) {
            // An item without an action gives a null inner listener, but the row still gets a
            // wrapper so onMenuItemClick runs; with an action, the provider must be non-null.
            View.OnClickListener listener = item.getItemAction() != null ? clickListenerProvider.getClickListener(item.getItemAction()) : null;
            view.setOnClickListener(new ClickListenerWrapper(listener) {
                @Override
                public void onClick(View view) {
                    super.onClick(view);
                    ContextMenuViewBinder.this.onMenuItemClick(view);
                }
            });
            // The layout must contain the arrow view in popup mode, otherwise findViewById returns
            // null here.
            view.findViewById(getArrowId()).setVisibility(View.GONE);
        }
    }

    protected abstract void onMenuItemClick(View view);
}
