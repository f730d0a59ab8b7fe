package com.velreza.handyman.utl;

import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Calls whose platform method differs between API levels.
 */
public class ApiUTL {

	/**
	 * Removes a global layout listener from the view's tree observer.
	 */
	@SuppressWarnings("deprecation")
	public static void removeLayoutListener(View view, ViewTreeObserver.OnGlobalLayoutListener listener) {
		ViewTreeObserver observer = view.getViewTreeObserver();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			observer.removeOnGlobalLayoutListener(listener);
		} else {
			observer.removeGlobalOnLayoutListener(listener);
		}
	}

	/**
	 * Sets the view's background drawable.
	 */
	@SuppressWarnings("deprecation")
	public static void setBackground(View view, Drawable background) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
			view.setBackground(background);
		} else {
			view.setBackgroundDrawable(background);
		}
	}
}
