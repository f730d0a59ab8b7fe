/*
 * Drives the dictionary form screen, where the user builds free text by picking phrases from a
 * chosen dictionary. getFormScreenModel lays out a dictionary picker, three sub-pickers (tasks,
 * what, where) tied to the selected dictionary, and a multiline text field. validate then handles
 * each field change. Choosing a new dictionary retargets the sub-pickers. Picking a sub-picker
 * item inserts its name at the caret and clears that picker; after a tasks or what pick, it also
 * auto-opens the next enabled picker. save stores nothing and saveOnBack always returns true.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.DictionaryPickerBLL;
import com.velreza.handyman.bll.picker.parameters.DictionaryPickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.DictionaryFormControlModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;

public class DictionaryBLL extends AFormListBLL {

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
        // The dictionary type comes from the form control's primary id, cast to int and mapped
        // through EDictionaryTypeUTL.valueOf.
        FormScreenModel formScreenModel = new FormScreenModel(R.layout.form_screen_dictionary);

        // top line choice of dictionary
        ButtonFieldModel dictionaryFieldModel = PickerUTL.getPicker(
                PickerUTL.getDictionaryPickerParameters(
                        EDictionaryTypeUTL.valueOf ((int)formControlModel.getPrimaryId())));
        // "book" icon for the dictionary picker
        dictionaryFieldModel.setIcon(new Icon(R.drawable.book));
        formScreenModel.addField(2131493999, dictionaryFieldModel);
        // Sub-pickers must be built after the dictionary picker exists, since they take its
        // currently selected id.
        initDictionary(PickerUTL.getSelectedId(dictionaryFieldModel), formScreenModel, formControlModel);   // syncs sub-pickers

        // "standard" list stuff
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        navigationBarModel.setTitle(this.getDictionaryTitle());
        navigationBarModel.setLeftButtonText(this.getDictionaryBackLabel());
        navigationBarModel.setChanged(true);
        formScreenModel.setNavigationBarModel(navigationBarModel);

        // users edit zone
        EditStringFieldModel textField = new EditStringFieldModel(formControlModel.getContentString(), AEditFieldModel.LineMode.MULTILINE);
        // The caret is placed at the end of the initial text: content "abc" gives selection (3,3),
        // and null content gives (0,0).
        int len = formControlModel.getContentString() != null ? formControlModel.getContentString().length() : 0;
        textField.setSelection(new AFieldModel.Selection(len, len));
        formScreenModel.addField(2131493995, textField);
        // A maximum length applies only when the control model is the dictionary-specific subtype.
        if (formControlModel instanceof DictionaryFormControlModel) {
            textField.setMaxLength(((DictionaryFormControlModel)formControlModel).getMaxLength());
        }

        return formScreenModel;
    }

    @Override
    public boolean validate(FormScreenModel formScreenModel, Integer itemId, FormControlModel formControlModel)
            throws HandymanException {
        // Returns true for every field this screen handles, including the text field whose case
        // does nothing itself, and false for any other id.
        boolean isChanged = true;

        switch (itemId) {
            // dictionary choice: retarget the sub-dictionary pickers
            case 2131493999:
                updateDictionary(PickerUTL.getSelectedId((ButtonFieldModel)formScreenModel.getFieldFromId(2131493999)),
                        formScreenModel, formControlModel);
                // do not trigger text adding here!!!
                break;

            // sub-dictionary "add text" select pickers
            case 2131493996:
                if (onSelectTextFromDictionary(itemId, formScreenModel, formControlModel)) {     // updates the textbox
                    // Clearing the picker after the insert lets the same phrase be picked again
                    // later.
                    resetSelection(getPickerField(formScreenModel, itemId));   // will reset selection item for picker
                    // After a tasks pick, the what picker opens next, or the where picker if what
                    // is disabled.
                    openNextItem(formScreenModel, 2131493996);
                }
                break;

            case 2131493997:
                if (onSelectTextFromDictionary(itemId, formScreenModel, formControlModel)) {     // updates the textbox
                    resetSelection(getPickerField(formScreenModel, itemId));   // will reset selection item for picker
                    openNextItem(formScreenModel, 2131493997);
                }
                break;

            case 2131493998:
                // Where is the last picker in the chain, so nothing opens after it.
                if (onSelectTextFromDictionary(itemId, formScreenModel, formControlModel)) {     // updates the textbox
                    resetSelection(getPickerField(formScreenModel, itemId));   // will reset selection item for picker
                }
                break;

            case 2131493995:
                break;

            default:
                isChanged = false;
                break;
        }

        return isChanged;
    }

    private ButtonFieldModel getPickerField(FormScreenModel formScreenModel, int itemId)
    {
        return (ButtonFieldModel)formScreenModel.getFieldFromId(itemId);
    }

    @Override
    public void save(FormScreenModel formScreenModel, FormControlModel formControlModel)
            throws HandymanException {
        // nothing to save here
    }

    /**
     * Synchronizes sub-select pickers with "fresh" dictionary. Also resets selection
     */
    protected void initDictionary(long dictionaryTypeId, FormScreenModel screenModel, FormControlModel formControlModel) {
        // tasks
        ButtonFieldModel tasksButtonFieldModel = PickerUTL.getPicker(
                PickerUTL.getDictionaryPickerParameters(dictionaryTypeId, DictionaryPickerBLL.SubDictionaryType.TASKS, getString(R.string.dictionary_tasks_label)));
        PickerUTL.clear(tasksButtonFieldModel);
        screenModel.addField(2131493996, tasksButtonFieldModel);
        tasksButtonFieldModel.setLabel(new Label(R.string.dictionary_tasks_label));

        // what
        ButtonFieldModel whatButtonFieldModel = PickerUTL.getPicker(
                PickerUTL.getDictionaryPickerParameters(dictionaryTypeId, DictionaryPickerBLL.SubDictionaryType.WHAT, getString(R.string.dictionary_what_label)));
        PickerUTL.clear(whatButtonFieldModel);
        screenModel.addField(2131493997, whatButtonFieldModel);
        whatButtonFieldModel.setLabel(new Label(R.string.dictionary_what_label));

        // where
        ButtonFieldModel whereButtonFieldModel = PickerUTL.getPicker(
                PickerUTL.getDictionaryPickerParameters(dictionaryTypeId, DictionaryPickerBLL.SubDictionaryType.WHERE, getString(R.string.dictionary_where_label)));
        PickerUTL.clear(whereButtonFieldModel);
        screenModel.addField(2131493998, whereButtonFieldModel);
        whereButtonFieldModel.setLabel(new Label(R.string.dictionary_where_label));
    }

    /**
     * Updates sub-select pickers with different target, should refresh as well
     */
    protected void updateDictionary(long dictionaryTypeId, FormScreenModel screenModel, FormControlModel formControlModel) {
        ButtonFieldModel tasksButtonFieldModel = (ButtonFieldModel)screenModel.getFieldFromId (2131493996);
        ButtonFieldModel whatButtonFieldModel = (ButtonFieldModel)screenModel.getFieldFromId (2131493997);
        ButtonFieldModel whereButtonFieldModel = (ButtonFieldModel)screenModel.getFieldFromId (2131493998);

        ((DictionaryPickerParameters)PickerUTL.getPickerParameters(tasksButtonFieldModel)).setDictionaryId(dictionaryTypeId);
        ((DictionaryPickerParameters)PickerUTL.getPickerParameters(whatButtonFieldModel)).setDictionaryId(dictionaryTypeId);
        ((DictionaryPickerParameters)PickerUTL.getPickerParameters(whereButtonFieldModel)).setDictionaryId(dictionaryTypeId);

        PickerUTL.invalidate(tasksButtonFieldModel);
        PickerUTL.invalidate(whatButtonFieldModel);
        PickerUTL.invalidate(whereButtonFieldModel);
    }

    private void resetSelection(ButtonFieldModel pickerFieldModel)
    {
        PickerUTL.clear(pickerFieldModel);
        // Marking the field dirty makes the cleared state part of the screen update.
        pickerFieldModel.setDirty(true);
    }

    /**
     * Sets auto-click on the next picker in the chain; if that picker is disabled, nothing is
     * opened.
     */
    private void openNextItem(FormScreenModel screenModel, int itemId)
    {
        ButtonFieldModel whatButtonFieldModel = (ButtonFieldModel)screenModel.getFieldFromId (2131493997);
        ButtonFieldModel whereButtonFieldModel = (ButtonFieldModel)screenModel.getFieldFromId (2131493998);

        ButtonFieldModel autoClickButtonFieldModel = null;
        if (itemId == 2131493996) {
            if (whatButtonFieldModel.isEnabled()) {
                autoClickButtonFieldModel = whatButtonFieldModel;
            }
            else {
                autoClickButtonFieldModel = whereButtonFieldModel;
            }
        } else if (itemId == 2131493997) {
            autoClickButtonFieldModel = whereButtonFieldModel;
        }

        // disabled picker --> ignore
        if (autoClickButtonFieldModel !=null && !autoClickButtonFieldModel.isEnabled()) {
            autoClickButtonFieldModel = null;
        }

        if (autoClickButtonFieldModel != null) {
            autoClickButtonFieldModel.setAutoClick(true);
            autoClickButtonFieldModel.setDirty(true);
        }
    }

    /**
     * Copies selected item into caret position of string
     * @param itemId field number of selection
     * @param formScreenModel the model to work with
     * @return true if item was selected and inserted into string
     */
    private boolean onSelectTextFromDictionary(Integer itemId, FormScreenModel formScreenModel, FormControlModel formControlModel)
    {
        // text of the selected picker item
        ButtonFieldModel pickerFieldModel = (ButtonFieldModel)formScreenModel.getFieldFromId(itemId);
        DataModel selectedItemModel = PickerUTL.getSelectedItem(pickerFieldModel);
        // A picker with no selected item yields null text, which counts as blank and leaves the
        // text unchanged.
        String textToAdd = selectedItemModel == null ? null : selectedItemModel.getItemName();

        // start adding
        boolean changed;
        if (!StringUTL.isBlank(textToAdd)) {
            EditStringFieldModel textField = (EditStringFieldModel)formScreenModel.getFieldFromId(2131493995);  // users edit zone
            String text = textField.getValue();
            AFieldModel.Selection selection = textField.getSelection();

            // make textphrase
            String newText = StringUTL.insertString(text, textToAdd,
                    selection != null ? selection.getStart() : text.length(),
                    selection != null ? selection.getEnd() : text.length());
            // A trailing space is added only when inserting at the end, so consecutive picks at
            // the end stay separated, e.g. "Fix" plus "door" at the end yields the inserted text
            // followed by " ".
            if (selection == null || selection.getEnd() == text.length()) {
                newText += " ";
            }

            // replace string in model and move caret to the end
            textField.setValue(newText);
            // The caret moves to the very end of the new text, not to the end of the inserted
            // phrase.
            textField.setSelection(new AFieldModel.Selection(newText.length(), newText.length()));
            textField.setDirty(true);
            changed = true;
        }
        else {
            changed = false;
        }

        return changed;
    }

    /**
     * @return navigation bar title for dictionary picker
     */
    public String getDictionaryTitle() {
        return getString(R.string.dictionary);
    }

    /**
     * Stores last used dictionary for later reference
     */
    public void setLastUsedDictionary(EDictionaryTypeUTL dictionaryType, Long dictionaryId) {
        // A null id is ignored, so the previously stored dictionary stays in place.
        if (dictionaryId != null) {
            _settingsLocalCacheBLL.setLastUsedDictionary(dictionaryType, dictionaryId);
        }
    }

    @Override
    public boolean saveOnBack(FormScreenModel model, FormControlModel controlModel) {
        return true;
    }

    protected String getDictionaryBackLabel() {
        return getString(R.string.back_action);
    }
}
