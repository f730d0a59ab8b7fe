/*
 * Builds and runs the order-finishing form: a column of warning buttons, a finish-date choice, an
 * optional repair-cause picker and a finish button. getFormScreenModel loads a FinishOrderVO,
 * which getFinishOrder caches in the control model's "FINISH_ORDER" parameter, and passes it to
 * disassemble. disassemble creates every field, then calls updateWarningButtons to set each
 * button's visibility and validator from the counts in that VO. When a field changes, validate
 * reloads only the counts tied to that field and runs updateWarningButtons again, so warnings
 * update as the user resolves them. save reads the chosen date and repair cause, writes the finish
 * (or finished-not-signed) state and invalidates the order cache.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.FinishOrderPVL;
import com.velreza.handyman.dal.OSCChecklistPVL;
import com.velreza.handyman.dal.OrderMenuListPVL;
import com.velreza.handyman.dal.OrderPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.fragment.order.OrderEquipmentDataListFragment;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.ParticipantModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.RadioControllerFieldModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.DateRangeValidator2;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EElementerUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EParticipantStatusUTL;
import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.CategoryRepairCausesVO;
import com.velreza.handyman.vo.FinishOrderVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.TimerVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FinishOrderBLL extends AFormListBLL
{
	/**
	 * Data access for the finish counts and the final finish write; validate uses it to reload
	 * single counts into the shared FinishOrderVO.
	 */
	private FinishOrderPVL   finishOrderPvl = new FinishOrderPVL();
	private OrderPVL         orderPvl = new OrderPVL();
	private OrderMenuListPVL orderMenuListPvl = new OrderMenuListPVL();

	/**
	 * The ids double as the field ids of the three date models inside the radio controller.
	 * validate and updateDateControls use them to fetch a model back with getModel(id), so they
	 * must stay distinct.
	 */
	enum DateOption
	{
		NOW(1),
		PLANNED(2),
		OTHER(3);

		private long id;
		DateOption(long id)
		{
			this.id = id;
		}
	}

	/**
	 * Creates each warning button with its target fragment, request code and extras, but leaves
	 * visibility to updateWarningButtons. The order for the primary id is read from _orderCacheBLL
	 * and its start date is used directly when building the date options.
	 */
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
	{
		FinishOrderVO data = (FinishOrderVO)vo;

		// The path is stored as a parameter before any buttons are built. The OSC button's extras
		// and its visibility test in updateWarningButtons both read it back. When it is blank the
		// parameter is never set, so that button stays hidden.
		String unfinishedDocumentPath = OSCChecklistPVL.getFirstUnfinishedOSCDocument(controlModel.getPrimaryId());
		if (!StringUTL.isBlank(unfinishedDocumentPath))
		{
			controlModel.addParameter("UNFINISHED_DOCUMENT_PATH", unfinishedDocumentPath);
		}

		FormScreenModel screenModel = new FormScreenModel(controlModel.getRootLayoutId());
		Map<String, Serializable> extras;

		// warning buttons
		extras = new HashMap<>();
		// This flag and the "ShowOnlyUnfinishedEntries" flag below make the same material list
		// open filtered. The no-materials button passes no extras and opens it unfiltered.
		extras.put("ShowOnlyZeroEntries", true);
		addWarningButton(screenModel, R.id.btnZeroMaterialsWarning, controlModel.getPrimaryId(), FragmentType.ORDER_MATERIAL_DATA_LIST, 501, extras);
		extras = new HashMap<>();
		extras.put("ShowOnlyUnfinishedEntries", true);
		addWarningButton(screenModel, R.id.btnUnfinishedMaterialsWarning, controlModel.getPrimaryId(), FragmentType.ORDER_MATERIAL_DATA_LIST, 501, extras);
		addWarningButton(screenModel, R.id.btnNoMaterialsWarning, controlModel.getPrimaryId(), FragmentType.ORDER_MATERIAL_DATA_LIST, 501, null);
		extras = new HashMap<>();
		extras.put("ShowOnlyZeroEntries", true);
		addWarningButton(screenModel, R.id.btnZeroHoursWarning, controlModel.getPrimaryId(), FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST, 500, extras);
		addWarningButton(screenModel, R.id.btnNoHoursWarning, controlModel.getPrimaryId(), FragmentType.ORDER_HOURS_AND_COSTS_DATA_LIST, 500, null);
		// Opens a generic form built by getFormExtras that carries only the order id as primary id
		// and a back-button label; no title or mode is set.
		addWarningButton(screenModel, R.id.btnOtherParticipantsNotFinishedWarning, controlModel.getPrimaryId(), FragmentType.FORM, 514, getFormExtras(2130903131, controlModel.getPrimaryId(), null, null, null, getString(2131165249), null));
		addWarningButton(screenModel, R.id.btnNotFilledChecklistsWarning, controlModel.getPrimaryId(), FragmentType.ORDER_CHECKLIST_DATA_LIST, 504, null);
		addWarningButton(screenModel, R.id.btnNoChecklistsWarning, controlModel.getPrimaryId(), FragmentType.ORDER_CHECKLIST_DATA_LIST, 512, null);
		addWarningButton(screenModel, R.id.btnDeclarationOfConformityWarning, controlModel.getPrimaryId(), FragmentType.FORM, 506,
		                 getFormExtras(2130903119, controlModel.getPrimaryId(),
		                               null, null,
		                               getString(2131166197), getString(2131165249), null));
		extras = new HashMap<>();
		extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165249));
		extras.put("OrderSpecificChecklistFilePath", controlModel.getParameter("UNFINISHED_DOCUMENT_PATH"));
		addWarningButton(screenModel, R.id.btnOSCDocumentNotFilledWarning, controlModel.getPrimaryId(), FragmentType.ORDER_CHECKLIST_DATA_LIST, 511, extras);
		addWarningButton(screenModel, R.id.btnRequiredUserSignatureWarning, controlModel.getPrimaryId(), FragmentType.EDIT_SIGNATURE_FORM, 502,
		                 getFormExtras(2130903148, controlModel.getPrimaryId(),
		                               null, null,
		                               getString(2131165233), getString(2131165249), null));
		// The customer signature form gets secondary id 1L, unlike the user signature form above,
		// which gets none.
		addWarningButton(screenModel, R.id.btnRequiredCustomerSignatureWarning, controlModel.getPrimaryId(), FragmentType.EDIT_SIGNATURE_FORM, 503,
		                 getFormExtras(2130903118, controlModel.getPrimaryId(),
		                               1L, null,
		                               getString(2131165232), getString(2131165249), null));
		addWarningButton(screenModel, R.id.btnUnfinishedTasksWarning, controlModel.getPrimaryId(), FragmentType.ORDER_APPOINTMENT_DATA_LIST, 505, null);
		// Built without a target fragment. updateWorkingTimerButton fills in the fragment and
		// extras because they depend on the current timer state, and validate recomputes them
		// after the timer sub-screen returns.
		ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
		subscreenData.setPickerMode(false);
		subscreenData.setRequestCode(509);
		subscreenData.setFragmentLocation(FragmentLocation.CENTER);
		ButtonFieldModel workingTimerWarningButton = new ButtonFieldModel<>(subscreenData);
		screenModel.addField(R.id.btnRequiredWorkingTimerWarning, workingTimerWarningButton);
		screenModel.addToGroup(1, R.id.btnRequiredWorkingTimerWarning, FormFragment.GroupType.BUTTONS);
		updateWorkingTimerButton(screenModel, controlModel);
		// The equipment count picks the target. With exactly one equipment the button opens that
		// equipment's service-task list for this order. With zero or several it opens the
		// equipment list in SERVICE_TASK mode.
		List<Long> equipments = equipmentsOnOrder(controlModel);
		extras = new HashMap<>();
		FragmentType fragmentType;
		if (equipments.size() == 1)
		{
			fragmentType = FragmentType.ORDER_SERVICE_TASK_DATA_LIST;
			extras.put("com.velreza.handyman.PARAM_INSTALLATION_ID", equipments.get(0));
			extras.put("com.velreza.handyman.PARAM_ORDER_ID", controlModel.getPrimaryId());
			extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165249));
		}
		else
		{
			fragmentType = FragmentType.ORDER_EQUIPMENT_DATA_LIST;
			extras.put("com.velreza.handyman.EQUIPMENT_TYPE", OrderEquipmentDataListFragment.EquipmentType.SERVICE_TASK);
			extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165249));
		}
		addWarningButton(screenModel, R.id.btnUnfinishedServiceTasksWarning, controlModel.getPrimaryId(), fragmentType, 508, extras);
		extras = new HashMap<>();
		extras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165249));
		extras.put("com.velreza.handyman.PRESELECTED_FILTER_BUTTON", FilterButtonModel.RECEIVE_PURCHASE_ORDER.name());
		addWarningButton(screenModel, R.id.btnSentPurchaseOrderWarning, controlModel.getPrimaryId(), FragmentType.PURCHASE_ORDER_DATA_LIST, 510, extras);
		// Runs only after every button exists, because it fetches each one by id and casts it. Its
		// call to updateDateControls finds no etFerdigDato field yet on this first pass, so the
		// date clamping is skipped here and happens on later refreshes.
		updateWarningButtons(screenModel, controlModel);

		OrdreVO order = _orderCacheBLL.getOrder(controlModel.getPrimaryId());

		// dates
		Date plannedDate = DateUTL.getDateTime(data != null ? data.get_ferdigDato() : null);
		Label nowLabel = new Label(2131165721);
		nowLabel.setTextColor(getColor(2131296377));
		// Shows the current time as a read-only choice. It is hidden when the order's start date
		// lies in the future, so a finish time before the start cannot be picked.
		EditDateTimeFieldModel now = new EditDateTimeFieldModel(nowLabel, new Date());
		now.setId(DateOption.NOW.id);
		now.setEnabled(false);
		if (order.getStartDato() != null && order.getStartDato().after(new Date()))
		{
			now.setVisibility(EVisibility.GONE);
		}
		Label plannedLabel = new Label(2131165650);
		plannedLabel.setTextColor(getColor(2131296377));
		EditDateTimeFieldModel planned = new EditDateTimeFieldModel(plannedLabel, plannedDate);
		planned.setId(DateOption.PLANNED.id);
		planned.setEnabled(false);
		Label otherLabel = new Label(2131166256);
		otherLabel.setTextColor(getColor(2131296377));
		// Defaults to the start date when the start is in the future, otherwise to the current
		// time, so the initial value is never before the start.
		EditDateTimeFieldModel other = new EditDateTimeFieldModel(otherLabel, order.getStartDato() != null && order.getStartDato().after(new Date()) ? order.getStartDato() : new Date());
		if (plannedDate == null)
		{
			other.setLabel(new Label()); // no label when radio group is not used
		}
		other.setId(DateOption.OTHER.id);
		if (order.getStartDato() != null)
		{
			other.setMinValue(order.getStartDato());
		}
		other.addValidator(new DateRangeValidator2(order.getStartDato(), null));
		other.setEnabled(false);

		// Case split. With a planned date the options are now (only if the start is not in the
		// future), planned and other, and planned is preselected. Without one, only other is
		// listed; it is enabled, preselected and unlabelled. Example: start tomorrow with a
		// planned date gives [planned, other].
		List<AFieldModel> models = new ArrayList<>();
		if (plannedDate != null)
		{
			if (order.getStartDato() == null || !order.getStartDato().after(new Date()))
			{
				models.add(now);
			}
			models.add(planned);
		}
		else
		{
			other.setEnabled(true);
		}
		models.add(other);
		RadioControllerFieldModel dateModels = new RadioControllerFieldModel(plannedDate != null ? planned : other, models);
		// When date correction is not allowed (value 0), the radio group and both labels are
		// hidden. save then ignores the group and finishes with the current time.
		if (_settingsCacheBLL.getSettings().getAllowDateCorrection() == 0)
		{
			dateModels.setVisibility(EVisibility.GONE);
		}
		screenModel.addField(R.id.etFerdigDato, dateModels);

		LabelFieldModel label1Model = new LabelFieldModel();
		screenModel.addField(R.id.lblBeforeFromDate, label1Model);
		if (_settingsCacheBLL.getSettings().getAllowDateCorrection() == 0)
		{
			label1Model.setVisibility(EVisibility.GONE);
		}
		LabelFieldModel label2Model = new LabelFieldModel();
		screenModel.addField(R.id.lblAfterFromDate, label2Model);
		if (_settingsCacheBLL.getSettings().getAllowDateCorrection() == 0)
		{
			label2Model.setVisibility(EVisibility.GONE);
		}

		// The extra item's id 0 matches the group id that updateRepairCausePicker later fills with
		// the repair causes.
		List<DataModel> extraItems = new ArrayList<>();
		extraItems.add(new DataModel(0L, ResourceUTL.getString(2131166360)));
		ButtonFieldModel repairCausePicker = PickerUTL.getPicker(null, extraItems);
		updateRepairCausePicker(repairCausePicker, controlModel);
		screenModel.addField(R.id.btnRepairCause, repairCausePicker);

		// finish button
		ButtonFieldModel finishButton = new ButtonFieldModel<>();
		finishButton.setBehaviour(ButtonFieldModel.Behaviour.OK);

		screenModel.addField(R.id.btnFinishOrder, finishButton);

		return screenModel;
	}

	/**
	 * Builds the extras for opening a nested form. It creates a new FormControlModel for the
	 * layout and sets only the non-null ids and mode. Title and back label are added only when
	 * non-null, so a null argument leaves the key absent rather than mapping it to null. The
	 * parameters are added after the model is put in the map, which works because the map holds
	 * the same object.
	 */
	private Map<String, Serializable> getFormExtras(int layoutId, Long primaryId, Long secondaryId, FormControlModel.Mode mode, String title, String backButtonLabel, Map<String, Serializable> controlModelParameters)
	{
		Map<String, Serializable> formExtras = new HashMap<>();
		FormControlModel controlModel = new FormControlModel(layoutId);
		if (primaryId != null)
		{
			controlModel.setPrimaryId(primaryId);
		}
		if (secondaryId != null)
		{
			controlModel.setSecondaryId(secondaryId);
		}
		if (mode != null)
		{
			controlModel.setMode(mode);
		}
		formExtras.put("com.velreza.handyman.FORM_CONTROL_MODEL", controlModel);
		if (title != null)
		{
			formExtras.put("com.velreza.handyman.FORM_NAV_BAR_TITLE", title);
		}
		if (backButtonLabel != null)
		{
			formExtras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", backButtonLabel);
		}
		if (controlModelParameters != null)
		{
			controlModel.addParameters(controlModelParameters);
		}
		return formExtras;
	}

	/**
	 * Every warning button carries the order under "IdOrder". Caller extras are merged afterwards,
	 * so a caller key of the same name would replace it. All buttons join group 1 as BUTTONS.
	 */
	private void addWarningButton(FormScreenModel screenModel, int btnId, long orderId, FragmentType fragmentType, int requestCode, Map<String, Serializable> extras)
	{
		ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData(fragmentType);
		Map<String, Serializable> warningExtras = new HashMap<>();
		warningExtras.put("IdOrder", orderId);
		if (extras != null)
		{
			warningExtras.putAll(extras);
		}
		subscreenData.setExtras(warningExtras);
		subscreenData.setPickerMode(false);
		subscreenData.setRequestCode(requestCode);
		ButtonFieldModel warningButton = new ButtonFieldModel<>(subscreenData);

		screenModel.addField(btnId, warningButton);
		screenModel.addToGroup(1, btnId, FormFragment.GroupType.BUTTONS);
	}

	/**
	 * With validate true the value equals the visibility, and FinishOrderValidator fails when the
	 * value is true. A shown button therefore fails validation and a hidden one passes. Example:
	 * two zero-quantity materials give visible, value true, validation false. With validate false
	 * the value is cleared and validators removed, so the button only informs.
	 */
	private void changeVisibility(ButtonFieldModel button, boolean visibilty, boolean validate)
	{
		button.setVisibility(visibilty ? EVisibility.VISIBLE : EVisibility.GONE);
		if (validate)
		{
			button.setValue(visibilty);
			button.addOrReplaceValidator(new FinishOrderValidator());
			button.setDisplayWarningIcon(false);
		}
		else
		{
			button.setValue(null);
			button.clearValidators();
		}
	}

	/**
	 * Does nothing when no FinishOrderVO can be loaded. Otherwise it recomputes every button from
	 * the cached VO, settings and order, so callers only need to refresh the relevant counts
	 * first.
	 */
	private void updateWarningButtons(FormScreenModel screenModel, FormControlModel controlModel)
	{
		FinishOrderVO data = getFinishOrder(controlModel);
		if (data != null)
		{
			ButtonFieldModel zeroMaterialsWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnZeroMaterialsWarning);
			ButtonFieldModel unfinishedMaterialsWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnUnfinishedMaterialsWarning);
			ButtonFieldModel noMaterialsWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnNoMaterialsWarning);
			ButtonFieldModel zeroHoursWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnZeroHoursWarning);
			ButtonFieldModel noHoursWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnNoHoursWarning);
			ButtonFieldModel otherParticipantsNotFinishedWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnOtherParticipantsNotFinishedWarning);
			ButtonFieldModel noChecklistsWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnNoChecklistsWarning);
			ButtonFieldModel notFilledChecklistsWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnNotFilledChecklistsWarning);
			ButtonFieldModel declarationOfConformityWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnDeclarationOfConformityWarning);
			ButtonFieldModel oscDocumentNotFilledWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnOSCDocumentNotFilledWarning);
			ButtonFieldModel requiredUserSignatureWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnRequiredUserSignatureWarning);
			ButtonFieldModel requiredCustomerSignatureWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnRequiredCustomerSignatureWarning);
			ButtonFieldModel unfinishedTasksWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnUnfinishedTasksWarning);
			ButtonFieldModel workingTimerWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnRequiredWorkingTimerWarning);
			ButtonFieldModel unfinishedServiceTasksWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnUnfinishedServiceTasksWarning);
			ButtonFieldModel sentPurchaseOrderWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnSentPurchaseOrderWarning);

			boolean hoursAndCostsClientLicense = _settingsCacheBLL.hasHoursAndCostsClientLicense();
			// Elementer is treated as a bit set. The ALLE_ORIGINALE code as the whole value
			// enables every menu; otherwise the single MATERIELL bit decides. The same test is
			// repeated below for TID and SLUTTKONTROLL.
			boolean showMaterialMenu = EElementerUTL.ALLE_ORIGINALE.getCode() == _orderCacheBLL.getOrder(controlModel.getPrimaryId()).getElementer() ||
					isBitSet(_orderCacheBLL.getOrder(controlModel.getPrimaryId()).getElementer(), EElementerUTL.MATERIELL.getCode());

			changeVisibility(zeroMaterialsWarningButton, !hoursAndCostsClientLicense && showMaterialMenu && (data.get_materiellCountZero() > 0), true);
			changeVisibility(unfinishedMaterialsWarningButton, !hoursAndCostsClientLicense && showMaterialMenu && (data.get_materiellCountUnfinished() > 0), true);
			changeVisibility(noMaterialsWarningButton, !hoursAndCostsClientLicense && showMaterialMenu && (data.get_materiellCount() == 0), false);
			boolean showHoursAndCostsMenu = EElementerUTL.ALLE_ORIGINALE.getCode() == _orderCacheBLL.getOrder(controlModel.getPrimaryId()).getElementer() ||
					isBitSet(_orderCacheBLL.getOrder(controlModel.getPrimaryId()).getElementer(), EElementerUTL.TID.getCode());
			changeVisibility(zeroHoursWarningButton, showHoursAndCostsMenu && (data.get_tidAnnetCountZero() > 0), true);
			changeVisibility(noHoursWarningButton, showHoursAndCostsMenu && (data.get_tidAnnetCount() == 0), false);
			// Only the main owner counts unfinished participants, from both the existing and the
			// new participant lists. For anyone else the count stays 0 and the button is hidden.
			// The count is also stored as a control-model parameter and shown in the button label
			// as "<count> <text>".
			int unfinishedPartipants = 0;
			if (data.is_hovedEier())
			{
				unfinishedPartipants = getUnfinishedParticipants(data.get_andreDeltagere()) + getUnfinishedParticipants(data.get_nyeDeltagere());
			}
			controlModel.addParameter("UNFINISHED_PARTICIPANTS_COUNT", unfinishedPartipants);
			changeVisibility(otherParticipantsNotFinishedWarningButton, unfinishedPartipants > 0, false);
			otherParticipantsNotFinishedWarningButton.setLabel(new Label(String.valueOf(unfinishedPartipants) + " " + getString(2131165682)));

			changeVisibility(notFilledChecklistsWarningButton, !hoursAndCostsClientLicense && (data.getChecklistCountNotFinished() > 0), true);
			// Checklists are mandatory for the main owner unless the setting allows finishing
			// without one. That flag picks the icon and whether the no-checklists button fails
			// validation. The button shows only when there are no checklists and either end-check
			// access or the mandatory flag holds.
			boolean mandatoryChecklistsIsNotFilled = data.is_hovedEier() && !_settingsCacheBLL.getSettings().isAvsluttUtenSjekkliste();
			boolean endCheckAccess = EElementerUTL.ALLE_ORIGINALE.getCode() == _orderCacheBLL.getOrder(controlModel.getPrimaryId()).getElementer() ||
					isBitSet(_orderCacheBLL.getOrder(controlModel.getPrimaryId()).getElementer(), EElementerUTL.SLUTTKONTROLL.getCode());
			noChecklistsWarningButton.setIcon(new Icon(mandatoryChecklistsIsNotFilled ? 2130837751 : 2130837826));
			changeVisibility(noChecklistsWarningButton, !hoursAndCostsClientLicense && (data.get_checklistCount() == 0) && (endCheckAccess || mandatoryChecklistsIsNotFilled), mandatoryChecklistsIsNotFilled);
			changeVisibility(declarationOfConformityWarningButton, data.get_declarationOfConformityNotFilled() > 0, true);
			// Both a positive count and a stored document path are needed, because the button's
			// extras carry that path to the checklist screen.
			boolean oscDocumentVisible = (data.get_unfinishedOSCDocuments() > 0) && !StringUTL.isBlank((String) controlModel.getParameter("UNFINISHED_DOCUMENT_PATH"));
			changeVisibility(oscDocumentNotFilledWarningButton, oscDocumentVisible, true);
			// Signature dates are strings, and an empty string means not yet signed. The customer
			// test also requires the signature flag above 0 and no no-signature reason (reason
			// below 1). That button never fails validation here; isCustomerSignatureRequired
			// repeats the same test for other callers.
			changeVisibility(requiredUserSignatureWarningButton, _settingsCacheBLL.isOrdreSignaturKreves() && data.is_hovedEier() && (data.get_signaturDato().length() == 0), true);
			changeVisibility(requiredCustomerSignatureWarningButton, (data.get_kundeSignaturKreves() > 0) && data.is_hovedEier() && (data.get_signaturDatoKunde().length() == 0) && (data.get_kundeSignaturNoneReason() < 1), false);
			changeVisibility(unfinishedTasksWarningButton, _settingsCacheBLL.hasResourcePlannerLicence() && (data.get_unfinishedAppointmentCount() > 1), false);
			// A work timer is required only when TMS continuous timers are in use, the setting
			// demands one at finish, and no WORK timer is running for this order.
			boolean workingTimerNeeded = _settingsCacheBLL.isTmsAndContinuousTimersInUse() &&
										 _settingsCacheBLL.needTmsWorkTimerWhenOrderFinish() &&
										 TimerCacheBLL.getInstance().getRunningTimer(TimerTypeUTL.WORK, controlModel.getPrimaryId()) == null;
			changeVisibility(workingTimerWarningButton, workingTimerNeeded, true);
			changeVisibility(unfinishedServiceTasksWarningButton, data.get_orderTasksUnfinished() > 0, true);
			changeVisibility(sentPurchaseOrderWarningButton, !hoursAndCostsClientLicense && data.get_sentPurchaseOrders() > 0, true);
			// Clamps the date options to the order start date, then flags every button dirty after
			// all values and visibilities are final.
			updateDateControls(screenModel, controlModel);
			zeroMaterialsWarningButton.setDirty(true);
			unfinishedMaterialsWarningButton.setDirty(true);
			noMaterialsWarningButton.setDirty(true);
			zeroHoursWarningButton.setDirty(true);
			noHoursWarningButton.setDirty(true);
			otherParticipantsNotFinishedWarningButton.setDirty(true);
			noChecklistsWarningButton.setDirty(true);
			notFilledChecklistsWarningButton.setDirty(true);
			declarationOfConformityWarningButton.setDirty(true);
			oscDocumentNotFilledWarningButton.setDirty(true);
			requiredUserSignatureWarningButton.setDirty(true);
			requiredCustomerSignatureWarningButton.setDirty(true);
			unfinishedTasksWarningButton.setDirty(true);
			workingTimerWarningButton.setDirty(true);
			unfinishedServiceTasksWarningButton.setDirty(true);
			sentPurchaseOrderWarningButton.setDirty(true);
		}
	}

	/**
	 * Hidden for anyone who is not the main owner. Otherwise a category is kept when it is global
	 * (department 0), belongs to the user's department, or is the cause already on the order, so a
	 * saved cause from another department stays selectable.
	 */
	private void updateRepairCausePicker(ButtonFieldModel repairCausePicker, FormControlModel controlModel)
	{
		List<DataModel> listCauses = new ArrayList<>();
		OrdreVO ord = _orderCacheBLL.getOrder(controlModel.getPrimaryId());

		if (!ord.isHovedeier())
		{
			repairCausePicker.setVisibility(EVisibility.GONE);
		}
		else
		{
			List<CategoryRepairCausesVO> allRepairCategories = _categoryCacheBLL.getAllCategoryRepairCauses();
			List<CategoryRepairCausesVO> repairCategories = new ArrayList<>();
			for (CategoryRepairCausesVO repairCategory : allRepairCategories)
			{
				if (repairCategory.getFrAvdeling() == 0
						|| repairCategory.getFrAvdeling() == _settingsCacheBLL.getSettings().getFRAvdeling()
						|| repairCategory.getID_Kategori() == ord.getFRRepairCause())
				{
					repairCategories.add(repairCategory);
				}
			}
			// The picker is shown only for repair orders with at least one matching cause. It then
			// preselects the order's current cause and gets an empty-selection validator, so a
			// visible picker must have a choice.
			if (EOrderTypeUTL.REPAIR_ORDER.equals(ord.getOrdreType()) && (repairCategories.size() != 0))
			{
				for (CategoryRepairCausesVO repairCause : repairCategories)
				{
					// Items are labelled "<back-system id> - <name>" and keyed by category id,
					// which save later writes as the repair cause.
					listCauses.add(new DataModel(repairCause.getID_Kategori(), repairCause.getIdBaksystem() + " - " + repairCause.getNavn()));
				}
				PickerUTL.setItemsToGroup(repairCausePicker , 0L, listCauses);
				PickerUTL.selectItem(repairCausePicker, ord.getFRRepairCause());
				repairCausePicker.addValidator(new ButtonPickerEmptyValidator(repairCausePicker) );
			}
			else
			{
				repairCausePicker.setVisibility(EVisibility.GONE);
			}
		}
	}

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
	{
		// getFinishOrder may return null. disassemble then builds the form without a planned date,
		// and updateWarningButtons leaves every button unconfigured.
		return disassemble(getFinishOrder(controlModel), controlModel);
	}

	/**
	 * Loads lazily and caches in the control model, so disassemble, validate, save and the public
	 * checks all share one VO and see each other's refreshed counts. A null result is not cached,
	 * so the next call queries again.
	 */
	private FinishOrderVO getFinishOrder(FormControlModel controlModel)
	{
		FinishOrderVO finishOrder = (FinishOrderVO) controlModel.getParameter("FINISH_ORDER");
		if (finishOrder == null)
		{
			finishOrder = finishOrderPvl.getFinishOrderData(controlModel.getPrimaryId());
			if (finishOrder != null)
			{
				controlModel.addParameter("FINISH_ORDER", finishOrder);
			}
		}
		return finishOrder;
	}

	/**
	 * Only the counts tied to the changed field are reloaded from the database into the shared VO,
	 * and then all buttons are re-evaluated. The method always returns false.
	 */
	@Override
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException
	{
		FinishOrderVO finishOrder = getFinishOrder(controlModel);
		long orderId = controlModel.getPrimaryId();
		switch (changedId)
		{
			case R.id.btnNoMaterialsWarning:
				// All three material counts are reloaded together because the zero, unfinished and
				// no-materials buttons all read from them.
				finishOrder.set_materiellCount(finishOrderPvl.materiellCount(orderId));
				finishOrder.set_materiellCountZero(finishOrderPvl.materiellCountZeroExists(orderId));
				finishOrder.set_materiellCountUnfinished(finishOrderPvl.materiellCountUnfinished(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnNoHoursWarning:
				finishOrder.set_tidAnnetCount(finishOrderPvl.tidAnnetCount(orderId));
				finishOrder.set_tidAnnetCountZero(finishOrderPvl.tidAnnetCountZeroExists(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnOtherParticipantsNotFinishedWarning:
				finishOrder.set_hovedEier(finishOrderPvl.isMainParticipant(orderId));
				finishOrder.set_andreDeltagere(finishOrderPvl.getOtherParticipants(orderId));
				finishOrder.set_nyeDeltagere(finishOrderPvl.getNewParticipants(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnNoChecklistsWarning:
				// Both checklist cases reload the same two counts, scoped by whether the user is
				// the main owner.
				finishOrder.set_checklistCount(finishOrderPvl.getChecklistCountForEmployee(orderId, finishOrder.is_hovedEier()));
				finishOrder.setChecklistCountNotFinished(finishOrderPvl.getChecklistCountNotFinished(orderId, finishOrder.is_hovedEier()));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnNotFilledChecklistsWarning:
				finishOrder.set_checklistCount(finishOrderPvl.getChecklistCountForEmployee(orderId, finishOrder.is_hovedEier()));
				finishOrder.setChecklistCountNotFinished(finishOrderPvl.getChecklistCountNotFinished(orderId, finishOrder.is_hovedEier()));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnDeclarationOfConformityWarning:
				finishOrder.set_declarationOfConformityNotFilled(finishOrderPvl.getDeclarationOfConformityCount(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnOSCDocumentNotFilledWarning:
				finishOrder.set_unfinishedOSCDocuments(finishOrderPvl.getUnfinishedOSCDocuments(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnRequiredUserSignatureWarning:
				finishOrder.set_signaturDato(finishOrderPvl.getSignatureUser(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnRequiredCustomerSignatureWarning:
				finishOrder.set_signaturDatoKunde(finishOrderPvl.getSignatureCustomer(orderId));
				finishOrder.set_kundeSignaturNoneReason(finishOrderPvl.getSignatureCustomerNoneReason(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnUnfinishedTasksWarning:
				finishOrder.set_unfinishedAppointmentCount(finishOrderPvl.getAppointmentsCount(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			// The VO is not reloaded here because the working-timer test reads the timer cache
			// directly. The button is retargeted first, since a start-day timer may now exist and
			// change the screen it should open.
			case R.id.btnRequiredWorkingTimerWarning:
				updateOrderFinishedDateAfterTimerClosed(controlModel);
				updateWorkingTimerButton(screenModel, controlModel);
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnUnfinishedServiceTasksWarning:
				finishOrder.set_orderTasksUnfinished(finishOrderPvl.getOrderTasksUnfinished(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			case R.id.btnSentPurchaseOrderWarning:
				finishOrder.set_sentPurchaseOrders(finishOrderPvl.getSentPurchaseOrders(orderId));
				updateWarningButtons(screenModel, controlModel);
				break;

			// Only the "other" option is editable, and only while it is the selected one; now and
			// planned stay disabled.
			case R.id.etFerdigDato:
				RadioControllerFieldModel dateModels = (RadioControllerFieldModel) screenModel.getFieldFromId(R.id.etFerdigDato);
				AFieldModel other = dateModels.getModel(DateOption.OTHER.id);
				other.setEnabled(dateModels.getValue().getId() == DateOption.OTHER.id);
				dateModels.setDirty(true);
				break;
		}
		return false;
	}

	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException
	{
		// The finish date is the current time unless the date group is visible, in which case it
		// is the value of the selected option.
		RadioControllerFieldModel dateModels = (RadioControllerFieldModel) screenModel.getFieldFromId(R.id.etFerdigDato);
		Date finishDate = new Date();
		if (dateModels.isVisible())
		{
			finishDate = (Date) dateModels.getValue().getValue();
		}
		// The repair cause stays 0 unless the picker is visible.
		long FR_RepairCause = 0;
		ButtonFieldModel repairCauseModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnRepairCause);
		if (repairCauseModel.getVisibility() == EVisibility.VISIBLE)
		{
			FR_RepairCause = PickerUTL.getSelectedId(repairCauseModel);
		}
		long orderId = controlModel.getPrimaryId();
		FinishOrderVO data = getFinishOrder(controlModel);
		// A sign-later order finished by the main owner is only marked finished-not-signed, with
		// state -1. Every other case does the full finish with date, owner flag and repair cause,
		// with state 1. Both paths then invalidate the order cache and the order lock.
		if (isSignLater(controlModel) && data.is_hovedEier())
		{
			finishOrderPvl.setFinishedNotSigned(orderId);
			ABaseDAL.endreTilstand(orderId, -1, 0);
		}
		else
		{
			finishOrderPvl.finishOrder(orderId, finishDate, data.is_hovedEier(), FR_RepairCause);
			ABaseDAL.endreTilstand(orderId, 1, 0);
		}
		OrderCacheBLL.getInstance().invalidate();
		invalidateOrderLock(orderId);
	}

	@Override
	public boolean isAsynchronousSaving()
	{
		// Saving runs synchronously.
		return false;
	}

	/**
	 * Decodes the participant string through OrderCacheBLL and counts everyone except the current
	 * user (IdAns from settings) whose status is not FINISHED. Example: three participants, one
	 * the current user and one finished, gives 1.
	 */
	private int getUnfinishedParticipants(String participantsBLOB)
	{
		int unfinishedParticipants = 0;
		List<ParticipantModel> participants = OrderCacheBLL.getParticipants(participantsBLOB);
		for (ParticipantModel participant : participants)
		{
			if (participant.getId() != _settingsCacheBLL.getSettings().getIdAns() && !EParticipantStatusUTL.FINISHED.equals(participant.getStatus()))
			{
				unfinishedParticipants++;
			}
		}
		return unfinishedParticipants;
	}

	/**
	 * True only when a timer is running and it belongs to this order.
	 */
	public boolean needToFinishActiveTimers(FormControlModel controlModel)
	{
		return _timerCacheBLL.getRunningTimer() != null && _timerCacheBLL.getRunningTimer().getfROrder() == controlModel.getPrimaryId();
	}

	public boolean isSignLater(FormControlModel controlModel)
	{
		// Sign-later holds when the order's no-signature reason is TO_BE_SIGNED_LATER, or when the
		// order has a sign-later checklist.
		return _orderCacheBLL.getOrder(controlModel.getPrimaryId()).getKundeSignaturNoneReason() == ENoSignatureReasonUTL.TO_BE_SIGNED_LATER.getCode() || finishOrderPvl.isSignLaterChecklistForOrder(controlModel.getPrimaryId());
	}

	public boolean isCustomerSignatureRequired(FormControlModel controlModel)
	{
		FinishOrderVO data = getFinishOrder(controlModel);
		return (data != null) && (data.get_kundeSignaturKreves() > 0) && data.is_hovedEier() && (data.get_signaturDatoKunde().length() == 0) && (data.get_kundeSignaturNoneReason() < 1);
	}

	public boolean isSyncAfterFinish(FormControlModel controlModel)
	{
		// Auto-sync after finishing happens only when the setting is on and the order is not
		// sign-later.
		return (_settingsCacheBLL.autoSync_OrderFinished() && !isSignLater(controlModel));
	}

	private static final class FinishOrderValidator implements Validator<Boolean>
	{
		@Override
		public boolean validate(Boolean value)
		{
			// Passes only for false. changeVisibility sets true on shown blocking buttons, so
			// their validation fails.
			return !value; // if validation is needed then value == true and there is something (warning icon) to display
		}
	}

	/**
	 * Three targets. If a start-day timer exists, the start-timer form opens in WORK mode for this
	 * order. Else, with TMS continuous timers, the start-day password form opens as a popup. Else
	 * the simple start-timer screen opens with no form extras. Every case gets "IdOrder" and the
	 * back-button label.
	 */
	private void updateWorkingTimerButton(FormScreenModel screenModel, FormControlModel controlModel)
	{
		ButtonFieldModel workingTimerWarningButton = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnRequiredWorkingTimerWarning);
		Map<String, Serializable> warningExtras = new HashMap<>();
		FragmentType fragmentType;
		if (TimerCacheBLL.getInstance().getStartDayTimer() != null)
		{
			fragmentType = FragmentType.TIMERS_START_TIMER;
			warningExtras = getFormExtras(2130903189, controlModel.getPrimaryId(), null, FormControlModel.Mode.WORK, null, getString(2131165249), null);
		}
		else if (_settingsCacheBLL.isTmsAndContinuousTimersInUse())
		{
			fragmentType = FragmentType.TIMERS_START_DAY_PASSWORD;
			Map<String, Serializable> controlModelParameters = new HashMap<>();
			controlModelParameters.put("com.velreza.handyman.POPUP_MODE", true);
			warningExtras = getFormExtras(2130903199, null, null, null, null, null, controlModelParameters);
		}
		else
		{
			fragmentType = FragmentType.TIMERS_START_TIMER_SIMPLE;
		}
		warningExtras.put("IdOrder", controlModel.getPrimaryId());
		warningExtras.put("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL", getString(2131165249));
		workingTimerWarningButton.getSubscreenData().setFragment(fragmentType);
		workingTimerWarningButton.getSubscreenData().setExtras(warningExtras);
	}

	private void updateOrderFinishedDateAfterTimerClosed(FormControlModel controlModel)
	{
		// When a timer is running and belongs to a different order, this order's finish date in
		// the database is set to that timer's start time. Otherwise nothing is written.
		TimerVO timer = TimerCacheBLL.getInstance().getRunningTimer();
		if (timer != null && timer.getfROrder() != controlModel.getPrimaryId())
		{
			orderPvl.updateFinishDate(controlModel.getPrimaryId(), DateUTL.getDbDateTimeString(timer.getStartTime()));
		}
	}

	private List<Long> equipmentsOnOrder(FormControlModel controlModel)
	{
		List<Long> equipments = orderMenuListPvl.getEquipments(controlModel.getPrimaryId());
		// A null result becomes an empty list so that the size check in disassemble always has a
		// list to test.
		return (equipments == null) ? new ArrayList<Long>() : equipments;
	}

	/**
	 * Moves each visible date option up to the order start date when its value is earlier; "other"
	 * also gets the start date as its minimum. Example: start 10:00, now showing 09:30, so now
	 * becomes 10:00. Hidden options are left unchanged.
	 */
	private void updateDateControls(FormScreenModel screenModel, FormControlModel controlModel)
	{
		RadioControllerFieldModel dateModels = (RadioControllerFieldModel) screenModel.getFieldFromId(R.id.etFerdigDato);
		if (dateModels != null)
		{
			EditDateTimeFieldModel now =  (EditDateTimeFieldModel) dateModels.getModel(DateOption.NOW.id);
			EditDateTimeFieldModel planned =  (EditDateTimeFieldModel) dateModels.getModel(DateOption.PLANNED.id);
			EditDateTimeFieldModel other =  (EditDateTimeFieldModel) dateModels.getModel(DateOption.OTHER.id);
			OrdreVO order = _orderCacheBLL.getOrder(controlModel.getPrimaryId());
			if ((now != null) && now.isVisible())
			{
				if ((order.getStartDato() != null) && (order.getStartDato().after(now.getValue())))
				{
					now.setValue(order.getStartDato());
				}
			}
			if ((planned != null) && planned.isVisible())
			{
				if ((order.getStartDato() != null) && (order.getStartDato().after(planned.getValue())))
				{
					planned.setValue(order.getStartDato());
				}
			}
			if ((other != null) && other.isVisible())
			{
				if ((order.getStartDato() != null) && (order.getStartDato().after(other.getValue())))
				{
					other.setValue(order.getStartDato());
					other.setMinValue(order.getStartDato());
				}
			}
			dateModels.setDirty(true);
		}
	}

	/**
	 * Writes only the repair cause, under the same visibility rule as save, and invalidates the
	 * order cache only when something was written.
	 */
	public void saveReasonForRepair(FormScreenModel screenModel, FormControlModel controlModel)
	{
		ButtonFieldModel repairCauseModel = (ButtonFieldModel) screenModel.getFieldFromId(R.id.btnRepairCause);
		if (repairCauseModel.getVisibility() == EVisibility.VISIBLE)
		{
			long FR_RepairCause = PickerUTL.getSelectedId(repairCauseModel);
			finishOrderPvl.updateReasonForRepair(controlModel.getPrimaryId(), FR_RepairCause);
			OrderCacheBLL.getInstance().invalidate();
		}
	}

}
