package com.velreza.handyman.utl;

import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.picker.parameters.EquipmentPickerParameters;
import com.velreza.handyman.bll.picker.parameters.PickerContentHandler;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.QuoteVO;

import java.util.List;

public class EquipmentUTL {

	public static ButtonFieldModel getEquipmentModel(long orderId, long selectedId) {
		return getEquipmentModel(orderId, selectedId, false);
	}

	/**
	 * Get Equipment picker
	 * 
	 * @param orderId
	 *            order ID
	 * @param selectedId
	 *            current selected order ID or 0
	 * @param viewMode
	 *            view only mode?
	 * @return equipment picker model
	 */
	public static ButtonFieldModel getEquipmentModel(long orderId, long selectedId, boolean viewMode) {		
		
		OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);
		long equipmentCount = OrderCacheBLL.getInstance().getEquipments(orderId).size();	
		
		// When the order is not in the cache, the default falls to 0, so the choice is left to the
		// stored selection, the last used equipment or the picker default.
		return getEquipmentModelCommon(order != null ? order.getFRInstallation() : 0, equipmentCount, selectedId, viewMode, orderId);
	}
	
	public static ButtonFieldModel getEquipmentModelQuote(long quoteId, long selectedId, boolean viewMode) {		
		
		QuoteVO quote = QuoteCacheBLL.getInstance().getQuote(quoteId);		
		// A quote holds at most one installation, so the count is only 0 or 1. Since visibility
		// needs more than one, the quote picker is always hidden.
		long equipmentCount = quote != null && quote.getFrInstallation() != 0 ? 1 : 0;		
		
		// 0 is passed as the order ID for quotes.
		return getEquipmentModelCommon(quote != null ? quote.getFrInstallation() : 0, equipmentCount, selectedId, viewMode, 0);
	}
	
	/**
	 * Selection precedence: a nonzero stored selection, then the caller's selectedId, then the
	 * last used equipment, then defaultIdFromOrderQuote, then the picker default. The picker is
	 * shown only when the count is above one.
	 */
	public static ButtonFieldModel getEquipmentModelCommon(long defaultIdFromOrderQuote, long equipmentsOnOrderQuoteCount, long selectedId, boolean viewMode, long orderId) {		
		
		// check if there is a last selected equipment on the same order
		long selectedEquipmentFromOrder = AppConfigUTL.getInstance().getSelectedEquipmentFromOrderOrLastUsed();
		
		// A nonzero stored value always overrides the caller. For example, stored 12 and caller 7
		// give 12.
		selectedId = selectedEquipmentFromOrder != 0 && selectedEquipmentFromOrder != selectedId ? selectedEquipmentFromOrder : selectedId;

		// select last used equipment id
		if (selectedId == 0) {
			selectedId = AppConfigUTL.getInstance().getLastUsedEquipment();

			if (selectedId == 0) {
				selectedId = defaultIdFromOrderQuote;
			}
		}

		// initialize picker parameters
		PickerParameters pickerParameters = PickerUTL.getEquipmentPickerParameters(orderId);
		pickerParameters.setContentHandler(new EquipmentContentHandler());

		// View mode is only ever switched on here, never explicitly off.
		if (viewMode) {
			pickerParameters.setViewMode(viewMode);
		}

		// create model
		ButtonFieldModel equipmentModel = PickerUTL.getPicker(pickerParameters);

		PickerUTL.selectItem(equipmentModel, selectedId);

		// If nothing is selected after selectItem, fall back to the picker's default item.
		if (PickerUTL.getSelectedId(equipmentModel) == 0) {
			PickerUTL.selectDefaultItem(equipmentModel, false);
		}

		// With zero or one equipment there is nothing to choose, so the field is hidden but still
		// carries a selection.
		equipmentModel.setVisibility((equipmentsOnOrderQuoteCount > 1) ? EVisibility.VISIBLE : EVisibility.GONE);
		equipmentModel.addValidator(new ButtonPickerEmptyValidator(equipmentModel));

		return equipmentModel;
	}

	/**
	 * Update Equipment picker
	 * 
	 * @param screenModel
	 *            screen model
	 * @param controlId
	 *            control ID
	 * @param orderId
	 *            order id
	 * @return equipment model or null if the field is not found
	 */
	public static ButtonFieldModel updateEquipmentModel(FormScreenModel screenModel, int controlId, long orderId) {

		// find field
		ButtonFieldModel equipmentModel = (ButtonFieldModel) screenModel.getFieldFromId(controlId);

		if (equipmentModel == null) {
			return null;
		}

		// get current selected equipment ID
		long selectedId = PickerUTL.getSelectedId(equipmentModel);

		// get selected order
		OrdreVO order = OrderCacheBLL.getInstance().getOrder(orderId);

		// The order's installation is used only when nothing is selected yet. An existing
		// selection is kept even when the order changes.
		if (order != null && selectedId == 0) {
			selectedId = order.getFRInstallation();
		}

		// update picker parameters
		EquipmentPickerParameters pickerParameters = (EquipmentPickerParameters) PickerUTL.getPickerParameters(equipmentModel);

		// The cast requires the field to have been built from EquipmentPickerParameters, as
		// getEquipmentModelCommon does.
		pickerParameters.setOrderId(orderId);

		// select equipment
		PickerUTL.selectItem(equipmentModel, selectedId);

		if (PickerUTL.getSelectedId(equipmentModel) == 0) {
			PickerUTL.selectDefaultItem(equipmentModel, false);
		}

		// update visibility
		equipmentModel.setVisibility(OrderCacheBLL.getInstance().getEquipments(orderId).size() > 1 ? EVisibility.VISIBLE : EVisibility.GONE);

		// The field is marked dirty on every update, even when the selection did not change.
		equipmentModel.setDirty(true);

		return equipmentModel;
	}

	/**
	 * Sets the button icon from the first selected item. SITE gets one resource and every other
	 * equipment type gets the other.
	 */
	public static class EquipmentContentHandler implements PickerContentHandler {

		@Override
		public void handle(ButtonFieldModel pickerButton, PickerParameters pickerParameters) {

			if (pickerButton == null) {
				return;
			}

			// get selected item
			List<DataModel> selectedItems = PickerUTL.getSelectedItems(pickerButton);

			if (selectedItems.size() > 0) {

				DataModel item = selectedItems.get(0);

				// Items without an EEquipmentTypeUTL content leave the icon unchanged.
				if (item.getItemContent() == null || !(item.getItemContent() instanceof EEquipmentTypeUTL)) {
					return;
				}

				Icon icon;
				EEquipmentTypeUTL equipmentType = (EEquipmentTypeUTL) item.getItemContent();

				// get icon
				icon = pickerButton.getIcon();

				// A new icon is made visible only when first created. An existing icon keeps its
				// visibility.
				if (icon == null) {
					icon = new Icon();
					icon.setVisibility(EVisibility.VISIBLE);

					pickerButton.setIcon(icon);
				}

				// site icon or equipment icon
				icon.setResourceId(EEquipmentTypeUTL.SITE.equals(equipmentType) ? 2130838060 : 2130837606);
			}
		}

	}

	/**
	 * Get equipment name
	 * @param idInstallation installation ID
	 * @param idBaksystem id in back system
	 * @param equipmentName installation name
	 * @return equipment display name
	 */
	public static String getEquipmentName(long idInstallation, String idBaksystem, String equipmentName) {
		
		// ID 0 always yields an empty name. With the setting on and a blank back-system ID, ID -42
		// and name "Pump" give "42 - Pump".
		if (idInstallation == 0) {
			equipmentName = "";
		}else if (SettingsCacheBLL.getInstance().getSettings().isDisplayEquipmentNumber()) {
			if (StringUTL.isBlank(idBaksystem)) {
				equipmentName = Math.abs(idInstallation) + " - " + equipmentName;
			} else {
				equipmentName = idBaksystem + " - " + equipmentName;
			}
		}
		
		return equipmentName;
	}

}
