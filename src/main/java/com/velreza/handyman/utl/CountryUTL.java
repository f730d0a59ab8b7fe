/*
 * Builds and drives a country picker: it creates a ButtonFieldModel from the shared country picker
 * parameters, preselects a country by id, optionally adds an empty-selection validator, and reads
 * the selected country's code back from the item content.
 */
package com.velreza.handyman.utl;

import com.velreza.handyman.bll.picker.CountryPickerBLL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;

public class CountryUTL {

	public static ButtonFieldModel getCountryPicker(String defaultCountry, boolean useCurrentLocationAsDefault, boolean required) {
		ButtonFieldModel countryModel = PickerUTL.getPicker(PickerUTL.getCountryPickerParameters());

		String currentCountry = "";
		if (useCurrentLocationAsDefault) {
			currentCountry = CountryPickerBLL.getCurrentCountry();
		}

		// An id of 0 counts as no match, so the current-location country's id is used instead;
		// when useCurrentLocationAsDefault is false, that is the id looked up for an empty string.
		long defaultCountryId = CountryPickerBLL.getCountryId(defaultCountry);
		long currentCountryId = CountryPickerBLL.getCountryId(currentCountry);

		if (defaultCountryId == 0) {
			defaultCountryId = currentCountryId;
		}

		PickerUTL.selectItem(countryModel, defaultCountryId);
		// Only required pickers get the validator, so an optional picker may be left empty.
		if (required) {
			countryModel.addValidator(new ButtonPickerEmptyValidator(countryModel));
		}

		return countryModel;
	}

	public static void selectCountry(ButtonFieldModel countryPicker, String country) {
		PickerUTL.selectItem(countryPicker, CountryPickerBLL.getCountryId(country));
	}

	public static String getCountryCode(ButtonFieldModel countryPicker) {
		DataModel selectedCountry = PickerUTL.getSelectedItem(countryPicker);
		// Returns null when nothing is selected; otherwise the item content is cast to String.
		return selectedCountry != null ? (String) selectedCountry.getItemContent() : null;
	}
}
