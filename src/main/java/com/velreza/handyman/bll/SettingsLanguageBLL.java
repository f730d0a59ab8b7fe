/*
 * Builds and drives the language-settings form, which has a navigation bar and eleven button
 * fields, one per language. disassemble creates the screen model and selects the button whose
 * LanguageUTL constant matches the language stored in AppConfigUTL. getFormScreenModel simply
 * delegates to disassemble with no value object. After that, each click reaches validate with the
 * clicked view id, and changeSelection resets every language button before selecting the clicked
 * one, so a click leaves exactly one button selected. The ids used in validate, changeSelection
 * and disassemble must stay in step, because changeSelection looks up each button by id and casts
 * it to ButtonFieldModel.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.LanguageUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class SettingsLanguageBLL extends AFormListBLL
{

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel iFormControlModel) throws HandymanException
    {
        // No value object is needed, because the screen is built only from the stored language
        // setting and the form control's root layout id.
        return disassemble(null, iFormControlModel);
    }

    @Override
    public boolean validate(FormScreenModel iFormScreenModel, Integer iViewId, FormControlModel iFormControlModel) throws HandymanException
    {
        // Each case passes its own id to changeSelection. Adding a language therefore needs a case
        // here, a reset block in changeSelection and a field in disassemble. An id that matches no
        // case leaves the model untouched.
        switch (iViewId)
        {
            case R.id.language_norsk:
                changeSelection(iFormScreenModel, R.id.language_norsk);
                break;

            case R.id.language_svenska:
                changeSelection(iFormScreenModel, R.id.language_svenska);
                break;

            case R.id.language_dansk:
                changeSelection(iFormScreenModel, R.id.language_dansk);
                break;

            case R.id.language_deutsch:
                changeSelection(iFormScreenModel, R.id.language_deutsch);
                break;

            case R.id.language_english:
                changeSelection(iFormScreenModel, R.id.language_english);
                break;

            case R.id.language_francias:
                changeSelection(iFormScreenModel, R.id.language_francias);
                break;

            case R.id.language_niederlands:
                changeSelection(iFormScreenModel, R.id.language_niederlands);
                break;

            case R.id.language_finnish:
                changeSelection(iFormScreenModel, R.id.language_finnish);
                break;

            case R.id.language_hungarian:
                changeSelection(iFormScreenModel, R.id.language_hungarian);
                break;

            case R.id.language_italian:
                changeSelection(iFormScreenModel, R.id.language_italian);
                break;

            case R.id.language_spanish:
                changeSelection(iFormScreenModel, R.id.language_spanish);
                break;

        }
        // Returns true for every view id, including ids that no case handles.
        return true;
    }


    /**
     * Clears all eleven buttons and marks each one dirty, then selects the clicked one. Clearing
     * first is what stops the previous choice from staying selected. For example, clicking Deutsch
     * while Norsk is selected leaves Norsk unselected and Deutsch selected, with all eleven
     * buttons dirty. The lookups assume disassemble registered every one of these ids.
     */
    private void changeSelection(FormScreenModel iFormScreenModel, int iSelectedButton)
    {
        ButtonFieldModel mLanguageNorsk = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_norsk);
        mLanguageNorsk.setSelected(false);
        mLanguageNorsk.setDirty(true);

        ButtonFieldModel mLanguageSvenska = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_svenska);
        mLanguageSvenska.setSelected(false);
        mLanguageSvenska.setDirty(true);

        ButtonFieldModel mLanguageDansk = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_dansk);
        mLanguageDansk.setSelected(false);
        mLanguageDansk.setDirty(true);

        ButtonFieldModel mLanguageDeutsch = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_deutsch);
        mLanguageDeutsch.setSelected(false);
        mLanguageDeutsch.setDirty(true);

        ButtonFieldModel mLanguageEnglish = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_english);
        mLanguageEnglish.setSelected(false);
        mLanguageEnglish.setDirty(true);

        ButtonFieldModel mLanguageFrancias = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_francias);
        mLanguageFrancias.setSelected(false);
        mLanguageFrancias.setDirty(true);

        ButtonFieldModel mLanguageNiderlands = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_niederlands);
        mLanguageNiderlands.setSelected(false);
        mLanguageNiderlands.setDirty(true);

        ButtonFieldModel mLanguageFinish = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_finnish);
        mLanguageFinish.setSelected(false);
        mLanguageFinish.setDirty(true);

        ButtonFieldModel mLanguageHungarian = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_hungarian);
        mLanguageHungarian.setSelected(false);
        mLanguageHungarian.setDirty(true);

        ButtonFieldModel mLanguageItalian = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_italian);
        mLanguageItalian.setSelected(false);
        mLanguageItalian.setDirty(true);

        ButtonFieldModel mLanguageSpanish = (ButtonFieldModel) iFormScreenModel.getFieldFromId(R.id.language_spanish);
        mLanguageSpanish.setSelected(false);
        mLanguageSpanish.setDirty(true);

        // The chosen button was already marked dirty in the reset above, so only its selected flag
        // changes here. This step has to come last, otherwise the reset would undo it.
        iFormScreenModel.getFieldFromId(iSelectedButton).setSelected(true);
    }

    @Override
    public void save(FormScreenModel iFormScreenModel, FormControlModel iFormControlModel) throws HandymanException
    {
    }

    /**
     * Reads the configured language once, then adds one button per language in the same order
     * changeSelection uses. A button starts selected only when its constant's getLanguage() equals
     * the configured value. If the value matches no constant, or is null (equals with a null
     * argument is false), no button starts selected.
     */
    public FormScreenModel disassemble(IVO iVO, FormControlModel iFormControlModel) throws HandymanException
    {
        String mLanguage = AppConfigUTL.getInstance().getLanguage();
        FormScreenModel mFormScreenModel = new FormScreenModel(iFormControlModel.getRootLayoutId());

        NavigationBarModel mNavigationBarModel = new NavigationBarModel();
        mNavigationBarModel.setLeftButtonText(getString(R.string.top_navigator_menu));
        mNavigationBarModel.setTitle(getString(R.string.language_settings_title ));
        mNavigationBarModel.setChanged(true);
        mFormScreenModel.setNavigationBarModel(mNavigationBarModel);


        ButtonFieldModel mLanguageNorsk = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_NORSK.getLanguage().equals(mLanguage))
        {
            mLanguageNorsk.setSelected(true);
        }
        // Each field is registered under the same R.id that validate switches on and that
        // changeSelection looks up, so the three methods must agree on these ids.
        mFormScreenModel.addField(R.id.language_norsk, mLanguageNorsk);

        ButtonFieldModel mLanguageSvenska = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_SVENSKA.getLanguage().equals(mLanguage))
        {
            mLanguageSvenska.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_svenska, mLanguageSvenska);

        ButtonFieldModel mLanguageDansk = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_DANSK.getLanguage().equals(mLanguage))
        {
            mLanguageDansk.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_dansk, mLanguageDansk);

        ButtonFieldModel mLanguageDeutsch = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_DEUTSCH.getLanguage().equals(mLanguage))
        {
            mLanguageDeutsch.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_deutsch, mLanguageDeutsch);

        ButtonFieldModel mLanguageEnglish = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_ENGLISH.getLanguage().equals(mLanguage))
        {
            mLanguageEnglish.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_english, mLanguageEnglish);

        ButtonFieldModel mLanguageFrancias = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_FRANCIAS.getLanguage().equals(mLanguage))
        {
            mLanguageFrancias.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_francias, mLanguageFrancias);

        // The constant LANGUAGE_NIDERLANDS is paired with the id language_niederlands. The two
        // names are spelled differently but refer to the same button.
        ButtonFieldModel mLanguageNiderlands = new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_NIDERLANDS.getLanguage().equals(mLanguage))
        {
            mLanguageNiderlands.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_niederlands, mLanguageNiderlands);

        ButtonFieldModel mLanguageFinish = new ButtonFieldModel();
        // The constant LANGUAGE_FINISH is paired with the id language_finnish.
        if (LanguageUTL.LANGUAGE_FINISH.getLanguage().equals(mLanguage))
        {
            mLanguageFinish.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_finnish, mLanguageFinish);

        ButtonFieldModel mLanguageHungarian= new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_HUNGARIAN.getLanguage().equals(mLanguage))
        {
            mLanguageHungarian.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_hungarian, mLanguageHungarian);

        ButtonFieldModel mLanguageItalian= new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_ITALIAN.getLanguage().equals(mLanguage))
        {
            mLanguageItalian.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_italian, mLanguageItalian);

        ButtonFieldModel mLanguageSpanish= new ButtonFieldModel();
        if (LanguageUTL.LANGUAGE_SPANISH.getLanguage().equals(mLanguage))
        {
            mLanguageSpanish.setSelected(true);
        }
        mFormScreenModel.addField(R.id.language_spanish, mLanguageSpanish);


        // At most one button starts selected, as long as the LanguageUTL constants return distinct
        // language strings.
        return mFormScreenModel;
    }

}
