/*
 * Base logic for installation entry forms. Subclasses build a FormScreenModel with the add*
 * methods, and several of these register a field and then set its label or icon through the
 * matching update* method. validate refreshes dependent button labels and reports a Status through
 * the FORM_STATUS parameter of the FormControlModel. save turns the screen into an EquipmentVO
 * with assemble, packs any changed picture with getPictureFile and stores both through
 * saveInstallation. A nonzero primary id on the control model fixes the parent installation and a
 * nonzero secondary id fixes the customer; when either is 0 the value comes from the matching
 * picker instead, while picture state travels in control-model parameters.
 */
package com.velreza.handyman.bll;

import android.os.Bundle;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.CategoryPickerBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.dal.CustomerDataListPVL;
import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.ImageFragment;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.CustomerPickerModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.ItemPickerModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.EquipmentTechnicianValidator;
import com.velreza.handyman.ui.validation.InstallationNameValidator;
import com.velreza.handyman.ui.validation.PickerIdValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EquipmentFilterUTL;
import com.velreza.handyman.vo.CustomerVO;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class AInstallationFormListBLL extends AFormListBLL {

    /**
     * Taken from EquipmentPVL.getInstance and used for new ids, equipment lookups and inserts;
     * customerPVL is created per object and used only for lookups in the customer list.
     */
    protected EquipmentPVL equipmentPVL;
    protected CustomerDataListPVL customerPVL;

    /**
     * Result that validate reports for the picture button: OPEN_PICTURE when a picture path is
     * stored, TAKE_PICTURE when none is, and NONE for every other changed field.
     */
    public enum Status {
        NONE,
        TAKE_PICTURE,
        OPEN_PICTURE
    }

    public AInstallationFormListBLL() {
        equipmentPVL = EquipmentPVL.getInstance();
        customerPVL = new CustomerDataListPVL();
    }

    /**
     * Always returns true; it only refreshes labels and records a status. FORM_STATUS is rewritten
     * on every call, so a status left by an earlier picture press is replaced by NONE when another
     * field changes.
     */
    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
        Status status = Status.NONE;

        switch (changedId) {

            case R.id.field_belongs_to_button:
                updateBelongsToButton(screenModel, controlModel);
                break;

            case R.id.field_customer_button:
                updateCustomerButton(screenModel, controlModel);
                break;

            case R.id.field_picture_button:
                if (hasPicturePath(controlModel)) {
                    status = Status.OPEN_PICTURE;
                } else {
                    status = Status.TAKE_PICTURE;
                }
                break;
        }

        // The status is stored even when it is NONE, so the caller finds a fresh value after every
        // validation.
        controlModel.addParameter("com.velreza.handyman.FORM_STATUS", status);

        return true;
    }

    /**
     * getPictureFile clears the FORM_CHANGED flag before the insert runs, so the finally block
     * sets the flag back when saveInstallation throws; otherwise a retry would lose the picture
     * change. On success the new id is stored as PARAM_INSTALLATION_ID.
     */
    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
        EquipmentVO installation = (EquipmentVO) assemble(screenModel, controlModel);
        FileVO picture = getPictureFile(screenModel, controlModel, installation);
        boolean saved = false;
        try {
            controlModel.addParameter("com.velreza.handyman.PARAM_INSTALLATION_ID", saveInstallation(screenModel, controlModel, installation, picture).longValue());
            saved = true;
        } finally {
            // keep the picture change pending when it was not stored
            if (!saved && picture != null) {
                controlModel.addParameter("com.velreza.handyman.FORM_CHANGED", true);
            }
        }
    }

    /**
     * Overridable hook. The default inserts the installation together with the picture file, which
     * is null when the picture did not change, and returns the new id that save unboxes with
     * longValue.
     */
    protected Long saveInstallation(FormScreenModel screenModel, FormControlModel controlModel, EquipmentVO installation, FileVO picture) throws HandymanException {
        return equipmentPVL.insertInstallation(installation, picture);
    }


    /**
     * Builds a new EquipmentVO from the form and draws a fresh id from getNextInstallationId on
     * every call. The record is marked changed and owned by the current employee from the settings
     * cache.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        EquipmentVO installation = new EquipmentVO();

        installation.setIdInstallation(equipmentPVL.getNextInstallationId());

        EditStringFieldModel nameModel = (EditStringFieldModel) model.getFieldFromId(R.id.field_name_edit);
        installation.setInstallationName(nameModel.getValue());

        ButtonFieldModel categoryModel = (ButtonFieldModel) model.getFieldFromId(R.id.field_category_button);
        // When the category picker is not visible, FrKategori is left unset.
        if (categoryModel.isVisible()) {
            installation.setFrKategori(PickerUTL.getSelectedId(categoryModel));
        }

        // A nonzero primary id means the parent is fixed, so the hidden belongs-to picker is not
        // read.
        if (controlModel.getPrimaryId() != 0) {
            installation.setFrInstallation(controlModel.getPrimaryId());

        } else {
            ButtonFieldModel belongsToButton = (ButtonFieldModel)model.getFieldFromId(R.id.field_belongs_to_button);
            Long installationId = belongsToButton.getSubscreenData().getPickedModel().getPickedId();

            // With nothing picked the id is null and is stored as 0, the same value
            // updateBelongsToButton shows as not selected.
            installation.setFrInstallation(installationId != null ? installationId : 0);
        }

        CustomerInfo customerInfo = null;
        // A fixed customer is resolved from the control model; otherwise the customer picker's id
        // and source are used, with false because only the id, name and baksystem id are copied,
        // not addresses.
        if (controlModel.getSecondaryId() != 0) {
            customerInfo = getCustomerInfo(controlModel);
        } else {
            ButtonFieldModel customerButton = (ButtonFieldModel) model.getFieldFromId(R.id.field_customer_button);
            CustomerPickerModel customerPickerModel = (CustomerPickerModel) customerButton.getSubscreenData().getPickedModel();
            customerInfo = getCustomerInfo(customerPickerModel.getPickedId(), customerPickerModel.getFromOrder(), false);
        }

        installation.setFrKunde(customerInfo.getId());
        installation.setKundeNavn(customerInfo.getName());
        installation.setKundeId(customerInfo.getBaksystemId());

        installation.setFrAnsatte(_settingsCacheBLL.getEmployeeId());
        installation.setChanged(true);

        // The preferred-technician buttons are looked up by id on this screen model, and each
        // gives its selected employee through PickerUTL.getSelectedId.
        ButtonFieldModel preferredTechnicianButton1 = (ButtonFieldModel) model.getFieldFromId(R.id.field_equipment_preferred_participant1_button);
        installation.setFrPreferredEmployee(PickerUTL.getSelectedId(preferredTechnicianButton1));
        ButtonFieldModel preferredTechnicianButton2 = (ButtonFieldModel) model.getFieldFromId(R.id.field_equipment_preferred_participant2_button);
        installation.setFrPreferredEmployee2(PickerUTL.getSelectedId(preferredTechnicianButton2));

        return installation;
    }

    /**
     * Returns null unless FORM_CHANGED is true. A blank PICTURE_FILE_PATH yields an empty byte
     * array, which records a removed picture. The file name is reused from the installation when
     * it has one; otherwise it is built from DateUTL.getDateTimeId of the current time. Example:
     * with a blank path and no stored name, the result has a new time-based name and size 0, and
     * the installation's path becomes "". The flag is then cleared to null, so a second call in
     * the same save returns null.
     */
    public static FileVO getPictureFile(FormScreenModel screenModel, FormControlModel controlModel, EquipmentVO installation) throws HandymanException {
        boolean pictureChanged = (boolean) controlModel.getParameter("com.velreza.handyman.FORM_CHANGED", false);

        String path = getPicturePath(controlModel);
        FileVO pictureFile = null;

        if (pictureChanged) {
            byte[] newImage = new byte[0];
            if (!StringUTL.isBlank(path)) {
                newImage = FileUTL.getBytesFromFile(path);
            }

            String filePath;
            if (StringUTL.isBlank(installation.getPictureFilePath())) {
                String pictureId = DateUTL.getDateTimeId(new Date());
                filePath = "\\Program Files\\ePocket\\Handyman\\Documents\\InstallationPictures\\I" + pictureId + ".jpg";

            } else {
                filePath = installation.getPictureFilePath();
            }

            pictureFile = new FileVO();
            pictureFile.setFilePath(filePath);
            pictureFile.setContent(newImage);
            pictureFile.setContentSize(newImage.length);
            pictureFile.setLastWriteTime(new Date());
            pictureFile.setSize(newImage.length);

            // An empty image clears the installation's path, while the FileVO still carries the
            // chosen path with zero length.
            installation.setPictureFilePath(newImage.length > 0 ? pictureFile.getFilePath() : "");
            installation.setChanged(true);

            controlModel.addParameter("com.velreza.handyman.FORM_CHANGED", null);
        }
        return pictureFile;
    }

    /**
     * Walks up the FrInstallation chain until it meets an equipment of type SITE and returns it.
     * Example: for installation 7 whose parent is 4, where 4 is a SITE, it returns 4. A chain that
     * reaches id 0, or an id with no stored equipment, returns null.
     */
    protected EquipmentVO getParentSite(long installationId) {
        if (installationId != 0) {
            EquipmentVO equipment = equipmentPVL.getEquipment(installationId);
            if (equipment != null) {
                if (EEquipmentTypeUTL.SITE.equals(equipment.getEquipmentType())) {
                    return equipment;
                } else {
                    return getParentSite(equipment.getFrInstallation());
                }
            }
        }
        return null;
    }

    /**
     * When the picker is visible it must not be left empty and starts on PickerUTL's default item.
     * The picker field is registered in both cases, which assemble relies on when it looks the
     * field up by id.
     */
    protected void addCategory(FormScreenModel screenModel, FormControlModel controlModel) {
        LabelFieldModel categoryLabelModel = new LabelFieldModel();
        screenModel.addField(R.id.field_category_label, categoryLabelModel);

        ButtonFieldModel categoryModel = PickerUTL.getPicker(PickerUTL.getCategoryPickerParameters(CategoryPickerBLL.CategoryType.EQUIPMENTS));
        // if no category then hide
        if (!categoryModel.isVisible()) {
            categoryLabelModel.setVisibility(EVisibility.GONE);
        } else {
            categoryModel.addValidator(new ButtonPickerEmptyValidator(categoryModel));
            PickerUTL.selectDefaultItem(categoryModel);
        }
        screenModel.addField(R.id.field_category_button, categoryModel);
    }

    /**
     * Opens the customer list as a picker that cannot create items and does not require a contact;
     * withAddress decides whether an address is required. The picker model starts with the
     * secondary id, and the field must be added before updateCustomerButton, which finds it by id.
     */
    protected void addCustomer(FormScreenModel screenModel, FormControlModel controlModel, boolean withAddress) {
        ButtonFieldModel.SubscreenData customerData = new ButtonFieldModel.SubscreenData(FragmentType.CUSTOMER_DATA_LIST);
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("picker-mode", true);
        extras.put("com.velreza.handyman.NEW_ITEM_AVAILABLE", false);
        extras.put("com.velreza.handyman.CONTACT_REQUIRED", false);
        extras.put("com.velreza.handyman.ADDRESS_REQUIRED", withAddress);
        customerData.setExtras(extras);
        customerData.setPickedModel(new CustomerPickerModel(controlModel.getSecondaryId()));

        ButtonFieldModel customerButton = new ButtonFieldModel(customerData);
        customerButton.addValidator(new PickerIdValidator(customerButton));
        screenModel.addField(R.id.field_customer_button, customerButton);
        // A customer fixed by the secondary id cannot be changed by the user.
        if (controlModel.getSecondaryId() != 0) {
            customerButton.setEnabled(false);
        }
        updateCustomerButton(screenModel, controlModel);
    }

    /**
     * The name is validated by InstallationNameValidator, and assemble copies its value unchanged.
     */
    protected void addName(FormScreenModel screenModel, FormControlModel controlModel) {
        EditStringFieldModel nameModel = new EditStringFieldModel();
        nameModel.addValidator(new InstallationNameValidator());
        screenModel.addField(R.id.field_name_edit, nameModel);
    }

    /**
     * Opens the equipment list as a picker, limited to sites when onlySites is true. With a fixed
     * parent (nonzero primary id) the button is hidden and gets no validator, because assemble
     * then ignores it; otherwise setValidator decides whether a pick is mandatory.
     */
    protected void addBelongsToButton(FormScreenModel screenModel, FormControlModel controlModel, boolean setValidator, boolean onlySites) {
        ButtonFieldModel.SubscreenData belongsToData = new ButtonFieldModel.SubscreenData(FragmentType.EQUIPMENT_DATA_LIST);
        Map<String, Serializable> extras = new HashMap<>();
        extras.put("picker-mode", true);
        extras.put("EQUIPMENT_LIST_ONLY_SITES", onlySites);
        belongsToData.setExtras(extras);

        ButtonFieldModel belongsToButton = new ButtonFieldModel(belongsToData);
        screenModel.addField(R.id.field_belongs_to_button, belongsToButton);

        if (controlModel.getPrimaryId() != 0) {
            belongsToButton.setVisibility(EVisibility.GONE);
        } else if (setValidator) {
            belongsToButton.addValidator(new PickerIdValidator(belongsToButton));
        }

        updateBelongsToButton(screenModel, controlModel);
    }

    /**
     * The icon is chosen by updatePictureButton from the current picture path, so the field has to
     * be registered first.
     */
    protected void addPictureButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel pictureModel = new ButtonFieldModel();
        screenModel.addField(R.id.field_picture_button, pictureModel);
        updatePictureButton(screenModel, controlModel);
    }

    /**
     * Adds a button that opens the preferred-technicians subscreen and registers that subscreen as
     * a child model; navigationButtonLabel becomes the text of its left navigation button.
     */
    protected void addPreferredParticipantsButton(FormScreenModel screenModel, FormControlModel controlModel, String navigationButtonLabel) {
        ButtonFieldModel preferredTechnicians = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.form_preferred_technicians_subscreen));
        screenModel.addField(R.id.field_preferred_technicians_button, preferredTechnicians);
        screenModel.addChildModel(getPreferredTechniciansPageModel(controlModel, navigationButtonLabel));
    }

    /**
     * Each picker's EquipmentTechnicianValidator also receives the other picker, so the pair is
     * checked together from either side.
     */
    private FormScreenModel getPreferredTechniciansPageModel(FormControlModel controlModel, String navigationButtonLabel) {
        FormScreenModel techniciansPage = new FormScreenModel(R.layout.form_preferred_technicians_subscreen);
        NavigationBarModel navBarModel = new NavigationBarModel();
        navBarModel.setLeftButtonText(navigationButtonLabel);
        navBarModel.setTitle(getString(R.string.add_list_preferred_technicians_title));
        navBarModel.setChanged(true);
        techniciansPage.setNavigationBarModel(navBarModel);

        ButtonFieldModel technicianPicker1 = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(-1l, false, null, EmployeePickerBLL.EmployeeType.ALL));
        // default to the current user only when the equipment filter is MY
        PickerUTL.selectItem(technicianPicker1, EquipmentFilterUTL.MY.equals(AppConfigUTL.getInstance().getEquipmentFilterSettings()) ? _settingsCacheBLL.getEmployeeId() : 0);
        ButtonFieldModel technicianPicker2 = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(-1l, false, null, EmployeePickerBLL.EmployeeType.ALL));
        // 0 leaves the second technician unselected by default.
        PickerUTL.selectItem(technicianPicker2, 0);

        technicianPicker1.addValidator(new EquipmentTechnicianValidator(technicianPicker1, technicianPicker2));
        technicianPicker2.addValidator(new EquipmentTechnicianValidator(technicianPicker2, technicianPicker1));

        techniciansPage.addField(R.id.field_equipment_preferred_participant2_button, technicianPicker2);
        techniciansPage.addField(R.id.field_equipment_preferred_participant1_button, technicianPicker1);
        techniciansPage.addToGroup(1, R.id.field_equipment_preferred_participant1_button);
        techniciansPage.addToGroup(1, R.id.field_equipment_preferred_participant2_button);

        return techniciansPage;
    }

    /**
     * Shows the picture icon when a path is stored and the camera icon otherwise, then marks the
     * button as changed.
     */
    public void updatePictureButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel pictureButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_picture_button);

        pictureButton.setIcon(new Icon(hasPicturePath(controlModel) ? R.drawable.picture : R.drawable.camera));
        pictureButton.setDirty(true);
    }

    /**
     * A null, empty or blank PICTURE_FILE_PATH all count as no picture here.
     */
    public static boolean hasPicturePath(FormControlModel controlModel) {
        return !StringUTL.isBlank(getPicturePath(controlModel));
    }

    public static String getPicturePath(FormControlModel controlModel) {
        return (String) controlModel.getParameter("com.velreza.handyman.PICTURE_FILE_PATH");
    }

    /**
     * Pairs with getPicturePath; validate, updatePictureButton and getPictureFile all read this
     * one parameter.
     */
    public static void setPicturePath(FormControlModel controlModel, String path) {
        controlModel.addParameter("com.velreza.handyman.PICTURE_FILE_PATH", path);
    }

    /**
     * Packs the current path into an ItemPickerModel and a Bundle for the image screen. The photo
     * string serves as both the navigation bar label and title, the toolbar is shown, and editMode
     * is passed through unchanged.
     */
    public static Bundle getEditPictureExtras(FormScreenModel screenModel, FormControlModel controlModel, ImageFragment.ImageEditMode editMode) {
        String picturePath = getPicturePath(controlModel);

        // prepare picture info
        ItemPickerModel picturePickerModel = new ItemPickerModel();
        picturePickerModel.setPickedContent(picturePath);
        picturePickerModel.setPickedId(-1l);
        picturePickerModel.setItemId(0l);
        picturePickerModel.setItemPath(picturePath);

        Bundle pictureExtras = new Bundle();
        pictureExtras.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", ResourceUTL.getString(R.string.action_photo));
        pictureExtras.putString("com.velreza.handyman.FORM_NAV_BAR_TITLE", ResourceUTL.getString(R.string.action_photo));
        pictureExtras.putSerializable("com.velreza.handyman.RESULT_PICKER_MODEL", picturePickerModel);
        pictureExtras.putBoolean("com.velreza.handyman.TOOLBAR_VISIBLE", true);
        pictureExtras.putSerializable("com.velreza.handyman.EDIT_MODE", editMode);

        return pictureExtras;
    }


    /**
     * handle actions if installation belongs to changed - overriding method may call upper as first to refresh data.
     */
    protected void updateBelongsToButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel belongsToButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_belongs_to_button);
        Long installationId = belongsToButton.getSubscreenData().getPickedModel().getPickedId();
        // A picked id of null and a picked id of 0 both mean nothing is chosen; otherwise the
        // picked content text becomes the description.
        if (installationId == null || installationId == 0) {
            belongsToButton.setDescription(new Label(R.string.not_selected_label));
        } else {
            belongsToButton.setDescription(new Label(belongsToButton.getSubscreenData().getPickedModel().getPickedContent()));
        }
        belongsToButton.setDirty(true);
    }

    /**
     * With a fixed parent installation the customer is copied from that installation without
     * addresses. Otherwise PARAM_CUSTOMER_ID and PARAM_CUSTOMER_FROM_ORDER must both be set as
     * Long values for the casts to succeed, and addresses are loaded.
     */
    protected CustomerInfo getCustomerInfo(FormControlModel controlModel) {
        CustomerInfo customerInfo;

        if (controlModel.getPrimaryId() != 0) {
            EquipmentVO installation = equipmentPVL.getEquipment(controlModel.getPrimaryId());
            customerInfo = new CustomerInfo(installation.getFrKunde(), installation.getKundeNavn(), installation.getKundeId());
        } else {
            long customerId = (long) controlModel.getParameter("com.velreza.handyman.PARAM_CUSTOMER_ID");
            long customerFromOrder = (long) controlModel.getParameter("com.velreza.handyman.PARAM_CUSTOMER_FROM_ORDER");

            customerInfo = getCustomerInfo(customerId, customerFromOrder, true);
        }
        return customerInfo;
    }

    /**
     * customerId is read as an order id, an equipment id or a customer id, depending on
     * customerFromOrder. Example: the arguments (55, 2, true) load equipment 55 and return its
     * customer together with that installation's address. When withAddress is false, addresses
     * stay null.
     */
    protected CustomerInfo getCustomerInfo(long customerId, long customerFromOrder, boolean withAddress) {
        CustomerInfo customerInfo;

        List<AddressModel> addresses = null;
        // 1 = customer taken from an order, 2 = from a parent installation, otherwise from the customer list
        if (customerFromOrder == 1) {
            OrdreVO order = _orderCacheBLL.getOrder(customerId);
            if (withAddress) {
                addresses = getCustomerAddresses(order);
            }
            customerInfo = new CustomerInfo(order.getKundeNummer(), order.getKundeNavn(), order.getKundeIdBaksystem(), addresses);
        } else if (customerFromOrder == 2) {
            EquipmentVO parentInstallation = equipmentPVL.getEquipment(customerId);
            if (withAddress) {
                addresses = getCustomerAddresses(parentInstallation);
            }
            customerInfo = new CustomerInfo(parentInstallation.getFrKunde(), parentInstallation.getKundeNavn(), parentInstallation.getKundeId(), addresses);
        } else {
            CustomerVO customer = customerPVL.getCustomerByCustomerId(customerId);
            if (withAddress) {
                addresses = CustomerDataListBLL.getCustomerAddresses(customer);
            }
            customerInfo = new CustomerInfo(customer.getKundeNummer(), customer.getKundeNavn(), customer.getIdBaksystem(), addresses);
        }
        return customerInfo;
    }

    /**
     * Wraps the order's address fields in one AddressModel with id -1, so an order gives the same
     * list shape as a customer's address list.
     */
    protected List<AddressModel> getCustomerAddresses(OrdreVO order) {
        List<AddressModel> addresses = new ArrayList<>();
        addresses.add(new AddressModel(-1, order.getAdresse1(), order.getGateNummer(), order.getAdresseNavn(), order.getAdresse2(), order.getPostnr(), order.getPoststed(), order.getAdresse3(), order.getAdresse4(), order.getLand(), order.getLatitude(), order.getLongitude()));
        return addresses;
    }

    /**
     * Same single-entry list with id -1, built from the installation's own address fields.
     */
    protected List<AddressModel> getCustomerAddresses(EquipmentVO installation) {
        List<AddressModel> addresses = new ArrayList<>();
        addresses.add(new AddressModel(-1, installation.getAdresse1(), installation.getGatenummer(), installation.getAdresseNavn(), installation.getAdresse2(),
                installation.getPostnummer(), installation.getPoststed(), installation.getAdresse3(), installation.getAdresse4(), installation.getLand(),
                installation.getLatitude(), installation.getLongitude()));
        return addresses;
    }

    /**
     * For a customer picked in the picker, its info with addresses and the picker's address id go
     * to updateCustomerAddressDependant. When nothing is picked, the label shows not selected and
     * neither hook runs.
     */
    protected void updateCustomerButton(FormScreenModel screenModel, FormControlModel controlModel) {

        ButtonFieldModel customerButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.field_customer_button);

        // when the customer is fixed add it directly
        if (controlModel.getSecondaryId() != 0) {
            CustomerInfo customerInfo = getCustomerInfo(controlModel);

            customerButton.getSubscreenData().getPickedModel().setPickedId(customerInfo.getId());
            customerButton.getSubscreenData().getPickedModel().setPickedContent(customerInfo.getName());
            customerButton.setLabel(new Label(customerInfo.getName()));

            updateInstallationAndCustomerDependant(screenModel, controlModel, controlModel.getPrimaryId(), customerInfo);
        } else {
            CustomerPickerModel customerPickerModel = (CustomerPickerModel) customerButton.getSubscreenData().getPickedModel();

            if (customerPickerModel.getPickedId() == null || customerPickerModel.getPickedId() == 0) {
                customerButton.setLabel(new Label(R.string.not_selected_label));
            } else {
                customerButton.setLabel(new Label(customerButton.getSubscreenData().getPickedModel().getPickedContent()));
                CustomerInfo customerInfo = getCustomerInfo(customerPickerModel.getPickedId(), customerPickerModel.getFromOrder(), true);

                long addressId = ((CustomerPickerModel)customerButton.getSubscreenData().getPickedModel()).getAddressId();
                updateCustomerAddressDependant(screenModel, controlModel, customerInfo, addressId);
            }
        }

        customerButton.setDirty(true);
    }


    /**
     * Empty hook for subclasses. updateCustomerButton calls it only when the customer is fixed by
     * the secondary id, passing the primary id.
     */
    protected void updateInstallationAndCustomerDependant(FormScreenModel screenModel, FormControlModel controlModel, long installationId, CustomerInfo customerInfo) {
        // nothing to do
    }

    /**
     * Empty hook for subclasses. It is called only for a customer chosen in the picker, with that
     * customer's addresses and the selected address id.
     */
    protected void updateCustomerAddressDependant(FormScreenModel screenModel, FormControlModel controlModel, CustomerInfo customerInfo, long addressId) {
        // nothing to do
    }

    /**
     * Holds the customer fields copied into the installation. The three-argument constructor
     * leaves addresses null and is used only when the customer comes from a fixed parent
     * installation. The private getters can still be reached from the enclosing class, which is
     * the only code that reads id, name and baksystemId.
     */
    protected class CustomerInfo {
        private long id;
        private String name;
        private String baksystemId;
        private List<AddressModel> addresses;

        private CustomerInfo(long id, String name, String baksystemId) {
            this.id = id;
            this.name = name;
            this.baksystemId = baksystemId;
        }

        public CustomerInfo(long id, String name, String baksystemId, List<AddressModel> addresses) {
            this.id = id;
            this.name = name;
            this.baksystemId = baksystemId;
            this.addresses = addresses;
        }

        private long getId() {
            return id;
        }

        private String getName() {
            return name;
        }

        private String getBaksystemId() {
            return baksystemId;
        }

        public List<AddressModel> getAddresses() {
            return addresses;
        }
    }

}
