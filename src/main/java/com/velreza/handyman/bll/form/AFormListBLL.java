/*
 * Shared base for form-screen logic objects: it answers the form framework's hooks with defaults
 * (asynchronous save and initialization, no-op refresh, update and pre-save) and adds helpers that
 * subclasses combine to build, update and save their screens. Builders such as addGroupings,
 * initCustomerPrice and the picker factories register field models in a FormScreenModel under
 * fixed numeric ids. Update methods (updateGroupings, updateSalaryCodeButton,
 * updateCustomerAndCostPriceFields) and validate look those same ids up again, so a builder must
 * run before its updater. Save methods (saveGroupings, saveCustomerPrice) copy values back from
 * the fields into domain objects, and createDescription writes order descriptions, splitting text
 * that is too long into several records. Subclasses feed the shared steps by overriding
 * getOrderId, getSalaryCodeId and getOrderForRealStartDateDialog.
 */
package com.velreza.handyman.bll.form;

import android.view.KeyEvent;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.picker.EmployeePickerBLL;
import com.velreza.handyman.bll.picker.SalaryCodePickerBLL;
import com.velreza.handyman.bll.picker.parameters.PickerParameters;
import com.velreza.handyman.bll.picker.parameters.SalaryCodePickerParameters;
import com.velreza.handyman.dal.CircuitListPVL;
import com.velreza.handyman.dal.DocumentsEditFormListPVL;
import com.velreza.handyman.dal.OrderDescriptionsListPVL;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.common.FormFragment;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.GroupingsImpl;
import com.velreza.handyman.ui.model.GroupingsVisibilityModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.PickerModel;
import com.velreza.handyman.ui.model.form.PickerModelGroupings;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.model.form.ToolbarModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.NonZeroValidator;
import com.velreza.handyman.ui.validation.RangeValidator;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EDocumentRecordChangedValuesUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeFilterUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.DocumentFileVO;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.IncomeCategoryVO;
import com.velreza.handyman.vo.OrderDescriptionVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SalaryCodeVO;
import com.velreza.handyman.vo.interfaces.CustomerPrice;
import com.velreza.handyman.vo.interfaces.Groupings;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/**
 * Abstract base that concrete form logic classes extend; the cache fields it uses (settings,
 * salary codes, orders, quotes, income categories) come from ABaseBLL.
 */
public abstract class AFormListBLL extends ABaseBLL implements IFormListBLL {

    /**
     * Combines the kind of pricing screen (material or hours and costs) with its context (order or
     * quote); every value answers true to exactly one of isMaterial and isHoursAndCosts, and
     * isQuote tells the context, e.g. QuoteMaterial is material and quote.
     */
    public enum PricingScreenMode {
        OrderMaterial,
        OrderHoursAndCosts,
        QuoteMaterial,
        QuoteHoursAndCosts;

        public boolean isMaterial() {
            return equals(OrderMaterial) || equals(QuoteMaterial);
        }

        public boolean isHoursAndCosts() {
            return equals(OrderHoursAndCosts) || equals(QuoteHoursAndCosts);
        }

        public boolean isQuote() {
            return equals(QuoteMaterial) || equals(QuoteHoursAndCosts);
        }
    }

    /**
     * One instance per logic object; both createDescription overloads insert their records through
     * it.
     */
    protected OrderDescriptionsListPVL orderDescriptionPVL = new OrderDescriptionsListPVL();

    /**
     * Links the given steps into a doubly linked wizard chain in argument order and returns the
     * first step. Example: (A, null, B) gives A.next = B, B.prev = A, the control model's root
     * layout set to A's layout, and A returned; with no non-null step nothing is set and null is
     * returned.
     */
    protected static FormScreenModel combineWizardSteps(FormControlModel controlModel, FormScreenModel... steps) {
        // The copy into an ArrayList is needed because Arrays.asList gives a fixed-size list, on
        // which removeAll would throw once it had a null to remove.
        ArrayList<FormScreenModel> stepsWithoutNulls = new ArrayList<>(Arrays.asList(steps));
        // Removes every null entry, not just the first, so skipped optional steps leave no gap in
        // the chain.
        stepsWithoutNulls.removeAll(Collections.singletonList(null));

        FormScreenModel chain = null;
        FormScreenModel last = null;
        for (FormScreenModel step : stepsWithoutNulls) {
            if (chain == null) {
                chain = step;
                last = step;
                // Only the first surviving step sets the root layout id.
                controlModel.setRootLayoutId(step.getLayoutId());
            } else if (last != null) {
                last.setNextStep(step);
                step.setPrevStep(last);
                last = step;
            }
        }

        return chain;
    }

    /**
     * Hidden fields use GONE, so they take no space in the layout.
     */
    protected static void updateVisibility(boolean visibleCondition, AFieldModel<?> model) {
        model.setVisibility(visibleCondition ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    /**
     * The default time interval comes from the local settings cache, so it follows whatever the
     * user last stored there.
     */
    protected long getDefaultTimeInterval() {
        return _settingsLocalCacheBLL.getSettingsLocal().getTidIntervall();
    }

    /**
     * Default hook answers shared by every subclass unless overridden: saving runs asynchronously,
     * the form closes on a synchronous exception, initialization is asynchronous and gestures are
     * allowed.
     */
    @Override
    public boolean isAsynchronousSaving() {
        return true;
    }

    @Override
    public boolean closeWhenSynchronousException() {
        return true;
    }

    @Override
    public boolean isAsynchronousInitialization() {
        return true;
    }

    @Override
    public boolean isGesturesAllowed() {
        return true;
    }

    @Override
    public void beforeOpenSubscreen(FormScreenModel screenModel, FormControlModel controlModel, int currentFieldId) {
        // Do nothing
    }

    /**
     * Default handles no key; subclasses that need key handling override this.
     */
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event, FormScreenModel screenModel, FormControlModel controlModel) {
        return false;
    }

    /**
     * Default: going back does not save.
     */
    @Override
    public boolean saveOnBack(FormScreenModel screenModel, FormControlModel controlModel) {
        return false;
    }

    /**
     * Returns at most one confirmation, with id 1, asking about the real start date of the order
     * that getOrderForRealStartDateDialog names. When the previous confirmation already had id 1
     * the check is skipped, so the dialog is not shown again after the user has answered it; with
     * the default order id 0 no dialog is ever built.
     */
    @Override
    public SaveConfirmation getSaveConfirmation(
            FormScreenModel screenModel, FormControlModel controlModel, FormFragment.SaveType saveType,
            SaveConfirmation previousConfirmation) throws HandymanException {
        SaveConfirmation confirmationDialog = null;
        // Mode Quote: do not check for real start date
        if ((previousConfirmation == null || previousConfirmation.getId() != 1) &&
                !isQuoteMode(controlModel)) {
            // A non-zero order id is the only signal that the dialog is needed; zero leaves
            // confirmationDialog null.
            long orderForRealStartDateDialog = getOrderForRealStartDateDialog(controlModel, screenModel);
            if (orderForRealStartDateDialog != 0L) {
                confirmationDialog = new OrderRealStartDataConfirmation(
                        1, saveType, orderForRealStartDateDialog);
            }
        }
        return confirmationDialog;
    }

    /* Overload if you need Order for check realstart checkbox dialog */
    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel, FormScreenModel screenModel) {
        return 0;
    }

    @Override
    public String getSaveMessage(FormScreenModel screenModel, FormControlModel controlModel) {
        return null;
    }

