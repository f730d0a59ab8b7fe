/*
 * Picks which employee cache list to show, based on the employee type in the parameters. Each type
 * calls a different method on _employeeCacheBLL.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.EmployeePickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.ExpandableDataListModel;

public class EmployeePickerBLL extends APickerBLL
{
	@Override
	protected ExpandableDataListModel getPickerModel(final PickerParameters pickerParameters, final ExpandableDataListModel pickerModel)
	{
		ExpandableDataListModel result;
		final EmployeePickerParameters employeePickerParameters = (EmployeePickerParameters)pickerParameters;
		switch (employeePickerParameters.getEmployeeType())
		{
			case ACTIVE:
				result = _employeeCacheBLL.getActiveEmployees();
				break;
			case ALL:
				result = _employeeCacheBLL.getEmployees();
				break;
			// These two cases differ only in the boolean they pass to getPickerOfficialInCharge.
			case OFFICIAL_IN_CHARGE:
				result = _employeeCacheBLL.getPickerOfficialInCharge(true);
				break;
			case OFFICIAL_IN_CHARGE_WITHOUT_NONE_ITEM:
				result = _employeeCacheBLL.getPickerOfficialInCharge(false);
				break;
			case NEW_PARTICIPANTS:
				result = _employeeCacheBLL.getPickerNewParticipants(employeePickerParameters.getSelectedEmployees());
				break;
			// NORMAL falls through to here. It builds the model from the own and other salary-code
			// flags, the settings, and the employee id that must always be included.
			default:
				result = _employeeCacheBLL.getEmployeePickerModel(_salaryCodeCacheBLL.isSalaryCodeOwn(),
																  _salaryCodeCacheBLL.isSalaryCodeOther(),
																  _settingsCacheBLL.getSettings(),
																  employeePickerParameters.getEmployeeAlwaysInPickerId());
				break;
		}
		return result;
	}

	public enum EmployeeType
	{
		NORMAL,
		ACTIVE,
		OFFICIAL_IN_CHARGE,
		OFFICIAL_IN_CHARGE_WITHOUT_NONE_ITEM,
		ALL,
		NEW_PARTICIPANTS
	}
}
