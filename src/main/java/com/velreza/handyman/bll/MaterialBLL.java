/*
 * Builds, checks and saves the form screen for one material line, either on a work order or, when
 * a purchase order id is passed in, on a purchase order. disassemble turns a MateriellVO into a
 * FormScreenModel: a short page for miscellaneous items, or a full page with a child "more"
 * subscreen. validate reacts to each changed field by updating the completed toggle, store picker,
 * category, wastage and price fields. save turns the screen back into a VO through assemble and
 * mapModelToFields, then writes it through the PVL classes and updates favourites and store data.
 * The FormControlModel carries state between these calls: the mode, the primary and secondary ids,
 * and named parameters such as the previous quantity, the original amount and the store warning.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.MaterialCategoryCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.bll.picker.StorePickerBLL;
import com.velreza.handyman.bll.picker.parameters.StorePickerParameters;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.ButtonPickerIdValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EquipmentUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EFinnVareUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.FavorittvareVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Collection;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * Adds order-material behaviour on top of AMaterialBLL; fields such as _settingsCacheBLL,
 * _orderCacheBLL, materialsPVL and bestillingVarePVL come from the parent.
 */
public class MaterialBLL extends AMaterialBLL {

	/** Key with Double value.  
	 * containing the org. value of amount */
	public static final String PARAM_ORIGINAL_MATERIAL_AMOUNT = "com.velreza.handyman.PARAM_ORIGINAL_MATERIAL_AMOUNT";
	/** Key with String value.  
	 * containing a warning message regarding store change */
	public static final String PARAM_ORIGINAL_MATERIAL_STORE_WARNING = "com.velreza.handyman.PARAM_ORIGINAL_MATERIAL_STORE_WARNING";
	/**
	 * Key with a Long value; when it is present, save writes a BestillingVareVO instead of a
	 * MateriellVO, and getPageModel hides the store picker, the more button and the equipment
	 * picker.
	 */
	public static final String PARAM_PURCHASE_ORDER_ID = "com.velreza.handyman.PARAM_PURCHASE_ORDER_ID";
	
