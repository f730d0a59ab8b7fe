/*
 * Builds and refreshes the form models of an order wizard, and maps what the user entered back
 * onto an OrdreVO. Each page is a FormScreenModel whose fields are stored under fixed integer ids.
 * Later update, validate and map methods fetch fields by those ids and cast them, so the add or
 * get methods must place a field on the screen before anything reads it. The FormControlModel
 * carries values between steps as named parameters: contract, installation, order type, source
 * order id and the plan-at-office flag. Editability mostly depends on the order lock from
 * _orderLockCacheBLL, the edit lock, and settings read once into _settingsVO.
 */
package com.velreza.handyman.bll.form;

import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.picker.CategoryPickerBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.bll.picker.EmptyPickerLabelFormatter;
import com.velreza.handyman.bll.picker.parameters.CategoryPickerParameters;
import com.velreza.handyman.bll.picker.parameters.EmployeePickerParameters;
import com.velreza.handyman.dal.EquipmentPVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ListFieldModel;
import com.velreza.handyman.ui.model.form.ListItemButtonFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.NotZeroNumberValidator;
import com.velreza.handyman.ui.view.form.NumberInputDialog;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.CountryUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.vo.CategoryVO;
import com.velreza.handyman.vo.ContractVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.InstallationVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

/**
 * Subclasses build the actual pages; areParticipantsDeletable, isMainParticipantEditable and
 * mapInvoicingCostTypes are hooks they may override.
 */
public abstract class AOrderFormListBLL extends AFormListBLL {

	protected OrderPVL _orderPVL = new OrderPVL();
	protected QuotePVL quotePVL = new QuotePVL();
	/**
	 * Read once when the instance is created, so later changes to the settings cache are not seen
	 * by this instance; the inherited _settingsCacheBLL is already initialised because superclass
	 * fields are set before subclass field initialisers run.
	 */
	protected SettingsVO _settingsVO = _settingsCacheBLL.getSettings();

	/**
	 * Shared singleton, used here only to load a contract by id in updateContractInstance.
	 */
	protected EquipmentPVL equipmentPVL = EquipmentPVL.getInstance();

	/**
	 * Adds the customer reference text field under id 2131493471, the same id that
	 * updateCustomerReference and mapCustomerRef read back. bAlwaysVisible overrides the
	 * visibility setting, and a BlankValidator is added only when the settings make the field
	 * mandatory.
	 */
	protected void addCustomerRefModel(OrdreVO orderVO, FormScreenModel rootModel, boolean bAlwaysVisible, FormControlModel controlModel) {
		// The initial value follows the precedence in getDefaultCustomerReference, so a new repair
		// order is prefilled from the contract or installation.
		String customerReference = getDefaultCustomerReference(rootModel, controlModel, orderVO);
		
		String customerRefLabel = _terminologyCacheBLL.getKunderef();
		if (StringUTL.isBlank(customerRefLabel)) {
			// Falls back to a local string when the terminology cache has no label for this field.
			customerRefLabel = getString(2131165384);
		}
		// edit kunderef
		EditStringFieldModel customerModel = new EditStringFieldModel(new Label(customerRefLabel), customerReference);
		rootModel.addField(2131493471, customerModel);
		// use setting wizardCustomerRefVisible
		boolean visibleCondition = (bAlwaysVisible || _settingsVO.isWizardCustomerRefVisible());
		updateVisibility(visibleCondition, customerModel);
		
		boolean mandatoryCondition = _settingsVO.isWizardCustomerRefMandatory();
		if (mandatoryCondition) {
			customerModel.addValidator(new BlankValidator());
		}
		
		// A new order (null) is always editable; an existing order is disabled when its lock
		// reports isFreeOrderLock, so for order 42 with such a lock enabled is false.
		boolean enabled = orderVO == null || !_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock();
		customerModel.setEnabled(enabled);

		LoggerUTL.d(getClass(), "Order customer ref: visible=" + visibleCondition + ", mandatory=" + mandatoryCondition + ", enabled=" + enabled);
	}

	/**
	 * Precedence: an existing order's own value wins; otherwise, only for repair orders, a
	 * non-blank contract default, then a non-blank installation default; in every other case the
	 * empty string.
	 */
	private String getDefaultCustomerReference(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
		String customerReference = "";
		if (order != null) {
			customerReference = order.getKunderef();
		} else if (isRepairOrder(controlModel)) {
			// The contract comes from the control parameter that updateContractInstance stores, so
			// that method must run first for the contract default to be seen.
			ContractVO contract = getContract(screenModel, controlModel);
			if (contract != null && !StringUTL.isBlank(contract.getDefaultKunderefRO())) {
				customerReference = contract.getDefaultKunderefRO();
			} else {
				// The installation is passed in by the caller as a control parameter; when absent,
				// the reference stays empty.
				InstallationVO installationVO = (InstallationVO)controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
				if (installationVO != null && !StringUTL.isBlank(installationVO.getDefaultKunderefRO())) {
					customerReference = installationVO.getDefaultKunderefRO();
				}
			}
		}
		return customerReference;
	}

	/**
	 * Recomputes the default and overwrites whatever the user typed; the field must already have
	 * been added by addCustomerRefModel, since it is fetched by id and cast.
	 */
	protected void updateCustomerReference(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
		String customerReference = getDefaultCustomerReference(screenModel, controlModel, order);
		EditStringFieldModel customerReferenceModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493471);
		customerReferenceModel.setValue(customerReference);

