package com.velreza.handyman.utl;

import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.AFieldModel;

public class FieldModelUTL {

	/**
	 * Hide field by setting it's visibility to {@link EVisibility#GONE}. A data refresh must be triggered by caller then!
	 * @param fieldModel
	 * @return if field value was changed
	 */
	public static boolean hideField(AFieldModel fieldModel) {
		boolean changedField = true;
		// Only VISIBLE is changed. Any other visibility is left as it is and false is returned.
		if(EVisibility.VISIBLE.equals(fieldModel.getVisibility())) {
			fieldModel.setVisibility(EVisibility.GONE);
			fieldModel.setDirty(true);
		} else {
			changedField = false;
		}
		return changedField;
	}
	
	/**
	 * Show field by setting it's visibility to {@link EVisibility#VISIBLE}. A data refresh must be triggered by caller then!
	 * @param fieldModel
	 * @return if field value was changed
	 */
	public static boolean showField(AFieldModel fieldModel) {
		boolean changedField = true;
		// Any visibility other than VISIBLE is switched to VISIBLE.
		if(!EVisibility.VISIBLE.equals(fieldModel.getVisibility())) {
			fieldModel.setVisibility(EVisibility.VISIBLE);
			fieldModel.setDirty(true);
		} else {
			changedField = false;
		}
		return changedField;
	}
	
	/**
	 * Enable field. A data refresh must be triggered by caller then!
	 * @param fieldModel
	 * @return if field value was changed
	 */
	public static boolean enableField(AFieldModel fieldModel) {
		boolean changedField = true;
		// Like hide and show, this ignores the dirty flag.
		if(!fieldModel.isEnabled()) {
			fieldModel.setEnabled(true);
			fieldModel.setDirty(true);
		} else {
			changedField = false;
		}
		return changedField;
	}
	
	/**
	 * Disable field. A data refresh must be triggered by caller then!
	 * @param fieldModel
	 * @return if field value was changed
	 */
	public static boolean disableField(AFieldModel fieldModel) {
		boolean changedField = true;
		// Like enableField, this ignores the dirty flag.
		if(fieldModel.isEnabled()) {
			fieldModel.setEnabled(false);
			fieldModel.setDirty(true);
		} else {
			changedField = false;
		}
		return changedField;
	}
}
