/*
 * Binds a DataModel into a list row: it sets the row's selection style, expansion and slide
 * animation, then fills labels, icon groups, indicators and click listeners from the model's maps,
 * each keyed by a view id inside the row. Only the row at the list's selected position shows its
 * child layout and its buttons group. When there are more buttons than fit the list width, the
 * last visible slot becomes a "more" button, and its click action carries the leftover icons as
 * menu items. setListView must be called before binding, because selection, animation and width
 * are all read from the list view.
 */
package com.velreza.handyman.ui.adapter;

import android.support.compat.R;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.MarginLayoutParams;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Indicator;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.ui.view.DataListView;
import com.velreza.handyman.ui.view.Groupable;
import com.velreza.handyman.ui.view.IndicatorView;
import com.velreza.handyman.utl.AnimationUTL;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.PictureUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map.Entry;

public class DataListViewBinder extends ABaseViewBinder<DataModel> {

	/**
	 * These dimensions are read once, when the class is initialized, so resources must already be
	 * reachable through ResourceUTL the first time the class is used.
	 */
	public static float SCREEN_LIMIT = (float) ResourceUTL.getResources().getDimensionPixelSize(2131230739);
	public static float BUTTON_MARGIN_LIMIT = (float) ResourceUTL.getResources().getDimensionPixelSize(2131230738);
	public static float DEFAULT_BUTTON_MARGIN = (float) ResourceUTL.getResources().getDimensionPixelSize(2131230736);
	public static float NARROW_BUTTON_MARGIN = (float) ResourceUTL.getResources().getDimensionPixelSize(2131230737); 
	public static float SCREEN_WIDTH = ResourceUTL.getScreenWidth();

	/**
	 * When true, no row is shown as selected or enabled, the child layout stays hidden and no
	 * animation runs; the arrow shows only for navigation-mode actions.
	 */
	protected boolean pickerMode;

	protected DataListView listView;	

	public DataListViewBinder(int childLayoutId) {
		super(childLayoutId);
		staticViews.add(getArrowId());
	}

	protected int getGroupLayoutId() {
		return 2131494106;
	}

	protected int getChildLayoutId() {
		return 2131494129;
	}

	protected int getButtonsGroupId() {
		return 2131494130;
	}

	protected int getArrowId() {
		return 2131492950;
	}

	protected int getArrowHolderId() {
		return 2131494107;
	}

