/*
 * Chooses the picker BLL for a picker's type and returns a new instance on every call, so callers
 * work only through the PickerBLL interface.
 */
package com.velreza.handyman.bll.picker;

import com.velreza.handyman.bll.picker.parameters.PickerParameters;

public class PickerBLLFactory {
	
	public static PickerBLL getPickerBLL(PickerParameters parameters) {
		// Null parameters, a null type, or a type with no case of its own (such as DEFAULT) all
		// fall back to DefaultPickerBLL.
		if (parameters != null && parameters.getPickerType() != null) {
			switch (parameters.getPickerType()) {
			case EMPLOYEE:
				return new EmployeePickerBLL();
			case COUNTRY:
				return new CountryPickerBLL();
			case CATEGORY:
				return new CategoryPickerBLL();
			case EQUIPMENT:
				return new EquipmentPickerBLL();
			case STORE:
				return new StorePickerBLL();
			case SUPPLIER:
				return new SupplierPickerBLL();
			case DICTIONARY:
				return new DictionaryPickerBLL();
			case SALARY_CODE:
				return new SalaryCodePickerBLL();
			case SYNCHRONIZATION_USER:
				return new SynchronizationUserPickerBLL();
			case RINGTONE:
				return new RingtonePickerBLL();
			case INSTALLATION_SLA:
				return new InstallationSlaPickerBLL();
			case TERMS_OF_PAYMENT:
				return new TermsOfPaymentPickerBLL();
			default:
				return new DefaultPickerBLL();
			}
		}
		return new DefaultPickerBLL();
	}

}
