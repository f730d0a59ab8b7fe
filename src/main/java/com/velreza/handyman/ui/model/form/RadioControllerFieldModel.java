package com.velreza.handyman.ui.model.form;

import java.util.List;

/**
 * This model is used for group of radio buttons
 */
public class RadioControllerFieldModel extends AFieldModel<AFieldModel> {	
	private List<AFieldModel> models;
	private boolean hideRadioButtons;

	public RadioControllerFieldModel() {
	}

	public RadioControllerFieldModel(AFieldModel value, List<AFieldModel> models) {
		super(value);
		this.models = models;
	}
	
	public List<AFieldModel> getModels() {
		return models;
	}

	public void setModels(List<AFieldModel> models) {
		this.models = models;
	}

	/**
	 * Returns model for radio button with given id or null.
	 * @param id
	 * @return
	 */
	public AFieldModel getModel(long id){
		for (AFieldModel model : models) {
			if(model.getId()==id)
				return model;
		}
		return null;
	}
	
	@Override
	public FieldModelType getModelType() {
		return FieldModelType.RADIO_CONTROLLER;
	}

	public boolean isHideRadioButtons() {
		return hideRadioButtons;
	}

	public void setHideRadioButtons(boolean hideRadioButtons) {
		this.hideRadioButtons = hideRadioButtons;
	}
}
