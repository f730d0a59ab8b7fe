/*
 * Adds a material to a quote through a form whose action 539 looks up an item and fills the form's
 * controls from it, then revalidates. Failures of that lookup are shown in an error dialog instead
 * of escaping the click handler, and a RuntimeException is wrapped as UNKNOWN_RUNTIME_EXCEPTION
 * first. Every other action goes to the form's default listeners.
 */
package com.velreza.handyman.ui.fragment.quote;

import android.view.View;

import com.velreza.handyman.bll.quote.QuoteMaterialAddBLL;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;

public class QuoteMaterialAddFragment extends FormFragment {

	protected class QuoteMaterialAddClickListenerProvider extends FormFragment.FormClickListenerProvider {

		public QuoteMaterialAddClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel actionModel) {
			switch (actionModel.getId()) {
			case 539:
				return new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						try {
							((QuoteMaterialAddBLL) formBLL).findItemAndFillControls(formScreenModel, controlModel);
							// Runs only if the lookup succeeds, so a failed lookup leaves
							// validation as it was.
							updateAndValidate(0);
						} catch (HandymanException e) {
							showErrorDialog(e);
						} catch (RuntimeException e) {
							showErrorDialog(new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION));
						}
					}
				};
			default:
				return super.getClickListener(actionModel);
			}
		}
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new QuoteMaterialAddClickListenerProvider(this);
	}
}
