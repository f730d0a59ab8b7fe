package com.velreza.handyman.ui.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Scroller;

import java.util.LinkedList;
import java.util.List;

/**
 * Vertical wheel of items from a WheelAdapter. The item in the middle is the current item. The
 * wheel is scrolled and flung with a finger and always comes to rest on an item; a change of the
 * current item is reported to the changing listeners, the start and end of a scroll to the scrolling
 * listeners. A tap on the wheel performs a click.
 */
public class WheelView extends View {

	/**
	 * Number of items shown.
	 */
	private static final int VISIBLE_ITEMS = 5;
	private static final int DEFAULT_TEXT_SIZE = 24;
	/**
	 * Space above and below an item's text, in parts of the text size.
	 */
	private static final float ITEM_PADDING = 0.6f;
	private static final int MIN_DELTA_FOR_SCROLLING = 1;
	private static final int SCROLL_DURATION = 400;

	private WheelAdapter adapter;
	private int currentItem;
	private boolean cyclic;
	private int textSize = DEFAULT_TEXT_SIZE;
	private final TextPaint itemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private final TextPaint currentItemPaint = new TextPaint(Paint.ANTI_ALIAS_FLAG);
	private SelectionDrawer selectionDrawer;

	/**
	 * Pixels the items are moved down from their resting place.
	 */
	private int scrollingOffset;
	private boolean scrolling;
	private boolean justifying;
	/**
	 * True while a finger is on the wheel.
	 */
	private boolean touching;
	private int lastScrollY;
	/**
	 * Part of a pixel of the finger's movement not yet applied to the items.
	 */
	private float scrollRemainder;
	private GestureDetector gestureDetector;
	private Scroller scroller;

	private final List<OnWheelChangedListener> changingListeners = new LinkedList<OnWheelChangedListener>();
	private final List<OnWheelScrollListener> scrollingListeners = new LinkedList<OnWheelScrollListener>();

	public WheelView(Context context) {
		super(context);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public WheelView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		gestureDetector = new GestureDetector(context, gestureListener);
		gestureDetector.setIsLongpressEnabled(false);
		scroller = new Scroller(context);
		itemPaint.setColor(Color.GRAY);
		itemPaint.setTextAlign(Paint.Align.CENTER);
		currentItemPaint.setColor(Color.BLACK);
		currentItemPaint.setTextAlign(Paint.Align.CENTER);
		currentItemPaint.setFakeBoldText(true);
		updateTextSize();
	}

	public WheelAdapter getAdapter() {
		return adapter;
	}

	/**
	 * Sets the items; the current item is kept when the new adapter has it, else the last item is
	 * taken.
	 */
	public void setAdapter(WheelAdapter adapter) {
		this.adapter = adapter;
		stopScrolling();
		int count = getItemsCount();
		if (currentItem >= count) {
			currentItem = Math.max(0, count - 1);
		}
		requestLayout();
		invalidate();
	}

	public int getCurrentItem() {
		return currentItem;
	}

	/**
	 * Sets the current item; on a cyclic wheel an index out of range wraps round, otherwise it is
	 * ignored. The changing listeners are told when the item changes.
	 */
	public void setCurrentItem(int index) {
		int count = getItemsCount();
		if (count == 0) {
			return;
		}
		if (index < 0 || index >= count) {
			if (cyclic) {
				index = ((index % count) + count) % count;
			} else {
				return;
			}
		}
		stopScrolling();
		if (index != currentItem) {
			int old = currentItem;
			currentItem = index;
			notifyChangingListeners(old, currentItem);
			invalidate();
		}
	}

	public boolean isCyclic() {
		return cyclic;
	}

	public void setCyclic(boolean cyclic) {
		this.cyclic = cyclic;
		invalidate();
	}

	/**
	 * @param textSize text size in pixels
	 */
	public void setTextSize(int textSize) {
		this.textSize = textSize;
		updateTextSize();
		requestLayout();
		invalidate();
	}

	public void setSelectionDrawer(SelectionDrawer selectionDrawer) {
		this.selectionDrawer = selectionDrawer;
		invalidate();
	}

	public void addChangingListener(OnWheelChangedListener listener) {
		changingListeners.add(listener);
	}

	public void removeChangingListener(OnWheelChangedListener listener) {
		changingListeners.remove(listener);
	}

