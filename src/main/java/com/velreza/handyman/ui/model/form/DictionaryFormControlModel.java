/*
 * A form control model for a root layout id, with an optional maximum length that stays null until
 * set.
 */
package com.velreza.handyman.ui.model.form;

public class DictionaryFormControlModel extends FormControlModel {

    private Integer maxLength;

    public DictionaryFormControlModel(int rootLayoutId) {
        super(rootLayoutId);
    }

    public Integer getMaxLength() {
        return maxLength;
    }

    public void setMaxLength(Integer maxLength) {
        this.maxLength = maxLength;
    }

}
