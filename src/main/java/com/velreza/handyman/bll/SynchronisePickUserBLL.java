/*
 * Builds the form for choosing which synchronization user to sign in as and entering a password,
 * then returns both as a Bundle. The user list comes from the form control's content bytes, read
 * as consecutive strings. Entries containing "--T-" or "--L-" are left out of the picker, but
 * their presence switches the form to company mode. getUserPasswBundle reads the picker and the
 * password field back and adds 2 to the picked index in company mode. save does nothing.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.SynchronizationUserPickerBLL;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class SynchronisePickUserBLL extends AFormListBLL {

    public enum Mode {
        User,
        Company
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        return disassemble(null, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
    }

    public Bundle getUserPasswBundle(FormScreenModel screenModel, FormControlModel formControlModel) {
        Bundle returnValue = new Bundle();

        ButtonFieldModel userModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.PickField);
        EditStringFieldModel passwModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.TextField);

        if (userModel != null) {
            int i = (int) PickerUTL.getSelectedId(userModel);
            // In company mode the picked index is raised by 2. For example, picking the second
            // listed user (index 1) stores 3 under "User", or 1 in user mode. Without a picker
            // field, "User" is left out of the bundle.
            returnValue.putInt("User", i + (getMode(formControlModel) == Mode.Company ? 2 : 0));
        }
        // The password is passed as entered; without the field, "Passw" is absent from the bundle.
        if (passwModel != null)
            returnValue.putString("Passw", passwModel.getValue());

        return returnValue;
    }

    /**
     * Returns Company as soon as any content entry holds "--T-" or "--L-". A null control, null
     * content data or no such entry gives User.
     */
    public Mode getMode(FormControlModel formControlModel) {
        if ((formControlModel != null) && (formControlModel.getContentData() != null)) {
            String user;
            // Each step reads one string at iPos and then moves past its length plus one more
            // byte, so entries are read back to back until the end of the array.
            for (int iPos = 0; iPos < formControlModel.getContentData().length; iPos += user.length() + 1) {
                user = SyncUtilities.GetStringFromByteArray(formControlModel.getContentData(), iPos);
                if (user.contains("--T-") || user.contains("--L-")) {
                    return Mode.Company;
                }
            }
        }
        return Mode.User;
    }

    private void updateUsersModels(FormControlModel formControlModel) {
        List<DataModel> listUsers = new ArrayList<DataModel>();
        int iCount = 0;
        if ((formControlModel != null) && (formControlModel.getContentData() != null)) {
            String user;
            for (int iPos = 0; iPos < formControlModel.getContentData().length; iPos += user.length() + 1) {
                user = SyncUtilities.GetStringFromByteArray(formControlModel.getContentData(), iPos);
                // Marker entries are skipped and use up no index, so picker ids count only the
                // listed users, starting at 0.
                if (user.contains("--T-") || user.contains("--L-")) {
                    continue;
                }
                // The leading separator is stripped from the name before it is shown.
                listUsers.add(new DataModel(iCount, StringUTL.removeLeadingSeparator(user)));
                iCount++;
            }
            // The list is published through the static SynchronizationUserPickerBLL setter. This
            // happens only when content data is present; otherwise the previous list stays.
            SynchronizationUserPickerBLL.setSynchronizationUsers(listUsers);
        }
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException {
        FormScreenModel screenModel = new FormScreenModel(formControlModel.getRootLayoutId());

        //load content (users)
        updateUsersModels(formControlModel);

        ButtonFieldModel userModel = PickerUTL.getPicker(PickerUTL.getSynchronizationUserPickerParameters());
        // Preselects the first listed user, whose id is 0.
        PickerUTL.selectItem(userModel, 0L);
        screenModel.addField(R.id.PickField, userModel);

        EditStringFieldModel passModel = new EditStringFieldModel();
        screenModel.addField(R.id.TextField, passModel);

        ToolbarModel toolBarModel = new ToolbarModel();
        toolBarModel.addButton(2131492991, EVisibility.VISIBLE);
        toolBarModel.addButton(2131494449, EVisibility.VISIBLE);
        screenModel.setToolBarModel(toolBarModel);

        return screenModel;
    }
}
