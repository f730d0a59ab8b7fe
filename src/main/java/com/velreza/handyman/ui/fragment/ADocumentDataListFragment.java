/*
 * Shows documents either in the inherited list or in a GridView of square cells, chosen at start
 * from app config and later by the list/grid filter buttons. gridMode decides which view the
 * overridden lookup, removal, selection and refresh use; in list mode they defer to the
 * superclass. Cell width is computed from the grid's measured width in onGlobalLayout, and
 * updateListView applies the same value as each cell's height. Grid clicks record the pressed item
 * id, which becomes the initial selection in grid mode.
 */
package com.velreza.handyman.ui.fragment;

import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;

import com.velreza.handyman.R;
import com.velreza.handyman.ui.adapter.DataGridListViewBinder;
import com.velreza.handyman.ui.adapter.DataListViewBinder;
import com.velreza.handyman.ui.adapter.GenericAdapter;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.FilterButtonModel;
import com.velreza.handyman.ui.model.UpdateCallbackModel;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.PixelUTL;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public abstract class ADocumentDataListFragment extends ADataListFragment implements ViewTreeObserver.OnGlobalLayoutListener {
    /**
     * Gap between cells in pixels, used as grid spacing and subtracted from the row width when
     * sizing cells.
     */
    private static final int CELL_PADDING = PixelUTL.getInPixels(2.0);
    protected GridView gridView;
    /**
     * Built during construction, so subclass overrides of getGridViewBinder or initGridViewBinder
     * run before that subclass's own field initializers.
     */
    protected DataGridListViewBinder gridViewBinder = initGridViewBinder(getGridViewBinder());

    protected boolean gridMode;
    private int gridViewCellSize;
    /**
     * Id of the last clicked or long-clicked cell, recorded even when clickController drops the
     * click; 0 means none.
     */
    private long lastPressedCellId;

    @Override
    protected void initView(View view) {
        // Grid setup precedes super.initView; a config mode of 0 means list, any other value means
        // grid.
        gridView = view.findViewById(getGridViewId());
        gridView.setOnItemClickListener(getCellClickListener());
        gridView.setOnItemLongClickListener(getCellLongClickListener());
        gridView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        gridView.setVerticalSpacing(CELL_PADDING);
        gridView.setHorizontalSpacing(CELL_PADDING);

        gridMode = AppConfigUTL.getInstance().getDocumentsListMode() != 0;

        super.initView(view);

        changeMode();
    }

    @Override
    public void onGlobalLayout() {
        // Skipped while the fragment is not attached.
        if (isAdded()) {
            // Target cell width, halved on lower resolutions
            final int perRow = 360 / (AppConfigUTL.getInstance().hasHighResolution() ? 1 : 2);
            // Columns are the width over the target width, rounded, at least 1: a 1080 px grid
            // gives round(1080/360)=3 columns at high resolution and round(1080/180)=6 otherwise,
            // while a 100 px grid gives round(0.28)=0, raised to 1.
            final int perRowCount = Math.max(1, (int) Math.round((gridView.getWidth() * 1.0) / perRow));
            final int paddingSize = (perRowCount - 1) * CELL_PADDING;
            // Gaps between columns are removed before dividing: 3 columns have 2 gaps, so cell =
            // (1080 - 2*CELL_PADDING) / 3, truncated.
            gridViewCellSize = (int) (((gridView.getWidth() - paddingSize) * 1.0) / perRowCount);
            gridView.setColumnWidth(gridViewCellSize);
            gridView.invalidate();
        }
    }

    protected int getGridViewId() {
        return R.id.grid;
    }

    protected DataGridListViewBinder initGridViewBinder(DataGridListViewBinder viewBinder) {
        viewBinder.setHighlightsProvider(getHighlightsProvider());
        viewBinder.setClickListenerProvider(clickListenerProvider);
        return viewBinder;
    }

    @Override
    public String[] getInfoHeaderQuantityTemplateResource(boolean searchActive) {
        return searchActive ? getSearchPluralArray(2131166240, 2131166242) : getPluralArray(2131166240, 2131166242);
    }

    protected AdapterView.OnItemClickListener getCellClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Stored before the click check so getInitialSelectedIds sees the last touched
                // cell.
                lastPressedCellId = id;
                if (clickController.needToHandleClick()) {
                    onCellClick((GridView) parent, view, position, id);
                }
            }
        };
    }

    protected AdapterView.OnItemLongClickListener getCellLongClickListener() {
        return new AdapterView.OnItemLongClickListener() {
            @Override
            public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
                lastPressedCellId = id;
                // Returns false, leaving the long click unconsumed, when clickController declines
                // it.
                return clickController.needToHandleClick() && onCellLongClick((GridView) parent, view, position, id);
            }
        };
    }

    protected void onCellClick(GridView gridView, View view, int position, long id) {
        executeAction(position, view);
    }

    protected boolean onCellLongClick(GridView gridView, View view, int position, long id) {
        return executeLongClickAction(position, view);
    }

    @Deprecated
    public DataModel removeSelectedItem() {
        // In grid mode nothing is removed and null is returned.
        return gridMode ? null : super.removeSelectedItem();
    }

    public DataModel removeItem(int listPosition) {
        DataModel result = null;
        // Removes from the grid adapter first, then from dataListController only if the adapter
        // returned an item, keeping both in step; with no adapter yet the result is null.
        if (gridMode) {
            @SuppressWarnings("unchecked")
            GenericAdapter<DataModel> gridListAdapter = (GenericAdapter<DataModel>) gridView.getAdapter();
            if (null != gridListAdapter) {
                result = gridListAdapter.removeItem(listPosition);
                if (null != result) {
                    dataListController.removeItem(result);
                }
            }
        } else {
            result = super.removeItem(listPosition);
        }
        return result;
    }

    public DataModel getItem(int listPosition) {
        return gridMode ? (DataModel) gridView.getAdapter().getItem(listPosition) : super.getItem(listPosition);
    }

    protected DataListViewBinder getViewBinder() {
        return new DataListViewBinder(R.layout.document_list_item) {
            @Override
            protected void clear(TextView text) {
                super.clear(text);
                // Empty fields are hidden rather than left as blank space in a document row.
                text.setVisibility(View.GONE);
            }
        };
    }

    protected DataGridListViewBinder getGridViewBinder() {
        return new DataGridListViewBinder(R.layout.document_grid_item);
    }

    public boolean showAddButton() {
        return false;
    }

    @Override
    public void beforeUpdateView() {
        // Hides the grid before an update; updateListView shows it again only in grid mode.
        super.beforeUpdateView();
        if (null != gridView) {
            gridView.setVisibility(View.GONE);
        }
    }

    public Set<Long> getInitialSelectedIds() {
        Set<Long> selectedIds;
        // Grid mode selects at most the last pressed cell; id 0, also what getItemId returns for a
        // null item, means none.
        if (gridMode) {
            long selectedItemId = lastPressedCellId;
            selectedIds = new LinkedHashSet<>(1);
            if (selectedItemId != 0L) {
                selectedIds.add(selectedItemId);
            }
        } else {
            selectedIds = super.getInitialSelectedIds();
        }
        return selectedIds;
    }

    public void updateListView() {
        if (gridMode) {
            gridView.setVisibility(View.VISIBLE);
            final List<DataModel> items = dataListController.getDataListModel().getAllItems();
            GenericAdapter<DataModel> gridListAdapter = new GenericAdapter<DataModel>(getActivity(), gridViewBinder, items) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    if (null == convertView) {
                        convertView = inflater.inflate(viewBinder.getViewLayoutId(), parent, false);
                    }
                    viewBinder.bindView(convertView, getItem(position), position);

                    // Height is forced to gridViewCellSize, the column width, keeping cells
                    // square; a view without layout params keeps its own height.
                    ViewGroup.LayoutParams layoutParams = convertView.getLayoutParams();
                    if (null != layoutParams) {
                        layoutParams.height = gridViewCellSize;
                        convertView.setLayoutParams(layoutParams);
                    }

                    return convertView;
                }

                @Override
                public long getItemId(int position) {
                    final DataModel item = getItem(position);
                    // Ids come from the models, so selection and lastPressedCellId refer to items
                    // rather than positions.
                    return item != null ? item.getItemId() : 0L;
                }
            };
            gridView.setAdapter(gridListAdapter);
            final Set<Long> selectedItems = dataListController.getDataListModel().getSelectedItemIds();
            final Iterator<Long> selectedItemIterator = selectedItems.iterator();
            //Set only first selected item
            if (selectedItemIterator.hasNext()) {
                final Long selectedItemId = selectedItemIterator.next();
                // Maps the first selected item id back to its position and moves the grid's
                // selection there.
                final int position = gridListAdapter.getPosition(selectedItemId);
                gridView.setSelection(position);
            }
        } else {
            super.updateListView();
        }
    }

    protected void initToolBar() {
        super.initToolBar();
        // Wraps the filter panel callback so a mode change is applied before the wrapped update
        // runs.
        dataListController.getFilterPanel().setUpdateCallback(new FilterUpdateCallbackWrapper(dataListController.getUpdateCallback()));
    }

    private void changeMode() {
        gridView.setVisibility(gridMode ? View.VISIBLE : View.GONE);
        getList().setVisibility(gridMode ? View.GONE : View.VISIBLE);
    }

    public List<FilterButtonModel> getFilterButtons() {
        List<FilterButtonModel> filterButtons = new ArrayList<>();
        //To preserve order
        filterButtons.add(FilterButtonModel.DOCUMENTS_LIST_MODE);
        filterButtons.add(FilterButtonModel.DOCUMENTS_GRID_MODE);

        return filterButtons;
    }

    private class FilterUpdateCallbackWrapper implements UpdateCallbackModel {
        private UpdateCallbackModel updateCallback;

        private FilterUpdateCallbackWrapper(UpdateCallbackModel updateCallback) {
            this.updateCallback = updateCallback;
        }

        @Override
        public void update() {
            // Any checked filter id other than the list mode's switches to grid mode.
            gridMode = dataListController.getFilterModel().getChecked() == FilterButtonModel.DOCUMENTS_LIST_MODE.getId() ? false : true;
            // Mode and visibility are set before the wrapped callback runs, so whatever it
            // triggers already sees the new mode.
            changeMode();
            updateCallback.update();
        }
    }
}