		// Marks the field dirty so the new value is picked up as a change.
		customerReferenceModel.setDirty(true);
	}

	/**
	 * Reads the selection of the contract picker stored under id 2131493411;
	 * updateContractInstance treats 0 as no contract.
	 */
	protected long getContractId(FormScreenModel screenModel) {
		ButtonFieldModel contractButton = (ButtonFieldModel)screenModel.getFieldFromId(2131493411);
		return PickerUTL.getSelectedId(contractButton);
	}

	/**
	 * Call after the contract picker changes and before the update* methods, so their defaults see
	 * the new contract.
	 */
	protected void updateContractInstance(FormScreenModel screenModel, FormControlModel controlModel) {
		long contractId = getContractId(screenModel);
		// Stores null rather than leaving a stale contract when the selection is 0, so getContract
		// then returns null and the installation defaults apply.
		controlModel.addParameter("com.velreza.handyman.CONTRACT", (contractId != 0L) ? equipmentPVL.getContract(contractId) : null);
	}
	
	/**
	 * Only the control parameter is read; the screen model is not consulted, and a missing
	 * parameter yields null.
	 */
	protected ContractVO getContract(FormScreenModel screenModel, FormControlModel controlModel) {
		return (ContractVO)controlModel.getParameter("com.velreza.handyman.CONTRACT", null);
	}
	
	/**
	 * Same structure as addCustomerRefModel but under id 2131493472, with its own visibility and
	 * mandatory settings and a different rule for when the field can be edited.
	 */
	protected void addCustomerReqModel(OrdreVO orderVO, FormScreenModel rootModel, boolean bAlwaysVisible, FormControlModel controlModel) {
		String customerRequisition = getDefaultCustomerRequisition(rootModel, controlModel, orderVO);

		String customerReqLabel = _terminologyCacheBLL.getRekvisisjon();
		if (StringUTL.isBlank(customerReqLabel)) {
			customerReqLabel = getString(2131165383);
		}
		// edit rekvisisjon
		EditStringFieldModel customerReqModel = new EditStringFieldModel(new Label(customerReqLabel), customerRequisition);
		rootModel.addField(2131493472, customerReqModel);
		// use setting WizardRequisistionVisible
		boolean visibleCondition = (bAlwaysVisible || _settingsVO.isWizardRequisistionVisible());
		updateVisibility(visibleCondition, customerReqModel);
		
		boolean mandatoryCondition = _settingsVO.isWizardRequisistionMandatory();
		if (mandatoryCondition) {
			customerReqModel.addValidator(new BlankValidator());
		}
		
		// A copied order, a missing order or a negative order id all count as new.
		boolean newOrder = ((isOrderCopyMode(controlModel)) || (orderVO == null || (orderVO.getIdOrdre() < 0L)));
		boolean lock = (orderVO == null || !_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock());
		// && binds tighter than ||: enabled = newOrder || (lock && blank). Existing order 42 with
		// no free-order lock: enabled only while the requisition is blank. With "R-1" already set
		// it is disabled, and with a free-order lock it is always disabled.
		boolean enabled = (newOrder || lock && StringUTL.isBlank(customerRequisition));
		customerReqModel.setEnabled(enabled);
		
		LoggerUTL.d(getClass(), "Order customer req: visible=" + visibleCondition + ", mandatory=" + mandatoryCondition + ", enabled=" + (lock));
	}

	/**
	 * Copy mode is detected by a non-zero source order id parameter; the 0L default covers the
	 * case where the parameter is absent.
	 */
	protected boolean isOrderCopyMode(FormControlModel controlModel) {
		return (Long)controlModel.getParameter("com.velreza.handyman.PARAM_SOURCE_ORDER_ID", 0L) != 0L;
	}

	/**
	 * Same precedence as getDefaultCustomerReference, using the requisition defaults of the
	 * contract and installation.
	 */
	private String getDefaultCustomerRequisition(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
		String customerRequisition = "";
		if (order != null) {
			customerRequisition = order.getRekvisisjon();
		} else if (isRepairOrder(controlModel)) {
			ContractVO contract = getContract(screenModel, controlModel);
			if (contract != null && !StringUTL.isBlank(contract.getDefaultRekvisisjonRO())) {
				customerRequisition = contract.getDefaultRekvisisjonRO();
			} else {
				InstallationVO installationVO = (InstallationVO)controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
				if (installationVO != null && !StringUTL.isBlank(installationVO.getDefaultRekvisisjonRO())) {
					customerRequisition = installationVO.getDefaultRekvisisjonRO();
				}
			}
		} 
		return customerRequisition;
	}

	/**
	 * Overwrites the requisition field with the recomputed default; addCustomerReqModel must have
	 * added the field first.
	 */
	protected void updateCustomerRequisition(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
		String customerRequisition = getDefaultCustomerRequisition(screenModel, controlModel, order);
		EditStringFieldModel customerRequisitionModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493472);
		customerRequisitionModel.setValue(customerRequisition);

		customerRequisitionModel.setDirty(true);
	}

	/**
	 * Adds the main order field under id 2131493473; visibility, mandatory and enabled rules match
	 * addCustomerReqModel but use the order-label settings.
	 */
	protected void addMainOrderModel(OrdreVO orderVO, FormScreenModel rootModel, boolean bAlwaysVisible, FormControlModel controlModel) {
		String mainOrder = getDefaultMainOrder(rootModel, controlModel, orderVO);

		String mainOrderLabel = _terminologyCacheBLL.getHovedordre();
		if (StringUTL.isBlank(mainOrderLabel)) {
			mainOrderLabel = getString(2131165385);
		}
		// edit hovedordre
		EditStringFieldModel mainOrderModel = new EditStringFieldModel(new Label(mainOrderLabel), mainOrder);
		rootModel.addField(2131493473, mainOrderModel);
		
		// use setting OrderLabelVisible
		boolean visibleCondition = (bAlwaysVisible || _settingsVO.isWizardOrderLabelVisible());
		updateVisibility(visibleCondition, mainOrderModel);
		
		boolean mandatoryCondition = _settingsVO.isWizardOrderLabelMandatory();
		if (mandatoryCondition) {
			mainOrderModel.addValidator(new BlankValidator());
		}
		
		boolean newOrder = ((isOrderCopyMode(controlModel)) || (orderVO == null || (orderVO.getIdOrdre() < 0L)));		
		boolean lock = (orderVO == null || !_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock());		
		// Same rule as for the requisition: editable for new or copied orders, otherwise only
		// while still blank and the order is not under a free-order lock.
		boolean enabled = (newOrder || lock && StringUTL.isBlank(mainOrder)); 
		
		mainOrderModel.setEnabled(enabled);
						
		LoggerUTL.d(getClass(), "Order main: visible=" + visibleCondition + ", mandatory=" + mandatoryCondition + ", enabled=" + (enabled));
	}

	/**
	 * Same precedence as the other defaults, using the contract and installation main order
	 * defaults.
	 */
	private String getDefaultMainOrder(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
		String mainOrder = "";
		if (order != null) {
			mainOrder = order.getHovedordre();
		} else if (isRepairOrder(controlModel)) {
			ContractVO contract = getContract(screenModel, controlModel);
			if (contract != null && !StringUTL.isBlank(contract.getDefaultHovedordreRO())) {
				mainOrder = contract.getDefaultHovedordreRO();
			} else {
				InstallationVO installationVO = (InstallationVO)controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
				if (installationVO != null && !StringUTL.isBlank(installationVO.getDefaultHovedordreRO())) {
					mainOrder = installationVO.getDefaultHovedordreRO();
				}
			}
		} 
		return mainOrder;
	}

	/**
	 * Overwrites the main order field with the recomputed default and marks it dirty;
	 * addMainOrderModel must have run first.
	 */
	protected void updateMainOrder(FormScreenModel screenModel, FormControlModel controlModel, OrdreVO order) {
		String mainOrder = getDefaultMainOrder(screenModel, controlModel, order);
		EditStringFieldModel mainOrderModel = (EditStringFieldModel) screenModel.getFieldFromId(2131493473);
		mainOrderModel.setValue(mainOrder);

		mainOrderModel.setDirty(true);
	}

	/**
	 * Builds the main participant picker from the order's current participants. Only participants
	 * found in the employee cache become items, but the main id is taken regardless. If several
	 * are flagged main, the last one in list order wins. Example: participants 7 (main) and 9,
	 * both cached, give items [7, 9] with 7 selected.
	 */
	protected ButtonFieldModel getMainParticipantPickerModel(OrdreVO orderVO, List<ParticipantModel> currentOrderParticipants) {
		List<DataModel> pickerItems = new ArrayList<DataModel>();
		
		long mainParticipant = 0L;
		if (currentOrderParticipants != null) {
			for (ParticipantModel orderParticipant : currentOrderParticipants) {
				if (orderParticipant.isMain()) {
					mainParticipant = orderParticipant.getId();
				}
				
				DataModel participantModel = _employeeCacheBLL.getPickerEmployeeById(orderParticipant.getId());
				if (participantModel != null) {
					pickerItems.add(participantModel);
				}
			}
		}
	
		List<DataModel> extraItems = null;
		// For an existing order under a free-order lock with no usable participants, one extra
		// item with id 0 is offered, so the picker is not empty.
		if (pickerItems.isEmpty() && orderVO != null && _orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock()) {
			extraItems = new ArrayList<DataModel>();
			extraItems.add(new DataModel(0L, getString(2131166360)));
		}

		ButtonFieldModel model = PickerUTL.getPicker(pickerItems, extraItems);
		PickerUTL.selectItem(model, mainParticipant);
		// Editable only for a new order, or for an order with a negative id that has no free-order
		// lock. Order -3 is editable; order 15 is not.
		model.setEnabled(orderVO == null || ((!_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock()) && orderVO.getIdOrdre() < 0));
		
		return model;
	}

	/**
	 * The new participant picker starts with item 0 selected. It is hidden when the
	 * hours-and-costs client license is present or the order is under a free-order lock.
	 */
	protected ButtonFieldModel getNewParticipantPickerModel(OrdreVO orderVO) {
		ButtonFieldModel model = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(-1L, false, new EmptyPickerLabelFormatter(), EmployeePickerBLL.EmployeeType.NEW_PARTICIPANTS));
		PickerUTL.selectItem(model, 0L);
		
		if (_settingsCacheBLL.hasHoursAndCostsClientLicense() || 
			(orderVO != null && _orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock())) {
			model.setVisibility(EVisibility.GONE);
		}
		
		return model;
	}

	/**
	 * Turns each participant into a list item with a status icon and the cached employee name, or
	 * a fallback label when the employee is not cached. orderVO is dereferenced for every
	 * participant, so callers pass a non-null order.
	 */
	protected List<ListItemButtonFieldModel> getParticipantsList(List<ParticipantModel> participants, OrdreVO orderVO) {
		ArrayList<ListItemButtonFieldModel> participantsList = new ArrayList<ListItemButtonFieldModel>();
		for (ParticipantModel participant : participants) {
			DataModel employee = _employeeCacheBLL.getPickerEmployeeById(participant.getId());

			ListItemButtonFieldModel<ParticipantModel> item = new ListItemButtonFieldModel<ParticipantModel>(getParticipantStatusIcon(participant.getStatus()), new Label(employee != null ? employee.getItemName() : getString(2131165489)));
			// Uses the cached employee id when available, otherwise the participant's own id;
			// contains checks and the selected-employee list rely on this id.
			item.setId((employee != null ? employee.getItemId() : participant.getId()));
			// Existing and main participants can never be deleted from the list here.
			item.setDeleteable(!(participant.isExisting() || participant.isMain()));
			item.setValue(participant);

			if (!StringUTL.isBlank(participant.getPhoneNumber())) {
				// A non-blank phone number adds a button carrying action 863 with that number as
				// its payload.
				item.setButton(new ActionButton(new Icon(2130837793), new ActionModel(863, participant.getPhoneNumber())));
			}

			if (_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock()) {
				item.setEnabled(false);
			}

			participantsList.add(item);
		}
		return participantsList;
	}

	/**
	 * Feeds the ids currently in the participants list into the new participant picker's
	 * parameters and invalidates the picker, so its item list is rebuilt against the current
	 * participants. The cast holds because getNewParticipantPickerModel created the picker from
	 * employee picker parameters.
	 */
	protected void updateNewParticipantsPicker(FormScreenModel screenModel) {
		ButtonFieldModel newParticipantsModel = (ButtonFieldModel)screenModel.getFieldFromId(2131493505);
		ListFieldModel<?> participantsModel = (ListFieldModel<?>)screenModel.getFieldFromId(2131493506);

		EmployeePickerParameters pickerParameters = (EmployeePickerParameters)PickerUTL.getPickerParameters(newParticipantsModel);
		List<Long> selectedEmployees = new ArrayList<Long>(participantsModel.getElements().size());
		for (ListItemButtonFieldModel<?> participant : participantsModel.getElements()) {
			selectedEmployees.add(participant.getId());
		}
		pickerParameters.setSelectedEmployees(selectedEmployees);

		PickerUTL.invalidate(newParticipantsModel);

		// Forces the picker hidden under the hours-and-costs client license; otherwise keeps
		// whatever visibility it already had.
		newParticipantsModel.setVisibility(_settingsCacheBLL.hasHoursAndCostsClientLicense() ? EVisibility.GONE : newParticipantsModel.getVisibility());
		newParticipantsModel.setDirty(true);
	}

	/**
	 * Preselection precedence: an existing order's saksbehandler always wins. For a new order, an
	 * installation's getFrAnsatte above 0 is used, otherwise the last official in charge stored in
	 * AppConfigUTL. Example: new order with installation value 12 selects 12; with 0 it selects
	 * the last used one.
	 */
	protected ButtonFieldModel getOfficialInChargePickerModel(OrdreVO order, FormControlModel controlModel) {
		ButtonFieldModel model = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(0L, false, null, EmployeePickerBLL.EmployeeType.OFFICIAL_IN_CHARGE));
		
		long newOrderPreselectedItem = 0L;
		if (order == null) {
			InstallationVO installationVO = (InstallationVO)controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_VO");
			if ((installationVO != null) && (installationVO.getFrAnsatte() > 0L)) {
				newOrderPreselectedItem = installationVO.getFrAnsatte(); //pre-selected from the installation
			}
		}
		if (newOrderPreselectedItem == 0L) {		
			newOrderPreselectedItem = AppConfigUTL.getInstance().getLastUsedOfficialInCharge(); //pre-selected from the last order
		}
		if (order != null) {
			newOrderPreselectedItem =  order.getSaksbehandler(); //pre-selected for existing order
		}
		
		PickerUTL.selectItem(model, newOrderPreselectedItem);
		
		return model;
	}

	/**
	 * The ButtonPickerEmptyValidator makes a selected payment term mandatory.
	 */
	protected ButtonFieldModel getTermsOfPaymentPickerModel() {
		ButtonFieldModel model = PickerUTL.getPicker(PickerUTL.getTermsOfPaymentPickerParameters());
		model.addValidator(new ButtonPickerEmptyValidator(model));

		return model;
	}

	/**
	 * Sets the invoicing page title and its left button; setChanged flags the bar so the new texts
	 * are applied.
	 */
	protected void addInvoicingNavModel(OrdreVO orderVO, FormScreenModel model) {
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131165359));
		nav.setLeftButtonText(getString(2131165357));

		nav.setChanged(true);

		model.setNavigationBarModel(nav);
	}

	/**
	 * The left button shows the title of the previous page: the invoicing title used by
	 * addInvoicingNavModel when showInvoicing is true, otherwise the title that
	 * addGeneralInfoNavModel sets.
	 */
	protected void addFinalizeNavModel(OrdreVO orderVO, FormScreenModel model, boolean showInvoicing) {
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131165593));
		nav.setLeftButtonText(getString(showInvoicing ? 2131165359 : 2131165357));

		nav.setChanged(true);

		model.setNavigationBarModel(nav);
	}

	/**
	 * Quote page bar; its left button uses the same text as addGeneralInfoNavModel's title.
	 */
	protected void addQuoteNavModel(OrdreVO orderVO, FormScreenModel model) {
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131166662));
		nav.setLeftButtonText(getString(2131165357));

		nav.setChanged(true);

		model.setNavigationBarModel(nav);
	}

	/**
	 * Chooses the back button text by precedence. A menu root layout wins outright; otherwise an
	 * explicit FORM_NAV_BAR_BUTTON_LABEL parameter is used when non-blank; then a list root
	 * layout; then the presence of an installation id; finally the secondary id, zero or non-zero,
	 * picks between two labels.
	 */
	protected void addGeneralInfoNavModel(OrdreVO orderVO, FormScreenModel model, FormControlModel controlModel) {
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(getString(2131165357));

		String backButton;
		if (controlModel.getRootLayoutId() == 2130903120) {
			// menu invoked, we should take user to the menu
			backButton = getString(2131165782);
		} else {
			backButton = (String)controlModel.getParameter("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL");
			if (StringUTL.isBlank(backButton)) {
				if (controlModel.getRootLayoutId() == 2130903129) {
					// returning to list
					backButton = getString(2131166338);
				} else {
					if (controlModel.getParameter("com.velreza.handyman.PARAM_INSTALLATION_ID") != null) {
						// returning to Installation
						backButton = getString(2131165380);
					} else {
						backButton = getString((controlModel.getSecondaryId() != 0) ? 2131166337 : 2131165577);
					}
				}
			}
		}

		nav.setLeftButtonText(backButton);

		nav.setChanged(true);

		model.setNavigationBarModel(nav);
	}

	/**
	 * Generic variant for pages whose caller already knows the title and left button text.
	 */
	protected void addNavModel(String leftButton, String title, FormScreenModel model) {
		NavigationBarModel nav = new NavigationBarModel();
		nav.setTitle(title);
		nav.setLeftButtonText(leftButton);

		nav.setChanged(true);

		model.setNavigationBarModel(nav);
	}

	/**
	 * Moves the employee picked in the new participant picker into the participants list as
	 * NOT_SYNCHRONIZED, without an icon. The same id is added to group 0 of the main participant
	 * picker. Picking an id already in the list adds nothing, but the picker is still reset.
	 * Always returns true.
	 */
	protected boolean validateNewParticipant(FormScreenModel screenModel) {
		ButtonFieldModel newParticipantPicker = (ButtonFieldModel)screenModel.getFieldFromId(2131493505);
		ButtonFieldModel mainParticipantPicker = (ButtonFieldModel)screenModel.getFieldFromId(2131493503);
		// The list field is stored untyped, so the cast to the participant list is unchecked.
		@SuppressWarnings("unchecked")
		ListFieldModel<ParticipantModel> listModel = (ListFieldModel<ParticipantModel>)screenModel.getFieldFromId(2131493506);

		DataModel newParticipantModel = PickerUTL.getSelectedItem(newParticipantPicker);
		if (newParticipantModel != null) {
			if (!listModel.contains(newParticipantModel.getItemId())) {
				ParticipantModel newParticipant = new ParticipantModel(newParticipantModel.getItemId(), EParticipantStatusUTL.NOT_SYNCHRONIZED);
				ListItemButtonFieldModel<ParticipantModel> item = new ListItemButtonFieldModel<ParticipantModel>(new Label(newParticipantModel.getItemName()));
				item.setId(newParticipant.getId());
				item.setValue(newParticipant);

				listModel.addElement(item);
				listModel.setDirty(true);

				PickerUTL.addItemToGroup(mainParticipantPicker, 0L, _employeeCacheBLL.getPickerEmployeeById(newParticipantModel.getItemId()));
				mainParticipantPicker.setDirty(true);
			}
			// Resets the picker to 0, clears its picked model and restores the prompt label, so
			// the next pick starts fresh.
			PickerUTL.selectItem(newParticipantPicker, 0L);

			newParticipantPicker.getSubscreenData().setPickedModel(null);
			newParticipantPicker.getLabel().setText(getString(2131165692));
			newParticipantPicker.setDirty(true);
		}

		return true;
	}

	/**
	 * Rebuilds group 0 of the main participant picker from the list items' ids and labels,
	 * selecting each non-deletable item in turn, since existing and main participants are the
	 * non-deletable ones.
	 */
	protected void populateMainParticipants(FormScreenModel screenModel, FormControlModel controlModel) {
		ButtonFieldModel mainParticipantPicker = (ButtonFieldModel)screenModel.getFieldFromId(2131493503);
		@SuppressWarnings("unchecked")
		ListFieldModel<ParticipantModel> listModel = (ListFieldModel<ParticipantModel>)screenModel.getFieldFromId(2131493506);

		List<DataModel> pickerModels = new ArrayList<DataModel>();

		for (ListItemButtonFieldModel<?> listItem : listModel.getElements()) {
			DataModel picker = new DataModel(listItem.getId(), listItem.getLabel().getText());
			pickerModels.add(picker);

			if (!listItem.isDeleteable()) {
				PickerUTL.selectItem(mainParticipantPicker, picker.getItemId());
			}
		}
		PickerUTL.setItemsToGroup(mainParticipantPicker, 0L, pickerModels);

		mainParticipantPicker.setDirty(true);		
		// Editability comes from isMainParticipantEditable, which returns true unless a subclass
		// overrides it.
		mainParticipantPicker.setEnabled(isMainParticipantEditable(controlModel.getPrimaryId()));
	}

	/**
	 * A disabled main participant picker is accepted as is and leaves the list untouched;
	 * otherwise the list is updated from the picker through populateList, which always reports
	 * true.
	 */
	protected boolean validateMainParticipant(FormScreenModel screenModel) {
		ButtonFieldModel mainParticipantPicker = (ButtonFieldModel)screenModel.getFieldFromId(2131493503);
		boolean valid;
		if (!mainParticipantPicker.isEnabled()) {
			valid = true;
		} else {
			@SuppressWarnings("unchecked")
			ListFieldModel<ParticipantModel> listModel = (ListFieldModel<ParticipantModel>)screenModel.getFieldFromId(2131493506);
			valid = populateList(listModel, mainParticipantPicker);
		}
		return valid;
	}

	/**
	 * Marks the selected participant as main with RECEIVED_NO_REGISTRATION_YET and every other
	 * participant as not main with NOT_SYNCHRONIZED, overwriting any earlier status. With nothing
	 * selected, the list is only marked dirty.
	 */
	protected boolean populateList(ListFieldModel<ParticipantModel> listModel, ButtonFieldModel mainParticipantPicker) {
		DataModel mainParticipantModel = PickerUTL.getSelectedItem(mainParticipantPicker);
		if (mainParticipantModel != null) {
			long selectedId = mainParticipantModel.getItemId();

			for (ListItemButtonFieldModel<ParticipantModel> listItem : listModel.getElements()) {
				ParticipantModel participant = listItem.getValue();
				if (participant.getId() == selectedId) {
					participant.setMain(true);

					participant.setStatus(EParticipantStatusUTL.RECEIVED_NO_REGISTRATION_YET);
				} else {
					participant.setMain(false);

					participant.setStatus(EParticipantStatusUTL.NOT_SYNCHRONIZED);
				}

				// Icons are refreshed only on items that already have one; items added by the
				// one-argument validateNewParticipant have none and stay without.
				if (listItem.getIcon() != null) {
					listItem.setIcon(getParticipantStatusIcon(participant.getStatus()));
				}
				// Deletable only if the participant is neither existing nor main and the
				// areParticipantsDeletable hook allows it.
				listItem.setDeleteable(!(participant.isExisting() || participant.isMain()) && areParticipantsDeletable());
			}
		}
		listModel.setDirty(true);

		return true;
	}

	/**
	 * Five statuses have an icon; any other status returns null, which list items accept as no
	 * icon.
	 */
	protected Icon getParticipantStatusIcon(EParticipantStatusUTL status) {
		Icon icon;
		switch (status) {
			case NOT_SYNCHRONIZED: {
				icon = new Icon(2130837826); 
				break;
			}
			case RECEIVED_NO_REGISTRATION_YET: {
				icon = new Icon(2130838076);
				break;
			}
			case FINISHED: {
				icon = new Icon(2130837762); 
				break;
			}
			case ACTIVE_REGISTRATIONS_MADE: {
				icon = new Icon(2130837504);
				break;
			}
			case ORDER_REJECTED: {
				icon = new Icon(2130837804); 
				break;
			}
			default: {
				icon = null;
			}
		}
		return icon;
	}

	/**
	 * Adds the price type picker and the fixed price field as group 0 of the invoicing page. Both
	 * are disabled for an existing order under a free-order lock or an edit lock.
	 */
	protected void addPriceModel(OrdreVO orderVO,  FormScreenModel invoicingModel, OrdreVO sourceOrder) {

		boolean allFieldsReadonly = !EditAllowed(orderVO);
		
		// price type
		List<DataModel> items = new ArrayList<DataModel>();
		// Item ids 0, 1 and 2 are the values stored in Anbud by mapInvoicingType; id 2 is the one
		// treated as fixed price throughout this class.
		items.add(new DataModel(0L, getString(2131166254)));
		items.add(new DataModel(1L, getString(2131166253)));
		items.add(new DataModel(2L, getString(2131165363)));
		ButtonFieldModel priceTypes = PickerUTL.getPicker(items);
		if (orderVO != null) {
			// Example: Anbud 0 with Fastpris 5000 counts as fixed, so item 2 is selected; Anbud 1
			// selects item 1.
			PickerUTL.selectItem(priceTypes, (isFixedPrice(orderVO) ? 2 : orderVO.getAnbud())); //translate following default to Fixed
			if (_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock() || allFieldsReadonly) {
				priceTypes.setEnabled(false);
			}
		} else { // new order
            // A copied order takes its price type from the source order; a fresh order starts at
            // item 0.
            if (sourceOrder != null) {
                PickerUTL.selectItem(priceTypes, (isFixedPrice(sourceOrder) ? 2 : sourceOrder.getAnbud())); //translate following default to Fixed
            } else {
                PickerUTL.selectItem(priceTypes, 0L);
            }
		}
		invoicingModel.addField(2131493493, priceTypes);
		invoicingModel.addToGroup(0, 2131493493);

		// The value comes only from orderVO, so every new order, copied or not, starts at 0.
		EditNumberFieldModel priceModel = new EditNumberFieldModel((orderVO != null ? orderVO.getFastpris() : 0L));
		List<NumberValueModel> unitButtons = new ArrayList<NumberValueModel>();
		unitButtons.addAll(NumberInputDialog.DEFAULT_INTEGER_UNITS);
		// Extends the default integer unit buttons with a unit of 1, and unit index 0 stays the
		// default.
		unitButtons.add(new NumberValueModel("1", 1));
		priceModel.setUnitButtons(unitButtons);
		priceModel.setDefaultUnitButton(0);
		priceModel.setMode(EditNumberFieldModel.Mode.INTEGER_MODE);
		if (orderVO != null && (_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock() || allFieldsReadonly)) {
			priceModel.setEnabled(false);
		}

		invoicingModel.addField(2131493494, priceModel);
		invoicingModel.addToGroup(0, 2131493494);
		// Falls back to the source order for new orders; with neither order, isFixedPrice is false
		// and any validators are cleared.
		updatePriceValidator(isFixedPrice(orderVO != null ? orderVO : sourceOrder), priceModel);

		long selectedPriceTypeId = PickerUTL.getSelectedId(priceTypes);
		// The price field stays visible only when the fixed price type (2) ends up selected.
		if ((selectedPriceTypeId == 0L) || (selectedPriceTypeId == 1L)) {
			priceModel.setVisibility(EVisibility.GONE);
		}

	}
	
	/**
	 * An order counts as fixed price when Anbud is 2, or when Anbud is 0 but a non-zero Fastpris
	 * is set. Example: Anbud 0 with Fastpris 0 is not fixed.
	 */
	private boolean isFixedPrice(OrdreVO order) {
		return (order != null) && ((order.getAnbud() == 2) || ((order.getAnbud() == 0) && (order.getFastpris() != 0L)));
	}

	/**
	 * Adds five cost type toggles initialised from the wizard settings, all hidden.
	 */
	protected void addCostTypes(OrdreVO orderVO, FormScreenModel invoicingModel) {
		boolean agreedWork = _settingsVO.isWizardInvoiceCostTypeAgreedWork();
		ToggleFieldModel agreedWorkModel = new ToggleFieldModel(new Label(2131165365), agreedWork);
		agreedWorkModel.setVisibility(EVisibility.GONE);
		invoicingModel.addField(2131493496, agreedWorkModel);

		boolean additions = _settingsVO.isWizardInvoiceCostTypeAdditions();
		ToggleFieldModel additionsModel = new ToggleFieldModel(new Label(2131165366), additions);
		invoicingModel.addField(2131493497, additionsModel);
		additionsModel.setVisibility(EVisibility.GONE);

		boolean changes = _settingsVO.isWizardInvoiceCostTypeChanges();
		ToggleFieldModel changesModel = new ToggleFieldModel(new Label(2131165367), changes);
		invoicingModel.addField(2131493498, changesModel);
		changesModel.setVisibility(EVisibility.GONE);

		boolean rework = _settingsVO.isWizardInvoiceCostTypeRework();
		ToggleFieldModel reworkModel = new ToggleFieldModel(new Label(2131165368), rework);
		invoicingModel.addField(2131493499, reworkModel);
		reworkModel.setVisibility(EVisibility.GONE);

		boolean warantywork = _settingsVO.isWizardInvoiceCostTypeWarantywork();
		ToggleFieldModel warantyworkModel = new ToggleFieldModel(new Label(2131165369), warantywork);
		invoicingModel.addField(2131493500, warantyworkModel);
		warantyworkModel.setVisibility(EVisibility.GONE);

		// If the settings enable none of the five, agreed work is switched on, so at least one
		// toggle is true.
		if (!(agreedWork || additions || changes || rework || warantywork)) {
			agreedWorkModel.setValue(true);
		}
	}

	/**
	 * Runs when the price type changes: the price field is shown and must be non-zero only for
	 * item 2. With no selection it is just marked dirty.
	 */
	protected void updatePriceTypeDependents(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) {
		ButtonFieldModel priceTypesModel = (ButtonFieldModel)screenModel.getFieldFromId(2131493493);
		EditNumberFieldModel priceModel = (EditNumberFieldModel)screenModel.getFieldFromId(2131493494);

		DataModel selectedItem = PickerUTL.getSelectedItem(priceTypesModel);
		if (selectedItem != null) {
			updateVisibility(selectedItem.getItemId() == 2, priceModel);
			updatePriceValidator(selectedItem.getItemId() == 2, priceModel);
		}

		priceModel.setDirty(true);
	}

	protected void updatePriceValidator(boolean isFixedPrice, EditNumberFieldModel priceModel) {
		if (isFixedPrice) {
			// addOrReplaceValidator keeps a single NotZeroNumberValidator when the type is toggled
			// repeatedly.
			priceModel.addOrReplaceValidator(new NotZeroNumberValidator());
		} else {
			// Removes every validator on the price field, not only the not-zero one.
			priceModel.clearValidators();
		}
	}

	/**
	 * Enables both default value fields when groupings are required, or when the toggle is on and
	 * currently enabled. This reads the toggle's enabled state before this method changes it.
	 * Visibility needs the toggle on: the text field shows when groupingSize is 0 or less, the
	 * picker when it is above 0. Example: not required, toggle on and enabled, groupingSize 3: the
	 * picker is visible and enabled, the text field gone.
	 */
	protected void updateGroupingEnable(ToggleFieldModel enabledModel, boolean requiredGroupings, EditStringFieldModel defaultValueModel, ButtonFieldModel defaultPickerValueModel, int groupingSize) {
		defaultValueModel.setEnabled(requiredGroupings || (enabledModel.getValue() && enabledModel.isEnabled()));
		defaultPickerValueModel.setEnabled(requiredGroupings || (enabledModel.getValue() && enabledModel.isEnabled()));

		defaultValueModel.setVisibility((groupingSize <= 0) && enabledModel.getValue() ? EVisibility.VISIBLE : EVisibility.GONE);
		defaultPickerValueModel.setVisibility((groupingSize > 0) && enabledModel.getValue() ? EVisibility.VISIBLE : EVisibility.GONE);

		// When groupings are required, the user cannot turn the toggle off.
		enabledModel.setEnabled(!requiredGroupings);
		defaultValueModel.setDirty(true);
		defaultPickerValueModel.setDirty(true);
		enabledModel.setDirty(true);
	}

	/**
	 * Hook consulted by populateList; returning false keeps every participant in the list
	 * undeletable.
	 */
	protected boolean areParticipantsDeletable() {
		return true;
	}

	/**
	 * When forceAddSelected is set, selectedId is passed as the required id of the category
	 * parameters before the picker is built. The empty-selection validator is only added if the
	 * picker is visible at creation.
	 */
	protected ButtonFieldModel getOrderCategoryPicker(long selectedId, boolean forceAddSelected) {
		CategoryPickerParameters pickerParams = (CategoryPickerParameters)PickerUTL.getCategoryPickerParameters(CategoryPickerBLL.CategoryType.ORDER_CATEGORY);
		if (forceAddSelected) {
			pickerParams.setRequiredId(selectedId);
		}
		
		ButtonFieldModel model = PickerUTL.getPicker(pickerParams);
		PickerUTL.selectItem(model, selectedId);
		if (model.isVisible()) {
			model.addValidator(new ButtonPickerEmptyValidator(model));
		}

		return model;
	}

	/**
	 * Same as the order category picker for the first extra category type, without a required id.
	 */
	protected ButtonFieldModel getOrderExtra1Picker(long selectedId) {
		ButtonFieldModel model = PickerUTL.getPicker(PickerUTL.getCategoryPickerParameters(CategoryPickerBLL.CategoryType.ORDER_EXTRA_1));
		PickerUTL.selectItem(model, selectedId);
		if (model.isVisible()) {
			model.addValidator(new ButtonPickerEmptyValidator(model));
		}

		return model;
	}

	/**
	 * Same for the second extra category type.
	 */
	protected ButtonFieldModel getOrderExtra2Picker(long selectedId) {
		ButtonFieldModel model = PickerUTL.getPicker(PickerUTL.getCategoryPickerParameters(CategoryPickerBLL.CategoryType.ORDER_EXTRA_2));
		PickerUTL.selectItem(model, selectedId);
		if (model.isVisible()) {
			model.addValidator(new ButtonPickerEmptyValidator(model));
		}

		return model;
	}

	/**
	 * The model must be the person-in-charge ButtonFieldModel; with no selection the order's
	 * saksbehandler is left unchanged.
	 */
	protected void mapPersonInCharge(AFieldModel model, OrdreVO order) {
		ButtonFieldModel personInChargeSCP = (ButtonFieldModel)model;
		DataModel personInCharge = PickerUTL.getSelectedItem(personInChargeSCP);
		if (personInCharge != null) {
			order.setSaksbehandler(personInCharge.getItemId());
		}
	}

	/**
	 * Writes participants back onto the order unless the order is planned at the office. That is
	 * the case when the control parameter PlanAtOffice is true or isPlanAtOffice holds for the
	 * order; a null controlModel counts as not planned at the office.
	 */
	protected void mapParticpantsList(FormScreenModel model, int fieldKey, OrdreVO orderVO, FormControlModel controlModel) {
		@SuppressWarnings("unchecked")
		ListFieldModel<ParticipantModel> participantsList = (ListFieldModel<ParticipantModel>)model.getFieldFromId(fieldKey);
		ButtonFieldModel mainParticipantSCP = (ButtonFieldModel)model.getFieldFromId(2131493503);

		if ((controlModel == null || !(Boolean)controlModel.getParameter("PlanAtOffice", false)) &&
			(orderVO == null || !isPlanAtOffice(orderVO))) {
			long mainParticipantId = PickerUTL.getSelectedId(mainParticipantSCP);
			List<ListItemButtonFieldModel<ParticipantModel>> participantsListItems = participantsList.getElements();

			List<ParticipantModel> participants = new ArrayList<ParticipantModel>();
			for (ListItemButtonFieldModel<ParticipantModel> participantsListItem : participantsListItems) {
				participants.add(participantsListItem.getValue());
			}

			if (orderVO != null) {
				// The new participants string is built by OrderCacheBLL from the order, the list
				// values and the selected main id.
				orderVO.setNyeDeltagere(OrderCacheBLL.getNewParticipantsString(orderVO, participants, mainParticipantId));
				EmployeeVO mainParticipant = EmployeeCacheBLL.getInstance().getEmployeeById(mainParticipantId);
				if (mainParticipant != null) {
					// The main participant name is stored as IdBaksystem, a space-dash-space
					// separator and Navn, for example "E12 - Name". Hovedeier records whether that
					// employee is the machine owner.
					orderVO.setNavnHovedansvarlig(mainParticipant.getIdBaksystem() + " - " + mainParticipant.getNavn());
					orderVO.setHovedeier(_settingsCacheBLL.isMachineOwnerId(mainParticipant.getIdAns()));
				}
			}
		}
	}

	/**
	 * Stores the selected price type id (0, 1 or 2) as Anbud; a null model leaves Anbud unchanged.
	 */
	protected void mapInvoicingType(ButtonFieldModel priceTypeModel, OrdreVO orderVO) {
		if (priceTypeModel != null) {
			orderVO.setAnbud(PickerUTL.getSelectedId(priceTypeModel));
		}
	}

	/**
	 * A hidden price field stores 0, so switching away from fixed price clears Fastpris. intValue
	 * drops any fraction. A null value leaves Fastpris unchanged.
	 */
	protected void mapInvoicingPrice(EditNumberFieldModel priceModel, OrdreVO orderVO) {
		Number price = priceModel.getValue();
		if (price != null) {
			orderVO.setFastpris(priceModel.getVisibility().equals(EVisibility.VISIBLE) ? price.intValue(): 0L);
		}
	}

	/**
	 * Does nothing here; the cost type toggles are not written to the order unless a subclass
	 * overrides this.
	 */
	protected void mapInvoicingCostTypes(FormScreenModel model, OrdreVO order) {
	}

	/**
	 * Always stores the selected category. For an order with id 0, and only when the category is
	 * found in the cache, it also copies the KB1, KB2 and Fase configuration: from the source
	 * order when copying, otherwise from the category.
	 */
	protected void mapCategory(ButtonFieldModel categoryModel, OrdreVO orderVO, OrdreVO sourceOrder) {
		DataModel selectedItem = PickerUTL.getSelectedItem(categoryModel);
		if (selectedItem != null) {
			orderVO.setOrdreKategori(selectedItem.getItemId());
			CategoryVO category = _categoryCacheBLL.getCategory(selectedItem.getItemId());
			if (category != null) {
				if (orderVO.getIdOrdre() == 0) { // set only for new order category change
                    if (sourceOrder != null) { // copy order
                        orderVO.setKB1(sourceOrder.getKB1());
                        orderVO.setKB2(sourceOrder.getKB2());
                        orderVO.setFase(sourceOrder.getFase());
                        orderVO.setKBInputKreves(sourceOrder.getKBInputKreves());
                        orderVO.setStdKB1(sourceOrder.getStdKB1());
                        orderVO.setStdKB2(sourceOrder.getStdKB2());
                        orderVO.setStdFase(sourceOrder.getStdFase());
                        orderVO.setVerdierKB1(sourceOrder.getVerdierKB1());
                        orderVO.setVerdierKB2(sourceOrder.getVerdierKB2());
                        orderVO.setVerdierFase(sourceOrder.getVerdierFase());
                    } else { // new order
                        // The category stores KB1 and KB2 as numbers; any non-zero value becomes
                        // true on the order.
                        orderVO.setKB1(category.getKB1() != 0);
                        orderVO.setKB2(category.getKB2() != 0);
                        orderVO.setFase(category.getFase());
                        orderVO.setKBInputKreves(category.getKBInputKreves());
                        orderVO.setStdKB1(category.getStd_KB1());
                        orderVO.setStdKB2(category.getStd_KB2());
                        orderVO.setStdFase(category.getStd_Fase());
                        orderVO.setVerdierKB1(category.getVerdier_KB1());
                        orderVO.setVerdierKB2(category.getVerdier_KB2());
                        orderVO.setVerdierFase(category.getVerdier_Fase());
                    }
				}
			}
		}
	}

	/**
	 * Stores the first extra category only when one is selected.
	 */
	protected void mapCategoryExtra1(ButtonFieldModel categoryModel, OrdreVO orderVO) {
		DataModel selectedItem = PickerUTL.getSelectedItem(categoryModel);
		if (selectedItem != null) {
			orderVO.setOrdreKategori0(selectedItem.getItemId());
		}
	}

	/**
	 * Stores the second extra category only when one is selected.
	 */
	protected void mapCategoryExtra2(ButtonFieldModel categoryModel, OrdreVO orderVO) {
		DataModel selectedItem = PickerUTL.getSelectedItem(categoryModel);
		if (selectedItem != null) {
			orderVO.setOrdreKategori999(selectedItem.getItemId());
		}
	}

	/**
	 * The date is copied as is, including a null date.
	 */
	protected void mapStartDate(FormScreenModel model, OrdreVO order) {
		order.setStartDato(((EditDateTimeFieldModel)model.getFieldFromId(2131493466)).getValue());
	}

	protected void mapFinishDate(FormScreenModel model, OrdreVO order) {
		order.setFerdigDato(((EditDateTimeFieldModel)model.getFieldFromId(2131493467)).getValue());
	}

	/**
	 * Compares before overwriting: when the field differs from the order's current reference, the
	 * change time is stamped with the current time in the database format from DateUTL. Example:
	 * "A1" on the order and "A2" in the field sets DatoEndretKunderef to now.
	 */
	protected void mapCustomerRef(FormScreenModel model, OrdreVO order) {
		EditStringFieldModel customerRef = (EditStringFieldModel)model.getFieldFromId(2131493471);
		if (!customerRef.getValue().equals(order.getKunderef())) {
			String now = DateUTL.getDbDateTimeString(new Date());
			order.setDatoEndretKunderef(now);
		}
		order.setKunderef(customerRef.getValue());
	}

	/**
	 * Copies the requisition field verbatim onto the order.
	 */
	protected void mapRequisition(FormScreenModel model, OrdreVO order) {
		EditStringFieldModel requisition = (EditStringFieldModel)model.getFieldFromId(2131493472);
		order.setRekvisisjon(requisition.getValue());
	}

	protected void mapOrderName(FormScreenModel model, OrdreVO order) {
		EditStringFieldModel orderName = (EditStringFieldModel)model.getFieldFromId(2131493470);
		order.setOrderName(orderName.getValue());
	}
	
	/**
	 * Copies the main order field verbatim onto the order.
	 */
	protected void mapMainOrder(FormScreenModel model, OrdreVO order) {
		EditStringFieldModel mainOrder = (EditStringFieldModel)model.getFieldFromId(2131493473);
		order.setHovedordre(mainOrder.getValue());
	}

	/**
	 * Builds an empty customer page whose business toggle defaults to true and whose name field is
	 * required. Its left button shows the text that addGeneralInfoNavModel uses for a non-zero
	 * secondary id.
	 */
	protected FormScreenModel getCustomerInfo(FormControlModel controlModel) {
		FormScreenModel customerInfoPageModel = new FormScreenModel(2130903082);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setTitle(getString(2131165388));
		navBarModel.setLeftButtonText(getString(2131166337));
		navBarModel.setChanged(true);

		customerInfoPageModel.setNavigationBarModel(navBarModel);

		// private/business
		ToggleFieldModel business = new ToggleFieldModel(true);
		customerInfoPageModel.addField(2131493187, business);

		// name
		EditStringFieldModel customerName = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493151, customerName);
		customerName.addValidator(new BlankValidator());

		// VAT
		EditStringFieldModel customerVat = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493188, customerVat);

		// email
		EditStringFieldModel customerEmail = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493189, customerEmail);

		// contact name
		EditStringFieldModel contactName = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493160, contactName);

		// phone
		EditStringFieldModel contactTel1 = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493161, contactTel1);

		// cellular
		EditStringFieldModel contactTel2 = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493162, contactTel2);

		EditStringFieldModel contactEmail = new EditStringFieldModel("");
		customerInfoPageModel.addField(2131493190, contactEmail);

		return customerInfoPageModel;
	}

	/**
	 * Builds the work location page. Address lines form group 0; postcode, town, country and
	 * address 4 form group 1. Address 3 and address 4 are hidden unless the settings enable them,
	 * and the postcode is required. The left button shows the customer page title.
	 */
	protected FormScreenModel getCustomerWorkLocation(FormControlModel controlModel) {
		FormScreenModel workLocationPageModel = new FormScreenModel(2130903084);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setTitle(getString(2131166304));
		navBarModel.setLeftButtonText(getString(2131165388));
		navBarModel.setChanged(true);

		workLocationPageModel.setNavigationBarModel(navBarModel);

		// name
		EditStringFieldModel workLocationName = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493176, workLocationName);

		// address
		EditStringFieldModel workLocationAddress = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493177, workLocationAddress);
		workLocationPageModel.addToGroup(0, 2131493177);

		// streetno
		EditStringFieldModel workLocationStreetNo = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493178, workLocationStreetNo);
		workLocationPageModel.addToGroup(0, 2131493178);

		// address 2
		EditStringFieldModel workLocationAddress2 = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493179, workLocationAddress2);
		workLocationPageModel.addToGroup(0, 2131493179);

		// address 3
		EditStringFieldModel workLocationAddress3 = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493180, workLocationAddress3);
		workLocationPageModel.addToGroup(0, 2131493180);
		if (!_settingsCacheBLL.isUseAddress34()) {
			workLocationAddress3.setVisibility(EVisibility.GONE);
		}

		// postcode
		EditStringFieldModel workLocationPostcode = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493181, workLocationPostcode);
		workLocationPageModel.addToGroup(1, 2131493181);
		workLocationPostcode.addValidator(new BlankValidator());

		// city
		EditStringFieldModel workLocationTown = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493182, workLocationTown);
		workLocationPageModel.addToGroup(1, 2131493182);

		// country
		workLocationPageModel.addField(2131493183, CountryUTL.getCountryPicker(null, true, true));
		workLocationPageModel.addToGroup(1, 2131493183);

		// address 4
		EditStringFieldModel workLocationAddress4 = new EditStringFieldModel("");
		workLocationPageModel.addField(2131493184, workLocationAddress4);
		workLocationPageModel.addToGroup(1, 2131493184);
		if (!_settingsCacheBLL.isUseAddress34()) {
			workLocationAddress4.setVisibility(EVisibility.GONE);
		}

		return workLocationPageModel;
	}

	/**
	 * Mirrors the work location page for the customer address, with an extra button field under id
	 * 2131493139. Its left button shows the work location title, so the back labels run address,
	 * then work location, then customer.
	 */
	protected FormScreenModel getCustomerAddress(FormControlModel controlModel) {
		FormScreenModel addressPageModel = new FormScreenModel(2130903077);

		// navigation bar
		NavigationBarModel navBarModel = new NavigationBarModel();
		navBarModel.setTitle(getString(2131165577));
		navBarModel.setLeftButtonText(getString(2131166304));
		navBarModel.setChanged(true);

		addressPageModel.setNavigationBarModel(navBarModel);

		ButtonFieldModel copyAddress = new ButtonFieldModel();
		addressPageModel.addField(2131493139, copyAddress);

		// name
		EditStringFieldModel addressName = new EditStringFieldModel("");
		addressPageModel.addField(2131493140, addressName);

		// address
		EditStringFieldModel addressAddress = new EditStringFieldModel("");
		addressPageModel.addField(2131493141, addressAddress);
		addressPageModel.addToGroup(0, 2131493141);

		//streetno
		EditStringFieldModel addressStreetNo = new EditStringFieldModel("");
		addressPageModel.addField(2131493142, addressStreetNo);
		addressPageModel.addToGroup(0, 2131493142);

		// address 2
		EditStringFieldModel addressAddress2 = new EditStringFieldModel("");
		addressPageModel.addField(2131493143, addressAddress2);
		addressPageModel.addToGroup(0, 2131493143);

		// address 3
		EditStringFieldModel addressAddress3 = new EditStringFieldModel("");
		addressPageModel.addField(2131493144, addressAddress3);
		addressPageModel.addToGroup(0, 2131493144);
		if (!_settingsCacheBLL.isUseAddress34()) {
			addressAddress3.setVisibility(EVisibility.GONE);
		}

		// postcode
		EditStringFieldModel addressPostcode = new EditStringFieldModel("");
		addressPageModel.addField(2131493145, addressPostcode);
		addressPageModel.addToGroup(1, 2131493145);
		addressPostcode.addValidator(new BlankValidator());

		// city
		EditStringFieldModel addressTown = new EditStringFieldModel("");
		addressPageModel.addField(2131493146, addressTown);
		addressPageModel.addToGroup(1, 2131493146);

		// country
		addressPageModel.addField(2131493147, CountryUTL.getCountryPicker(null, true, true));
		addressPageModel.addToGroup(1, 2131493147);

		// address 4
		EditStringFieldModel addressAddress4 = new EditStringFieldModel("");
		addressPageModel.addField(2131493148, addressAddress4);
		addressPageModel.addToGroup(1, 2131493148);
		if (!_settingsCacheBLL.isUseAddress34()) {
			addressAddress4.setVisibility(EVisibility.GONE);
		}

		return addressPageModel;
	}

	/**
	 * Hook used by populateMainParticipants; subclasses may return false to lock the main
	 * participant picker.
	 */
	protected boolean isMainParticipantEditable(long idOrdre) {
		return true;
	}
	
	/**
	 * A missing order type parameter compares unequal to REPAIR_ORDER, so the order is not treated
	 * as a repair order.
	 */
	protected boolean isRepairOrder(FormControlModel controlModel) {
		Serializable orderType = controlModel.getParameter("com.velreza.handyman.PARAM_ORDER_TYPE");
		return EOrderTypeUTL.REPAIR_ORDER.equals(orderType);
	}

	/**
	 * Editing is allowed for a new order or when the order's lock has no edit lock; addPriceModel
	 * uses this to make its fields read-only.
	 */
	protected boolean EditAllowed(OrdreVO orderVO) {		
		return (orderVO == null || !_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isEditLock());
	}

	/**
	 * Planned at the office means: a negative order id, not Hovedeier, and both the main
	 * participant name and the new participants string blank. Example: order -5 with a blank name
	 * and no new participants qualifies.
	 */
	protected boolean isPlanAtOffice(OrdreVO order) {
		return (order != null && order.getIdOrdre() < 0 && !order.isHovedeier() &&
				StringUTL.isBlank(order.getNavnHovedansvarlig()) && StringUTL.isBlank(order.getNyeDeltagere()));
	}

	/**
	 * Passes a null control model, so only the order's own isPlanAtOffice check can skip the
	 * participant mapping.
	 */
	protected void mapParticipants(FormScreenModel model, OrdreVO order) {
		mapPersonInCharge(model.getFieldFromId(2131493469), order);
		mapParticpantsList(model, 2131493506, order, null);
	}

	/**
	 * Variant of validateNewParticipant that also rejects the order's current main participant. It
	 * gives the new item an icon, a delete option and a phone button, and re-applies the main
	 * picker's editability rule after adding it to group 0.
	 */
	protected boolean validateNewParticipant(FormScreenModel screenModel, FormControlModel controlModel) {
		ButtonFieldModel newParticipantPicker = (ButtonFieldModel)screenModel.getFieldFromId(2131493505);
		ButtonFieldModel mainParticipantPicker = (ButtonFieldModel)screenModel.getFieldFromId(2131493503);
		@SuppressWarnings("unchecked")
		ListFieldModel<ParticipantModel> listModel = (ListFieldModel<ParticipantModel>)screenModel.getFieldFromId(2131493506);

		DataModel newParticipantModel = PickerUTL.getSelectedItem(newParticipantPicker);
		if (newParticipantModel != null) {
			long newParticipantId = newParticipantModel.getItemId();
			// The order is looked up by the control model's primary id; when it is not cached, the
			// main participant id stays 0 and only the list is checked for duplicates.
			OrdreVO order =  _orderCacheBLL.getOrder(controlModel.getPrimaryId());

			long mainParticipantID = 0L;
			if (order != null) {
	        	mainParticipantID = OrderCacheBLL.getMainParticipantId(order);
			}

			if (!listModel.contains(newParticipantId) && newParticipantId != mainParticipantID) {
				ParticipantModel newParticipant = new ParticipantModel(newParticipantId, EParticipantStatusUTL.NOT_SYNCHRONIZED);
				ListItemButtonFieldModel<ParticipantModel> item = new ListItemButtonFieldModel<ParticipantModel>(getParticipantStatusIcon(newParticipant.getStatus()), new Label(newParticipantModel.getItemName()));
				item.setId(newParticipant.getId());
				item.setDeleteable(true);
				item.setValue(newParticipant);

				listModel.addElement(item);

				EmployeeVO employee = _employeeCacheBLL.getEmployeeById(newParticipantId);
				if (employee != null && !StringUTL.isBlank(employee.getTelefonNummer())) {
					item.setButton(new ActionButton(new Icon(2130837793), new ActionModel(863, employee.getTelefonNummer())));
				}
				
				listModel.setDirty(true);

				DataModel pickerItem = _employeeCacheBLL.getPickerEmployeeById(newParticipantId);
				PickerUTL.addItemToGroup(mainParticipantPicker, 0L, pickerItem);
				// Same rule as getMainParticipantPickerModel: editable for a missing order, or for
				// a negative id without a free-order lock.
				mainParticipantPicker.setEnabled(order == null || ((!_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock()) && order.getIdOrdre() < 0));
				
				mainParticipantPicker.setDirty(true);
			}
			PickerUTL.selectItem(newParticipantPicker, 0L);

			newParticipantPicker.getLabel().setText(getString(2131165692));
		}

		return true;
	}

	/**
	 * Assembles the participants page in a fixed order. The main label and picker come first, then
	 * the title, the new participant picker and the list. orderVO is dereferenced, so it must be
	 * non-null.
	 */
	protected FormScreenModel getOrderParticipantsPageModel(OrdreVO orderVO, FormControlModel controlModel) {
		final boolean editable = true;
		List<ParticipantModel> allParticipants = OrderCacheBLL.getParticipants(orderVO);

		FormScreenModel participantsModel = new FormScreenModel(2130903131);
		addNavModel(getString(2131165357), getString(2131165370), participantsModel);

		// With the hours-and-costs client license the main participant picker is disabled on top
		// of its own lock rule.
		boolean readOnly = _settingsCacheBLL.hasHoursAndCostsClientLicense();
		// Main ansvarlig label
		String mainParticipant = _terminologyCacheBLL.getHovedansvarlig();
		if (mainParticipant == null || mainParticipant.length() == 0) {
			mainParticipant = getString(2131165376);
		}
		participantsModel.addField(2131493502, new LabelFieldModel<String>(new Label(mainParticipant)));
		// picker
		ButtonFieldModel mainParticipantModel = getMainParticipantPickerModel(orderVO, allParticipants);
		mainParticipantModel.setEnabled(!readOnly && mainParticipantModel.isEnabled());
		participantsModel.addField(2131493503, mainParticipantModel);
		// Participants label
		LabelFieldModel partTitle = new LabelFieldModel<String>(new Label(2131165370));
		// The participants title is hidden only when the order is under a free-order lock and has
		// no participants.
		if (_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock() && allParticipants.isEmpty()) {
			partTitle.setVisibility(EVisibility.GONE);
		}
		participantsModel.addField(2131493504, partTitle);
		// add participant picker
		participantsModel.addField(2131493505, getNewParticipantPickerModel(orderVO));
		// participants list
		List<ListItemButtonFieldModel> participants = getParticipantsList(allParticipants, orderVO);
		participantsModel.addField(2131493506, new ListFieldModel(participants));

		// Must run after the list (id 2131493506) is added, since it reads the list ids.
		// validateMainParticipant then syncs the main flags and statuses, and the Save toolbar is
		// enabled only without a free-order lock.
		updateNewParticipantsPicker(participantsModel); // refresh 

		// validate the participants
		validateMainParticipant(participantsModel);

		//add Save & Cancel buttons
		addDefaultSubscreenToolbarModel(participantsModel, (!_orderLockCacheBLL.getOrderLock(orderVO.getIdOrdre()).isFreeOrderLock()) && editable);

		return participantsModel;
	}
}
