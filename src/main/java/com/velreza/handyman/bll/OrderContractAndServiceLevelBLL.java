/*
 * Builds a read-only form showing an order's warranty or service level agreement. In quote mode
 * the quote is converted to an order object so that both modes follow the same path. Whether the
 * order's installation service level id is 0 decides the title and whether the SLA picker and its
 * label are shown. The contract is shown as a disabled button, and the SLA data fields are filled
 * by OrderWizardFormListBLL.updateSLAData. save does nothing.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.EquipmentDataListPVL;
import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.vo.ContractVO;
import com.velreza.handyman.vo.InstallationSlaVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Business object for viewing Warranty and Service level Agreement of the order.
 */
public class OrderContractAndServiceLevelBLL extends AFormListBLL {

    /**
     * Supplies the SLA record for the order's service level id.
     */
    private EquipmentDataListPVL equipmentDataListPVL;
    /**
     * Supplies the contract shown on the disabled contract button.
     */
    private EquipmentPVL equipmentPVL;

    public OrderContractAndServiceLevelBLL() {
        this.equipmentDataListPVL = new EquipmentDataListPVL();
        this.equipmentPVL = EquipmentPVL.getInstance();
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // No value object is passed; disassemble loads the order or quote by primary id itself.
        return disassemble(null, controlModel);
    }

    /**
     * Left empty because every field here is a label or a disabled or hidden picker.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        OrdreVO order;
        if (isQuoteMode(controlModel)) {
            order = QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(controlModel.getPrimaryId()));
        } else {
            order = _orderCacheBLL.getOrder(controlModel.getPrimaryId());
        }
        FormScreenModel rootModel = new FormScreenModel(controlModel.getRootLayoutId());
        NavigationBarModel navigationBarModel = new NavigationBarModel();
        rootModel.setNavigationBarModel(navigationBarModel);
        // Service level id 0 selects the warranty title, any other id the service level agreement
        // title.
        navigationBarModel.setTitle(getString(order.getFRInstallationServiceLevel() == 0
                ? R.string.warranty : R.string.service_level_agreement));
        navigationBarModel.setChanged(true);

        ContractVO contract = equipmentPVL.getContract(order.getFrContractId());
        // Joins the service and repair texts with " + " only when both apply; with neither, the
        // button label is empty.
        StringBuilder warrantyDetailText = new StringBuilder();
        if (contract.isIncludesService()) {
            warrantyDetailText.append(ResourceUTL.getString(R.string.service));
        }
        if (contract.isIncludesRepair()) {
            warrantyDetailText.append(warrantyDetailText.length() > 0 ? " + " : "")
                    .append(ResourceUTL.getString(R.string.repair));
        }
        ButtonFieldModel contractButton = new ButtonFieldModel(new Label(warrantyDetailText.toString()));
        contractButton.setDescription(new Label(FormatterUTL.getContractName(contract)));
        contractButton.setEnabled(false);
        rootModel.addField(R.id.contract_picker, contractButton);

        // Null when the order has no service level id.
        InstallationSlaVO installationSLA = order.getFRInstallationServiceLevel() != 0
                ? equipmentDataListPVL.getInstallationSla(order.getFRInstallationServiceLevel())
                : null;
        ButtonFieldModel serviceLevelAgreementModel;
        if (installationSLA != null) {
            List<DataModel> slaItems = new ArrayList<DataModel>();
            // A one-item disabled picker with that item selected shows the SLA name without
            // letting it change.
            slaItems.add(new DataModel(installationSLA.getID_InstallationServiceLevel(), installationSLA.getName()));
            long selectedItemId = installationSLA.getID_InstallationServiceLevel();
            serviceLevelAgreementModel = PickerUTL.getPicker(slaItems, new ArrayList<DataModel>());
            serviceLevelAgreementModel.setEnabled(false);
            PickerUTL.selectItem(serviceLevelAgreementModel, selectedItemId);
        } else {
            // With no SLA, the label and an empty picker are hidden; the picker is still added so
            // its field id exists for the grouping below.
            LabelFieldModel serviceLevelLabel = new LabelFieldModel();
            serviceLevelLabel.setVisibility(EVisibility.GONE);
            rootModel.addField(R.id.service_level_label, serviceLevelLabel);
            serviceLevelAgreementModel = PickerUTL.getPicker();
            serviceLevelAgreementModel.setVisibility(EVisibility.GONE);
        }
        rootModel.addField(R.id.service_level_agreement_picker, serviceLevelAgreementModel);
        // Group 0 gathers the SLA picker, info and basic-data fields.
        rootModel.addToGroup(0, R.id.service_level_agreement_picker);

        LabelFieldModel slaInfoModel = new LabelFieldModel();
        rootModel.addField(R.id.button_service_level_info, slaInfoModel);
        rootModel.addToGroup(0, R.id.button_service_level_info);

        LabelFieldModel slaBasicDataModel = new LabelFieldModel();
        rootModel.addField(R.id.sla_basic_data, slaBasicDataModel);
        rootModel.addToGroup(0, R.id.sla_basic_data);

        // Receives the SLA record, which may be null, to fill the fields added above.
        OrderWizardFormListBLL.updateSLAData(rootModel, installationSLA);

        return rootModel;
    }

}
