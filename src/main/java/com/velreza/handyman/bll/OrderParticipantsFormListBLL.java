/*
 * Edits the participants of one order as a form screen built on the shared order form base.
 * disassemble builds the page from the cached order, and save maps the screen back onto the cached
 * order, updates it and signals a database change. validate reacts to three form items by
 * repopulating participants, validating a choice and refreshing the picker for new participants.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.form.AOrderFormListBLL;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

public class OrderParticipantsFormListBLL extends AOrderFormListBLL {

	@Override
	public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
		return disassemble(_orderCacheBLL.getOrder(formControlModel.getPrimaryId()), formControlModel);
	}

	@Override
	public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
		// assemble always returns an OrdreVO, so the cast holds.
		OrdreVO order = (OrdreVO) assemble(formScreenModel, formControlModel);

		_orderCacheBLL.updateOrder(order);
		// The change notice is sent only after updateOrder, so anything listening reads the
		// updated order.
		_orderCacheBLL.onDatabaseChanged(null);
	}

	@Override
	public boolean validate(FormScreenModel formScreenModel, Integer currentItemId, FormControlModel formControlModel) throws HandymanException {
		boolean validationResult = true;
		// currentItemId is unboxed by the switch, so it must not be null; ids other than the three
		// cases return true with no change.
		switch (currentItemId) {
			// A change to this item rebuilds the main participants first and then refreshes the
			// new-participant picker, which depends on that list.
			case 2131493506:
				populateMainParticipants(formScreenModel, formControlModel);
				updateNewParticipantsPicker(formScreenModel);
				break;
			case 2131493503:
				validationResult &= validateMainParticipant(formScreenModel);
				break;
			case 2131493505:
				// The picker is refreshed even when validation fails, so the screen stays in step
				// with the current selection.
				validationResult &= validateNewParticipant(formScreenModel, formControlModel);
				updateNewParticipantsPicker(formScreenModel);
				break;
		}
		return validationResult;
	}

    public IVO assemble(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
        // Starts from the order as the cache returns it and maps only the participant fields from
        // the screen onto it; all other order fields keep their cached values.
        OrdreVO order = _orderCacheBLL.getOrder(formControlModel.getPrimaryId());
		mapParticipants(formScreenModel, order);
        return order;
    }

	public FormScreenModel disassemble(IVO ivo, FormControlModel formControlModel) throws HandymanException {
        OrdreVO orderVO = (OrdreVO)ivo;
    	FormScreenModel screenModel = getOrderParticipantsPageModel(orderVO, formControlModel);
		// The left button gets a fixed caption instead of the order number.
		screenModel.getNavigationBarModel().setLeftButtonText(getString(2131165249));

        return screenModel;
    }

	@Override
	public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel) {
		return true;
	}
}
