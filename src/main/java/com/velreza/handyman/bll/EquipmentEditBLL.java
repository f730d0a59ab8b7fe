/*
 * Builds a read-only form for one equipment or site record, switches it into edit mode on request,
 * and writes edited values back. getFormScreenModel loads the EquipmentVO for the primary id, and
 * disassemble turns it into a root page plus comment, preferred-technician, product-details and
 * customer child pages. setEditMode shows and enables the editable fields, and save runs assemble
 * and setAddress on a freshly loaded VO before updating it. Values that outlive one call are kept
 * as FormControlModel parameters: picture path, NFC flag, GPS-retrieving flag and form status. The
 * site case comes from the equipment type at build time and from the name field's icon in
 * setEditMode.
 */
package com.velreza.handyman.bll;

import android.graphics.Bitmap;
import android.nfc.NfcAdapter;
import android.os.Build;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.InstallationCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.dal.FilePVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.LocationModel;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.EquipmentTechnicianValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.utl.map.GpsUTL;
import com.velreza.handyman.utl.map.MapUTL;
import com.velreza.handyman.vo.ContractVO;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.FileVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Form logic for the equipment view and edit screen. Pages are built fully disabled and mostly
 * hidden, and setEditMode later opens the fields that may be edited for the record's kind,
 * equipment or site.
 */
public class EquipmentEditBLL extends AFormListBLL {

