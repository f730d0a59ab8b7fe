/*
 * A drag-and-drop list of MenuItem rows, each with a check box and a title, that reports check
 * changes and drops to two optional listeners. setMenuItems wraps the items in a
 * DragAndDropAdapter using the inner binder, which attaches a CheckBoxListener per row that writes
 * the checked state back into the item. A tap on a row, meaning ACTION_DOWN then ACTION_UP with no
 * scroll state change between them, toggles that row's check box and so fires the check listener.
 * A drop is reported with the adapter item at the target position.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.support.compat.R;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.velreza.handyman.ui.adapter.DragAndDropAdapter;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.ModelViewUTL;

import java.util.List;

public class SortableMenuListView extends DragAndDropListView implements MenuList {

	private OnItemCheckedChangeListener itemCheckedChangeListener;
	private OnItemPositionChangeListener itemPositionChangeListener;
	/**
	 * True between ACTION_DOWN on a row and the next ACTION_UP; any scroll state change clears it,
	 * so a scroll gesture does not toggle a check box.
	 */
	private boolean pressed;

	public static interface OnItemCheckedChangeListener {
		public void onCheckedChanged(final MenuItem item, final boolean checked);
	}

	public static interface OnItemPositionChangeListener {
		public void onPositionChanged(final MenuItem item, final int oldPostion, final int newPosition);
	}

	public SortableMenuListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// The item passed on is read from the adapter at the target position when the drop is
		// reported.
		setDropListener(new DropListener() {
			@Override
			public void onDrop(int from, int to) {
				if (itemPositionChangeListener != null) {
					itemPositionChangeListener.onPositionChanged((MenuItem) getAdapter().getItem(to), from, to);
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pressed = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public SortableMenuListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Same drop and scroll setup as the three-argument constructor.
		setDropListener(new DropListener() {
			@Override
			public void onDrop(int from, int to) {
				if (itemPositionChangeListener != null) {
					itemPositionChangeListener.onPositionChanged((MenuItem) getAdapter().getItem(to), from, to);
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pressed = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	public SortableMenuListView(Context context) {
		super(context);
		// Same drop and scroll setup as the three-argument constructor.
		setDropListener(new DropListener() {
			@Override
			public void onDrop(int from, int to) {
				if (itemPositionChangeListener != null) {
					itemPositionChangeListener.onPositionChanged((MenuItem) getAdapter().getItem(to), from, to);
				}
			}
		});
		setOnScrollListener(new OnScrollListener() {
			@Override
			public void onScrollStateChanged(AbsListView view, int scrollState) {
				pressed = false;
			}

			@Override
			public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
			}
		});
	}

	@Override
	protected void onChildPress(View view, MotionEvent e) {
		// Only down and up are handled; other actions such as move or cancel leave pressed as it
		// is.
		switch (e.getAction()) {
		case MotionEvent.ACTION_DOWN:
			pressed = true;
			break;
		case MotionEvent.ACTION_UP:
			// The toggle changes the check box, whose CheckBoxListener then updates the item and
			// notifies the check listener.
			if (pressed && view != null) {
				((CheckBox) view
						.findViewById(2131494308))
						.toggle();
			}
			pressed = false;
			break;
		}
	}

	@Override
	public void setMenuItems(List<MenuItem> menuItemList) {
		// Each call builds a new adapter over the given list.
		DragAndDropAdapter<MenuItem> adapter;
		adapter = new DragAndDropAdapter<MenuItem>(getContext(),
				new SortableMenuViewBinder(), menuItemList);
		setAdapter(adapter);
	}

	class SortableMenuViewBinder implements
			DragAndDropAdapter.DragAndDropViewBinder<MenuItem> {

		@Override
		public int getViewLayoutId() {
			return 2130903361;
		}

		@Override
		public int getDragableViewId() {
			return 2131494123;
		}

		/**
		 * The new listener is set before setChecked, so a reused row view stops writing into its
		 * previous item; setChecked then reaches the new listener but changes nothing, because the
		 * state already matches.
		 */
		@Override
		public void bindView(View view,
				final MenuItem item, int position) {
			CheckBox checkBox = ((CheckBox) view
					.findViewById(2131494308));
			checkBox.setOnCheckedChangeListener(new CheckBoxListener(item));
			checkBox.setChecked(item.isSelected());
			ModelViewUTL.updateLabel(
					(TextView) view.findViewById(R.id.title),
					item.getReadableLabelsMap().get(R.id.title));
		}

		class CheckBoxListener implements CompoundButton.OnCheckedChangeListener {

			private MenuItem item;

			public CheckBoxListener(final MenuItem item) {
				this.item = item;
			}

			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				// Only real changes are acted on; for example binding a selected item calls
				// setChecked(true) while item.isSelected() is already true, so neither the item
				// nor the listener is touched.
				if (isChecked != item.isSelected()) {
					item.setSelected(isChecked);
					if (itemCheckedChangeListener != null) {
						itemCheckedChangeListener.onCheckedChanged(item, isChecked);
					}
				}
			}
		}

	}

	public OnItemCheckedChangeListener getItemCheckedChangeListener() {
		return itemCheckedChangeListener;
	}

	public void setItemCheckedChangeListener(
			OnItemCheckedChangeListener itemCheckedChangeListener) {
		this.itemCheckedChangeListener = itemCheckedChangeListener;
	}

	public OnItemPositionChangeListener getItemPositionChangeListener() {
		return itemPositionChangeListener;
	}

	public void setItemPositionChangeListener(
			OnItemPositionChangeListener itemPositionChangeListener) {
		this.itemPositionChangeListener = itemPositionChangeListener;
	}
}
