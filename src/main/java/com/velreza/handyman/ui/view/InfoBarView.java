package com.velreza.handyman.ui.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.velreza.handyman.ui.R;
import com.velreza.handyman.ui.adapter.BarViewBinder;
import com.velreza.handyman.ui.model.BarModel;
import com.velreza.handyman.utl.ModelViewUTL;

/**
 * Information bar. The class is responsible for creating information bar
 * view, binding it to data and including it to parent view. 
 */
public class InfoBarView extends RelativeLayout {

	public final static int DEFAULT_INFO_BAR_LAYOUT_ID = R.layout.info_bar_view;

	private View view; // the initialized view
	private BarViewBinder viewBinder;
	private int layoutId = DEFAULT_INFO_BAR_LAYOUT_ID;
	private BarModel infoModel = new BarModel(); // model to bind view with

	public InfoBarView(Context context) {
		super(context);
		init(context, null);
	}

	public InfoBarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context, attrs);
	}

	public InfoBarView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context, attrs);
	}

	/**
	 * Initialize info bar view
	 * 
	 * @param context
	 * @param attrs characteristics of info bar view
	 */
	private void init(Context context, AttributeSet attrs) {
		if (attrs != null) {
			TypedArray attributes = context.obtainStyledAttributes(attrs,
					R.styleable.InfoBarView);
			// Index 0 is the first InfoBarView styleable attribute; without it the default layout
			// is used.
			layoutId = attributes.getResourceId(0, DEFAULT_INFO_BAR_LAYOUT_ID);
			attributes.recycle();
		}
		// The first binder always inflates, because viewBinder is still null here.
		setViewBinder(new BarViewBinder(layoutId));
	}

	/**
	 * Get info bar binder
	 * 
	 * @return info bar view binder
	 */
	public BarViewBinder getViewBinder() {
		return viewBinder;
	}

	/**
	 * Set info bar binder
	 * 
	 * @param viewBinder binds info bar view and its model
	 */
	public void setViewBinder(BarViewBinder viewBinder) {
		// Re-inflate only when the layout id differs; a binder with the same layout just replaces
		// the binder and keeps the current view.
		boolean viewChanged = this.viewBinder == null
				|| this.viewBinder.getViewLayoutId() != viewBinder
						.getViewLayoutId();
		this.viewBinder = viewBinder;
		if (viewChanged) {
			layoutId = viewBinder.getViewLayoutId();
			// The old layout is dropped so only the new one is shown and bound.
			removeAllViews();
			// Inflating with this as root attaches the layout and returns this container, so view
			// refers to the bar itself.
			view = ModelViewUTL.getLayoutInflater(getContext()).inflate(
					layoutId, this);
		}
	}

	/**
	 * Get info bar model
	 * 
	 * @return info bar model
	 */
	public BarModel getInfoModel() {
		return infoModel;
	}

	/**
	 * Set info bar model
	 * 
	 * @param infoModel
	 */
	public void setInfoModel(BarModel infoModel) {
		this.infoModel = infoModel;
		// A null model skips binding, leaving the previously bound values on screen.
		invalidate();
	}

	@Override
	public void invalidate() {
		// Every invalidate rebinds the model to the view before redrawing.
		if (view != null && viewBinder != null && infoModel != null) {
			viewBinder.bindView(view, infoModel, 0);
		}
		super.invalidate();
	}
	
}