	/**
	 * PreviousQuantityValue is used to track when actual quantity changes between a negative and a non-negative value.
	 * In these cases the store picker is updated.
	 */
	public static final String PREVIOUS_QUANTITY_EXTRA = "com.velreza.handyman.PREVIOUS_QUANTITY_EXTRA";
	/**
	 * Sentinel default for PREVIOUS_QUANTITY_EXTRA, so the first amount validation after the
	 * screen opens always refreshes the store picker.
	 */
	private static final double IMPOSSIBLE_PREVIOUS_QUANTITY = -999888d;

	
	@Override
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
		// Each case only adjusts other fields on the screen; super.validate runs afterwards for
		// every changed id and decides the result.
		switch (changedId) {
		case R.id.amountField:
			EditNumberFieldModel actualQuantityModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.amountField);
			EditNumberFieldModel plannedQuantityModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.plannedQuantityField);
			
			// A field missing from this screen counts as zero, so on the misc page, which has no
			// planned quantity field, the planned value is 0.
			double actualQuantity = 0d;
			double plannedQuantity = 0d;
			
			if (actualQuantityModel != null) {
				actualQuantity = actualQuantityModel.getValue().doubleValue();
			}
			if (plannedQuantityModel != null) {
				plannedQuantity = plannedQuantityModel.getValue().doubleValue();
			}

			// Example: planned 5 and actual 5 sets completed on, and actual 3 sets it off. With
			// planned 0, any actual of 0 or more sets it on, while actual -1 matches neither
			// branch and leaves the toggle as it was.
			if (actualQuantity >= plannedQuantity) {
				ToggleFieldModel completedModel = (ToggleFieldModel)screenModel.getFieldFromId(R.id.completedField);
				if (completedModel != null) {
					completedModel.setValue(true);
					completedModel.setDirty(true);
				}
			} else if (plannedQuantity != 0d && actualQuantity < plannedQuantity) {
				ToggleFieldModel completedModel = (ToggleFieldModel)screenModel.getFieldFromId(R.id.completedField);
				if (completedModel != null) {
					completedModel.setValue(false);
					completedModel.setDirty(true);
				}
			}
			
			// The quantity seen at the previous amount validation, or the sentinel if none was
			// stored yet.
			double previousQuantity = (Double) controlModel.getParameter(MaterialBLL.PREVIOUS_QUANTITY_EXTRA, IMPOSSIBLE_PREVIOUS_QUANTITY);
			
			// The picker is refreshed only when the sign of the amount flips, because
			// updateStorePicker chooses an EOL store for negative amounts. Example: previous 2 and
			// now -1 refreshes; previous 2 and now 4 does not.
			if (previousQuantity == IMPOSSIBLE_PREVIOUS_QUANTITY || (previousQuantity < 0 && actualQuantity >= 0) 
					|| (previousQuantity >= 0 && actualQuantity < 0)) {
				updateStorePicker(screenModel, controlModel);
			}
			
			// Stored after the comparison so the next call compares against this value.
			controlModel.addParameter(PREVIOUS_QUANTITY_EXTRA, actualQuantity);
			
			break;
		case R.id.storeNoButtonField:
			// The store button model is handed to the parent's updateCarNumber.
			updateCarNumber((ButtonFieldModel)screenModel.getFieldFromId(R.id.storeNoButtonField));
			break;
		case R.id.articleNoField:
			// The order matters: the item number goes into the control model first, then store
			// visibility is recomputed from the article field, then prices are looked up for the
			// new item.
			updateItemNrInControlModel(screenModel, controlModel);
			hideStoreIfMiscItem(screenModel, controlModel);
			updateCustomerAndCostPriceFields(screenModel, controlModel, AFormListBLL.PricingScreenMode.OrderMaterial);
			break;
		case R.id.serialNoField:
			updateScannedSerialNo(screenModel, changedId, controlModel);
			break;
		// A field known here only by its raw resource id; a change to it recomputes customer and
		// cost price the same way an article change does.
		case 2131493973:
			updateCustomerAndCostPriceFields(screenModel, controlModel, AFormListBLL.PricingScreenMode.OrderMaterial);	
			break;
		}
		
		// Whatever the case did, the parent's validation result is what is returned.
		return super.validate(screenModel, changedId, controlModel);
	}
	
	/**
	 * A scanned serial number means a single unit, so the amount is forced to 1. validate is then
	 * re-run for the amount field so the completed toggle and the store picker follow as if the
	 * user had typed 1. That case does not reach the serial-number branch, so there is no loop.
	 */
	private void updateScannedSerialNo(FormScreenModel formScreenModel, Integer changedId, FormControlModel formControlModel) throws HandymanException {
		EditNumberFieldModel actualQuantityModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountField);
		if (actualQuantityModel != null) {
			actualQuantityModel.setValue(1d);
			actualQuantityModel.setDirty(true);
			validate(formScreenModel, R.id.amountField, formControlModel);			
		}
	}
	
	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

		// In VIEW mode nothing is written.
		if (!controlModel.getMode().equals(FormControlModel.Mode.VIEW)) {
			Long purchaseOrderId = (Long) controlModel.getParameter(PARAM_PURCHASE_ORDER_ID);
			// Without a purchase order parameter this is an ordinary order material line.
			if (purchaseOrderId == null) {
				saveMaterial(screenModel, controlModel);
			} else {
				savePurchaseOrderMaterial(purchaseOrderId, screenModel, controlModel);
			}
		}
	}

	/**
	 * A purchase order id of 0 writes nothing. Only the article number, description and amount
	 * come from the screen, and MvaSats comes from settings. Lagersted gets the eFVIkkeFunnet
	 * code, BestillingsEnhet is 1, and every other field gets an empty string or zero. The screen
	 * fields are cast and read without null checks, so this form must contain the article,
	 * description and amount fields.
	 */
	private void savePurchaseOrderMaterial(long purchaseOrderId, FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		
		if (purchaseOrderId != 0) {
			BestillingVareVO purchaseOrderMaterial = new BestillingVareVO();
			purchaseOrderMaterial.setIdBestilling(purchaseOrderId);
			purchaseOrderMaterial.setVareNummer(((EditStringFieldModel)screenModel.getFieldFromId(R.id.articleNoField)).getValue());
			purchaseOrderMaterial.setFrGrossist(0);
			purchaseOrderMaterial.setBeskrivelse(((EditStringFieldModel)screenModel.getFieldFromId(R.id.descriptionField)).getValue());
			purchaseOrderMaterial.setEnhet("");
			purchaseOrderMaterial.setPris(0d);
			purchaseOrderMaterial.setMvaSats(_settingsCacheBLL.getSettings().getMVASats());
			purchaseOrderMaterial.setAntall(((EditNumberFieldModel)screenModel.getFieldFromId(R.id.amountField)).getValue().doubleValue());
			purchaseOrderMaterial.setMottatt(0);
			purchaseOrderMaterial.setAntallBruk(0d);
			purchaseOrderMaterial.setLagersted(EFinnVareUTL.eFVIkkeFunnet.getCode());
			purchaseOrderMaterial.setRestAntall(0d);
			purchaseOrderMaterial.setBestillingsEnhet(1d);
			purchaseOrderMaterial.setVareNummer2("");
			purchaseOrderMaterial.setVareGruppe("");
			purchaseOrderMaterial.setKostPris(0d);
			purchaseOrderMaterial.setUrl("");
			purchaseOrderMaterial.setLinjeNummer(0);
			purchaseOrderMaterial.setAntallPakkseddel(0d);
			purchaseOrderMaterial.setOriginalVareNummer("");
			// The new line is created through bestillingVarePVL, which belongs to the parent
			// class.
			bestillingVarePVL.createPurchaseOrderMaterial(purchaseOrderMaterial);
		}
		
	}
	
	/**
	 * Flow: assemble the VO from the screen, enrich it from the item lookup, attach it to the
	 * order, insert or update it, then update favourites, store stock, the last used order and the
	 * last used equipment.
	 */
	private void saveMaterial(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		
		LoggerUTL.d(MaterialBLL.class, "Saving MaterialVO object");
		MateriellVO materiellVO = (MateriellVO)assemble(screenModel, controlModel);
		// Unit, Varenummer2, URL and Varegruppe are copied from the item lookup; when no item
		// matches, these keep whatever assemble set.
		FindItemVO item = findItem(materiellVO.getVarenummer(), materiellVO.getFrGrossist(), true, false);
		if (item != null) {
			materiellVO.setEnhet(item.getEnhet());
			materiellVO.setVarenummer2(item.getVareNummer2());
			materiellVO.setURL(item.getUrl());
			materiellVO.setVaregruppe(item.getVareGruppe());
		}
		// The order id always comes from the control model's secondary id, not from the screen.
		materiellVO.setOrdrenummer(controlModel.getSecondaryId());
		
		// If no equipment (FR_Installasjon) has been picked then use equipment ID from Order (if exists) as default 
		if (materiellVO.getFRInstallation() == 0) {
			OrdreVO order = _orderCacheBLL.getOrder(controlModel.getSecondaryId());
			if (order != null) {
				materiellVO.setFRInstallation(order.getFRInstallation());
			}
		}
		
		// EDIT keeps the primary id. Every other non-view mode inserts a new row with an id taken
		// from the local LAST_ID_MATERIAL counter.
		if (controlModel.getMode().equals(FormControlModel.Mode.EDIT)) {
			materiellVO.setIdMatr(controlModel.getPrimaryId());
			materialsPVL.update(materiellVO);
		} else {
			Long nextRecordId = _settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL);
			materiellVO.setIdMatr(nextRecordId);
			materialsPVL.insert(materiellVO);

			// In quote copy mode the control model's primary id is passed to consumeQuoteMaterial
			// once the new row is inserted.
			if (isQuoteCopyMode(controlModel)) {
				quoteMaterialPVL.consumeQuoteMaterial(controlModel.getPrimaryId());
			}
			
			// A feedback text is produced only for inserts. getFeedbackMessage throws if the order
			// is not in the order cache.
			controlModel.setContentString(getFeedbackMessage(materiellVO, screenModel));
		}

		// The favourite is updated on both insert and edit, so editing a line raises AntallBrukt
		// again.
		saveFavorittvare(materiellVO);
		
		// In EDIT the amount stored under PARAM_ORIGINAL_MATERIAL_AMOUNT (0 if absent) is passed;
		// inserts pass 0. A non-blank message returned by updateStore is kept under
		// PARAM_ORIGINAL_MATERIAL_STORE_WARNING for the caller to show.
		String updateStoreMessage = MaterialUTL.updateStore(materiellVO, (controlModel.getMode().equals(FormControlModel.Mode.EDIT)?(Double)controlModel.getParameter(PARAM_ORIGINAL_MATERIAL_AMOUNT, 0d):0), false);
		if (!StringUTL.isBlank(updateStoreMessage)) {
			controlModel.addParameter(PARAM_ORIGINAL_MATERIAL_STORE_WARNING, updateStoreMessage);
		}
		_settingsLocalCacheBLL.setLastUsedOrder(controlModel.getSecondaryId());

		// Equipment is remembered only when one is set; 0 means no equipment, and mapModelToFields
		// maps the negative "general entry" id to 0.
		if (materiellVO.getFRInstallation() != 0L) {
			AppConfigUTL.getInstance().setLastUsedEquipment(materiellVO.getFRInstallation());
			AppConfigUTL.getInstance().setSelectedEquipmentFromOrderOrLastUsed(materiellVO.getFRInstallation());
		}
	}
	
	/**
	 * Builds "<Antall> <Enhet>", e.g. Antall 2.0 and Enhet "m" give "2.0 m", and formats
	 * MaterialAddedMsg with three arguments. Without a Varenummer the description moves to the
	 * first argument, the amount to the second, and the third is empty. A non-blank equipment info
	 * text is added on a new line. An order id missing from the cache raises
	 * IllegalArgumentException.
	 */
	public String getFeedbackMessage(MateriellVO materiellVO, FormScreenModel screenModel) {
		OrdreVO order = _orderCacheBLL.getOrder(materiellVO.getOrdrenummer());
		if (order == null) {
			throw new IllegalArgumentException("FormControlModel references a wrong order. Please check secondaryId");
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append(materiellVO.getAntall());
		if (materiellVO.getEnhet() != null) {
			sb.append(" ").append(materiellVO.getEnhet());
		}
		
		String returnString;
		// A null Varenummer (a misc item) shifts the arguments so the message still has no gap at
		// the front.
		if (materiellVO.getVarenummer() != null) {
			returnString = String.format(getString(R.string.MaterialAddedMsg), 
					materiellVO.getVarenummer(),
					materiellVO.getBeskrivelse() != null ? materiellVO.getBeskrivelse() : "", 
					sb.toString());
		} else {
			returnString = String.format(getString(R.string.MaterialAddedMsg), 
					materiellVO.getBeskrivelse() != null ? materiellVO.getBeskrivelse() : "", 
					sb.toString(),
					"");
		}					

		String equipmentInfoBarText = equipmentInfoBarText(screenModel);
		if (!StringUTL.isBlank(equipmentInfoBarText)) {
			returnString += "\n" + equipmentInfoBarText;
		}
		
		return returnString;
	}
	
	/**
	 * Looks up the favourite by Varenummer and FrGrossist. An existing favourite gets AntallBrukt
	 * raised by one, e.g. 4 becomes 5. Otherwise a new favourite is built with Favoritt 0 and
	 * AntallBrukt 1, and price data from the item lookup is added when the item is found. The new
	 * record is stored only when Varenummer is not blank, so miscellaneous lines never become
	 * favourites.
	 */
	private void saveFavorittvare(MateriellVO materiellVO) {
		FavouriteMaterialSearchBLL favorittvareListBLL = (FavouriteMaterialSearchBLL) MaterialSearchBLLFactory.getBLL(MaterialSourceUTL.FAVOURITE);
		FavorittvareVO favorittvare = null;
		// With no Varenummer, no lookup is made and the new-record branch runs, which then
		// declines to save.
		if (materiellVO.getVarenummer() != null) {
			favorittvare = favorittvareListBLL.getFavorittvare(materiellVO.getVarenummer(), materiellVO.getFrGrossist());
		}
		if (favorittvare != null) {
			// Update "AntallBrukt" on existing record:
			LoggerUTL.d(MaterialBLL.class, "Favorittvare exists");
			favorittvare.setAntallBrukt(favorittvare.getAntallBrukt() + 1);
			favorittvareListBLL.update(favorittvare);
		} else {
			LoggerUTL.d(MaterialBLL.class, "Favorittvare doesn't exist");
			FavorittvareVO favorittvareVO = new FavorittvareVO();
			favorittvareVO.setVarenummer(materiellVO.getVarenummer());
			favorittvareVO.setVarenummer2(materiellVO.getVarenummer2());
			favorittvareVO.setVaregruppe(materiellVO.getVaregruppe());
			favorittvareVO.setFrGrossist(materiellVO.getFrGrossist());
			favorittvareVO.setBeskrivelse(materiellVO.getBeskrivelse());
			favorittvareVO.setEnhet(materiellVO.getEnhet());
			favorittvareVO.setDatolagttil(DateUTL.getDbDateTimeString(new Date()));
			favorittvareVO.setFavoritt(0L);
			favorittvareVO.setAntallBrukt(1L);
			if (materiellVO.getVarenummer() != null) {
				FindItemVO item = findItem(materiellVO.getVarenummer(), materiellVO.getFrGrossist(), true, false);
				if (item != null) {
					LoggerUTL.d(MaterialBLL.class, "Getting additional data from Prisliste");
					favorittvareVO.setPris(item.getPris());
					favorittvareVO.setKostPris(item.getKostPris());
					favorittvareVO.setBestillingsEnhet(item.getBestillingsEnhet());
					favorittvareVO.setMvaSats(item.getMVASats());
					favorittvareVO.setUrl(item.getUrl());
				}
			}
			// This blank check also covers a null Varenummer.
			if (!StringUTL.isBlank(favorittvareVO.getVarenummer())) {
				long favorittvareId = favorittvareListBLL.addFavourite(favorittvareVO);
				LoggerUTL.d(MaterialBLL.class, "Saved Favorittvare: id=" + favorittvareId);
			} else {
				LoggerUTL.d(MaterialBLL.class, "Don't save Favorittvare due to empty varenummer");
			}
		}
	}
	

	/**
	 * The parent maps its fields first; this loop then overwrites or adds the material-specific
	 * ones. It recurses into child models, so fields on the "more" subscreen (supplier, serial,
	 * reference, date) are written onto the same VO.
	 */
	@Override
	protected IVO mapModelToFields(FormScreenModel model, MateriellVO vo) throws HandymanException {
		super.mapModelToFields(model, vo);
		
		Set<Integer> fieldsKeys = model.getFieldsKeys();
		for (Integer fieldKey : fieldsKeys) {
			AFieldModel fieldModel = model.getFieldFromId(fieldKey);
			switch (fieldKey) {
				case R.id.supplierNoField:
					// The supplier picker's selected id becomes FrGrossist.
					vo.setFrGrossist(PickerUTL.getSelectedId((ButtonFieldModel)fieldModel));
					break;
				case R.id.serialNoField:
					vo.setSerienummer(((EditStringFieldModel)fieldModel).getValue());
					break;
				case R.id.referenceField:
					vo.setReferanse(((EditStringFieldModel)fieldModel).getValue());
					break;
				case R.id.datetimeField:
					vo.setDato(DateUTL.getDbDateTimeString(((EditDateTimeFieldModel)fieldModel).getValue()));
					break;
				case R.id.equipmentButtonField:
					ButtonFieldModel equipment = ((ButtonFieldModel)fieldModel); 
					long equipmentId = PickerUTL.getSelectedId(equipment);
					// A selected id of 0 leaves the VO's FRInstallation untouched, so a default
					// set earlier is kept.
					if (equipmentId != 0) {
						if (equipmentId <= 0) {
							equipmentId = 0; // the blank "general entry" option has got a negative id
						}					
						vo.setFRInstallation(equipmentId);
					}
					break;
				case R.id.storeNoButtonField:
					long selectedCarId = PickerUTL.getSelectedId((ButtonFieldModel)fieldModel);
					// The store is written only when the picker has a selection and is visible, so
					// a hidden picker (misc item, purchase mode) never changes LagerNr.
					if (selectedCarId != 0 && fieldModel.getVisibility() == EVisibility.VISIBLE) {
						vo.setLagerNr(selectedCarId);
					}									
					break;
				case R.id.wastageField:
					ToggleFieldModel wastage = (ToggleFieldModel)fieldModel;
					// A hidden wastage toggle always saves as false, even if its value is true.
					if (fieldModel.getVisibility() == EVisibility.VISIBLE) {
						vo.setWastage(wastage.getValue());
					} else {
						vo.setWastage(false);
					}
					break;
			}
		}		
		// Child screens are mapped after the parent's own fields, so a field present on both ends
		// up with the child's value.
		Collection<FormScreenModel> formScreenModels = model.getChildModels().values();
		for (FormScreenModel childModel : formScreenModels) {
			mapModelToFields(childModel, vo);
		}
		
		return vo;
	}
	
	/**
	 * The parent builds the VO through mapModelToFields; groupings and customer price are then
	 * copied onto it, and save relies on this order.
	 */
	@Override
	public IVO assemble(FormScreenModel model,FormControlModel controlModel) throws HandymanException {
		MateriellVO matVO = (MateriellVO) super.assemble(model, controlModel);
		saveGroupings(model, controlModel, matVO);
		saveCustomerPrice(model, controlModel, matVO);
		return matVO;
	}

	/**
	 * Misc mode is chosen for ADD_MISC, and for EDIT or VIEW of a line whose Varenummer is null or
	 * empty; it uses the short page without an article number. In add modes, when settings enable
	 * KBBrukDefault and an order id is set, KB1, KB2 and Fase are prefilled. Both page types then
	 * push the item number into the control model and refresh prices.
	 */
	@Override
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

		Boolean miscItemMode = false;
		
		MateriellVO material = (MateriellVO) vo;
		
		if (controlModel.getMode().equals(FormControlModel.Mode.ADD_MISC)) {
			miscItemMode = true;
		}
		
		if (controlModel.getMode().equals(FormControlModel.Mode.EDIT) || controlModel.getMode().equals(FormControlModel.Mode.VIEW)) {
			if (material.getVarenummer() == null || material.getVarenummer().length() == 0) { 
				miscItemMode = true;
			}
		}				
		
		if (material != null) {
			if (isAddModeInclMultiple(controlModel)) {
				if (_settingsCacheBLL.getSettings().isKBBrukDefault()) {
					if (controlModel.getSecondaryId() != 0) {

						OrdreVO order = _orderCacheBLL.getOrder(controlModel.getSecondaryId());

						if (order != null) {

							// Each value comes from the local settings, and a blank local value
							// falls back to the order's standard value. Example: local KB1 blank
							// gives order.getStdKB1().
							material.setKB1(StringUTL.isBlank(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB1()) ?
									order.getStdKB1() :
										SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB1());

							material.setKB2(StringUTL.isBlank(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB2()) ?
									order.getStdKB2() :
										SettingsLocalCacheBLL.getInstance().getSettingsLocal().getKB2());

							material.setFase(StringUTL.isBlank(SettingsLocalCacheBLL.getInstance().getSettingsLocal().getFase()) ?
									order.getStdFase() :
										SettingsLocalCacheBLL.getInstance().getSettingsLocal().getFase());
					
						}
					}
				} 
			}
		}
		
		// Log data relating to material:
		LoggerUTL.i(getClass(), 
					new StringBuilder().append("Material edited (")
					.append(controlModel.getMode()!=null?controlModel.getMode().name():"").append(",")
					.append(controlModel.getSecondaryId()).append(",")
					.append((vo!=null)?((MateriellVO) vo).getIdMatr():0)
					.append(")").toString());				
		
		FormScreenModel miscPageModel;
		// The page is built from the VO cast, with the order id taken from the secondary id.
		if (miscItemMode) {
			miscPageModel = getMiscPageModel((MateriellVO)vo, controlModel.getSecondaryId(), controlModel);
		} else {
			miscPageModel = getPageModel((MateriellVO)vo, controlModel.getSecondaryId(), controlModel);
		}
		
		// Runs after the page exists, because both calls read fields from the finished model.
		updateItemNrInControlModel(miscPageModel, controlModel);
		updateCustomerAndCostPriceFields(miscPageModel, controlModel, AFormListBLL.PricingScreenMode.OrderMaterial);		
		
		return miscPageModel;
	}	
	
	/**
	 * The short page for items without an article number holds quantity, description, customer
	 * price, groupings, date, reference and equipment. It has no planned quantity, store, category
	 * or wastage fields, so the validation and save steps that look those fields up find nothing
	 * here.
	 */
	private FormScreenModel getMiscPageModel(MateriellVO materiellVO, Long orderId, FormControlModel controlModel) throws HandymanException {
		FormScreenModel mainScreenModel = new FormScreenModel(2130903105);

		LabelFieldModel quantityLabelModel = new LabelFieldModel();
		mainScreenModel.addField(R.id.labelField, quantityLabelModel);
		mainScreenModel.addField(R.id.amountField, getActualQuantityModel(materiellVO, controlModel, true, 1, true, quantityLabelModel));			
		mainScreenModel.addField(R.id.descriptionField, getDetailsModel(materiellVO, controlModel));

		int titleId;
		if (FormControlModel.Mode.EDIT.equals(controlModel.getMode())) {
			titleId = R.string.EditMaterialScreenTitle;
		} else if (FormControlModel.Mode.VIEW.equals(controlModel.getMode())){
			titleId = R.string.ViewMaterialScreenTitle;
		} else {
			titleId = R.string.AddMaterialScreenTitle;
		}

		// The fourth flag is true when settings have AvtalPris or the item counts as
		// miscellaneous; an empty string is tested when the VO is null.
		initCustomerPrice(mainScreenModel, materiellVO, null, getString(R.string.Save), _settingsCacheBLL.getSettings().isAvtalPris() || MaterialUTL.isMiscelaneousItem(materiellVO==null?"":materiellVO.getVarenummer()), FormControlModel.Mode.VIEW.equals(controlModel.getMode()), AFormListBLL.PricingScreenMode.OrderMaterial);

		initNavigationBar(mainScreenModel, titleId, R.string.Save);
		addGroupings(mainScreenModel, controlModel, materiellVO, true, getString(getBackButtonLabel(controlModel.getMode())), true);

		mainScreenModel.addField(R.id.datetimeField, getDateTimeModel(controlModel, materiellVO));
		mainScreenModel.addField(R.id.referenceField, getReferenceNoModel(controlModel, materiellVO));
		mainScreenModel.addField(R.id.equipmentButtonField, EquipmentUTL.getEquipmentModel(orderId,
				materiellVO==null?0:materiellVO.getFRInstallation()));
		
		ToolbarModel toolbarModel = new ToolbarModel();
		toolbarModel.addButton(R.id.button_order_documents_edit, EVisibility.VISIBLE);
		toolbarModel.addButton(R.drawable.time_interval_small, EVisibility.VISIBLE);
		toolbarModel.addButton(R.drawable.ic_social_person, EVisibility.VISIBLE);

		// In add modes the time-interval button is hidden, and in VIEW or EDIT the person button
		// is hidden, so exactly one of the two stays visible.
		if (!controlModel.getMode().equals(FormControlModel.Mode.VIEW) && !controlModel.getMode().equals(FormControlModel.Mode.EDIT)) {
			toolbarModel.getButton(R.drawable.time_interval_small).setVisibility(EVisibility.GONE);
		} else {
			toolbarModel.getButton(R.drawable.ic_social_person).setVisibility(EVisibility.GONE);
		}

		toolbarModel.setCloseAfterOkClick(true);
		mainScreenModel.setToolBarModel(toolbarModel);
		
		return mainScreenModel;
	}

	@Override
	protected AFieldModel getDetailsModel(MateriellVO materiellVO, FormControlModel controlModel) {
		EditStringFieldModel detailsModel = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);
		String value = "";
		if (materiellVO != null) {
			value = materiellVO.getBeskrivelse();
		}		
		// The switch handles only VIEW; every other mode leaves the field enabled.
		switch (controlModel.getMode()) {
			case VIEW: detailsModel.setEnabled(false); break;
		}
		detailsModel.setValue(value);
		detailsModel.setDictionaryType(EDictionaryTypeUTL.MATERIAL);
		if (controlModel.getMode().equals(FormControlModel.Mode.ADD_MISC)) {
			detailsModel.addOrReplaceValidator(new BlankValidator());
		}
		return detailsModel;
	}		
	
	
	/**
	 * Builds the full page: article, description, planned and actual quantity, completed, wastage,
	 * store, category, groupings, equipment, toolbar, and a "more" button leading to a child
	 * subscreen. Purchase mode, signalled by PARAM_PURCHASE_ORDER_ID, hides store, more and
	 * equipment and turns off one groupings flag.
	 */
	protected FormScreenModel getPageModel(MateriellVO materiellVO, Long orderId, FormControlModel controlModel) throws HandymanException {

		Long purchaseOrderId = (Long) controlModel.getParameter(PARAM_PURCHASE_ORDER_ID);
		boolean isPurchaseMode = (purchaseOrderId != null)?true:false;
		
		FormScreenModel mainScreenModel = new FormScreenModel(R.layout.form_screen_material_small);

		mainScreenModel.addField(R.id.articleNoField, getArticleNumberModel(materiellVO, null, controlModel));
		mainScreenModel.addField(R.id.descriptionField, getDetailsModel(materiellVO, controlModel));
		
		LabelFieldModel quantityLabelModel = new LabelFieldModel();
		mainScreenModel.addField(R.id.labelField, quantityLabelModel);
		
		EditNumberFieldModel plannedQuantityModel = getPlannedQuantityModel(controlModel, materiellVO);
		mainScreenModel.addField(R.id.plannedQuantityField, plannedQuantityModel);
		
		// The third argument is true when the planned quantity field is hidden. In add modes the
		// default amount is PlukkAnt from local settings; in other modes null is passed.
		AFieldModel actualQuantityModel = getActualQuantityModel(materiellVO, controlModel, EVisibility.GONE.equals(plannedQuantityModel.getVisibility()),
				isAddMode(controlModel) ? _settingsLocalCacheBLL.getSettingsLocal().getPlukkAnt() : null, false, quantityLabelModel);
		mainScreenModel.addField(R.id.amountField, actualQuantityModel);
		// Example: an add mode other than ADD and ADD_MISC with an amount of 0 sets the amount
		// field to be clicked automatically when the screen is shown; plain ADD and ADD_MISC never
		// get this.
		if (actualQuantityModel instanceof EditNumberFieldModel && ((EditNumberFieldModel)actualQuantityModel).getValue().doubleValue() == 0 
				&& isAddMode(controlModel)) {

			// auto-click on amount field once screen is refreshed
			if (controlModel.getMode() != FormControlModel.Mode.ADD && controlModel.getMode() != FormControlModel.Mode.ADD_MISC) { 
				mainScreenModel.setAutoClickId(R.id.amountField);
			}
		}			
		
		ToggleFieldModel completedModel = getCompletedModel(controlModel, materiellVO);
		if (FormControlModel.Mode.VIEW.equals(controlModel.getMode())) {
			completedModel.setEnabled(false);
		}
		mainScreenModel.addField(R.id.completedField, completedModel);
		
		// Group 0 gathers the quantity-related fields and group 1 the store and category fields.
		mainScreenModel.addToGroup(0, R.id.plannedQuantityField);
		mainScreenModel.addToGroup(0, R.id.amountField);
		mainScreenModel.addToGroup(0, R.id.wastageField);
		mainScreenModel.addToGroup(0, R.id.completedField);

		ButtonFieldModel storeIdModel = getStoreIdModel(materiellVO, controlModel);
		mainScreenModel.addField(R.id.storeNoButtonField, storeIdModel);

		// The store is hidden in purchase mode or when hideStorePicker decides so;
		// hideStoreIfMiscItem later recomputes visibility from the article number, but it ignores
		// purchase mode.
		if (isPurchaseMode || hideStorePicker(storeIdModel, FormControlModel.Mode.VIEW.equals(controlModel.getMode()))) {
			storeIdModel.setVisibility(EVisibility.GONE);
		}
					
		// Display only; updateMaterialCategory fills its description and visibility.
		ButtonFieldModel categoryModel = new ButtonFieldModel();
		categoryModel.setEnabled(false);
		mainScreenModel.addField(R.id.categoryField, categoryModel);
		
		mainScreenModel.addToGroup(1, R.id.storeNoButtonField);
		mainScreenModel.addToGroup(1, R.id.categoryField);

		// Wastage - default is TRUE for repair and service orders unless an existing material is edited
		boolean initialValue = materiellVO != null && materiellVO.isWastage();
		if (!initialValue && !FormControlModel.Mode.EDIT.equals(controlModel.getMode())) {
			OrdreVO order = _orderCacheBLL.getOrder(orderId);
			if (order != null && (order.getOrdreType() == EOrderTypeUTL.REPAIR_ORDER || order.getOrdreType() == EOrderTypeUTL.SERVICE_ORDER)) {
				initialValue = true;
			}
		}
		ToggleFieldModel wastageModel = new ToggleFieldModel(initialValue);
		if (controlModel.getMode().equals(FormControlModel.Mode.VIEW)) {
			wastageModel.setEnabled(false);
		}
		mainScreenModel.addField(R.id.wastageField, wastageModel);
						
		initNavigationBar(mainScreenModel, FormControlModel.Mode.EDIT.equals(controlModel.getMode())?R.string.EditMaterialScreenTitle:FormControlModel.Mode.VIEW.equals(controlModel.getMode())?R.string.ViewMaterialScreenTitle:R.string.AddMaterialScreenTitle, R.string.Save);
		// The fourth flag is false in purchase mode.
		addGroupings(mainScreenModel, controlModel, materiellVO, !isPurchaseMode, getString(getBackButtonLabel(controlModel.getMode())), true);
		
		// The more button opens the subscreen layout; its model is added as a child, so
		// mapModelToFields reads it together with this page.
		ButtonFieldModel.SubscreenData subscreenData = new ButtonFieldModel.SubscreenData();
		subscreenData.setSubScreenId(R.layout.form_screen_material_sub_small);

		ButtonFieldModel otherButton = new ButtonFieldModel(subscreenData);
		mainScreenModel.addField(R.id.moreField,otherButton);
		mainScreenModel.addChildModel(getOtherPageModel(materiellVO, controlModel));
		if (isPurchaseMode) {
			otherButton.setVisibility(EVisibility.GONE);
		}
		
		// Equipment preselection uses the VO's FRInstallation first. When that is 0 in add mode, a
		// nonzero EQUIPMENT_ID parameter from the control model is used instead.
		long selectedId = (materiellVO==null?0:materiellVO.getFRInstallation());
		if (selectedId == 0 && isAddMode(controlModel)) {
			Long equipmentId = (Long) controlModel.getParameter("com.velreza.handyman.EQUIPMENT_ID");
			if (equipmentId != null && equipmentId != 0) {
				selectedId = equipmentId;
			}
		}
		ButtonFieldModel equipmentPickerModel = EquipmentUTL.getEquipmentModel(orderId,
				selectedId, isViewMode(controlModel));
		
		mainScreenModel.addField(R.id.equipmentButtonField, equipmentPickerModel);
		if (isPurchaseMode) {
			equipmentPickerModel.setVisibility(EVisibility.GONE);
		}
		
		// Same visibility rule as the misc page, with an extra barcode button that stays visible
		// in every mode.
		ToolbarModel toolbarModel = new ToolbarModel();
		toolbarModel.addButton(R.id.button_order_documents_edit, EVisibility.VISIBLE);		
		toolbarModel.addButton(R.drawable.ic_action_barcode, EVisibility.VISIBLE);
		toolbarModel.addButton(R.drawable.time_interval_small, EVisibility.VISIBLE);						
		toolbarModel.addButton(R.drawable.ic_social_person, EVisibility.VISIBLE);
	
		if (!controlModel.getMode().equals(FormControlModel.Mode.VIEW) && !controlModel.getMode().equals(FormControlModel.Mode.EDIT)) {
			toolbarModel.getButton(R.drawable.time_interval_small).setVisibility(EVisibility.GONE);						
		} else {
			toolbarModel.getButton(R.drawable.ic_social_person).setVisibility(EVisibility.GONE);
		}
		
		toolbarModel.setCloseAfterOkClick(true);
		mainScreenModel.setToolBarModel(toolbarModel);

		// Runs last because both calls read the article, amount, category and wastage fields,
		// which must already be on the model.
		hideStoreIfMiscItem(mainScreenModel, controlModel);
		updateMaterialCategory(mainScreenModel, controlModel);
		
		return mainScreenModel;
	}

	@Override
	public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
		return controlModel.getSecondaryId();
	}	

	/**
	 * hideAllButtons hides all three buttons; the barcode button shows only when
	 * displayBarcodeIcon is set and buttons are not hidden. Example: the subscreen in VIEW passes
	 * (true, true), so every button is hidden.
	 */
	private ToolbarModel getToolbarModel(boolean displayBarcodeIcon, boolean hideAllButtons) {
		ToolbarModel toolbarModel = new ToolbarModel(); 
		toolbarModel.addButton(R.drawable.ic_alert_add, hideAllButtons?EVisibility.GONE:EVisibility.VISIBLE);
		toolbarModel.addButton(R.drawable.ic_action_barcode, displayBarcodeIcon && !hideAllButtons?EVisibility.VISIBLE:EVisibility.GONE);
		toolbarModel.addButton(R.drawable.ic_navigation_more_horiz, hideAllButtons?EVisibility.GONE:EVisibility.VISIBLE);						
		return toolbarModel;
	}
	
	
	/**
	 * Result holder for getModeForScannedCode: the add mode to open and the item number that was
	 * found.
	 */
	public static class getModeForScannedCodeReturnValue {
		public FormControlModel.Mode mode;
		public String ItemNr;
	}
	
	/**
	 * True when MaterialsPVL counts at least one line with this Varenummer on the order; 0 is
	 * passed as the second argument.
	 */
	public static boolean isMaterialOnOrder(String varenummer, long orderId) {
		return (MaterialsPVL.getMaterialCount(varenummer, 0, orderId) > 0);		
	}
	
	public static MateriellVO getMaterial(String varenummer, long frGrossist) {
		return MaterialsPVL.getMaterial(varenummer, frGrossist);
	}
	
	// This method is for determining in which mode material add screen will be opened.
	public static getModeForScannedCodeReturnValue getModeForScannedCode(String scannedCode) {
		
		// Sources are tried in a fixed order, and the first match wins: eFVEgetLager gives
		// ADD_INITIALIZED_OWN_STORE, eFVHovedlager gives ADD_INITIALIZED_DEPARTMENT_STORE,
		// eFVGrossist gives ADD_INITIALIZED_PRISLISTE. The code is searched first with false and
		// then once more with true. The method returns null if neither search matches, or if the
		// first search returns null.
		getModeForScannedCodeReturnValue returnValue = new getModeForScannedCodeReturnValue();

		boolean itemNrSearched = false;
		List<FindItemVO> findItemList = StorePVL.getMaterialItemFromMultipleSources(scannedCode, false);
		
		// The loop body runs at most twice: after the second search, findItemList is set to null.
		while (findItemList != null) {

			FindItemVO result = findItemInOneSource(findItemList, EFinnVareUTL.eFVEgetLager, 0, false);
			if (result != null) {
				returnValue.ItemNr = result.getVareNummer();
				returnValue.mode = FormControlModel.Mode.ADD_INITIALIZED_OWN_STORE; 
				return returnValue;
			}

			result = findItemInOneSource(findItemList, EFinnVareUTL.eFVHovedlager, 0, false);
			if (result != null) {
				returnValue.ItemNr = result.getVareNummer();
				returnValue.mode = FormControlModel.Mode.ADD_INITIALIZED_DEPARTMENT_STORE; 
				return returnValue;
			}

			result = findItemInOneSource(findItemList, EFinnVareUTL.eFVGrossist, 0, false);
			if (result != null) {
				returnValue.ItemNr = result.getVareNummer();
				returnValue.mode = FormControlModel.Mode.ADD_INITIALIZED_PRISLISTE; 
				return returnValue;
			}

			// The flag is set after this check, so the true search happens exactly once.
			if (!itemNrSearched) {
				findItemList = StorePVL.getMaterialItemFromMultipleSources(scannedCode, true);
			} else {
				findItemList = null;
			}

			itemNrSearched = true;
		}
		
		return null;
	}
	
	/**
	 * The "more" subscreen holds customer price, date, supplier, serial number and reference, with
	 * its own navigation bar and a toolbar that is fully hidden in VIEW.
	 */
	private FormScreenModel getOtherPageModel(MateriellVO materiellVO, FormControlModel controlModel) throws HandymanException {
		FormScreenModel otherScreenModel = new FormScreenModel(R.layout.form_screen_material_sub_small);

        initCustomerPrice(otherScreenModel, materiellVO, null, getString(R.string.extra), _settingsCacheBLL.getSettings().isAvtalPris() || MaterialUTL.isMiscelaneousItem(materiellVO==null?"":materiellVO.getVarenummer()), FormControlModel.Mode.VIEW.equals(controlModel.getMode()), AFormListBLL.PricingScreenMode.OrderMaterial);

		otherScreenModel.addField(R.id.datetimeField, getDateTimeModel(controlModel, materiellVO)); 	
		
		// A null VO passes a null supplier id; the supplier picker is disabled in VIEW.
		AFieldModel supplierModel = getSuppliersModel(controlModel, (materiellVO != null ? materiellVO.getFrGrossist() : null), false);
		if (FormControlModel.Mode.VIEW.equals(controlModel.getMode())) {
			supplierModel.setEnabled(false);
		}
		otherScreenModel.addField(R.id.supplierNoField, supplierModel);
		
		otherScreenModel.addField(R.id.serialNoField, getSerialNoModel(controlModel, materiellVO));

		otherScreenModel.addField(R.id.referenceField, getReferenceNoModel(controlModel,materiellVO));
		
		initNavigationBar(otherScreenModel, R.string.extra, getBackButtonLabel(controlModel.getMode()));
					
		otherScreenModel.setToolBarModel(getToolbarModel(true, controlModel.getMode().equals(FormControlModel.Mode.VIEW)));		
		
		return otherScreenModel;
	}

	/**
	 * EDIT and COPY copy the stored serial number, and VIEW copies it and disables the field;
	 * every other mode starts blank. These three modes read from the VO, so they need a non-null
	 * materiellVO.
	 */
	public AFieldModel getSerialNoModel(FormControlModel controlModel, MateriellVO materiellVO) {
		EditStringFieldModel serialNoModel = new EditStringFieldModel("");
		if (controlModel.getMode().equals(FormControlModel.Mode.EDIT) || controlModel.getMode().equals(FormControlModel.Mode.COPY)) {
			serialNoModel.setValue(materiellVO.getSerienummer());
		} else if (controlModel.getMode().equals(FormControlModel.Mode.VIEW)) {
			serialNoModel.setValue(materiellVO.getSerienummer());
			serialNoModel.setEnabled(false);
		}
		return serialNoModel;
	}
	 
	/**
	 * Handles a scanned code. When the article number field is empty, the code becomes the article
	 * number: description, unit and supplier are filled from the item lookup, FR_GROSSIST is
	 * stored in the control model, and the method returns. Otherwise the code is taken as a serial
	 * number, the amount is set to 1, and on the main page the more button is auto-clicked so the
	 * subscreen holding the serial field opens.
	 */
	public void updateItemNo(FormScreenModel formScreenModel, FormControlModel formControlModel, String code) {
		AFieldModel articleNumberModel = formScreenModel.getFieldFromId(R.id.articleNoField);
		if (articleNumberModel != null) {
			String articleNumber = articleNumberModel.getValue().toString();
			if (articleNumber == null || "".equals(articleNumber)) {
				articleNumberModel.setValue(code);
				articleNumberModel.setDirty(true);
				// The lookup uses supplier 0, not the currently selected supplier.
				FindItemVO item = findItem(code, 0, true, false);
				if (item != null) {
					AFieldModel descriptionModel = formScreenModel.getFieldFromId(R.id.descriptionField);
					if (descriptionModel != null) {
						descriptionModel.setValue(item.getBeskrivelse());
						descriptionModel.setDirty(true);
					}
					EditNumberFieldModel unitModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountField);
					if (unitModel != null) {
						unitModel.setUnitString(new Label(MaterialUTL.formatUnit(item.getEnhet())));
						unitModel.setDirty(true);
					}
					ButtonFieldModel supplierModel = (ButtonFieldModel)formScreenModel.getFieldFromId(R.id.supplierNoField);
					if (supplierModel != null) {
						PickerUTL.selectItem(supplierModel, item.getfR_Grossist());
						supplierModel.setDirty(true);
						formControlModel.addParameter("FR_GROSSIST", item.getfR_Grossist());
					}
				}
				return;
			}
		}
		// Article number already filled in (or no article number field): the code is a serial number
		AFieldModel serialNoModel = formScreenModel.getFieldFromId(R.id.serialNoField);
		if (serialNoModel != null) {
			serialNoModel.setValue(code);
			serialNoModel.setDirty(true);
			EditNumberFieldModel actualQuantityModel = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountField);
			if (actualQuantityModel != null) {
				actualQuantityModel.setValue(1d);
				actualQuantityModel.setDirty(true);
			}
			// The subscreen layout has no more button of its own (only the main page adds
			// moreField), so no auto-click is attempted there.
			if (formScreenModel.getLayoutId() != R.layout.form_screen_material_sub_small) {
				formScreenModel.getFieldFromId(R.id.moreField).setAutoClick(true);
			}
		}
		
	}
	
	@Override
	public String getFieldChangedUpdatedMessage(FormScreenModel screenModel, FormControlModel controlModel, int fieldChanged) {
		
		String message = null;
		
		switch (fieldChanged) {
			case R.id.storeNoButtonField:

				if (_settingsCacheBLL.getSettings().isHPCLagerAdvarsel()) {
					ButtonFieldModel dm = (ButtonFieldModel)screenModel.getFieldFromId(R.id.storeNoButtonField);
					if (dm != null) {
						long selectedId = PickerUTL.getSelectedId(dm);
						if (selectedId >= 1 && selectedId != _settingsCacheBLL.getDefaultStore()) {
							message = getString(R.string.HpcLagerAdvarselMaterial);
						}
					}
				}
		}

		return message;
	}
	
	/**
	 * A missing or GONE amount field reads as 0, so wastage stays hidden and the store picker gets
	 * amount 0.
	 */
	private double getAmountValue(FormScreenModel formScreenModel) {
		EditNumberFieldModel amountNumber = (EditNumberFieldModel)formScreenModel.getFieldFromId(R.id.amountField);
		return (amountNumber != null && !amountNumber.getVisibility().equals(EVisibility.GONE))?amountNumber.getValue().doubleValue():0;
	}
	
	@Override
	public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
		if (isAddModeInclMultiple(controlModel)) {
			return false;
		} else {
			return true;
		}
	}
	
	@Override
	public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel screenModel) {

		// Do not display RealStartDate Dialog if OrderId==0 or if it is not to be displayed for the order
		if (controlModel.getSecondaryId() != 0 && displayRealStartDateDialog(controlModel.getSecondaryId(), true)) {
			return controlModel.getSecondaryId();
		} else {
			return 0;
		}
	}

	/**
	 * The store picker is visible only when the article number is not a miscellaneous item and
	 * hideStorePicker allows it. Visibility is reset in both directions and marked dirty for the
	 * view.
	 */
	private void hideStoreIfMiscItem(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		AFieldModel articleNumberModel = screenModel.getFieldFromId(R.id.articleNoField);
		if (articleNumberModel != null) {
			String itemNr = articleNumberModel.getValue().toString();
			boolean vareNrIsEmpty = MaterialUTL.isMiscelaneousItem(itemNr);
			ButtonFieldModel storeModel = ((ButtonFieldModel)screenModel.getFieldFromId(R.id.storeNoButtonField));
			if (storeModel != null) {
				storeModel.setVisibility(!vareNrIsEmpty && !hideStorePicker(storeModel, controlModel.getMode().equals(FormControlModel.Mode.VIEW))?EVisibility.VISIBLE:EVisibility.GONE);
				storeModel.setDirty(true);
			}
		}		
	}	
	
	/**
	 * Acts only when the article field is enabled, visible and non-blank. The lookup uses the
	 * selected supplier. Description and unit are filled from the item, and prices only into
	 * visible price fields. The store picker and the customer price subscreen are refreshed even
	 * when no item is found.
	 */
	public void findItemAndFillControls(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		
		EditStringFieldModel articleNumberModel = (EditStringFieldModel)screenModel.getFieldFromId(R.id.articleNoField);

		if (articleNumberModel != null && articleNumberModel.isEnabled() && articleNumberModel.getVisibility() == EVisibility.VISIBLE 
				&& !StringUTL.isBlank(articleNumberModel.getValue())) {
			ButtonFieldModel supplierModel = (ButtonFieldModel)screenModel.getFieldFromId(R.id.supplierNoField);
			long supplierID = PickerUTL.getSelectedId(supplierModel);
			
			FindItemVO item = findItem(articleNumberModel.getValue(), supplierID, false, false);
			if (item != null) {
				EditStringFieldModel itemSescription = (EditStringFieldModel)screenModel.getFieldFromId(R.id.descriptionField);
				if (itemSescription != null) {
					itemSescription.setValue(item.getBeskrivelse());
					itemSescription.setDirty(true);
				}
				EditNumberFieldModel unitModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.amountField);
				if (unitModel != null) {
					unitModel.setUnitString(new Label(MaterialUTL.formatUnit(item.getEnhet())));
					unitModel.setDirty(true);
				}
				EditNumberFieldModel custPriceModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.custPriceField);
				if (custPriceModel != null && custPriceModel.isVisible()) {					
					custPriceModel.setValue(item.getPris());
					custPriceModel.setDirty(true);
				}
				EditNumberFieldModel costPriceModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.costPriceField);
				if (costPriceModel != null && costPriceModel.isVisible()) {					
					costPriceModel.setValue(item.getKostPris());
					costPriceModel.setDirty(true);
				}				
			}
			updateStorePicker(screenModel, controlModel);
			updateCustomerPriceSubscreen(screenModel, controlModel);
		}
	}	
	
	/**
	 * The category is looked up only when the article number is non-blank and categories exist; no
	 * category hides the field and clears its text. Wastage visibility is recomputed every time,
	 * because it depends on category visibility.
	 */
	private void updateMaterialCategory(FormScreenModel screenModel, FormControlModel controlModel) {
		EditStringFieldModel articleNumberModel = (EditStringFieldModel)screenModel.getFieldFromId(R.id.articleNoField);
		ButtonFieldModel categoryModel = ((ButtonFieldModel)screenModel.getFieldFromId(R.id.categoryField));
		if (articleNumberModel != null && categoryModel != null) {
			String categoryName = null;
			if (!StringUTL.isBlank(articleNumberModel.getValue()) && MaterialCategoryCacheBLL.getInstance().categoriesExists()) {
				categoryName = StorePVL.getCategoryNameForItem(articleNumberModel.getValue());
			}
			if (StringUTL.isBlank(categoryName)) {
				categoryModel.setVisibility(EVisibility.GONE);
				categoryModel.setDescription(new Label(""));
			} else {
				categoryModel.setVisibility(EVisibility.VISIBLE);
				categoryModel.setDescription(new Label(categoryName));
			}
			categoryModel.setDirty(true);

			// Update visibility of "Wastage"/"Avo" toggle control (can be hidden since no selected Material Category).		
			updateWastageModel(screenModel, controlModel);
		}
	}
	
	/**
	 * Wastage shows only when the category is visible and the amount is above 0, or the mode is
	 * VIEW. Example: amount 0 while editing hides it, and mapModelToFields then saves wastage as
	 * false.
	 */
	private void updateWastageModel(FormScreenModel screenModel, FormControlModel controlModel) {
		ButtonFieldModel categoryModel = ((ButtonFieldModel)screenModel.getFieldFromId(R.id.categoryField));
		ToggleFieldModel wastageModel = ((ToggleFieldModel)screenModel.getFieldFromId(R.id.wastageField));
		
		boolean wastageVisible = (categoryModel != null && categoryModel.isVisible() && (getAmountValue(screenModel) > 0 || controlModel.getMode().equals(FormControlModel.Mode.VIEW)));		
		wastageModel.setVisibility(wastageVisible ? EVisibility.VISIBLE : EVisibility.GONE);
		wastageModel.setDirty(true);
	}
	
	/**
	 * Runs only when categories exist and the store picker is visible. The picker parameters get
	 * the current item number and amount, the default item is selected, and a
	 * ButtonPickerIdValidator is added or all validators are cleared as
	 * StorePickerBLL.requiredValidation decides. A negative amount then selects the first EOL
	 * store, e.g. -2 picks getFirstEOLStore. Otherwise the earlier selection is put back. The
	 * category and wastage fields are always refreshed afterwards.
	 */
	private void updateStorePicker(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		
		EditStringFieldModel articleNumberModel = (EditStringFieldModel)screenModel.getFieldFromId(R.id.articleNoField);
		
		if (MaterialCategoryCacheBLL.getInstance().categoriesExists()) {
		
			ButtonFieldModel storeModel = ((ButtonFieldModel)screenModel.getFieldFromId(R.id.storeNoButtonField));
			// Read before selectDefaultItem runs, so the user's earlier choice can be reapplied
			// afterwards.
			long storeSelectedID = PickerUTL.getSelectedId(storeModel);
			if (storeModel != null && storeModel.isVisible()) {
				
				StorePickerParameters pickerParameters = (StorePickerParameters)PickerUTL.getPickerParameters(storeModel);
				pickerParameters.setItemNumber(articleNumberModel.getValue());
				pickerParameters.setAmount(getAmountValue(screenModel));
				PickerUTL.selectDefaultItem(storeModel);
				
				if (StorePickerBLL.requiredValidation(pickerParameters)) {
					storeModel.addValidator(new ButtonPickerIdValidator(storeModel));
				} else {
					storeModel.clearValidators();
				}
				
				// ItemNo has changed. Determine if pre-selection is needed.
				if (getAmountValue(screenModel) < 0) {
					storeSelectedID = StorePickerBLL.getFirstEOLStore(pickerParameters);
				}
				PickerUTL.selectItem(storeModel, storeSelectedID);
				storeModel.setDirty(true);
			}
		}
		// Runs even when categories do not exist, so the category field is hidden and wastage
		// visibility is recomputed in that case too.
		updateMaterialCategory(screenModel, controlModel);
	}	
		
}
