package com.velreza.handyman.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;

import com.velreza.handyman.utl.ModelViewUTL;

import java.util.List;

/**
 * Generic version of default android implementation, that uses view binder mechanism for populating data.
 */
public class GenericAdapter<T> extends BaseAdapter implements SectionIndexer {
    /**
     * Data items to display
     */
    private List<T> items;

    /**
     * View binder, that performs binding to given view
     */
    protected ViewBinder<T> viewBinder;

    /**
     * Context, the adapter is used in
     */
    protected Context context;

    /**
     * View inflater for building views
     */
    protected LayoutInflater inflater;

    public GenericAdapter(Context context, ViewBinder<T> viewBinder, List<T> items) {
        this.inflater = ModelViewUTL.getLayoutInflater(context);
        this.viewBinder = viewBinder;
        this.items = items;
        this.context = context;
    }

    /**
     * @return items, displayed by adapter
     */
    public final List<T> getItems() {
        return items;
    }

    /**
     * Implementation must set new items to the list adapter
     *
     * @param items new items to set to the list adapter
     */
    protected void setItems(List<T> items) {
        this.items = items;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // A position past the end gives null instead of throwing, so the binder must accept a null
        // item.
        return position < items.size() ? items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so an item's id moves when items before it are removed.
        return position;
    }

    public long getItemId(T item) {
        // For an item not in the list, the position is -1 and so the id is -1.
        return getItemId(getPosition(item));
    }

    @Override
    public boolean hasStableIds() {
        return true;
    }

    /**
     * Find position of item with given id
     *
     * @param itemId id of searched item
     * @return position of the item or -1 if not found
     */

    public int getPosition(long itemId) {
        // Linear scan. Because ids are positions, this returns itemId when it is in range, and -1
        // otherwise.
        int i;
        for (i = 0; i < getCount(); i++) {
            if (itemId == getItemId(i)) {
                return i;
            }
        }

        return -1;
    }

    public int getPosition(T item) {
        return items.indexOf(item);
    }

    public T removeItem(int pos) {
        T removedItem = items.remove(pos);
        notifyDataSetChanged();
        return removedItem;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // The view is inflated with no parent, so the layout params on the layout's root are
            // not applied. Reused views are bound again on every call.
            convertView = inflater.inflate(viewBinder.getViewLayoutId(), null);
        }

        viewBinder.bindView(convertView, getItem(position), position);

        return convertView;
    }

    @Override
    public Object[] getSections() {
        // There is a single "+" section. Section 0 maps to the first row and any later section to
        // the last. For example, with 20 items, section 1 gives 19.
        return new Object[]{"+"};
    }

    @Override
    public int getPositionForSection(int section) {
        int result = 0;
        if (section > 0 && getItems().size() > 0) {
            result = getItems().size() - 1;
        }

        return result;
    }

    @Override
    public int getSectionForPosition(int position) {
        return 0;
    }
}
