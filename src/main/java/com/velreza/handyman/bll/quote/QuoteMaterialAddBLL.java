/*
 * Builds, fills and saves the form for adding, editing or viewing one material line on a quote.
 * getFormScreenModel loads the stored line when a primary id is given and passes it to
 * disassemble, which builds the fields; for a new line it may look up a material by article number
 * and supplier and store it in the control model under a parameter key. assemble reads that stored
 * material and the field values into a value object, and save then either updates it or fills in
 * the new id, quote link, installation and creation date before inserting. validate and
 * findItemAndFillControls refresh the price fields as the user edits.
 */
package com.velreza.handyman.bll.quote;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.dal.QuoteMaterialPVL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EMaterialPriceOriginUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * BLL class to handle the add/edit/view quote material screen
 */
public class QuoteMaterialAddBLL extends AMaterialBLL {
	/**
	 * Data access for quote material rows; used to load, update and insert lines.
	 */
	private QuoteMaterialPVL quoteMaterialPVL = new QuoteMaterialPVL();
	/**
	 * Used only by disassemble to look up a material in the chosen search source.
	 */
	protected MaterialsPVL materialsPVL = new MaterialsPVL();

	/**
	 * Gets the form screen model for this screen
	 * @param controlModel current control model
	 * @return new form screen model filled with prepopulated fields
	 */
	@Override
	public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {
		// A primary id of 0 means a new line; passing null makes disassemble take the lookup path
		// for new lines.
		QuoteOrderMaterialVO quoteMaterial = controlModel.getPrimaryId() != 0? quoteMaterialPVL.getQuoteMaterial(controlModel.getPrimaryId()) : null;

		return disassemble(quoteMaterial, controlModel);
	}

