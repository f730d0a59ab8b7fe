/*
 * Builds ready-made Android view animations: vertical and horizontal slides, alpha changes,
 * rotation around the view's centre, and a resize that changes the view's layout size. Short
 * overloads fill in a default duration and forward to the fullest overload. That overload creates
 * the animation and sets its duration, and the caller attaches it to a view and starts it.
 */
package com.velreza.handyman.utl;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.Transformation;
import android.view.animation.TranslateAnimation;

public class AnimationUTL {

	/**
	 * Uses 50 ms and ends at the view's resting position, because toYDelta is 0.
	 */
	public static Animation getSlideAnimation(float fromYDelta){
		return getSlideAnimation(50, fromYDelta);
	}

	public static Animation getSlideAnimation(int durationMillis, float fromYDelta){
		return getSlideAnimation(durationMillis, fromYDelta, 0);
	}

	/**
	 * RELATIVE_TO_SELF makes the deltas fractions of the view's own height. For example,
	 * fromYDelta 1.0 to toYDelta 0 slides the view up from one full height below its place, and X
	 * stays at 0 throughout.
	 */
	public static Animation getSlideAnimation(int durationMillis, float fromYDelta, float toYDelta){
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f,  
				TranslateAnimation.RELATIVE_TO_SELF, 0.0f, 
				TranslateAnimation.RELATIVE_TO_SELF, fromYDelta, 
				TranslateAnimation.RELATIVE_TO_SELF, toYDelta); 		 
		animation.setDuration(durationMillis);  
		return animation;
	}

	/**
	 * Works like the vertical slide, but along the width with Y held at 0. For example, -1.0 to 0
	 * slides the view in from one width to its left.
	 */
	public static Animation getHorizontalSlideAnimation(int durationMillis, float fromXDelta, float toXDelta){
		Animation animation = new TranslateAnimation(
				TranslateAnimation.RELATIVE_TO_SELF, fromXDelta,  
				TranslateAnimation.RELATIVE_TO_SELF, toXDelta, 
				TranslateAnimation.RELATIVE_TO_SELF, 0, 
				TranslateAnimation.RELATIVE_TO_SELF, 0); 	 	 
		animation.setDuration(durationMillis);  
		return animation;
	}

	public static Animation getFadeInAnimation(int durationMillis){
		return getAlphaAnimation(durationMillis, 1, 0);
	}

	public static Animation getFadeOutAnimation(int durationMillis){
		return getAlphaAnimation(durationMillis, 0, 1);
	}

	public static Animation getAlphaAnimation(int durationMillis, float fromAlpha, float toAlpha){
		Animation animation = new AlphaAnimation(fromAlpha, toAlpha);
		animation.setDuration(durationMillis);
		return animation;
	}

	public static Animation getRotateAnimation(float fromDegrees, float toDegrees){		
		return getRotateAnimation(300, fromDegrees, toDegrees);
	}

	public static Animation getRotateAnimation(int durationMillis, float fromDegrees, float toDegrees){
		// Both pivots sit at 0.5 of the view's own size, so the view spins about its centre.
		Animation animation = new RotateAnimation(
				fromDegrees, toDegrees,
				RotateAnimation.RELATIVE_TO_SELF, 0.5f,                            
				RotateAnimation.RELATIVE_TO_SELF, 0.5f);  
		animation.setDuration(durationMillis);            
		return animation; 
	}

	public static Animation getResizeAnimation(View view, float fromWidth, float toWidth, float fromHeight, float toHeight){		
		return getResizeAnimation(300, view, fromWidth, toWidth, fromHeight, toHeight);
	}	

	public static Animation getResizeAnimation(int durationMillis, View view, float fromWidth, float toWidth, float fromHeight, float toHeight){	    
	    Animation animation = new ResizeAnimation(view, fromWidth, toWidth, fromHeight, toHeight);
        animation.setDuration(durationMillis);
		return animation;
	}

	/**
	 * Changes the view's real layout size rather than scaling its drawing, so the views around it
	 * reflow on every frame. Sizes are pixels written straight into LayoutParams.
	 */
	public static class ResizeAnimation extends Animation {	 
		private float fromHeight;
		private float fromWidth;
		private float toHeight;
		private float toWidth;
		private View view;
	 
		public ResizeAnimation(View v, float fromWidth, float toWidth, float fromHeight, float toHeight) {	 			
			view = v;
			this.fromWidth = fromWidth;
			this.toWidth = toWidth;
			this.fromHeight = fromHeight;
			this.toHeight = toHeight;
		}
		
		@Override
		protected void applyTransformation(float interpolatedTime, Transformation t) {	 
			ViewGroup.LayoutParams p = view.getLayoutParams();	 
			// A view with no layout params, for example one not yet added to a parent, is left
			// unchanged for that frame.
			if (p != null){	 			
				float width = fromWidth + (toWidth - fromWidth) * interpolatedTime;
				float height = fromHeight + (toHeight - fromHeight) * interpolatedTime;	 
				p.width = (int) width;
				p.height = (int) height; 
			    // Changing LayoutParams fields alone does not start a new layout pass, so without
			    // requestLayout the new size would not show.
			    view.requestLayout();
			}
		}
	}
}
