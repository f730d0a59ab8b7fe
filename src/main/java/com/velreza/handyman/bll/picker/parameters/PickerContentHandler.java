/*
 * Callback that receives a picker's button model and its parameters; it is Serializable so it can
 * be kept inside the serializable PickerParameters.
 */
package com.velreza.handyman.bll.picker.parameters;

import com.velreza.handyman.ui.model.form.ButtonFieldModel;

import java.io.Serializable;

public interface PickerContentHandler extends Serializable {
    void handle(ButtonFieldModel pickerButton, PickerParameters pickerParameters);
}
