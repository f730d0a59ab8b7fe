package com.velreza.handyman.ui.fragment;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;

import com.velreza.handyman.ui.adapter.ViewBinder;
import com.velreza.handyman.ui.view.ViewClickVelocityController;

/**
 * List fragment abstract class
 */
public abstract class AListFragment extends GenericFragment {
    /**
     * Data list View Binder
     */
    protected ViewBinder viewBinder;
    /**
     * Click controller for list items
     */
    protected ViewClickVelocityController clickController;
    /**
     * List View
     */
    private ListView list;

    /**
     * Constructor of List fragment
     */
    public AListFragment() {
        super();
        // Runs in the constructor, before subclass field initializers, so these overrides must not
        // depend on subclass instance fields.
        clickController = new ViewClickVelocityController(getClickTimeout());
        viewBinder = initViewBinder(getViewBinder());
    }

    /**
     * Calculate click timeout
     *
     * @return Click timeout in milliseconds
     */
    protected long getClickTimeout() {
        return 300L;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        list = (ListView) view.findViewById(getListId());
        // The layout must hold a ListView with getListId(); otherwise this fails on null.
        list.setOnItemClickListener(getItemClickListener());
        updateViewBinder();
    }

    /**
     * Init/update view binder
     *
     * @param viewBinder View binder for the list
     * @return View binder
     */
    protected ViewBinder initViewBinder(ViewBinder viewBinder) {
        return viewBinder;
    }

    /**
     * Get list item click listener
     *
     * @return List item click listener
     */
    protected AdapterView.OnItemClickListener getItemClickListener() {
        return new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // A declined click is dropped; this listener has no return value to pass it on.
                if (clickController.needToHandleClick()) {
                    onListItemClick(((ListView) parent), view, position, id);
                }
            }
        };
    }

    /**
     * List item click callback method
     *
     * @param parent   Actually list view here
     * @param view     The view of the item
     * @param position The position of the item
     * @param id       The item ID
     */
    protected abstract void onListItemClick(ListView parent, View view, int position, long id);

    /**
     * Get the id of the List element
     *
     * @return the Id of the List View element of the layout
     */
    protected abstract int getListId();

    /**
     * Get view binder of the list of the fragment
     *
     * @return View binder of the list
     */
    protected abstract ViewBinder getViewBinder();

    /**
     * Update view binder
     */
    protected abstract void updateViewBinder();

    /**
     * @return List View with adapter
     */
    public ListView getList() {
        // Null before initView.
        return list;
    }

    /**
     * Get list adapter casted to BaseAdapter
     *
     * @return Base adapter
     */
    public BaseAdapter getAdapter() {
        // The list's adapter must be a BaseAdapter. With header or footer views, ListView returns
        // a wrapping adapter instead.
        return (BaseAdapter) list.getAdapter();
    }
}
