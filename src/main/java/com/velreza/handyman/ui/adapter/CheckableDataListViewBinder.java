/*
 * Adds a checkbox to each data list row: after the parent binding, it sets the checked state from
 * the model and routes checkbox clicks to the click provider with an action holding the item id.
 * An optional wider pressing area forwards its clicks to the checkbox.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.widget.Checkable;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;

public class CheckableDataListViewBinder extends DataListViewBinder {

    public CheckableDataListViewBinder(int layoutId) {
        super(layoutId);
        // Marking the checkbox static keeps clear() from emptying its text; its click listener is
        // still removed, and it is set again below.
        getStaticViews().add(getCheckboxId());
    }

    protected int getCheckboxId() {
        return R.id.data_list_item_checkbox;
    }

    protected int getCheckboxPressingAreaId() {
        return R.id.checkbox_pressing_area;
    }

    @Override
    public void bindView(View view, final DataModel item, int position) {
        super.bindView(view, item, position);
        final View checkbox = view.findViewById(getCheckboxId());
        if (checkbox != null && (checkbox instanceof Checkable)) {
            ((Checkable)checkbox).setChecked(item.isChecked());
            // clickListenerProvider is used without a null check, so it must be set before binding
            // rows that contain a Checkable checkbox.
            checkbox.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(448, Long.valueOf(item.getItemId()))));
        }
        View checkboxPressingArea = view.findViewById(getCheckboxPressingAreaId());
        if (checkboxPressingArea != null) {
            if (checkbox != null) {
                // Forwarding via performClick makes taps on the area run the checkbox's own
                // listener. This is set whenever the checkbox view exists, even when it is not
                // Checkable.
                checkboxPressingArea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        checkbox.performClick();
                    }
                });
            }
        }
    }
}
