/*
 * A LABEL field that adds display parts around the base field's value: an icon, a label, a hint, a
 * description and an action button, all optional and null until set. The icon and label
 * constructors use the base class's no-argument constructor. The value constructor passes the
 * value to the base class and leaves every display part null.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;

public class LabelFieldModel<T> extends AFieldModel<T>{

    private Icon icon;
    private Label label;
    private ActionButton button;
    private Label labelHint;
    private Label description;
    /**
     * Boxed so it can stay null as a third state apart from true and false, which means
     * getUseDefaultLabelHint can return null.
     */
    private Boolean useDefaultLabelHint;


    public LabelFieldModel() {
        super();
    }


    public LabelFieldModel(Label label) {
        this.label = label;
    }


    public LabelFieldModel(Icon icon, Label label) {
        this.icon = icon;
        this.label = label;
    }


    public LabelFieldModel(T value) {
        super(value);
    }


    @Override
    public FieldModelType getModelType() {
        return FieldModelType.LABEL;
    }


    public Icon getIcon() {
        return icon;
    }

    public void setIcon(Icon icon) {
        this.icon = icon;
    }


    public Label getLabel() {
        return label;
    }

    public void setLabel(Label label) {
        this.label = label;
    }

    public ActionButton getButton() {
        return button;
    }

    public void setButton(ActionButton button) {
        this.button = button;
    }

    public Label getLabelHint() {
        return this.labelHint;
    }

    public void setLabelHint(Label labelHint) {
        this.labelHint = labelHint;
    }
    public Boolean getUseDefaultLabelHint() {
        return this.useDefaultLabelHint;
    }

    public void setUseDefaultLabelHint(Boolean useDefaultLabelHint) {
        this.useDefaultLabelHint = useDefaultLabelHint;
    }


    public Label getDescription() {
        return description;
    }

    public void setDescription(Label description) {
        this.description = description;
    }
}
