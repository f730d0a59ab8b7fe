/*
 * Shows the simple timers menu, the one the timers group loads when the TMS and continuous timers
 * are not in use. Items come from TimersSimpleMenuBLL, and rows are bound by
 * SimpleTimersMenuViewBinder, which adds extra labels when the menu is maximized. Results and
 * saves from child screens refresh the list. Save code 75 can raise a confirmation dialog, and
 * save code 73 re-runs action 42. The click provider maps action 42 to opening the order menu,
 * which returns under request code 73.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersSimpleMenuBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.MenuViewBinder;
import com.velreza.handyman.ui.adapter.SimpleTimersMenuViewBinder;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.enums.FrameSize;

import java.util.List;

/**
 * Shows simple menu with timers
 */
public class TimersMenuSimpleFragment extends AMenuFragment {

	@Override
	protected void initNavigationBar() {
		super.initNavigationBar();
		initNavigationBar(getString(R.string.top_menu_timers), navigationBarBackButtonLabel, false);
	}

	@Override
	protected void initView(View rootView) {
		super.initView(rootView);
	}

	@Override
	protected IMenuBLL getMenuBLL() {
		return new TimersSimpleMenuBLL();
	}

	@Override
	protected MenuViewBinder getViewBinder() {
		return new SimpleTimersMenuViewBinder(R.layout.menu_timms_simple_row, false, new MenuViewBinder.MenuSizeProvider() {

			@Override
			public FrameSize getSize() {
				return getCurrentMenuSize();
			}
		}) {
			@Override
			protected List<Integer> getViewsForMaximizedMenu() {
				// The recap text, row text, free work-timer text and number-only clock are shown
				// only in the maximized menu.
				List<Integer> views = super.getViewsForMaximizedMenu();
				views.add(R.id.timers_menu_recapText);
				views.add(R.id.menu_row_text);
				views.add(R.id.workTimerFreeText);
				views.add(R.id.onlyNumberClock);
				return views;
			}

			@Override
			protected void onMenuItemClick(View viewMenu) {
			}
		};
	}

	@Override
	protected boolean showTimerButton() {
		return false;
	}

	@Override
	public boolean isGesturesAllowed() {
		return true;
	}

	@Override
	public boolean isCollapsible() {
		return true;
	}

	@Override
	protected boolean updateMenuOnResume() {
		return true;
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		// Only request codes 72 through 81 with RESULT_OK refresh the list and timer button here;
		// every result, matched or not, then goes to the superclass.
		if ((requestCode == 72 || requestCode == 73 || requestCode == 74 || requestCode == 75 || requestCode == 76
				|| requestCode == 77 || requestCode == 78 || requestCode == 79 || requestCode == 80
				|| requestCode == 81)
				&& resultCode == Activity.RESULT_OK) {

			updateMenuList();
			updateTimerButton();
		}
		super.handleResults(requestCode, resultCode, data);
	}

	@Override
	public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
		// For code 75 the confirmation with request code 83 appears only when a work-timer salary
		// code exists. Neither code 75 nor code 73 reaches super.onSave.
		if (requestCode == 75) {
			if (SalaryCodeCacheBLL.getInstance().hasWorkTimerSalaryCode()) {
				showConfirmationDialog(getString(R.string.form_timer_end_force_break), true, 83);
			}

		} else if (requestCode == 73) {
			// Action 42 goes through executeAction, so the provider below supplies its handler.
			ActionModel actionModel = new ActionModel(42);
			executeAction(actionModel);
		} else {
			super.onSave(status, requestCode, controlModel);
		}
		// The list is refreshed after every save, whichever branch ran.
		updateMenuList();
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new TimersSimpleMenuClickListenerProvider(this);
	}

	protected class TimersSimpleMenuClickListenerProvider extends BaseClickListenerProvider {

		public TimersSimpleMenuClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			View.OnClickListener listener;

			final int actionId = action.getId();
			View.OnClickListener customActionListener = null;
			switch (actionId) {
			case 42:
				// opens the order menu for the current order
				customActionListener = new StartFragmentForResultClickListener(FragmentType.ORDER_MENU, 73) {
					@Override
					protected Bundle getAttributes() {
						// The bundle starts from this fragment's own arguments. The order number
						// from the local settings and the timers label for the back button are
						// then added.
						Bundle bundle = TimersMenuSimpleFragment.this.getFragmentArguments();
						bundle.putLong("IdOrder", SettingsLocalCacheBLL.getInstance().getSettingsLocal()
								.getOrdreNr());
						bundle.putString("com.velreza.handyman.FORM_NAV_BAR_BUTTON_LABEL",
								TimersSimpleMenuClickListenerProvider.getString(R.string.top_menu_timers));
						return bundle;
					}
				};
				break;
			}

			// Actions other than 42 leave customActionListener null and fall back to the base
			// provider.
			listener = customActionListener != null ? customActionListener : super.getClickListener(action);
			return listener;
		}
	}

}
