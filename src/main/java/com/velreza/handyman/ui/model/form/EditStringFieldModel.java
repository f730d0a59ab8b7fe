/*
 * Models a String field for direct text entry, with the line mode supplied by AEditFieldModel. It
 * adds an optional dictionary type, raw input type, maximum length and keyboard action, each null
 * until set. Emptiness is judged by StringUTL.isBlank on the value.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.KeyboardAction;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;

public class EditStringFieldModel extends AEditFieldModel<String> {

    private EDictionaryTypeUTL dictionaryType;
    /**
     * Null means no raw input type has been set.
     */
    private Integer rawInputType;
    private Integer maxLength;
    private KeyboardAction keyboardAction;

    public EditStringFieldModel() {
    }

    public EditStringFieldModel(Label label) {
        super(label);
    }

    public EditStringFieldModel(String value) {
        super(value);
    }

    public EditStringFieldModel(Label label, String value) {
        super(label, value);
    }

    public EditStringFieldModel(LineMode lineMode) {
        super(lineMode);
    }

    public EditStringFieldModel(String value, LineMode lineMode) {
        super(value, lineMode);
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.EDIT_STRING;
    }

    public EDictionaryTypeUTL getDictionaryType() {
        return dictionaryType;
    }

    public void setDictionaryType(EDictionaryTypeUTL dictionaryType) {
        this.dictionaryType = dictionaryType;
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

    /**
     * Returns false for every instance of this class, and a subclass can override it.
     */
    public boolean isScanningEnabled() {
        return false;
    }

    /**
     * Decided by StringUTL.isBlank on the current value rather than by the superclass check.
     */
    @Override
    public boolean isEmpty() {
        return StringUTL.isBlank(getValue());
    }

    public Integer getRawInputType() {
        return rawInputType;
    }

    public void setRawInputType(Integer rawInputType) {
        this.rawInputType = rawInputType;
    }

    public KeyboardAction getKeyboardAction() {
        return keyboardAction;
    }

    public void setKeyboardAction(KeyboardAction keyboardAction) {
        this.keyboardAction = keyboardAction;
    }

}
