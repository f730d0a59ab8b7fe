/*
 * Adds a text selection, a single- or multi-line mode and a hint label to the label field model.
 * setValue drops the stored selection whenever the value changes, so a range chosen for the old
 * value is not carried over to a new one.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Label;

/**
 * Modelo de campo para editar
 *
 * @param <T> Tipo de dato
 */
public class AEditFieldModel<T> extends LabelFieldModel<T> {

    private Selection selection;
    private LineMode lineMode = LineMode.SINGLE_LINE;
    private Label hint;


    public AEditFieldModel() {
        super();
    }

    public AEditFieldModel(T value, LineMode lineMode) {
        super();
        setValue(value);
        this.lineMode = lineMode;
    }

    public AEditFieldModel(T value) {
        super();
        setValue(value);
    }

    public AEditFieldModel(LineMode lineMode) {
        super();
        this.lineMode = lineMode;
    }

    public AEditFieldModel(Label label) {
        super(label);
    }

    public AEditFieldModel(Label label, T value) {
        super(label);
        setValue(value);
    }

    @Override
    public void setValue(T value) {
        // This check runs before super.setValue, so getValue still returns the old value here. The
        // selection survives only when old and new values are both non-null and equal: "ab" to
        // "ab" keeps it, while "ab" to "abc" or to null clears it.
        if (value == null || getValue() == null || !getValue().equals(value)) {
            selection = null;
        }

        super.setValue(value);
    }

    public Selection getSelection() {
        return this.selection;
    }

    public void setSelection(final Selection selection) {
        this.selection = selection;
    }

    public Label getHint() {
        return this.hint;
    }

    public static enum LineMode {
        SINGLE_LINE, MULTILINE
    }

}