    @Override
    public String getFieldChangedUpdatedMessage(FormScreenModel screenModel, FormControlModel controlModel, int fieldChangedId) {
        return null;
    }

    /**
     * Each mode test compares with equals on the enum constant, so a control model whose mode is
     * null simply reports false.
     */
    public boolean isEditMode(FormControlModel controlModel) {
        return FormControlModel.Mode.EDIT.equals(controlModel.getMode());
    }

    protected boolean isViewMode(FormControlModel controlModel) {
        return FormControlModel.Mode.VIEW.equals(controlModel.getMode());
    }

    protected boolean isCopyMode(FormControlModel controlModel) {
        return FormControlModel.Mode.COPY.equals(controlModel.getMode());
    }

    protected boolean isTripMode(FormControlModel controlModel) {
        return FormControlModel.Mode.ADD_FROM_TRIPS.equals(controlModel.getMode());
    }

    /**
     * Quote mode holds either for Mode.QUOTE or when the QUOTE_MODE parameter is set; the
     * parameter defaults to false, and a stored value must be a Boolean for the cast.
     */
    public boolean isQuoteMode(FormControlModel controlModel) {
        return controlModel.getMode() == FormControlModel.Mode.QUOTE ||
                (Boolean) controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
    }

    protected boolean isAddMode(FormControlModel controlModel) {
        return FormControlModel.Mode.ADD.equals(controlModel.getMode());
    }

    protected boolean isAddMultipleMode(FormControlModel controlModel) {
        return FormControlModel.Mode.ADD_MULTIPLE.equals(controlModel.getMode());
    }

    /**
     * Default answer 0 for the keyboard hook; subclasses override to request another behaviour.
     */
    @Override
    public int showHideSoftKeyboard(FormScreenModel screenModel, FormControlModel controlModel) {
        return 0;
    }

    @Override
    public boolean validateActionDone(FormScreenModel screenModel, Integer actionId, FormControlModel controlModel) {
        return false;
    }

    @Override
    public void updateModel(FormScreenModel model, FormControlModel controlModel) {
        // Do nothing
    }

    // Valid when no visible field fails its validation
    protected boolean isFormValid(FormScreenModel screenModel) {
        // A null screen counts as invalid; fields that are hidden or gone are ignored even when
        // their validators fail.
        if (screenModel == null) {
            return false;
        }
        for (AFieldModel field : screenModel.getFieldModels().values()) {
            if (!field.isValid() && field.getVisibility().equals(EVisibility.VISIBLE)) {
                return false;
            }
        }
        return true;
    }

