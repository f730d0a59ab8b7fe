/*
 * Builds the model for a reminder screen that shows a warning label and two buttons, close and
 * remind later, with no back button and a hidden toolbar. The screen has nothing to load, save or
 * check, so its save does nothing and validate accepts every change. getFormScreenModel passes a
 * null value object to disassemble, which never reads it. The static setTopLabel runs later
 * against a model already built by disassemble and fills the warning label with the message text.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class TimeInputReminderBLL extends AFormListBLL {

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        // The screen has no backing record, so a null value object is passed on and disassemble
        // ignores it.
        IVO vo = null;
        return disassemble(vo, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        //Not used for this activity
    }

    /**
     * The layout comes from the control model's root layout id rather than a fixed layout, and the
     * vo argument is not read.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException {
        FormScreenModel formScreenModel = new FormScreenModel(formControlModel.getRootLayoutId());
        final NavigationBarModel navigationBarModel = new NavigationBarModel();
        formScreenModel.setNavigationBarModel(navigationBarModel);
        navigationBarModel.setTitle(getString(R.string.label_title_timer_input_reminder));
        // The back button is hidden, so the screen is left through its own two buttons.
        navigationBarModel.setBackButtonVisible(false);
        navigationBarModel.setChanged(true);

        // add the textview field
        LabelFieldModel labelFieldModel = new LabelFieldModel();
        labelFieldModel.setVisibility(EVisibility.VISIBLE);
        formScreenModel.addField(R.id.labelWarning,labelFieldModel);

        // add the click field for the close button
        ButtonFieldModel buttonCloseModel = new ButtonFieldModel();
        buttonCloseModel.setVisibility(EVisibility.VISIBLE);
        // add the click field for the remind later button
        ButtonFieldModel buttonRemindLaterModel = new ButtonFieldModel();
        buttonRemindLaterModel.setVisibility(EVisibility.VISIBLE);

        // add to list of grouped buttons.
        formScreenModel.addToGroup(0, R.id.buttonClose, FormFragment.GroupType.BUTTONS);
        formScreenModel.addToGroup(0, R.id.buttonRemindLater, FormFragment.GroupType.BUTTONS);

        // toolbar buttons, the toolbar itself is hidden on this screen
        ToolbarModel toolBarModel = new ToolbarModel();
        toolBarModel.addButton(2131493889, EVisibility.VISIBLE);
        toolBarModel.addButton(2131493890, EVisibility.VISIBLE);
        // The two toolbar buttons are added as visible, but the toolbar as a whole is set GONE, so
        // none of it shows.
        toolBarModel.setVisibility(EVisibility.GONE);

        // finally add the toolbar to the formscreen model
        formScreenModel.setToolBarModel(toolBarModel);


        // add buttons to map screen
        formScreenModel.addField(R.id.buttonRemindLater,buttonRemindLaterModel);
        formScreenModel.addField(R.id.buttonClose,buttonCloseModel);

        return formScreenModel;
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer changedFieldId, FormControlModel formControlModel) throws HandymanException {
        // Accepts every change, since the screen has no input to check.
        return true;
    }


    /**
     * A message that StringUTL.isBlank reports as blank is skipped, which keeps the current label.
     * A model without the labelWarning field, such as one not built by disassemble, is also left
     * unchanged. Setting the field dirty marks it as changed after its label text is replaced.
     */
    public static void setTopLabel(String timerMessage, FormScreenModel formScreenModel){
        if(!StringUTL.isBlank(timerMessage)) {
            LabelFieldModel field = (LabelFieldModel) formScreenModel.getFieldFromId(R.id.labelWarning);
            if(field != null) {
                field.setLabel(new Label(timerMessage));
                field.setDirty(true);
            }
        }
    }
}
