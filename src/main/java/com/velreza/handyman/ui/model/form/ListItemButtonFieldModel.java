/*
 * A LIST_ITEM_BUTTON field: a button used as a list entry, with a flag saying whether it can be
 * deleted.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;

public class ListItemButtonFieldModel<T> extends ButtonFieldModel<T>{

    /**
     * Both constructors set this to true, so items are deletable until setDeleteable(false) is
     * called; the field default alone would be false.
     */
    private boolean isDeleteable;

    public ListItemButtonFieldModel(Icon icon, Label label) {
        super(icon, label);
        this.isDeleteable = true;

    }
    public ListItemButtonFieldModel(Label label) {
        super(label);
        this.isDeleteable = true;
    }

    public void setDeleteable(boolean isDeleteable) {
        this.isDeleteable = isDeleteable;
    }

    public boolean isDeleteable() {
        return isDeleteable;
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.LIST_ITEM_BUTTON;
    }
}
