/*
 * Builds the form where the user picks which timer comes next, and maps the chosen option to a
 * form mode. disassemble sets the title, back button and description from whether the control
 * model's primary id is 0. It then fills a radio group with travel, work and break options for
 * existing salary codes, plus an end-day option that is always added. getNextAction reads the
 * selected option's id back and turns it into a FormControlModel.Mode, so the option ids in both
 * methods must stay in step.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class TimersNextActionBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel)
            throws HandymanException {
        return disassemble(null, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel,
                     FormControlModel formControlModel) throws HandymanException {
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer changedFieldId,
                            FormControlModel formControlModel) throws HandymanException {
        // Returns false for every field; the confirm case takes no action.
        switch (changedFieldId.intValue()) {
            case R.id.btnConfirm:
                break;
        }

        return false;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel)
            throws HandymanException {
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        // Primary id 0 gives the confirm-action title, hides the back button and keeps the
        // description visible; any other id gives the next-action title and hides the description.
        navigationBarModel.setTitle(getString(controlModel.getPrimaryId() == 0 ? R.string.timers_timer_confirm_action_title : R.string.timers_timer_next_action_title));
        if (controlModel.getPrimaryId() == 0) {
            navigationBarModel.setBackButtonVisible(false);
        }
        navigationBarModel.setChanged(true);
        rootModel.setNavigationBarModel(navigationBarModel);

        LabelFieldModel<Void> screenDescription = new LabelFieldModel<Void>();
        if (controlModel.getPrimaryId() != 0) {
            screenDescription.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(R.id.lblDescription, screenDescription);

        LabelFieldModel<Void> orderTitle = new LabelFieldModel<Void>();
        rootModel.addField(R.id.lblOrderTitle, orderTitle);

        // Option ids 1 to 4 are the values getNextAction decodes. End day is added
        // unconditionally, so timers.get(0) always finds an element.
        List<Option> timers = new ArrayList<Option>();
        if (_salaryCodeCacheBLL.hasTravelTimerSalaryCode()) {
            timers.add(new Option(1L, getString(R.string.common_travel), new Icon(R.drawable.ic_timer_travel_24)));
        }
        if (_salaryCodeCacheBLL.hasWorkTimerSalaryCode()) {
            timers.add(new Option(2L, getString(R.string.common_work), new Icon(R.drawable.ic_timer_work_24)));
        }
        if (_salaryCodeCacheBLL.hasBreakTimerSalaryCode()) {
            timers.add(new Option(3L, getString(R.string.common_break), new Icon(R.drawable.ic_timer_break_24)));
        }
        timers.add(new Option(4L, getString(R.string.common_end_day), new Icon(R.drawable.ic_timer_stop_24)));

        // The first option present is preselected; for example work, when no travel salary code
        // exists.
        RadioGroupFieldModel nextAction = new RadioGroupFieldModel(timers.get(0), timers);
        rootModel.addField(R.id.rgNextAction, nextAction);

        ButtonFieldModel<Void> confirmButton = new ButtonFieldModel<Void>();
        rootModel.addField(R.id.btnConfirm, confirmButton);

        return rootModel;
    }

    public FormControlModel.Mode getNextAction(FormScreenModel formScreenModel) {
        long selectedId = ((RadioGroupFieldModel)formScreenModel.getFieldFromId(R.id.rgNextAction)).getValue().getId();
        // Id 4 maps to END, 1 to TRAVEL, 2 to WORK, and any other id, including 3, to BREAK.
        return 4 == selectedId ? FormControlModel.Mode.END : 1 == selectedId ? FormControlModel.Mode.TRAVEL : 2 == selectedId ? FormControlModel.Mode.WORK : FormControlModel.Mode.BREAK;
    }
}