	/**
	 * Saves the data entered in the screen to database
	 * @param screenModel current screen model
	 * @param controlModel current control model
	 * @throws HandymanException
	 */
	@Override
	public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		// In view mode nothing is written.
		if (!isViewMode(controlModel)) {
			QuoteOrderMaterialVO quoteMaterial = (QuoteOrderMaterialVO) assemble(screenModel, controlModel);
			// Both inserts and updates are marked as changed, with prices not yet synced.
			quoteMaterial.setChanged(true);
			quoteMaterial.setPricesSynced(false);
			if (isEditMode(controlModel)) {
				quoteMaterialPVL.update(quoteMaterial);
			} else {
				// The secondary id is the quote id, the same value getQuoteId returns; the quote
				// supplies the foreign keys of the new row.
				QuoteVO quote = _quoteCacheBLL.getQuote(controlModel.getSecondaryId());
				// New ids come from a counter kept in the local settings cache.
				quoteMaterial.setIdQuoteOrderMaterial(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_QUOTE_MATERIAL));
				quoteMaterial.setFrQuoteOrder(quote.getIdQuoteOrder());
				// The installation is taken from the quote and replaces any value that assemble
				// copied from the selected material.
				quoteMaterial.setFrInstallation(quote.getFrInstallation());
				quoteMaterial.setCreationDate(new Date());
				quoteMaterialPVL.insert(quoteMaterial);
			}
		}
	}

	/**
	 * Builds the data value object from the field models
	 * @param model Field mode model
	 * @param controlModel current control model
	 * @return Data value object
	 */
	@Override
	public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
		QuoteOrderMaterialVO quoteOrderMaterial;
		if (isEditMode(controlModel)) {
			// Edit mode starts from the stored row, so values not shown on this screen are kept
			// when the row is updated.
			quoteOrderMaterial = quoteMaterialPVL.getQuoteMaterial(controlModel.getPrimaryId());
		} else {
			quoteOrderMaterial = new QuoteOrderMaterialVO();
			// disassemble stores this parameter only when a material lookup returned a match;
			// otherwise these extra values stay unset.
			MateriellVO selectedMaterial = (MateriellVO)controlModel.getParameter("com.velreza.handyman.SELECTED_MATERIAL");
			if (selectedMaterial != null) {
				quoteOrderMaterial.setUnit(selectedMaterial.getEnhet());
				quoteOrderMaterial.setFrInstallation(selectedMaterial.getFRInstallation());
				quoteOrderMaterial.setFrGrossist(selectedMaterial.getFrGrossist());
				quoteOrderMaterial.setSerialNo(selectedMaterial.getSerienummer());
				quoteOrderMaterial.setItemNr2(selectedMaterial.getVareNummer2());
				quoteOrderMaterial.setItemGroup(selectedMaterial.getVaregruppe());
				quoteOrderMaterial.setBasisPrice(selectedMaterial.getBasisPrice());
			}
		}
		EditStringFieldModel materialArticle = (EditStringFieldModel) model.getFieldFromId(R.id.EditStringField_MaterialArticleNumber);
		quoteOrderMaterial.setItemNr(materialArticle.getValue());

		EditStringFieldModel materialDescription = (EditStringFieldModel) model.getFieldFromId(R.id.EditStringField_MaterialDescription);
		quoteOrderMaterial.setDescription(materialDescription.getValue());

		EditNumberFieldModel quantityModel = (EditNumberFieldModel) model.getFieldFromId(R.id.EditNumberField_MaterialQuantity);
		// An empty quantity field is stored as 0.
		quoteOrderMaterial.setQuantity(quantityModel.getValue() != null? quantityModel.getValue().doubleValue() : 0d);

		// Prices and groupings are read by helpers inherited from AMaterialBLL, before the
		// supplier is set.
		saveCustomerPrice(model, controlModel, quoteOrderMaterial);

		saveGroupings(model, controlModel, quoteOrderMaterial);

		ButtonFieldModel supplierPicker = (ButtonFieldModel) model.getFieldFromId(R.id.ButtonField_Supplier);
		// The picker is hidden for miscellaneous items, so those lines are stored with supplier 0.
		if (supplierPicker.isVisible()) {
			quoteOrderMaterial.setFrGrossist(PickerUTL.getSelectedId(supplierPicker));
		} else {
			quoteOrderMaterial.setFrGrossist(0L);
		}

		return quoteOrderMaterial;
	}

	/**
	 * Populates the field models from the data value object
	 * @param vo Data value object
	 * @param controlModel current control model
	 * @return Form screen model
	 */
	@Override
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
		QuoteOrderMaterialVO quoteMaterial = (QuoteOrderMaterialVO) vo;

		MateriellVO selectedMaterial = null;
		// Only new lines do a lookup; the content string holds the article number and the third id
		// holds the supplier.
		if (quoteMaterial == null) {
			String articleNr = controlModel.getContentString();
			long fkSupplier = controlModel.getThirdId();
			// The mode picks the search source. With no default case, any other mode, such as ADD
			// or ADD_MISC, leaves selectedMaterial null.
			switch (controlModel.getMode()) {
			case ADD_INITIALIZED_PRISLISTE:
				selectedMaterial = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.SUPPLIER);
				// A hit from the price list with a nonzero price records the list price as the
				// origin of the basis price.
				if (selectedMaterial != null && selectedMaterial.getPrice() != 0d)
					selectedMaterial.setBasisPriceOrigin(EMaterialPriceOriginUTL.LIST_PRICE);
				break;
			case ADD_INITIALIZED_DEPARTMENT_STORE:
				selectedMaterial = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.DEPARTMENT_STORE);
				break;
			case ADD_INITIALIZED_OWN_STORE:
				selectedMaterial = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.OWN_STORE);
				break;
			case ADD_INITIALIZED_FAVORITTVARE:
				selectedMaterial = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.FAVOURITE);
			}
			// A nonzero price becomes the basis price, which assemble later copies into the new
			// line; for example, price 120.0 gives basis 120.0, while price 0 leaves the basis
			// unchanged.
			if (selectedMaterial != null && selectedMaterial.getPrice() != 0d)
				selectedMaterial.setBasisPrice(selectedMaterial.getPrice());
			// Kept in the control model so that assemble can still reach the material when the
			// form is saved.
			if (selectedMaterial != null)
				controlModel.addParameter("com.velreza.handyman.SELECTED_MATERIAL", selectedMaterial);
		}

		FormScreenModel root = new FormScreenModel(controlModel.getRootLayoutId());

		NavigationBarModel navigationBarModel;
		// The navigation bar is reused if the new screen model already has one.
		if (root.getNavigationBarModel() == null) {
			navigationBarModel = new NavigationBarModel();
			root.setNavigationBarModel(navigationBarModel);
		} else {
			navigationBarModel = root.getNavigationBarModel();
		}
		navigationBarModel.setTitle(getString(getTitleForMode(controlModel.getMode())));
		navigationBarModel.setLeftButtonText(getString(R.string.Cancel));
		navigationBarModel.setChanged(true);

		boolean miscItem = false;
		// Because && binds tighter than ||, a line counts as miscellaneous in ADD_MISC mode, or in
		// EDIT or VIEW mode when the stored line has a blank item number. Its article number and
		// supplier fields are hidden.
		if (controlModel.getMode() == FormControlModel.Mode.ADD_MISC
				|| (controlModel.getMode() == FormControlModel.Mode.EDIT || controlModel.getMode() == FormControlModel.Mode.VIEW)
						&& quoteMaterial != null && StringUTL.isBlank(quoteMaterial.getItemNr())) {
			miscItem = true;
		}

		AFieldModel itemNr = getArticleNumberModel(selectedMaterial, quoteMaterial, controlModel);
		if (miscItem) {
			itemNr.setVisibility(EVisibility.GONE);
		}
		root.addField(R.id.EditStringField_MaterialArticleNumber, itemNr);

		EditStringFieldModel descriptionFieldModel;
		// The description comes from the stored line first, then from the looked-up material, and
		// is otherwise empty.
		EditStringFieldModel materialDescription = descriptionFieldModel = new EditStringFieldModel(
				quoteMaterial != null? quoteMaterial.getDescription() : selectedMaterial != null? selectedMaterial.getBeskrivelse() : "");
		materialDescription.setEnabled(!isViewMode(controlModel));
		root.addField(R.id.EditStringField_MaterialDescription, materialDescription);

		EditNumberFieldModel quantityFieldModel;
		EditNumberFieldModel quantityModel = quantityFieldModel = new EditNumberFieldModel(
				quoteMaterial != null? quoteMaterial.getQuantity() : 0d);
		quantityModel.setUnitString(new Label(MaterialUTL.formatUnit(
				quoteMaterial != null ? quoteMaterial.getUnit() : selectedMaterial != null ? selectedMaterial.getEnhet() : "")));
		quantityModel.setMinValue(0d);
		quantityModel.setEnabled(!isViewMode(controlModel));
		root.addField(R.id.EditNumberField_MaterialQuantity, quantityModel);
		// In add modes other than ADD and ADD_MISC, which are the lookup modes, a zero quantity
		// makes the screen open the quantity field automatically.
		if (quantityModel.getValue().doubleValue() == 0d && isAddMode(controlModel) && controlModel.getMode() != FormControlModel.Mode.ADD && controlModel.getMode() != FormControlModel.Mode.ADD_MISC) {
			root.setAutoClickId(R.id.EditNumberField_MaterialQuantity);
		}

		initCustomerPrice(root, quoteMaterial, selectedMaterial, getString(R.string.Cancel), isViewMode(controlModel), AFormListBLL.PricingScreenMode.QuoteMaterial);

		addGroupings(root, controlModel, quoteMaterial, true, getString(R.string.Cancel), true);

		// The supplier comes from the stored line, else from the looked-up material; it stays null
		// if neither is available.
		Long fkSupplier = quoteMaterial != null? quoteMaterial.getFrGrossist() : null;
		if (fkSupplier == null) {
			fkSupplier = selectedMaterial != null?  selectedMaterial.getFrGrossist() : null;
		}
		AFieldModel supplierModel = getSuppliersModel(controlModel, fkSupplier, true);
		// In view mode the picker cannot be changed.
		if (FormControlModel.Mode.VIEW.equals(controlModel.getMode())) {
			supplierModel.setEnabled(false);
		}
		// Hiding the picker also makes assemble store supplier 0.
		if (miscItem) {
			supplierModel.setVisibility(EVisibility.GONE);
		}
		root.addField(R.id.ButtonField_Supplier, supplierModel);

		// These updates read fields back from root, so they must run after every field has been
		// added.
		updateItemNrInControlModel(root, controlModel);

		updateCustomerAndCostPriceFields(root, controlModel, AFormListBLL.PricingScreenMode.QuoteMaterial);

		return root;
	}

	/**
	 * Get the quote associated to this (new) quote material
	 * @param screenModel current screen model
	 * @param controlModel current control model
	 * @return quote id
	 */
	@Override
	public long getQuoteId(FormScreenModel screenModel, FormControlModel controlModel) {
		// Same source as the quote id used by save when inserting.
		return controlModel.getSecondaryId();
	}

	/**
	 * Helper method to convert from QuoteOrderMaterialVO to MateriellVO
	 * @param quoteMaterial quote material to convert
	 * @return converted material
	 */
	public static MateriellVO convert(QuoteOrderMaterialVO quoteMaterial) {
		// Copies each field onto the material object; grouping 3 maps to the phase field, and the
		// creation date is converted to a database date-time string.
		MateriellVO material = new MateriellVO();

		material.setIdMatr(quoteMaterial.getIdQuoteOrderMaterial());
		material.setFRInstallation(quoteMaterial.getFrInstallation());
		material.setFrGrossist(quoteMaterial.getFrGrossist());
		material.setVarenummer(quoteMaterial.getItemNr());
		material.setBeskrivelse(quoteMaterial.getDescription());
		material.setAntall(quoteMaterial.getQuantity());
		material.setEnhet(quoteMaterial.getUnit());

		material.setKB1(quoteMaterial.getGrouping1());
		material.setKB2(quoteMaterial.getGrouping2());
		material.setFase(quoteMaterial.getGrouping3());

		material.setPrice(quoteMaterial.getPrice());
		material.setCost(quoteMaterial.getCost());
		material.setCostOrigin(quoteMaterial.getCostOrigin());
		material.setPriceBasis(quoteMaterial.getPriceBasis());
		material.setBasisPriceOrigin(quoteMaterial.getBasisPriceOrigin());
		material.setPriceBasedOn(quoteMaterial.getPriceBasedOn());
		material.setDiscount(quoteMaterial.getDiscount());
		material.setDiscountOrigin(quoteMaterial.getDiscountOrigin());
		material.setMvaSats(quoteMaterial.getVatRate());
		material.setAgreedPrice(quoteMaterial.isAgreedPrice());

		material.setSerienummer(quoteMaterial.getSerialNo());
		material.setVarenummer2(quoteMaterial.getItemNr2());
		material.setVaregruppe(quoteMaterial.getItemGroup());

		material.setDato(DateUTL.getDbDateTimeString(quoteMaterial.getCreationDate()));

		return material;
	}

	/**
	 * Validates the entered value in the field with the passed id.
	 * It is also responsible for adjusting the screen based on the entered values.
	 * @param screenModel screen model
	 * @param changedId id of the control that is being changed.
	 * @param controlModel control model
	 * @return true if the entered value is valid, inserted and processed, the form can be submitted
	 */
	@Override
	public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
		// A change to the article number refreshes the item number held in the control model
		// before recomputing prices; a change to the sales price only recomputes prices. The
		// result always comes from the superclass.
		switch (changedId) {
		case R.id.EditStringField_MaterialArticleNumber:
			updateItemNrInControlModel(screenModel, controlModel);
			updateCustomerAndCostPriceFields(screenModel, controlModel, AFormListBLL.PricingScreenMode.QuoteMaterial);
			break;
		case R.id.EditScreenField_SalesPrice:
			updateCustomerAndCostPriceFields(screenModel, controlModel, AFormListBLL.PricingScreenMode.QuoteMaterial);
			break;
		}
		return super.validate(screenModel, changedId, controlModel);
	}

	/**
	 * If article number is valid and defined, looks for material in material suppliers and prisliste and
	 * auto fill description, unit and price.
	 */
	public void findItemAndFillControls(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
		EditStringFieldModel articleNumberModel = (EditStringFieldModel)screenModel.getFieldFromId(R.id.EditStringField_MaterialArticleNumber);
		// A lookup runs only if the article number field exists, is enabled and visible, and holds
		// a non-blank value.
		if (articleNumberModel != null && articleNumberModel.isEnabled() && articleNumberModel.getVisibility() == EVisibility.VISIBLE && !StringUTL.isBlank(articleNumberModel.getValue())) {
			ButtonFieldModel supplierModel = (ButtonFieldModel)screenModel.getFieldFromId(R.id.ButtonField_Supplier);
			// The selected supplier is passed to findItem with the article number.
			long supplierID = PickerUTL.getSelectedId(supplierModel);

			FindItemVO item = findItem(articleNumberModel.getValue(), supplierID, false, false);
			if (item != null) {
				// Each target field is updated only if it exists, and the two price fields only if
				// they are also visible; setting the dirty flag marks each updated field as
				// changed.
				EditStringFieldModel itemSescription = (EditStringFieldModel)screenModel.getFieldFromId(R.id.EditStringField_MaterialDescription);
				if (itemSescription != null) {
					itemSescription.setValue(item.getBeskrivelse());
					itemSescription.setDirty(true);
				}
				EditNumberFieldModel unitModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.EditNumberField_MaterialQuantity);
				if (unitModel != null) {
					unitModel.setUnitString(new Label(MaterialUTL.formatUnit(item.getEnhet())));
					unitModel.setDirty(true);
				}
				EditNumberFieldModel custPriceModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.EditNumberField_SalesPrice);
				if (custPriceModel != null && custPriceModel.isVisible()) {
					custPriceModel.setValue(item.getPris());
					custPriceModel.setDirty(true);
				}
				EditNumberFieldModel costPriceModel = (EditNumberFieldModel)screenModel.getFieldFromId(R.id.EditNumberField_CostPrice);
				if (costPriceModel != null && costPriceModel.isVisible()) {
					costPriceModel.setValue(item.getKostPris());
					costPriceModel.setDirty(true);
				}

				// Runs after the price fields are set, so the customer price subscreen is
				// recomputed from the new values.
				updateCustomerPriceSubscreen(screenModel, controlModel);
			}
		}
	}
}
