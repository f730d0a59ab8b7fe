/*
 * Builds and reads a two-step wizard for creating a site. The first step holds category, name,
 * parent link, picture and preferred participants; the second holds address and customer. The
 * steps are merged by combineWizardSteps. assemble marks the result as a SITE and copies the
 * address through EquipmentEditBLL. When the parent site or customer changes, the address fields
 * on the customer step are filled from the parent site's first address or the chosen customer
 * address.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

public class SiteWizardFormListBLL extends AInstallationFormListBLL {

    /**
     * The same helper both adds the address fields in getCustomerModel and reads them back in
     * assemble.
     */
    private EquipmentEditBLL equipmentEditBLL = new EquipmentEditBLL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
        // No existing equipment is loaded; the wizard is always built for a new site.
        return disassemble(null, controlModel);
    }

    @Override
    public IVO assemble(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        // The base class builds the equipment from both steps; the type is then forced to SITE
        // whatever the form held.
        EquipmentVO equipmentVO = (EquipmentVO) super.assemble(screenModel, controlModel);
        equipmentVO.setEquipmentType(EEquipmentTypeUTL.SITE);

        equipmentEditBLL.setAddress(equipmentVO, screenModel, false);

        return equipmentVO;
    }

    /**
     * The vo argument is not read; steps are combined in order, add-site first and customer
     * second.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        FormScreenModel addSiteModel = getAddSiteModel(controlModel);
        FormScreenModel customerModel = getCustomerModel(controlModel);

        return combineWizardSteps(controlModel, addSiteModel, customerModel);
    }

    /**
     * Get the model for the add site screen
     */
    private FormScreenModel getAddSiteModel(FormControlModel controlModel) {
        FormScreenModel screenModel = new FormScreenModel(R.layout.fragment_add_site);

        addCategory(screenModel, controlModel);
        addName(screenModel, controlModel);

        addBelongsToButton(screenModel, controlModel, false, true);
        addPictureButton(screenModel, controlModel);
        // The preferred-participants button gets a site-specific description text.
        addPreferredParticipantsButton(screenModel, controlModel, getString(R.string.site_preferred_participants_desc));

        return screenModel;
    }

    private FormScreenModel getCustomerModel(FormControlModel controlModel) {
        FormScreenModel screenModel = new FormScreenModel(R.layout.fragment_add_site_customer);
        // The address fields added here are the ones updateAddressFields later writes into.
        equipmentEditBLL.addAddressModel(screenModel, controlModel, null, true, false, true);
        addCustomer(screenModel, controlModel, true);
        return screenModel;
    }

    /**
     * A chosen parent site (non-zero id) takes priority over the customer address when prefilling
     * the site address.
     */
    @Override
    protected void updateInstallationAndCustomerDependant(FormScreenModel screenModel, FormControlModel controlModel, long installationId,
            CustomerInfo customerInfo) {
        // If a parent site is selected, prefill the site address with parent
        // site address
        if (installationId != 0L) {
            EquipmentVO parentEquipment = getParentSite(installationId);
            if (parentEquipment != null) {
                List<AddressModel> addresses = getCustomerAddresses(parentEquipment);
                // Only the parent's first address is used, so the parent must have at least one
                // address.
                AddressModel address = addresses.get(0);

                updateAddressFields(screenModel, controlModel, address);
            }
        }
        // Prefill site address with the selected customer address
        else {
            // Without a stored customer address id the address fields are left as they are.
            Long customerAddressId = (Long) controlModel.getParameter("com.velreza.handyman.CUSTOMER_ADDRESS_ID");
            if (customerAddressId != null) {
                updateAddressFields(screenModel, controlModel, customerInfo, customerAddressId.longValue());
            }
        }
    }

    @Override
    protected void updateCustomerAddressDependant(FormScreenModel screenModel, FormControlModel controlModel, CustomerInfo customerInfo,
            long customerAddressId) {
        // The base update runs first; then the site address fields are overwritten with the chosen
        // customer address.
        super.updateCustomerAddressDependant(screenModel, controlModel, customerInfo, customerAddressId);
        updateAddressFields(screenModel, controlModel, customerInfo, customerAddressId);
    }

    /**
     * Updates the editview-fields displaying address fields with address
     * selected in customersearch
     */
    private void updateAddressFields(FormScreenModel screenModel, FormControlModel controlModel, CustomerInfo customerInfo,
            long customerAddressId) {
        // Finds the address with the given id among the customer's addresses, falling back to the
        // first one.
        List<AddressModel> addresses = customerInfo.getAddresses();
        AddressModel ownerAddress = null;

        // -2 means no specific customer address was selected
        if (customerAddressId != -2L) {
            for (AddressModel address : addresses) {
                if (address.getId() == customerAddressId) {
                    ownerAddress = address;
                    break;
                }

            }
        }
        // Fallback example: id 7 with addresses [3, 5] matches nothing, so address 3 is used; an
        // empty list leaves it null, and no field changes.
        if (ownerAddress == null && !addresses.isEmpty()) {
            ownerAddress = addresses.get(0);
        }

        updateAddressFields(screenModel, controlModel, ownerAddress);
    }

    private void updateAddressFields(FormScreenModel screenModel, FormControlModel controlModel, AddressModel ownerAddress) {
        // A null address leaves every field untouched.
        if (ownerAddress != null) {
            // All nine fields must already exist on this screen as EditStringFieldModel, or the
            // casts fail.
            EditStringFieldModel addressField1 = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_addressline1);
            EditStringFieldModel streetNoField = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_streetandnumber);
            EditStringFieldModel addressField2 = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_addressline2);
            EditStringFieldModel postnrField = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_postcode);
            EditStringFieldModel postplaceField = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_cityname);
            EditStringFieldModel addressNameField = (EditStringFieldModel) screenModel
                    .getFieldFromId(R.id.editequipmentcustomer_txb_addressname);
            EditStringFieldModel addressField3 = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_adresse3);
            EditStringFieldModel addressField4 = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_adresse4);
            EditStringFieldModel stateField = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_country);

            addressField1.setValue(ownerAddress.getAddress1());
            streetNoField.setValue(ownerAddress.getStreetNo());
            addressField2.setValue(ownerAddress.getAddress2());
            postnrField.setValue(ownerAddress.getPostNr());
            postplaceField.setValue(ownerAddress.getPostalPlace());
            addressNameField.setValue(ownerAddress.getAddressName());
            addressField3.setValue(ownerAddress.getAddress3());
            addressField4.setValue(ownerAddress.getAddress4());
            stateField.setValue(ownerAddress.getState());

            // Every field is marked dirty after its value is set, even when the new value is null.
            addressField1.setDirty(true);
            streetNoField.setDirty(true);
            addressField2.setDirty(true);
            postnrField.setDirty(true);
            postplaceField.setDirty(true);
            addressNameField.setDirty(true);
            addressField3.setDirty(true);
            addressField4.setDirty(true);
            stateField.setDirty(true);
        }
    }

    @Override
    public boolean isAsynchronousSaving() {
        return false;
    }

}
