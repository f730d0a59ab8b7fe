package com.velreza.handyman.utl.progress;

/**
 * A receiver for progress events
 * 
 * 
 */
public interface ProgressMonitor {

	/**
	 * Called when anything about the progress changes
	 * @param progress the current progress state
	 */
	void onProgressChanged(Progress progress);
	
	/**
	 * Called when anything about the progress changes. Should only be used within the framework to avoid to much object creation.
	 * @param title the current title
	 * @param text the current text
	 * @param progress the current progress
	 * @param total the current target
	 */
	void onProgressChanged(String title, String text, long progress, long total);
}
