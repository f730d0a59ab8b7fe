/*
 * A toolbar popup that shows a list of MenuItems, inflating one view per item through a view
 * binder into a LinearLayout, with a divider between items. Clicking an item dismisses the popup.
 * Below Android M the window's layout mode sets its size. From M on, width and height are computed
 * up front from the title text, and the getPopupWidth and getPopupHeight overrides return those
 * values. If no value was computed, they fall back to the preferred width, the menu view's
 * laid-out size, or the base class. updateContent must find the container before bindViews adds
 * anything to it.
 */
package com.velreza.handyman.ui.view;

import android.content.Context;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.os.Build;
import android.support.compat.R;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.velreza.handyman.ui.adapter.ABaseViewBinder;
import com.velreza.handyman.ui.adapter.ClickListenerProvider;
import com.velreza.handyman.ui.adapter.ContextMenuViewBinder;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.ModelViewUTL;
import com.velreza.handyman.utl.PixelUTL;
import com.velreza.handyman.utl.ResourceUTL;

import java.util.List;

/**
 * BarMenu PopWindow is Created from an List of Menu Items which can be passed to via constructor 
 * You don't need to create the view that will be showing the menu.
 */
public class BarMenuPopupWindow extends AToolbarPopupWindow {
	
	private int calclatedHeight;
	private int calclatedWidth;
	protected List<MenuItem> items;
	private Integer preferredWidth;
	private LinearLayout container;
	/**
	 * Set before the constructor body runs, so the constructor can pass the binder its click
	 * listener provider.
	 */
	private ABaseViewBinder<MenuItem> viewBinder = getViewBinder();

	public BarMenuPopupWindow(Context context, List<MenuItem> items, ClickListenerProvider clickListenerProvider) {
		this(context, items, clickListenerProvider, null);
	}
	
	public BarMenuPopupWindow(Context context, List<MenuItem> items, ClickListenerProvider clickListenerProvider, Integer preferredWidth) {
		super(context, 2130903041);		
		this.items = items;
		this.preferredWidth = preferredWidth;
		viewBinder.setClickListenerProvider(clickListenerProvider);
		// Below M, a preferred width gives a width mode of 0 and no preferred width gives
		// WRAP_CONTENT. From M on, the size is measured here instead.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.M)
			setWindowLayoutMode(preferredWidth == null ? ViewGroup.LayoutParams.WRAP_CONTENT:0, ViewGroup.LayoutParams.WRAP_CONTENT);
		else
			calculateWidthAndHeight();
	}

	/**
	 * Every item must have a label under R.id.title. The width is the widest bold title plus 12
	 * dp. The height is n items times (the item dimension plus 2 dp), plus n−1 dividers of 1 dp,
	 * plus 4 dp. For example, with 3 items, density 1 and a 48 px dimension: 3·50 + 2 + 4 = 156
	 * px.
	 */
	private void calculateWidthAndHeight() {
		int maxWidth = 0;
		for(MenuItem menuItem : items) {
			Label titleLabel = menuItem.getReadableLabelsMap().get(R.id.title);
			Paint paint = new Paint();
			paint.setTypeface(Typeface.DEFAULT_BOLD);
			if(titleLabel.getTextSize() != null)
				paint.setTextSize(titleLabel.getTextSize());
			int width = (int)paint.measureText(titleLabel.getText());
			if(width > maxWidth)
				maxWidth = width;
		}
		calclatedWidth = maxWidth + PixelUTL.getInPixels(12);
		int dividerHeight = PixelUTL.getInPixels(1);
		int menuItemHeight = ResourceUTL.getDimention(2131230821) + PixelUTL.getInPixels(2);
		calclatedHeight = items.size()*menuItemHeight + (items.size()-1)*dividerHeight + PixelUTL.getInPixels(4);
	}

	@Override
	protected int getPopupWidth(View gravityView) {
		int width = 0;
		// A width of 0 means no size was computed, which is always the case on the pre-M path.
		if(calclatedWidth > 0) {
			width = calclatedWidth;
		} else {
			if(preferredWidth != null)
				width = preferredWidth;
			else {
				View menu = getContentView().findViewById(2131492994);
				// Before layout the menu view reports a width of 0, so the base class width is
				// used then.
				if(menu != null && menu.getWidth() > 0)
					width = menu.getWidth();
				else
					width = super.getPopupWidth(gravityView);
			}
		}
		return width;
	}
	
	@Override
	protected int getPopupHeight(View gravityView) {
		int height = 0;
		if(calclatedHeight > 0) {
			height = calclatedHeight;
		} else {
			View menu = getContentView().findViewById(2131492994);
			if(menu != null && menu.getHeight() > 0)
				height = menu.getHeight();
			else
				height = super.getPopupHeight(gravityView);
		}
		return height;
	}
	
	@Override
	public void updateContent() {
		super.updateContent();	
		// bindViews adds to this container, so it must be looked up first.
		container = (LinearLayout) getContentView().findViewById(2131492998);
		bindViews(items);
	}
	
	protected void bindViews(List<MenuItem> items) {
		LayoutInflater layoutInflater = ModelViewUTL.getLayoutInflater(context);
		int position = 0;
		for (MenuItem item : items) {
			View view = layoutInflater.inflate(viewBinder.getViewLayoutId(), container, false);
			viewBinder.bindView(view, item, position);
			container.addView(view);
			// For n items this adds 2n−1 children.
			if(position < items.size() - 1) { //add divider except for last item
				View divider = layoutInflater.inflate(2130903358, container, false);		
				container.addView(divider);
			}
			position++;
		}	
	}
	
	protected ABaseViewBinder<MenuItem> getViewBinder() {
		return new BaseContextMenuViewBinder(2130903279);
	}
	
	protected class BaseContextMenuViewBinder extends ContextMenuViewBinder {

		public BaseContextMenuViewBinder(int layoutId) {
			super(layoutId);
		}

		/**
		 * Any item click closes the popup.
		 */
		@Override
		protected void onMenuItemClick(View v) {
			BarMenuPopupWindow.this.dismiss();
		}		
	}
}
