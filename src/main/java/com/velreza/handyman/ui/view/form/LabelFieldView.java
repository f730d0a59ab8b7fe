/*
 * Form field that shows a text label with an optional icon, button and description line.
 * initializeView first reads the two layout flags and then finds the child views. initAttributes
 * styles those children from the LabelFieldView styleable. updateView fills any model values that
 * are still null from what the XML put on the views, then pushes the model back to the views with
 * listeners switched off. setFieldModel fills the label and description defaults as soon as a
 * model is assigned.
 */
package com.velreza.handyman.ui.view.form;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.StringUTL;

/**
 * Custom view object which allows for creating label fields with icon and buttons.
 */

public class LabelFieldView<U, T extends LabelFieldModel<U>> extends AFieldView<U, T> {

    /**
     * Child views found by id in initializeView; description may be absent from the layout and is
     * null-checked wherever it is used.
     */
    protected ImageView icon;
    protected TextView label;
    protected ImageView button;
    protected TextView description;

    /**
     * Read in initializeView; iconLeft picks between the two layouts returned by getLayoutId.
     */
    protected boolean iconLeft;
    protected boolean labelAbove;
    /**
     * Total width shared by icon and label, consumed by adjustWidthForIconAndLabel.
     */
    private int labelAndIconWidth;
    /**
     * Default for the model's useDefaultLabelHint when the model leaves it null.
     */
    protected boolean useDefaultLabelHint;

    public LabelFieldView(Context context) {
        super(context);
    }

    public LabelFieldView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LabelFieldView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Returns the label field model type
     * @see AFieldView
     * @return the label field model type
     */
    @Override
    public AFieldModel.FieldModelType getModelType() {
        return AFieldModel.FieldModelType.LABEL;
    }

    /**
     * @see AFieldView
     */
    @Override
    public void initAttributes(Context context, AttributeSet attrs) {
        super.initAttributes(context, attrs);

        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelFieldView);

        // The views written from here on must already be set by initializeView.
        initTextColor(ta, 0, label);

        int textSize = ta.getDimensionPixelSize(1,
                DEFAULT_TEXT_SIZE);
        label.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        label.setText(ta.getString(2));
        // The style falls back to the label's current typeface style, so the layout's style is
        // kept when the attribute is missing.
        int style = ta.getInteger(3,
                label.getTypeface().getStyle());
        label.setTypeface(null, ModelViewUTL.getStyle(style));
        int gravity = ta.getInteger(4, 0);
        label.setGravity(ModelViewUTL.getGravity(gravity, label.getGravity()));

        //Load Icon
        int iconId = ta.getResourceId(5, 0);
        // A resource id of 0 means no icon is set, so the icon keeps its layout visibility.
        if (iconId != 0) {
            ModelViewUTL.updateIcon(icon, iconId);
            icon.setVisibility(VISIBLE);
        }

        int buttonId = ta.getResourceId(6, 0);
        if (buttonId != 0) {
            ModelViewUTL.updateIcon(button, buttonId);
            button.setVisibility(VISIBLE);
        }

        // Read as an integer attribute, with a pixel dimension as the fallback value.
        labelAndIconWidth = ta.getInteger(11,
                getContext().getResources().getDimensionPixelSize(2131230789));

        // Subclasses change this default by overriding needToUseDefaultHint.
        useDefaultLabelHint = ta.getBoolean(14,
                needToUseDefaultHint());

        label.setHint(ta.getString(13));
        initHintColor(ta, 12, label);

        // Here and for maxLines, minLines and ellipsize, -1 marks an unset attribute, so the
        // TextView keeps its own setting.
        int lines = ta.getInt(17, -1);
        if (lines != -1) {
            label.setLines(lines);
        }

        int maxLines = ta.getInt(15, -1);
        if (maxLines != -1) {
            label.setMaxLines(maxLines);
        }

        int minLines = ta.getInt(16, -1);
        if (minLines != -1) {
            label.setMinLines(minLines);
        }

        int ellipsize = ta.getInt(18, -1);
        if (ellipsize != -1) {
            label.setEllipsize(ModelViewUTL.getEllipsize(ellipsize));
            label.requestFocus();
        }

        boolean focusable = ta.getBoolean(20, false);
        label.setFocusable(focusable);
        boolean focusableTouch = ta.getBoolean(21, false);
        label.setFocusableInTouchMode(focusableTouch);
        if (focusable) {
            label.requestFocus();
        }

        boolean singleLine = ta.getBoolean(19, false);
        label.setSingleLine(singleLine);
        // setSingleLine(false) can lift a line limit, so the limit is applied again: maxLines
        // first, then lines. For example, maxLines 3 is restored after the call.
        if (!singleLine) {
            if (maxLines != -1) {
                label.setMaxLines(maxLines);
            } else if (lines != -1) {
                label.setMaxLines(lines);
            }
        }

        // Only layouts that contain a description view get it styled; textSize is reused for that
        // view's size.
        if (description != null) {
            initTextColor(ta, 22, description);
            textSize = ta.getDimensionPixelSize(23,
                    DEFAULT_TEXT_SIZE);
            description.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
            description.setText(ta.getString(24));
            description.setTypeface(
                    description.getTypeface(),
                    ModelViewUTL.getStyle(ta.getInteger(
                            25, 0)));
            description.setGravity(
                    ModelViewUTL.getGravity(ta.getInteger(
                            26, 0), description.getGravity()));
        }

