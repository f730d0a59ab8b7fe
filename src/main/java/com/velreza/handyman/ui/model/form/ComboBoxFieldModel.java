/*
 * Models a combo box whose String value is the selected key, chosen from a list of options.
 * Optional settings cover manual editing, multiple input with a separator, a hint, a dictionary
 * type and a maximum length. The Boolean flags are tri-state: the getters return them raw, and the
 * is-methods read null as false.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;

import java.util.List;

public class ComboBoxFieldModel extends LabelFieldModel<String> {

    private Selection selection;
    private List<Option> options;
    /**
     * These wrapper Booleans are null when unset, and isManuallyEditable and isMultiInput treat
     * that as false.
     */
    private Boolean manuallyEditable;
    private Boolean multiInput;
    private String separator;
    private String hint;
    private EDictionaryTypeUTL dictionaryType;
    private Integer maxLength;

    public ComboBoxFieldModel() {
    }

    /**
     * The selected key becomes the field's initial value through the superclass.
     */
    public ComboBoxFieldModel(String selectedKey, List<Option> options) {
        super(selectedKey);
        this.options = options;
    }

    /**
     * The primitive argument is autoboxed, so this constructor always leaves manuallyEditable
     * non-null.
     */
    public ComboBoxFieldModel(String selectedKey, List<Option> options, boolean manuallyEditable, String hint) {
        super(selectedKey);
        this.options = options;
        this.manuallyEditable = manuallyEditable;
        this.hint = hint;
    }

    @Override
    public FieldModelType getModelType() {
        return FieldModelType.COMBO_BOX;
    }

    public List<Option> getOptions() {
        return options;
    }

    public String getHint() {
        return hint;
    }

    public void setHint(String hint) {
        this.hint = hint;
    }

    public Boolean getManuallyEditable() {
        return manuallyEditable;
    }

    public void setManuallyEditable(Boolean manuallyEditable) {
        this.manuallyEditable = manuallyEditable;
    }

    /**
     * The null check comes first so that unboxing a null Boolean cannot throw.
     */
    public boolean isManuallyEditable() {
        return (getManuallyEditable() != null) && getManuallyEditable();
    }

    public Boolean getMultiInput() {
        return multiInput;
    }

    public boolean isMultiInput() {
        return (getMultiInput() != null) && getMultiInput();
    }

    public String getSeparator() {
        return separator;
    }

    public Selection getSelection() {
        return selection;
    }

    public void setSelection(Selection selection) {
        this.selection = selection;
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

}
