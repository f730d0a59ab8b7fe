/*
 * Builds and updates the start-day timers screen: a form model with an optional password field, a
 * start-day button, an unlock button and a timers-report button. disassemble creates the fields
 * and sets their first visibility from the settings cache. After that, validate and
 * showHideSoftKeyboard react to password edits by checking the entered text.
 * updateScreenAfterStartDayPresses, updateReportButton and unlockButtonPressed change visibility,
 * labels or values on an existing model and mark each changed field dirty. Password and unlock
 * visibility is worked out again from the settings cache on each call, so it follows the cache's
 * current lock flag and restrict type.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETMSRestrictTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.text.SimpleDateFormat;
import java.util.Date;

public class TimerStartDayPasswordBLL extends AFormListBLL {

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel)
            throws HandymanException {
        // No value object is read; disassemble builds the screen only from settings and control
        // parameters.
        return disassemble(null, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel,
                     FormControlModel formControlModel) throws HandymanException {
    }

    @Override
    public int showHideSoftKeyboard(FormScreenModel formScreenModel,
                                    FormControlModel formControlModel) {
        // Returns -1 when the entered password matches and 0 otherwise; the caller decides what
        // each value does to the keyboard.
        if (IsPasswordOK(formScreenModel)) {
            return -1;
        } else {
            return 0;
        }
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer changedFieldId,
                            FormControlModel formControlModel) throws HandymanException {
        // Only a model that has an unlock button reacts. Each edit of the password field enables
        // the button exactly when the current text passes IsPasswordOK, and marks it dirty. The
        // method returns true for every field.
        if (formScreenModel.getFieldFromId(R.id.btnUnlock) != null) {
            switch (changedFieldId.intValue()) {
                case R.id.etPassw:
                    formScreenModel.getFieldFromId(R.id.btnUnlock)
                            .setEnabled(IsPasswordOK(formScreenModel));
                    formScreenModel.getFieldFromId(R.id.btnUnlock).setDirty(true);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    /**
     * Accepts the text when it equals the start-day password from the settings cache or, failing
     * that, a second value formatted from the current date, so that second value changes each day.
     * A missing field or a null value gives false.
     */
    private boolean IsPasswordOK(FormScreenModel formScreenModel) {
        boolean passwordOk = false;

        EditStringFieldModel passwModel = (EditStringFieldModel)formScreenModel.getFieldFromId(R.id.etPassw);
        if (passwModel != null) {
            String passwEntered = passwModel.getValue();
            if (passwEntered != null) {
                if (passwEntered.equals(SettingsCacheBLL.getInstance().getSettings().getTMSStartDayPassw())) {
                    passwordOk = true;
                } else {
                    final String defaultPassw = new SimpleDateFormat("'F104'MMdd").format(new Date());
                    if (passwEntered.equals(defaultPassw)) {
                        passwordOk = true;
                    }
                }

            }
        }

        return passwordOk;
    }

    /**
     * Password controls show only when the settings require a start-day password and that password
     * is not blank; a required but blank password hides them.
     */
    public boolean isPasswordVisible() {
        return _settingsCacheBLL.needTmsStartDayPassword() &&
                !StringUTL.isBlank(_settingsCacheBLL.getSettings().getTMSStartDayPassw());
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel)
            throws HandymanException {
        final FormScreenModel rootModel = new FormScreenModel(R.layout.timers_screen_start_day);
        // Computed once and then used for the label, the field and the unlock button's enabled
        // state below.
        final boolean isPasswordVisible = isPasswordVisible();


        final LabelFieldModel<Void> passwLabel = new LabelFieldModel<Void>();
        passwLabel.setVisibility(isPasswordVisible ? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.addField(R.id.lblPassw, passwLabel);

        final EditStringFieldModel password = new EditStringFieldModel();
        password.setVisibility(isPasswordVisible ? EVisibility.VISIBLE : EVisibility.GONE);
        // The validator ignores its argument and checks the model's current password field again
        // through IsPasswordOK.
        password.addValidator(new Validator<String>() {
            @Override
            public boolean validate(String value) {
                return IsPasswordOK(rootModel);
            }
        });
        rootModel.addField(R.id.etPassw, password);

        final ButtonFieldModel<Void> startDayButton = new ButtonFieldModel<Void>();
        startDayButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        rootModel.addField(R.id.btnStartDay, startDayButton);
        rootModel.addToGroup(0, R.id.btnStartDay, FormFragment.GroupType.BUTTONS);

        final ButtonFieldModel<Void> unlockButton = new ButtonFieldModel<Void>();
        // With no password to enter, the unlock button starts enabled; otherwise it stays disabled
        // until validate sees a matching password.
        unlockButton.setEnabled(!isPasswordVisible);
        rootModel.addField(R.id.btnUnlock, unlockButton);
        rootModel.addToGroup(0, R.id.btnUnlock, FormFragment.GroupType.BUTTONS);

        final ButtonFieldModel<FragmentType> timeReportButton = new ButtonFieldModel<FragmentType>(
                new ButtonFieldModel.SubscreenData(FragmentType.TIMERS_REPORT));
        rootModel.addField(R.id.btnTimersReport, timeReportButton);

        // A missing popup parameter means normal mode, which hides the back button.
        Boolean popupMode = (Boolean) controlModel.getParameter("com.velreza.handyman.POPUP_MODE");
        if (popupMode == null) {
            popupMode = false;
        }

        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setTitle(getString(R.string.common_timers));
        navBarModel.setBackButtonVisible(popupMode.booleanValue());
        navBarModel.setChanged(true);
        rootModel.setNavigationBarModel(navBarModel);

        // The unlock button's visibility is set separately by showUnlockButton, apart from the
        // enabled state set earlier.
        showUnlockButton(rootModel);

        return rootModel;
    }

    public void showUnlockButton(FormScreenModel formScreenModel) {
        if (formScreenModel == null || formScreenModel.getFieldFromId(R.id.btnUnlock) == null) {
            return;
        }

        // Visible only when the application is locked and the restrict access type is the password
        // one; a null model or a model without the button is left as it is.
        formScreenModel.getFieldFromId(R.id.btnUnlock).setVisibility(_settingsCacheBLL.isApplicationLocked() && _settingsCacheBLL.getSettings().getTMSRestrictAccessType() == ETMSRestrictTypeUTL.WITHPASSW.getCode() ? EVisibility.VISIBLE : EVisibility.GONE);
        formScreenModel.getFieldFromId(R.id.btnUnlock).setDirty(true);
    }

    public void updateScreenAfterStartDayPresses(FormScreenModel formScreenModel, boolean startDayWasPressed) {
        if (formScreenModel != null) {
            // After start day is pressed, the unlock, start-day and password controls are all
            // hidden. Otherwise unlock follows the same lock rule as showUnlockButton, start-day
            // shows, and the password label and field show when isPasswordVisible holds.
            if (startDayWasPressed) {
                formScreenModel.getFieldFromId(R.id.btnUnlock).setVisibility(EVisibility.GONE);
            } else {
                formScreenModel.getFieldFromId(R.id.btnUnlock).setVisibility(_settingsCacheBLL.isApplicationLocked() && _settingsCacheBLL.getSettings().getTMSRestrictAccessType() == ETMSRestrictTypeUTL.WITHPASSW.getCode() ? EVisibility.VISIBLE : EVisibility.GONE);
            }
            formScreenModel.getFieldFromId(R.id.btnUnlock).setDirty(true);

            formScreenModel.getFieldFromId(R.id.btnStartDay).setVisibility(startDayWasPressed ? EVisibility.GONE : EVisibility.VISIBLE);
            formScreenModel.getFieldFromId(R.id.btnStartDay).setDirty(true);

            final boolean isPasswVisible = isPasswordVisible();
            formScreenModel.getFieldFromId(R.id.lblPassw).setVisibility(!startDayWasPressed && isPasswVisible ? EVisibility.VISIBLE : EVisibility.GONE);
            formScreenModel.getFieldFromId(R.id.lblPassw).setDirty(true);
            formScreenModel.getFieldFromId(R.id.etPassw).setVisibility(!startDayWasPressed && isPasswVisible ? EVisibility.VISIBLE : EVisibility.GONE);
            formScreenModel.getFieldFromId(R.id.etPassw).setDirty(true);

        }
    }

    public void updateReportButton(FormScreenModel formScreenModel, boolean isShortText) {
        ButtonFieldModel<FragmentType> timeReportButton = (ButtonFieldModel<FragmentType>) formScreenModel.getFieldFromId(R.id.btnTimersReport);
        // Short-text mode blanks the label and hides the arrow; otherwise the report title and
        // arrow are shown.
        timeReportButton.setLabel(new Label(isShortText? "" : getString(R.string.timers_view_report_title)));
        timeReportButton.setShowArrow(!isShortText);
        timeReportButton.setDirty(true);
    }

    public void unlockButtonPressed(FormScreenModel formScreenModel) {
        if (formScreenModel != null) {
            // Clears the lock flag in the settings cache, hides the unlock button and empties the
            // password field; a null model does nothing.
            SettingsCacheBLL.getInstance().setApplicationLockedFlag(false);

            ButtonFieldModel<Void> unlockModel = (ButtonFieldModel<Void>) formScreenModel.getFieldFromId(R.id.btnUnlock);
            if (unlockModel != null) {
                unlockModel.setVisibility(EVisibility.GONE);
                unlockModel.setDirty(true);
            }

            EditStringFieldModel passwordModel = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.etPassw);
            if (passwordModel != null) {
                passwordModel.setValue("");
                passwordModel.setDirty(true);
            }
        }
    }
}
