/*
 * Relative layout that adds two custom drawable states, selected group and marked group, so
 * state-aware drawables such as backgrounds can react to them.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

public class RelativeGroupLayout extends RelativeLayout implements Groupable {

    /**
     * Each array holds one state attribute, which is merged into the drawable state while its flag
     * is set.
     */
    private static final int[] STATE_SELECTED_GROUP = new int[] {
        2130772135
    };

    private static final int[] STATE_MARKED_GROUP = new int[] {
        2130772136
    };

    private boolean selectedGroup;

    private boolean markedGroup;

    public RelativeGroupLayout(Context context) {
        super(context);
    }

    public RelativeGroupLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RelativeGroupLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        // Two extra slots are reserved so both custom states fit when they are merged in.
        final int[] drawableState = super.onCreateDrawableState(extraSpace + 2);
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
    public void setSelectedGroup(boolean selectedGroup) {
        this.selectedGroup = selectedGroup;
        // Rebuilds the drawable state through onCreateDrawableState and then redraws;
        // setMarkedGroup does the same.
        refreshDrawableState();
        invalidate();
    }

    @Override
    public boolean isMarkedGroup() {
        return markedGroup;
    }

    @Override
    public void setMarkedGroup(boolean markedGroup) {
        this.markedGroup = markedGroup;
        refreshDrawableState();
        invalidate();
    }

}