	/**
	 * Data access for equipment records, held for the whole instance. It is used to load the
	 * record, read its contracts, resolve the parent name, store a received picture path and write
	 * the final update.
	 */
	EquipmentPVL equipmentPVL = EquipmentPVL.getInstance();

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		// The record is looked up by the control model's primary id. When none is found, a new
		// empty EquipmentVO is used, so the form still builds, with every field blank or hidden by
		// the visibility rules below.
		EquipmentVO vo = equipmentPVL.getEquipment(controlModel.getPrimaryId());
		if (vo == null) {
			vo = new EquipmentVO();
		}
		return disassemble(vo, controlModel);
	}

	/**
	 * The vo must be an EquipmentVO, or the casts throw. The site flag is computed once and passed
	 * to every page builder that branches on it. Each child page uses the same layout id that the
	 * matching root button names in its SubscreenData. assemble and setEditMode later look up
	 * child-page fields through the returned root screen, so the child order and layout ids must
	 * stay in step with those buttons.
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		boolean site = ((EquipmentVO) vo).getEquipmentType() == EEquipmentTypeUTL.SITE;
		FormScreenModel formScreenModel = getInstallationPageModel((EquipmentVO) vo, controlModel, site);
		formScreenModel.addChildModel(getCommentPageModel((EquipmentVO) vo, controlModel, site));
		formScreenModel.addChildModel(getPreferredTechniciansPageModel((EquipmentVO) vo, controlModel));
		formScreenModel.addChildModel(getEquipmentInfoPageModel((EquipmentVO) vo, controlModel, site));
		formScreenModel.addChildModel(getCustomerPageModel((EquipmentVO) vo, controlModel, site));
		return formScreenModel;
	}

	private FormScreenModel getInstallationPageModel(EquipmentVO vo, FormControlModel controlModel, boolean site) {
		FormScreenModel screen = new FormScreenModel(controlModel.getRootLayoutId());
		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		// With a nonzero secondary id, the left button shows that order's number. Otherwise it
		// shows the generic installation heading.
		navBarModel.setLeftButtonText(controlModel.getSecondaryId() != 0 ? getOrderNumber(controlModel.getSecondaryId()) : getString(R.string.editequipment_ltl_installationhead));
		navBarModel.setTitle(EquipmentUTL.getEquipmentName(vo.getIdInstallation(), vo.getIdBaksystem(), vo.getInstallationName()));
		navBarModel.setChanged(true);
		screen.setNavigationBarModel(navBarModel);

		// general page
		Icon icon = new Icon(vo.getEquipmentType() == EEquipmentTypeUTL.EQUIPMENT ? (OriginUTL.PREINSTALLED.equals(vo.getInstallationOrigin()) ? R.drawable.equipment : R.drawable.equipment_new) : R.drawable.site);
		EditStringFieldModel installationNameModel = new EditStringFieldModel();
		installationNameModel.setValue(vo.getInstallationName());
		// The name starts disabled, like every field on these pages. setEditMode enables it for
		// both sites and equipment.
		installationNameModel.setEnabled(false);
		installationNameModel.setIcon(icon);
		screen.addField(R.id.editequipment_txb_installationname, installationNameModel);

		// installation & Warranty groups
		EditDateTimeFieldModel installDateModel = new EditDateTimeFieldModel(vo.getInstalledDate());
		installDateModel.setMode(DateTimeMode.DATE);
		installDateModel.setEnabled(false);
		installDateModel.setRequired(false);
		screen.addField(R.id.editequipment_txb_installationdat, installDateModel);

		EditDateTimeFieldModel lastServiceModel = new EditDateTimeFieldModel(vo.getLastServiceDate());
		// An equipment with no last-service date hides the field. A site always shows it, and
		// setEditMode enables it for sites.
		lastServiceModel.setVisibility((vo.getLastServiceDate() == null && !site) ? EVisibility.GONE : EVisibility.VISIBLE);
		lastServiceModel.setMode(DateTimeMode.DATE);
		lastServiceModel.setEnabled(false);
		lastServiceModel.setRequired(false);
		screen.addField(R.id.editequipment_txb_lastservicedate, lastServiceModel);

		EditDateTimeFieldModel lastRepairModel = new EditDateTimeFieldModel(vo.getLastRepairDate());
		lastRepairModel.setMode(DateTimeMode.DATE);
		// Same rule as the last-service date: hidden only for equipment that has no last-repair
		// date.
		lastRepairModel.setVisibility((vo.getLastRepairDate() == null && !site) ? EVisibility.GONE : EVisibility.VISIBLE);
		lastRepairModel.setEnabled(false);
		lastRepairModel.setRequired(false);
		screen.addField(R.id.editequipment_txb_lastrepairdate, lastRepairModel);

		// dates group
		screen.addToGroup(1, R.id.editequipment_txb_installationdat);
		screen.addToGroup(1, R.id.editequipment_txb_lastservicedate);
		screen.addToGroup(1, R.id.editequipment_txb_lastrepairdate);

		// Expiry is the warranty start plus warrantyPeriod months. For example, a period of 24
		// lands two years after the start, and a start on the 31st plus one month lands on the
		// last day of the next month because Calendar clamps the day. Without a start date the
		// calculation starts from now, but the field is then hidden.
		Calendar warrantyExpiresDate = Calendar.getInstance();
		if (vo.getWarrantyStartDate() != null) {
			warrantyExpiresDate.setTime(vo.getWarrantyStartDate());
		}
		warrantyExpiresDate.add(Calendar.MONTH, vo.getWarrantyPeriod());
		EditDateTimeFieldModel warrantyExpiresDateModel = new EditDateTimeFieldModel(warrantyExpiresDate.getTime());
		warrantyExpiresDateModel.setMode(DateTimeMode.DATE);
		warrantyExpiresDateModel.setVisibility((vo.getWarrantyStartDate() != null && !site) ? EVisibility.VISIBLE : EVisibility.GONE);
		warrantyExpiresDateModel.setEnabled(false);
		screen.addField(R.id.editequipment_txb_warrantyexpiredate, warrantyExpiresDateModel);
		// The warning is set from the computed expiry even when the field is hidden. It is true
		// once expiry is earlier than the moment of this check.
		warrantyExpiresDateModel.setWarning(warrantyExpiresDate.getTime().before(new Date()));

		EditDateTimeFieldModel warrantyStartDateModel = new EditDateTimeFieldModel(vo.getWarrantyStartDate());
		warrantyStartDateModel.setMode(DateTimeMode.DATE);
		warrantyStartDateModel.setEnabled(false);
		warrantyStartDateModel.setRequired(false);
		// The start date and period fields share one rule: they are shown only when the record has
		// neither a start date nor a nonzero period. The equipment branch of setEditMode makes
		// both visible and enables them.
		warrantyStartDateModel.setVisibility((vo.getWarrantyStartDate() != null || vo.getWarrantyPeriod() != 0) ? EVisibility.GONE : EVisibility.VISIBLE);
		screen.addField(R.id.editequipment_txb_warrantystartdate, warrantyStartDateModel);

		EditNumberFieldModel warrantyPeriodModel = new EditNumberFieldModel();
		warrantyPeriodModel.setEnabled(false);
		warrantyPeriodModel.setVisibility((vo.getWarrantyStartDate() != null || vo.getWarrantyPeriod() != 0) ? EVisibility.GONE : EVisibility.VISIBLE);
		warrantyPeriodModel.setValue(vo.getWarrantyPeriod());
		screen.addField(R.id.editequipment_txb_warrantyperiod, warrantyPeriodModel);

		// The contract list comes from getContracts and is never editable. Every item is also
		// built with deleting turned off.
		ListFieldModel<ListItemButtonFieldModel> warrantyAndContractDetailsModel = new ListFieldModel(getContracts(vo));
		warrantyAndContractDetailsModel.setEnabled(false);
		screen.addField(R.id.editequipment_ltl_warrantyandcontractdetails, warrantyAndContractDetailsModel);

		// warranty group
		screen.addToGroup(2, R.id.editequipment_txb_warrantyexpiredate);
		screen.addToGroup(2, R.id.editequipment_txb_warrantystartdate);
		screen.addToGroup(2, R.id.editequipment_txb_warrantyperiod);
		screen.addToGroup(2, R.id.editequipment_ltl_warrantyandcontractdetails);

		// Parent installation group
		ButtonFieldModel subInstallationModel = new ButtonFieldModel();
		// The parent button's value is the parent installation id, stored as a long. assemble
		// parses it back through toString, and setEditMode casts it to Long, so the value must
		// stay a Long. Zero means no parent and hides the button.
		subInstallationModel.setVisibility(vo.getFrInstallation() == 0 ? EVisibility.GONE : EVisibility.VISIBLE);
		subInstallationModel.setEnabled(false);
		subInstallationModel.setValue(vo.getFrInstallation());
		// getInstallationName turns the id into display text: a "none" string for 0, an
		// unknown-equipment string when no record is found, and the formatted name otherwise.
		subInstallationModel.setDescription(new Label(getInstallationName(vo.getFrInstallation())));
		screen.addField(R.id.editequipment_btn_parent, subInstallationModel);

		screen.addToGroup(11, R.id.editequipment_btn_parent);

		// sub page buttons
		ButtonFieldModel commentButtonModel = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.scr_form_editequipmenttextentry));
		// Each sub-page button carries the layout id of the child page it opens. The comment
		// button is hidden when the comment is blank, and setEditMode makes it visible again.
		commentButtonModel.setVisibility(StringUTL.isBlank(vo.getComment()) ? EVisibility.GONE : EVisibility.VISIBLE);
		screen.addField(R.id.editequipment_btn_comment, commentButtonModel);

		ButtonFieldModel preferredTechnicianButtonModel = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.scr_form_editequipmentpreferredtechnician));
		// Hidden only when both preferred employee ids are 0. One set id is enough to show the
		// button.
		preferredTechnicianButtonModel.setVisibility((vo.getFrPreferredEmployee() == 0 && vo.getFrPreferredEmployee2() == 0) ? EVisibility.GONE : EVisibility.VISIBLE);
		screen.addField(R.id.editequipment_btn_preferredtechnician, preferredTechnicianButtonModel);

		ButtonFieldModel productDetailsButtonModel = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.scr_form_editequipmentproductdetails));
		screen.addField(R.id.editequipment_btn_productdetails, productDetailsButtonModel);
		// The flag is true when any field the product-details page would show has a value. For a
		// site only the serial number and the scanning value count. For equipment, manufacturer,
		// model, placement, what it serves and the manufacturing date count as well.
		boolean visible = false;
		if (site) {
			visible = !StringUTL.isBlank(vo.getSerialNumber()) || !StringUTL.isBlank(vo.getScanningValue());
		} else {
			visible = !StringUTL.isBlank(vo.getManufacturer()) || !StringUTL.isBlank(vo.getModel()) || !StringUTL.isBlank(vo.getSerialNumber()) || !StringUTL.isBlank(vo.getScanningValue()) || !StringUTL.isBlank(vo.getEquipmentPlaced()) || !StringUTL.isBlank(vo.getEquipmentServes())
					|| vo.getManufacturingDate() != null;
		}
		updateVisibility(visible, productDetailsButtonModel);

		ButtonFieldModel customerButtonModel = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.scr_form_editequipmentcustomer));
		// The customer button gets no visibility rule here.
		screen.addField(R.id.editequipment_btn_customer, customerButtonModel);

		// Remaining pages group
		screen.addToGroup(3, R.id.editequipment_btn_comment);
		screen.addToGroup(3, R.id.editequipment_btn_preferredtechnician);
		screen.addToGroup(3, R.id.editequipment_btn_productdetails);
		screen.addToGroup(3, R.id.editequipment_btn_customer);

		// Picture
		ButtonFieldModel pictureModel = new ButtonFieldModel();
		screen.addField(R.id.editequipment_btn_picteditcamera, pictureModel);

		// The picture button stays hidden when the record has no picture path or the stored large
		// file cannot be read. Otherwise the file's bytes are copied to a temporary file whose
		// extension matches the image format detected from the content. picturePath stays empty on
		// both hidden branches.
		String picturePath = "";
		if (StringUTL.isBlank(vo.getPictureFilePath())) {
			pictureModel.setVisibility(EVisibility.GONE);
		} else {
			FileVO file = ABaseDAL.getLargeFile(vo.getPictureFilePath());
			if (file != null) {
				Bitmap.CompressFormat format = PictureUTL.getFileFormat(file.getContent());
				picturePath = FileUTL.createTemporaryFile(file.getContent(), "installation_picture." + PictureUTL.getFileExtension(format));
			} else {
				pictureModel.setVisibility(EVisibility.GONE);
			}
		}
		// The path must be stored before updatePictureButton runs, because that method picks its
		// icon from hasPicturePath on the same control model. validate reads the same value later
		// to choose between opening and taking a picture.
		AInstallationFormListBLL.setPicturePath(controlModel, picturePath);
		updatePictureButton(screen, controlModel);

		// Toolbar
		ToolbarModel toolbarModel = new ToolbarModel();
		boolean allowChangeInstallation = false;
		// Changing the installation is allowed only when the order with the secondary id is a
		// repair order and the setting that forbids this change for repair orders is off.
		if (OrderCacheBLL.getInstance().getOrder(controlModel.getSecondaryId()).getOrdreType() == EOrderTypeUTL.REPAIR_ORDER && !SettingsCacheBLL.getInstance().getSettings().isForbidChangeInstallationForRoOnPda()) {
			allowChangeInstallation = true;
		}
		// A positive third id hides the change-installation button even when the order type and
		// setting would allow it.
		boolean moreEquipmentsLinkedToOrder = controlModel.getThirdId() > 0L;

		toolbarModel.addButton(R.id.scr_form_editequipment_btn_changeinstallation, allowChangeInstallation && !moreEquipmentsLinkedToOrder ? EVisibility.VISIBLE : EVisibility.GONE);
		// Save and delete start hidden and are shown by setEditMode. Change-equipment follows the
		// edit-equipment setting, show-picture needs a picture on the server, and e-mail needs a
		// positive installation id.
		toolbarModel.addButton(R.id.scr_form_editequipment_btn_save, EVisibility.GONE);
		toolbarModel.addButton(R.id.main_scr_uibtnadd, EVisibility.VISIBLE);
		toolbarModel.addButton(R.id.main_scr_uibtndel, EVisibility.GONE);
		toolbarModel.addButton(R.id.scr_form_editequipment_btn_changeequipement, _settingsCacheBLL.isAllowEditEquipment() ? EVisibility.VISIBLE : EVisibility.GONE);
		toolbarModel.addButton(R.id.scr_form_editequipment_btn_showpicture, vo.isPictureExistsOnServer() ? EVisibility.VISIBLE : EVisibility.GONE);
		toolbarModel.addButton(R.id.scr_form_editequipment_btn_email, vo.getIdInstallation() > 0 ? EVisibility.VISIBLE : EVisibility.GONE);
		// The NFC write button always starts hidden. updateNfcButtonVisibility decides its real
		// state just below.
		toolbarModel.addButton(R.id.buttonWriteNfcTag, EVisibility.GONE);
		screen.setToolBarModel(toolbarModel);

		// NfcAdapter.getDefaultAdapter(Context) is only available from API level 10, hence the
		// version check. It returns null on devices without NFC hardware. The result is stored in
		// the control model, so later calls from validate reuse it instead of asking the adapter
		// again.
		boolean nfcExists = false;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD_MR1) {
			if (NfcAdapter.getDefaultAdapter(HandymanApplication.getContext()) != null)
				nfcExists = true;
		}

		controlModel.addParameter("com.velreza.handyman.NFC_EXISTS", nfcExists);
		// This must run after setToolBarModel, because the method fetches the toolbar from the
		// screen and looks up the NFC button in it.
		updateNfcButtonVisibility(screen, controlModel);

		return screen;
	}

	/**
	 * The write-NFC button is shown only when the device has NFC and at least one of the three tag
	 * parameters is available. For example, a record with only a scanning value yields a map of
	 * size 1, so the button appears. A missing NFC parameter reads as false.
	 */
	private void updateNfcButtonVisibility(FormScreenModel screen, FormControlModel controlModel) {
		// Toolbar
		ToolbarModel toolbarModel = screen.getToolBarModel();
		boolean nfcExists = (Boolean) controlModel.getParameter("com.velreza.handyman.NFC_EXISTS", false);
		Map<String, Serializable> parameter = getEquipmentNfcParameters(screen, controlModel);
		toolbarModel.getButton(R.id.buttonWriteNfcTag).setVisibility(nfcExists && parameter.size() > 0 ? EVisibility.VISIBLE : EVisibility.GONE);
	}

	/**
	 * The equipment number always comes from the stored record, and only when it is not blank.
	 * Serial number and scanning value come from their product-details fields when those fields
	 * are found and visible, and from the stored record otherwise. During the first build the
	 * product-details page has not yet been added to the root screen. Blank values are left out,
	 * so the map can be empty.
	 */
	public Map<String, Serializable> getEquipmentNfcParameters(FormScreenModel screen, FormControlModel controlModel) {
		Map<String, Serializable> parameter = new HashMap<>();
		// The record is reloaded here rather than passed in. A missing record simply leaves out
		// the equipment number and the fallbacks.
		EquipmentVO vo = equipmentPVL.getEquipment(controlModel.getPrimaryId());

		if (vo != null && !StringUTL.isBlank(vo.getIdBaksystem())) {
			parameter.put("com.velreza.handyman.PARAM_EQUIPMENT_NUMBER", vo.getIdBaksystem());
		}

		String serialNumber = null;
		EditStringFieldModel serialNumberModel = (EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentproductdetails_txb_serialnumber);
		if (serialNumberModel != null && serialNumberModel.isVisible()){
			serialNumber = serialNumberModel.getValue();
		}else if (vo != null){
			serialNumber = vo.getSerialNumber();
		}
		if (!StringUTL.isBlank(serialNumber)) {
			parameter.put("com.velreza.handyman.PARAM_SERIAL_NUMBER", serialNumber);
		}

		String scanningValue = null;
		EditStringFieldModel scanningValueModel = (EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentproductdetails_txb_scanningvalue);
		if (scanningValueModel != null && scanningValueModel.isVisible()){
			scanningValue = scanningValueModel.getValue();
		}else if (vo != null){
			scanningValue = vo.getScanningValue();
		}
		if (!StringUTL.isBlank(scanningValue)) {
			parameter.put("com.velreza.handyman.PARAM_SCANNING_VALUE", scanningValue);
		}

		return parameter;
	}

	/**
	 * Each ContractVO for the installation becomes one non-deletable list item. Its label names
	 * warranty when the contract includes service and repair when it includes repair, joined with
	 * " + " when both apply, and its description is the formatted contract name. When there are no
	 * contracts, at most one item is built from the record's own active-contract fields.
	 */
	private List<ListItemButtonFieldModel> getContracts(EquipmentVO vo) {
		List<ListItemButtonFieldModel> contractDetailsList = new ArrayList<ListItemButtonFieldModel>();
		List<ContractVO> contractList = equipmentPVL.getContracts(vo.getIdInstallation());
		for (ContractVO contract : contractList) {
			StringBuilder warrantyServiceAndRepairText = new StringBuilder();

			if (contract.isIncludesService()) {
				warrantyServiceAndRepairText.append(ResourceUTL.getString(R.string.editequipment_ltl_warranty));
			}
			if (contract.isIncludesRepair()) {
				// The separator is added only when the warranty text is already present, so a
				// repair-only contract gets just the repair text.
				warrantyServiceAndRepairText.append(warrantyServiceAndRepairText.length() > 0 ? " + " : "");
				warrantyServiceAndRepairText.append(ResourceUTL.getString(R.string.editequipment_ltl_repair));
			}
			ListItemButtonFieldModel listItemModel = new ListItemButtonFieldModel(new Icon(R.drawable.bldknew), new Label(warrantyServiceAndRepairText.toString()));
			listItemModel.setId(contract.getIdContract());
			listItemModel.setDescription(new Label(FormatterUTL.getContractName(contract)));
			listItemModel.setDeleteable(false);
			contractDetailsList.add(listItemModel);
		}
		// Fallback example: both active flags nonzero, with a service contract id of "A" and a
		// repair contract id of "B", gives the label "warranty + repair" and the description "A",
		// a newline, then "B". If the repair id were also "A", the description would stay "A".
		// With a blank service id, the repair id is the whole description.
		if (contractDetailsList.isEmpty()) {
			StringBuilder warrantyServiceAndRepairText = new StringBuilder();
			StringBuilder contractDescription = new StringBuilder();
			if (vo.getActiveServiceContact() != 0) {
				warrantyServiceAndRepairText.append(ResourceUTL.getString(R.string.editequipment_ltl_warranty));
				contractDescription.append(vo.getActiveServiceContractID());
			}
			if (vo.getActiveRepairContract() != 0) {
				warrantyServiceAndRepairText.append(warrantyServiceAndRepairText.length() > 0 ? " + " : "");
				warrantyServiceAndRepairText.append(ResourceUTL.getString(R.string.editequipment_ltl_repair));

				if (!StringUTL.isBlank(vo.getActiveServiceContractID())) {
					if (!vo.getActiveServiceContractID().equals(vo.getActiveRepairContractID())) {
						contractDescription.append("\n").append(vo.getActiveRepairContractID());
					}
				} else {
					contractDescription.append(vo.getActiveRepairContractID());
				}
			}
			// The item is added only when at least one active flag is nonzero, that is, when the
			// label is not empty. It has no ContractVO behind it, so it gets a fixed id instead of
			// a contract id.
			if (!StringUTL.isBlank(warrantyServiceAndRepairText.toString())) {
				ListItemButtonFieldModel listItemModel = new ListItemButtonFieldModel(new Icon(R.drawable.bldknew), new Label(warrantyServiceAndRepairText.toString()));
				listItemModel.setId(-999888L);
				listItemModel.setDescription(new Label(contractDescription.toString()));
				listItemModel.setDeleteable(false);
				contractDetailsList.add(listItemModel);
			}
		}
		return contractDetailsList;
	}

	/**
	 * Both the initial build and pictureReceived call this after storing a picture path. The
	 * camera_ok icon appears when a path is stored, and the plain camera icon otherwise. The
	 * button must already be on the screen, because the lookup result is cast and used directly.
	 */
	public void updatePictureButton(FormScreenModel screen, FormControlModel controlModel) {
		ButtonFieldModel pictureButtonModel = (ButtonFieldModel) screen.getFieldFromId(R.id.editequipment_btn_picteditcamera);
		pictureButtonModel.setIcon(new Icon(AInstallationFormListBLL.hasPicturePath(controlModel) ? R.drawable.camera_ok : R.drawable.camera));
		pictureButtonModel.setDirty(true);
	}

	private FormScreenModel getCommentPageModel(EquipmentVO vo, FormControlModel controlModel, boolean site) {
		FormScreenModel screen = new FormScreenModel(R.layout.scr_form_editequipmenttextentry);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setLeftButtonText(GetNavBarTitle(vo));
		navBarModel.setTitle(ResourceUTL.getString(R.string.editequipment_ltl_comment));
		navBarModel.setChanged(true);
		screen.setNavigationBarModel(navBarModel);

		// comment text box
		EditStringFieldModel commentModel = new EditStringFieldModel();
		commentModel.setValue(vo.getComment());
		// On sites the comment is editable as soon as the page is built. setEditMode enables it
		// for equipment too.
		commentModel.setEnabled(site);
		screen.addField(R.id.textentry_txe_textentry, commentModel);

		return screen;
	}

	private FormScreenModel getPreferredTechniciansPageModel(EquipmentVO vo, FormControlModel controlModel) {
		FormScreenModel screen = new FormScreenModel(R.layout.scr_form_editequipmentpreferredtechnician);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setLeftButtonText(GetNavBarTitle(vo));
		navBarModel.setTitle(ResourceUTL.getString(R.string.editequipment_ltl_preferredtechnician));
		navBarModel.setChanged(true);
		screen.setNavigationBarModel(navBarModel);

		// preferred technicians
		ButtonFieldModel selectTechnician1 = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(-1, false, null, EmployeePickerBLL.EmployeeType.ALL));
		selectTechnician1.setVisibility((vo.getFrPreferredEmployee() == 0) ? EVisibility.GONE : EVisibility.VISIBLE);
		selectTechnician1.setEnabled(false);
		PickerUTL.selectItem(selectTechnician1, vo.getFrPreferredEmployee());

		ButtonFieldModel selectTechnician2 = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(-1, false, null, EmployeePickerBLL.EmployeeType.ALL));
		selectTechnician2.setVisibility((vo.getFrPreferredEmployee2() == 0) ? EVisibility.GONE : EVisibility.VISIBLE);
		selectTechnician2.setEnabled(false);
		PickerUTL.selectItem(selectTechnician2, vo.getFrPreferredEmployee2());

		// Each validator takes its own picker first and the other picker second, so the two
		// pickers are checked against each other. Swapping the arguments changes which field
		// reports the problem.
		selectTechnician1.addValidator(new EquipmentTechnicianValidator(selectTechnician1, selectTechnician2));
		selectTechnician2.addValidator(new EquipmentTechnicianValidator(selectTechnician2, selectTechnician1));

		screen.addField(R.id.editequipmentpreferredtechnician_btn_technician2, selectTechnician2);
		screen.addField(R.id.editequipmentpreferredtechnician_btn_technician, selectTechnician1);

		// preferred technicians fields
		screen.addToGroup(4, R.id.editequipmentpreferredtechnician_btn_technician);
		screen.addToGroup(4, R.id.editequipmentpreferredtechnician_btn_technician2);

		return screen;
	}

	private FormScreenModel getEquipmentInfoPageModel(EquipmentVO vo, FormControlModel controlModel, boolean site) {
		FormScreenModel screen = new FormScreenModel(R.layout.scr_form_editequipmentproductdetails);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setLeftButtonText(GetNavBarTitle(vo));
		navBarModel.setTitle(ResourceUTL.getString(R.string.cmnv_eq));
		navBarModel.setChanged(true);
		screen.setNavigationBarModel(navBarModel);

		// Toolbar
		ToolbarModel toolbarModel = new ToolbarModel();
		// The product-details page has its own toolbar, with scan and add shown and delete hidden.
		// setEditMode reaches this child through its layout id to show delete.
		toolbarModel.addButton(R.id.scr_form_editequipement_btn_scan, EVisibility.VISIBLE);
		toolbarModel.addButton(R.id.main_scr_uibtnadd, EVisibility.VISIBLE);
		toolbarModel.addButton(R.id.main_scr_uibtndel, EVisibility.GONE);
		screen.setToolBarModel(toolbarModel);

		// Edit fields - Equipment & Site
		EditStringFieldModel manufacturerModel = new EditStringFieldModel(vo.getManufacturer(), AEditFieldModel.LineMode.MULTILINE);
		screen.addField(R.id.editequipmentproductdetails_txb_manufacturer, manufacturerModel);
		manufacturerModel.setVisibility(StringUTL.isBlank(vo.getManufacturer()) ? EVisibility.GONE : EVisibility.VISIBLE);
		manufacturerModel.setEnabled(false);

		EditStringFieldModel modelModel = new EditStringFieldModel(vo.getModel(), AEditFieldModel.LineMode.MULTILINE);
		screen.addField(R.id.editequipmentproductdetails_txb_model, modelModel);
		modelModel.setVisibility(StringUTL.isBlank(vo.getModel()) ? EVisibility.GONE : EVisibility.VISIBLE);
		modelModel.setEnabled(false);

		EditStringFieldModel serialNumberModel = new EditStringFieldModel(vo.getSerialNumber(), AEditFieldModel.LineMode.MULTILINE);
		screen.addField(R.id.editequipmentproductdetails_txb_serialnumber, serialNumberModel);
		serialNumberModel.setVisibility(StringUTL.isBlank(vo.getSerialNumber()) ? EVisibility.GONE : EVisibility.VISIBLE);
		serialNumberModel.setEnabled(false);

		// The scanning value is built without a line mode, unlike the multiline fields around it.
		// assemble always reads it back, visible or not.
		EditStringFieldModel scanningValueModel = new EditStringFieldModel();
		scanningValueModel.setValue(vo.getScanningValue());
		scanningValueModel.setEnabled(false);
		scanningValueModel.setVisibility(StringUTL.isBlank(vo.getScanningValue()) ? EVisibility.GONE : EVisibility.VISIBLE);
		screen.addField(R.id.editequipmentproductdetails_txb_scanningvalue, scanningValueModel);

		screen.addToGroup(5, R.id.editequipmentproductdetails_txb_manufacturer);
		screen.addToGroup(5, R.id.editequipmentproductdetails_txb_model);
		screen.addToGroup(5, R.id.editequipmentproductdetails_txb_serialnumber);
		screen.addToGroup(5, R.id.editequipmentproductdetails_txb_scanningvalue);

		EditStringFieldModel equipmentPlaced = new EditStringFieldModel(vo.getEquipmentPlaced(), AEditFieldModel.LineMode.MULTILINE);
		screen.addField(R.id.editequipmentproductdetails_txb_equipmentplaced, equipmentPlaced);
		equipmentPlaced.setVisibility(StringUTL.isBlank(vo.getEquipmentPlaced()) ? EVisibility.GONE : EVisibility.VISIBLE);
		equipmentPlaced.setEnabled(false);

		EditStringFieldModel equipmentServes = new EditStringFieldModel(vo.getEquipmentServes(), AEditFieldModel.LineMode.MULTILINE);
		screen.addField(R.id.editequipmentproductdetails_txb_equipmentserves, equipmentServes);
		equipmentServes.setVisibility(StringUTL.isBlank(vo.getEquipmentServes()) ? EVisibility.GONE : EVisibility.VISIBLE);
		equipmentServes.setEnabled(false);

		EditDateTimeFieldModel infoDate = new EditDateTimeFieldModel(vo.getManufacturingDate());
		infoDate.setMode(DateTimeMode.DATE);
		infoDate.setVisibility(vo.getManufacturingDate() == null ? EVisibility.GONE : EVisibility.VISIBLE);
		infoDate.setEnabled(false);
		screen.addField(R.id.editequipmentproductdetails_txb_infodate, infoDate);

		screen.addToGroup(6, R.id.editequipmentproductdetails_txb_equipmentplaced);
		screen.addToGroup(6, R.id.editequipmentproductdetails_txb_equipmentserves);
		screen.addToGroup(6, R.id.editequipmentproductdetails_txb_infodate);

		return screen;
	}

	private FormScreenModel getCustomerPageModel(EquipmentVO vo, FormControlModel controlModel, boolean site) {
		FormScreenModel screen = new FormScreenModel(R.layout.scr_form_editequipmentcustomer);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setLeftButtonText(GetNavBarTitle(vo));

		navBarModel.setTitle(ResourceUTL.getString(R.string.editequipmentcustomer_ltl_customer));
		navBarModel.setChanged(true);
		screen.setNavigationBarModel(navBarModel);

		// The customer text joins the customer id and the customer name with " - ". Either one
		// appears alone, without the separator, when the other is blank. If both are blank the
		// text is empty and the label is hidden.
		StringBuilder customerText = new StringBuilder();
		if (!StringUTL.isBlank(vo.getKundeId())) {
			customerText.append(vo.getKundeId());
		}
		if (!StringUTL.isBlank(vo.getKundeNavn())) {
			customerText.append(customerText.length() > 0 ? " - " : "").append(vo.getKundeNavn());
		}
		LabelFieldModel customernameModel = new LabelFieldModel(new Label(customerText.toString()));
		customernameModel.setEnabled(false);
		customernameModel.setVisibility(customerText.length() == 0 ? EVisibility.GONE : EVisibility.VISIBLE);
		screen.addField(R.id.editequipmentcustomer_btn_customername, customernameModel);

		// Address fields stay disabled, and the position and travel fields are added. assemble
		// relies on them, because it calls setAddress with setLocation true.
		addAddressModel(screen, controlModel, vo, false, true, site);
		return screen;
	}

	/**
	 * Every address field is always added, even when vo is null, because setAddress reads each of
	 * them without a null check. When enabled is false the fields stay read-only until setEditMode
	 * enables them. The settings flag for the extra address lines gives their first visibility,
	 * which the vo branch below replaces.
	 */
	public void addAddressModel(FormScreenModel screen, FormControlModel controlModel, EquipmentVO vo, boolean enabled, boolean addPositionAndTravel, boolean site) {
		// address
		LabelFieldModel addressLabelModel = new LabelFieldModel();
		screen.addField(R.id.editequipmentcustomer_ltl_address, addressLabelModel);

		EditStringFieldModel addressLine1Model = new EditStringFieldModel();
		addressLine1Model.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_addressline1, addressLine1Model);
		EditStringFieldModel streetAndNumberModel = new EditStringFieldModel();
		streetAndNumberModel.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_streetandnumber, streetAndNumberModel);
		EditStringFieldModel addressLine2Model = new EditStringFieldModel();
		addressLine2Model.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_addressline2, addressLine2Model);

		EditStringFieldModel postCodeModel = new EditStringFieldModel();
		postCodeModel.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_postcode, postCodeModel);
		EditStringFieldModel cityNameModel = new EditStringFieldModel();
		cityNameModel.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_cityname, cityNameModel);
		EditStringFieldModel addressNameModel = new EditStringFieldModel();
		addressNameModel.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_addressname, addressNameModel);

		EditStringFieldModel adresse3 = new EditStringFieldModel();
		adresse3.setEnabled(enabled);
		adresse3.setVisibility(_settingsCacheBLL.isUseAddress34() ? EVisibility.VISIBLE : EVisibility.GONE);
		screen.addField(R.id.editequipmentcustomer_txb_adresse3, adresse3);
		EditStringFieldModel adresse4 = new EditStringFieldModel();
		adresse4.setEnabled(enabled);
		adresse4.setVisibility(_settingsCacheBLL.isUseAddress34() ? EVisibility.VISIBLE : EVisibility.GONE);
		screen.addField(R.id.editequipmentcustomer_txb_adresse4, adresse4);

		EditStringFieldModel countryModel = new EditStringFieldModel();
		countryModel.setEnabled(enabled);
		screen.addField(R.id.editequipmentcustomer_txb_country, countryModel);

		// address groups
		screen.addToGroup(7, R.id.editequipmentcustomer_txb_addressname);
		screen.addToGroup(7, R.id.editequipmentcustomer_txb_addressline1);
		screen.addToGroup(7, R.id.editequipmentcustomer_txb_streetandnumber);
		screen.addToGroup(7, R.id.editequipmentcustomer_txb_addressline2);
		screen.addToGroup(7, R.id.editequipmentcustomer_txb_adresse3);

		screen.addToGroup(8, R.id.editequipmentcustomer_txb_postcode);
		screen.addToGroup(8, R.id.editequipmentcustomer_txb_cityname);
		screen.addToGroup(8, R.id.editequipmentcustomer_txb_addressname);
		screen.addToGroup(8, R.id.editequipmentcustomer_txb_adresse4);
		screen.addToGroup(8, R.id.editequipmentcustomer_txb_country);

		// Each address part is shown only when it is not blank and the record is a site, so
		// equipment never shows address lines in view mode. addressLabelFlag stays true only while
		// every part is blank. For example, a site with only a city set clears the flag and shows
		// the address label, while the same data on equipment keeps the label hidden.
		if (vo != null) {
			addressLine1Model.setValue(vo.getAdresse1());
			boolean addressLabelFlag = StringUTL.isBlank(vo.getAdresse1());
			addressLine1Model.setVisibility(!StringUTL.isBlank(vo.getAdresse1()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			streetAndNumberModel.setValue(vo.getGatenummer());
			addressLabelFlag &= StringUTL.isBlank(vo.getGatenummer());
			streetAndNumberModel.setVisibility(!StringUTL.isBlank(vo.getGatenummer()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			addressLine2Model.setValue(vo.getAdresse2());
			addressLabelFlag &= StringUTL.isBlank(vo.getAdresse2());
			addressLine2Model.setVisibility(!StringUTL.isBlank(vo.getAdresse2()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			postCodeModel.setValue(vo.getPostnummer());
			addressLabelFlag &= StringUTL.isBlank(vo.getPostnummer());
			postCodeModel.setVisibility(!StringUTL.isBlank(vo.getPostnummer()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			cityNameModel.setValue(vo.getPoststed());
			addressLabelFlag &= StringUTL.isBlank(vo.getPoststed());
			cityNameModel.setVisibility(!StringUTL.isBlank(vo.getPoststed()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			addressNameModel.setValue(vo.getAdresseNavn());
			addressLabelFlag &= StringUTL.isBlank(vo.getAdresseNavn());
			addressNameModel.setVisibility(!StringUTL.isBlank(vo.getAdresseNavn()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			// These two visibilities replace the settings flag applied above. setEditMode
			// re-applies that flag for sites. setAddress writes the two lines back only while they
			// are visible.
			adresse3.setValue(vo.getAdresse3());
			addressLabelFlag &= StringUTL.isBlank(vo.getAdresse3());
			adresse3.setVisibility(!StringUTL.isBlank(vo.getAdresse3()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			adresse4.setValue(vo.getAdresse4());
			addressLabelFlag &= StringUTL.isBlank(vo.getAdresse4());
			adresse4.setVisibility(!StringUTL.isBlank(vo.getAdresse4()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			countryModel.setValue(vo.getLand());
			addressLabelFlag &= StringUTL.isBlank(vo.getLand());
			countryModel.setVisibility(!StringUTL.isBlank(vo.getLand()) && site ? EVisibility.VISIBLE : EVisibility.GONE);

			addressLabelModel.setVisibility(!addressLabelFlag && site ? EVisibility.VISIBLE : EVisibility.GONE);
		}

		// Latitude and longitude are never enabled. They change only through setLocation, and
		// setEditMode merely makes them visible for sites. The GPS button starts hidden and is
		// opened by setEditMode for sites only.
		if (addPositionAndTravel) {
			// location
			EditStringFieldModel latitudeModel = new EditStringFieldModel();
			latitudeModel.setEnabled(false);
			screen.addField(R.id.editequipmentcustomer_txb_latitude, latitudeModel);
			EditStringFieldModel longitudeModel = new EditStringFieldModel();
			longitudeModel.setEnabled(false);
			screen.addField(R.id.editequipmentcustomer_txb_longitude, longitudeModel);

			// distance
			EditNumberFieldModel travelDistanceModel = new EditNumberFieldModel();
			travelDistanceModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
			travelDistanceModel.setEnabled(enabled);
			screen.addField(R.id.scr_form_customer_txb_distance, travelDistanceModel);

			// duration
			EditTimeFieldModel estimatedTravelTimeModel = new EditTimeFieldModel();
			estimatedTravelTimeModel.setEnabled(enabled);
			screen.addField(R.id.scr_form_customer_txb_duration, estimatedTravelTimeModel);

			// position
			ButtonFieldModel gpsPositionButtonModel = new ButtonFieldModel(new Icon(R.drawable.gps), new Label(R.string.scr_form_customer_lsl_retrievegpsposition));
			// The action button's arrow icon starts hidden. updateGpsPosition always gives it the
			// opposite visibility to the main GPS icon.
			gpsPositionButtonModel.setButton(new ActionButton(new Icon(R.drawable.rightarrow, EVisibility.GONE)));
			gpsPositionButtonModel.setVisibility(EVisibility.GONE);
			screen.addField(R.id.scr_form_installation_btn_position, gpsPositionButtonModel);

			// location group
			screen.addToGroup(9, R.id.editequipmentcustomer_txb_latitude);
			screen.addToGroup(9, R.id.editequipmentcustomer_txb_longitude);
			screen.addToGroup(9, R.id.scr_form_installation_btn_position);

			// driving group
			screen.addToGroup(10, R.id.scr_form_customer_txb_distance);
			screen.addToGroup(10, R.id.scr_form_customer_txb_duration);

			if (vo != null) {
				// Coordinates are formatted from stored long values with MapUTL.formatCoordinate
				// and parsed back with MapUTL.getCoordinate in setAddress. A zero coordinate, or
				// any equipment record, keeps the field hidden. Travel distance and time show when
				// nonzero, whatever the record type.
				latitudeModel.setVisibility(vo.getLatitude() != 0 && site ? EVisibility.VISIBLE : EVisibility.GONE);
				latitudeModel.setValue(MapUTL.formatCoordinate(vo.getLatitude()));
				longitudeModel.setVisibility(vo.getLongitude() != 0 && site ? EVisibility.VISIBLE : EVisibility.GONE);
				longitudeModel.setValue(MapUTL.formatCoordinate(vo.getLongitude()));
				travelDistanceModel.setValue(vo.getTravelDistance());
				travelDistanceModel.setVisibility(vo.getTravelDistance() == 0 ? EVisibility.GONE : EVisibility.VISIBLE);
				estimatedTravelTimeModel.setValue(vo.getEstimatedTravelTime());
				estimatedTravelTimeModel.setVisibility(vo.getEstimatedTravelTime() == 0 ? EVisibility.GONE : EVisibility.VISIBLE);
			}
		}
	}

	/**
	 * The outcome of the last validate call, stored under the form-status parameter. Only a tap on
	 * the picture button yields something other than NONE.
	 */
	public enum Status {
		NONE, TAKE_PICTURE, OPEN_PICTURE
	}

	@Override
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
		// The form always asks to be saved when navigating back. save itself does nothing unless
		// the control model is in edit mode.
		return true;
	}

	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		// Edit mode is set only by setEditMode, so a form that was only viewed is never written.
		// The update runs only when assemble flagged a change. pictureChanged is set only when
		// getPictureFile returned a file. After the write, the installation cache is invalidated.
		if (controlModel.getMode() == FormControlModel.Mode.EDIT) {
			EquipmentVO equipment = (EquipmentVO) assemble(screenModel, controlModel);
			FileVO pictureFile = AInstallationFormListBLL.getPictureFile(screenModel, controlModel, equipment);
			if (equipment.isChanged()) {
				if (pictureFile != null) {
					equipment.setPictureChanged(true);
				}
				equipmentPVL.updateEquipment(equipment, pictureFile, controlModel.getSecondaryId());
				InstallationCacheBLL.getInstance().invalidate();
			}
		}
	}

	@Override
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
		Status status = Status.NONE;
		switch (changedId) {
		case R.id.editequipment_btn_picteditcamera:
			// An existing picture path makes the tap open the picture, and an empty one makes it
			// take a new one.
			if (AInstallationFormListBLL.hasPicturePath(controlModel)) {
				status = Status.OPEN_PICTURE;
			} else {
				status = Status.TAKE_PICTURE;
			}
			break;
		case R.id.editequipment_btn_productdetails:
			// Opening product details can expose visible serial-number and scanning-value fields,
			// which getEquipmentNfcParameters then prefers over the stored values. The NFC button
			// is recomputed here for that reason.
			updateNfcButtonVisibility(screenModel, controlModel);
			break;

		default:
			break;
		}
		controlModel.addParameter("com.velreza.handyman.FORM_STATUS", status);

		return false;
	}

	/**
	 * assemble reloads the record by primary id and copies each differing form value onto it, so a
	 * stored record must exist; unlike getFormScreenModel there is no empty fallback. Text
	 * comparisons call equals on the stored value, so those stored strings must be non-null. Dates
	 * are compared through DateUTL.equals.
	 */
	public IVO assemble(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		boolean modified = false;
		EquipmentVO vo = equipmentPVL.getEquipment(controlModel.getPrimaryId());
		String name = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_installationname)).getValue();
		if (!vo.getInstallationName().equals(name)) {
			modified = true;
			vo.setInstallationName(name);
		}
		String scanningValue = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_scanningvalue)).getValue();
		if (!vo.getScanningValue().equals(scanningValue)) {
			modified = true;
			vo.setScanningValue(scanningValue);
		}
		Date installedDate = ((EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_installationdat)).getValue();
		if (!DateUTL.equals(vo.getInstalledDate(), installedDate)) {
			modified = true;
			vo.setInstalledDate(installedDate);
		}
		Date lastServiceDate = ((EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_lastservicedate)).getValue();
		if (!DateUTL.equals(vo.getLastServiceDate(), lastServiceDate)) {
			modified = true;
			vo.setLastServiceDate(lastServiceDate);
		}
		Date lastRepairDate = ((EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_lastrepairdate)).getValue();
		if (!DateUTL.equals(vo.getLastRepairDate(), lastRepairDate)) {
			modified = true;
			vo.setLastRepairDate(lastRepairDate);
		}
		Date warrantyStartDate = ((EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_warrantystartdate)).getValue();
		if (!DateUTL.equals(vo.getWarrantyStartDate(), warrantyStartDate)) {
			modified = true;
			vo.setWarrantyStartDate(warrantyStartDate);
		}
		int warrantyPeriod = ((EditNumberFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_warrantyperiod)).getValue().intValue();
		if (vo.getWarrantyPeriod() != warrantyPeriod) {
			modified = true;
			vo.setWarrantyPeriod(warrantyPeriod);
		}
		long frInstallation = 0L;
		// The parent id goes through text. A Long of 42 becomes "42" and then 42, and a blank
		// value gives 0, meaning no parent.
		String value = screenModel.getFieldFromId(R.id.editequipment_btn_parent).getValue().toString();
		if (!StringUTL.isBlank(value)) {
			frInstallation = Long.parseLong(value);
		}
		if (vo.getFrInstallation() != frInstallation) {
			modified = true;
			vo.setFrInstallation(frInstallation);
		}
		String comment = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.textentry_txe_textentry)).getValue();
		if (!vo.getComment().equals(comment)) {
			modified = true;
			vo.setComment(comment);
		}

		// PickerUTL.getSelectedId returns the id chosen in each picker, which is compared with the
		// stored preferred-employee ids.
		long frPreferredEmployee = PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(R.id.editequipmentpreferredtechnician_btn_technician));
		if (vo.getFrPreferredEmployee() != frPreferredEmployee) {
			modified = true;
			vo.setFrPreferredEmployee(frPreferredEmployee);
		}
		long frPreferredEmployee2 = PickerUTL.getSelectedId((ButtonFieldModel) screenModel.getFieldFromId(R.id.editequipmentpreferredtechnician_btn_technician2));
		if (vo.getFrPreferredEmployee2() != frPreferredEmployee2) {
			modified = true;
			vo.setFrPreferredEmployee2(frPreferredEmployee2);
		}
		EditStringFieldModel manufacturerModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_manufacturer);
		if (manufacturerModel.isVisible()) {
			String manufacturer = manufacturerModel.getValue();
			if (!vo.getManufacturer().equals(manufacturer)) {
				modified = true;
				vo.setManufacturer(manufacturer);
			}
		}
		EditStringFieldModel modelModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_model);
		if (modelModel.isVisible()) {
			String model = modelModel.getValue();
			if (!vo.getModel().equals(model)) {
				modified = true;
				vo.setModel(model);
			}
		}
		// Unlike manufacturer and model, the serial number is read back whether or not its field
		// is visible.
		String serialnumber = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_serialnumber)).getValue();
		if (!vo.getSerialNumber().equals(serialnumber)) {
			modified = true;
			vo.setSerialNumber(serialnumber);
		}
		EditStringFieldModel equipmentPlacedModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_equipmentplaced);
		if (equipmentPlacedModel.isVisible()) {
			String equipmentplaced = equipmentPlacedModel.getValue();
			if (!vo.getEquipmentPlaced().equals(equipmentplaced)) {
				modified = true;
				vo.setEquipmentPlaced(equipmentplaced);
			}
		}
		EditStringFieldModel equipmentServesModel = (EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_equipmentserves);
		if (equipmentServesModel.isVisible()) {
			String equipmentserves = equipmentServesModel.getValue();
			if (!vo.getEquipmentServes().equals(equipmentserves)) {
				modified = true;
				vo.setEquipmentServes(equipmentserves);
			}
		}
		EditDateTimeFieldModel manufacturingDateModel = (EditDateTimeFieldModel) screenModel.getFieldFromId(R.id.editequipmentproductdetails_txb_infodate);
		if (manufacturingDateModel.isVisible()) {
			Date manufacturingdate = manufacturingDateModel.getValue();
			if (!DateUTL.equals(vo.getManufacturingDate(), manufacturingdate)) {
				modified = true;
				vo.setManufacturingDate(manufacturingdate);
			}
		}

		// The compound assignment always evaluates setAddress, so address changes are copied onto
		// the VO even when earlier fields already changed. The changed flag is only ever set to
		// true here, never cleared.
		if (modified |= setAddress(vo, screenModel, true)) {
			vo.setChanged(true);
		}

		return vo;
	}

	/**
	 * Returns true when any address, position or travel value differed and was copied onto the vo.
	 * Most address parts are compared with StringUTL.equals and read back whatever their
	 * visibility, while the two extra lines are read only when visible. With setLocation true, the
	 * latitude, longitude, distance and duration fields must exist on the screen.
	 */
	public boolean setAddress(EquipmentVO vo, FormScreenModel screenModel, boolean setLocation) {
		boolean modified = false;
		String addressLine1 = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_addressline1)).getValue();
		if (!StringUTL.equals(vo.getAdresse1(), addressLine1)) {
			modified = true;
			vo.setAdresse1(addressLine1);
		}

		String gateNumber = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_streetandnumber)).getValue();
		if (!StringUTL.equals(vo.getGatenummer(), gateNumber)) {
			modified = true;
			vo.setGatenummer(gateNumber);
		}

		String addressLine2 = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_addressline2)).getValue();
		if (!StringUTL.equals(vo.getAdresse2(), addressLine2)) {
			modified = true;
			vo.setAdresse2(addressLine2);
		}

		String postCode = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_postcode)).getValue();
		if (!StringUTL.equals(vo.getPostnummer(), postCode)) {
			modified = true;
			vo.setPostnummer(postCode);
		}

		String cityName = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_cityname)).getValue();
		if (!StringUTL.equals(vo.getPoststed(), cityName)) {
			modified = true;
			vo.setPoststed(cityName);
		}

		String addressName = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_addressname)).getValue();
		if (!StringUTL.equals(vo.getAdresseNavn(), addressName)) {
			modified = true;
			vo.setAdresseNavn(addressName);
		}

		EditStringFieldModel address3Model = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_adresse3));
		if (address3Model.isVisible() && !StringUTL.equals(vo.getAdresse3(), address3Model.getValue())) {
			modified = true;
			vo.setAdresse3(address3Model.getValue());
		}

		EditStringFieldModel address4Model = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_adresse4));
		if (address4Model.isVisible() && !StringUTL.equals(vo.getAdresse4(), address4Model.getValue())) {
			modified = true;
			vo.setAdresse4(address4Model.getValue());
		}

		String country = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_country)).getValue();
		if (!StringUTL.equals(vo.getLand(), country)) {
			modified = true;
			vo.setLand(country);
		}

		if (setLocation) {
			// Latitude and longitude are parsed from the displayed text back into the stored long
			// form, so a value that survives format and parse unchanged is not flagged as
			// modified.
			long latitude = MapUTL.getCoordinate(((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_latitude)).getValue());
			if (vo.getLatitude() != latitude) {
				modified = true;
				vo.setLatitude(latitude);
			}

			long longitude = MapUTL.getCoordinate(((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipmentcustomer_txb_longitude)).getValue());
			if (vo.getLongitude() != longitude) {
				modified = true;
				vo.setLongitude(longitude);
			}

			Long travelDistance = ((EditNumberFieldModel) screenModel.getFieldFromId(R.id.scr_form_customer_txb_distance)).getValue().longValue();
			if (vo.getTravelDistance() != travelDistance) {
				modified = true;
				vo.setTravelDistance(travelDistance);
			}

			Long estimatedTravelTime = ((EditTimeFieldModel) screenModel.getFieldFromId(R.id.scr_form_customer_txb_duration)).getValue();
			if (vo.getEstimatedTravelTime() != estimatedTravelTime) {
				modified = true;
				vo.setEstimatedTravelTime(estimatedTravelTime);
			}
		}

		return modified;
	}

	/**
	 * A null vo or an EQUIPMENT type gives the installation heading. Any other type gives the site
	 * heading. Every child page uses this for its left button.
	 */
	private String GetNavBarTitle(EquipmentVO vo) {
		return vo == null ? ResourceUTL.getString(R.string.editequipment_ltl_installationhead) : (vo.getEquipmentType() == EEquipmentTypeUTL.EQUIPMENT ? ResourceUTL.getString(R.string.editequipment_ltl_installationhead)
				: ResourceUTL.getString(R.string.editsite_ltl_sitehead));
	}

	/**
	 * The retrieving flag is cleared first, so the final updateGpsPosition call restores the idle
	 * look: icon shown, arrow on, empty label. The received position is written into the latitude
	 * and longitude fields in between.
	 */
	public void updateGpsPositionFromBackgroundThread(FormScreenModel screen, FormControlModel controlModel, LocationModel location) {
		setStartedGpsRetrieving(controlModel, false);
		setLocation(screen, location);
		updateGpsPosition(screen, controlModel, "");
	}

	/**
	 * A missing parameter reads as false. The accessors and updateGpsPosition are synchronized on
	 * this instance, because the GPS result arrives through updateGpsPositionFromBackgroundThread.
	 */
	public synchronized boolean isStartedGpsRetrieving(FormControlModel controlModel) {
		Boolean startedGpsRetrieving = (Boolean) controlModel.getParameter("com.velreza.handyman.GPS_LOCATION_RETRIEVING");
		return startedGpsRetrieving != null ? startedGpsRetrieving : false;
	}

	public synchronized void setStartedGpsRetrieving(FormControlModel controlModel, boolean startedGpsRetrieving) {
		controlModel.addParameter("com.velreza.handyman.GPS_LOCATION_RETRIEVING", startedGpsRetrieving);
	}

	public void updateGpsPositionUpdatingStatus(FormScreenModel screen, FormControlModel controlModel, boolean updateSattelites) {
		// The satellite count is fetched only when asked for. While retrieving, it feeds the
		// waiting label; otherwise the label is empty.
		int currentSatellites = updateSattelites ? GpsUTL.getCurrentSatellites() : 0;
		boolean startedGpsRetrieving = isStartedGpsRetrieving(controlModel);
		updateGpsPosition(screen, controlModel, startedGpsRetrieving ? GpsUTL.getWaitingLabel(currentSatellites) : "");
	}

	/**
	 * While retrieving, the button shows progress, hides its main icon, shows its action icon,
	 * hides the arrow and shows the given label. When idle, all of these are reversed. The field
	 * must exist, so this needs a screen built with position and travel fields.
	 */
	public synchronized void updateGpsPosition(FormScreenModel screen, FormControlModel controlModel, String label) {
		ButtonFieldModel gpsPositionButtonModel = (ButtonFieldModel) screen.getFieldFromId(R.id.scr_form_installation_btn_position);
		boolean startedGpsRetrieving = isStartedGpsRetrieving(controlModel);
		gpsPositionButtonModel.setProgress(startedGpsRetrieving);
		gpsPositionButtonModel.getIcon().setVisibility(startedGpsRetrieving ? EVisibility.GONE : EVisibility.VISIBLE);
		gpsPositionButtonModel.getButton().getIcon().setVisibility(startedGpsRetrieving ? EVisibility.VISIBLE : EVisibility.GONE);
		gpsPositionButtonModel.setDescription(new Label(label));
		gpsPositionButtonModel.setShowArrow(!startedGpsRetrieving);
		gpsPositionButtonModel.setDirty(true);
	}

	/**
	 * Both coordinate fields are forced visible, even on equipment. They are the same fields
	 * setAddress parses, so a later save stores the new position when it differs from the stored
	 * one.
	 */
	private void setLocation(FormScreenModel screen, LocationModel location) {
		EditStringFieldModel arbLatitudeModel = (EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentcustomer_txb_latitude);
		EditStringFieldModel arbLongitudeModel = (EditStringFieldModel) screen.getFieldFromId(R.id.editequipmentcustomer_txb_longitude);

		arbLatitudeModel.setValue(MapUTL.formatCoordinate(location.getLatitude()));
		arbLongitudeModel.setValue(MapUTL.formatCoordinate(location.getLongitude()));
		arbLatitudeModel.setVisibility(EVisibility.VISIBLE);
		arbLongitudeModel.setVisibility(EVisibility.VISIBLE);

		arbLatitudeModel.setDirty(true);
		arbLongitudeModel.setDirty(true);
	}

	/**
	 * Called with a parent installation id. A parent that cannot be loaded gives the
	 * unknown-equipment text rather than an empty name.
	 */
	public String getInstallationName(long fr_Installation) {
		String name = "";
		if (fr_Installation == 0) {
			name = getString(R.string.editequipment_ltl_renamenone);
		} else {
			EquipmentVO equipment = equipmentPVL.getEquipment(fr_Installation);
			name = equipment == null ? getString(R.string.err_unknownequipmentinlist) :
					EquipmentUTL.getEquipmentName(equipment.getIdInstallation(), equipment.getIdBaksystem(), equipment.getInstallationName());
		}
		return name;
	}

	public void setEditMode(FormScreenModel screenModel, FormControlModel controlModel) {
		// Edit mode is what lets save write anything. The site flag is read back from the name
		// field's icon that getInstallationPageModel chose. The parent button is opened only when
		// its stored Long is non-null and nonzero, so a record without a parent keeps it hidden.
		controlModel.setMode(FormControlModel.Mode.EDIT);
		boolean site = ((EditStringFieldModel) screenModel.getFieldFromId(R.id.editequipment_txb_installationname)).getIcon().getResourceId() == R.drawable.site;
		Long frInstallation = (Long) screenModel.getFieldFromId(R.id.editequipment_btn_parent).getValue();
		boolean frInstallationVisible =  frInstallation != null && frInstallation != 0;

		// These fields open for both sites and equipment: name, both technician pickers, travel
		// duration and distance, comment, picture, product details, scanning value and serial
		// number.
		setVisibleAndEnable(screenModel, R.id.editequipment_txb_installationname);
		setVisibleAndEnable(screenModel, R.id.editequipmentpreferredtechnician_btn_technician2);
		setVisibleAndEnable(screenModel, R.id.editequipmentpreferredtechnician_btn_technician);
		setVisibleAndEnable(screenModel, R.id.scr_form_customer_txb_duration);
		setVisibleAndEnable(screenModel, R.id.scr_form_customer_txb_distance);
		setVisibleAndEnable(screenModel, R.id.editequipment_btn_comment);
		setVisibleAndEnable(screenModel, R.id.editequipment_btn_preferredtechnician);
		setVisibleAndEnable(screenModel, R.id.textentry_txe_textentry);
		setVisibleAndEnable(screenModel, R.id.editequipment_btn_picteditcamera);
		setVisibleAndEnable(screenModel, R.id.editequipment_btn_productdetails);
		setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_scanningvalue);
		setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_serialnumber);

		// Sites open dates, address and GPS fields. Equipment opens product, installation and
		// warranty fields instead. Fields missing from the screen are skipped by
		// setVisibleAndEnable.
		if (site) {
			setVisibleAndEnable(screenModel, R.id.editequipment_txb_lastservicedate);
			setVisibleAndEnable(screenModel, R.id.editequipment_txb_lastrepairdate);
			if (frInstallationVisible) {
				setVisibleAndEnable(screenModel, R.id.editequipment_btn_parent);
			}
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_ltl_address);
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_addressline1);
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_streetandnumber);
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_addressline2);
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_postcode);
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_cityname);
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_addressname);
			// The extra address lines open only when the address-lines setting is on, matching
			// their first visibility in addAddressModel.
			if (_settingsCacheBLL.isUseAddress34()) {
				setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_adresse3);
				setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_adresse4);
			}
			setVisibleAndEnable(screenModel, R.id.editequipmentcustomer_txb_country);
			// The coordinates become visible but stay disabled. Only a GPS result changes them,
			// through setLocation.
			setVisible(screenModel, R.id.editequipmentcustomer_txb_latitude);
			setVisible(screenModel, R.id.editequipmentcustomer_txb_longitude);
			setVisibleAndEnable(screenModel, R.id.scr_form_installation_btn_position);
		} else {
			setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_infodate);
			setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_equipmentplaced);
			setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_equipmentserves);
			setVisibleAndEnable(screenModel, R.id.editequipment_txb_installationdat);
			setVisibleAndEnable(screenModel, R.id.editequipment_txb_warrantystartdate);
			setVisibleAndEnable(screenModel, R.id.editequipment_txb_warrantyperiod);
			if (frInstallationVisible) {
				setVisibleAndEnable(screenModel, R.id.editequipment_btn_parent);
			}
			setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_manufacturer);
			setVisibleAndEnable(screenModel, R.id.editequipmentproductdetails_txb_model);
		}

		// Toolbar
		ToolbarModel toolBar = screenModel.getToolBarModel();
		// In edit mode, save, add and delete are shown and change-equipment is hidden. The
		// product-details child, when present, also shows its own delete button.
		toolBar.getButton(R.id.scr_form_editequipment_btn_save).setVisibility(EVisibility.VISIBLE);
		toolBar.getButton(R.id.main_scr_uibtnadd).setVisibility(EVisibility.VISIBLE);
		toolBar.getButton(R.id.main_scr_uibtndel).setVisibility(EVisibility.VISIBLE);
		toolBar.getButton(R.id.scr_form_editequipment_btn_changeequipement).setVisibility(EVisibility.GONE);

		FormScreenModel child = screenModel.getChildFormScreenModel(R.layout.scr_form_editequipmentproductdetails);
		if (child != null) {
			child.getToolBarModel().getButton(R.id.main_scr_uibtndel).setVisibility(EVisibility.VISIBLE);
		}

	}

	/**
	 * An id with no field on the screen is skipped silently. Marking the model dirty goes with
	 * every visibility and enablement change made here.
	 */
	private void setVisibleAndEnable(FormScreenModel screen, int id) {
		AFieldModel model = screen.getFieldFromId(id);
		if (model != null) {
			model.setVisibility(EVisibility.VISIBLE);
			model.setEnabled(true);
			model.setDirty(true);
		}
	}

	/**
	 * Unlike setVisibleAndEnable, this leaves the field's enabled state unchanged.
	 */
	private void setVisible(FormScreenModel screen, int id) {
		AFieldModel model = screen.getFieldFromId(id);
		if (model != null) {
			model.setVisibility(EVisibility.VISIBLE);
			model.setDirty(true);
		}
	}

	public void pictureReceived(FormScreenModel screenModel, FormControlModel controlModel, String filePath) throws HandymanException {
		// A missing file throws before anything is changed.
		if (!FilePVL.fileExists(filePath)) {
			throw new HandymanException(HandymanExceptionTypeUTL.DOCUMENT_GET_FROM_SERVER_EXCEPTION);
		}
		// The new path is stored on the record right away, independently of save.
		equipmentPVL.updateFilePath(controlModel.getPrimaryId(), filePath);
		FileVO file = ABaseDAL.getLargeFile(filePath);
		// The content is copied to a temporary file just as at build time. If the large file
		// cannot be read, the stored picture path becomes empty and the button falls back to the
		// plain camera icon.
		String path = "";
		if (file != null) {
			Bitmap.CompressFormat format = PictureUTL.getFileFormat(file.getContent());
			path = FileUTL.createTemporaryFile(file.getContent(), "installation_picture." + PictureUTL.getFileExtension(format));
		}
		AInstallationFormListBLL.setPicturePath(controlModel, path);

		// The picture button may have been hidden at build time when there was no picture, so it
		// is shown and enabled before its icon is refreshed.
		setVisibleAndEnable(screenModel, R.id.editequipment_btn_picteditcamera);
		updatePictureButton(screenModel, controlModel);
	}
}
