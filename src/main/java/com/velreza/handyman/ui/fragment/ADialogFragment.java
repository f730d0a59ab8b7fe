/*
 * Base for dialog fragments: initAttributes copies message, checkbox text, title, icon, details
 * and button style from the fragment's arguments, and initView then finds each widget by an
 * overridable id, fills it and hides any whose content is empty. The two buttons get labels from
 * yesNoButtons and route presses to onOkPressed or onCancelPressed. Those end the dialog through
 * finish, with the arguments Bundle as the result. The initialize steps read fields set by
 * initAttributes, so it must run before initView.
 */
package com.velreza.handyman.ui.fragment;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.activity.form.FieldChangedListener;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.view.form.ButtonFieldView;
import com.velreza.handyman.utl.StringUTL;

public abstract class ADialogFragment extends GenericFragment {
    /**
     * Keys for reading the arguments; DIALOG_CHECKBOX_RESULT_KEY is the only one written, by
     * onOkPressed, into that same Bundle.
     */
    public static final String DIALOG_MESSAGE_KEY = "com.velreza.handyman.DIALOG_MESSAGE";
    public static final String DIALOG_CHECKBOX_MESSAGE_KEY = "com.velreza.handyman.DIALOG_CHECKBOX_MESSAGE";
    public static final String DIALOG_CHECKBOX_RESULT_KEY = "com.velreza.handyman.DIALOG_CHECKBOX_RESULT";
    public static final String DIALOG_TITLE_KEY = "com.velreza.handyman.DIALOG_TITLE";
    public static final String DIALOG_ICON_KEY = "com.velreza.handyman.DIALOG_ICON";
    public static final String DIALOG_YES_NO_BUTTONS_KEY = "com.velreza.handyman.DIALOG_YES_NO_BUTTONS";
    public static final String DETAILS_DETAILS_MESSAGE_KEY = "com.velreza.handyman.DETAILS_DETAILS_MESSAGE";

    /**
     * Null when the matching argument key is missing; a null or blank text later hides its view.
     */
    protected String message;
    protected String checkboxMessage;
    protected String title;
    protected String details;
    /**
     * A drawable resource id, 0 when absent, which hides the icon.
     */
    protected int titleIcon;
    protected boolean yesNoButtons;

    /**
     * Each stays null if the layout has no view with the matching id, and every initialize step
     * checks for that.
     */
    protected View dialogWindow;
    protected TextView messageView;
    protected CheckBox checkboxView;
    protected TextView titleView;
    protected TextView detailsView;
    protected ImageView titleIconView;
    protected ButtonFieldView okButton;
    protected ButtonFieldView cancelButton;

    public void initAttributes() {
        super.initAttributes();

        // getInt and getBoolean fall back to 0 and false, so a dialog built without those keys
        // shows no icon and uses the ok/cancel labels.
        message = getArguments().getString(DIALOG_MESSAGE_KEY);
        checkboxMessage = getArguments().getString(DIALOG_CHECKBOX_MESSAGE_KEY);
        title = getArguments().getString(DIALOG_TITLE_KEY);
        titleIcon = getArguments().getInt(DIALOG_ICON_KEY, 0);
        yesNoButtons = getArguments().getBoolean(DIALOG_YES_NO_BUTTONS_KEY, false);
        details = getArguments().getString(DETAILS_DETAILS_MESSAGE_KEY);

    }

    protected void initView(View view) {
        super.initView(view);

        // Ids come from the overridable getters below, so a subclass with a different layout can
        // swap ids without changing this lookup.
        dialogWindow = findViewById(getDialogWindowId());
        messageView = findViewById(getMessageId());
        checkboxView = findViewById(getCheckboxId());
        titleView = findViewById(getTitleId());
        titleIconView = findViewById(getTitleIconId());
        okButton = findViewById(getOkButtonId());
        cancelButton = findViewById(getCancelButtonId());
        detailsView = findViewById(getDetailsId());

        initializeMessage();
        initializeCheckbox();
        initializeTitle();
        initializeTitleIcon();
        initializeOkButton();
        initializeCancelButton();
        initializeDetails();
    }

