/*
 * Expandable-list counterpart of the checkable binder: only child rows get checkbox handling, with
 * the checked state read from the child model and clicks sent to the click provider with an action
 * holding the child's item id. Group rows are bound by the parent class alone. A pressing area,
 * when present, forwards taps to the checkbox.
 */
package com.velreza.handyman.ui.adapter;

import android.view.View;
import android.widget.Checkable;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;

public class CheckableExpandableDataListViewBinder extends ExpandableDataListViewBinder {

    public CheckableExpandableDataListViewBinder(int childLayoutId, int groupLayoutId, boolean menuMode) {
        super(childLayoutId, groupLayoutId, menuMode);
        // The checkbox id is static so clearing in the parent binding keeps its text; its listener
        // is reset and assigned again in bindChildView.
        getStaticViews().add(getCheckboxId());
    }

    protected int getCheckboxId() {
        return R.id.data_list_item_checkbox;
    }

    protected int getCheckboxPressingAreaId() {
        return R.id.checkbox_pressing_area;
    }

    @Override
    public void bindChildView(View view, DataModel groupItem, final DataModel childItem, int groupPosition, int childPosition) {
        super.bindChildView(view, groupItem, childItem, groupPosition, childPosition);
        final View checkbox = view.findViewById(getCheckboxId());
        if (checkbox != null && (checkbox instanceof Checkable)) {
            ((Checkable)checkbox).setChecked(childItem.isChecked());
            // The provider must be non-null here; the action carries only the child id, so the
            // group is not part of it.
            checkbox.setOnClickListener(clickListenerProvider.getClickListener(new ActionModel(448, Long.valueOf(childItem.getItemId()))));
        }
        View checkboxPressingArea = view.findViewById(getCheckboxPressingAreaId());
        if (checkboxPressingArea != null) {
            if (checkbox != null) {
                // Taps on the area call performClick on the checkbox and so go through the
                // listener set above, or none if the checkbox is not Checkable.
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
