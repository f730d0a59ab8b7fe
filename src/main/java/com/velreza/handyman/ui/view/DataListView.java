/*
 * A list view of DataModel items whose rows are built by a DataListViewBinder, which the caller
 * must set before calling setDataItems. Each call to setDataItems wraps the items in a new
 * DataListAdapter. That adapter reports model ids when every item id is distinct and falls back to
 * the base adapter's ids otherwise. Selection, lookup by id and in-place replacement of an item
 * all go through that adapter, and selecting a row near the bottom of the visible range scrolls it
 * into view.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;

import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.adapter.GenericAdapter;
import com.velreza.handyman.ui.adapter.ViewBinder;
import com.velreza.handyman.ui.model.DataModel;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DataListView extends DynamicListView {
    
    private DataListViewBinder viewBinder;

    public DataListView(Context context) {
        super(context);
        init();
    }

    public DataListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DataListView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }
    
    private void init() {
        setItemSelectListener(new ItemSelectListener() {
            public void onSelect(int selectedPosition, int prevSelectedPosition) {
                // Scrolls only when the new selection is at or past the second-to-last visible
                // row; e.g. with rows 10 to 20 visible, selecting row 19 or later triggers it.
                if (getSelectedPosition() >= (getLastVisiblePosition() - 1)) {
                    scrollToSelectedItem();
                }
            }
        });
    }
    
    public void setDataItems(List<DataModel> dataModels) {
        if (viewBinder == null)
            throw new IllegalStateException("View binder is null.");
        // Each call builds a new adapter, so the previous item list is dropped.
        setAdapter(new DataListAdapter(getContext(), viewBinder, dataModels));
        // Hack to reload scrollbar
        setFastScrollEnabled(false);
        setFastScrollEnabled(true);
    }
    
    public void setSelectedPositionById(long id) {
        // Needs an adapter to be set, because getAdapter is used without a null check.
        setSelectedPosition(getAdapter().getPosition(id));
    }
    
    public long getSelectedId() {
        // Returns 0 instead of failing when nothing is selected, no adapter is set, or the
        // selection lies past the end of the data.
        return getSelectedPosition() != INVALID_POSITION && getAdapter() != null && getSelectedPosition() < getAdapter().getCount() ? 
                getItemIdAtPosition(getSelectedPosition()) : 0;
    }
    
    public int getPositionById(long id) {
        // -1 means no adapter has been set yet.
        return getAdapter() == null ? -1 : getAdapter().getPosition(id);
    }
    
    public List<DataModel> getDataItems() {
        // With no adapter a new empty list is returned, so callers never get null.
        return getAdapter() != null ? 
                ((GenericAdapter<DataModel>)getAdapter()).getItems() : new ArrayList<DataModel>();
    }
    
    public DataModel removeDataItem(int position) {
        return ((GenericAdapter<DataModel>)getAdapter()).removeItem(position);
    }
    
    @Override
    public DataListAdapter getAdapter() {
        return (DataListAdapter)super.getAdapter();
    }
    
    public void scrollToSelectedItem() {
            new Handler().post(new Runnable() {
            public void run() {
                // Posted to the current thread's looper, so it runs after the current message
                // finishes. The selected row is placed at the top offset of the third-to-last
                // child, or at offset 0 when three or fewer children are laid out.
                int firstItemOffset = getChildCount() > 3 ? 
                        getChildAt(getChildCount() - 3).getTop() : 0;
                setSelectionFromTop(getSelectedPosition(), firstItemOffset);
            }
        });
    }
    
    public boolean needButtonsPanel(int position) { 
        DataModel dataModel = (DataModel)getItemAtPosition(position);
        // False both for positions with no item and for items the binder reports as having no
        // buttons. The binder must be set.
        return dataModel != null && viewBinder.hasButtons(dataModel);
    }
    
    public DataListViewBinder getViewBinder() {
        return viewBinder;
    }
    
    public void setViewBinder(DataListViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
    
    public class DataListAdapter extends GenericAdapter<DataModel> {

        /**
         * Stays true until two items share an id, and decides whether getItemId returns model ids.
         */
        private boolean hasUniqueIds = true;
        
        DataListAdapter(Context context, ViewBinder<DataModel> nextViewBinder, List<DataModel> items) {
            super(context, nextViewBinder, items);
            Map<Long, Long> ids = new HashMap<Long, Long>();
            for (DataModel item : items) {
                // Map.put returns the previous value, so a non-null result means the id was
                // already seen; e.g. ids 4, 7, 4 stop at the third item.
                Long value = ids.put(item.getItemId(), item.getItemId());
                if (value != null) {
                    hasUniqueIds = false;
                    break;
                }
            }        
        }
        
        @Override
        public long getItemId(int position) {
            if (hasUniqueIds) {
                DataModel item = getItem(position);
                // A position with no item yields 0.
                return item != null ? item.getItemId() : 0;
            } else
                return super.getItemId(position);
        }
        
        public boolean updateItem(DataModel dataModel) {
            int i = 0;
            // Replaces the first item whose id matches, keeping its position, then refreshes the
            // adapter and the visible rows; returns false if no id matches. Returning right after
            // the edit means iteration never continues over the list it just changed.
            for (DataModel item : getItems()) {
                if (item.getItemId() == dataModel.getItemId()) {
                    getItems().remove(i);
                    getItems().add(i, dataModel);
                    DataListAdapter.this.notifyDataSetChanged();
                    DataListView.this.invalidateViews();
                    return true;
                } else
                    i++;
            }
            return false;
        }
        
    }
    
}