    protected int getDialogWindowId() {
        return R.id.popup;
    }

    protected int getMessageId() {
        return R.id.text;
    }

    protected int getCheckboxId() {
        return R.id.checkbox;
    }

    protected int getTitleId() {
        return R.id.caption;
    }

    protected int getTitleIconId() {
        return R.id.icon;
    }

    protected int getOkButtonId() {
        return R.id.yes;
    }

    protected int getCancelButtonId() {
        return R.id.no;
    }

    protected int getDetailsId() {
        return R.id.details;
    }

    /**
     * Hands back the original arguments, so the caller gets its own input keys plus, when the
     * checkbox was shown, its checked state under DIALOG_CHECKBOX_RESULT_KEY.
     */
    protected void onOkPressed() {
        Bundle parameters = getArguments();
        // The checkbox is visible only when its text was not blank, so a dialog without a checkbox
        // adds no result key.
        if (null != checkboxView && checkboxView.getVisibility() == View.VISIBLE) {
            parameters.putBoolean(DIALOG_CHECKBOX_RESULT_KEY, checkboxView.isChecked());
        }
        finish(Activity.RESULT_OK, parameters);
    }

    protected void onCancelPressed() {
        finish(Activity.RESULT_CANCELED, getArguments());
    }

    protected void initializeMessage() {
        if (null != messageView) {
            messageView.setText(message);
        }
        // Called after setText so visibility follows the text just set, not whatever the layout
        // held before.
        updateVisibility(messageView);
    }

    protected void initializeCheckbox() {
        if (null != checkboxView) {
            checkboxView.setText(checkboxMessage);
        }
        updateVisibility(checkboxView);
    }

    protected void initializeTitle() {
        if (null != titleView) {
            titleView.setText(title);
        }
        updateVisibility(titleView);
    }

    protected void initializeDetails() {
        if (null != detailsView) {
            detailsView.setText(details);
        }
        updateVisibility(detailsView);
    }

    protected void updateVisibility(TextView textField) {
        if (null != textField) {
            // Reads the text back from the view, so a missing argument or any text
            // StringUTL.isBlank reports blank collapses the view with GONE, taking no space.
            textField.setVisibility(StringUTL.isBlank(textField.getText()) ? View.GONE : View.VISIBLE);
        }
    }

    protected void initializeTitleIcon() {
        initializeImage(titleIconView, titleIcon);
    }

    protected void initializeImage(ImageView imageField, int imageResourceId) {
        if (null != imageField) {
            // Resource id 0 hides the view, so an absent icon leaves no empty slot.
            imageField.setBackgroundResource(imageResourceId);
            imageField.setVisibility(imageResourceId == 0 ? View.GONE : View.VISIBLE);
        }
    }

    protected void initializeOkButton() {
        if (null != okButton) {
            // yesNoButtons picks R.string.yes and R.string.no over R.string.ok and
            // R.string.cancel; only the labels differ, the press handling is the same.
            ButtonFieldModel<Label> okButtonModel = new ButtonFieldModel<>(new Label(yesNoButtons ? R.string.yes : R.string.ok));
            okButton.setFieldModel(okButtonModel);
            okButton.setFieldChangedListener(new FieldChangedListener() {
                @Override
                public void onFieldUpdated(Bundle parameters) {
                    // The Bundle handed to the listener is ignored; onOkPressed builds the result
                    // from the arguments.
                    onOkPressed();
                }

                @Override
                public void onFieldActionDone() {
                }
            });
        }
    }

    protected void initializeCancelButton() {
        if (null != cancelButton) {
            ButtonFieldModel<Label> cancelButtonModel = new ButtonFieldModel<>(new Label(yesNoButtons ? R.string.no : R.string.cancel));
            cancelButton.setFieldModel(cancelButtonModel);
            cancelButton.setFieldChangedListener(new FieldChangedListener() {
                @Override
                public void onFieldUpdated(Bundle parameters) {
                    onCancelPressed();
                }

                @Override
                public void onFieldActionDone() {
                }
            });
        }
    }
}
