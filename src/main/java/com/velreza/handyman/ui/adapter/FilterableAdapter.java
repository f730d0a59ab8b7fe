package com.velreza.handyman.ui.adapter;

import android.content.Context;
import android.widget.Filterable;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter implementation is used for filtering items from list.
 */
public class FilterableAdapter<T> extends GenericAdapter<T> implements Filterable {

    private final Object lock = new Object();
    /**
     * Filter api
     */
    private Filter<T> filter;

    /**
     * Full, unfiltered list of items
     */
    private List<T> allItems;


    public FilterableAdapter(Context context, ViewBinder<T> viewBinder, List<T> items, Filter<T> filter) {
        // The adapter shows a copy, while allItems keeps the caller's list, so filtering never
        // changes it.
        super(context, viewBinder, new ArrayList<>(items));
        this.allItems = items;
        this.filter = filter;
    }


    public List<T> getAllItems() {
        return allItems;
    }

    @Override
    public android.widget.Filter getFilter() {
        // Each call returns a new filter object.
        return new AdapterFilter();
    }

    /**
     * Service method is used to clear filtering state of the adapter.
     */
    public void resetFiltering() {
        // After a reset the adapter shows allItems itself, not a copy, so removeItem then changes
        // the full list directly.
        setItems(allItems);
        notifyDataSetChanged();
    }

    @Override
    public T removeItem(int pos) {
        T removedItem = super.removeItem(pos);
        // Filtering rebuilds the shown items from allItems, so the item must leave it too.
        if (getItems() != allItems) {
            allItems.remove(removedItem);
        }
        return removedItem;
    }

    private class AdapterFilter extends android.widget.Filter {

        @Override
        protected android.widget.Filter.FilterResults performFiltering(CharSequence prefix) {
            android.widget.Filter.FilterResults results = new android.widget.Filter.FilterResults();

            if (allItems == null) {
                synchronized (lock) {
                    allItems = new ArrayList<>(getItems());
                }
            }

            // An empty or null constraint gives a copy of the full list.
            if (prefix == null || prefix.length() == 0) {
                synchronized (lock) {
                    ArrayList<T> list = new ArrayList<>(allItems);
                    results.values = list;
                    results.count = list.size();
                }
            } else {
                // This runs on the filter's worker thread. The Filter implementation must not
                // change the source list.
                List<T> newValues = filter.filter(allItems, prefix.toString());

                results.values = newValues;
                results.count = newValues.size();
            }

            return results;
        }


        @SuppressWarnings("unchecked")
        @Override
        protected void publishResults(CharSequence constraint, android.widget.Filter.FilterResults results) {
            setItems((List<T>) results.values);

            // An empty result invalidates the data set instead of reporting a change.
            if (results.count > 0) {
                notifyDataSetChanged();
            } else {
                notifyDataSetInvalidated();
            }
        }

        @SuppressWarnings("unchecked")
        @Override
        public CharSequence convertResultToString(Object resultValue) {
            return filter.convertToString((T) resultValue);
        }


    }

    /**
     * Filter api
     */
    public interface Filter<T> {
        /**
         * Method performs filtering using given constraint
         *
         * @param source     the list for filtering
         * @param constraint the filtered text
         * @return list of items, filtered using constraint
         */
        List<T> filter(List<T> source, String constraint);

        /**
         * Converts item to string
         */
        String convertToString(T item);
    }

}