    // Empty when no field is visible
    protected boolean isFormEmpty(FormScreenModel screenModel) {
        // A null screen reports not empty, so callers see false from both isFormValid and
        // isFormEmpty for a missing screen.
        if (screenModel == null) {
            return false;
        }
        for (AFieldModel field : screenModel.getFieldModels().values()) {
            if (field.getVisibility().equals(EVisibility.VISIBLE)) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void preSave(FormScreenModel screenModel, FormControlModel controlModel) {
        // Do nothing
    }

    @Override
    public void refresh(FormScreenModel screenModel, FormControlModel controlModel) {
        // Do nothing
    }

    /**
     * Linear search by getIdLonn; the first match wins if ids repeat, and id 0 or no match gives
     * null.
     */
    protected SalaryCodeVO getSalaryCode(List<SalaryCodeVO> salaryCodes, long salaryCodeId) {
        if (salaryCodeId != 0L) {
            for (SalaryCodeVO sc : salaryCodes) {
                if (sc.getIdLonn() == salaryCodeId) {
                    return sc;
                }
            }
        }
        return null;
    }

    /**
     * Reads the selected id of the button stored under the given field id and resolves it through
     * the cache-based overload below.
     */
    protected SalaryCodeVO getSalaryCode(FormScreenModel formScreenModel, int salaryCodeButtonFieldId) {
        return getSalaryCode(PickerUTL.getSelectedId(
                (ButtonFieldModel) formScreenModel.getFieldFromId(salaryCodeButtonFieldId)));
    }

    /**
     * Id 0 returns a new empty SalaryCodeVO, not null. For an unknown id with a non-empty cache it
     * falls back first to the last used salary code from local settings and then to the first
     * cached code; if the cache list is null or empty, an unknown id returns null.
     */
    protected SalaryCodeVO getSalaryCode(long salaryCodeId) {
        SalaryCodeVO salaryCodeVO = new SalaryCodeVO();
        if (salaryCodeId != 0L) {
            salaryCodeVO = _salaryCodeCacheBLL.getSalaryCode(salaryCodeId);
            if (salaryCodeVO == null && _salaryCodeCacheBLL.getSalaryCodes() != null &&
                    _salaryCodeCacheBLL.getSalaryCodes().size() > 0) {
                long lastSelectedId = _settingsLocalCacheBLL.getSettingsLocal().getSistLonnsart();
                if (lastSelectedId != 0L) {
                    salaryCodeVO = _salaryCodeCacheBLL.getSalaryCode(lastSelectedId);
                }
                if (salaryCodeVO == null) {
                    salaryCodeVO = _salaryCodeCacheBLL.getSalaryCodes().get(0);
                }
            }
        }
        return salaryCodeVO;
    }

    /**
     * Picker without the all entry, not in view mode and with no salary code forced into the list
     * (id 0).
     */
    protected ButtonFieldModel getSalaryCodeButton(ESalaryCodeFilterUTL eSalaryCodeFilter,
            boolean hideWhenEmpty) {
        return PickerUTL.getPicker(PickerUTL.getSalaryCodePickerParameters(
                eSalaryCodeFilter, false, false, hideWhenEmpty, 0L));
    }

    protected ButtonFieldModel getSalaryCodeButton(ESalaryCodeFilterUTL eSalaryCodeFilter,
            boolean hideWhenEmpty, boolean addAll, boolean viewMode) {
        return getSalaryCodeButton(eSalaryCodeFilter, hideWhenEmpty, addAll, viewMode, 0L);
    }

    /**
     * salaryCodeAlwaysInPickerId goes into the picker parameters and is later passed to
     * SalaryCodePickerBLL.getSalaryCodes by updateSalaryCodeButton; view mode is set on the
     * parameters after they are built.
     */
    protected ButtonFieldModel getSalaryCodeButton(ESalaryCodeFilterUTL eSalaryCodeFilter,
            boolean hideWhenEmpty, boolean addAll, boolean viewMode, long salaryCodeAlwaysInPickerId) {
        PickerParameters pickerParameters = PickerUTL.getSalaryCodePickerParameters(
                eSalaryCodeFilter, addAll, false, hideWhenEmpty, salaryCodeAlwaysInPickerId);
        pickerParameters.setViewMode(viewMode);
        return PickerUTL.getPicker(pickerParameters);
    }

    /**
     * Wraps one employee into the id list; a null employee or one with id 0 gives an empty list.
     * The picker stays visible.
     */
    protected void updateSalaryCodeButton(FormControlModel controlModel, ButtonFieldModel salaryCodeButton,
            OrdreVO order, EmployeeVO employee, boolean isRequired, long defaultSalaryCodeId,
            boolean forceDefaultSalaryCodeId) {
        List<Long> employeeIds = new ArrayList<>();
        if(employee != null && employee.getIdAns()!=0) {
            employeeIds.add(employee.getIdAns());
        }
        updateSalaryCodeButton(controlModel, salaryCodeButton, order, employeeIds, isRequired,
                defaultSalaryCodeId, true, forceDefaultSalaryCodeId);
    }

    /**
     * Same as the list overload below with the picker kept visible.
     */
    protected void updateSalaryCodeButton(FormControlModel controlModel, ButtonFieldModel salaryCodeButton,
            OrdreVO order, List<Long> employeeIds, boolean isRequired, long defaultSalaryCodeId,
            boolean forceDefaultSalaryCodeId) {
        updateSalaryCodeButton(controlModel, salaryCodeButton, order, employeeIds, isRequired, defaultSalaryCodeId,
                true, forceDefaultSalaryCodeId);
    }

    /**
     * Refreshes the picker for the order (id 0 when order is null) and employees, loads the codes
     * allowed for its filter, then keeps the current selection if it is still allowed or else
     * walks a fallback chain. It finally sets the required-validator and decides visibility.
     */
    protected void updateSalaryCodeButton(FormControlModel controlModel, ButtonFieldModel salaryCodeButton,
            OrdreVO order, List<Long> employeeIds, boolean isRequired, long defaultSalaryCodeId, boolean visible,
            boolean forceDefaultSalaryCodeId) {
        PickerUTL.updateSalaryCodePickerParameters(salaryCodeButton, order!=null?order.getIdOrdre():0L, employeeIds);

        SalaryCodePickerParameters pickerParameters = (SalaryCodePickerParameters) PickerUTL.getPickerParameters(salaryCodeButton);
        // This list is the reference for every lookup below: a candidate id only counts if it is
        // found here.
        List<SalaryCodeVO> salaryCodes = SalaryCodePickerBLL.getSalaryCodes(order, employeeIds, pickerParameters.getFilter(),
                pickerParameters.getSalaryCodeAlwaysInPickerId());

        long salaryCodeId = PickerUTL.getSelectedId(salaryCodeButton);
        SalaryCodeVO salaryCode = null;
        // The current selection survives only when it is still in the allowed list; otherwise the
        // fallbacks below run.
        if (salaryCodeId != 0L) {
            salaryCode = getSalaryCode(salaryCodes, salaryCodeId);
        }
        boolean enabled = !isViewMode(controlModel);
        // First fallback is defaultSalaryCodeId; when that is not allowed, the id drops to 0. In
        // view mode, or when forceDefaultSalaryCodeId is set, the chain stops here, so the picker
        // may end with nothing selected.
        if (salaryCode == null) {
            salaryCodeId = defaultSalaryCodeId;
            salaryCode = getSalaryCode(salaryCodes, salaryCodeId);
            if (salaryCode == null) {
                salaryCodeId = 0L;
            }

            if (enabled && !forceDefaultSalaryCodeId) {
                // For the KM_ABAX, PARKING, TOLL_ROAD and FERRY filters a filter-specific default
                // is tried before the general settings.
                if (salaryCode == null &&
                        (ESalaryCodeFilterUTL.KM_ABAX.equals(pickerParameters.getFilter()) ||
                                ESalaryCodeFilterUTL.PARKING.equals(pickerParameters.getFilter()) ||
                                ESalaryCodeFilterUTL.TOLL_ROAD.equals(pickerParameters.getFilter()) ||
                                ESalaryCodeFilterUTL.FERRY.equals(pickerParameters.getFilter()))) {
                    // For PARKING, TOLL_ROAD and FERRY, a picker holding exactly one item takes
                    // the first allowed code; KM_ABAX, or a picker with other sizes, takes the
                    // app-config default for the filter.
                    if (!ESalaryCodeFilterUTL.KM_ABAX.equals(pickerParameters.getFilter()) &&
                            PickerUTL.getSize(salaryCodeButton) == 1) {
                        salaryCodeId = salaryCodes.get(0).getIdLonn();
                    } else {
                        salaryCodeId = AppConfigUTL.getInstance().getDefaultSalaryCodeId(pickerParameters.getFilter());
                    }
                    // The chosen id still has to be in the allowed list; if not, salaryCode stays
                    // null and the next fallback runs.
                    salaryCode = getSalaryCode(salaryCodes, salaryCodeId);
                }

                // Next tries the company's standard salary code from local settings, then the last
                // used one.
                if (salaryCode == null) {
                    salaryCodeId = _settingsLocalCacheBLL.getSettingsLocal().getStandardLonnsart();
                    salaryCode = getSalaryCode(salaryCodes, salaryCodeId);
                }

                if (salaryCode == null) {
                    salaryCodeId = _settingsLocalCacheBLL.getSettingsLocal().getSistLonnsart();
                    salaryCode = getSalaryCode(salaryCodes, salaryCodeId);
                }

                // Last resort: in add-multiple mode the first allowed code, otherwise 0. Example:
                // filter PARKING, two codes allowed, none of the defaults allowed, mode
                // ADD_MULTIPLE, so the first code of the list ends selected.
                if (salaryCode == null) {
                    if (isAddMultipleMode(controlModel) && salaryCodes != null && !salaryCodes.isEmpty()) {
                        salaryCodeId = salaryCodes.get(0).getIdLonn();
                    } else {
                        salaryCodeId = 0L;
                    }
                }
            }
        }

        // The selection is written on every call, including id 0 when no fallback matched.
        PickerUTL.selectItem(salaryCodeButton, salaryCodeId);

        // The empty-check validator is kept only for a visible, required picker; otherwise it is
        // removed so a hidden or optional picker does not block saving.
        if (visible && isRequired) {
            salaryCodeButton.addOrReplaceValidator(new ButtonPickerEmptyValidator(salaryCodeButton));
        } else {
            salaryCodeButton.removeValidator(ButtonPickerEmptyValidator.class);
        }
        salaryCodeButton.setDisabledIsValid(false);

        PickerUTL.invalidate(salaryCodeButton);

        // A picker built with hideWhenEmpty disappears when its filter allows no codes; otherwise
        // visibility follows the visible argument.
        boolean hideEmptyPicker = pickerParameters.isHideWhenEmpty() && salaryCodes.size() == 0;
        salaryCodeButton.setVisibility(visible && !hideEmptyPicker ? EVisibility.VISIBLE : EVisibility.GONE);
    }

    /**
     * When not visible, a bare button with an empty label is returned instead of a real picker, so
     * callers still get a non-null field; a real picker preselects the current employee from the
     * settings cache.
     */
    protected ButtonFieldModel getEmployeePicker(boolean visible, long employeeAlwaysInPickerID) throws HandymanException {
        ButtonFieldModel picker = visible ?
                PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(employeeAlwaysInPickerID)) :
                new ButtonFieldModel<DataModel>(new Label(""));
        if (visible) {
            PickerUTL.selectItem(picker, _settingsCacheBLL.getEmployeeId());
        }
        return picker;
    }

    /**
     * Preselects the last used official in charge from app config, or the current employee when
     * none was stored; if that id is not among the picker items, getSelectedItem gives null and
     * the picker's default item is selected instead.
     */
    protected ButtonFieldModel getPersonInChargePicker() {
        ButtonFieldModel personInChargePicker = PickerUTL.getPicker(PickerUTL.getEmployeePickerParameters(0L, false, null,
                EmployeePickerBLL.EmployeeType.OFFICIAL_IN_CHARGE_WITHOUT_NONE_ITEM));
        PickerUTL.selectItem(personInChargePicker,
                AppConfigUTL.getInstance().getLastUsedOfficialInCharge() != 0L ?
                        AppConfigUTL.getInstance().getLastUsedOfficialInCharge() :
                        SettingsCacheBLL.getInstance().getEmployeeId());

        DataModel selectedOfficialInCharge = PickerUTL.getSelectedItem(personInChargePicker);
        if (selectedOfficialInCharge == null){
            PickerUTL.selectDefaultItem(personInChargePicker);
        }
        return personInChargePicker;
    }

    /**
     * Returns the selected item's name of the button under 2131493330 only when that button
     * exists, is visible and has a non-zero selection; otherwise null.
     */
    protected String equipmentInfoBarText(FormScreenModel screenModel) {
        ButtonFieldModel equipmentButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493330);
        return equipmentButton != null && equipmentButton.isVisible() &&
                PickerUTL.getSelectedId(equipmentButton) != 0L ?
                PickerUTL.getSelectedItem(equipmentButton).getItemName() : null;
    }

