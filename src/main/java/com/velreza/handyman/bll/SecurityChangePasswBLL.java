/*
 * Builds and saves the form for setting or changing the app password. disassemble lays out the
 * old, new and confirm fields with their validators. When no password exists yet, the old-password
 * field and the toolbar are hidden, so first setup asks only for the new one. validate marks the
 * confirm field dirty whenever the new password changes. save changes the database password if
 * encryption is on and then stores the password through Cip, and saving runs on the calling
 * thread.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.SecurityPasswordValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.cip.Cip;
import com.velreza.handyman.vo.interfaces.IVO;

public class SecurityChangePasswBLL extends AFormListBLL {
    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // Delegates to disassemble with a null value object; the form starts with empty fields.
        return disassemble(null, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // A missing or blank new password saves nothing. The database password is changed before
        // Cip.save, so when that change throws, the error becomes DATABASE_ENCRYPTION_ERROR and
        // the stored password is left as it was.
        EditStringFieldModel newPassword = (EditStringFieldModel) screenModel.getFieldFromId(R.id.newPassword);
        if (newPassword != null && !StringUTL.isBlank(newPassword.getValue())) {
            if (AppConfigUTL.getInstance().isDatabaseEncryption()) {
                try {
                    DatabaseHelper.changePassword(newPassword.getValue());
                } catch (RuntimeException e) {
                    throw new HandymanException(HandymanExceptionTypeUTL.DATABASE_ENCRYPTION_ERROR);
                }
            }
            Cip.save(newPassword.getValue());
        }
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        NavigationBarModel navigationBarModel = new NavigationBarModel();
        // The back button is hidden and the bar is marked as changed.
        navigationBarModel.setBackButtonVisible(false);
        navigationBarModel.setChanged(true);
        rootModel.setNavigationBarModel(navigationBarModel);

        ToolbarModel toolbar = new ToolbarModel();
        toolbar.addButton(R.id.menu, EVisibility.VISIBLE);
        toolbar.addButton(R.id.alert, EVisibility.VISIBLE);
        // Toolbar visibility and the old-password field both depend on whether a password already
        // exists.
        toolbar.setVisibility(SecurityUTL.existsPassword()? EVisibility.VISIBLE : EVisibility.GONE);
        rootModel.setToolBarModel(toolbar);

        EditStringFieldModel oldPassword = new EditStringFieldModel();
        if (SecurityUTL.existsPassword())
            oldPassword.addValidator(new SecurityPasswordValidator(true));
        else
            oldPassword.setVisibility(EVisibility.GONE);
        rootModel.addField(R.id.oldPassword, oldPassword);

        EditStringFieldModel newPassword = new EditStringFieldModel();
        newPassword.addValidator(new SecurityPasswordValidator());
        rootModel.addField(R.id.newPassword, newPassword);

        EditStringFieldModel confirmNewPassword = new EditStringFieldModel();
        // The confirm validator holds the new-password field model, so it is checked against that
        // field's current value.
        confirmNewPassword.addValidator(new SecurityPasswordValidator(newPassword));
        rootModel.addField(R.id.confirmNewPassword, confirmNewPassword);

        ButtonFieldModel confirmButton = new ButtonFieldModel();
        confirmButton.setBehaviour(ButtonFieldModel.Behaviour.OK);
        rootModel.addField(R.id.okButton, confirmButton);

        // The OK button and the alert button share button group 1.
        rootModel.addToGroup(1, R.id.okButton, FormFragment.GroupType.BUTTONS);
        rootModel.addToGroup(1, R.id.alert, FormFragment.GroupType.BUTTONS);
        return rootModel;
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        // changedId is unboxed by the switch, so it must not be null. Any id other than
        // newPassword passes unchanged, and the method returns true in every case.
        switch (changedId) {
            case R.id.newPassword:
                EditStringFieldModel confirmNewPassword = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.confirmNewPassword);
                // Marking the confirm field dirty treats it as edited after the new password
                // changes, so its match check can run again.
                confirmNewPassword.setDirty(true);
                break;
        }
        return true;
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }
}
