package com.velreza.handyman.ui.fragment;

import android.view.View;
import android.widget.ExpandableListView;

import com.velreza.handyman.ui.adapter.ExpandableDataListViewBinder;
import com.velreza.handyman.ui.adapter.SeparableAdapter;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.view.ExpandableDataListView;
import com.velreza.handyman.ui.view.ViewClickVelocityController;

/**
 * List fragment abstract class
 */
public abstract class AExpandableListFragment extends GenericFragment {
    /**
     * Data list View Binder
     */
    protected ExpandableDataListViewBinder viewBinder;
    /**
     * Click controller for list items
     */
    protected ViewClickVelocityController clickController;
    /**
     * List View
     */
    private ExpandableListView list;

    /**
     * Constructor of List fragment
     */
    public AExpandableListFragment() {
        super();
        // Runs in the constructor, before subclass field initializers, so overrides of
        // getClickTimeout, getViewBinder and initViewBinder must not depend on subclass instance
        // fields.
        clickController = new ViewClickVelocityController(getClickTimeout());
        viewBinder = initViewBinder(getViewBinder());
    }

    /**
     * Calculate click timeout
     *
     * @return Click timeout in milliseconds
     */
    protected long getClickTimeout() {
        // Default timeout for the click controller, in milliseconds; subclasses override this to
        // change it.
        return 300L;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        // The layout must hold a view with getListId(); otherwise the lines below fail on null.
        list = (ExpandableListView) view.findViewById(getListId());
        list.setOnGroupClickListener(getGroupClickListener());
        list.setOnChildClickListener(getChildClickListener());
        // Runs after the list is assigned, so updateViewBinder can reach it through getList().
        updateViewBinder();
    }

    /**
     * Init/update view binder
     *
     * @param viewBinder View binder for the list
     * @return View binder
     */
    protected ExpandableDataListViewBinder initViewBinder(ExpandableDataListViewBinder viewBinder) {
        return viewBinder;
    }

    /**
     * Get list group click listener
     *
     * @return List group click listener
     */
    protected ExpandableListView.OnGroupClickListener getGroupClickListener() {
        return new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View view, int groupPosition, long id) {
                boolean handled = false;
                // If the controller declines the click, false is returned, so the list still does
                // its default group expand or collapse.
                if (clickController.needToHandleClick()) {
                    handled = onListGroupClick(parent, view, groupPosition, id);
                }
                return handled;
            }
        };
    }

    /**
     * Get list child click listener
     *
     * @return List child click listener
     */
    protected ExpandableListView.OnChildClickListener getChildClickListener() {
        return new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id) {
                boolean handled = false;
                // A declined child click returns false and is left to the list's default handling.
                if (clickController.needToHandleClick()) {
                    handled = onListChildClick(parent, view, groupPosition, childPosition, id);
                }
                return handled;
            }
        };
    }

    /**
     * List child click callback method
     *
     * @param parent        Actually list view here
     * @param view          The view of the item
     * @param groupPosition The position of the group
     * @param childPosition The position of the child
     * @param id            The item ID
     * @return Whether the click event should be consumed ( true ) or still must be handled by the system ( false )
     */
    protected abstract boolean onListChildClick(ExpandableListView parent, View view, int groupPosition, int childPosition, long id);

    /**
     * List group click callback method
     *
     * @param parent        Actually list view here
     * @param view          The view of the item
     * @param groupPosition The position of the group
     * @param id            The item ID
     * @return Whether the click event should be consumed ( true ) or still must be handled by the system ( false )
     */
    protected abstract boolean onListGroupClick(ExpandableListView parent, View view, int groupPosition, long id);

    /**
     * Get the id of the List element
     *
     * @return the Id of the expandable List View element of the layout
     */
    protected abstract int getListId();

    /**
     * Get view binder of the list of the fragment
     *
     * @return View binder of the list
     */
    protected abstract ExpandableDataListViewBinder getViewBinder();

    /**
     * Update view binder
     */
    protected abstract void updateViewBinder();

    /**
     * @return List View with adapter
     */
    public ExpandableDataListView getList() {
        // The layout's list must be an ExpandableDataListView, or this cast fails; this is null
        // before initView.
        return (ExpandableDataListView) list;
    }

    /**
     * Get list adapter
     *
     * @return Expandable List adapter
     */
    public SeparableAdapter<DataModel, DataModel> getAdapter() {
        // Valid only after initView; before that getList() returns null.
        return getList().getExpandableListAdapter();
    }
}