    /**
     * Fixed limit of 255; subclasses may override it.
     */
    protected int getMaxLengthForHCInfo() {
        return 255;
    }

    /**
     * In quote mode the quote is read from the quote cache and converted to OrdreVO, so callers
     * handle orders and quotes as one type.
     */
    protected OrdreVO getOrderOrQuote(long objectId, FormControlModel controlModel) {
        return isQuoteMode(controlModel) ?
                QuoteCacheBLL.convert(_quoteCacheBLL.getQuote(objectId)) :
                _orderCacheBLL.getOrder(objectId);
    }

    /**
     * Replaces the stored file content of the document with the current bytes from CircuitListPVL,
     * updates its write time and size, and marks the record as having changed file content. When
     * updateDocument reports a change on the order, endreTilstand is called for the document's
     * order with the arguments -1 and 0; an unknown document id does nothing.
     */
    protected void saveCircuitList(long documentId) {
        DocumentFileVO documentFile = DocumentsEditFormListPVL.getDocumentFile(documentId);
        if (documentFile != null) {
            byte[] documentBytes = CircuitListPVL.getDocumentBytes();
            documentFile.getFile().setContent(documentBytes);
            Date lastWriteTime = new Date();
            documentFile.getFile().setLastWriteTime(lastWriteTime);
            // Size is taken from the new byte array so it matches the content set above.
            documentFile.getFile().setSize(documentBytes.length);
            documentFile.getDocument().setRecordChanged(
                    EDocumentRecordChangedValuesUTL.RECORD_CHANGED_FILECONTENT.getCode());
            boolean isOrderChanged = DocumentsEditFormListPVL.updateDocument(documentFile);
            if (isOrderChanged) {
                DocumentsEditFormListPVL.endreTilstand(documentFile.getDocument().getFR_Ordre(), -1, 0);
            }
        }
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer actionId, FormControlModel controlModel) throws HandymanException {
        switch (actionId) {
            case 2131494010:
                updateGroupingsButton(screenModel, controlModel);
                break;

            case 2131493194:
                // A change on field 2131493194 only sets a flag; the actual copy happens on the
                // next 2131493191 action below.
                controlModel.addParameter("com.velreza.handyman.UPDATE_CUSTOMER_PRICE", true);
                break;

            case 2131493191:
                // removeParameter consumes the flag, so it acts once. Flag set: the value of
                // 2131493194 is copied into 2131493191 (updateCustomerPrice); flag absent:
                // 2131493191 is copied into 2131493194 (updateCustomerPriceSubscreen).
                Boolean updateCustomerPrice = (Boolean) controlModel.removeParameter("com.velreza.handyman.UPDATE_CUSTOMER_PRICE");
                if (updateCustomerPrice != null && updateCustomerPrice) {
                    updateCustomerPrice(screenModel, controlModel);
                } else {
                    updateCustomerPriceSubscreen(screenModel, controlModel);
                }
                break;

            case 2131493929:
                // A change in one grouping level updates the levels that depend on it, using this
                // screen's order and quote ids.
                GroupingsUTL.updateGroupings1Dependant(screenModel, controlModel,
                        getOrderId(screenModel, controlModel), getQuoteId(screenModel, controlModel));
                break;

            case 2131493933:
                GroupingsUTL.updateGroupings2Dependant(screenModel, controlModel,
                        getOrderId(screenModel, controlModel), getQuoteId(screenModel, controlModel));
                break;

            case 2131493937:
                GroupingsUTL.updateGroupings3Dependant(screenModel, controlModel,
                        getOrderId(screenModel, controlModel), getQuoteId(screenModel, controlModel));
                break;
        }
        return false;
    }

    /**
     * Category items are listed only when the cache reports income categories exist; an extra item
     * with id 0 and the R.string.order_noincomecategory_new label is always added. Only in that
     * mode is the picker visible and required to have a selection.
     */
    protected ButtonFieldModel getIncomeCategoryPicker(long defaultIncomeCategory) {
        boolean incomeCategoryMode = _incomeCateegoryCacheBLL.existsIncomeCategories();
        List<IncomeCategoryVO> incomeCategories = _incomeCateegoryCacheBLL.getIncomeCategories();
        List<DataModel> incomeCategoriesItems = new ArrayList<>();
        if (incomeCategoryMode) {
            for (IncomeCategoryVO ic : incomeCategories) {
                incomeCategoriesItems.add(new DataModel(ic.getIdIncomeCategory(), FormatterUTL.getIncomeCategoryName(ic)));
            }
        }

        List<DataModel> extraItems = new ArrayList<>();
        extraItems.add(new DataModel(0L, getString(R.string.order_noincomecategory_new)));

        ButtonFieldModel incomeCategoryModel = PickerUTL.getPicker(incomeCategoriesItems, extraItems);
        incomeCategoryModel.setVisibility(incomeCategoryMode ? EVisibility.VISIBLE : EVisibility.GONE);
        if (incomeCategoryMode) {
            incomeCategoryModel.addValidator(new ButtonPickerEmptyValidator(incomeCategoryModel));
        }

        // Selection order: the argument, then the company default from the settings cache, then
        // the last used category from local settings, each tried only while the id is still 0.
        long incomeCategory = defaultIncomeCategory;
        if (incomeCategory == 0L) {
            // If we do not get an income category defined in parameter, select the default value from
            // the company settings, then the last used one
            incomeCategory = _settingsCacheBLL.getSettings().getDefaultIncomeCategory();
            if (incomeCategory == 0L) {
                incomeCategory = _settingsLocalCacheBLL.getSettingsLocal().getLastUsedIncomeCategory();
            }
        }
        PickerUTL.selectItem(incomeCategoryModel, incomeCategory);
        return incomeCategoryModel;
    }

    /**
     * Blank text creates nothing and returns false. A blank date is replaced by the current time
     * in database format, the changed date is always now, intern is 0, and justForMe binds the
     * record to the current employee. Delegates with editMode false, so long text is split rather
     * than cut.
     */
    protected boolean createDescription(String description, long orderId, String dateString, boolean justForMe) {
        boolean created = false;
        if (!StringUTL.isBlank(description)) {
            OrderDescriptionVO descriptionVO = new OrderDescriptionVO();
            descriptionVO.setTekst(description);
            descriptionVO.setOrdreNummer(orderId);
            descriptionVO.setDato(StringUTL.isBlank(dateString) ? DateUTL.getDbDateTimeString(new Date()) : dateString);
            descriptionVO.setEndretDato(DateUTL.getDbDateTimeString(new Date()));
            descriptionVO.setIntern(0L);
            if (justForMe) {
                descriptionVO.setFrAnsatt(_settingsCacheBLL.getEmployeeId());
            }
            created = createDescription(descriptionVO, false);
        }
        return created;
    }

