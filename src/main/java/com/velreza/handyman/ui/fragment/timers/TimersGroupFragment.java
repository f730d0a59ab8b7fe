/*
 * Picks which timers screen to show inside the tab whenever the group fragment resumes. The choice
 * depends on the settings cache and on whether a start-day timer exists in the timer cache.
 * updateTimersFragment runs first and may load a new inner fragment. A task is then posted to the
 * main thread's queue, so it runs after onResume returns and refreshes whichever inner fragment is
 * showing by then. Focus is requested on the content view before the superclass resume runs.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.os.Bundle;
import android.os.Handler;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.AGroupFragment;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.form.FormControlModel;

public class TimersGroupFragment extends AGroupFragment {

	@Override
	public void onResume() {
		updateTimersFragment();

		Handler mHandler = new Handler();
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				// The start-day password screen is told that its group has resumed, whether or not
				// a refresh was requested.
				if (innerFragment != null && FragmentType.TIMERS_START_DAY_PASSWORD.equals(innerFragment.getType())) {
					((TimersStartDayPasswordFragment) innerFragment).onResumeFromGroupFragment();
				}

				// The menu list is rebuilt only when a refresh after resume is flagged, so an
				// ordinary resume keeps the list as it is.
				if (innerFragment != null && FragmentType.TIMERS_MENU.equals(innerFragment.getType())
						&& isRefreshAfterResume()) {
					((TimersMenuFragment) innerFragment).updateMenuList();
				}
			}
		});

		if (contentView != null) {
			contentView.requestFocus();
		}

		super.onResume();
	}

	/**
	 * Loads appropriate fragment according to current state of timers
	 */
	private void updateTimersFragment() {
		LoggerUTL.d(getClass(), "Update timers fragment");

		GenericFragment currentFragment = getGenericActivity().getActiveFragment(FragmentLocation.TAB_CONTENT);

		// With no inner fragment yet, an active fragment that sits directly at TAB_CONTENT or TAB
		// is treated as absent, so a timers screen gets loaded in its place.
		if (innerFragment == null && currentFragment != null) {
			FragmentLocation location = currentFragment.getLocation();
			if (FragmentLocation.TAB_CONTENT.equals(location) || FragmentLocation.TAB.equals(location))
				currentFragment = null;
		}

		// Nothing is loaded when a fragment outside any group is showing; loading goes ahead only
		// when the slot is empty or holds a grouped fragment.
		if ((currentFragment == null || currentFragment.getGroupFragment() != null)) {

			if (SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse()) {

				boolean isStarted = TimerCacheBLL.getInstance().getStartDayTimer() != null;

				if (isStarted) {
					// An already visible timers menu is reloaded only when the refresh flag is
					// set; the start-day and simple branches use the same rule.
					if (currentFragment == null || !FragmentType.TIMERS_MENU.equals(currentFragment.getType())
							|| isRefreshAfterResume()) {
						loadScreen(FragmentType.TIMERS_MENU);
					}
				} else {
					if (currentFragment == null
							|| !FragmentType.TIMERS_START_DAY_PASSWORD.equals(currentFragment.getType())
							|| isRefreshAfterResume()) {
						loadStartDayPasswordScreen();
					}
				}
			} else {
				// When the timer mode is off, the simple timers menu is used and the start-day
				// state is not checked.
				if (currentFragment == null || !FragmentType.TIMERS_MENU_SIMPLE.equals(currentFragment.getType())
						|| isRefreshAfterResume()) {
					loadScreen(FragmentType.TIMERS_MENU_SIMPLE);
				}
			}
		}
	}

	public void loadStartDayPasswordScreen() {
		Bundle arguments = new Bundle();
		// The start-day screen gets a FormControlModel built from its layout, passed under the
		// form-control key.
		arguments.putSerializable("com.velreza.handyman.FORM_CONTROL_MODEL", new FormControlModel(
				R.layout.timers_screen_start_day));
		loadScreen(FragmentType.TIMERS_START_DAY_PASSWORD, arguments);
	}

	@Override
	protected void loadInnerFragment(boolean forceLoad) {
		// The start-day password screen is always force-reloaded, while other inner fragments
		// reload only when the caller asks.
		super.loadInnerFragment(FragmentType.TIMERS_START_DAY_PASSWORD.equals(innerFragment.getType()) || forceLoad);
	}
}
