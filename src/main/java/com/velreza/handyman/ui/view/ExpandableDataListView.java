/*
 * An ExpandableListView that builds its own adapter from grouped DataModel items through a view
 * binder, and tracks the selected child and the ids of expanded groups. Child clicks pass through
 * an internal wrapper that calls the client listener and then updates the selection. A selection
 * change calls the select listener and redraws the rows; by default the select listener scrolls
 * the selected child into view. Scroll events pass through a second wrapper that clears the
 * animation flag. setViewBinder must be called before setDataItems, and most lookups assume an
 * adapter has been set.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListAdapter;
import android.widget.ExpandableListView;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.adapter.HighlightsProvider;
import com.velreza.handyman.ui.adapter.SeparableAdapter;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.PixelUTL;

import java.lang.reflect.Field;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ExpandableDataListView extends ExpandableListView {
	protected HighlightsProvider highlightsProvider;
	protected ClickListenerProvider clickListenerProvider;
	private ChildSelectListener childSelectListener;
	private SizeChangeListener sizeChangeListener;

	private ExpandableDataListViewBinder viewBinder;

	/**
	 * -1 means nothing is selected; the previous pair holds the selection as it was before the
	 * latest change.
	 */
	private int selectedGroupPosition = -1;
	private int selectedChildPosition = -1;
	private int previousSelectedGroupPosition = -1;
	private int previousSelectedChildPosition = -1;
	/**
	 * Set when the selection changes and cleared on every scroll callback, so it stays true only
	 * until the list next reports a scroll.
	 */
	private boolean needAnimation = false;

	/**
	 * Group ids, not positions, kept in step by the expand listener that setDataItems attaches to
	 * the adapter.
	 */
	private Set<Long> expandedGroups = new HashSet<>();

	private ScrollListenerWrapper scrollListener =
			new ScrollListenerWrapper();

	private ChildClickListenerWrapper childClickListener =
			new ChildClickListenerWrapper();


	public ExpandableDataListView(Context context) {
		super(context);
		// The superclass setters are called directly because this class overrides both setters to
		// store the client listener inside the wrappers; going through the overrides would never
		// install the wrappers themselves.
		super.setOnChildClickListener(childClickListener);
		super.setOnScrollListener(scrollListener);

		// Default select listener: for a valid selection it scrolls when the child's flat position
		// is at or past the second-to-last visible row, or is the first visible row. Example: with
		// rows 10 to 20 visible, positions 10 and 19 upward trigger scrolling, while 11 to 18 do
		// not.
		setChildSelectListener(new ChildSelectListener() {
			@Override
			public void onSelect(
					int selectedGroupPosition,
					int selectedChildPosition,
					int previousSelectedGroupPosition,
					int previousSelectedChildPosition) {
				if (selectedGroupPosition >= 0 && selectedChildPosition >= 0) {
					int selectedPosition = getExpandableListAdapter()
							.getPosition(selectedGroupPosition, selectedChildPosition);

					if (selectedPosition >= getLastVisiblePosition() - 1
							|| selectedPosition == getFirstVisiblePosition()) {
						scrollToSelectedItem();
					}
				}
			}
		});
	}

	/**
	 * Same wiring and default select listener as the one-argument constructor.
	 */
	public ExpandableDataListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		super.setOnChildClickListener(childClickListener);
		super.setOnScrollListener(scrollListener);

		setChildSelectListener(new ChildSelectListener() {
			@Override
			public void onSelect(
					int selectedGroupPosition,
					int selectedChildPosition,
					int previousSelectedGroupPosition,
					int previousSelectedChildPosition) {
				if (selectedGroupPosition >= 0 && selectedChildPosition >= 0) {
					int selectedPosition = getExpandableListAdapter()
							.getPosition(selectedGroupPosition, selectedChildPosition);

					if (selectedPosition >= getLastVisiblePosition() - 1
							|| selectedPosition == getFirstVisiblePosition()) {
						scrollToSelectedItem();
					}
				}
			}
		});
	}

	/**
	 * Same wiring and default select listener as the one-argument constructor.
	 */
	public ExpandableDataListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		super.setOnChildClickListener(childClickListener);
		super.setOnScrollListener(scrollListener);

		setChildSelectListener(new ChildSelectListener() {
			@Override
			public void onSelect(
					int selectedGroupPosition,
					int selectedChildPosition,
					int previousSelectedGroupPosition,
					int previousSelectedChildPosition) {
				if (selectedGroupPosition >= 0 && selectedChildPosition >= 0) {
					int selectedPosition = getExpandableListAdapter()
							.getPosition(selectedGroupPosition, selectedChildPosition);

					if (selectedPosition >= getLastVisiblePosition() - 1
							|| selectedPosition == getFirstVisiblePosition()) {
						scrollToSelectedItem();
					}
				}
			}
		});
	}

	public ClickListenerProvider getClickListenerProvider() {
		return clickListenerProvider;
	}

	public void setClickListenerProvider(ClickListenerProvider clickListenerProvider) {
		this.clickListenerProvider = clickListenerProvider;
	}

	/**
	 * Posted through a Handler, so it runs on a later turn of the current thread's message loop
	 * rather than at once. The selected row is placed at the top offset of the third child from
	 * the bottom; with 8 attached children it lands where child 5 starts, and with 3 or fewer it
	 * goes to the top.
	 */
	public void scrollToSelectedItem() {
		new Handler().post(new Runnable() {
			@Override
			public void run() {
				int topMargin =
					getChildCount() > 3
						? getChildAt(getChildCount() - 3).getTop()
						: 0;

				int position = getExpandableListAdapter()
						.getPosition(selectedGroupPosition, selectedChildPosition, getExpandedGroups());

				setSelectionFromTop(position, topMargin);
			}
		});
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// The indicator is set again on every size change because its bounds depend on the new
		// width.
		@SuppressWarnings("deprecation")
		Drawable indicator = getResources().getDrawable(R.drawable.indicator);
		setGroupIndicator(indicator);
		// The bounds cover the rightmost getInPixels(50) pixels; below API 18 as left/right, from
		// API 18 as start/end. Example: width 1080 and 150 from getInPixels give 930 to 1080.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR2) {
			setIndicatorBounds(getWidth() - PixelUTL.getInPixels(50), getWidth());
		} else {
			setIndicatorBoundsRelative(getWidth() - PixelUTL.getInPixels(50), getWidth());
		}
		if (sizeChangeListener != null) {
			sizeChangeListener.onSizeChanged(w, h, oldw, oldh);
		}
	}

	public void expandAllGroups() {
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); ++i) {
			expandGroup(i);
		}
	}

	public void collapseAllGroups() {
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); ++i) {
			collapseGroup(i);
		}
	}

	/**
	 * The group is expanded first so that its child has a row; the false argument then selects the
	 * child without a second expand.
	 */
	public void scrollToSelectedChild() {
		if (selectedGroupPosition != -1 && selectedChildPosition != -1) {
			expandGroup(selectedGroupPosition);
			setSelectedChild(selectedGroupPosition, selectedChildPosition, false);
		}
	}

	/**
	 * Only groups whose header model has null content are expanded; the others keep their current
	 * state.
	 */
	public void expandGroupsWithoutParent() {
		for (int i = 0; i < getExpandableListAdapter().getGroupCount(); ++i) {
			if (getExpandableListAdapter().getGroup(i).getItemContent() == null) {
				expandGroup(i);
			}
		}
	}

	public void expandGroup(long groupId) {
		expandGroup(getGroupPosition(groupId));
	}

	/**
	 * A new adapter is built on every call. An expand listener held by the previous adapter is
	 * carried over; otherwise a new one adds or removes a group's id in expandedGroups as it
	 * expands or collapses. That listener looks the id up through the adapter set at the time of
	 * the event. Throws IllegalStateException if setViewBinder was not called.
	 */
	public void setDataItems(List<SeparableAdapter.Group<DataModel, DataModel>> itemGroups) {
		if (viewBinder == null) {
			throw new IllegalStateException("View binder is null.");
		}

		SeparableAdapter<DataModel, DataModel> oldAdapter = getExpandableListAdapter();
		SeparableAdapter.OnGroupExpandListener expandListener;
		if (oldAdapter != null && oldAdapter.getExpandListener() != null) {
			expandListener = oldAdapter.getExpandListener();
		} else {
			expandListener = new SeparableAdapter.OnGroupExpandListener() {
				@Override
				public void onGroupExpanded(int groupPosition) {
					expandedGroups.add(
							getExpandableListAdapter().getGroupId(groupPosition));
				}

				@Override
				public void onGroupCollapsed(int groupPosition) {
					expandedGroups.remove(
							getExpandableListAdapter().getGroupId(groupPosition));
				}
			};
		}

		SeparableAdapter<DataModel, DataModel> adapter =
				new ExpandableDataListAdapter(getContext(), viewBinder, itemGroups);
		adapter.setExpandListener(expandListener);

		setAdapter((ExpandableListAdapter) adapter);
	}

	public DataModel getGroupById(long groupId) {
		return getExpandableListAdapter().getGroupById(groupId);
	}

	public int getGroupPosition(long groupId) {
		return getExpandableListAdapter().getGroupPosition(groupId);
	}

	public DataModel getChildById(long groupId, long childId) {
		return getExpandableListAdapter().getChildById(groupId, childId);
	}

	public int getChildPosition(int groupPosition, long childId) {
		return getExpandableListAdapter().getChildPosition(groupPosition, childId);
	}

	public DataModel getChildByPosition(int groupPosition, int childPosition) {
		return getExpandableListAdapter().getChild(groupPosition, childPosition);
	}

	public ActionModel getItemAction(int groupPosition, int childPosition) {
		return getExpandableListAdapter().getChild(groupPosition, childPosition).getItemAction();
	}

	public int getItemGlobalPosition(long itemId) {
		return getExpandableListAdapter().getPosition(itemId, expandedGroups);
	}
	
	public DataModel removeDataItem(int groupPosition, int childPosition) {
		return removeDataItem(groupPosition, childPosition, false);
	}

	/**
	 * The child is read before removal so it can be returned; the flag is passed to the adapter's
	 * removeChild unchanged.
	 */
	public DataModel removeDataItem(int groupPosition, int childPosition, boolean removeGroupIfEmpty) {
		DataModel child = getExpandableListAdapter().getChild(groupPosition, childPosition);
		getExpandableListAdapter().removeChild(groupPosition, childPosition, removeGroupIfEmpty);
		return child;
	}

	/**
	 * Unchecked cast: any adapter on this view is assumed to be a SeparableAdapter of DataModel.
	 * Before an adapter is set this returns null, so callers that use it directly fail with
	 * NullPointerException.
	 */
	@Override
	public SeparableAdapter<DataModel, DataModel> getExpandableListAdapter() {
		return (SeparableAdapter<DataModel, DataModel>) super.getExpandableListAdapter();
	}

	/**
	 * The client listener is stored in the wrapper, which stays installed and still updates the
	 * selection after calling it.
	 */
	@Override
	public void setOnChildClickListener(OnChildClickListener onChildClickListener) {
		childClickListener.setChildClickListener(onChildClickListener);
	}

	@Override
	public void setOnScrollListener(AbsListView.OnScrollListener l) {
		scrollListener.setScrollListener(l);
	}

	public Set<Long> getExpandedGroups() {
		return expandedGroups;
	}

	public boolean isGroupExpanded(long groupId) {
		return expandedGroups.contains(groupId);
	}

	/**
	 * An empty argument is ignored and the current set is kept. Otherwise each id the adapter can
	 * place is expanded, and each id it cannot place is removed from the given set itself; that
	 * same object then becomes the tracked set. Example: {3, 9} where only id 3 exists leaves {3},
	 * with group 3 expanded.
	 */
	public void setExpandedGroups(Set<Long> expandedGroups) {
		if (!expandedGroups.isEmpty()) {
			for (Iterator<Long> iterator = expandedGroups.iterator(); iterator.hasNext();) {
				Long groupId = iterator.next();
				int groupPosition = getExpandableListAdapter().getGroupPosition(groupId);
				if (groupPosition >= 0) {
					expandGroup(groupPosition);
				} else {
					iterator.remove();
				}
			}
			this.expandedGroups = expandedGroups;
		}
	}

	public void addExpandedGroups(Set<Long> expandedGroups) {
		for (Long groupId : expandedGroups) {
			int groupPosition = getGroupPosition(groupId);
			if (groupPosition >= 0) {
				expandGroup(groupPosition);
				expandedGroups.add(groupId);
			}
		}
	}

	public HighlightsProvider getHighlightsProvider() {
		return highlightsProvider;
	}

	public void setHighlightsProvider(HighlightsProvider highlightsProvider) {
		this.highlightsProvider = highlightsProvider;
	}

	/**
	 * A different pair moves the old pair into the previous fields and sets needAnimation. The
	 * select listener runs on every call, even when nothing changed. Only a change notifies the
	 * adapter and invalidates views so the rows redraw.
	 */
	public void setSelectedChild(int groupPosition, int childPosition) {
		boolean selectionChanged = false;
		if (groupPosition != getSelectedGroupPosition() || childPosition != getSelectedChildPosition()) {
			selectionChanged = true;
		}

		if (groupPosition != selectedGroupPosition || childPosition != selectedChildPosition) {
			previousSelectedGroupPosition = selectedGroupPosition;
			previousSelectedChildPosition = selectedChildPosition;
			selectedGroupPosition = groupPosition;
			selectedChildPosition = childPosition;
			needAnimation = true;
		}

		if (childSelectListener != null) {
			childSelectListener.onSelect(
					selectedGroupPosition,
					selectedChildPosition,
					previousSelectedGroupPosition,
					previousSelectedChildPosition);
		}

		if (selectionChanged) {
			getExpandableListAdapter().notifyDataSetChanged();
			invalidateViews();
		}
	}

	/**
	 * Returns 0 when nothing is selected, no adapter is set, or the stored child position is past
	 * the group's current child count, as can happen after a removal.
	 */
	public long getSelectedChildId() {
		return selectedGroupPosition == -1
				|| selectedChildPosition == -1
				|| getExpandableListAdapter() == null
				|| selectedChildPosition >= getExpandableListAdapter().getChildrenCount(selectedGroupPosition)
					? 0L
					: getExpandableListAdapter().getChildId(selectedGroupPosition, selectedChildPosition);
	}

	public int getSelectedGroupPosition() {
		return selectedGroupPosition;
	}

	public int getSelectedChildPosition() {
		return selectedChildPosition;
	}

	public int getPreviousSelectedGroupPosition() {
		return previousSelectedGroupPosition;
	}

	public int getPreviousSelectedChildPosition() {
		return previousSelectedChildPosition;
	}

	public boolean isNeedAnimation() {
		return needAnimation;
	}

	public ChildSelectListener getChildSelectListener() {
		return childSelectListener;
	}

	public void setChildSelectListener(ChildSelectListener childSelectListener) {
		this.childSelectListener = childSelectListener;
	}

	public SizeChangeListener getSizeChangeListener() {
		return sizeChangeListener;
	}

	public void setSizeChangeListener(SizeChangeListener sizeChangeListener) {
		this.sizeChangeListener = sizeChangeListener;
	}

	/**
	 * False when the child lookup gives null; otherwise the view binder decides, so it must be
	 * set.
	 */
	public boolean needButtonsPanel(int groupPosition, int childPosition) {
		DataModel item = getChildByPosition(groupPosition, childPosition);
		return item != null && viewBinder.hasButtons(item);
	}

	/**
	 * Reads the private mGroupIndicator field of ExpandableListView by reflection, because the
	 * framework has a setter for it but no getter. A lookup or access failure, a null value or a
	 * non-Drawable value gives null. The class literal makes getSuperclass return
	 * ExpandableListView even for subclasses of this view.
	 */
	public Drawable getGroupIndicator() {
		try {
			Field indicatorField = ExpandableDataListView.class.getSuperclass()
					.getDeclaredField("mGroupIndicator");
			indicatorField.setAccessible(true);
			Object indicatorObject = indicatorField.get(this);

			return indicatorObject != null && indicatorObject instanceof Drawable
					? (Drawable) indicatorObject
					: null;
		} catch (NoSuchFieldException | IllegalAccessException e) {}
		return null;
	}

	/**
	 * Same reflective read of mChildIndicator, with the same null results.
	 */
	public Drawable getChildIndicator() {
		try {
			Field indicatorField = ExpandableDataListView.class.getSuperclass()
					.getDeclaredField("mChildIndicator");
			indicatorField.setAccessible(true);
			Object indicatorObject = indicatorField.get(this);

			return indicatorObject != null && indicatorObject instanceof Drawable
					? (Drawable) indicatorObject
					: null;
		} catch (NoSuchFieldException | IllegalAccessException e) {}
		return null;
	}

	public ExpandableDataListViewBinder getViewBinder() {
		return viewBinder;
	}

	public void setViewBinder(ExpandableDataListViewBinder viewBinder) {
		this.viewBinder = viewBinder;
	}

	/**
	 * The constructor scans every group once. Any repeated group id clears hasUniqueGroupIds, and
	 * any child id repeated across all groups, not just within one, clears hasUniqueChildIds. The
	 * flags are fixed at construction.
	 */
	public class ExpandableDataListAdapter extends SeparableAdapter<DataModel, DataModel> {
		private boolean hasUniqueGroupIds = true;
		private boolean hasUniqueChildIds = true;

		ExpandableDataListAdapter(Context context,
				ExpandableDataListViewBinder dataModelViewBinder,
				List<Group<DataModel, DataModel>> itemGroups) {
			super(context, dataModelViewBinder, itemGroups);

			Set<Long> groupIds = new HashSet<>();
			Set<Long> childIds = new HashSet<>();
			for (Group<DataModel, DataModel> itemGroup : itemGroups) {
				boolean uniqueGroupId = groupIds.add(itemGroup.getGroupId());
				if (!uniqueGroupId) {
					hasUniqueGroupIds = false;
				}

				for (DataModel item : itemGroup.getChildItems()) {
					boolean uniqueChildId = childIds.add(item.getItemId());
					if (!uniqueChildId) {
						hasUniqueChildIds = false;
					}
				}
			}
		}

		/**
		 * Group rows return their group id and other rows their child id, but only when that kind
		 * of id was unique; otherwise, and for a null item, the superclass id is used. Example:
		 * two groups with id 5 make every group row fall back while child rows keep their own ids.
		 */
		@Override
		public long getItemId(int position) {
			Item item = (Item) getItem(position);
			if (item != null) {
				if (item instanceof Group) {
					if (hasUniqueGroupIds) {
						return ((Group<?, ?>) item).getGroupId();
					}
				} else {
					if (hasUniqueChildIds) {
						return ((Child) item).getChildId();
					}
				}
			}
			return super.getItemId(position);
		}
	}

	public interface ChildSelectListener {
		void onSelect(
				int selectedGroupPosition,
				int selectedChildPosition,
				int previousSelectedGroupPosition,
				int previousSelectedChildPosition);
	}

	public interface SizeChangeListener {
		void onSizeChanged(int w, int h, int oldw, int oldh);
	}

	class ScrollListenerWrapper implements AbsListView.OnScrollListener {
		private AbsListView.OnScrollListener wrappedScrollListener;

		@Override
		public void onScrollStateChanged(AbsListView view, int scrollState) {
			if (wrappedScrollListener != null) {
				wrappedScrollListener.onScrollStateChanged(view, scrollState);
			}
		}

		@Override
		public void onScroll(AbsListView view,
				int firstVisibleItem, int visibleItemCount, int totalItemCount)	{
			// Cleared before forwarding, so the flag is already false when the client listener
			// runs.
			needAnimation = false;
			if (wrappedScrollListener != null) {
				wrappedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
			}
		}

		public AbsListView.OnScrollListener getScrollListener() {
			return wrappedScrollListener;
		}

		public void setScrollListener(AbsListView.OnScrollListener scrollListener) {
			this.wrappedScrollListener = scrollListener;
		}
	}

	public class ChildClickListenerWrapper implements ExpandableListView.OnChildClickListener {
		private ExpandableListView.OnChildClickListener clickListener;

		@Override
		public boolean onChildClick(ExpandableListView parent, View v,
				int groupPosition, int childPosition, long id) {
			// The client listener runs first and its result is returned; the selection is updated
			// whatever that result was.
			boolean result = false;
			if (clickListener != null) {
				result = clickListener.onChildClick(parent, v, groupPosition, childPosition, id);
			}

			setSelectedChild(groupPosition, childPosition);

			return result;
		}

		public ExpandableListView.OnChildClickListener getChildClickListener() {
			return clickListener;
		}

		public void setChildClickListener(ExpandableListView.OnChildClickListener childClickListener) {
			this.clickListener = childClickListener;
		}
	}

}
