/*
 * Gives IFormListBLL fixed answers on top of AReportBLL: no save confirmation, keys not handled by
 * onKeyUp, gestures disallowed, and true from closeWhenSynchronousException. Subclasses override
 * any of these to change the behaviour.
 */
package com.velreza.handyman.bll.abstractes;

import android.view.KeyEvent;

import com.velreza.handyman.bll.form.IFormListBLL;
import com.velreza.handyman.bll.form.SaveConfirmation;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;

public abstract class AFormReportBLL extends AReportBLL implements IFormListBLL {

    @Override
    public SaveConfirmation getSaveConfirmation(FormScreenModel screenModel, FormControlModel controlModel,
                                                FormFragment.SaveType saveType, SaveConfirmation neededAction) throws HandymanException {

        // Returns null whatever neededAction or saveType is passed in.
        return null;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, FormScreenModel screenModel, FormControlModel controlModel) {
        return false;
    }

    @Override
    public boolean isGesturesAllowed() {
        return false;
    }

    @Override
    public boolean closeWhenSynchronousException() {
        return true;
    }
}
