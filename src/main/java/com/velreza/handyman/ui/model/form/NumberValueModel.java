/*
 * A value model with an id whose value is a Number.
 */
package com.velreza.handyman.ui.model.form;

public class NumberValueModel extends ValueModel<Number> {
    public NumberValueModel(String id, Number value) {
        super(id, value);
    }
}
