package com.velreza.handyman.ui.validation;

import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;

/**
 * Fails blank strings, as judged by StringUTL.isBlank.
 */
public class BlankValidator implements Validator<String> {

	private boolean checkForEmptyText = false; 
	
	public BlankValidator() {
	}
	
	/**
	 * True if this validator should check for empty text
	 * @param checkForEmptyText
	 */
	public BlankValidator(boolean checkForEmptyText) {
		this.checkForEmptyText = checkForEmptyText;
	}
	
	@Override
	public boolean validate(String value) {
		if(checkForEmptyText &&!StringUTL.isBlank(value)){
			// When checkForEmptyText is set, text equal to this resource string also fails, just
			// as blank text does.
			if(value.equals(ResourceUTL.getString(2131166360))){
				return false;
			}
		}
		
		if ((StringUTL.isBlank(value))) {
			return false;
		}

		return true;
	}

}
