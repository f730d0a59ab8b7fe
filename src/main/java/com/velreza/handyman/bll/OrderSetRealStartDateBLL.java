/*
 * Builds and handles a form where the user picks the real start date of an order from three date
 * fields held by one radio controller: the current time, the order's planned start, or a freely
 * chosen date. getFormScreenModel goes through disassemble to getPageModel, which reads the order
 * from the order cache and preselects the planned date. validate enables the free date editor only
 * while that option is chosen. confirm then passes the selected date to setRealStartDateForOrder.
 * save stores nothing, and backing out never saves.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioControllerFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class OrderSetRealStartDateBLL extends AFormListBLL {

    /**
     * These ids become the ids of the three date fields in getPageModel, so validate can find the
     * "other" field and compare the selected option by id.
     */
    enum DateOption {
        NOW(1),
        PLANNED(2),
        OTHER(3);
        private long id;
        DateOption(long id) {
            this.id = id;
        }
    }

    public OrderSetRealStartDateBLL() {
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        // The page is built from the order cache and the control model alone, and getPageModel
        // ignores its ivo argument, so null is passed.
        IVO vo = null;
        return disassemble(vo, formControlModel);
    }

    @Override
    public boolean validate(final FormScreenModel screenModel, final Integer fieldId, FormControlModel formControlModel) throws HandymanException {
        // Only the radio controller reacts here; any other field id falls through and validation
        // still returns true.
        switch (fieldId) {
            case R.id.realStartDateRadioController:
                RadioControllerFieldModel dateModels = (RadioControllerFieldModel) screenModel.getFieldFromId(fieldId);
                AFieldModel other = dateModels.getModel(DateOption.OTHER.id);
                // Choosing "other" (id 3) enables its editor, and choosing now (1) or planned (2)
                // disables it again, so only the free date can be edited.
                other.setEnabled(dateModels.getValue().getId() == DateOption.OTHER.id);
                dateModels.setDirty(true);
                break;
        }
        return true;
    }

    @Override
    public void save(final FormScreenModel screenModel, FormControlModel formControlModel) throws HandymanException {
        // Do nothing
    }

    public void confirm(final FormScreenModel screenModel, FormControlModel formControlModel, final GenericFragment genericFragment) {
        RadioControllerFieldModel dateModels = (RadioControllerFieldModel) screenModel.getFieldFromId(R.id.realStartDateRadioController);
        // The selected field's value is used as is, and "now" was fixed when the form was built: a
        // form opened at 10:00 and confirmed at 10:05 with "now" selected yields 10:00.
        Date dateToSave = (Date) dateModels.getValue().getValue();
        // Only whether the third id equals zero is passed on, not its value.
        boolean thirdIdIsZero = formControlModel.getThirdId() == 0;
        setRealStartDateForOrder(formControlModel.getSecondaryId(), dateToSave, thirdIdIsZero, genericFragment);
    }

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel) {
        // Leaving with back never saves, so a selection that was not confirmed is dropped.
        return false;
    }

    private FormScreenModel getPageModel(IVO ivo, FormControlModel formControlModel) {
        // The secondary id is used as the order id here, as it is in confirm.
        Date startDate = _orderCacheBLL.getOrder(formControlModel.getSecondaryId()).getStartDato();
        final FormScreenModel formScreenModel = new FormScreenModel(R.layout.form_avslutlayout);

        // With no planned start on the order, the current time is used instead, so the planned
        // option always holds a date.
        Date plannedStartDate = startDate == null ? new Date() : startDate;

        Label nowLabel = new Label(R.string.his_date);
        nowLabel.setTextColor(getColor(R.color.LookInLabelColor));

        EditDateTimeFieldModel now = new EditDateTimeFieldModel(nowLabel, new Date());
        now.setId(DateOption.NOW.id);
        // All three editors start disabled; validate enables only the "other" editor, and only
        // while it is selected.
        now.setEnabled(false);

        Label plannedLabel = new Label(R.string.planned_start_date);
        plannedLabel.setTextColor(getColor(R.color.LookInLabelColor));

        EditDateTimeFieldModel planned = new EditDateTimeFieldModel(plannedLabel, plannedStartDate);
        planned.setId(DateOption.PLANNED.id);
        planned.setEnabled(false);

        Label otherLabel = new Label(R.string.other_date);
        otherLabel.setTextColor(getColor(R.color.LookInLabelColor));

        LabelFieldModel<Date> other = new EditDateTimeFieldModel(otherLabel, new Date());
        other.setId(DateOption.OTHER.id);
        other.setEnabled(false);

        List<AFieldModel> models = new ArrayList<AFieldModel>();
        models.add(now);
        models.add(planned);
        models.add(other);

        // The planned date is the initial selection.
        RadioControllerFieldModel dateModels = new RadioControllerFieldModel(planned, models);
        formScreenModel.addField(R.id.realStartDateRadioController, dateModels);

        ButtonFieldModel confirmButton = new ButtonFieldModel();
        formScreenModel.addField(R.id.realStartDateConfirmButton, confirmButton);

        initNavigationBar(formScreenModel, R.string.set_start_date);

        //noinspection unchecked
        formScreenModel.setToolBarModel(new ToolbarModel());
        return formScreenModel;
    }

    private void initNavigationBar(FormScreenModel formScreenModel, int screenTitleId) {
        NavigationBarModel navigationBarModel;
        // An existing navigation bar model is reused and only its title, back button and changed
        // flag are updated.
        if (formScreenModel.getNavigationBarModel() == null) {
            navigationBarModel = new NavigationBarModel();
            formScreenModel.setNavigationBarModel(navigationBarModel);
        } else {
            navigationBarModel = formScreenModel.getNavigationBarModel();
        }
        navigationBarModel.setTitle(ResourceUTL.getString(screenTitleId));
        navigationBarModel.setBackButtonVisible(false);
        navigationBarModel.setChanged(true);
    }

    /**
     * Public entry point that builds the page; getFormScreenModel calls it with a null value
     * object.
     */
    public FormScreenModel disassemble(IVO ivo, FormControlModel formControlModel) throws HandymanException {
        return getPageModel(ivo, formControlModel);
    }
}
