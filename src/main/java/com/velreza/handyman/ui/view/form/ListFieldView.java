/*
 * Shows the elements of a list model as rows that can be deleted one by one. Each updateView
 * discards the rows and builds a ListItemButtonFieldView for every element, wiring its delete
 * callback. A deletion removes the element from the model and its row from the container, notifies
 * the field-changed listener, and hides the whole field once no elements remain. A field model
 * must be set before updateView, because it is read without a null check.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;

import java.util.List;

/**
 * Custom view object which displays a list of item fields that can be deleted.
 */

public class ListFieldView<T extends ListFieldModel<Object>> extends AFieldView<Object, T> {

    /**
     * Container found by id in initializeView; updateView adds a row here for each element.
     */
    protected LinearLayout listContainer;

    public ListFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public ListFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListFieldView(Context context) {
        super(context);
    }

    @Override
    public AFieldModel.FieldModelType getModelType() {
        return AFieldModel.FieldModelType.LIST;
    }

    @Override
    protected int getLayoutId() {
        return 2130903337;
    }

    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        super.initializeView(context, attrs);
        listContainer = (LinearLayout) findViewById(R.id.container_list);
    }

    @Override
    public void updateView() {
        // The rows are rebuilt from scratch, so calling updateView twice never duplicates them.
        listContainer.removeAllViews();
        if (((ListFieldModel) getFieldModel()).getElements() != null) {
            // Every element is treated as a ListItemButtonFieldModel.
            for (final ListItemButtonFieldModel fieldModel : (List<ListItemButtonFieldModel>) ((ListFieldModel) getFieldModel())
                    .getElements()) {
                final ListItemButtonFieldView view = new ListItemButtonFieldView(getContext());
                view.setFieldModel(fieldModel);
                view.updateView();
                view.setListFieldItemDeletedListener(new ListFieldItemDeletedListener() {
                    @Override
                    public void onListFieldItemDeleted(ListItemButtonFieldView fieldView) {
                        if (fieldView != null) {
                            ((ListFieldModel) getFieldModel()).removeElement(fieldModel);
                            listContainer.removeView(fieldView);
                            notifyFieldChangedListener();
                            // The field hides itself after the last row is deleted; for example,
                            // deleting the only element sets it to GONE.
                            setVisibility(((ListFieldModel) getFieldModel()).getElements().size() > 0 ? VISIBLE : View.GONE);
                        }
                    }
                });
                listContainer.addView(view);
            }
        }
        // The field is GONE when elements is null or empty.
        setVisibility(((ListFieldModel) getFieldModel()).getElements() != null
                && ((ListFieldModel) getFieldModel()).getElements().size() > 0 ? VISIBLE : View.GONE);
        setEnabled(((ListFieldModel) this.fieldModel).isEnabled());
    }

    /**
     * Deletions are written to the model directly in the row callback, so there is nothing to copy
     * back here.
     */
    @Override
    public void updateModel() {
    }

    /**
     * Callback a row uses to report its own deletion, passing itself as fieldView.
     */
    public interface ListFieldItemDeletedListener {
        public void onListFieldItemDeleted(ListItemButtonFieldView fieldView);
    }
}
