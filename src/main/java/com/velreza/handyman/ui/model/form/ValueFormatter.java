package com.velreza.handyman.ui.model.form;

/**
 * Any object could implement this interface to format values.
 *
 */
public interface ValueFormatter {

	/**
	 * Formats the given object. It could return null or blank string.
	 * @param object to format. 
	 * @return
	 */
	public String format(Object object);
	
}