	/**
	 * Slide direction comes from where a row sits between the old and new selection. With previous
	 * 2 and selected 5, row 5 expands sliding by 0.333 and rows 3 and 4 slide by 0.5. With
	 * previous 5 and selected 2, row 5 collapses sliding by -0.5 and rows 3 and 4 slide by -0.5.
	 */
	protected void initializeStyleAndAnimation(View view, final int position, boolean simpleItem, boolean isMarkedGroup) {
		int selectedItem = listView.getSelectedPosition();
		int previousSelectedItem = listView.getPreviousSelectedPosition();
		// With no earlier selection, the previous index is set past the last row, so the "position
		// > previous" checks match no row.
		if(previousSelectedItem == ListView.INVALID_POSITION) {
			previousSelectedItem = listView.getAdapter().getCount();
		}
		boolean isSelectedGroup = (selectedItem == position);
		View group = view.findViewById(getGroupLayoutId());
		if(group instanceof Groupable) {
			((Groupable) group).setSelectedGroup((!pickerMode) && isSelectedGroup);
			((Groupable) group).setMarkedGroup(isMarkedGroup);
		}
		// The group is enabled only on the selected row, and never in picker mode.
		group.setEnabled((!pickerMode) && isSelectedGroup);
		View childGroup = view.findViewById(getChildLayoutId());
		if(isSelectedGroup && !pickerMode && !simpleItem) {
			childGroup.setVisibility(View.VISIBLE);
			// An empty listener still makes the child layout clickable, so taps inside it are
			// consumed there instead of reaching the row.
			childGroup.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {						
				}
			});
			if(listView.isNeedAnimation() && position > previousSelectedItem && !pickerMode) {						
				view.setAnimation(AnimationUTL.getSlideAnimation(0.33333334F));
			}
		} else {
			if(childGroup != null) {
				childGroup.setVisibility(View.GONE);
			}
			if(listView.isNeedAnimation() && !pickerMode && !simpleItem){
				if(position == previousSelectedItem && selectedItem < previousSelectedItem){
					view.setAnimation(AnimationUTL.getSlideAnimation(-0.5F));
				}
				if(position > previousSelectedItem && position < selectedItem){
					view.setAnimation(AnimationUTL.getSlideAnimation(0.5F));
				}
				if(position < previousSelectedItem && position > selectedItem){
					view.setAnimation(AnimationUTL.getSlideAnimation(-0.5F));
				}
			}
		}
	}

	protected boolean isSelectedItem(int position) {
		return listView.getSelectedPosition() == position;
	}

	@Override
	public void bindView(View view, DataModel dataModel, int position) {
		clear(view);
		// Rows without buttons count as simple items, so they never expand even when selected.
		initializeStyleAndAnimation(view, position, !hasButtons(dataModel), dataModel.isMarked());

		boolean isSelectedItem = isSelectedItem(position);

		View rightArrow = view.findViewById(getArrowId());
		if(rightArrow != null) {
			// An item-level action takes precedence over the arrow-holder action; navigation-mode
			// actions also change the arrow's background and keep the arrow visible in picker
			// mode.
			boolean iconItemAction = isItemActionNavigationMode(dataModel);
			if(iconItemAction) {
				rightArrow.setBackgroundResource(2130837833);
			}
			rightArrow.setVisibility((hasItemAction(dataModel) && (iconItemAction || !pickerMode)) ? View.VISIBLE : View.GONE);
		}

		for(Entry<Integer,Label> label : dataModel.getLabelsMap().entrySet()) {
			initLabel((TextView) view.findViewById(label.getKey()), label.getValue());
		}
		
		for(Entry<Integer,List<Icon>> iconsEntry : dataModel.getIconGroupsMap().entrySet()) {
			// key -1 means the icons are placed by their own ids inside the item view
			if(iconsEntry.getKey() == -1) {
				initIcons(view, iconsEntry.getValue());
			} else {
				// Only the group whose key equals the buttons group id can overflow; a non-null
				// result holds the icons that did not fit.
				List<Icon> additionalButtons =
						initIconsGroup((ViewGroup) view.findViewById(iconsEntry.getKey()), iconsEntry.getValue(), iconsEntry.getKey() == getButtonsGroupId(), isSelectedItem);
				if(additionalButtons != null) {
					View moreButton = view.findViewById(2131492893);
					// The margin is based on the full icon count, not on how many icons are
					// visible.
					int margin = getMargin(iconsEntry.getValue().size());
					List<Serializable> items = new ArrayList<Serializable>();
					for(Icon icon : additionalButtons) {
						MenuItem item = new MenuItem();
						// Each overflow icon's action is found in the actions map by its icon id;
						// an icon with no entry gets a null action.
						item.setItemAction(dataModel.getActionsMap().get(icon.getIconId()));
						Icon menuItemIcon = new Icon(icon);
						menuItemIcon.setMargins(new Icon.Margins(margin, margin, margin, margin));
						item.addIcon(R.id.icon, menuItemIcon);
						items.add(item);
					}
					if(moreButton != null && clickListenerProvider != null) {
						// The more button's listener is built from a synthetic ActionModel whose
						// payload is the menu item list.
						OnClickListener listener = clickListenerProvider.getClickListener(new ActionModel(212, items));
						moreButton.setOnClickListener(listener);
					}
				}
			}
		}

		for(Entry<Integer,List<Indicator>> indicatorsEntry : dataModel.getIndicatorsMap().entrySet()) {
			initIndicators((IndicatorView) view.findViewById(indicatorsEntry.getKey()), indicatorsEntry.getValue());
		}

		if(clickListenerProvider != null) {
			for(Entry<Integer,ActionModel> entry : dataModel.getActionsMap().entrySet()) {
				View actionHolder = view.findViewById(entry.getKey());
				if(actionHolder != null) {
					OnClickListener listener = clickListenerProvider.getClickListener(entry.getValue());
					// The arrow-holder listener is wrapped so the row becomes selected before the
					// real action runs.
					if(entry.getKey() == getArrowHolderId() && listener != null) {
						actionHolder.setOnClickListener(new ArrowHolderActionWrapper(listener, position));
					} else {
						actionHolder.setOnClickListener(listener);
					}
				}
			}
		}

		ModelViewUTL.expandRightArrowClickableArea(view, getArrowHolderId());

	}

	public boolean hasItemAction(DataModel dataModel) {
		return ((dataModel.getItemAction() != null) || (dataModel.getActionsMap().get(getArrowHolderId()) != null));
	}

	/**
	 * The item action is checked first; the arrow-holder action is used only when no item action
	 * is set.
	 */
	public boolean isItemActionNavigationMode(DataModel dataModel) {
		ActionModel actionModel = dataModel.getItemAction();
		if(actionModel == null) {
			actionModel = dataModel.getActionsMap().get(getArrowHolderId());
		}

		if(actionModel == null) {
			return false;
		}
		return actionModel.isNavigationMode();
	}

	public boolean hasButtons(DataModel dataModel) {
		List<Icon> buttonsIcons = dataModel.getIconGroupsMap().get(getButtonsGroupId());
		return (buttonsIcons != null) && !buttonsIcons.isEmpty();
	}

	/**
	 * A null container gives null. The buttons group is shown only on the selected row. For
	 * example, with room for 4 and 6 buttons, icons 0 to 2 and a more button are added, and icons
	 * 3 to 5 are returned. With exactly 4 buttons, all of them show and null is returned. With
	 * room for 0, only the more button shows and every icon is returned.
	 */
	private List<Icon> initIconsGroup(ViewGroup contaner, List<Icon> iconGroup, boolean buttons, boolean selectedItem) {
		List<Icon> result = null;
		if(contaner == null) {
			return result;
		}
		contaner.removeAllViews();
		if ((iconGroup != null) && (!buttons || selectedItem)) {
			contaner.setVisibility(View.VISIBLE);
			int visibleButtonsCount = getMaxButtonsCount();
			boolean hasMoreButton = buttons && (iconGroup.size() > visibleButtonsCount);
			int iconsSize = hasMoreButton ? Math.max(visibleButtonsCount - 1, 0) : iconGroup.size();
			for (int position = 0; position < iconsSize; position++) {
				Icon icon = iconGroup.get(position);
				// The count passed here is the number of views actually added, including the more
				// button, so every button gets the same margin.
				contaner.addView(createIconView(contaner, icon, buttons, iconsSize + (hasMoreButton ? 1 : 0)));
			}
			if(hasMoreButton) {
				Icon moreButtoIcon = new Icon(2130837950, 2131492893);
				contaner.addView(createIconView(contaner, moreButtoIcon, buttons, iconsSize + 1));
				result = new ArrayList<Icon>();
				for (int position = iconsSize; position < iconGroup.size(); position++) {
					Icon icon = iconGroup.get(position);
					result.add(icon);
				}
			}
		} else {
			contaner.setVisibility(View.GONE);
		}
		return result;
	}

	/**
	 * Only buttons or icons with explicit margins get new layout params. Buttons get only
	 * horizontal margins from getMargin. Each button's image is wrapped in a LinearLayout, and the
	 * click listener is set on that wrapper.
	 */
	private View createIconView(ViewGroup contaner, Icon icon, boolean buttons, int buttonsCount) {
		ImageView imageView = new ImageView(contaner.getContext());
		if(buttons || (icon.getMargins() != null)) {
			MarginLayoutParams layoutParams = getLayoutParams(contaner);
			if(buttons) {
				int margin = getMargin(buttonsCount);
				layoutParams.setMargins(margin, 0, margin, 0);
			} else {
				layoutParams.setMargins(icon.getMargins().getLeft(), icon.getMargins().getTop(),
						icon.getMargins().getRight(), icon.getMargins().getBottom());
			}
			imageView.setLayoutParams(layoutParams);
		}

		ModelViewUTL.updateIcon(imageView, icon);
		// The view id is the icon id, so the action loop in bindView can find the view by the same
		// key.
		imageView.setId(icon.getIconId());
		imageView.setEnabled(icon.isEnabled());
		updateLayoutParams(contaner, imageView, icon);
		View result = imageView;

		if(buttons) {
			LinearLayout buttonItem = new LinearLayout(contaner.getContext());
			result = buttonItem;
			buttonItem.addView(imageView);
			buttonItem.setOnClickListener(new ImageButtonWrapper(imageView));
		}
		return result;
	}

	/**
	 * Each button slot is the button picture's width plus two default margins; for example, a list
	 * 1080 wide with 100 + 2*20 = 140 per slot fits 7 buttons. A list that has not been measured
	 * yet (width 0) counts as unbounded.
	 */
	private int getMaxButtonsCount() {
		int buttonWidth = PictureUTL.getPictureSize(2130837884).getWidth();
		buttonWidth += ((int)(2 * DEFAULT_BUTTON_MARGIN));
		int width = ((listView.getWidth() == 0) ? Integer.MAX_VALUE : listView.getWidth());
		return width / buttonWidth;
	}

	/**
	 * The narrow margin applies only when the count exceeds the margin limit and the screen is no
	 * wider than the screen limit; the float result is rounded to whole pixels.
	 */
	private int getMargin(int actionsAmount) {
		return Math.round(((actionsAmount > BUTTON_MARGIN_LIMIT) && (SCREEN_WIDTH <= SCREEN_LIMIT)) ?  NARROW_BUTTON_MARGIN : DEFAULT_BUTTON_MARGIN);
	}

	public void setListView(DataListView listView) {
		this.listView = listView;
	}

	public void setPickerMode(boolean pickerMode) {
		this.pickerMode = pickerMode;
	}

	private class ArrowHolderActionWrapper implements OnClickListener {

		private OnClickListener listener;
		private int position;

		private ArrowHolderActionWrapper(OnClickListener listener, int position) {
			this.listener = listener;
			this.position = position;
		}

		@Override
		public void onClick(View view) {
			// The selection is set and the list redrawn before delegating, so the wrapped action
			// already sees the new selected position.
			listView.setSelectedPosition(position);
			listView.invalidateViews();
			listener.onClick(view);
		}
	}
}
