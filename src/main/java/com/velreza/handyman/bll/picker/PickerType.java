/*
 * Picker kinds that PickerBLLFactory switches on to choose a BLL.
 */
package com.velreza.handyman.bll.picker;

public enum PickerType {
	DEFAULT,
	EMPLOYEE,
	COUNTRY,
	CATEGORY,
	EQUIPMENT,
	STORE,
	SUPPLIER,
	DICTIONARY,
	SALARY_CODE,
	SYNCHRONIZATION_USER,
	RINGTONE,
	INSTALLATION_SLA,
	TERMS_OF_PAYMENT
}
