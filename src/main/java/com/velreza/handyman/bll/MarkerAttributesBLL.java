/*
 * Builds and saves the form for editing a marker's attributes. disassemble looks up marker
 * parameters in the FormControlModel by MarkerType name and adds one field only for each parameter
 * that is present: a text edit, an information label, a text-size picker and a text-style picker.
 * save writes the visible fields back into the same parameter objects and stores the chosen size
 * and style in AppConfigUTL. disassemble then uses those stored values as defaults for parameters
 * that have none. Both initialization and saving run synchronously.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Typeface;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.view.marker.AMarkerParameter;
import com.velreza.handyman.ui.view.marker.LabelMarkerParameter;
import com.velreza.handyman.ui.view.marker.TextMarkerParameter;
import com.velreza.handyman.ui.view.marker.TextSizeMarkerParameter;
import com.velreza.handyman.ui.view.marker.TextStyleMarkerParameter;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.PixelUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.enums.TextSizeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Marker attributes list screen handling.
 */
public class MarkerAttributesBLL extends AFormListBLL {

    public MarkerAttributesBLL() {
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // No value object is used, so the form is built from the control model's marker parameters
        // alone.
        return disassemble(null, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

        AppConfigUTL config = AppConfigUTL.getInstance();

        // Only visible fields are copied back, so a parameter whose field is hidden keeps its
        // earlier value.
        EditStringFieldModel editTextModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editText);
        if (editTextModel.isVisible()) {
            TextMarkerParameter textParameter = (TextMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.TEXT.name());
            textParameter.setValue(editTextModel.getValue());
        }

        ButtonFieldModel editTextSizeModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.editTextSize);
        if (editTextSizeModel.isVisible()) {
            TextSizeMarkerParameter textSizeParameter = (TextSizeMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.TEXT_SIZE.name());
            // The picker's selected id is a TextSizeUTL id, because getTextSizeItems builds the
            // rows from those ids. valueOf maps it back to the enum after narrowing to int.
            TextSizeUTL textSize = TextSizeUTL.valueOf((int) PickerUTL.getSelectedId(editTextSizeModel));
            textSizeParameter.setValue(textSize);

            // Remembering the size lets the next marker whose size parameter is empty start with
            // this choice.
            config.setLastUsedMarkerTextSize(textSize);
        }

        ButtonFieldModel editTextStyleModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.editTextStyle);
        if (editTextStyleModel.isVisible()) {
            TextStyleMarkerParameter textStyleParameter = (TextStyleMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.TEXT_STYLE.name());
            textStyleParameter.setValue(Typeface.valueOf((int) PickerUTL.getSelectedId(editTextStyleModel)));

            // The style is stored as its numeric Typeface id, which disassemble reads back as a
            // long default.
            config.setLastUsedMarkerTextStyle(textStyleParameter.getValue().getId());
        }
    }

    @Override
    public boolean isAsynchronousInitialization() {
        return false;
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());

        AppConfigUTL config = AppConfigUTL.getInstance();

        TextMarkerParameter textParameter = (TextMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.TEXT.name());
        if (textParameter != null) {
            // The edit field starts with the parameter's current text and uses the parameter name
            // as its label.
            EditStringFieldModel editTextModel = new EditStringFieldModel(new Label(textParameter.getName()), textParameter.getValue());
            if (textParameter.isRequired()) {
                // A required text gets a blank check, so an empty value fails validation.
                editTextModel.addValidator(new BlankValidator());
                editTextModel.setAutoClick(true);
            }

            rootModel.addField(R.id.editText, editTextModel);
        }

        LabelMarkerParameter labelParameter = (LabelMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.LABEL.name());
        if (labelParameter != null) {
            // The label only displays the parameter name, and save writes nothing back for it.
            LabelFieldModel labelModel = new LabelFieldModel<>(new Label(labelParameter.getName()));

            rootModel.addField(R.id.labelInformation, labelModel);
        }

        TextSizeMarkerParameter textSizeParameter = (TextSizeMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.TEXT_SIZE.name());
        if (textSizeParameter != null) {
            ButtonFieldModel editTextSizeModel = PickerUTL.getPicker(getTextSizeItems(), false);
            editTextSizeModel.setLabel(new Label(textSizeParameter.getName()));

            // fall back to the last used size when the parameter has no value
            TextSizeUTL defaultTextSize = (textSizeParameter.getValue() != null) ? textSizeParameter.getValue() : config.getLastUsedMarkerTextSize();
            // The selection is matched by TextSizeUTL id against the rows from getTextSizeItems.
            PickerUTL.selectItem(editTextSizeModel, defaultTextSize.getId());
            rootModel.addField(R.id.editTextSize, editTextSizeModel);

            // The size and style pickers both join group 1, so the form treats them as one group.
            rootModel.addToGroup(1, R.id.editTextSize);
        }

        TextStyleMarkerParameter textStyleParameter = (TextStyleMarkerParameter) controlModel.getParameter(AMarkerParameter.MarkerType.TEXT_STYLE.name());
        if (textStyleParameter != null) {
            ButtonFieldModel editTextStyleModel = PickerUTL.getPicker(getTextStyleItems(), false);
            editTextStyleModel.setLabel(new Label(textStyleParameter.getName()));

            // fall back to the last used style when the parameter has no value
            long defaultTextStyle = (textStyleParameter.getValue() != null) ? (long) textStyleParameter.getValue().getId() : config.getLastUsedMarkerTextStyle();
            PickerUTL.selectItem(editTextStyleModel, defaultTextStyle);
            rootModel.addField(R.id.editTextStyle, editTextStyleModel);

            rootModel.addToGroup(1, R.id.editTextStyle);
        }

        return rootModel;
    }

    /**
     * Builds one row per TextSizeUTL constant in declaration order, named from its string
     * resource. Each row's title is drawn at that size converted to pixels, so every option
     * previews its own size.
     */
    public static List<DataModel> getTextSizeItems() {

        List<DataModel> items = new ArrayList<>();
        for (TextSizeUTL textSize : TextSizeUTL.values()) {
            DataModel item = new DataModel(textSize.getId(), ResourceUTL.getString(textSize.getNameId()));

            Label title = new Label(item.getItemName());
            title.setTextSize((float) PixelUTL.getInPixels(textSize.getSize()));

            item.addLabel(android.support.compat.R.id.title, title);

            items.add(item);
        }

        return items;
    }

    /**
     * Builds four fixed rows whose ids are Typeface ids, which lets save turn the selected id back
     * into a Typeface with valueOf.
     */
    List<DataModel> getTextStyleItems() {

        List<DataModel> items = new ArrayList<>();
        items.add(new DataModel(Typeface.NORMAL.getId(), getString(R.string.text_style_normal)));
        items.add(new DataModel(Typeface.BOLD.getId(), getString(R.string.text_style_bold)));
        items.add(new DataModel(Typeface.ITALIC.getId(), getString(R.string.text_style_italic)));
        items.add(new DataModel(Typeface.BOLD_ITALIC.getId(), getString(R.string.text_style_bold_italic)));

        return items;
    }
}
