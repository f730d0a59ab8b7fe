/*
 * Drives the form that adds, returns or destroys a quantity of one own-store article. The article
 * is picked by item number (the control model's content string) and supplier id (its secondary
 * id), and the action comes from its mode. disassemble builds the screen: a question label, a
 * quantity field set to 1, a store picker, and a confirm button whose icon matches the mode. The
 * picker is hidden for DESTROY and otherwise filled with stores. Confirm reads that screen back by
 * the same field ids and writes store movements and the item amount through EgetLagerPVL. validate
 * and save do no work here.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

public class StoreManagementItemAddReturnDestroyBLL extends AFormListBLL {
	
	private EgetLagerPVL _ownStorePvl = new EgetLagerPVL();
	
	/**
	 * Returns null when the PVL finds no own-store row for this item number and supplier, so
	 * callers must handle a null screen.
	 */
	public FormScreenModel disassemble(IVO ivo, FormControlModel parameters) throws HandymanException {
		String articleNr = parameters.getContentString();
		long fkSupplier = parameters.getSecondaryId();
		FormControlModel.Mode mode = parameters.getMode();

		EgetLagerVO voArticle = _ownStorePvl.getEgetLager(articleNr, fkSupplier);

		FormScreenModel rootModel;
		if (voArticle == null) {
			rootModel = null;
		}
		else {
			rootModel = new FormScreenModel(R.layout.form_store_managment_add_return_destroy);
			
			AFieldModel<?> f;
			
			// Stays empty for any mode other than ADD, RETURN or DESTROY.
			String labelDescription = "";
			if (mode.equals(FormControlModel.Mode.ADD)) {
				labelDescription = String.format(ResourceUTL.getString(R.string.AddItemToDestinationStoreQuery), voArticle.getVareNummer(), voArticle.getBeskrivelse());
			}
			else if (mode.equals(FormControlModel.Mode.RETURN)) {
				labelDescription = String.format(ResourceUTL.getString(R.string.ReturnItemToDestinationStoreQuery), voArticle.getVareNummer(), voArticle.getBeskrivelse());
			}
			else if (mode.equals(FormControlModel.Mode.DESTROY)) {
				labelDescription = String.format(ResourceUTL.getString(R.string.DestroyItemFromSourceStoreQuery), voArticle.getVareNummer(), voArticle.getBeskrivelse());
			}

			f = new LabelFieldModel(new Label(labelDescription));
			rootModel.addField(R.id.HoveddeltLabelField, f);
			
			// The quantity field is labelled with the article's unit, or with the default unit
			// text when the unit is blank.
			EditNumberFieldModel quantity = new EditNumberFieldModel(new Label(StringUTL.isBlank(voArticle.getEnhet()) ? ResourceUTL.getString(R.string.UnitDefaultLabel) : voArticle.getEnhet()));
			quantity.setValue(1);
			// Quantities are checked against the range 0 to 10,000,000.
			quantity.addValidator(new RangeValidator(Integer.valueOf(0), Integer.valueOf(10000000), false, false));
			rootModel.addField(R.id.QuantityField, quantity);
			
			ButtonFieldModel fromToPicker = PickerUTL.getPicker();
			if (mode.equals(FormControlModel.Mode.DESTROY)) {
				// DESTROY hides the picker, and Confirm reads the picker only when it is visible.
				fromToPicker.setVisibility(EVisibility.GONE);
			}
			else {
				setFromPickerValues(fromToPicker, mode);	
			}
				
			// Only ADD and RETURN label the picker, as the source store or the target store.
			if (mode.equals(FormControlModel.Mode.ADD)) {
				fromToPicker.setLabel(new Label(ResourceUTL.getString(R.string.FromStoreLabel)));
			}
			else if (mode.equals(FormControlModel.Mode.RETURN)) {
				fromToPicker.setLabel(new Label(ResourceUTL.getString(R.string.ToStoreLabel)));
			}
			
			rootModel.addField(R.id.FromToPickerField, fromToPicker);
	
			ButtonFieldModel confirmButton = new ButtonFieldModel();
			if (mode.equals(FormControlModel.Mode.ADD)) {
				confirmButton.setIcon(new Icon(R.drawable.icon_32_add_to_store));
			}
			else if (mode.equals(FormControlModel.Mode.RETURN)) {
				confirmButton.setIcon(new Icon(R.drawable.icon_32_return));
			}
			else if (mode.equals(FormControlModel.Mode.DESTROY)) {
				confirmButton.setIcon(new Icon(R.drawable.icon_32_destroy));
			}
			rootModel.addField(R.id.ConfirmButtonField, confirmButton);
		}
		
		return rootModel;
	}


	@Override
	public FormScreenModel getFormScreenModel(FormControlModel parameters) throws HandymanException {
		// Passes a null IVO; disassemble reads only the control parameters.
		return disassemble(null, parameters);
	}


	@Override
	public boolean validate(FormScreenModel screenModel, Integer id, FormControlModel parameters) throws HandymanException {
		return false;
	}


	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		
	}
	
	
	private void setFromPickerValues(ButtonFieldModel fromToPicker, FormControlModel.Mode mode) {
		// The boolean asks the store cache for the ADD list when true and for the other list
		// otherwise.
		List<DataModel> listModels = _storeCacheBLL.getAddRemoveStores(_settingsCacheBLL.getSettings(), mode.equals(FormControlModel.Mode.ADD));
		
		PickerUTL.setItemsToGroup(fromToPicker, 0L, listModels);
		// Selects id 0 first, so that id stays selected unless a listed store matches the main
		// store in settings.
		PickerUTL.selectItem(fromToPicker, 0L);
		for (DataModel model : listModels) {
			// A store whose id equals the main store from settings replaces the default selection.
			if (model.getItemId() == _settingsCacheBLL.getSettings().getHovedlager()){
				PickerUTL.selectItem(fromToPicker, model.getItemId());
			}
		}
	}
	
	
	public void Confirm(FormScreenModel screenModel, FormControlModel controlModel) {
		FormControlModel.Mode mode = controlModel.getMode();
		String articleNr = controlModel.getContentString();
		long fkSupplier = controlModel.getSecondaryId();
				
		// The cast holds because disassemble places a ButtonFieldModel under this id.
		ButtonFieldModel fromToPicker = (ButtonFieldModel) screenModel.getFieldFromId(R.id.FromToPickerField);
		long fromToValue = 0l;

		// A hidden picker (DESTROY) leaves fromToValue at 0, so no second movement is written.
		if (fromToPicker.getVisibility() == EVisibility.VISIBLE) {
			 fromToValue = PickerUTL.getSelectedId(fromToPicker);
		}
		
		EditNumberFieldModel amountField = (EditNumberFieldModel) screenModel.getFieldFromId(R.id.QuantityField);
		
		if (mode.equals(FormControlModel.Mode.ADD)) {
			// ADD books the quantity into the current store; e.g. 3 units from store 7 write +3
			// here, -3 on store 7, and raise the item amount by 3.
			_ownStorePvl.insertStoreMovement(articleNr, fkSupplier, amountField.getValue().doubleValue(), _settingsCacheBLL.getSettings().getLagerNr());
			// A selected id of 0, the default picker choice, writes no counter-movement.
			if (fromToValue > 0) {
				_ownStorePvl.insertStoreMovement(articleNr, fkSupplier, - amountField.getValue().doubleValue(), fromToValue);
			}
			_ownStorePvl.updateItemAmount(articleNr, fkSupplier, amountField.getValue().doubleValue());
		}
		else if (mode.equals(FormControlModel.Mode.RETURN)) {
			// RETURN mirrors ADD: minus the quantity here, plus the quantity on the target store
			// when one is chosen, and the item amount lowered.
			_ownStorePvl.insertStoreMovement(articleNr, fkSupplier, - amountField.getValue().doubleValue(), _settingsCacheBLL.getSettings().getLagerNr());
			if (fromToValue > 0) {
				_ownStorePvl.insertStoreMovement(articleNr, fkSupplier, amountField.getValue().doubleValue(), fromToValue);
			}
			_ownStorePvl.updateItemAmount(articleNr, fkSupplier, - amountField.getValue().doubleValue());
		}
		else if (mode.equals(FormControlModel.Mode.DESTROY)) {
			// DESTROY writes only the outgoing movement on the current store and lowers the item
			// amount by the quantity.
			_ownStorePvl.insertStoreMovement(articleNr, fkSupplier, - amountField.getValue().doubleValue(), _settingsCacheBLL.getSettings().getLagerNr());
			_ownStorePvl.updateItemAmount(articleNr, fkSupplier, - amountField.getValue().doubleValue());
		}			
	}
	
}
