package com.velreza.handyman.utl.progress;

/**
 * A progress monitor implementation with an abstract <code>onProgressChanged</code> method.
 * 
 * @see ProgressMonitor
 */
public abstract class BasicProgressMonitor implements ProgressMonitor {
	
	/**
	 * {@inheritDoc}
	 * <p>
	 * Creates a {@link Progress} and calls <code>onProgressChanged(Progress)</code>
	 * 
	 * @see ProgressMonitor#onProgressChanged(String, String, long, long)
	 */
	@Override
	public void onProgressChanged(String currentTitle, String currentText, long currentProgress, long totalSize) {
		// Builds a new Progress on every call, so subclasses only implement
		// onProgressChanged(Progress) and never see the four loose values.
		onProgressChanged(new Progress(currentTitle, currentText, currentProgress, totalSize));
	}

}
