/*
 * Builds, reads back and stores the form for adding, editing, copying or viewing one
 * hours-and-cost line of a quote. disassemble turns a stored record, or none, into a
 * FormScreenModel with title, income category and salary code pickers, quantity fields, pricing,
 * rate and groupings. assemble reads the visible fields back into a record, and save stamps that
 * record and updates or inserts it through the PVL. The selected salary code decides which
 * quantity field shows and its label, value and unit buttons, and validate redoes this when the
 * salary code button changes. preSave keeps the last picked income category and salary code as
 * defaults for the next form, and convert copies a quote line into a TidAnnetVO.
 */
package com.velreza.handyman.bll.quote;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.OrderHoursAndCostAddBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.bll.picker.parameters.SalaryCodePickerParameters;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditTimeFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.NotZeroNumberValidator;
import com.velreza.handyman.ui.validation.NotZeroTimeValidator;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.QuoteOrderHoursAndCostsVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.TidAnnetVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class QuoteHoursAndCostAddBLL extends AFormListBLL {

  /**
   * Data access for quote hours-and-cost records, used to load the record in edit mode and to
   * insert or update it on save.
   */
  private QuoteHoursAndCostPVL quoteHoursAndCostPVL = new QuoteHoursAndCostPVL();

  @Override public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException {

    // A primary id of 0 means there is no stored record, so disassemble gets null and fills every
    // field with its default.
    return disassemble(
        controlModel.getPrimaryId() != 0 ? quoteHoursAndCostPVL.getQuoteHoursAndCost(controlModel.getPrimaryId()) : null, controlModel);
  }

  @Override public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {

    // View mode writes nothing; every other mode assembles a record from the form first.
    if (!isViewMode(controlModel))
    {
      QuoteOrderHoursAndCostsVO quoteHoursAndCost = (QuoteOrderHoursAndCostsVO) assemble(screenModel, controlModel);
      // Both flags are set on every save, for edited and new records alike.
      quoteHoursAndCost.setChanged(true);
      quoteHoursAndCost.setPricesSynced(false);
      if (isEditMode(controlModel)) {
        quoteHoursAndCostPVL.update(quoteHoursAndCost);
      } else { // ADD or COPY
        // The secondary id is the quote id, as getQuoteId also returns; a new line takes its quote
        // id and installation from the cached quote.
        QuoteVO quote = _quoteCacheBLL.getQuote(controlModel.getSecondaryId());
        // A new record id comes from the local settings counter kept under
        // LAST_ID_QUOTE_HOURS_AND_COST.
        quoteHoursAndCost.setIdQuoteOrderHoursAndCosts(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_QUOTE_HOURS_AND_COST));
        quoteHoursAndCost.setFrQuoteOrder(quote.getIdQuoteOrder());
        quoteHoursAndCost.setFrInstallation(quote.getFrInstallation());
        quoteHoursAndCost.setCreationDate(new Date());
        quoteHoursAndCostPVL.insert(quoteHoursAndCost);
      }
    }
  }

  @Override public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {

    super.preSave(screenModel, controlModel);
    // A picker's selection is kept as the next default only while it is visible; disassemble reads
    // the stored salary code back through getSistLonnsart when a record has none.
    ButtonFieldModel<SalaryCodeVO> incomeCategoryModel = (ButtonFieldModel<SalaryCodeVO>) screenModel.getFieldFromId(
        R.id.QUOTE_HOURS_AND_COST_ADD_FRM_INCOME_CATEGORY_BUTTON);
    if (incomeCategoryModel.isVisible()) {
      long incomeCategoryId = PickerUTL.getSelectedId(incomeCategoryModel);
      _settingsLocalCacheBLL.setLastUsedIncomeCategory(incomeCategoryId);
    }
    ButtonFieldModel<SalaryCodeVO> salaryCodeButton = (ButtonFieldModel<SalaryCodeVO>) screenModel.getFieldFromId(
        R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON);
    if (salaryCodeButton.isVisible()) {
      long salaryCodeId = PickerUTL.getSelectedId(salaryCodeButton);
      _settingsLocalCacheBLL.setSistLonnsart(salaryCodeId);
    }
  }

  public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {

    QuoteOrderHoursAndCostsVO quoteHoursAndCost;
    // Edit mode starts from the stored record, so values the form does not show keep their stored
    // state; add and copy start empty and get their id in save.
    if (isEditMode(controlModel)) {
      quoteHoursAndCost = quoteHoursAndCostPVL.getQuoteHoursAndCost(controlModel.getPrimaryId());
    } else { // ADD or COPY
      quoteHoursAndCost = new QuoteOrderHoursAndCostsVO();
    }
    ButtonFieldModel<SalaryCodeVO> incomeCategoryModel = (ButtonFieldModel<SalaryCodeVO>) model.getFieldFromId(
        R.id.QUOTE_HOURS_AND_COST_ADD_FRM_INCOME_CATEGORY_BUTTON);
    // Only one of the two links is written: the income category if its picker is visible,
    // otherwise the salary code.
    if (incomeCategoryModel.isVisible()) {
      quoteHoursAndCost.setFrIncomeCategory(PickerUTL.getSelectedId(incomeCategoryModel));
    } else {
      ButtonFieldModel<SalaryCodeVO> salaryCodeButton = (ButtonFieldModel<SalaryCodeVO>) model.getFieldFromId(
          R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON);
      quoteHoursAndCost.setFrLonnsart(PickerUTL.getSelectedId(salaryCodeButton));
    }
    EditTimeFieldModel quantityTimeModel = (EditTimeFieldModel) model.getFieldFromId(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_TIME_EDITBOX);
    if (quantityTimeModel.isVisible()) {
      // The time field holds minutes and the quantity is stored in hours, so 90 minutes becomes
      // 1.5; an empty field becomes 0.
      quoteHoursAndCost.setQuantity(quantityTimeModel.getValue() != null ? (quantityTimeModel.getValue() * 1.0) / 60 : 0);
    }
    EditNumberFieldModel quantityNumberModel = (EditNumberFieldModel) model.getFieldFromId(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_NUMBER_EDITBOX);
    // updateQuantityFields leaves at most one quantity field visible. If the salary code hides the
    // quantity, neither field is shown and the quantity is saved as one.
    if (quantityNumberModel.isVisible()) {
      quoteHoursAndCost.setQuantity(quantityNumberModel.getValue() != null ? quantityNumberModel.getValue().doubleValue() : 0);
    } else if (!quantityTimeModel.isVisible()) {
      quoteHoursAndCost.setQuantity(1.0);
    }
    EditNumberFieldModel rateModel = (EditNumberFieldModel) model.getFieldFromId(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_RATE_EDITBOX);
    // An empty rate field is stored as 0.
    quoteHoursAndCost.setRate(rateModel.getValue() != null ? rateModel.getValue().doubleValue() : 0);
    saveCustomerPrice(model, controlModel, quoteHoursAndCost);

    saveGroupings(model, controlModel, quoteHoursAndCost);
    return quoteHoursAndCost;
  }

  public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

    QuoteOrderHoursAndCostsVO quoteHoursAndCost = (QuoteOrderHoursAndCostsVO) vo;
    // The form is always built fresh; with a null record every value falls back to 0 or a stored
    // default.
    FormScreenModel root = new FormScreenModel(controlModel.getRootLayoutId());
    // title & buttons
    final int title;
    // Any mode other than the four listed gets the add title.
    switch (controlModel.getMode()) {
      case ADD:
        title = R.string.QUOTE_HOURS_AND_COST_ADD_FRM_TITLE;
        break;
      case EDIT:
        title = R.string.QUOTE_HOURS_AND_COST_EDIT_FRM_TITLE;
        break;
      case COPY:
        title = R.string.QUOTE_HOURS_AND_COST_COPY_FRM_TITLE;
        break;
      case VIEW:
        title = R.string.QUOTE_HOURS_AND_COST_VIEW_FRM_TITLE;
        break;
      default:
        title = R.string.QUOTE_HOURS_AND_COST_ADD_FRM_TITLE;
        break;
    }
    NavigationBarModel navigationBarModel;
    // The navigation bar is reused if the new screen model already has one, otherwise it is
    // created and attached.
    if (root.getNavigationBarModel() == null) {
      navigationBarModel = new NavigationBarModel();
      root.setNavigationBarModel(navigationBarModel);
    } else {
      navigationBarModel = root.getNavigationBarModel();
    }
    navigationBarModel.setTitle(getString(title));
    navigationBarModel.setLeftButtonText(getString(R.string.BTN_BACK));
    navigationBarModel.setChanged(true);
    // Income category mode holds whenever any income categories exist; it hides the salary code
    // picker and sets the quantity label.
    boolean incomeCategoryMode = _incomeCateegoryCacheBLL.existsIncomeCategories();
    ButtonFieldModel<SalaryCodeVO> incomeCategoryModel = getIncomeCategoryPicker(quoteHoursAndCost != null ? quoteHoursAndCost.getFrIncomeCategory() : 0);
    incomeCategoryModel.setEnabled(!isViewMode(controlModel));
    root.addField(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_INCOME_CATEGORY_BUTTON, incomeCategoryModel);

    // salary code
    long salaryCodeId = quoteHoursAndCost != null ? quoteHoursAndCost.getFrLonnsart() : 0;
    SalaryCodePickerParameters salaryCodePickerParameters = (SalaryCodePickerParameters) PickerUTL.getSalaryCodePickerParameters(null, false, false, false,
        salaryCodeId);
    salaryCodePickerParameters.setQuoteId(controlModel.getSecondaryId());
    // In income category mode the salary code button is a bare, hidden model; updateQuantityFields
    // never reads it in that mode.
    ButtonFieldModel salaryCodeButton = incomeCategoryMode ? new ButtonFieldModel<SalaryCodeVO>() : PickerUTL
        .getPicker(salaryCodePickerParameters);
    salaryCodeButton.addValidator(new ButtonPickerEmptyValidator(salaryCodeButton));
    salaryCodeButton.setVisibility(incomeCategoryMode ? EVisibility.GONE : EVisibility.VISIBLE);
    salaryCodeButton.setEnabled(!isViewMode(controlModel));
    root.addField(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON, salaryCodeButton);
    // set default
    if (salaryCodeId == 0) {
      salaryCodeId = _settingsLocalCacheBLL.getSettingsLocal().getSistLonnsart();
    }
    // The selection has to be in place before initQuantityFields, because updateQuantityFields
    // reads the salary code from this button to pick the quantity field.
    PickerUTL.selectItem(salaryCodeButton, salaryCodeId);

    // quantity
    initQuantityFields(root, controlModel, quoteHoursAndCost);

    initCustomerPrice(root, quoteHoursAndCost, null, getString(R.string.BTN_BACK), isViewMode(controlModel), PricingScreenMode.QuoteHoursAndCosts);
    // Customer and cost price fields are set up before the rate and groupings, and validate
    // refreshes them again when pricing item 5 changes.
    updateCustomerAndCostPriceFields(root, controlModel, PricingScreenMode.QuoteHoursAndCosts);
    // rate
    EditNumberFieldModel rateModel = new EditNumberFieldModel(quoteHoursAndCost != null ? quoteHoursAndCost.getRate() : 0);
    rateModel.setEnabled(!isViewMode(controlModel));
    root.addField(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_RATE_EDITBOX, rateModel);

    // groupings
    addGroupings(root, controlModel, quoteHoursAndCost, true, getString(R.string.BTN_BACK), true);

    return root;
  }

  /**
   * Creates both quantity fields, a minutes field and a plain number field, adds them to the form
   * and lets updateQuantityFields decide which one is shown and what value it holds.
   */
  private void initQuantityFields(FormScreenModel formScreenModel, FormControlModel controlModel, QuoteOrderHoursAndCostsVO quoteHoursAndCost) {

    // Both fields start at 0 and accept no negatives; their validators reject zero, so a visible
    // quantity field has to be filled before saving.
    EditTimeFieldModel quantityTimeModel = new EditTimeFieldModel(0l);
    quantityTimeModel.setMinValue(0l);
    quantityTimeModel.addValidator(new NotZeroTimeValidator());
    quantityTimeModel.setGreatTemplate(">0"); // TODO L18N
    quantityTimeModel.setDefaultUnitButton((int) getDefaultTimeInterval());
    quantityTimeModel.setEnabled(!isViewMode(controlModel));
    EditNumberFieldModel quantityNumberModel = new EditNumberFieldModel(0.0);
    quantityNumberModel.setMinValue(0);
    quantityNumberModel.addValidator(new NotZeroNumberValidator());
    quantityNumberModel.setGreatTemplate(">0"); // TODO L18N
    quantityNumberModel.setEnabled(!isViewMode(controlModel));

    formScreenModel.addField(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_TIME_EDITBOX, quantityTimeModel);
    formScreenModel.addField(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_NUMBER_EDITBOX, quantityNumberModel);

    // update default values (=> label, visibility, unit, etc.)
    updateQuantityFields(formScreenModel, controlModel, (quoteHoursAndCost != null ? quoteHoursAndCost.getQuantity() : null));
  }

  /**
   * Called when the salary code changes; passing null keeps whatever quantity is already entered,
   * unless the new salary code hides the quantity, which forces it to one.
   */
  private void updateSalaryCodeDependant(FormScreenModel formScreenModel, FormControlModel controlModel) {

    updateQuantityFields(formScreenModel, controlModel, null);
  }

  /**
   * A null initial quantity leaves the current field values untouched; a given quantity is in
   * hours and is written into the visible field.
   */
  private void updateQuantityFields(FormScreenModel formScreenModel, FormControlModel controlModel, Double initialQuantity) {

    EditTimeFieldModel quantityTimeModel = (EditTimeFieldModel) formScreenModel.getFieldFromId(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_TIME_EDITBOX);
    EditNumberFieldModel quantityNumberModel = (EditNumberFieldModel) formScreenModel.getFieldFromId(R.id.QUOTE_HOURS_AND_COST_ADD_FRM_QUANTITY_NUMBER_EDITBOX);
    // set label: todo put into bll
    boolean incomeCategoryMode = _incomeCateegoryCacheBLL.existsIncomeCategories();
    final int quantityLabel;
    final SalaryCodeVO salaryCode;
    if (incomeCategoryMode) {
      quantityLabel = R.string.QUOTE_HOURS_AND_COST_QUANTITY_LBL;
      salaryCode = null;
    } else {
      salaryCode = getSalaryCode(formScreenModel, R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON);
      // The label depends on the salary code's unit and hours type; income category mode always
      // uses the plain quantity label.
      quantityLabel = OrderHoursAndCostAddBLL.getAmountFieldLabel((int) salaryCode.getEnhet(), (int) salaryCode.getHoursType());
      // a hidden quantity always counts as one
      if (salaryCode.getHideQuantity() != 0) {
        initialQuantity = 1.0;
      }
    }
    // visibility
    if ((incomeCategoryMode || (ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet() && salaryCode.getHoursType() < EHoursTypeUTL.ADDITIONAL_HOURS
        .getCode())) && _settingsCacheBLL.isHoursAndMinutesInput()) {
      // The minutes field is used when the hours-and-minutes setting is on and either income
      // categories exist or the salary code is a time unit with an hours type below
      // ADDITIONAL_HOURS; every other case uses the number field.
      quantityNumberModel.setVisibility(EVisibility.GONE);
      quantityTimeModel
          .setVisibility(salaryCode != null && salaryCode.getHideQuantity() != 0 ? EVisibility.GONE : EVisibility.VISIBLE);
      quantityTimeModel.setLabel(new Label(quantityLabel));
      if (initialQuantity != null) {
        // Hours are converted to whole minutes, for example 1.5 becomes 90 and 0.3333 becomes 20.
        quantityTimeModel.setValue(Math.round(initialQuantity * 60));
      }
    } else {
      quantityTimeModel.setVisibility(EVisibility.GONE);
      quantityNumberModel
          .setVisibility(salaryCode != null && salaryCode.getHideQuantity() != 0 ? EVisibility.GONE : EVisibility.VISIBLE);
      quantityNumberModel.setLabel(new Label(quantityLabel));
      // Old unit buttons are cleared so those of an earlier salary code do not stay once the code
      // changes; the steps below add the new ones.
      quantityNumberModel.getUnitButtons().clear();
      quantityNumberModel.setMode(EditNumberFieldModel.Mode.FLOAT_MODE);
      if (initialQuantity != null) {
        quantityNumberModel.setValue(initialQuantity);
      }
    }
    // Time units get hour buttons on whichever field is active, kilometers get distance buttons on
    // the number field, and any other unit gets none; in income category mode the salary code
    // passed here is null.
    if (incomeCategoryMode || ESalaryCodeUnitUTL.TIME.getCode() == salaryCode.getEnhet()) {
      if (_settingsCacheBLL.isHoursAndMinutesInput()) {
        OrderHoursAndCostAddBLL.setTimeUnitButtonsHours(quantityTimeModel, salaryCode);
      } else {
        OrderHoursAndCostAddBLL.setTimeUnitButtonsNumber(quantityNumberModel, salaryCode);
      }
    } else if (ESalaryCodeUnitUTL.KILOMETERS.getCode() == salaryCode.getEnhet()) {
      OrderHoursAndCostAddBLL.setKilometerUnitButtons(quantityNumberModel, 0);
    }
    // Both fields are marked dirty after every update, including the hidden one.
    quantityTimeModel.setDirty(true);
    quantityNumberModel.setDirty(true);
  }

  /**
   * The quote id is the form's secondary id, the same one save uses to load the quote.
   */
  @Override public long getQuoteId(FormScreenModel screenModel, FormControlModel controlModel) {

    return controlModel.getSecondaryId();
  }

  /**
   * Copies a quote line field by field into a TidAnnetVO: grouping 3 goes to Fase, rate to Sats,
   * quantity to Antall and creation date to Dato.
   */
  public static TidAnnetVO convert(QuoteOrderHoursAndCostsVO quoteOrderHoursAndCosts) {

    TidAnnetVO hoursAndCosts = new TidAnnetVO();
    hoursAndCosts.setIdTid(quoteOrderHoursAndCosts.getIdQuoteOrderHoursAndCosts());
    hoursAndCosts.setIdLonn(quoteOrderHoursAndCosts.getFrLonnsart());
    hoursAndCosts.setFRInstallation(quoteOrderHoursAndCosts.getFrInstallation());
    hoursAndCosts.setFrIncomeCategory(quoteOrderHoursAndCosts.getFrIncomeCategory());
    hoursAndCosts.setAntall(quoteOrderHoursAndCosts.getQuantity());
    hoursAndCosts.setInfo(quoteOrderHoursAndCosts.getInfo());
    hoursAndCosts.setKB1(quoteOrderHoursAndCosts.getGrouping1());
    hoursAndCosts.setKB2(quoteOrderHoursAndCosts.getGrouping2());
    hoursAndCosts.setFase(quoteOrderHoursAndCosts.getGrouping3());
    hoursAndCosts.setPrice(quoteOrderHoursAndCosts.getPrice());
    hoursAndCosts.setPriceOrigin(quoteOrderHoursAndCosts.getPriceOrigin());
    hoursAndCosts.setCost(quoteOrderHoursAndCosts.getCost());
    hoursAndCosts.setCostOrigin(quoteOrderHoursAndCosts.getCostOrigin());
    hoursAndCosts.setPriceBasis(quoteOrderHoursAndCosts.getPriceBasis());
    hoursAndCosts.setPriceDiscount(quoteOrderHoursAndCosts.getPriceDiscount());
    hoursAndCosts.setDato(quoteOrderHoursAndCosts.getCreationDate());
    hoursAndCosts.setSats(quoteOrderHoursAndCosts.getRate());
    return hoursAndCosts;
  }

  @Override public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel) throws HandymanException {
    // Interdependant validation
    switch (changedId) {
      case R.id.QUOTE_HOURS_AND_COST_ADD_FRM_SALARY_CODE_BUTTON: {
        updateSalaryCodeDependant(screenModel, controlModel);
        break;
      }
      case R.id.PRICING_FRM_ACTION_LIST_EXPAND_ITEM_5: {
        updateCustomerAndCostPriceFields(screenModel, controlModel, PricingScreenMode.QuoteHoursAndCosts);
        break;
      }
    }
    return super.validate(screenModel, changedId, controlModel);
  }

}
