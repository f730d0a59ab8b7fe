package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

import com.velreza.handyman.ui.adapter.GenericAdapter;
import com.velreza.handyman.ui.model.DataModel;

import java.util.List;

/**
 * Selectable list whose rows can be swapped: once swapping is enabled, a long press picks a row up
 * and moving the finger over another row swaps the two rows. Each swap is reported to the
 * ItemSwapListener.
 */
public class DynamicListView extends SelectableListView {

    private boolean swappingEnabled;
    private ItemSwapListener itemSwapListener;
    /**
     * Position of the row being moved, -1 when no row is picked up.
     */
    private int dragPosition = INVALID_POSITION;

    public DynamicListView(Context context) {
        super(context);
    }

    public DynamicListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DynamicListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Turns row swapping by long press and drag on or off.
     */
    public void enableSwapping(Context context, boolean enable) {
        swappingEnabled = enable;
        if (enable) {
            setOnItemLongClickListener(new OnItemLongClickListener() {
                @Override
                public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                    if (!swappingEnabled || getItems() == null) {
                        return false;
                    }
                    dragPosition = position;
                    setSelectedPosition(position);
                    invalidateViews();
                    return true;
                }
            });
        } else {
            setOnItemLongClickListener(null);
            dragPosition = INVALID_POSITION;
        }
    }

    public ItemSwapListener getItemSwapListener() {
        return itemSwapListener;
    }

    public void setItemSwapListener(ItemSwapListener itemSwapListener) {
        this.itemSwapListener = itemSwapListener;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // while a row is picked up, the list takes the whole gesture
        return dragPosition != INVALID_POSITION || super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (dragPosition == INVALID_POSITION) {
            return super.onTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                int position = pointToPosition((int) ev.getX(), (int) ev.getY());
                if (position != INVALID_POSITION && position != dragPosition) {
                    swap(dragPosition, position);
                    dragPosition = position;
                }
                // keeps the moved row in view at the list edges
                if (ev.getY() < getHeight() / 8f) {
                    smoothScrollBy(-getHeight() / 16, 0);
                } else if (ev.getY() > getHeight() * 7 / 8f) {
                    smoothScrollBy(getHeight() / 16, 0);
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragPosition = INVALID_POSITION;
                // lets the list drop its pressed state
                MotionEvent cancel = MotionEvent.obtain(ev);
                cancel.setAction(MotionEvent.ACTION_CANCEL);
                super.onTouchEvent(cancel);
                cancel.recycle();
                invalidateViews();
                return true;
            default:
                return true;
        }
    }

    /**
     * Swaps the rows at the two positions, keeps the selection on the moved row and reports the
     * swap.
     */
    private void swap(int from, int to) {
        List<DataModel> items = getItems();
        if (items == null || from >= items.size() || to >= items.size()) {
            return;
        }
        DataModel modelOne = items.get(from);
        DataModel modelTwo = items.get(to);
        items.set(from, modelTwo);
        items.set(to, modelOne);
        if (getSelectedPosition() == from) {
            setSelectedPosition(to);
        } else if (getSelectedPosition() == to) {
            setSelectedPosition(from);
        }
        ((GenericAdapter<?>) getAdapter()).notifyDataSetChanged();
        if (itemSwapListener != null) {
            itemSwapListener.onSwap(modelOne, modelTwo);
        }
    }

    @SuppressWarnings("unchecked")
    private List<DataModel> getItems() {
        ListAdapter adapter = getAdapter();
        return adapter instanceof GenericAdapter ? ((GenericAdapter<DataModel>) adapter).getItems() : null;
    }

    /**
     * Told when two rows were swapped.
     */
    public interface ItemSwapListener {
        void onSwap(DataModel modelOne, DataModel modelTwo);
    }
}
