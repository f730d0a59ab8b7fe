/*
 * A label field holding an Integer colour value, reported as EDIT_COLOR.
 */
package com.velreza.handyman.ui.model.form;

public class EditColorFieldModel extends LabelFieldModel<Integer> {

    public EditColorFieldModel() {
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.EDIT_COLOR;
    }
}
