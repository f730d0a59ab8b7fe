package com.velreza.handyman.ui.adapter;

import android.view.View;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.TimersMenuBLL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.TimerTimeRounder;
import com.velreza.handyman.ui.view.TimerView;

import java.util.Map;

/**
 * Binder for timers menu 
 */
public abstract class TimersMenuViewBinder extends ContextMenuViewBinder {
	/** provides timers map */
	private TimersMapProvider timersMapprovider;
	
	/**
	 * Creates {@link TimersMenuViewBinder}
	 * @param layoutId - layout id
	 * @param popupMode - whether the menu is shown as popup
	 * @param timersMapprovider - provider which provides timers map
	 */
	public TimersMenuViewBinder(int layoutId, boolean popupMode, TimersMapProvider timersMapprovider){
		super(layoutId, popupMode);
		// The arrow id comes from an overridable method, so a subclass that returns another id
		// gets its own arrow registered as a static view.
		staticViews.add(getTimerArrowId());
		staticViews.add(R.id.total_timer);
		staticViews.add(R.id.active_timer);
		this.timersMapprovider = timersMapprovider;
	}
	
	/**
	 * Creates {@link TimersMenuViewBinder}
	 * @param layoutId - layout id
	 * @param popupMode - whether the menu is shown as popup
	 * @param timersMapprovider - provider which provides timers map
	 * @param menuSizeProvider - provider which provides sizes for menu
	 */
	public TimersMenuViewBinder(int layoutId, boolean popupMode, TimersMapProvider timersMapprovider,
			MenuViewBinder.MenuSizeProvider menuSizeProvider){
		super(layoutId, popupMode, menuSizeProvider);
		staticViews.add(getTimerArrowId());
		staticViews.add(R.id.total_timer);
		staticViews.add(R.id.active_timer);
		this.timersMapprovider = timersMapprovider;
	}
	
	/**
	 * timer arrow for pressing it from timers menu 
	 * @return new id
	 */
	protected int getTimerArrowId(){
		return R.id.timer_view_arrow;
	}
	
	/**
	 * Get id for timer holder
	 * @return new id
	 */
	protected int getTimerArrowHolderId(){
		return R.id.timer_view_arrow_holder;
	}

	/**
	 * Interface which provides timer map to timer view binder
	 */
	public interface TimersMapProvider{
		/**
		 * returns timers map
		 * @return timers map
		 */
		public Map<Integer, TimersMenuBLL.TimerInfo> getTimersMap();
	}
	
	@Override
	public void bindView(View view, MenuItem menuItem, int position) {
		super.bindView(view, menuItem, position);
		// In popup mode the timer arrow is hidden, and only after the base class has bound the
		// row.
		if(popupMode){
			view.findViewById(getTimerArrowId()).setVisibility(View.GONE);
		}
		View timerView = view.findViewById(R.id.relative_layout_timer);
		View menuItemView = view.findViewById(R.id.menu_item);
		// Content is read as a Boolean flag. Null or false binds the row as a plain menu item and
		// hides the timer layout.
		Boolean isTimer = (Boolean)menuItem.getContent();
		if(isTimer == null || !isTimer){
			timerView.setVisibility(View.GONE);
			menuItemView.setVisibility(View.VISIBLE);
		}else{
			timerView.setVisibility(View.VISIBLE);
			menuItemView.setVisibility(View.GONE);
			// Timer info is looked up by the menu item id in the provider's current map, which is
			// fetched again on every bind.
			TimersMenuBLL.TimerInfo timerInfo = timersMapprovider.getTimersMap().get(menuItem.getId());
			// A zero active time means the timer is not running. The active timer view is then
			// hidden and its time set to 0.
			boolean active = timerInfo.getActiveTime() != 0;
			TimerView tv = (TimerView)view.findViewById(R.id.active_timer);
			tv.setTimeRounder(new TimerTimeRounder());
			tv.setTime(active ? timerInfo.getActiveTime() : 0);
			tv.setActive(active);
			tv.setAnimate(active);
			tv.setVisibility(active ? View.VISIBLE : View.GONE);
			tv = (TimerView)view.findViewById(R.id.total_timer);
			tv.setTimeRounder(new TimerTimeRounder());
			tv.setTime(timerInfo.getTotalTime());
			// The total timer is shown as active for the item with id 136 even when it has no
			// active time.
			tv.setActive(active || menuItem.getId() == 136);
		}
	}
	
}
