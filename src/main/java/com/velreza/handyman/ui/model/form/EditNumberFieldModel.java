/*
 * Models a Number field edited through a dialog. It has an optional unit label, a mode of
 * FLOAT_MODE or INTEGER_MODE (FLOAT_MODE by default), and a second number, value2, held alongside
 * the main value.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Label;

public class EditNumberFieldModel extends AEditDialogFieldModel<Number> {

    private Label unitString;
    /**
     * FLOAT_MODE unless setMode changes it.
     */
    private Mode mode = Mode.FLOAT_MODE;
    /**
     * Separate from getValue, and null until setValue2 is called.
     */
    private Number value2;

    public EditNumberFieldModel() {
    }

    public EditNumberFieldModel(Label label) {
        super(label);
    }

    public EditNumberFieldModel(Label label, Number value) {
        super(label, value);
    }

    public EditNumberFieldModel(Number value) {
        super(value);
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.EDIT_NUMBER;
    }

    public Label getUnitString() {
        return unitString;
    }

    public void setUnitString(Label unitString) {
        this.unitString = unitString;
    }

    public Mode getMode() {
        return mode;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Number getValue2() {
        return value2;
    }

    public void setValue2(Number value2) {
        this.value2 = value2;
    }

    public enum Mode {
        FLOAT_MODE,
        INTEGER_MODE,
    }
}
