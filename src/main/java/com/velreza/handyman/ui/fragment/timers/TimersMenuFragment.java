/*
 * Shows the timers menu for one order and task, whose ids come from the fragment arguments. Menu
 * items come from a TimersMenuBLL created in getMenuBLL. After each menu update, the shared
 * timersMap is refilled from that BLL and the list views are invalidated. The row binder reads the
 * map through its TimersMapProvider, so redrawn rows show the current timer values. A save goes
 * through the same update path. The menu can collapse, and its expand button is visible only at
 * the NORMAL frame size.
 */
package com.velreza.handyman.ui.fragment.timers;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersMenuBLL;
import com.velreza.handyman.bll.interfaces.IMenuBLL;
import com.velreza.handyman.ui.adapter.BaseClickListenerProvider;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.MenuViewBinder;
import com.velreza.handyman.ui.adapter.TimersMenuViewBinder;
import com.velreza.handyman.ui.fragment.AMenuFragment;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.model.SaveStatus;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.FrameSize;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Shows menu with list of timers
 */
public class TimersMenuFragment extends AMenuFragment {
	private long orderId;
	private long taskId;
	/**
	 * The binder reads this one map instance through the provider. updateTimers clears and refills
	 * it in place and never replaces it, and the synchronized wrapper guards the single clear and
	 * putAll calls.
	 */
	private final Map<Integer, TimersMenuBLL.TimerInfo> timersMap = Collections
			.synchronizedMap(new HashMap<Integer, TimersMenuBLL.TimerInfo>());

	@Override
	public void initAttributes() {
		super.initAttributes();
		// When an argument is missing, its id defaults to 0; both ids are passed unchanged to
		// getMenuItems.
		orderId = getArguments().getLong("com.velreza.handyman.ID", 0);
		taskId = getArguments().getLong("com.velreza.handyman.TASK_ID", 0);
	}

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
		return new TimersMenuBLL();
	}

	@Override
	protected int getLayoutId() {
		return R.layout.menu;
	}

	@Override
	protected boolean updateMenuOnResume() {
		return true;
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
	public void updateExpandButton(FrameSize frameSize) {
		super.updateExpandButton(frameSize);

		if (isCollapsible()) {
			findViewById(R.id.menu_button_expand).setVisibility(
					FrameSize.NORMAL.equals(frameSize) ? View.VISIBLE : View.GONE);
		}
	}

	@Override
	protected List<MenuItem> getMenuItems() throws HandymanException {
		// The ids from the arguments select the timers listed for that order and task.
		return menuBLL.getMenuItems(false, null, orderId, taskId);
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	protected void onMenuUpdate() {
		super.onMenuUpdate();

		// The map is refilled before the views are invalidated, so the redraw binds the fresh
		// timer data rather than the old entries.
		updateTimers();
		this.getList().invalidateViews();
	}

	@Override
	public void onSave(SaveStatus status, int requestCode, FormControlModel controlModel) {
		super.onSave(status, requestCode, controlModel);

		// After the base save handling, the map and rows are refreshed here as well.
		onMenuUpdate();
	}

	@Override
	protected MenuViewBinder getViewBinder() {
		// The anonymous subclass only extends the binder's view and container lists and switches
		// off its own row-click handling.
		return new TimersMenuViewBinder(R.layout.menu_timms_row, false, new TimersMenuViewBinder.TimersMapProvider() {

			@Override
			public Map<Integer, TimersMenuBLL.TimerInfo> getTimersMap() {
				return timersMap;
			}
		}, new MenuViewBinder.MenuSizeProvider() {

			@Override
			public FrameSize getSize() {
				return getCurrentMenuSize();
			}
		}) {
			@Override
			protected List<Integer> getViewsForMaximizedMenu() {
				// The four timer-name labels are added to the views shown only when the menu is
				// maximized.
				List<Integer> views = super.getViewsForMaximizedMenu();
				views.add(R.id.timers_menu_oneMinuteTimerName);
				views.add(R.id.timers_menu_0_5MinuteTimerName);
				views.add(R.id.timers_menu_0_25MinuteTimerName);
				views.add(R.id.timers_menu_0_1MinuteTimerName);
				return views;
			}

			@Override
			protected List<View> getMainContainers(View parentView) {
				// The one-minute timer layout and the row container are added to the main
				// containers that the base binder collects for each row.
				List<View> containers = super.getMainContainers(parentView);
				containers.add(parentView.findViewById(R.id.timers_menu_MainLinearLayoutOneMinuteTimer));
				containers.add(parentView.findViewById(R.id.timers_menu_main_list_item_container));
				return containers;
			}

			// Row clicks do nothing in this binder.
			@Override
			protected void onMenuItemClick(View viewMenu) {
			}
		};
	}

	protected void updateTimers() {
		// The map is cleared and then filled, so timers missing from the BLL's latest map drop
		// out. The cast relies on menuBLL having been created as a TimersMenuBLL by getMenuBLL.
		timersMap.clear();
		timersMap.putAll(((TimersMenuBLL) menuBLL).getTimersMap());
	}

	@Override
	protected ClickListenerProvider getClickListenerProvider() {
		return new TimersMenuClickListenerProvider(this);
	}

	/**
	 * Adds no custom actions; every action goes to the base provider.
	 */
	protected class TimersMenuClickListenerProvider extends BaseClickListenerProvider {

		public TimersMenuClickListenerProvider(GenericFragment fragment) {
			super(fragment);
		}

		@Override
		public View.OnClickListener getClickListener(ActionModel action) {
			return super.getClickListener(action);
		}

	}

}
