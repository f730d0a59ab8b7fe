package com.velreza.handyman.utl.progress;

/**
 * Immutable object for progress state.
 * 
 * @see ProgressMonitor#onProgressChanged(Progress)
 *
 */
public class Progress {

	/**
	 * Fields are set only in the constructor and no setter exists, so one instance can be handed
	 * on as a fixed snapshot.
	 */
	private String title;
	private String text;
	private long progress;
	/**
	 * Stored as given: zero, or a value below progress, is not checked, so code that computes a
	 * ratio must guard against it.
	 */
	private long total;
	
	/**
	 * Creates a new Progress instance
	 * 
	 * @param title the title
	 * @param text the text
	 * @param progress the current progress
	 * @param total the target
	 */
	public Progress(String title, String text, long progress, long total) {
		this.title = title;
		this.text = text;
		this.progress = progress;
		this.total = total;
	}

	/**
	 * Gets the title
	 * 
	 * @return the current title
	 */
	public String getTitle() {
		return this.title;
	}

	/**
	 * @return the text
	 */
	public String getText() {
		return this.text;
	}

	/**
	 * @return the progress
	 */
	public long getProgress() {
		return this.progress;
	}

	/**
	 * @return the total
	 */
	public long getTotal() {
		return this.total;
	}
	
}
