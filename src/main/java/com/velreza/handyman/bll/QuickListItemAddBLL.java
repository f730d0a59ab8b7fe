/*
 * Drives the form for adding, editing, copying or viewing a single quick list item.
 * getFormScreenModel loads the stored item in edit, copy or view mode. disassemble then builds the
 * employee, salary code, income category, time or number quantity and optional start and stop time
 * fields, plus the navigation bar and toolbar. validate re-runs the refresh chain when the
 * employee or salary code changes: the employee drives the salary code picker, and the salary code
 * drives which quantity field shows and whether the income category is visible. preSave remembers
 * the chosen salary code and income category in the local settings cache. save uses assemble to
 * read the fields back into a QuickListItemVO and then updates it in edit mode or inserts it
 * otherwise.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.QuickListPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.DateRangeValidator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.QuickListItemVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Calendar;
import java.util.Date;

/**
 * Handles business logic when quickListItem is added or edited
 */
public class QuickListItemAddBLL extends AFormListBLL {

	private QuickListPVL quickListPVL = new QuickListPVL();

	public QuickListItemAddBLL() {
	}

	/**
	 * Edit, copy and view load the stored item to prefill the form. Any other mode builds the form
	 * from null.
	 */
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
		QuickListItemVO quickListItem = null;
		if (FormControlModel.Mode.EDIT.equals(formControlModel.getMode()) || FormControlModel.Mode.COPY.equals(formControlModel.getMode())
				|| FormControlModel.Mode.VIEW.equals(formControlModel.getMode())) {
			quickListItem = quickListPVL.getQuickListItem(formControlModel.getPrimaryId());
		}
		return disassemble(quickListItem, formControlModel);
	}

	@Override
	public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
		// Only EDIT updates the row. Every other mode inserts, including COPY, whose id assemble
		// has reset to 0.
		QuickListItemVO quickListItem = (QuickListItemVO) assemble(formScreenModel, formControlModel);
		if (FormControlModel.Mode.EDIT.equals(formControlModel.getMode())) {
			quickListPVL.updateQuickListItem(quickListItem);
		} else {
			quickListPVL.insertQuickListItem(quickListItem);
		}
	}

	@Override
	public void preSave(FormScreenModel formScreenModel, FormControlModel formControlModel) {
		// The superclass step runs before the last-used values are stored.
		super.preSave(formScreenModel, formControlModel);

		// save last used salary code
		final ButtonFieldModel salaryCodeFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_salarycode);
		final long idSalaryCode = PickerUTL.getSelectedId(salaryCodeFieldModel);
		// An id of 0 means no salary code is selected, so the previously remembered one is kept.
		if (idSalaryCode != 0) {
			_settingsLocalCacheBLL.setSistLonnsart(idSalaryCode);
		}

		// save last used income category
		final ButtonFieldModel incomeCategoryFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_income_category);
		// The income category is remembered only when its field is visible, that is, when the
		// current salary code allows one.
		if (incomeCategoryFieldModel.isVisible()) {
			long idIncomeCategory = PickerUTL.getSelectedId(incomeCategoryFieldModel);
			_settingsLocalCacheBLL.setLastUsedIncomeCategory(idIncomeCategory);
		}
	}

	public IVO assemble(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
		QuickListItemVO quickListItem;
		// Edit and copy start from the stored row, so any column not on the form keeps its stored
		// value. Copy then clears the id so that save inserts a new row. Any other mode starts
		// empty and attaches the item to the quick list given by the secondary id.
		if (FormControlModel.Mode.EDIT.equals(formControlModel.getMode()) || FormControlModel.Mode.COPY.equals(formControlModel.getMode())) {
			quickListItem = quickListPVL.getQuickListItem(formControlModel.getPrimaryId());
			if(FormControlModel.Mode.COPY.equals(formControlModel.getMode())) {
				quickListItem.setIdQuickListItem(0); // created new
			}
		} else {
			quickListItem = new QuickListItemVO();
			quickListItem.setFrQuickList(formControlModel.getSecondaryId());
		}

		final ButtonFieldModel employeeFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_employee);
		quickListItem.setFrAnsatt(PickerUTL.getSelectedId(employeeFieldModel));

		final ButtonFieldModel salaryCodeFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_salarycode);
		quickListItem.setFrLonnsart(PickerUTL.getSelectedId(salaryCodeFieldModel));

		final ButtonFieldModel incomeCategoryFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_income_category);
		// A hidden income category field stores 0, which the item list treats as having no
		// category.
		if (incomeCategoryFieldModel.isVisible()) {
			long idIncomeCategory = PickerUTL.getSelectedId(incomeCategoryFieldModel);
			quickListItem.setFrIncomeCategory(idIncomeCategory);
		} else {
			quickListItem.setFrIncomeCategory(0);
		}

		final EditTimeFieldModel timeFieldModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.quantity_time);
		final EditNumberFieldModel numberFieldModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.quantity_number);
		double amount;
		// Exactly one of the two quantity fields is read: the visible time field is converted to
		// hours, and otherwise the number field's value is used.
		if (timeFieldModel.isVisible()) {
			amount = DateUTL.getInHours(timeFieldModel.getValue());
		} else {
			amount = numberFieldModel.getValue().doubleValue();
		}
		quickListItem.setQuantity(amount);

		final EditDateTimeFieldModel startTimeFieldModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.fra_tid);
		// A hidden time field leaves the value object's time untouched, so edit and copy keep the
		// stored start or stop time.
		if(startTimeFieldModel.isVisible()) {
			quickListItem.setStartTime(DateUTL.getDbTimeString(startTimeFieldModel.getValue()));
		}

		final EditDateTimeFieldModel finishTimeFieldModel = (EditDateTimeFieldModel) formScreenModel.getFieldFromId(R.id.til_tid);
		if(finishTimeFieldModel.isVisible()) {
			quickListItem.setStopTime(DateUTL.getDbTimeString(finishTimeFieldModel.getValue()));
		}

		return quickListItem;
	}

	@Override
	public boolean validate(FormScreenModel formScreenModel, Integer changedId, FormControlModel formControlModel) throws HandymanException {
		// Only employee and salary code changes trigger a refresh, and the item passed is null, so
		// the stored quantity is not re-applied. The method returns true for every id.
		switch (changedId) {

		case R.id.fr_employee:
			updateEmployeeDependant(formScreenModel, formControlModel, null);
			break;

		case R.id.fr_salarycode:
			updateSalaryCodeDependant(formScreenModel, formControlModel, null);
			break;
		}
		return true;
	}

	public FormScreenModel disassemble(IVO vo, FormControlModel formControlModel) throws HandymanException {
		// The value object is null when nothing was loaded, as in add mode; every use below checks
		// for that.
		QuickListItemVO quickListItem = (QuickListItemVO) vo;
		final FormScreenModel formScreenModel = new FormScreenModel(formControlModel.getRootLayoutId());

		// employee picker
		final ButtonFieldModel employeeFieldModel = getEmployeePicker(true, -1);
		if (quickListItem != null) {
			PickerUTL.selectItem(employeeFieldModel, quickListItem.getFrAnsatt());
		}
		formScreenModel.addField(R.id.fr_employee, employeeFieldModel);
		formScreenModel.addToGroup(1, R.id.fr_employee);

		// salary code
		// filter by hours in income category mode
		boolean isIncomeCategoryMode = isSourceRegistrationExists(formControlModel) &&
				(quickListItem != null && quickListItem.getFrIncomeCategory() != 0);
		ESalaryCodeFilterUTL filter = isIncomeCategoryMode ? ESalaryCodeFilterUTL.HOURS : null;
		final ButtonFieldModel salaryCodeFieldModel = getSalaryCodeButton(filter, false);
		formScreenModel.addField(R.id.fr_salarycode, salaryCodeFieldModel);
		formScreenModel.addToGroup(1, R.id.fr_salarycode);

		// income category
		final ButtonFieldModel incomeCategoryFieldModel = getIncomeCategoryPicker(quickListItem != null ? quickListItem.getFrIncomeCategory() : 0);
		formScreenModel.addField(R.id.fr_income_category, incomeCategoryFieldModel);
		formScreenModel.addToGroup(1, R.id.fr_income_category);

		// amount time
		final EditTimeFieldModel fieldTimeModel = new EditTimeFieldModel(0L);
		fieldTimeModel.setDefaultUnitButton((int) getDefaultTimeInterval());
		formScreenModel.addField(R.id.quantity_time, fieldTimeModel);
		formScreenModel.addToGroup(1, R.id.quantity_time);

		// amount number
		final EditNumberFieldModel fieldNumberModel = new EditNumberFieldModel(0);
		formScreenModel.addField(R.id.quantity_number, fieldNumberModel);
		formScreenModel.addToGroup(1, R.id.quantity_number);

		// start time
		final Date startTime = quickListItem != null ? DateUTL.getTime(quickListItem.getStartTime()) : null;
		final EditDateTimeFieldModel startTimeModel = new EditDateTimeFieldModel(startTime, DateTimeMode.TIME);
		startTimeModel.setRequired(false);
		// The initial start date is today at 08:00:00.000. Calendar.getTime returns a new Date, so
		// changing startCal afterwards does not alter this value.
		Calendar startCal = Calendar.getInstance();
		startCal.set(Calendar.HOUR_OF_DAY, 8);
		startCal.set(Calendar.MINUTE, 0);
		startCal.set(Calendar.SECOND, 0);
		startCal.set(Calendar.MILLISECOND, 0);
		startTimeModel.setInitialDate(startCal.getTime());
		formScreenModel.addField(R.id.fra_tid, startTimeModel);

		// close time
		final Date stopTime = quickListItem != null ? DateUTL.getTime(quickListItem.getStopTime()) : null;
		final EditDateTimeFieldModel closeTimeModel = new EditDateTimeFieldModel(stopTime, DateTimeMode.TIME);
		closeTimeModel.setRequired(false);
		// Only the hour changes here; minutes, seconds and milliseconds are already 0, so the stop
		// field's initial date is 16:00:00.000 today.
		startCal.set(Calendar.HOUR_OF_DAY, 16);
		closeTimeModel.setInitialDate(startCal.getTime());
		formScreenModel.addField(R.id.til_tid, closeTimeModel);

		// Each time field gets a DateRangeValidator that references the other field, with the
		// first flag true for the start time and false for the stop time.
		startTimeModel.addOrReplaceValidator(new DateRangeValidator(closeTimeModel, true, true));
		closeTimeModel.addOrReplaceValidator(new DateRangeValidator(startTimeModel, false, true));

		// This must run after all fields are added, because the refresh chain looks up the salary
		// code, quantity and income category fields by id.
		updateEmployeeDependant(formScreenModel, formControlModel, quickListItem);

		// navigation bar
		final NavigationBarModel navigationBarModel = new NavigationBarModel();
		int shortTitleId, saveLabelId;
		// ADD and every mode without its own case, such as COPY, use the same string id for both
		// the title and the save label.
		switch (formControlModel.getMode()) {
		case ADD:
			shortTitleId = saveLabelId = 2131165229;
			break;
		case EDIT:
			shortTitleId = 2131165507;
			saveLabelId = 2131165225;
			break;
		case VIEW:
			shortTitleId = 2131165587;
			saveLabelId = 2131165225;
			break;
		default:
			shortTitleId = saveLabelId = 2131165229;
		}
		int cancelLabelId = 2131165978;
		navigationBarModel.setTitle(getString(shortTitleId));
		navigationBarModel.setLeftButtonText(getString(cancelLabelId));
		navigationBarModel.setChanged(true);
		formScreenModel.setNavigationBarModel(navigationBarModel);

		// toolbar
		final ToolbarModel toolbarModel = new ToolbarModel();
		// The second toolbar button takes the mode-dependent save label chosen above.
		toolbarModel.addButton(R.id.button1, EVisibility.VISIBLE);
		toolbarModel.addButton(R.id.button_order_documents_edit, EVisibility.VISIBLE);
		toolbarModel.getButton(R.id.button_order_documents_edit).setLabel(new Label(saveLabelId));
		formScreenModel.setToolBarModel(toolbarModel);

		return formScreenModel;
	}

	/**
	 * True when the form is opened for an existing quick list item
	 * (edit, copy or view mode with a primary id).
	 */
	private boolean isSourceRegistrationExists(FormControlModel formControlModel) {
		return formControlModel.getPrimaryId() != 0 &&
				(formControlModel.getMode() == FormControlModel.Mode.EDIT
						|| formControlModel.getMode() == FormControlModel.Mode.COPY
				|| formControlModel.getMode() == FormControlModel.Mode.VIEW);
	}

	/**
	 * The income category field is visible only when income categories exist, the salary code's
	 * unit is TIME and its hours type is NORMALTIME or OVERTIME; otherwise it is GONE. When GONE,
	 * assemble stores 0 and preSave skips it. The field is marked dirty after every recompute.
	 */
	private void updateIncomeCategory(FormScreenModel formScreenModel, FormControlModel formControlModel) {
		ButtonFieldModel incomeCategoryFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_income_category);
		SalaryCodeVO salaryCode = getSalaryCode(formScreenModel, R.id.fr_salarycode);
		boolean hasIncomeCategories = _incomeCateegoryCacheBLL.existsIncomeCategories();
		boolean incomeCategoryAvailable = hasIncomeCategories &&
				ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() &&
				(salaryCode.getHoursType() == EHoursTypeUTL.NORMALTIME.getCode() ||
						salaryCode.getHoursType() == EHoursTypeUTL.OVERTIME.getCode());
		incomeCategoryFieldModel.setVisibility(incomeCategoryAvailable ? EVisibility.VISIBLE : EVisibility.GONE);
		incomeCategoryFieldModel.setDirty(true);
	}

	// ***** EMPLOYEE *****
	private void updateEmployeeDependant(FormScreenModel formScreenModel, FormControlModel formControlModel, QuickListItemVO quickListItem) {
		// The salary code list depends on the employee, so it is refreshed first, preselecting the
		// item's salary code or 0. The quantity and income category are refreshed after it,
		// because they depend on the salary code.
		EmployeeVO employee = getCurrentEmployee(formScreenModel);

		// update salary code
		updateSalaryCodeButton(formControlModel, (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_salarycode),
				null, employee, true,
				quickListItem != null ? quickListItem.getFrLonnsart() : 0, false);

		// update hours or qty
		updateSalaryCodeDependant(formScreenModel, formControlModel, quickListItem);
	}

	private EmployeeVO getCurrentEmployee(FormScreenModel formScreenModel) {
		ButtonFieldModel employeeFieldModel = (ButtonFieldModel) formScreenModel.getFieldFromId(R.id.fr_employee);
		DataModel selectedItem = PickerUTL.getSelectedItem(employeeFieldModel);
		// With no employee selected, the employee id from the settings cache is used.
		long idEmployee = selectedItem == null ? _settingsCacheBLL.getSettings().getIdAns() : selectedItem.getItemId();
		return _employeeCacheBLL.getEmployeeById(idEmployee);
	}

	// ***** SALARY CODE *****
	private void updateSalaryCodeDependant(FormScreenModel formScreenModel, FormControlModel formControlModel, QuickListItemVO quickListItem) {
		SalaryCodeVO salaryCode = getSalaryCode(formScreenModel, R.id.fr_salarycode);
		EditTimeFieldModel timeField = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.quantity_time);
		EditNumberFieldModel numberField = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.quantity_number);
		// The item's quantity is passed only when this is called from disassemble; refreshes from
		// validate pass null.
		OrderHoursAndCostAddBLL.updateAmountButton(timeField, numberField, salaryCode,
				quickListItem != null ? quickListItem.getQuantity() : null, true);

		// update income category
		updateIncomeCategory(formScreenModel, formControlModel);
	}
}
