/*
 * Binds a DataModel to a grid-style row: after clearing, labels, icon groups and indicators are
 * applied from maps keyed by view id, then click actions are attached when a provider is set. Icon
 * groups either update icons already in the layout by their own ids or rebuild a container's
 * children as new ImageViews. Only the icon paths that have a size or margins depend on the
 * container being a LinearLayout, RelativeLayout or FrameLayout.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Indicator;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.view.IndicatorView;
import com.velreza.handyman.utl.ModelViewUTL;

import java.util.List;
import java.util.Map;

public class DataGridListViewBinder extends ABaseViewBinder<DataModel> {

    public DataGridListViewBinder(int layoutId) {
        super(layoutId);
    }

    @Override
    public void bindView(View view, DataModel item, int position) {
        // Clearing runs first so each map below starts from an emptied, unclickable view tree.
        clear(view);
        for (Map.Entry<Integer, Label> labelEntry : item.getLabelsMap().entrySet()) {
            TextView textView = (TextView) view.findViewById(labelEntry.getKey());
            initLabel(textView,labelEntry.getValue());
        }
        for (Map.Entry<Integer, List<Icon>> iconGroupEntry : item.getIconGroupsMap().entrySet()) {
            // key -1: icons are bound to existing views by their own ids
            if (iconGroupEntry.getKey() == -1) {
                initIcons(view, iconGroupEntry.getValue());
            } else {
                // Any other key is the id of a container whose icon views are created here; a
                // missing id gives null, which initIconsGroup ignores.
                ViewGroup iconGroup = (ViewGroup) view.findViewById(iconGroupEntry.getKey());
                initIconsGroup(iconGroup, iconGroupEntry.getValue());
            }
        }
        for (Map.Entry<Integer, List<Indicator>> indicatorsEntry : item.getIndicatorsMap().entrySet()) {
            // The cast requires the id to resolve to an IndicatorView; null is ignored by
            // initIndicators.
            IndicatorView indicatorView = (IndicatorView) view.findViewById(indicatorsEntry.getKey());
            initIndicators(indicatorView, indicatorsEntry.getValue());
        }

        if (clickListenerProvider != null) {
            for (Map.Entry<Integer, ActionModel> actionEntry : item.getActionsMap().entrySet()) {
                View viewForAction = view.findViewById(actionEntry.getKey());
                if (viewForAction != null) {
                    View.OnClickListener listener = clickListenerProvider.getClickListener(actionEntry.getValue());
                    viewForAction.setOnClickListener(listener);
                }
            }
        }
    }

    /**
     * Children are removed first so a recycled container does not build up icons across bindings.
     * A null list hides the container, while an empty list leaves it visible with no children.
     */
    private void initIconsGroup(ViewGroup container, List<Icon> icons) {
        if (container != null) {
            container.removeAllViews();
            if (icons != null) {
                container.setVisibility(View.VISIBLE);
                for (final Icon icon : icons) {
                    container.addView(createIconView(container, icon));
                }
            } else {
                container.setVisibility(View.GONE);
            }
        }
    }

    /**
     * The new view takes the icon's id, so grouped icons can be found by id afterwards. When the
     * icon has a size or margins, updateLayoutParams then replaces the params with fresh ones
     * carrying both; icons with neither keep the default params given by addView. Unsupported
     * container types throw only in those cases.
     */
    private View createIconView(ViewGroup container, Icon icon) {
        ImageView image = new ImageView(container.getContext());
        if (icon.getMargins() != null) {
            ViewGroup.MarginLayoutParams layoutParams = getLayoutParams(container);
            layoutParams.setMargins(icon.getMargins().getLeft(), icon.getMargins().getTop(), icon.getMargins().getRight(), icon.getMargins().getBottom());
            image.setLayoutParams(layoutParams);
        }
        ModelViewUTL.updateIcon(image, icon);
        image.setId(icon.getIconId());
        image.setEnabled(icon.isEnabled());
        updateLayoutParams(container, image, icon);
        return image;
    }
}
