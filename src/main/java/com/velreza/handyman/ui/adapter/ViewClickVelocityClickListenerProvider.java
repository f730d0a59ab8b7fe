package com.velreza.handyman.ui.adapter;

import android.view.View;

import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.view.ViewClickVelocityController;
import com.velreza.handyman.utl.HandymanException;

/**
 * Click listener provider, which ignores clicks that come too fast
 */
public class ViewClickVelocityClickListenerProvider implements ClickListenerProvider {

	/** click listener provider */
	protected ClickListenerProvider clickListenerProvider;
	/** click velocity controller */
	protected ViewClickVelocityController clickController;
	
	/**
	 * Creates {@link ViewClickVelocityClickListenerProvider}
	 * @param clickListenerProvider - click listener provider
	 * @param sleepTime - time to wait for the next click
	 */
	public ViewClickVelocityClickListenerProvider(ClickListenerProvider clickListenerProvider, long sleepTime){
		this.clickListenerProvider = clickListenerProvider;
		this.clickController = new ViewClickVelocityController(sleepTime);
	}
	
	@Override
	public android.view.View.OnClickListener getClickListener(ActionModel action) {
		// Only click listeners are throttled. A null from the wrapped provider is returned as is.
		View.OnClickListener ls = clickListenerProvider.getClickListener(action);
		if(ls != null){
			ls = new ClickListenerWrapper(ls);
		}
		return ls;

	}

	@Override
	public android.view.View.OnLongClickListener getLongClickListener(
			ActionModel action) {
		// Long clicks pass straight through with no velocity check.
		return clickListenerProvider.getLongClickListener(action);
	}
	
	/**
	 * Click listener wrapper, which has a listener to be executed if click is not 
	 * fast enough
	 */
	private class ClickListenerWrapper implements View.OnClickListener {
		/** on click listener */
		private View.OnClickListener clickListener;
		
		/**
		 * Creates {@link ViewClickVelocityClickListenerProvider.ClickListenerWrapper}
		 * @param clickListener - wrapped click listener
		 */
		private ClickListenerWrapper(View.OnClickListener clickListener) {
			super();
			this.clickListener = clickListener;
		}
		
		@Override
		public void onClick(View v) {
			// Clicks the controller rejects are dropped without any log or feedback.
			if(clickController.needToHandleClick()){
				if(clickListener != null){
					// Exceptions from the wrapped listener are shown in an error dialog and do not
					// leave onClick.
					try{
						clickListener.onClick(v);
					}catch(Exception e){
						GenericFragment.showStaticErrorDialog(new HandymanException(e));
					}
				}else{
					LoggerUTL.w(getClass(), "Click listener is empty");
				}
			}
		}
	}

}
