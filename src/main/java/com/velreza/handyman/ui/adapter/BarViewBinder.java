/*
 * Binds a BarModel to a bar view: after clearing, it applies labels and icons keyed by view id,
 * then, when a click provider is set, attaches click and long-click listeners from the model's two
 * action maps. Views whose ids are not found in the layout are skipped.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.widget.TextView;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;

import java.util.Map;

public class BarViewBinder extends ABaseViewBinder<BarModel> {

    public BarViewBinder(int layoutId) {
        super(layoutId);
    }

    /**
     * Cleared, non-static text views are also hidden here, not just emptied.
     */
    @Override
    protected void clear(TextView text) {
        super.clear(text);
        text.setVisibility(View.GONE);
    }

    @Override
    public void bindView(View view, BarModel item, int position) {
        // Clearing first drops listeners and content left from the previous binding before this
        // item's maps are applied.
        clear(view);
        for (Map.Entry<Integer, Label> labelEntry : item.getLabelsMap().entrySet()) {
            // A missing id yields null, which initLabel ignores; a found non-TextView would fail
            // the cast.
            TextView textView = (TextView) view.findViewById(labelEntry.getKey());
            initLabel(textView, labelEntry.getValue());
        }
        for (Map.Entry<Integer, Icon> iconEntry : item.getIconsMap().entrySet()) {
            initIcon(view, iconEntry.getKey(), iconEntry.getValue());
        }
        // Without a provider, no listeners are set and the views keep the unclickable state
        // clear() gave them.
        if (clickListenerProvider != null) {
            for (Map.Entry<Integer, ActionModel> actionEntry : item.getActionsMap().entrySet()) {
                View viewForAction = view.findViewById(actionEntry.getKey());
                if (viewForAction != null) {
                    View.OnClickListener listener = clickListenerProvider.getClickListener(actionEntry.getValue());
                    viewForAction.setOnClickListener(listener);
                }
            }
            for (Map.Entry<Integer, ActionModel> longClickActionEntry : item.getLongClickActionsMap().entrySet()) {
                View viewForAction = view.findViewById(longClickActionEntry.getKey());
                if (viewForAction != null) {
                    View.OnLongClickListener listener = clickListenerProvider.getLongClickListener(longClickActionEntry.getValue());
                    viewForAction.setOnLongClickListener(listener);
                }
            }
        }
    }
}
