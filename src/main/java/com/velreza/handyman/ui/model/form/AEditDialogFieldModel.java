/*
 * Adds to the editable field model the settings a value-entry dialog uses: lower and upper bounds,
 * a list of unit buttons with a default, text templates and a nullable flag. A bound can be held
 * as a fixed value or as a ValueProvider, and setting a fixed bound also builds a
 * DefaultValueProvider around it. All state is plain fields set through setters, with no check
 * that min is below max.
 */
package com.velreza.handyman.ui.model.form;

import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.view.form.AValueInputDialog;
import com.velreza.handyman.ui.view.form.ValueInputDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Modelo de campo para editar en un dialogo
 *
 * @param <T> Tipo de dato
 */
public class AEditDialogFieldModel<T> extends AEditFieldModel<T> {

    private T minValue;
    private T maxValue;
    /**
     * Setting a provider directly leaves minValue and maxValue unchanged, so a getter for a fixed
     * bound and the matching provider getter can then disagree.
     */
    private ValueInputDialog.ValueProvider<T> minValueProvider;
    private ValueInputDialog.ValueProvider<T> maxValueProvider;
    /**
     * The list starts empty rather than null; setUnitButtons stores the given reference as it is,
     * null included.
     */
    private List<? extends ValueModel<T>> unitButtons = new ArrayList<>();
    private int defaultUnitButton;
    /**
     * The less, great and between templates are stored text only; nothing in this class fills them
     * in.
     */
    private String lessTemplate;
    private String greatTemplate;
    private String betweenTemplate;
    private boolean nullable;

    public AEditDialogFieldModel() {
        super();

    }

    public AEditDialogFieldModel(Label label) {
        super(label);
    }

    public AEditDialogFieldModel(T value) {
        super(value);
    }

    public AEditDialogFieldModel(Label label, T value) {
        super(label, value);
    }

    public T getMinValue() {
        return minValue;
    }

    /**
     * A null bound clears the provider; any other value is wrapped in a new DefaultValueProvider
     * that replaces the provider set before.
     */
    public void setMinValue(T minValue) {
        this.minValue = minValue;
        setMinValueProvider(minValue == null ? null : new AValueInputDialog.DefaultValueProvider<>(minValue));
    }

    public T getMaxValue() {
        return maxValue;
    }

    /**
     * Works the same way for the upper bound: null clears maxValueProvider.
     */
    public void setMaxValue(T maxValue) {
        this.maxValue = maxValue;
        setMaxValueProvider(maxValue == null ? null : new AValueInputDialog.DefaultValueProvider<>(maxValue));
    }

    public ValueInputDialog.ValueProvider<T> getMinValueProvider() {
        return minValueProvider;
    }

    public void setMinValueProvider(ValueInputDialog.ValueProvider<T> minValueProvider) {
        this.minValueProvider = minValueProvider;
    }

    public ValueInputDialog.ValueProvider<T> getMaxValueProvider() {
        return maxValueProvider;
    }

    public void setMaxValueProvider(ValueInputDialog.ValueProvider<T> maxValueProvider) {
        this.maxValueProvider = maxValueProvider;
    }

    public List<? extends ValueModel<T>> getUnitButtons() {
        return unitButtons;
    }

    public void setUnitButtons(List<? extends ValueModel<T>> unitButtons) {
        this.unitButtons = unitButtons;
    }

    public int getDefaultUnitButton() {
        return defaultUnitButton;
    }

    public void setDefaultUnitButton(int defaultUnitButton) {
        this.defaultUnitButton = defaultUnitButton;
    }

    public String getLessTemplate() {
        return lessTemplate;
    }

    public void setLessTemplate(String lessTemplate) {
        this.lessTemplate = lessTemplate;
    }

    public String getGreatTemplate() {
        return greatTemplate;
    }

    public void setGreatTemplate(String greatTemplate) {
        this.greatTemplate = greatTemplate;
    }

    public String getBetweenTemplate() {
        return betweenTemplate;
    }

    public boolean isNullable() {
        return nullable;
    }

    public void setNullable(boolean nullable) {
        this.nullable = nullable;
    }

}