    /**
     * The length limit comes from company settings. Longer text is cut to the limit in edit mode
     * and split into parts otherwise; each inserted record takes the next id from the local
     * LAST_ID_DESCRIPTION counter. Returns true on every path.
     */
    protected boolean createDescription(OrderDescriptionVO descriptionVO, boolean editMode) {
        int maxDescriptionLength = (int) _settingsCacheBLL.getSettings().getBeskrivelseLengde();
        List<String> splittedDescriptions = null;
        if (descriptionVO.getTekst().length() > maxDescriptionLength) {
            if (editMode) {
                // In edit mode the text beyond the limit is dropped and one record is written.
                descriptionVO.setTekst(descriptionVO.getTekst().substring(0, maxDescriptionLength));
            } else {
                splittedDescriptions = splitDescription(descriptionVO.getTekst(), maxDescriptionLength);
            }
        }

        if (splittedDescriptions == null) {
            Long nextRecordId = _settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_DESCRIPTION);
            // A fresh record id is drawn for every insert, including the single-record path.
            descriptionVO.setIdBeskr(nextRecordId);
            orderDescriptionPVL.insertOrderDescription(descriptionVO);
        } else {
            // Each part gets its own last date digit to keep the parts in order
            int lastSecondDigit = 0;
            for (String description : splittedDescriptions) {
                Long nextRecordId = _settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_DESCRIPTION);
                String date = descriptionVO.getDato();
                // Drops the last character of the stored date and appends the part counter, so a
                // date ending in ...:37 gives ...:30 for the first part and ...:31 for the second.
                // The same VO is changed and inserted again for each part, so afterwards it holds
                // the last part's id, date and text.
                date = date.substring(0, date.length() - 1);
                date = date + lastSecondDigit;
                lastSecondDigit++;
                descriptionVO.setDato(date);
                descriptionVO.setIdBeskr(nextRecordId);
                descriptionVO.setTekst(description);
                orderDescriptionPVL.insertOrderDescription(descriptionVO);
            }
        }
        return true;
    }

    /**
     * Cuts text into pieces of at most fieldLength characters, preferring to break at the last
     * space inside the limit. Example with limit 6: "aaa bbbb cc" gives "aaa" (space at 3), then
     * "bbbb" from "bbbb cc", then "cc". Empty input returns one empty string.
     */
    protected List<String> splitDescription(String infoText, int fieldLength) {
        List<String> splittedDescription = new ArrayList<>();
        while (infoText.length() > fieldLength) {
            // Find last space before lengths limit
            int pos = infoText.substring(0, fieldLength).lastIndexOf(' ');
            // A space at index 0 does not count as a break point, so text starting with a space is
            // hard-cut at the limit instead.
            if (pos > 0 && pos < fieldLength) {
                String split = infoText.substring(0, pos);
                splittedDescription.add(split);
                // The space used as the break point is dropped, not carried into the next piece.
                infoText = infoText.substring(pos + 1);
            } else {
                splittedDescription.add(infoText.substring(0, fieldLength));
                // A hard cut trims the remainder so the next piece does not start with whitespace.
                infoText = infoText.substring(fieldLength).trim();
            }
        }
        // The last piece is trimmed and always added, even when it is empty.
        infoText = infoText.trim();
        splittedDescription.add(infoText);
        return splittedDescription;
    }

    /**
     * Default: no order context. Subclasses override it to give groupings, the groupings button
     * and the dependent-grouping updates in validate their order.
     */
    public long getOrderId(FormScreenModel screenModel, FormControlModel controlModel) {
        return 0L;
    }

    /**
     * Default salary code 0 for grouping logic; subclasses that know a salary code override it.
     */
    protected long getSalaryCodeId(FormScreenModel screenModel, FormControlModel controlModel) {
        return 0L;
    }

    /**
     * Reads the IdQuote parameter with default 0; a stored value must be a Long for the cast.
     */
    public long getQuoteId(FormScreenModel screenModel, FormControlModel controlModel) {
        return (Long) controlModel.getParameter("IdQuote", 0L);
    }

    /**
     * The cancel button is always visible; the ok button is shown only when asked.
     */
    protected void addDefaultSubscreenToolbarModel(FormScreenModel model, boolean okButton) {
        ToolbarModel tm = new ToolbarModel();
        tm.addButton(R.id.action_cancel, EVisibility.VISIBLE);
        tm.addButton(R.id.action_ok, okButton ? EVisibility.VISIBLE : EVisibility.GONE);
        model.setToolBarModel(tm);
    }

    /**
     * Modes other than ADD, EDIT and VIEW (for example COPY or QUOTE) get the add title.
     */
    protected int getTitleForMode(FormControlModel.Mode mode) {
        int title;
        switch (mode) {
            case ADD:
                title = R.string.vw_Actionbar_button_add;
                break;
            case EDIT:
                title = R.string.vw_Actionbar_button_edit;
                break;
            case VIEW:
                title = R.string.vw_Actionbar_button_view;
                break;
            default:
                title = R.string.vw_Actionbar_button_add;
        }
        return title;
    }

    /**
     * Same as the full overload with no salary code for groupings.
     */
    protected void updateGroupings(FormScreenModel screenModel, FormControlModel controlModel,
            Groupings groupings, boolean isKBVisible, String backButtonLabel, boolean useMandatoryFlag) {
        updateGroupings(screenModel, controlModel, groupings, isKBVisible, backButtonLabel, useMandatoryFlag, null);
    }

    /**
     * Needs the button under 2131494010, which addGroupings registers, because its visibility is
     * read without a null check. With the button visible, its sub-screen's picked model is the
     * candidate; otherwise a fresh model is built and saved into the screen, and kept as candidate
     * only if KB1, KB2 or fase is non-blank.
     */
    protected void updateGroupings(FormScreenModel screenModel, FormControlModel controlModel,
            Groupings groupings, boolean isKBVisible, String backButtonLabel,
            boolean useMandatoryFlag, SalaryCodeVO scForGroupings) {
        ButtonFieldModel groupingsButton = (ButtonFieldModel) screenModel.getFieldFromId(2131494010);

        long orderId = getOrderId(screenModel, controlModel);
        long salaryCode = getSalaryCodeId(screenModel, controlModel);
        long quoteId = getQuoteId(screenModel, controlModel);
        PickerModel pickerModel = null;

        if (groupingsButton.isVisible()) {
            pickerModel = groupingsButton.getSubscreenData().getPickedModel();
        } else {
            PickerModelGroupings currentGroupings = GroupingsUTL.getGroupingPickedModel(screenModel, controlModel,
                    groupings, orderId, quoteId, salaryCode, backButtonLabel, useMandatoryFlag);
            currentGroupings.setScForGroupings(scForGroupings);
            GroupingsUTL.saveGroupings(screenModel, controlModel, currentGroupings);
            if (!StringUTL.isBlank(currentGroupings.getkB1()) || !StringUTL.isBlank(currentGroupings.getkB2()) ||
                    !StringUTL.isBlank(currentGroupings.getFase())) {
                pickerModel = currentGroupings;
            }
        }

        PickerModelGroupings groupingPickerModel;
        // The kept model is reused only if its non-zero order id or quote id matches this screen,
        // or both its ids match. Any other model is replaced by a freshly built one.
        if (pickerModel != null && pickerModel instanceof PickerModelGroupings &&
                ((orderId != 0L && ((PickerModelGroupings) pickerModel).getOrderId() == orderId) ||
                        (quoteId != 0L && ((PickerModelGroupings) pickerModel).getQuoteId() == quoteId) ||
                        (((PickerModelGroupings) pickerModel).getOrderId() == orderId &&
                                ((PickerModelGroupings) pickerModel).getQuoteId() == quoteId))) {
            groupingPickerModel = (PickerModelGroupings) pickerModel;
            // A reused model gets the current salary code, so a salary code change on the form
            // reaches the groupings.
            groupingPickerModel.setHoursCostRegistrationSC(salaryCode);
        } else {
            // Example: orderId 5 with a candidate holding order 5 reuses it; orderId 0 and quoteId
            // 7 with a candidate holding quote 8 and order 0 fails every clause and is rebuilt
            // here.
            groupingPickerModel = GroupingsUTL.getGroupingPickedModel(screenModel, controlModel,
                    groupings, orderId, quoteId, salaryCode, backButtonLabel, useMandatoryFlag);
        }
        groupingPickerModel.setScForGroupings(scForGroupings);

        GroupingsVisibilityModel groupingsVisibility = GroupingsUTL.getGroupingsVisibility(groupingPickerModel);
        GroupingsUTL.setGroupingPickedModel(groupingsButton, groupingPickerModel, true, salaryCode);
        boolean showDefaultValueButton = GroupingsUTL.isShowDefaultValueButton(
                controlModel, groupingPickerModel.getOrderId(), groupingPickerModel.getQuoteId());

        // When the model asks for the groupings button, the single button replaces the inline
        // controls: it shows only if isKBVisible, and the inline controls and default-value button
        // are all hidden.
        if (groupingsVisibility.isShowGroupingsButton()) {
            groupingsButton.setVisibility(isKBVisible ? EVisibility.VISIBLE : EVisibility.GONE);
            groupingsVisibility = new GroupingsVisibilityModel(false, false, false);
            showDefaultValueButton = false;
        } else {
            // Otherwise the button is hidden and the inline controls follow the model's
            // visibility, unless isKBVisible is false, which hides them and the default-value
            // button too.
            groupingsButton.setVisibility(EVisibility.GONE);
            if (!isKBVisible) {
                groupingsVisibility = new GroupingsVisibilityModel(false, false, false);
                showDefaultValueButton = false;
            }
        }
        GroupingsUTL.initGroupingControls(
                screenModel, controlModel, groupingPickerModel, groupingsVisibility, showDefaultValueButton);
    }

    /**
     * Refreshes the groupings button under 2131494010 for the screen's current order, quote and
     * salary code.
     */
    protected void updateGroupingsButton(FormScreenModel screenModel, FormControlModel controlModel) {
        ButtonFieldModel groupingsButton = (ButtonFieldModel) screenModel.getFieldFromId(2131494010);
        GroupingsUTL.updateGroupingsButton(groupingsButton, getOrderId(screenModel, controlModel),
                getQuoteId(screenModel, controlModel), getSalaryCodeId(screenModel, controlModel));
    }

    protected void addGroupings(FormScreenModel screenModel, FormControlModel controlModel,
            Groupings groupings, boolean isKBVisible, String backButtonLabel, boolean useMandatoryFlag) {
        addGroupings(screenModel, controlModel, groupings, isKBVisible, backButtonLabel, useMandatoryFlag, null);
    }

    /**
     * Registers the groupings button under 2131494010 before calling updateGroupings, which looks
     * it up by that id. Its label is the header for the screen's order or quote, and it opens the
     * GROUPINGS fragment.
     */
    protected void addGroupings(FormScreenModel screenModel, FormControlModel controlModel, Groupings groupings, boolean isKBVisible,
            String backButtonLabel, boolean useMandatoryFlag, SalaryCodeVO scForGroupings) {
        ButtonFieldModel groupingsButton = new ButtonFieldModel(
                new Label(GroupingsUTL.getKBHeader(getOrderId(screenModel, controlModel), getQuoteId(screenModel, controlModel))),
                new ButtonFieldModel.SubscreenData(FragmentType.GROUPINGS));

        screenModel.addField(2131494010, groupingsButton);
        updateGroupings(screenModel, controlModel, groupings, isKBVisible, backButtonLabel, useMandatoryFlag, scForGroupings);
    }

    /**
     * Null groupings does nothing. With the button hidden, a new PickerModelGroupings is passed
     * through GroupingsUTL.saveGroupings before its values are read; with it visible, the button's
     * picked model is used.
     */
    protected void saveGroupings(FormScreenModel screenModel, FormControlModel controlModel, Groupings groupings) {
        if (groupings != null) {
            ButtonFieldModel groupingModel = (ButtonFieldModel) screenModel.getFieldFromId(2131494010);

            PickerModelGroupings groupingPickerModel;
            if (groupingModel.isVisible()) {
                groupingPickerModel = (PickerModelGroupings) groupingModel.getSubscreenData().getPickedModel();
            } else {
                groupingPickerModel = new PickerModelGroupings();
                GroupingsUTL.saveGroupings(screenModel, controlModel, groupingPickerModel);
            }

            // The picked model of a visible button may be null, in which case nothing is copied or
            // recorded as last used.
            if (groupingPickerModel != null) {
                groupings.setKB1(groupingPickerModel.getkB1());
                groupings.setKB2(groupingPickerModel.getkB2());
                groupings.setFase((groupingPickerModel.getFase()));
                // The copied values are also stored as the last used groupings.
                GroupingsUTL.setLastUsedGroupings(groupingPickerModel);
            }
        }
    }

    /**
     * Copies field 2131493191 into 2131493194 and marks the target dirty; validate calls this when
     * no flag was set.
     */
    protected void updateCustomerPriceSubscreen(FormScreenModel screenModel, FormControlModel controlModel) {
        EditNumberFieldModel customerPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493191);
        EditNumberFieldModel priceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493194);
        priceModel.setValue(customerPriceModel.getValue());
        priceModel.setDirty(true);
    }

    /**
     * Reverse copy, 2131493194 into 2131493191, used by validate when the flag set by a 2131493194
     * action is consumed.
     */
    protected void updateCustomerPrice(FormScreenModel screenModel, FormControlModel controlModel) {
        EditNumberFieldModel customerPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493191);
        EditNumberFieldModel priceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493194);
        customerPriceModel.setValue(priceModel.getValue());
        customerPriceModel.setDirty(true);
    }

    /**
     * Recomputes visibility and enabled state of the pricing fields built by initCustomerPrice;
     * each field is looked up and skipped when absent. A material item counts as allowed only on
     * material screens whose PARAM_MAT_ITEMNR parameter is a miscellaneous item (default empty
     * item number).
     */
    protected void updateCustomerAndCostPriceFields(FormScreenModel screenModel, FormControlModel controlModel, PricingScreenMode screenMode) throws HandymanException {

        // Quote screens always show customer price details, whatever the setting says.
        boolean showCustomerPriceDetails = _settingsCacheBLL.isShowCustomerPriceDetails() || screenMode.isQuote();

        boolean isMaterialItemAllowed = false;
        if (screenMode.isMaterial()) {
            String itemNr = (String) controlModel.getParameter("com.velreza.handyman.PARAM_MAT_ITEMNR", "");
            isMaterialItemAllowed = MaterialUTL.isMiscelaneousItem(itemNr);
        }

        ToggleFieldModel agreedPriceModel = (ToggleFieldModel) screenModel.getFieldFromId(2131493973);
        // The agreed-price value is read before the toggle's visibility is recomputed; with no
        // toggle, agreed price counts as off.
        boolean agreedPrice = agreedPriceModel != null ? agreedPriceModel.getValue() : false;
        if (agreedPriceModel != null) {
            // Visible for miscellaneous items, or when details are shown and the screen kind
            // allows it: material screens need isAvtalPris, hours-and-costs screens need
            // isAgreedPriceOnHoursAndCostsAllowed. Example: OrderHoursAndCosts with that setting
            // off and no miscellaneous item hides the toggle.
            boolean agreePriceVisible = showCustomerPriceDetails && (!screenMode.isMaterial() || _settingsCacheBLL.getSettings().isAvtalPris()) &&
                    (!screenMode.isHoursAndCosts() || _settingsCacheBLL.getSettings().isAgreedPriceOnHoursAndCostsAllowed());
            agreedPriceModel.setVisibility(isMaterialItemAllowed || agreePriceVisible ? EVisibility.VISIBLE : EVisibility.GONE);
            agreedPriceModel.setEnabled(!controlModel.getMode().equals(FormControlModel.Mode.VIEW));
            agreedPriceModel.setDirty(true);
        }

        EditNumberFieldModel custPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493191);
        if (custPriceModel != null) {
            // The customer price is editable only for a miscellaneous item or with agreed price
            // on, and never in view mode.
            custPriceModel.setEnabled(
                    (isMaterialItemAllowed || agreedPrice) && !controlModel.getMode().equals(FormControlModel.Mode.VIEW));
            // This flag decides visibility: shown for a miscellaneous item, or when details are
            // shown and either the agreed-price toggle is visible or the price is non-zero.
            // Example: details shown, toggle gone, price 0.0 gives GONE.
            boolean hideWhenEmpty = isMaterialItemAllowed ||
                    showCustomerPriceDetails && (agreedPriceModel.getVisibility().equals(EVisibility.VISIBLE) ||
                            custPriceModel.getValue().doubleValue() != 0.0);
            custPriceModel.setVisibility(hideWhenEmpty ? EVisibility.VISIBLE : EVisibility.GONE);
            custPriceModel.setDirty(true);
        }

        EditNumberFieldModel costPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493974);
        if (costPriceModel != null) {
            costPriceModel.setVisibility(isMaterialItemAllowed ? EVisibility.VISIBLE : EVisibility.GONE);
            // Cost price is shown only for miscellaneous items; a non-zero value is required when
            // getDivVareKostKreves is above 0, and otherwise every validator on the field is
            // cleared.
            if (isMaterialItemAllowed && _settingsCacheBLL.getSettings().getDivVareKostKreves() > 0) {
                costPriceModel.addOrReplaceValidator(new NonZeroValidator());
            } else {
                costPriceModel.clearValidators();
            }
            costPriceModel.setDirty(true);
        }

        ButtonFieldModel pricingButton = (ButtonFieldModel) screenModel.getFieldFromId(2131493976);
        if (pricingButton != null) {
            // The pricing sub-screen button is for regular items only, and only when details are
            // shown.
            pricingButton.setVisibility(!isMaterialItemAllowed && showCustomerPriceDetails ?
                    EVisibility.VISIBLE : EVisibility.GONE);
            pricingButton.setDirty(true);
        }

        EditNumberFieldModel vatModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493975);
        if (vatModel != null) {
            // VAT is editable only on material screens outside view mode, and only for
            // miscellaneous items or when isAvtalPris is set.
            vatModel.setEnabled((isMaterialItemAllowed || _settingsCacheBLL.getSettings().isAvtalPris()) &&
                    !controlModel.getMode().equals(FormControlModel.Mode.VIEW) && screenMode.isMaterial());
            vatModel.setDirty(true);
        }
    }

    /**
     * Same as the full overload with no miscellaneous item allowed.
     */
    protected void initCustomerPrice(FormScreenModel screenModel, CustomerPrice customerPrice,
            CustomerPrice secondaryPrice, String backButtonLabel, boolean viewModel, PricingScreenMode screenMode) {
        initCustomerPrice(screenModel, customerPrice, secondaryPrice, backButtonLabel,
                false, viewModel, screenMode);
    }

    /**
     * Adds five fields in group 10 to the main screen (agreed price, customer price, cost, VAT,
     * pricing button) and a child screen with layout vw_customer_price holding four read-only
     * fields. Values come from customerPrice, then secondaryPrice, then 0; the agreed-price flag
     * and the icons come only from customerPrice.
     */
    protected void initCustomerPrice(FormScreenModel screenModel, CustomerPrice customerPrice, CustomerPrice secondaryPrice,
            String backButtonLabel, boolean isMaterialItemAllowed, boolean viewModel, PricingScreenMode screenMode) {

        boolean showCustomerPriceDetails = _settingsCacheBLL.isShowCustomerPriceDetails() || screenMode.isQuote();

        boolean showCostPriceDetails = _settingsCacheBLL.isShowCostPriceDetails() || screenMode.isQuote();

        // Agreed price
        boolean agreedPriceValue = customerPrice != null && customerPrice.isAgreedPrice();
        ToggleFieldModel agreedPrice = new ToggleFieldModel(agreedPriceValue);
        screenModel.addField(2131493973, agreedPrice);

        // Customer price
        EditNumberFieldModel customerPriceModel = new EditNumberFieldModel();
        double customerPriceValue = 0.0;
        if (customerPrice != null) {
            customerPriceValue = customerPrice.getPrice();
        } else if (secondaryPrice != null) {
            customerPriceValue = secondaryPrice.getPrice();
        }
        customerPriceModel.setValue(customerPriceValue);
        // The customer price is editable only with agreed price on and outside view mode.
        customerPriceModel.setEnabled(agreedPriceValue && !viewModel);
        customerPriceModel.setVisibility(isMaterialItemAllowed || showCustomerPriceDetails ? EVisibility.VISIBLE : EVisibility.GONE);
        screenModel.addField(2131493191, customerPriceModel);

        // Cost
        EditNumberFieldModel costPriceModel = new EditNumberFieldModel();
        double costPriceValue = 0.0;
        if (customerPrice != null) {
            costPriceValue = customerPrice.getCost();
        } else if (secondaryPrice != null) {
            costPriceValue = secondaryPrice.getCost();
        }
        costPriceModel.setValue(costPriceValue);
        // Cost starts hidden; updateCustomerAndCostPriceFields shows it for miscellaneous items.
        costPriceModel.setVisibility(EVisibility.GONE);
        screenModel.addField(2131493974, costPriceModel);

        // VAT
        Double vatValue = null;
        if (customerPrice != null) {
            vatValue = customerPrice.getVatRate();
        }
        if (vatValue == null && secondaryPrice != null) {
            vatValue = secondaryPrice.getVatRate();
        }
        // A VAT of null, 0 or -1 falls back to the company rate. Example: customerPrice rate 0 is
        // not null, so secondaryPrice is never consulted and the company rate is used even if the
        // secondary price has 25.
        if (vatValue == null || vatValue == 0 || vatValue == -1) {
            vatValue = _settingsCacheBLL.getSettings().getMVASats();
        }

        // The VAT label is the VAT hint string followed by " (%)".
        EditNumberFieldModel vatModel = new EditNumberFieldModel(new Label(getString(R.string.order_materials_hint_vat) + " (%)"), 0);
        vatModel.setValue(vatValue);
        // Values outside 0 to 100 fail validation.
        vatModel.addOrReplaceValidator(new RangeValidator(0, 100, true, false));
        vatModel.setEnabled(!viewModel);

        vatModel.setVisibility(screenMode.isMaterial() ? EVisibility.VISIBLE : EVisibility.GONE);
        screenModel.addField(2131493975, vatModel);

        // Pricing button
        ButtonFieldModel pricingButton = new ButtonFieldModel(new ButtonFieldModel.SubscreenData(R.layout.vw_customer_price));
        pricingButton.setVisibility(showCustomerPriceDetails ? EVisibility.VISIBLE : EVisibility.GONE);
        screenModel.addField(2131493976, pricingButton);

        // All five main-screen pricing fields go into group 10 together.
        screenModel.addToGroup(10, 2131493973);
        screenModel.addToGroup(10, 2131493191);
        screenModel.addToGroup(10, 2131493974);
        screenModel.addToGroup(10, 2131493975);
        screenModel.addToGroup(10, 2131493976);

        // Child screen shown by the pricing button, whose sub-screen data uses the same
        // vw_customer_price layout.
        FormScreenModel customerPriceScreenMode = new FormScreenModel(R.layout.vw_customer_price);

        // Price basis
        int priceOriginIcon = 0;
        if (customerPrice != null) {
            priceOriginIcon = customerPrice.getPriceOriginIcon();
        }
        double priceBasisValue = 0.0;
        if (customerPrice != null) {
            priceBasisValue = customerPrice.getPriceBasis();
        } else if (secondaryPrice != null) {
            priceBasisValue = secondaryPrice.getPriceBasis();
        }
        EditNumberFieldModel priceBasisModel = new EditNumberFieldModel(priceBasisValue);
        // The origin icon appears as a field button only when the price gives a non-zero icon.
        if (priceOriginIcon != 0) {
            priceBasisModel.setButton(new ActionButton(new Icon(priceOriginIcon)));
        }
        priceBasisModel.setVisibility(showCostPriceDetails ? EVisibility.VISIBLE : EVisibility.GONE);
        priceBasisModel.setEnabled(false);
        customerPriceScreenMode.addField(2131493192, priceBasisModel);

        // Discount
        int discountIcon = 0;
        if (customerPrice != null) {
            discountIcon = customerPrice.getPriceDiscountIcon();
        }
        double discountValue = customerPrice != null ? customerPrice.getPriceDiscount() : 0.0;
        double discountValueInUI = discountValue;
        // A zero discount without agreed price shows the customer price in the discount field
        // instead. Example: discount 0, price 120, agreed off shows 120; agreed on shows 0.
        if (discountValueInUI == 0 && !agreedPriceValue) {
            discountValueInUI = customerPriceValue;
        }
        EditNumberFieldModel discountModel = new EditNumberFieldModel(discountValueInUI);
        // Only a positive discount gets the discount label; zero and negative values get the
        // surcharge label.
        int discountLabelId = discountValue > 0 ? R.string.vw_customer_price_discount : R.string.vw_customer_price_surcharge;
        discountModel.setLabel(new Label(discountLabelId));
        discountModel.setVisibility(showCostPriceDetails ? EVisibility.VISIBLE : EVisibility.GONE);
        if (discountIcon != 0) {
            discountModel.setButton(new ActionButton(new Icon(discountIcon)));
        }
        discountModel.setEnabled(false);
        customerPriceScreenMode.addField(2131493193, discountModel);

        // Price
        EditNumberFieldModel priceModel = new EditNumberFieldModel(customerPriceValue);
        priceModel.setVisibility(showCustomerPriceDetails ? EVisibility.VISIBLE : EVisibility.GONE);
        priceModel.setEnabled(false);
        customerPriceScreenMode.addField(2131493194, priceModel);

        // Cost
        int costPriceIcon = 0;
        if (customerPrice != null) {
            costPriceIcon = customerPrice.getCostOriginIcon();
        }
        EditNumberFieldModel costModel = new EditNumberFieldModel(costPriceValue);
        if (costPriceIcon != 0) {
            costModel.setButton(new ActionButton(new Icon(costPriceIcon)));
        }
        costModel.setVisibility(showCostPriceDetails ? EVisibility.VISIBLE : EVisibility.GONE);
        costModel.setEnabled(false);
        customerPriceScreenMode.addField(2131493195, costModel);

        // Reuses the child screen's navigation bar or creates one, sets the back button text and
        // marks it changed.
        NavigationBarModel navigationBarModel = customerPriceScreenMode.getNavigationBarModel();
        if (navigationBarModel == null) {
            navigationBarModel = new NavigationBarModel();
            customerPriceScreenMode.setNavigationBarModel(navigationBarModel);
        }
        navigationBarModel.setLeftButtonText(backButtonLabel);
        navigationBarModel.setChanged(true);
        screenModel.addChildModel(customerPriceScreenMode);
    }

    /**
     * Writes back only fields that are visible. Agreed price needs only visibility; customer price
     * also needs the field enabled or a mode other than edit; basis price is written outside edit
     * mode only.
     */
    protected void saveCustomerPrice(FormScreenModel screenModel, FormControlModel controlModel, CustomerPrice customerPrice) {
        ToggleFieldModel agreedPrice = (ToggleFieldModel) screenModel.getFieldFromId(2131493973);
        if (agreedPrice != null && agreedPrice.isVisible()) {
            customerPrice.setAgreedPrice(agreedPrice.getValue());
        }
        EditNumberFieldModel customerPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493191);
        if (customerPriceModel != null && customerPriceModel.isVisible() && (customerPriceModel.isEnabled() || !isEditMode(controlModel))) {
            customerPrice.setPrice(customerPriceModel.getValue().doubleValue());
        }

        EditNumberFieldModel costPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493974);
        // Cost comes from the main cost field when visible and enabled; otherwise from the child
        // screen's cost field under 2131493195 with the same enabled-or-not-edit rule.
        if (costPriceModel != null && costPriceModel.isVisible() && costPriceModel.isEnabled()) {
            customerPrice.setCost(costPriceModel.getValue().doubleValue());
        } else {
            costPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493195);
            if (costPriceModel != null && costPriceModel.isVisible() && (costPriceModel.isEnabled() || !isEditMode(controlModel))) {
                customerPrice.setCost(costPriceModel.getValue().doubleValue());
            }
        }
        EditNumberFieldModel vatModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493975);
        if (vatModel != null && vatModel.isVisible()) {
            // A visible VAT field with a null value stores 0.0.
            customerPrice.setVatRate(vatModel.getValue() != null ? vatModel.getValue().doubleValue(): 0.0);
        }

        EditNumberFieldModel basisPriceModel = (EditNumberFieldModel) screenModel.getFieldFromId(2131493192);
        if (basisPriceModel != null && !isEditMode(controlModel)) {
            customerPrice.setPriceBasis(basisPriceModel.getValue().doubleValue());
        }
    }

    /**
     * Builds groupings from the cached order's standard KB1, KB2 and fase; order id 0 or an order
     * missing from the cache gives null.
     */
    protected Groupings getOrderGroupings(long orderId) {
        OrdreVO order = orderId != 0L ? _orderCacheBLL.getOrder(orderId) : null;
        return order != null ? new GroupingsImpl(order.getStdKB1(), order.getStdKB2(), order.getStdFase()) : null;
    }

}
