/*
 * Binds a Boolean toggle model to a CheckBox inside a label field row. initializeView reads the
 * toggleLeft style attribute first, because getLayoutId uses it to choose between the left and
 * right checkbox layouts. updateView copies the model value into the checkbox while listeners are
 * disabled. User changes flow back through CheckedChangeListener, which writes the model, marks it
 * dirty and notifies field listeners when its enabled flag is set.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;

public class ToggleFieldView<T extends ToggleFieldModel> extends LabelFieldView<Boolean, T> {

    protected CheckBox toggle;
    protected boolean checkboxLeft;
    protected CheckedChangeListener checkListener;

    public ToggleFieldView(Context context) {
        super(context);
    }

    public ToggleFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ToggleFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public AFieldModel.FieldModelType getModelType() {
        return AFieldModel.FieldModelType.TOGGLE;
    }

    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        // checkboxLeft is set before the super call because getLayoutId reads it; it defaults to
        // false, which gives the right-hand layout.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToggleFieldView);
        checkboxLeft = a.getBoolean(R.styleable.ToggleFieldView_toggleLeft, false);
        a.recycle();

        super.initializeView(context, attrs);

        toggle = (CheckBox) findViewById(R.id.label_toggle_on_off);
        checkListener = new CheckedChangeListener();
        // Adding the listener to the shared listeners collection puts it under the
        // disableListeners/enableListeners calls that wrap programmatic updates in updateView.
        listeners.add(checkListener);
        toggle.setOnCheckedChangeListener(checkListener);
    }

    /**
     * When enabled, a click anywhere on the row flips the checkbox and moves focus to the label if
     * there is one. When disabled, the checkbox is disabled and the row click handler is removed.
     */
    private void initClickListener(boolean enabled) {
        toggle.setEnabled(enabled);
        if (enabled) {
            setOnClickListener(new OnClickListener() {

                public void onClick(View v) {
                    toggle.toggle();
                    if (label != null) {
                        label.requestFocus();
                    }
                }
            });
        }
        else {
            setOnClickListener(null);
        }
    }

    @Override
    protected int getLayoutId() {
        return checkboxLeft ? R.layout.base_control_one_line_toggle_left : R.layout.base_control_one_line_toggle_right;
    }

    @Override
    public void updateView() {
        super.updateView();
        if (fieldModel != null) {
            // Listeners are off here so that setChecked does not feed back into updateModel, mark
            // the model dirty or notify anyone.
            disableListeners();
            initClickListener(fieldModel.isEnabled());
            // A null model value is shown as unchecked.
            toggle.setChecked(fieldModel.getValue() != null ? fieldModel.getValue() : false);
            enableListeners();
        }
    }

    @Override
    public void updateModel() {
        if (fieldModel != null) {
            fieldModel.setValue(Boolean.valueOf(toggle.isChecked()));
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

    /**
     * Fires for both direct checkbox taps and row clicks: it writes the new state into the model,
     * marks it dirty, and notifies only when the inherited enabled flag is true.
     */
    class CheckedChangeListener extends BaseFieldViewListener implements CompoundButton.OnCheckedChangeListener {

        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            updateModel();

            if (getFieldModel() != null) {
                getFieldModel().setDirty(true);
            }

            if (enabled) {
                ToggleFieldView.this.notifyFieldChangedListener();
            }
        }

    }
}
