/*
 * Shows the hours and costs menu, whose items come from a new HoursAndCostsMenuBLL. The menu is
 * collapsible, shows indicators and asks to be rebuilt on each resume. Taps go through
 * HoursAndCostsMenuClickListenerProvider, which maps each action id to a target screen and its
 * start parameters via submenuExecuted, and passes every other id to BaseClickListenerProvider.
 */
package com.velreza.handyman.ui.fragment.main;

import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.HoursAndCostsMenuBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.form.FormControlModel;

/**
 * Menu for hours and costs.
 */
public class HoursAndCostsMenuFragment extends AMenuFragment {

	@Override
	public boolean isCollapsible() {
		return true;
	}

	@Override
	protected IMenuBLL getMenuBLL() {
		return new HoursAndCostsMenuBLL();
	}

	@Override
	protected void initNavigationBar() {
		// The base setup runs first, so the title and back-button label set on the next line are
		// applied after it.
		super.initNavigationBar();

		initNavigationBar(getString(R.string.hours_and_costs_menu_navigation_title), getString(R.string.back_button_work_orders), false);
	}

	@Override
	protected boolean showIndicators() {
		return true;
	}

	@Override
	protected boolean updateMenuOnResume() {
		return true;
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new HoursAndCostsMenuClickListenerProvider(this);
	}

	/**
	 * Listeners are created per action, and each onClick only builds parameters and calls
	 * submenuExecuted, so nothing is opened until the item is tapped.
	 */
	protected class HoursAndCostsMenuClickListenerProvider extends BaseClickListenerProvider {

		public HoursAndCostsMenuClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(final ActionModel actionModel) {

			View.OnClickListener listener = null;

			switch (actionModel.getId()) {
			case 100041:
				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						Bundle formParameters = getFormParameters(R.layout.screen_hours_and_costs_add,
								null, null, null, null);
						submenuExecuted(FragmentType.ORDER_HOURS_AND_COSTS_ADD, formParameters);

					}
				};
				break;
			case 100042:

				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Opens the same add form as action 100041; the only difference is the
						// ADD_MULTIPLE mode passed as the last form parameter.
						Bundle formParameters = getFormParameters(R.layout.screen_hours_and_costs_add,
								null, null, null, FormControlModel.Mode.ADD_MULTIPLE);
						submenuExecuted(FragmentType.ORDER_HOURS_AND_COSTS_ADD, formParameters);

					}
				};
				break;

			case 100049:

				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						submenuExecuted(FragmentType.HOURS_AND_COSTS_REPORT, null);
					}
				};
				break;

			case 100051:

				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Reads the action's first long value, defaulting to 0 when none is set.
						long quickListId = getLong(actionModel, 0, Long.valueOf(0L));
						Bundle parameters = new Bundle();

						// A non-zero id opens that quick list's add screen directly. An id of 0
						// instead opens the quick-list list in picker mode, passing request code
						// 197.
						if (quickListId != 0) {
							parameters.putLong("com.velreza.handyman.QUICK_LIST_ID", quickListId);
							submenuExecuted(FragmentType.QUICK_LIST_ADD_DATA_LIST, parameters);
						} else {
							parameters.putBoolean("picker-mode", true);
							submenuExecuted(FragmentType.QUICK_LISTS_DATA_LIST, parameters, 197);
						}
					}

				};
				break;

			case 100052:

				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						submenuExecuted(FragmentType.QUICK_LISTS_DATA_LIST, null);
					}
				};
				break;

			case 100048:

				listener = new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						submenuExecuted(FragmentType.SIGN_WEEK_REPORT, null);
					}
				};
				break;

			default:
				// Any id not handled above is delegated to the base provider.
				listener = super.getClickListener(actionModel);
				break;
			}

			return listener;
		}

	}
}