        ta.recycle();
    }

    /**
     * @see AFieldView
     */
    @Override
    protected void updateInnerWidth(int newWidth) {
        super.updateInnerWidth(newWidth);

        // Only a WRAP_CONTENT width is handled: the edit placeholder container, if present, is set
        // to wrap, and the description holder is hidden.
        if (newWidth == ViewGroup.LayoutParams.WRAP_CONTENT) {
            ViewGroup container = (ViewGroup) findViewById(R.id.placeholder_edit_text);
            if (container != null && container.getLayoutParams() != null) {
                ViewGroup.LayoutParams layoutParams = container.getLayoutParams();
                layoutParams.width = newWidth;
                container.setLayoutParams(layoutParams);
            }
            ViewGroup descriptionHolder = (ViewGroup) findViewById(R.id.field_description_holder);
            descriptionHolder.setVisibility(View.GONE);
        }
    }

    /**
     * Default method for child class specific functionality. In this case the field model properly
     * doesn't need to allow hint to be put in the label.
     *
     * @return false, the field is not able to use hint
     */
    protected boolean needToUseDefaultHint() {
        return false;
    }

    /**
     * Returns the layout identifier to be used for the model view.
     * @see AFieldView
     */
    @Override
    protected int getLayoutId() {
        // The value depends on iconLeft, which is why initializeView reads that flag before
        // calling super.
        return iconLeft ? 2130903336 : 2130903335;
    }

    /**
     * @see AFieldView
     */
    @Override
    protected void initializeView(Context context, AttributeSet attrs) {
        // The flags are read and the array recycled before super.initializeView, so getLayoutId
        // already sees iconLeft.
        TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.LabelFieldView);

        labelAbove = ta.getBoolean(9, false);
        iconLeft = ta.getBoolean(10, false);

        ta.recycle();

        super.initializeView(context, attrs);

        icon = (ImageView) findViewById(R.id.icon);
        label = (TextView) findViewById(R.id.field_label);
        button = (ImageView) findViewById(R.id.field_button);
        description = (TextView) findViewById(R.id.field_description);

    }

    /**
     * Sets the label width to the configured label and icon width minus the width taken by the icon.
     */
    protected void adjustWidthForIconAndLabel() {
        // Horizontal margins count only when the icon's layout params carry margins.
        int totalMargins = 0;
        ViewGroup.LayoutParams iconLayout = icon.getLayoutParams();
        if (iconLayout != null && iconLayout instanceof ViewGroup.MarginLayoutParams) {
            ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) iconLayout;
            totalMargins = params.leftMargin + params.rightMargin;
        }
        int iconWidth;
        // With a background, the icon width is its minimum width plus margins; otherwise the
        // current view width is used. Example: 200 total, 48 background and 8+8 margins give a
        // label width of 136.
        if (icon.getBackground() != null) {
            iconWidth = icon.getBackground().getMinimumWidth() + totalMargins;
        } else {
            iconWidth = icon.getWidth();
        }
        label.setWidth(labelAndIconWidth - iconWidth);
    }

    /**
     * Updates the view with the model information.
     * @see AFieldView
     */
    @Override
    public void updateView() {
        super.updateView();
        if (fieldModel != null) {
            // Listeners stay off until enableListeners at the end, so the view writes below run
            // without them.
            disableListeners();

            ModelViewUTL.updateIcon(icon, getFieldModel().getIcon());
            // A null model label is filled from the label's current text, so the XML text becomes
            // the model value.
            if (getFieldModel().getLabel() == null) {
                getFieldModel().setLabel(new Label(label.getText().toString()));
            }
            if (getFieldModel().getUseDefaultLabelHint() == null) {
                getFieldModel().setUseDefaultLabelHint(useDefaultLabelHint);
            }
            if (getFieldModel().getLabelHint() == null) {
                if (label.getHint() != null) {
                    getFieldModel().setLabelHint(new Label(label.getHint().toString()));
                } else if (getFieldModel().getUseDefaultLabelHint()) {
                    getFieldModel().setLabelHint(new Label(2131166360));
                }
            }
            // The second argument is true only when a hint exists and its text is not blank.
            ModelViewUTL.updateLabel(label, getFieldModel().getLabel(), getFieldModel().getLabelHint() != null
                    && !StringUTL.isBlank(getFieldModel().getLabelHint().getText()));
            ModelViewUTL.updateButton(button, getFieldModel().getButton());

            ModelViewUTL.setEnabled(icon, getFieldModel().isEnabled());
            ModelViewUTL.setEnabled(label, getFieldModel().isEnabled());
            ModelViewUTL.setEnabled(button, getFieldModel().isEnabled());

            ModelViewUTL.updateHint(label, getFieldModel().getLabelHint());

            // As with the label, the description view's text fills a null model description.
            if (getFieldModel().getDescription() == null && description != null) {
                getFieldModel().setDescription(new Label(description.getText().toString()));
            }
            ModelViewUTL.updateLabel(description, getFieldModel().getDescription());
            ModelViewUTL.setEnabled(description, getFieldModel().isEnabled());

            enableListeners();
        }
    }

    /**
     * Returns the field model generically typed for child purposes.
     * @see AFieldView
     */
    @Override
    public T getFieldModel() {
        return super.getFieldModel();
    }

    /**
     * Sets the new field model for the current view and loads some default values to be used.
     * @see AFieldView
     */
    @Override
    public void setFieldModel(T newFieldModel) {
        // newFieldModel must be non-null, since it is dereferenced right after the super call.
        super.setFieldModel(newFieldModel);
        if (newFieldModel.getLabel() == null) {
            newFieldModel.setLabel(new Label(label.getText().toString()));
        }
        if (newFieldModel.getDescription() == null && description != null) {
            newFieldModel.setDescription(new Label(description.getText().toString()));
        }
    }
}
