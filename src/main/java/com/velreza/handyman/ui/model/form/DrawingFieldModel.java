/*
 * A thumbnail field model reported as DRAWING. It can be created already holding a picture value.
 */
package com.velreza.handyman.ui.model.form;

public class DrawingFieldModel extends ThumbnailFieldModel {

    public DrawingFieldModel() {
    }

    public DrawingFieldModel(ThumbnailFieldModel.PictureModel value) {
        this.setValue(value);
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.DRAWING;
    }

}
