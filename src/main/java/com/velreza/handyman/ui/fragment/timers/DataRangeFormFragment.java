package com.velreza.handyman.ui.fragment.timers;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;

/**
 * Fragment showing Date and Time Range form
 */
public class DataRangeFormFragment extends FormFragment {

	@Override
	public void updateAndValidate(int fieldName) {
		// The base update runs first, so the radio value read below already holds the selection
		// just made.
		super.updateAndValidate(fieldName);

		switch (fieldName) {
		case R.id.optionsTimersReportDateRange:
			RadioGroupFieldModel radio = (RadioGroupFieldModel) formScreenModel
					.getFieldFromId(R.id.optionsTimersReportDateRange);
			// Selections with id 3 or higher only update the field and wait for a manual submit.
			if (radio.getValue().getId() < 3) // click on three first value that
												// are
												// predefined range of data and
												// auto submit form
				executeAction(this.getToolbarFinishListenerModel());
			break;
		default:
			break;
		}
	}

}
