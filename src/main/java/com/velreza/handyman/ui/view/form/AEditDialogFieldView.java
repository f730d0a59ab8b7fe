/*
 * A read-only form field whose value is chosen in a dialog that the subclass supplies, not typed
 * into the text box. Tapping the row or its text box opens the dialog, unless a FormFragment's
 * controller vetoes the tap. A value picked in the dialog is written into the field model, which
 * is marked dirty, redrawn and reported to the field-changed listener. Each updateView pushes the
 * model's value, min/max providers and restriction labels into the dialog. A subclass can opt in
 * to a fresh dialog after a configuration change, which keeps the value in progress and reopens
 * the dialog if it was showing.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.Configuration;
import android.text.InputType;
import android.util.AttributeSet;
import android.view.View;

import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.AEditDialogFieldModel;

import java.util.HashMap;
import java.util.Map;

/**
 * U is the value type, T the model and K the dialog; the dialog object is replaced on
 * configuration change when reloadDialogAfterRotation returns true, so callers of getDialog should
 * not keep the instance.
 */
public abstract class AEditDialogFieldView<U, T extends AEditDialogFieldModel<U>, K extends ValueInputDialog<U>>
        extends AEditFieldView<U, T> {
    private K dialog;
    private OnClickListener listener;

    public AEditDialogFieldView(Context context) {
        super(context);
    }

    public AEditDialogFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AEditDialogFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public K getDialog() {
        return dialog;
    }

    protected OnClickListener getClickListener() {
        return new OnClickListener() {

            @Override
            public void onClick(View v) {
                // Taps open the dialog by default; only a FormFragment's field action controller
                // can suppress them.
                boolean handleClick = true;

                GenericFragment fragment = getFragment();
                if (fragment != null && fragment instanceof FormFragment) {
                    handleClick = ((FormFragment) fragment).getFieldActionController().needToHandleClick();
                }

                if (handleClick) {
                    // These keys are passed to the dialog's show; with no field model the map is
                    // empty.
                    Map<String, Object> params = new HashMap<String, Object>();
                    if (fieldModel != null) {
                        params.put("UNIT_BUTTONS", fieldModel.getUnitButtons());
                        params.put("DEFAULT_UNIT_BUTTON", fieldModel.getDefaultUnitButton());
                        params.put("NULLABLE", fieldModel.isNullable());
                    }
                    dialog.show(params);
                }
            }
        };
    }

    protected ValueInputDialog.ValueInputChangedListener<U> getValueInputChangedListener() {
        return new ValueInputDialog.ValueInputChangedListener<U>() {
            @Override
            public void onValueSet(U value) {
                // The comparison is null-aware: null to null, or an equal value, changes nothing,
                // so an unchanged pick neither dirties the model nor notifies listeners.
                if ((value == null && getFieldModel().getValue() != null)
                        || (value != null && !value.equals(getFieldModel().getValue()))) {
                    getFieldModel().setValue(value);
                    getFieldModel().setDirty(true);
                    updateView();
                    notifyFieldChangedListener();
                }
            }

            @Override
            public void onValueCancel() {
                // Cancelling resets the dialog to the model's stored value, dropping whatever was
                // entered.
                getDialog().setValue(getFieldModel().getValue());
            }
        };
    }

    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        super.initializeView(context, attrs);

        // Neither the row nor its text box takes focus or keyboard input (TYPE_NULL), so the value
        // can only change through the dialog.
        setFocusable(false);
        setFocusableInTouchMode(false);
        value.setFocusable(false);
        value.setFocusableInTouchMode(false);
        value.setInputType(InputType.TYPE_NULL);
        value.setCursorVisible(false);

        listener = getClickListener();

        // getInitialDialog runs here during construction, before subclass field initializers have
        // run, so it must not depend on subclass fields.
        dialog = getInitialDialog(context);
        dialog.setValueInputChangedListener(getValueInputChangedListener());
    }

    @Override
    public void updateView() {
        super.updateView();
        if (fieldModel != null) {
            disableListeners();

            dialog.setValue(fieldModel.getValue());
            dialog.setRestrictions(fieldModel.getMinValueProvider(), fieldModel.getMaxValueProvider());
            dialog.setRestrictionLabels(fieldModel.getLessTemplate(), fieldModel.getGreatTemplate(),
                    fieldModel.getBetweenTemplate());
            // When the model is disabled the click listener is removed from both the row and the
            // text box, so the dialog cannot be opened.
            setOnClickListener(fieldModel.isEnabled() ? listener : null);
            value.setOnClickListener(fieldModel.isEnabled() ? listener : null);

            enableListeners();
        }
    }

    @Override
    public T getFieldModel() {
        return super.getFieldModel();
    }

    @Override
    public void setFieldModel(T fieldModel) {
        super.setFieldModel(fieldModel);
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (reloadDialogAfterRotation()) {
            // recreate dialogs
            boolean reopen = dialog.isShowing();
            U currentValue = dialog.getCurrentValue();
            if (reopen) {
                dialog.cancel();
            }
            dialog = getInitialDialog(getContext());
            dialog.setValueInputChangedListener(getValueInputChangedListener());
            updateView();
            dialog.setValue(currentValue);
            if (reopen) {
                // Reopening goes through the normal click path, so the FormFragment veto and the
                // parameter map apply again.
                value.performClick();
            }
        }
    }

    /**
     * Returns false here, so the dialog is kept across configuration changes unless a subclass
     * overrides this.
     */
    protected boolean reloadDialogAfterRotation() {
        return false;
    }

    /**
     * Called once from initializeView and again after each configuration change when reloading is
     * enabled, so it should return a new dialog for the given context each time.
     */
    protected abstract K getInitialDialog(Context context);
}
