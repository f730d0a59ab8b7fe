/*
 * Accepts a picture only when it is present and holds image bytes, so an empty byte array fails.
 */
package com.velreza.handyman.ui.validation;

import com.velreza.handyman.ui.model.form.ThumbnailFieldModel;

public class SignatureValidator implements Validator<ThumbnailFieldModel.PictureModel> {
    @Override
    public boolean validate(ThumbnailFieldModel.PictureModel value) {
        return value != null && value.getImage() != null && value.getImage().length > 0;
    }
}
