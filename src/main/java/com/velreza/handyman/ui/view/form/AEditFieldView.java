/*
 * Binds an editable SelectionEditText to an edit-field model in both directions, covering its text
 * and its selection. initializeView finds the text box, whose layout must contain R.id.value, and
 * attaches editor-action, text-change and selection listeners. It also adds them to the shared
 * listeners list, so updateView can mute their notifications while it writes. updateView pushes
 * the enabled state, password input type, text, selection, hint and IME action from the model into
 * the text box. updateModel parses the text back through the subclass's getValueObject and stores
 * the current selection.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.inputmethod.EditorInfo;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.view.SelectionEditText;
import com.velreza.handyman.utl.ModelViewUTL;

public abstract class AEditFieldView<U, T extends AEditFieldModel<U>> extends LabelFieldView<U, T> {
    protected SelectionEditText value;
    protected TextListener valueTextListener;
    protected boolean passwordInput;

    public AEditFieldView(Context context) {
        super(context);
    }

    public AEditFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AEditFieldView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        // Relies on value having been found by initializeView, which the constructors call before
        // initAttributes. Without it, as in the layout editor, the value attributes are not applied.
        if (value == null) {
            return;
        }
        // A missing value_color falls back to DEFAULT_TEXT_COLOR through initTextColor, and a
        // missing value_size falls back to DEFAULT_TEXT_SIZE.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.AEditFieldView);
        initTextColor(a, R.styleable.AEditFieldView_value_color, value);
        // The size is read as pixels and applied with COMPLEX_UNIT_PX, so it is not scaled a
        // second time.
        value.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                a.getDimensionPixelSize(R.styleable.AEditFieldView_value_size, DEFAULT_TEXT_SIZE));
        value.setText(a.getString(R.styleable.AEditFieldView_value_text));
        value.setTypeface(value.getTypeface(),
                ModelViewUTL.getStyle(a.getInteger(R.styleable.AEditFieldView_value_style, Typeface.NORMAL)));
        value.setGravity(ModelViewUTL.getGravity(a.getInteger(R.styleable.AEditFieldView_value_align, 0),
                value.getGravity()));
        initHintColor(a, R.styleable.AEditFieldView_hintColor, value);
        value.setHint(a.getString(R.styleable.AEditFieldView_hintText));
        // Only stored here; updateView switches the input type once a model is bound.
        passwordInput = a.getBoolean(R.styleable.AEditFieldView_passwordInput, false);
        a.recycle();
    }

    /**
     * Converts the text box's string into the model value; updateModel calls it on every text
     * change and editor action.
     */
    protected abstract U getValueObject(String val);

    @Override
    public T getFieldModel() {
        return super.getFieldModel();
    }

    @Override
    public void setFieldModel(T fieldModel) {
        super.setFieldModel(fieldModel);
    }

    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        super.initializeView(context, attrs);

        value = (SelectionEditText) findViewById(R.id.value);
        EditorListener editorListener = new EditorListener();
        // The text box itself serves as the RestorationListener, so afterTextChanged skips
        // updateModel while the box reports a restoration.
        valueTextListener = new TextListener(value);
        SelectionListener selectionListener = new SelectionListener();
        value.setSelectionListener(selectionListener);

        // SelectionListener's disable and enable do nothing, so selection moves made inside
        // updateView still reach the model.
        listeners.add(selectionListener);
        listeners.add(editorListener);
        listeners.add(valueTextListener);

        value.setOnEditorActionListener(editorListener);
        value.addTextChangedListener(valueTextListener);
    }

    @Override
    public void updateView() {
        super.updateView();
        if (fieldModel != null) {
            disableListeners();

            // Saved before any setText, which moves the cursor.
            int originalSelectionStart = value.getSelectionStart();
            int originalSelectionEnd = value.getSelectionEnd();

            value.setEnabled(fieldModel.isEnabled());
            value.setCursorVisible(fieldModel.isEnabled());
            // The password input type is applied only when not already set, so later updates leave
            // it alone.
            if (passwordInput && value.getInputType() != (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT)) {
                value.setText(getStringValue(fieldModel.getValue()));
                value.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }

            String fieldValue = getStringValue(fieldModel.getValue());
            // Read before setText, because the text change can overwrite the model's selection
            // through the selection listener.
            AFieldModel.Selection newSelection = fieldModel.getSelection();
            boolean textChanged = false;
            // Do not set text when value is the same
            if (!value.getText().toString().equals(fieldValue)) {
                value.setText(fieldValue);
                textChanged = true;
            }

            // Explicitly set selection after text.
            if (newSelection != null) {
                // Precedence is the model's selection, then the end of new text, then the old
                // cursor; for example "12" becoming "123" with no model selection puts the cursor
                // at 3,3.
                setValueSelection(newSelection.getStart(), newSelection.getEnd());
            } else if (textChanged) {
                // Set selection to the end of text if textChanged
                setValueSelection(value.getText().length(), value.getText().length());
            } else {
                // Apply originalSelectionStart and originalSelectionEnd selection if selection position is not specified by
                // fieldModel
                setValueSelection(originalSelectionStart, originalSelectionEnd);
            }

            adjustWidthForIconAndLabel();

            ModelViewUTL.updateHint(value, fieldModel.getHint());
            if (fieldModel != null && fieldModel.isHandleDoneKey()) {
                // With this action, EditorListener reports "done" instead of a field change when
                // the model handles the done key.
                value.setImeOptions(EditorInfo.IME_ACTION_GO);
            }

            enableListeners();
        }
    }

    /**
     * Clamps each end to the text length, so a selection of 5,7 on "abc" becomes 3,3.
     */
    private void setValueSelection(int start, int end) {
        value.setSelection(start > value.getText().length() ? value.getText().length() : start, end > value.getText().length() ? value
                .getText().length() : end);
    }

    @Override
    public void updateModel() {
        super.updateModel();
        if (fieldModel != null) {
            // The text is parsed through the subclass conversion, and the selection is saved so
            // that the next updateView can restore it.
            fieldModel.setValue(getValueObject(value.getText().toString()));
            fieldModel.setSelection(new AFieldModel.Selection(value.getSelectionStart(), value.getSelectionEnd()));
        }
    }

    @Override
    protected abstract int getLayoutId();

    protected class SelectionListener implements SelectionEditText.OnSelectionChangedListener, FieldViewListener {

        @Override
        public void disable() {
        }

        @Override
        public void enable() {
        }

        /**
         * Records every cursor move in the model; updateView later prefers this stored selection.
         */
        @Override
        public void selectionChanged(int selStart, int selEnd) {
            if (fieldModel != null) {
                fieldModel.setSelection(new AFieldModel.Selection(selStart, selEnd));
            }
        }
    }
}
