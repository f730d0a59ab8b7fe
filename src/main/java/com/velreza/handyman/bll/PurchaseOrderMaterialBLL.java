/*
 * Builds the form screen for one material line on a purchase order, composing field models from
 * builders inherited from AMaterialBLL. validate accepts every change.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.interfaces.IVO;

public class PurchaseOrderMaterialBLL extends AMaterialBLL {

	@Override
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
		return true;
	}
	
	@Override
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		// The given vo must be a MateriellVO, and the secondary id is taken from the control
		// model.
		return getPageModel((MateriellVO)vo, controlModel.getSecondaryId(), controlModel);
	}
	
	protected FormScreenModel getPageModel(MateriellVO materiellVO, long secondaryId, FormControlModel controlModel) {
    	FormScreenModel rootModel = new FormScreenModel(R.layout.form_material_purchase_order);
		rootModel.addField(R.id.materialLayoutFields1, getArticleNumberModel(materiellVO, null, controlModel));
		rootModel.addField(R.id.materialLayoutFields2, getDetailsModel(materiellVO, controlModel));
    	// This starts as an empty label and is handed to the actual-quantity builder as its last
    	// argument.
    	LabelFieldModel quantityLabelModel = new LabelFieldModel();
    	rootModel.addField(R.id.materialLayoutFields3, quantityLabelModel);
    	EditNumberFieldModel plannedQuantityModel = getPlannedQuantityModel(controlModel, materiellVO);
    	rootModel.addField(R.id.materialLayoutFields5, plannedQuantityModel);
    	// The actual-quantity builder is told whether the planned field is GONE. In add mode it
    	// also gets the pick quantity from local settings, and otherwise it gets null.
    	rootModel.addField(R.id.materialLayoutFields6,
    		getActualQuantityModel(materiellVO, controlModel, EVisibility.GONE.equals(plannedQuantityModel.getVisibility()),
    		isAddMode(controlModel) ? _settingsLocalCacheBLL.getSettingsLocal().getPlukkAnt() : null,
			false, quantityLabelModel));
    	// Only the planned and actual quantity fields join group 0; the article, details and
    	// quantity label slots stay ungrouped.
    	rootModel.addToGroup(0, R.id.materialLayoutFields5);
    	rootModel.addToGroup(0, R.id.materialLayoutFields6);
		return rootModel;
	}

}
