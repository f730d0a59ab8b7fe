package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.util.AttributeSet;

import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.utl.DateUTL;

/**
 * Custom view object which allows for creating editable text fields with icon and buttons with the
 * time type.
 */

public class EditTimeFieldView<T extends EditTimeFieldModel> extends AEditDialogFieldView<Long, T, TimeInputDialog> {

    public EditTimeFieldView(Context context) {
        super(context);
    }

    public EditTimeFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTimeFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * @see AEditDialogFieldView
     * @param context the current context
     * @return the new dialog instance to be used
     */
    @Override
    protected TimeInputDialog getInitialDialog(Context context) {
        // Each call builds a new dialog bound to the context passed in.
        return new TimeInputDialog(context);
    }

    /**
     * @see AFieldView
     */
    @Override
    public AFieldModel.FieldModelType getModelType() {
        return AFieldModel.FieldModelType.EDIT_TIME;
    }

    /**
     * @see AEditTextFieldView
     */
    @Override
    protected String getStringValue(Long time) {
        // A null time shows as blank text, so DateUTL.getTimeString is only ever called with a
        // value.
        return time == null ? "" : DateUTL.getTimeString(time);
    }

    /**
     * Returns the layout identifier to be used for the model view
     * @see AFieldView
     */
    @Override
    protected int getLayoutId() {
        return 2130903330;
    }

    /**
     * Parses the milliseconds time stamp from the string value and returns it
     * @see AEditTextFieldView
     */
    @Override
    protected Long getValueObject(String stringValue) {
        // Inverse of getStringValue: the text shown in the field is turned back into a
        // milliseconds value by DateUTL.getTimeByString and returned unchanged.
        return DateUTL.getTimeByString(stringValue);
    }

    /**
     * @see AEditTextFieldView
     */
    @Override
    public void updateModel() {
    }

    /**
     * @see AFieldView
     */
    @Override
    @SuppressWarnings("unchecked")
    public T getFieldModel() {
        // The unchecked cast holds as long as the model is only set through setFieldModel(T).
        return super.getFieldModel();
    }

    /**
     * @see AFieldView
     */
    @Override
    public void setFieldModel(T fieldModel) {
        super.setFieldModel(fieldModel);
    }
}
