/*
 * Builds a form with two radio options for the equipment filter setting and pre-selects the option
 * matching the filter stored in AppConfigUTL. getFormScreenModel delegates to disassemble with no
 * value object. Each option's id carries its EquipmentFilterUTL code, so save can map the selected
 * option back to a filter. save reads the field registered under R.id.filter_models, so it depends
 * on disassemble having built that field. It writes the choice back to the config only when it
 * differs from the stored one.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.RadioControllerFieldModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EquipmentFilterUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

public class EquipmentFilterBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        return disassemble(null, formControlModel);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        RadioControllerFieldModel filterModels = (RadioControllerFieldModel) formScreenModel.getFieldFromId(R.id.filter_models);
        AppConfigUTL config = AppConfigUTL.getInstance();
        EquipmentFilterUTL currentFilter = config.getEquipmentFilterSettings();
        // The selected label's id was set from the filter's code in disassemble, so valueOf turns
        // it back into the filter; the long id is narrowed to int for that lookup.
        EquipmentFilterUTL newFilter = EquipmentFilterUTL.valueOf((int) filterModels.getValue().getId());
        // Only a real change is persisted, and only then is PARAM_FILTER_CHANGED added, so the
        // caller sees the flag exactly when the filter differs from before.
        if (!currentFilter.equals(newFilter)) {
            config.setEquipmentFilterSettings(newFilter);
            formControlModel.addParameter("com.velreza.handyman.PARAM_FILTER_CHANGED", true);
        }
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException {
        FormScreenModel rootModel = new FormScreenModel(formControlModel.getRootLayoutId());

        LabelFieldModel allEquipment = new LabelFieldModel<>(new Label(2131166455));
        // The code stored as id is what save converts back with EquipmentFilterUTL.valueOf.
        allEquipment.setId(EquipmentFilterUTL.ALL.getCode());

        LabelFieldModel myEquipment = new LabelFieldModel<>(new Label(2131166596));
        myEquipment.setId(EquipmentFilterUTL.MY.getCode());

        List<AFieldModel> models = new ArrayList<>();
        models.add(allEquipment);
        models.add(myEquipment);

        LabelFieldModel currentFilter;
        EquipmentFilterUTL filterSettings = AppConfigUTL.getInstance().getEquipmentFilterSettings();
        switch (filterSettings) {
            case ALL: {
                currentFilter = allEquipment;
                break;
            }
            case MY: {
                currentFilter = myEquipment;
                break;
            }
            // Any other stored filter value falls back to pre-selecting the ALL option.
            default: {
                currentFilter = allEquipment;
                break;
            }
        }
        RadioControllerFieldModel filterModels = new RadioControllerFieldModel(currentFilter, models);
        rootModel.addField(R.id.filter_models, filterModels);
        return rootModel;
    }

    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        // Returns true for every screen and control model, without checking anything.
        return true;
    }
}
