/*
 * Form that, when the user confirms, writes the edited text into the picker model from the
 * arguments and records the chosen source dictionary before the base class finishes. The
 * dictionary type is the form's primary id cast to int.
 */
package com.velreza.handyman.ui.fragment.common;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.DictionaryBLL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;

public class DictionaryFragment extends FormFragment {

    @Override
    protected void setResultAndFinish() {
        EditStringFieldModel descriptionField = (EditStringFieldModel) formScreenModel.getFieldFromId(R.id.text_field);
        ButtonFieldModel sourceDictionary = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.dictionary_field_model);
        String value = descriptionField.getValue();
        // The picked content is set on the model from the arguments before the base
        // setResultAndFinish runs.
        PickerModel pickerModel = (PickerModel) getArguments().getSerializable("com.velreza.handyman.RESULT_PICKER_MODEL");
        pickerModel.setPickedContent(value);
        ((DictionaryBLL) formBLL).setLastUsedDictionary(EDictionaryTypeUTL.valueOf((int) controlModel.getPrimaryId()),
                PickerUTL.getSelectedId(sourceDictionary));

        super.setResultAndFinish();
    }

    @Override
    protected int getRootLayoutId() {
        return 2130903218;
    }
}
