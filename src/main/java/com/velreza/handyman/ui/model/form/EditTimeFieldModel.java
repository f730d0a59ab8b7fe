/*
 * A Long field edited through a dialog, reported as EDIT_TIME. Both constructors store 0L when no
 * value is given, so it never starts out null.
 */
package com.velreza.handyman.ui.model.form;

public class EditTimeFieldModel extends AEditDialogFieldModel<Long> {

    public EditTimeFieldModel() {
        this.setValue(0L);
    }

    public EditTimeFieldModel(Long value) {
        super(value);
        // A null argument is first passed to the superclass and then replaced with 0L.
        if (value == null) this.setValue(0L);
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.EDIT_TIME;
    }

}
