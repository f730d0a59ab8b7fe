/*
 * Edits an order's declaration-of-conformity fields: a regulations combo, a standards combo, an
 * applies-to picker, an additional-documentation toggle and a free text. disassemble loads the
 * cached order, fills the choices from string resources and decodes the order's dokumentinfo
 * number into the picker and toggle. assemble encodes them back onto the order, which save then
 * writes to the order cache. dokumentinfo holds the applies-to index in its low digits and the
 * documentation flag in its thousands digit; a negative value shows the default choices.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.ComboBoxFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Handles the Order fields needed for the "Declaration of Conformity" document.
 */

public class OrderDeclarationOfConformityBLL extends AFormListBLL {

    OrderPVL _orderPVL = new OrderPVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel control) throws HandymanException {
        // disassemble does not read values from this object; it loads the order from the cache by
        // the control's primary id.
        OrdreVO order = new OrdreVO();
        return disassemble(order, control);
    }

    @Override
    public void save(FormScreenModel model, FormControlModel control) throws HandymanException {
        IVO vo = assemble(model, control);
        // Only an OrdreVO result is pushed into the cache, and the cache is invalidated after the
        // update.
        if (vo != null) {
            if (vo instanceof OrdreVO) {
                _orderCacheBLL.updateOrder((OrdreVO) vo);
                _orderCacheBLL.invalidate();
            }
        }
    }


    public IVO assemble(FormScreenModel model, FormControlModel control) throws HandymanException {
        // Starts from the cached order for the primary id and overwrites only the declaration
        // fields, leaving all others as loaded.
        OrdreVO order = _orderCacheBLL.getOrder(control.getPrimaryId());

        boolean show = (Boolean) model.getFieldFromId(R.id.declaration_show_documentation).getValue();
        int showInt = show ? 1 : 0;
        // Applies To (R/S/V)
        ButtonFieldModel picker = (ButtonFieldModel) model.getFieldFromId(R.id.declaration_applies_to);
        long chosenDocAppliesToLong = PickerUTL.getSelectedId(picker);
        // The thousands digit flags the additional documentation
        final int showDocumentationFlag = 1000;
        // Example: applies-to index 2 with the toggle on gives 2 + 1000 = 1002; with the toggle
        // off it stays 2.
        chosenDocAppliesToLong += showInt * showDocumentationFlag;
        // The encoded value is at most 1004, so narrowing to int keeps it intact.
        order.setDokumentinfo((int) chosenDocAppliesToLong);

        // Regulations Date
        String regulationDateTxt = (String) model.getFieldFromId(R.id.declaration_regulations_date).getValue();
        // Combo fields store the chosen or typed text, not the option index.
        order.setDokumentTekst1(regulationDateTxt);

        // Standards
        String standardsTxt = (String) model.getFieldFromId(R.id.declaration_standards).getValue();
        order.setDokumentTekst2(standardsTxt);

        // Applies To Texts
        String appliesToTxt = (String) model.getFieldFromId(R.id.declaration_applies_to_text).getValue();
        order.setDokumentTekst3(appliesToTxt);

        return order;
    }


    public FormScreenModel disassemble(IVO vo, FormControlModel control) throws HandymanException {
        FormScreenModel model = new FormScreenModel(R.layout.form_screen_order_declaration);
        OrdreVO order = _orderCacheBLL.getOrder(control.getPrimaryId());

        // Regulations Date
        List<Option> documentRegulationsItems = new ArrayList<>();
        // The cast holds because getDocRegulationsDefaults builds an ArrayList; each option's id
        // is its list position.
        ArrayList<String> optDocRegulationsDefaults = (ArrayList<String>) getDocRegulationsDefaults();
        for (int i = 0; i < optDocRegulationsDefaults.size(); i++) {
            documentRegulationsItems.add(new Option(i, optDocRegulationsDefaults.get(i)));
        }

        Long orderDocInfoLong = order.getDokumentinfo();
        String orderDocRegulationsName;
        // A negative dokumentinfo means no declaration was saved yet, so the first default is
        // shown; otherwise the stored text is used even if it matches no option.
        if (orderDocInfoLong < 0) {
            // We will select the first option from regulations
            orderDocRegulationsName = optDocRegulationsDefaults.get(0);
        } else {
            orderDocRegulationsName = order.getDokumentTekst1();
        }
        ComboBoxFieldModel comboBoxRegulations = new ComboBoxFieldModel(orderDocRegulationsName, documentRegulationsItems);
        model.addField(R.id.declaration_regulations_date, comboBoxRegulations);

        // Standards
        List<Option> documentStandardsItems = new ArrayList<>();
        ArrayList<String> optDocStandardsDefaults = (ArrayList<String>) getDocStandardsDefaults();
        for (int i = 0; i < optDocStandardsDefaults.size(); i++) {
            documentStandardsItems.add(new Option(i, optDocStandardsDefaults.get(i)));
        }

        String orderDocStandardsName;
        // Same rule as for regulations: negative means first default, otherwise the stored text.
        if (orderDocInfoLong < 0) {
            // We will select the first option from standards
            orderDocStandardsName = optDocStandardsDefaults.get(0);
        } else {
            orderDocStandardsName = order.getDokumentTekst2();
        }
        ComboBoxFieldModel comboBoxStandards = new ComboBoxFieldModel(orderDocStandardsName, documentStandardsItems);
        model.addField(R.id.declaration_standards, comboBoxStandards);


        // Applies To (R/S/V)
        List<DataModel> documentAppliesToItems = new ArrayList<>();
        // Five entries, so the picker ids are 0 to 4, the same range as the low digits of
        // dokumentinfo.
        ArrayList<String> optDocRegulationsAppliesToDefaults = (ArrayList<String>) getDocAppliesToDefaults();
        for (int i = 0; i < optDocRegulationsAppliesToDefaults.size(); i++) {
            documentAppliesToItems.add(new DataModel(i, optDocRegulationsAppliesToDefaults.get(i)));
        }
        ButtonFieldModel comboBoxAppliesTo = PickerUTL.getPicker(documentAppliesToItems);

        // Java's remainder keeps the sign: 1002 % 1000 = 2 selects index 2, while -1 % 1000 = -1
        // and -1 % 10 = -1 switches to index 4, the last of the five choices.
        long orderDocAppliesToLong = orderDocInfoLong % 1000;
        if (orderDocAppliesToLong % 10 == -1) {
            // negative, so select the last option
            orderDocAppliesToLong = 4;
        }

        PickerUTL.selectItem(comboBoxAppliesTo, orderDocAppliesToLong);
        model.addField(R.id.declaration_applies_to, comboBoxAppliesTo);

        // Show extra Documentation
        ToggleFieldModel toggleAdditionalDocumentation = new ToggleFieldModel(false);
        // A set thousands digit means the additional documentation is shown
        final int showDocumentationFlag = 1000;
        // Example: 1002 % 10000 / 1000 = 1 turns the toggle on, 2 gives 0 and leaves it off, and
        // -1 gives -1 / 1000 = 0, also off.
        boolean isShowDocumentation = orderDocInfoLong % 10000 / showDocumentationFlag != 0;
        toggleAdditionalDocumentation.setSelected(isShowDocumentation);
        model.addField(R.id.declaration_show_documentation, toggleAdditionalDocumentation);

        // Applies To Texts
        EditStringFieldModel comboFieldText3 = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);
        comboFieldText3.setEnabled(true);
        comboFieldText3.setValue(order.getDokumentTekst3());
        model.addField(R.id.declaration_applies_to_text, comboFieldText3);

        return model;
    }

    /**
     * Get document regulations values from the resources.
     */
    public List<String> getDocRegulationsDefaults() {
        ArrayList<String> comboValues = new ArrayList<String>();
        // Splits the resource on commas without trimming, so a space after a comma stays in the
        // value; a resource without commas yields a one-element list.
        comboValues.addAll(Arrays.asList(getString(R.string.declaration_regulations).split(",")));
        return comboValues;
    }

    /**
     * Get document standards values from the resources.
     */
    public List<String> getDocStandardsDefaults() {
        ArrayList<String> comboValues = new ArrayList<String>();
        // Same comma split as the regulations list; a resource without commas yields a single
        // option.
        comboValues.addAll(Arrays.asList(getString(R.string.declaration_standards).split(",")));
        return comboValues;
    }

    /**
     * Get document regulations applies values from the resources.
     */
    public List<String> getDocAppliesToDefaults() {
        // The list position is the applies-to code stored in dokumentinfo, so this order must stay
        // in step with that encoding.
        ArrayList<String> comboValues = new ArrayList<String>();
        comboValues.add(getString(R.string.declaration_applies_to_1));
        comboValues.add(getString(R.string.declaration_applies_to_2));
        comboValues.add(getString(R.string.declaration_applies_to_3));
        comboValues.add(getString(R.string.declaration_applies_to_4));
        comboValues.add(getString(R.string.declaration_applies_to_5));
        return comboValues;
    }

    @Override
    public long getOrderForRealStartDateDialog(FormControlModel control, FormScreenModel model) {
        // Returns the order id only when one is set and the inherited displayRealStartDateDialog
        // check passes; 0 means no dialog.
        if (control.getPrimaryId() != 0 && displayRealStartDateDialog(control.getPrimaryId(), true)) {
            return control.getPrimaryId();
        }
        return 0;
    }

}
