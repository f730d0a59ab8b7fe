/*
 * Binds a MenuItem's data onto a recycled row view. Each bind clears the root first, then applies
 * the size mode from the optional MenuSizeProvider. It then sets the arrow's visibility and walks
 * the item's label, icon, indicator and action maps, each keyed by view id, onto the matching
 * child views. Subclasses can change which views and containers the size mode touches by
 * overriding the protected id and list hooks.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Indicator;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.IndicatorView;
import com.velreza.handyman.utl.enums.FrameSize;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MenuViewBinder extends ABaseViewBinder<MenuItem> {

    public interface MenuSizeProvider {
        FrameSize getSize();
    }

    /**
     * Optional; when null, bindView leaves the visibility of the maximized-only views and the
     * container backgrounds as the layout or the previous bind left them.
     */
    protected MenuSizeProvider menuSizeProvider;

    public MenuViewBinder(int layoutResource) {
        super(layoutResource);
        // The arrow container is registered as static, presumably so the base binder's handling of
        // static views skips it; bindView sets its visibility explicitly instead.
        staticViews.add(getArrowId());
    }

    public MenuViewBinder(int layoutResource, MenuSizeProvider menuSizeProvider) {
        super(layoutResource);
        staticViews.add(getArrowId());
        this.menuSizeProvider = menuSizeProvider;
    }

    protected int getArrowId() {
        return R.id.icon_container;
    }

    protected int getArrowHolderId() {
        return R.id.holderForArrowIcon;
    }

    @Override
    protected void clear(TextView view) {
        super.clear(view);
        // Hiding after the base clear means a label the next item does not fill takes no space in
        // the row.
        view.setVisibility(View.GONE);
    }

    /**
     * Hook for subclasses: ids of views shown only in the non-small size; a new list is built on
     * each call.
     */
    protected List<Integer> getViewsForMaximizedMenu() {
        List<Integer> list = new ArrayList<Integer>();

        list.add(R.id.holderForButtonIcon);

        return list;
    }

    private void setVisibility(View root, List<Integer> list, int visibility) {
        for (Integer id : list) {
            // Ids missing from the layout are skipped, so a subclass can list views that only some
            // layouts contain.
            View view = root.findViewById(id);
            if (view != null)
                view.setVisibility(visibility);
        }
    }

    private void setBackground(List<View> list, int id) {
        for (View view : list) {
            view.setBackgroundResource(id);
        }
    }

    /**
     * Hook for subclasses: views that receive the size-dependent background, by default only the
     * row root.
     */
    protected List<View> getMainContainers(View root) {
        List<View> list = new ArrayList<View>();

        list.add(root);

        return list;
    }

    @Override
    public void bindView(View root, MenuItem item, int position) {
        clear(root);

        if (menuSizeProvider != null) {
            // A SMALL size hides the maximized-only views and uses the small background; every
            // other size shows them and uses the big grey one.
            switch (menuSizeProvider.getSize()) {
                case SMALL: {
                    setVisibility(root, getViewsForMaximizedMenu(), View.GONE);
                    setBackground(getMainContainers(root), R.drawable.item_small);
                    break;
                }
                default: {
                    setVisibility(root, getViewsForMaximizedMenu(), View.VISIBLE);
                    setBackground(getMainContainers(root), R.drawable.btn_grey_big);
                    break;
                }
            }
        }

        View arrow = root.findViewById(getArrowId());
        if (arrow != null)
            arrow.setVisibility(hasItemAction(item) ? View.VISIBLE : View.GONE);

        for (Map.Entry<Integer, Label> entry: item.getReadableLabelsMap().entrySet()) {
            // The cast means every label key must be the id of a TextView in this layout.
            initLabel((TextView)root.findViewById(entry.getKey()), entry.getValue());
        }

        for (Map.Entry<Integer, Icon> entry: item.getReadableIconsMap().entrySet()) {
            initIcon(root, entry.getKey(), entry.getValue());
        }

        for (Map.Entry<Integer, List<Indicator>> entry: item.getReadableIndicatorsMap().entrySet()) {
            // As with labels, indicator keys must name IndicatorView instances.
            initIndicators((IndicatorView)root.findViewById(entry.getKey()), entry.getValue());
        }

        // Click listeners are attached only when a provider is set, and only to views present in
        // the layout.
        if (clickListenerProvider != null) {
            for (Map.Entry<Integer, ActionModel> entry: item.getReadableActionsMap().entrySet()) {
                View itemView = root.findViewById(entry.getKey());
                if (itemView != null) {
                    itemView.setOnClickListener(clickListenerProvider.getClickListener(entry.getValue()));
                }
            }
        }
    }

    /**
     * True when the item has its own action or an action bound to the arrow holder id; for
     * example, an item whose action map has only a label view's id and no item action gets a
     * hidden arrow.
     */
    public boolean hasItemAction(MenuItem item) {
        return item.getItemAction() != null || item.getReadableActionsMap().get(getArrowHolderId()) != null;
    }
}
