/*
 * Extends the generic adapter with drag state for a single row position: startDrag marks a
 * position, getView hides that row and gives it the selected background, and stopDrag clears the
 * mark. onDrop moves the dragged item to its new index. Each row's drag handle is made visible and
 * recorded by position.
 */
package com.velreza.handyman.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;

import com.velreza.handyman.utl.ApiUTL;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DragAndDropAdapter<T> extends GenericAdapter<T> {

	public interface DragAndDropViewBinder<T> extends ViewBinder<T> {
		int getDragableViewId();
	}

	/**
	 * Handle views by position; an entry is overwritten each time that position is bound again.
	 */
	private Map<Integer, View> dragItems = new HashMap<Integer, View>();
	/**
	 * -1 means no row is being dragged.
	 */
	private int dragItem = -1;
	private Drawable defaultBackground;
	private Drawable selectedBackground;

	public DragAndDropAdapter(Context context, DragAndDropViewBinder<T> viewBinder, List<T> items) {
		super(context, viewBinder, items);
		// The binder's layout is inflated once, only to capture its background; the selected
		// background starts out as that same drawable.
		View background = inflater.inflate(viewBinder.getViewLayoutId(), null);
		defaultBackground = background.getBackground();
		selectedBackground = defaultBackground;
	}

	@Override
	public int getPosition(T item) {
		return getItems().indexOf(item);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View view = super.getView(position, convertView, parent);
		if(dragItem == position) {
			// The dragged row stays in the layout but is hidden, which leaves a gap where it is
			// being moved.
			view.setVisibility(View.INVISIBLE);
			ApiUTL.setBackground(view, copyOf(selectedBackground));
		} else {
			view.setVisibility(View.VISIBLE);
			ApiUTL.setBackground(view, copyOf(defaultBackground));
		}
		View dragItem = view.findViewById(getViewBinder().getDragableViewId());
		dragItem.setVisibility(View.VISIBLE);
		dragItems.put(position, dragItem);
		return view;
	}

	/**
	 * Each view gets its own mutated drawable from the constant state, so state changes on one row
	 * do not spread to others; a null drawable, or one without constant state, is returned
	 * unchanged.
	 */
	private static Drawable copyOf(Drawable drawable) {
		if (drawable == null || drawable.getConstantState() == null) {
			return drawable;
		}
		return drawable.getConstantState().newDrawable().mutate();
	}

	public void startDrag(int position) {
		dragItem = position;
	}

	public void stopDrag() {
		dragItem = -1;
	}

	/**
	 * The finish index applies to the list after removal; for example, [A,B,C,D] with start 0 and
	 * finish 2 becomes [B,C,A,D].
	 */
	public void onDrop(int start, int finish) {
		T temp = getItems().get(start);
		getItems().remove(start);
		getItems().add(finish, temp);
	}

	public Drawable getDefaultBackground() {
		return defaultBackground;
	}

	public Drawable getSelectedBackground() {
		return selectedBackground;
	}

	public DragAndDropViewBinder getViewBinder() {
		return ((DragAndDropViewBinder)viewBinder);
	}

}
