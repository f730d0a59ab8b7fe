package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.velreza.handyman.ui.adapter.DragAndDropAdapter;

/**
 * List whose rows can be moved by dragging their drag handle (the view with the adapter binder's
 * dragable view id). While a row is dragged its slot stays empty and an image of the row follows
 * the finger; on release the adapter moves the item and the DropListener is told the old and new
 * positions. Touches that do not start a drag are passed to onChildPress.
 */
public class DragAndDropListView extends ListView {

	private DropListener dropListener;
	private int dragPosition = INVALID_POSITION;
	private Bitmap dragImage;
	private int dragImageTop;
	/**
	 * Distance from the touch point to the top of the dragged row.
	 */
	private int dragOffset;
	private final Paint dragPaint = new Paint();

	public DragAndDropListView(Context context) {
		super(context);
		init();
	}

	public DragAndDropListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	public DragAndDropListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	private void init() {
		dragPaint.setAlpha(180);
	}

	public DropListener getDropListener() {
		return dropListener;
	}

	public void setDropListener(DropListener dropListener) {
		this.dropListener = dropListener;
	}

	/**
	 * Hook for a touch on a row that does not start a drag; view is the touched row or null.
	 */
	protected void onChildPress(View view, MotionEvent e) {
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		if (ev.getActionMasked() == MotionEvent.ACTION_DOWN && startDrag((int) ev.getX(), (int) ev.getY())) {
			return true;
		}
		return super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (dragPosition == INVALID_POSITION) {
			onChildPress(getChildAtPoint((int) ev.getX(), (int) ev.getY()), ev);
			return super.onTouchEvent(ev);
		}
		switch (ev.getActionMasked()) {
			case MotionEvent.ACTION_MOVE:
				dragImageTop = (int) ev.getY() - dragOffset;
				// scrolls when the finger reaches the top or bottom edge
				if (ev.getY() < getHeight() / 8f) {
					smoothScrollBy(-getHeight() / 16, 0);
				} else if (ev.getY() > getHeight() * 7 / 8f) {
					smoothScrollBy(getHeight() / 16, 0);
				}
				invalidate();
				break;
			case MotionEvent.ACTION_UP:
				stopDrag(getDropPosition((int) ev.getY()));
				break;
			case MotionEvent.ACTION_CANCEL:
				stopDrag(dragPosition);
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Starts a drag when the point is on the drag handle of a row.
	 */
	private boolean startDrag(int x, int y) {
		DragAndDropAdapter<?> adapter = getDragAndDropAdapter();
		int position = pointToPosition(x, y);
		if (adapter == null || position == INVALID_POSITION) {
			return false;
		}
		View row = getChildAt(position - getFirstVisiblePosition());
		View handle = row == null ? null : row.findViewById(adapter.getViewBinder().getDragableViewId());
		if (handle == null || handle.getVisibility() != View.VISIBLE) {
			return false;
		}
		Rect handleRect = new Rect();
		handle.getHitRect(handleRect);
		// the handle's rect is relative to its parent; move it into list coordinates
		View parent = (View) handle.getParent();
		while (parent != null && parent != row) {
			handleRect.offset(parent.getLeft(), parent.getTop());
			parent = parent.getParent() instanceof View ? (View) parent.getParent() : null;
		}
		handleRect.offset(row.getLeft(), row.getTop());
		if (!handleRect.contains(x, y)) {
			return false;
		}
		if (row.getWidth() > 0 && row.getHeight() > 0) {
			dragImage = Bitmap.createBitmap(row.getWidth(), row.getHeight(), Bitmap.Config.ARGB_8888);
			row.draw(new Canvas(dragImage));
		}
		dragOffset = y - row.getTop();
		dragImageTop = row.getTop();
		dragPosition = position;
		adapter.startDrag(position);
		adapter.notifyDataSetChanged();
		return true;
	}

	/**
	 * Ends the drag and moves the item to the given position.
	 */
	private void stopDrag(int dropPosition) {
		DragAndDropAdapter<?> adapter = getDragAndDropAdapter();
		int from = dragPosition;
		dragPosition = INVALID_POSITION;
		dragImage = null;
		if (adapter != null) {
			adapter.stopDrag();
			if (dropPosition != INVALID_POSITION && dropPosition != from) {
				adapter.onDrop(from, dropPosition);
				adapter.notifyDataSetChanged();
				if (dropListener != null) {
					dropListener.onDrop(from, dropPosition);
				}
			} else {
				adapter.notifyDataSetChanged();
			}
		}
		invalidate();
	}

	/**
	 * Position of the row under the centre of the dragged image, clamped to the list.
	 */
	private int getDropPosition(int y) {
		int centerY = y - dragOffset + (dragImage != null ? dragImage.getHeight() / 2 : 0);
		int position = pointToPosition(getWidth() / 2, centerY);
		if (position == INVALID_POSITION) {
			position = getLastVisiblePosition();
			for (int i = 0; i < getChildCount(); i++) {
				if (centerY < getChildAt(i).getBottom()) {
					position = getFirstVisiblePosition() + i;
					break;
				}
			}
		}
		return Math.max(0, Math.min(position, getCount() - 1));
	}

	private View getChildAtPoint(int x, int y) {
		int position = pointToPosition(x, y);
		return position == INVALID_POSITION ? null : getChildAt(position - getFirstVisiblePosition());
	}

	private DragAndDropAdapter<?> getDragAndDropAdapter() {
		ListAdapter adapter = getAdapter();
		return adapter instanceof DragAndDropAdapter ? (DragAndDropAdapter<?>) adapter : null;
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);
		if (dragImage != null) {
			canvas.drawBitmap(dragImage, 0, dragImageTop, dragPaint);
		}
	}

	/**
	 * Told when a dragged row is dropped at another position.
	 */
	public interface DropListener {
		void onDrop(int from, int to);
	}
}
