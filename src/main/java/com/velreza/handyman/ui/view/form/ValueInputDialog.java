/*
 * Contract for a dialog that edits a single ValueType value: callers set a change listener,
 * optional min/max providers and labels, and an initial value, then show it. The listener receives
 * either the chosen value or a cancel.
 */
package com.velreza.handyman.ui.view.form;

import java.io.Serializable;
import java.util.Map;

public interface ValueInputDialog<ValueType> {

    public void setValueInputChangedListener(ValueInputChangedListener<ValueType> listener);

    public void show(Map<String, Object> additionalParameters);

    public void cancel();

    public void setRestrictions(ValueProvider<ValueType> minValueProvider, ValueProvider<ValueType> maxValueProvider);

    public void setRestrictionLabels(String minValueLabel, String maxValueLabel, String valueUnitsLabel);

    public void setValue(ValueType value);

    public ValueType getCurrentValue();

    public boolean isShowing();

    public static interface ValueProvider<ValueType> extends Serializable {

        public ValueType getValue();

    }

    public static interface ValueInputChangedListener<ValueType> {

        public void onValueSet(ValueType value);

        public void onValueCancel();

    }

}
