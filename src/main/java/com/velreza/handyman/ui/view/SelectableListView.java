/*
 * A ListView that remembers a selected and a previous position. It installs its own item-click and
 * scroll listeners on the base class and makes the public setters fill these wrappers instead of
 * replacing them, so a tap runs the caller's listener, records the position, notifies the
 * ItemSelectListener and redraws the rows. needAnimation turns on when the selection changes and
 * off at the next scroll callback, for row views that check whether to animate.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;

public class SelectableListView extends ListView {

    private int selectedPosition = INVALID_POSITION;
    private int previousSelectedPosition = INVALID_POSITION;
    private boolean needAnimation = false;
    private ItemSelectListener itemSelectListener;
    private ScrollListenerWrapper scrollListener = new ScrollListenerWrapper();
    private ItemClickListenerWrapper itemClickListener = new ItemClickListenerWrapper();

    public SelectableListView(final Context context) {
        super(context);
        init();
    }

    public SelectableListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SelectableListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    /**
     * The base setters are called because the overridden ones only store into the wrappers.
     */
    private void init() {
        super.setOnItemClickListener(itemClickListener);
        super.setOnScrollListener(scrollListener);
    }

    @Override
    public void setOnScrollListener(OnScrollListener l) {
        scrollListener.setScrollListener(l);
    }

    @Override
    public void setOnItemClickListener(OnItemClickListener listener) {
        itemClickListener.setItemClickListener(listener);
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /**
     * Re-selecting the same position changes nothing but still notifies. Example: from
     * INVALID_POSITION, tapping 3 gives onSelect(3, -1), tapping 3 again gives onSelect(3, -1)
     * again, then tapping 5 gives onSelect(5, 3).
     */
    public void setSelectedPosition(int position) {
        if (position != selectedPosition) {
            previousSelectedPosition = selectedPosition;
            selectedPosition = position;
            needAnimation = true;
        }
        if (itemSelectListener != null) {
            itemSelectListener.onSelect(selectedPosition, previousSelectedPosition);
        }
    }

    public boolean isNeedAnimation() {
        return needAnimation;
    }

    public int getPreviousSelectedPosition() {
        return previousSelectedPosition;
    }

    public ItemClickListenerWrapper getItemClickListener() {
        return itemClickListener;
    }

    public ItemSelectListener getItemSelectListener() {
        return itemSelectListener;
    }

    public void setItemSelectListener(ItemSelectListener itemSelectListener) {
        this.itemSelectListener = itemSelectListener;
    }

    class ScrollListenerWrapper implements OnScrollListener {

        private OnScrollListener wrappedScrollListener;

        @Override
        public void onScrollStateChanged(AbsListView view, int scrollState) {
            if (wrappedScrollListener != null) {
                wrappedScrollListener.onScrollStateChanged(view, scrollState);
            }
        }

        @Override
        public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
            // Any scroll callback ends the pending animation, before the caller's listener runs.
            needAnimation = false;
            if (wrappedScrollListener != null) {
                wrappedScrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        }

        public OnScrollListener getScrollListener() {
            return wrappedScrollListener;
        }

        public void setScrollListener(OnScrollListener scrollListener) {
            this.wrappedScrollListener = scrollListener;
        }
    }

    public class ItemClickListenerWrapper implements OnItemClickListener {

        private OnItemClickListener clickListener;

        @Override
        public void onItemClick(AdapterView<?> view, View v, int pos, long id) {
            if (clickListener != null) {
                clickListener.onItemClick(view, v, pos, id);
            }
            // The caller's listener runs first, so during it getSelectedPosition still returns the
            // old value.
            setSelectedPosition(pos);
            // Redraws the visible rows so they can show the new selection.
            if (view != null && view instanceof AbsListView) {
                ((AbsListView) view).invalidateViews();
            }
        }

        public OnItemClickListener getItemClickListener() {
            return clickListener;
        }

        public void setItemClickListener(OnItemClickListener itemClickListener) {
            this.clickListener = itemClickListener;
        }
    }

    /**
     * Receives the new position and the one before it.
     */
    public static interface ItemSelectListener{
        public void onSelect(int pos, int prevPos);
    }

}
