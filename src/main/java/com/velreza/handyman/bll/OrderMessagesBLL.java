/*
 * Shows and saves the messages on one order as a form screen. disassemble loads the order from the
 * order cache and builds a navigation bar plus two multiline fields: the shared message, which can
 * be edited, and the order message, which is read-only. save writes back only the shared message,
 * and only when the order lock is not free. Both methods must use the same field id to find the
 * shared message.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

public class OrderMessagesBLL extends AFormListBLL {
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel formControlModel) throws HandymanException {
		// The primary id in the control model is the order id; the order is read from the cache on
		// each call.
		return disassemble(_orderCacheBLL.getOrder(formControlModel.getPrimaryId()), formControlModel);
	}

	@Override
	public void save(FormScreenModel formScreenModel, FormControlModel formControlModel) throws HandymanException {
		// When the order lock reports free, nothing is saved, even though saveOnBack asks for a
		// save.
		if (!_orderLockCacheBLL.getOrderLock(formControlModel.getPrimaryId()).isFreeOrderLock()) {
			// Field 2131493571 is the editable shared message that disassemble adds; the cast
			// holds because that field is always an EditStringFieldModel.
			String toOfficeMessage = ((EditStringFieldModel)formScreenModel.getFieldFromId(2131493571)).getValue();
			_orderCacheBLL.saveMessage(formControlModel.getPrimaryId(), toOfficeMessage);
		}
	}

	@Override
	public boolean validate(FormScreenModel formScreenModel, Integer currentItemId, FormControlModel formControlModel) throws HandymanException {
		// This form never reports a field as valid, whatever the current item is.
		return false;
	}

	@Override
	public boolean saveOnBack(FormScreenModel formScreenModel, FormControlModel formControlModel) {
		return true;
	}

	public FormScreenModel disassemble(IVO ivo, FormControlModel formControlModel) throws HandymanException {
		OrdreVO order = (OrdreVO) ivo;
		FormScreenModel screenModel = new FormScreenModel(formControlModel.getRootLayoutId());
		NavigationBarModel navigationBarModel;
		navigationBarModel = new NavigationBarModel();
		// The left button shows the order's display number instead of a fixed caption.
		navigationBarModel.setLeftButtonText(getOrderNumber (order.getIdOrdre()));
		navigationBarModel.setChanged(true);
		screenModel.setNavigationBarModel(navigationBarModel);
		EditStringFieldModel deltFieldModel = new EditStringFieldModel(order.getDeltMelding(), AEditFieldModel.LineMode.MULTILINE);
		deltFieldModel.setDictionaryType(EDictionaryTypeUTL.MESSAGE);

        // An order whose Ledig value is above zero shows the shared message but does not let it be
        // edited.
        if (order.getLedig() > 0) {
        	deltFieldModel.setEnabled(false);
        }

		screenModel.addField(2131493571, deltFieldModel);
		// Only an exactly empty message is replaced with the placeholder text; a null message is
		// not equal to "" and is passed on as it is.
		EditStringFieldModel meldingFieldModel = new EditStringFieldModel("".equals(order.getMelding()) ? getString(2131165659) : order.getMelding(), AEditFieldModel.LineMode.MULTILINE);
		meldingFieldModel.setEnabled(false);
		screenModel.addField(2131493572, meldingFieldModel);
		// The toolbar flag is the inverse of isFreeOrderLock, which matches the condition save
		// uses before writing.
		addDefaultSubscreenToolbarModel(screenModel, !_orderLockCacheBLL.getOrderLock(order.getIdOrdre()).isFreeOrderLock());

		return screenModel;
	}
}
