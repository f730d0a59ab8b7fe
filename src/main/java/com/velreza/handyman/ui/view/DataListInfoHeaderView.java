/*
 * Header bar for a data list showing an item-count line, a count of selected items, the current
 * sort field with a direction icon, and a filter icon. It inflates its own layout into itself when
 * constructed. Callers push state in through the update overloads, which format counts with a
 * two-entry singular/plural template array that the caller supplies.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.SortOrderModel;
import com.velreza.handyman.ui.model.SorterModel;
import com.velreza.handyman.utl.ModelViewUTL;

public class DataListInfoHeaderView extends RelativeLayout {

    private TextView quantity;
    private TextView sortOn;
    private TextView selected;
    private ImageView sortDirection;
    private ImageView filterApplied;

    /**
     * Default used when the view is built without attributes. When built from XML it is replaced
     * by the styled attribute, which TypedArray.getString returns as null if the attribute is not
     * set.
     */
    private String infoHeaderTemplate = "%s/%s";

    public DataListInfoHeaderView(Context context) {
        super(context);
        init(context);
    }

    public DataListInfoHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(context, attrs);
        init(context);
    }

    public DataListInfoHeaderView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        applyAttributes(context, attrs);
        init(context);
    }

    private void applyAttributes(Context context, AttributeSet attrs) {
        TypedArray array = context.obtainStyledAttributes(attrs, R.styleable.DataProviderInfoHeader);

        infoHeaderTemplate = array.getString(R.styleable.DataProviderInfoHeader_dataProviderInfoQuantityTemplate);

        array.recycle();
    }

    private void init(Context context) {
        LayoutInflater inflater = ModelViewUTL.getLayoutInflater(context);
        // Inflating with this view as root attaches the layout's children to this RelativeLayout,
        // so the lookups below search that tree.
        View view = inflater.inflate(R.layout.data_list_info_header_layout, this);
        quantity = (TextView) view.findViewById(R.id.quantity);
        sortOn = (TextView) view.findViewById(R.id.sortOn);
        selected = (TextView) view.findViewById(R.id.selected);
        sortDirection = (ImageView) view.findViewById(R.id.sortDirection);
        filterApplied = (ImageView) view.findViewById(R.id.filterApplied);
    }

    public void update(DataListModel dataListModel, SorterModel sorter, String[] infoHeaderQuantityTemplateResource) {
        update(dataListModel, sorter, infoHeaderQuantityTemplateResource, false);
    }

    public void update(DataListModel dataListModel, SorterModel sorter, String[] infoHeaderQuantityTemplateResource, boolean isFilterApplied) {
        if (dataListModel != null) {
            // Index 0 of the template array is the singular form and is used only when the
            // quantity is exactly 1. Both quantity and total are passed to it, e.g. 5 and 12.
            int pluralTemplateIndex = dataListModel.getQuantity() == 1 ? 0 : 1;

            quantity.setText(String.format(infoHeaderQuantityTemplateResource[pluralTemplateIndex], dataListModel.getQuantity(),
                    dataListModel.getTotalQuantity()));

            int selectedItems = dataListModel.getSelectedQuantity();

            // A negative selected quantity means the model gives no count of its own, so the
            // checked-item count is used instead. Zero checked items become -1, which hides the
            // label.
            if (selectedItems < 0) {
                selectedItems = dataListModel.getCheckedItems().size();
                if (selectedItems == 0)
                    selectedItems = -1;
            }

            // Any count of 0 or more shows the label, including an explicit 0 from the model; e.g.
            // 3 gives "3 " followed by the lowercased selected string.
            if (selectedItems >= 0) {
                selected.setVisibility(View.VISIBLE);
                selected.setText(selectedItems + " " + getResources().getString(R.string.selected).toLowerCase());
            }
            else
                selected.setVisibility(View.GONE);
        } else {
            // With no model, the plural template is formatted with zeros; String.format ignores
            // any arguments the template does not use.
            quantity.setText(String.format(infoHeaderQuantityTemplateResource[1], 0, 0, 0, 0));
        }

        update(sorter);

        // A background resource of 0 removes the icon.
        if (isFilterApplied) {
            filterApplied.setBackgroundResource(R.drawable.ic_filter);
        } else {
            filterApplied.setBackgroundResource(0);
        }
    }

    public void update(SorterModel sorter) {
        // A missing sorter, or one with no sort fields, clears both text and icon. A sorter that
        // has fields but no current field leaves the previous display unchanged.
        if (sorter == null || sorter.getSortFields().isEmpty()) {
            sortOn.setText("");
            sortDirection.setBackgroundResource(0);
        } else {
            if (sorter.getCurrentSortField() != null) {
                sortOn.setText(getContext().getString(sorter.getCurrentSortField().getResourceId()));
                sortDirection.setBackgroundResource(sorter.getSortOrder().equals(SortOrderModel.ASC) ? R.drawable.ic_sort_direction_asc
                        : R.drawable.ic_sort_direction_desc);
            }
        }
    }

    public void setQuantityText(String text) {
        quantity.setText(text);
    }

    public String getInfoHeaderTemplate() {
        return infoHeaderTemplate;
    }
}