	public void addScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.add(listener);
	}

	public void removeScrollingListener(OnWheelScrollListener listener) {
		scrollingListeners.remove(listener);
	}

	protected void notifyChangingListeners(int oldValue, int newValue) {
		for (OnWheelChangedListener listener : changingListeners) {
			listener.onChanged(this, oldValue, newValue);
		}
	}

	/**
	 * @return the height of one item in pixels
	 */
	public int getItemHeight() {
		return (int) (textSize * (1 + 2 * ITEM_PADDING));
	}

	private void updateTextSize() {
		itemPaint.setTextSize(textSize);
		currentItemPaint.setTextSize(textSize);
	}

	private int getItemsCount() {
		return adapter != null ? adapter.getItemsCount() : 0;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int maxLength = adapter != null ? Math.max(adapter.getMaximumLength(), 1) : 1;
		int width = (int) Math.ceil(currentItemPaint.measureText("0") * (maxLength + 2)) + getPaddingLeft() + getPaddingRight();
		int height = getItemHeight() * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
		width = Math.max(width, getSuggestedMinimumWidth());
		height = Math.max(height, getSuggestedMinimumHeight());
		setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		int count = getItemsCount();
		int itemHeight = getItemHeight();
		float centerX = getWidth() / 2f;
		float centerY = getHeight() / 2f;
		if (count > 0) {
			Paint.FontMetrics metrics = itemPaint.getFontMetrics();
			float baselineShift = -(metrics.ascent + metrics.descent) / 2f;
			int half = getHeight() / itemHeight / 2 + 1;
			for (int i = -half; i <= half; i++) {
				int index = currentItem + i;
				if (cyclic) {
					index = ((index % count) + count) % count;
				} else if (index < 0 || index >= count) {
					continue;
				}
				String text = adapter.getItem(index);
				if (text == null) {
					continue;
				}
				float y = centerY + i * itemHeight + scrollingOffset;
				boolean current = Math.abs(y - centerY) < itemHeight / 2f;
				canvas.drawText(text, centerX, y + baselineShift, current ? currentItemPaint : itemPaint);
			}
		}
		if (selectionDrawer == null) {
			selectionDrawer = new DefaultSelectionDrawer();
		}
		selectionDrawer.draw(canvas, this);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		if (!isEnabled() || adapter == null) {
			return true;
		}
		int action = event.getActionMasked();
		if (action == MotionEvent.ACTION_DOWN) {
			touching = true;
		} else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
			touching = false;
			// lets computeScroll go on with a fling or the justification
			invalidate();
		}
		if (!gestureDetector.onTouchEvent(event) && (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL)) {
			justify();
		}
		return true;
	}

	private final GestureDetector.SimpleOnGestureListener gestureListener = new GestureDetector.SimpleOnGestureListener() {
		@Override
		public boolean onDown(MotionEvent e) {
			scrollRemainder = 0;
			if (scrolling) {
				scroller.forceFinished(true);
				justifying = false;
				return true;
			}
			return true;
		}

		@Override
		public boolean onSingleTapUp(MotionEvent e) {
			if (!scrolling) {
				performClick();
			}
			return true;
		}

		@Override
		public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
			startScrolling();
			float distance = scrollRemainder - distanceY;
			int delta = (int) distance;
			scrollRemainder = distance - delta;
			doScroll(delta);
			return true;
		}

		@Override
		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
			startScrolling();
			lastScrollY = 0;
			justifying = false;
			int maxY = Integer.MAX_VALUE / 2;
			scroller.fling(0, 0, 0, (int) velocityY, 0, 0, -maxY, maxY);
			invalidate();
			return true;
		}
	};

	private void startScrolling() {
		if (!scrolling) {
			scrolling = true;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingStarted(this);
			}
		}
	}

	private void finishScrolling() {
		if (scrolling) {
			scrolling = false;
			for (OnWheelScrollListener listener : scrollingListeners) {
				listener.onScrollingFinished(this);
			}
		}
		justifying = false;
		invalidate();
	}

	private void stopScrolling() {
		scroller.forceFinished(true);
		scrollingOffset = 0;
		justifying = false;
		finishScrolling();
	}

	/**
	 * Moves the items by delta pixels (down when positive) and changes the current item when an
	 * item passes the middle.
	 */
	private boolean doScroll(int delta) {
		int count = getItemsCount();
		if (count == 0) {
			return false;
		}
		int itemHeight = getItemHeight();
		scrollingOffset += delta;
		int items = scrollingOffset / itemHeight;
		int pos = currentItem - items;
		if (cyclic) {
			pos = ((pos % count) + count) % count;
		} else if (pos < 0) {
			items = currentItem;
			pos = 0;
		} else if (pos >= count) {
			items = currentItem - count + 1;
			pos = count - 1;
		}
		int offset = scrollingOffset;
		if (pos != currentItem) {
			int old = currentItem;
			currentItem = pos;
			notifyChangingListeners(old, currentItem);
		}
		scrollingOffset = offset - items * itemHeight;
		boolean atEnd = false;
		if (!cyclic) {
			// no scrolling past the first or last item
			if (currentItem == 0 && scrollingOffset > 0 || currentItem == count - 1 && scrollingOffset < 0) {
				scrollingOffset = 0;
				atEnd = true;
			}
		}
		invalidate();
		return atEnd;
	}

	/**
	 * Scrolls to the nearest item so the wheel rests on an item.
	 */
	private void justify() {
		if (adapter == null) {
			return;
		}
		lastScrollY = 0;
		int offset = scrollingOffset;
		int itemHeight = getItemHeight();
		if (Math.abs(offset) > itemHeight / 2) {
			offset += offset < 0 ? itemHeight : -itemHeight;
		}
		if (Math.abs(offset) > MIN_DELTA_FOR_SCROLLING) {
			startScrolling();
			justifying = true;
			scroller.forceFinished(true);
			scroller.startScroll(0, 0, 0, -offset, SCROLL_DURATION);
			invalidate();
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}

	@Override
	public void computeScroll() {
		super.computeScroll();
		if (!scrolling || touching) {
			return;
		}
		if (scroller.computeScrollOffset()) {
			int currY = scroller.getCurrY();
			int delta = currY - lastScrollY;
			lastScrollY = currY;
			// a non-cyclic wheel stops at its ends
			if (delta != 0 && doScroll(delta)) {
				scroller.forceFinished(true);
			}
			postInvalidate();
		} else if (!justifying) {
			justify();
		} else {
			scrollingOffset = 0;
			finishScrolling();
		}
	}
}
