/*
 * Linear layout that exposes two extra drawable states, selected group and marked group, so
 * state-list drawables can style each row by its group. Each setter stores its flag, then
 * refreshes the drawable state and invalidates, so the matching background shows at once.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.R;

/**
 * Grouping of items i.e. each item of sub-table or main table will highlighted
 * with mentioned colors.
 */

public class LinearGroupLayout extends LinearLayout implements Groupable {

	private static final int[] STATE_SELECTED_GROUP = { R.attr.selected_group };
	private static final int[] STATE_MARKED_GROUP = { R.attr.marked_group };

	private boolean selectedGroup;
	private boolean markedGroup;

	public LinearGroupLayout(Context context) {
		super(context);
	}

	public LinearGroupLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected int[] onCreateDrawableState(int extraSpace) {

		// Two slots are reserved beyond the caller's extra space, one for each custom state, so
		// both fit when they are set together.
		int[] drawableState = super.onCreateDrawableState(extraSpace + 2);

		if (selectedGroup) {
			mergeDrawableStates(drawableState, STATE_SELECTED_GROUP);
		}

		if (markedGroup) {
			mergeDrawableStates(drawableState, STATE_MARKED_GROUP);
		}

		return drawableState;
	}

	@Override
	public boolean isSelectedGroup() {
		return selectedGroup;
	}

	@Override
	public void setSelectedGroup(boolean isSelected) {
		selectedGroup = isSelected;
		refreshDrawableState();
		invalidate();
	}

	@Override
	public boolean isMarkedGroup() {
		return markedGroup;
	}

	@Override
	public void setMarkedGroup(boolean isMarked) {
		markedGroup = isMarked;
		refreshDrawableState();
		invalidate();
	}
}
