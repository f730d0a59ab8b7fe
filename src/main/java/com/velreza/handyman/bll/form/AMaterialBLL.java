/*
 * Builds and reads back the form screens for material lines on an order, and holds the shared
 * item-lookup and goods-receipt helpers those screens use. getFormScreenModel chooses a
 * MateriellVO according to the form mode and passes it to disassemble. The field factories
 * (article number, description, quantities, store, supplier, reference, date) each derive their
 * value, enabled state and visibility from that mode. assemble goes the other way: it loads or
 * creates a MateriellVO and lets mapModelToFields copy the edited field values onto it. findItem
 * searches the EgetLager, Hovedlager and Grossist sources in that fixed order, and
 * updateStoreList, addMaterialToOrder, createMaterialEntry and createNeedlistItem use it to fill
 * gaps in received or ordered goods. The store picker and updateCarNumber share the "last used
 * store" local setting, so one form's choice becomes the next add form's default.
 */
package com.velreza.handyman.bll.form;

import android.text.InputType;
import android.view.inputmethod.EditorInfo;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.StoreCacheBLL;
import com.velreza.handyman.bll.picker.StorePickerBLL;
import com.velreza.handyman.bll.quote.QuoteMaterialAddBLL;
import com.velreza.handyman.dal.BestillingVarePVL;
import com.velreza.handyman.dal.EgetLagerPVL;
import com.velreza.handyman.dal.FavorittvarePVL;
import com.velreza.handyman.dal.HovedlagerPVL;
import com.velreza.handyman.dal.MaterialsPVL;
import com.velreza.handyman.dal.PicklistPVL;
import com.velreza.handyman.dal.PrislistePVL;
import com.velreza.handyman.dal.PurchaseOrderSendPVL;
import com.velreza.handyman.dal.QuoteMaterialPVL;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.ActionButton;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.Background;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.KeyboardAction;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.AEditFieldModel;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormControlModel.Mode;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.NumberValueModel;
import com.velreza.handyman.ui.model.form.ToggleFieldModel;
import com.velreza.handyman.ui.validation.BlankValidator;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.ui.validation.ButtonPickerIdValidator;
import com.velreza.handyman.ui.validation.Validator;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.MaterialSourceUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EBestillUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.EFinnVareUTL;
import com.velreza.handyman.utl.enums.EMaterialPriceOriginUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.EStoreSettingsUTL;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.FindItemVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.MottakVO;
import com.velreza.handyman.vo.PlukkvareVO;
import com.velreza.handyman.vo.PrislisteVO;
import com.velreza.handyman.vo.QuoteOrderMaterialVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.StoreVO;
import com.velreza.handyman.vo.SyncBestillingVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Set;

/**
 * disassemble returns null in this class, so getFormScreenModel only yields a usable screen
 * through a subclass that overrides disassemble.
 */
public abstract class AMaterialBLL extends AFormListBLL {

	/**
	 * Each data-access helper is created per instance and is protected so subclasses can reach it
	 * directly.
	 */
	protected MaterialsPVL materialsPVL = new MaterialsPVL();

	protected PrislistePVL prislistePVL = new PrislistePVL();
	protected EgetLagerPVL egetLagerPVL = new EgetLagerPVL();
	protected HovedlagerPVL hovedlagerPVL = new HovedlagerPVL();
	protected FavorittvarePVL favorittvarePVL = new FavorittvarePVL();
	protected BestillingVarePVL bestillingVarePVL = new BestillingVarePVL();

	/**
	 * A separate EgetLagerPVL instance alongside egetLagerPVL, under a different name.
	 */
	protected EgetLagerPVL ownStorePVL = new EgetLagerPVL();
	protected StorePVL storePVL = new StorePVL();
	/**
	 * Supplies the new sync id in createSyncMottak.
	 */
	protected PurchaseOrderSendPVL purchaseOrderPvl = new PurchaseOrderSendPVL();

	protected QuoteMaterialPVL quoteMaterialPVL = new QuoteMaterialPVL();

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException{

        MateriellVO selectedVO = null;

        // A primary id of 0 sends even EDIT, VIEW or COPY into the search branch. There no switch
        // case matches, so selectedVO stays null.
        if ( (controlModel.getMode().equals(Mode.EDIT) || controlModel.getMode().equals(Mode.VIEW) ||
                controlModel.getMode().equals(Mode.COPY))
                && controlModel.getPrimaryId() != 0) {
            // In quote copy mode the primary id names a quote material, not a material line. The
            // converted VO then gets the target order number from the secondary id and is credited
            // to the current employee.
            if (isQuoteCopyMode(controlModel)) {
                selectedVO = QuoteMaterialAddBLL.convert(quoteMaterialPVL.getQuoteMaterial(controlModel.getPrimaryId()));
                selectedVO.setOrdrenummer(controlModel.getSecondaryId());
                selectedVO.setIdAns(_settingsCacheBLL.getEmployeeId());
            } else {
                selectedVO = materialsPVL.getMateriell(controlModel.getPrimaryId());
            }
        } else {
            // In the initialized add modes the control model's content string carries the article
            // number and the third id carries the supplier id for the search.
            String articleNr = controlModel.getContentString();
            long fkSupplier = controlModel.getThirdId();

            // Modes without a case here, such as ADD or ADD_MISC, leave selectedVO null, so
            // disassemble receives null.
            switch (controlModel.getMode()) {
                case ADD_INITIALIZED_PRISLISTE:
                    selectedVO = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.SUPPLIER);
                    // Only a price-list hit with a nonzero price is marked as LIST_PRICE origin.
                    // Hits from the other three sources keep whatever origin the search set.
                    if (selectedVO != null && selectedVO.getPrice() != 0.0) {
                        selectedVO.setBasisPriceOrigin(EMaterialPriceOriginUTL.LIST_PRICE);
                    }
                    break;
                case ADD_INITIALIZED_DEPARTMENT_STORE:
                    selectedVO = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.DEPARTMENT_STORE);
                    break;

                case ADD_INITIALIZED_OWN_STORE:
                    selectedVO = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.OWN_STORE);
                    break;

                case ADD_INITIALIZED_FAVORITTVARE:
                    selectedVO = materialsPVL.getItemFromMaterialSearch(articleNr, fkSupplier, MaterialSourceUTL.FAVOURITE);
                    break;
            }

            // A price of exactly 0.0 is treated as "no price", so the basis price is left
            // untouched.
            if (selectedVO != null && selectedVO.getPrice() != 0.0) {
                // copy the price over as the basis price for reference
                selectedVO.setBasisPrice(selectedVO.getPrice());
            }
        }

        return disassemble(selectedVO, controlModel);
    }

    protected boolean isQuoteCopyMode(FormControlModel controlModel) {
        // The parameter defaults to false when absent, and the value is cast to Boolean, so it
        // must be stored as a Boolean.
        return (Boolean) controlModel.getParameter("com.velreza.handyman.QUOTE_MODE", false);
    }

    /**
     * Returns null here. Subclasses that build a real screen override this, and getFormScreenModel
     * returns whatever it gives.
     */
    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {
        return null;
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException {
    }

    /**
     * Maps the model to the materiellVO for database saving.
     *
     * @param model FormScreenModel containing fields.
     * @param vo MateriellVO containing information.
     * @return VO with values from the fields.
     * @throws HandymanException
     */
    protected IVO mapModelToFields(FormScreenModel model, MateriellVO vo) throws HandymanException {
        // Only fields present on the screen are copied, so the VO keeps its loaded or default
        // value for any field the subclass did not add.
        Set<Integer> fieldsKeys = model.getFieldsKeys();
        for (Integer fieldKey : fieldsKeys) {
            final AFieldModel<?> fieldModel = model.getFieldFromId(fieldKey);
            switch (fieldKey) {
                case R.id.plannedQuantityField:
                    // Each id is cast to the model type its factory creates. Registering a
                    // different model type under one of these ids would throw ClassCastException
                    // here.
                    vo.setPlannedQuantity(((EditNumberFieldModel) fieldModel).getValue().doubleValue());
                    break;
                case R.id.amountField:
                    vo.setAntall(((EditNumberFieldModel) fieldModel).getValue().doubleValue());
                    break;
                case R.id.descriptionField:
                    vo.setBeskrivelse(((EditStringFieldModel) fieldModel).getValue());
                    break;
                case R.id.completedField:
                    // The toggle is written back only when it is visible. A hidden completed
                    // toggle therefore does not overwrite the stored pick state with its default
                    // false.
                    if (fieldModel != null && fieldModel.isVisible()) {
                        vo.setPlukkFerdig(((ToggleFieldModel)fieldModel).getValue());
                    }
                    break;
                case R.id.articleNoField:
                    vo.setVarenummer(((EditStringFieldModel) fieldModel).getValue());
                    break;
            }
        }
        return vo;
    }

    /**
     * Creates or reloads the VO the form's values are written onto. This mirrors the mode test in
     * getFormScreenModel, except that COPY in quote mode starts from a blank VO.
     */
    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException {
        MateriellVO material;

        if ( (controlModel.getMode().equals(Mode.EDIT) || controlModel.getMode().equals(Mode.VIEW) ||
                (controlModel.getMode().equals(Mode.COPY) && !isQuoteMode(controlModel)))
                && controlModel.getPrimaryId() != 0 ) {
            material = materialsPVL.getMateriell(controlModel.getPrimaryId());

            // COPY builds a fresh VO from a selected set of fields. Identity and bookkeeping
            // fields such as IdMatr, Ordrenummer, Dato and Locked keep MateriellVO defaults
            // instead of the original's values.
            if (material != null && controlModel.getMode().equals(Mode.COPY)) {
                MateriellVO materialCopy = new MateriellVO();

                materialCopy.setVarenummer(material.getVarenummer());
                materialCopy.setVarenummer2(material.getVarenummer2());
                materialCopy.setBeskrivelse(material.getBeskrivelse());
                materialCopy.setAntall(material.getAntall());
                materialCopy.setMvaSats(material.getMvaSats());
                materialCopy.setEnhet(material.getEnhet());
                materialCopy.setKB1(material.getKB1());
                materialCopy.setKB2(material.getKB2());
                materialCopy.setFase(material.getFase());

                materialCopy.setLagerNr(material.getLagerNr());
                materialCopy.setPris(material.getPris());
                materialCopy.setInnPris(material.getInnPris());
                materialCopy.setPrisMVA(material.getPrisMVA());
                materialCopy.setAvtaltPris(material.getAvtaltPris());
                materialCopy.setFrGrossist(material.getFrGrossist());

                material = materialCopy;
            }
        } else {
            // Add modes, quote copies and a primary id of 0 start from an empty MateriellVO.
            material = new MateriellVO();
        }


        // The current employee is set on every assembled VO, replacing the stored employee on
        // edits as well.
        if (material != null) {
            material.setIdAns(_settingsCacheBLL.getEmployeeId());
        }
        // Form values are applied last, so they win over both the loaded data and the copied
        // fields.
        return mapModelToFields(model, material);
    }

    protected AFieldModel getArticleNumberModel(MateriellVO materiellVO, QuoteOrderMaterialVO quoteMaterialVO, final FormControlModel controlModel) {
        // Builds the single-line article number field. Its starting value is the control model's
        // content string, or "" when that is null.
        EditStringFieldModel articleModel = new EditStringFieldModel("", AEditFieldModel.LineMode.SINGLE_LINE);
        String value;

        if (controlModel.getContentString() != null) {
            value = controlModel.getContentString();
        } else {
            value = "";
        }

        // The mode decides the final value and editability. For example, in EDIT with a quote
        // material the value becomes the quote's item number and the field is locked.
        switch (controlModel.getMode()) {
            case ADD_INITIALIZED_PRISLISTE:
            case ADD_INITIALIZED_DEPARTMENT_STORE:
            case ADD_INITIALIZED_OWN_STORE:
            case ADD_INITIALIZED_FAVORITTVARE:
                // The article number came from the source search, so it stays fixed and keeps the
                // content string value.
                articleModel.setEnabled(false);
                break;

            case ADD:
                // In plain ADD the field carries an action button and an IME Done action, and both
                // fire the same ActionModel.
                ActionButton defaultValueButton = new ActionButton(new Icon(R.drawable.ic_content_remove_circle),
                        new ActionModel(539));
                Background background = new Background();
                background.setMarginLeft(3);

                background.setMarginTop(3);
                background.setMarginRight(3);
                background.setMarginBottom(3);
                background.setPaddingLeft(2);
                background.setPaddingTop(2);
                background.setPaddingRight(2);
                background.setPaddingBottom(2);

                defaultValueButton.setBackground(background);
                articleModel.setButton(defaultValueButton);
                // Text input with suggestions turned off, so the keyboard does not offer word
                // corrections for article numbers.
                articleModel.setRawInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS);
                articleModel.setKeyboardAction(new KeyboardAction(EditorInfo.IME_ACTION_DONE, new ActionModel(539)));
                break;

            case COPY:
            case VIEW:
            case EDIT:
                // A quote material takes precedence over the material line. Otherwise materiellVO
                // must be non-null here.
                if (quoteMaterialVO != null) {
                    value = quoteMaterialVO.getItemNr();
                } else {
                    value = materiellVO.getVarenummer();
                }
                articleModel.setEnabled(false);
                break;

            default:
                // Any other mode, including ADD_MISC, clears the value whatever the content string
                // held.
                value = "";
                break;
        }
        // The blank validator is added in every mode, including read-only VIEW.
        articleModel.addValidator(new BlankValidator());
        articleModel.setValue(value);
        // The chosen value is also published as the VARENUMMER parameter for later steps that read
        // the control model.
        controlModel.addParameter("VARENUMMER", value);
        return articleModel;
    }

    /**
     * Reuses the screen's existing navigation bar model when there is one, so repeated calls
     * update a single bar.
     */
    protected void initNavigationBar(FormScreenModel formScreenModel, int screenTitleId, int backButtonTitleId) {
        NavigationBarModel navigationBarModel;

        if (formScreenModel.getNavigationBarModel() == null) {
            navigationBarModel = new NavigationBarModel();
            formScreenModel.setNavigationBarModel(navigationBarModel);
        } else {
            navigationBarModel = formScreenModel.getNavigationBarModel();
        }

        navigationBarModel.setTitle(getString(screenTitleId));
        navigationBarModel.setLeftButtonText(getString(backButtonTitleId));
        // Marked as changed on every call, even when the texts are the same as before.
        navigationBarModel.setChanged(true);
    }

    protected AFieldModel getDetailsModel(MateriellVO materiellVO,
                                                       final FormControlModel controlModel) {
        // Multi-line description field filled from the material's Beskrivelse, or "" without a
        // material.
        EditStringFieldModel detailsModel = new EditStringFieldModel(AEditFieldModel.LineMode.MULTILINE);
        String value;

        if (materiellVO != null) {
            value = materiellVO.getBeskrivelse();
        } else {
            value = "";
        }

        switch (controlModel.getMode()) {
            case VIEW:
                detailsModel.setEnabled(false);
                break;
        }
        detailsModel.setValue(value);
        detailsModel.setDictionaryType(EDictionaryTypeUTL.MATERIAL);
        // A description is mandatory only in ADD_MISC, where no article number lookup supplies
        // one.
        if (controlModel.getMode().equals(Mode.ADD_MISC)) {
            detailsModel.addValidator(new BlankValidator());
        }
        return detailsModel;
    }

    protected EditNumberFieldModel getPlannedQuantityModel(final FormControlModel controlModel,
                                                           final MateriellVO materiellVO) {
        // Starts at 0 and is hidden outside EDIT, VIEW and COPY. In those modes materiellVO must
        // be non-null.
        EditNumberFieldModel plannedQuantityModel = new EditNumberFieldModel(0);
        if (!controlModel.getMode().equals(Mode.EDIT) &&
                !controlModel.getMode().equals(Mode.VIEW) &&
                !controlModel.getMode().equals(Mode.COPY)) {
            plannedQuantityModel.setVisibility(EVisibility.GONE);
        } else {
            // A planned quantity of exactly 0.0 means none was planned, so the field stays hidden.
            // A nonzero value is shown read-only.
            if (materiellVO.getPlannedQuantity() != 0.0) {
                plannedQuantityModel.setValue(materiellVO.getPlannedQuantity());
                plannedQuantityModel.setEnabled(false);
                plannedQuantityModel.setVisibility(EVisibility.VISIBLE);
            } else {
                plannedQuantityModel.setVisibility(EVisibility.GONE);
            }
        }
        return plannedQuantityModel;
    }

    protected ToggleFieldModel getCompletedModel(final FormControlModel controlModel,
                                                 final MateriellVO materiellVO) {
        // The completed toggle is offered only for existing lines in EDIT, VIEW or COPY.
        // materiellVO must be non-null there.
        ToggleFieldModel completedModel = new ToggleFieldModel(false);

        if (!controlModel.getMode().equals(Mode.EDIT) &&
                !controlModel.getMode().equals(Mode.VIEW) &&
                !controlModel.getMode().equals(Mode.COPY)) {
            completedModel.setVisibility(EVisibility.GONE);
        } else {
            // The order cache is consulted only when the planned quantity is 0, because ||
            // short-circuits. The toggle shows for planned lines or for any line on an
            // installation order.
            if (materiellVO.getPlannedQuantity() != 0.0 ||
                    OrderCacheBLL.getInstance().getOrder(materiellVO.getOrdrenummer()).getOrdreType() == EOrderTypeUTL.INSTALLATION_ORDER) {
                completedModel.setValue(materiellVO.isPlukkFerdig());
                completedModel.setVisibility(EVisibility.VISIBLE);
            } else {
                completedModel.setVisibility(EVisibility.GONE);
            }
        }
        return completedModel;
    }

    protected AFieldModel getActualQuantityModel(final MateriellVO materiellVO, final FormControlModel controlModel,
                                                 final boolean plannedQuantityHidden, final Number initialValue, boolean miscPage,
                                                 final LabelFieldModel quantityLabelModel) {
        // The field starts at 0. A null initialValue is read as 0 but is only applied when
        // non-null.
        double actualAmount = 0.0;
        double initialValueDouble = initialValue != null ? initialValue.doubleValue() : 0;
        EditNumberFieldModel actualQuantityModel = new EditNumberFieldModel(actualAmount);

        // With no planned quantity shown, the field is labelled plainly as quantity. The separate
        // quantity label is hidden to match.
        if (plannedQuantityHidden) {
            actualQuantityModel.setLabel(new Label(R.string.quantity));
        }

        if (quantityLabelModel != null) {
            quantityLabelModel.setVisibility(plannedQuantityHidden ? EVisibility.GONE : EVisibility.VISIBLE);
        }

        // ADD_MISC gets no unit string. Other modes use the material's formatted unit, or "EA"
        // when there is no material.
        if (!controlModel.getMode().equals(Mode.ADD_MISC)) {
            actualQuantityModel.setUnitString(new Label(materiellVO != null ?
                    MaterialUTL.formatUnit(materiellVO.getEnhet()) : "EA"));
        }

        // For EDIT and VIEW the stored amount is shown, and it is also saved as a parameter so
        // later steps can compare it with the edited value.
        if ((controlModel.getMode().equals(Mode.EDIT) || controlModel.getMode().equals(Mode.VIEW)) &&
                materiellVO != null) {
            controlModel.addParameter("com.velreza.handyman.PARAM_ORIGINAL_MATERIAL_AMOUNT",
                    materiellVO.getAntall());
            actualQuantityModel.setValue(materiellVO.getAntall());
        } else {
            if (initialValue != null) {
                actualQuantityModel.setValue(initialValueDouble);
            }

            // In COPY an unlocked line (Locked == 0) carries its amount over and overrides
            // initialValue. A locked line keeps initialValue or 0.
            if (controlModel.getMode().equals(Mode.COPY) && materiellVO != null &&
                    materiellVO.getLocked() == 0) {
                actualQuantityModel.setValue(materiellVO.getAntall());
            }
        }

        if ( controlModel.getMode().equals(Mode.VIEW)) {
            actualQuantityModel.setEnabled(false);
        }
        // The default button index points into the list from getQuantityButtons, so reordering
        // that list changes which step is the default.
        actualQuantityModel.setUnitButtons(getQuantityButtons());
        actualQuantityModel.setDefaultUnitButton(2);

        return actualQuantityModel;
    }

    protected List<NumberValueModel> getQuantityButtons() {
        // Step buttons for the quantity field, in display order: 10, 5, 1, 0.5, 0.1.
        List<NumberValueModel> buttons = new ArrayList<>();

        // the order is the same as 'd be displayed on the page
        buttons.add(new NumberValueModel("10", 10f));
        buttons.add(new NumberValueModel("5", 5f));
        buttons.add(new NumberValueModel("1", 1f));
        buttons.add(new NumberValueModel(".5", .5f));
        buttons.add(new NumberValueModel(".1", .1f));

        return buttons;
    }

    protected void addLabelFieldModel(FormScreenModel formScreenModel, int fieldId, int textId) {
        LabelFieldModel labelfieldModel = new LabelFieldModel<>(new Label(
                ResourceUTL.getString(textId)));
        labelfieldModel.setVisibility(EVisibility.VISIBLE);
        formScreenModel.addField(fieldId, labelfieldModel);
    }

    /**
     * Returns 0 when the screen has no field under pickerFieldId. Otherwise it returns the
     * picker's selected id.
     */
    protected long getPickedItemId(FormScreenModel formScreenModel, int pickerFieldId) {
        long pickedItemId = 0;

        if (formScreenModel.getFieldFromId(pickerFieldId) != null) {
            pickedItemId = PickerUTL.getSelectedId((ButtonFieldModel)formScreenModel.getFieldFromId(pickerFieldId));
        }
        return pickedItemId;
    }

    /**
     * Used to get the order id to add to a dialog to set the real start date when marking the
     * time as complete.
     */
    @Override
    public long getOrderForRealStartDateDialog(FormControlModel controlModel,
                                               FormScreenModel screenModel) {
        // This class supplies no order for that dialog.
        return 0;
    }

    public PrislisteVO getPriceListItem(String itemNr, long fkSupplier) {
        return prislistePVL.getPriceListItem(itemNr, fkSupplier);
    }

    /**
     * Scans only entries whose Lagersted equals location's code. An exact supplier match returns
     * at once. Otherwise the last entry with the preferred supplier wins, and failing that the
     * first entry when strictSupplierId is false. Example: supplierId 7, preferred 3, non-strict,
     * suppliers [5, 3]: 5 is taken first, 3 replaces it, and 3 is returned.
     */
    public static FindItemVO findItemInOneSource(List<FindItemVO> findItemList,
                                                 EFinnVareUTL location,
                                                 long supplierId,
                                                 boolean strictSupplierId) {
        // The preferred supplier is read from settings on every call.
        long preferredSupplierId = SettingsCacheBLL.getInstance().getSettings().getForetrukketGrossist();
        FindItemVO result = null;

        for (FindItemVO vo : findItemList) {
            if (vo.getLagersted() == location.getCode()) {
                long findSupplierId = vo.getfR_Grossist();

                // With supplierId 0 and non-strict, an entry with supplier 0 is not an exact
                // match. It can still be picked through the preferred or first-entry rules.
                if (findSupplierId == supplierId &&
                        (strictSupplierId || supplierId != 0)) {
                    return vo;
                } else if (findSupplierId == preferredSupplierId) {
                    // found item with preferred supplier id so use this
                    result = vo;
                } else if (result == null && !strictSupplierId) {
                    // no results listed yet so use this item and keep searching
                    result = vo;
                }
            }
        }

        return result;
    }

    /**
     * Enriches each received line from the store sources before MaterialUTL.updateStore records
     * it. Lines with no lookup hit are recorded unchanged.
     */
    public void updateStoreList(List<MottakVO> receivedFromSupplier) {
        // update store list with info captured
        if (receivedFromSupplier != null) {
        	for(MottakVO item : receivedFromSupplier) {

        		// Non-strict lookup with the second item number allowed, so any supplier's entry
        		// can fill the gaps.
        		FindItemVO findItemVO = findItem(item.getVareNummer(), item.getFrGrossist(), true, false);
        		if(findItemVO != null) {
	        		
	        		// Description and unit are filled only when blank, so values from the delivery
	        		// take precedence.
	        		if (StringUTL.isBlank(item.getBeskrivelse())) {
	        			item.setBeskrivelse(findItemVO.getBeskrivelse());
	        		}
	  	        	if(StringUTL.isBlank(item.getEnhet()) && !StringUTL.isBlank(findItemVO.getEnhet())) {
	  	        		item.setEnhet(findItemVO.getEnhet());
	        		}
		        
	  	        	double mvaSats = findItemVO.getMVASats();
			        // The VAT rate is copied only when the item has one and it differs from the
			        // settings' rate. Otherwise the line keeps its own rate.
			        if (mvaSats != 0 && mvaSats != SettingsCacheBLL.getInstance().getMVASats() ) {
			        	item.setMvaSats(mvaSats);
			        }
			        
			        // Prices and the second item number are taken from the found item, replacing
			        // whatever the delivery line held.
			        item.setPris(findItemVO.getPris());
			        item.setKostpris(findItemVO.getKostPris());
			        item.setVareNummer2(findItemVO.getVareNummer2());
                }
                MaterialUTL.updateStore(item);
        	}
        }
    }

    /**
     * Shorthand that requires an exact supplier match.
     */
    public FindItemVO findItem(String itemNr, long supplierId, boolean searchInItemNr2) {
        return findItem(itemNr, supplierId, searchInItemNr2, true);
    }
        
    public FindItemVO findItem(String itemNr, long supplierId, boolean searchInItemNr2, boolean strictSupplierId) {
        FindItemVO result;
        // The item number is sanitized before use in the SQLite query. A number that is blank
        // after sanitizing gives null without querying.
        String itemNrForSQL = StringUTL.removeInvalidCharsFromSQLLiteString(itemNr);

        if (StringUTL.isBlank(itemNrForSQL)) {
            result = null;
        } else {
            List<FindItemVO> findItemList;

            // The false flag runs the first search. The true flag is used only as a retry when
            // searchInItemNr2 is set and the first search found nothing.
            findItemList = StorePVL.getMaterialItemFromMultipleSources(itemNrForSQL, false);

            result = findItem(findItemList, supplierId, strictSupplierId);

            if (result == null && searchInItemNr2) {
                findItemList = StorePVL.getMaterialItemFromMultipleSources(itemNrForSQL, true);

                result = findItem(findItemList,supplierId, strictSupplierId);
            }
        }

        return result;
    }

    /**
     * Sources are tried in fixed priority, EgetLager then Hovedlager then Grossist, and the first
     * source with an acceptable entry wins. A null list gives null.
     */
    private FindItemVO findItem(final List<FindItemVO> findItemList, long supplierId, boolean strictSupplierId) {
        FindItemVO result = null;

        if (findItemList != null) {
            result = findItemInOneSource(findItemList, EFinnVareUTL.eFVEgetLager, supplierId, strictSupplierId);

            if (result == null) {
                // now try it with Hovedlager
                result = findItemInOneSource(findItemList, EFinnVareUTL.eFVHovedlager, supplierId, strictSupplierId);
            }

            if (result == null) {
                result = findItemInOneSource(findItemList, EFinnVareUTL.eFVGrossist, supplierId, strictSupplierId);
            }
        }

        return result;
    }

    /**
     * Returns the source code where the item was found, or eFVIkkeFunnet's code when the
     * non-strict lookup finds nothing.
     */
    public long getLagersted(String wareNumber, long supplierId) {
        FindItemVO item = findItem(wareNumber, supplierId, true, false);
        return (item != null) ? item.getLagersted() : EFinnVareUTL.eFVIkkeFunnet.getCode();
    }

    /**
     * Each call takes a new sync id from purchaseOrderPvl before the header fields are copied in.
     */
    protected SyncBestillingVO createSyncMottak(BestillingVO purchaseOrder) {
        SyncBestillingVO syncMottak = new SyncBestillingVO();

        syncMottak.setIdBestilling(purchaseOrderPvl.getSyncMottakId());

        copyBestillingToSyncMottak(purchaseOrder, syncMottak );

        return syncMottak;
    }

    /**
     * Copies the purchase order header field by field. Fields not listed keep SyncBestillingVO
     * defaults.
     */
    protected void copyBestillingToSyncMottak(BestillingVO purchaseOrder, SyncBestillingVO syncMottak) {
        syncMottak.setIdOrdre(purchaseOrder.getIdOrdre());
        syncMottak.setSaksbehandler(purchaseOrder.getSaksbehandler());
        syncMottak.setSendemetode(purchaseOrder.getSendeMetode());
        syncMottak.setBestiltDato(purchaseOrder.getBestilltDato());
        syncMottak.setSendt(purchaseOrder.getSendt());
        syncMottak.setNavn(purchaseOrder.getNavn());
        syncMottak.setAlleMottatt(purchaseOrder.getAlleMottatt());
        syncMottak.setFraBehovMedOrdre(purchaseOrder.getFraBehovMedOrdre());
        syncMottak.setLevGrossist(purchaseOrder.getLevGrossist());
        syncMottak.setLevNavn(purchaseOrder.getLevNavn());
        syncMottak.setLevAdr1(purchaseOrder.getLevAdr1());
        syncMottak.setLevPostNr(purchaseOrder.getLevPostNr());
        syncMottak.setLevPostSted(purchaseOrder.getLevPostSted());
        syncMottak.setLevMerkes(purchaseOrder.getLevMerkes());
        syncMottak.setGrossistProsjekt(purchaseOrder.getGrossistProsjekt());
        syncMottak.setUnikID(purchaseOrder.getUnikID());
        syncMottak.setReferanse(purchaseOrder.getReferanse());
        syncMottak.setLevDato(purchaseOrder.getLevDato());
    }

    /**
     * Rewrites each line in place. The rest quantity becomes ordered minus previous rest, and the
     * line is moved to the sync record. Example: Antall 10 and RestAntall 4 give RestAntall 6.
     */
    protected void convertBestillingVaresToSyncMottakVares(final List<BestillingVareVO> bestillingVares,
                                                           final long syncMottakId) {
        for (BestillingVareVO bestillingVareVO : bestillingVares) {
            double restAntall = bestillingVareVO.getAntall() - bestillingVareVO.getRestAntall();
            bestillingVareVO.setRestAntall(restAntall);
            bestillingVareVO.setIdBestilling(syncMottakId);
        }

    }

    /**
     * Builds a new material line from an order line, with findItemVO supplying the missing data.
     * findItemVO must be non-null because it is read unconditionally.
     */
    public final MateriellVO createMaterialEntry(BestillingVareVO bestillingVareVO,
                                                    FindItemVO findItemVO,
                                                    long orderId,
                                                    String kb1,
                                                    String kb2,
                                                    String fase,
                                                    long idAns,
                                                    String reference) {
        MateriellVO materialVO;
        SettingsVO settings = SettingsCacheBLL.getInstance().getSettings();

        materialVO = new MateriellVO();

        // Takes the next id from the local counter, so each call consumes one id even if the VO is
        // never stored.
        materialVO.setIdMatr(SettingsLocalCacheBLL.getInstance().getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL));
        materialVO.setOrdrenummer(orderId);
        materialVO.setDato(DateUTL.getDbDateTimeString(new Date()));
        materialVO.setVarenummer(bestillingVareVO.getVareNummer());

        materialVO.setVarenummer2(findItemVO.getVareNummer2());
        // The order line's description wins unless blank. The unit comes only from the found item,
        // or the default unit string when the item has none.
        materialVO.setBeskrivelse(StringUTL.isBlank(bestillingVareVO.getBeskrivelse()) ? findItemVO.getBeskrivelse() : bestillingVareVO.getBeskrivelse());
        materialVO.setAntall(bestillingVareVO.getAntallBruk());
        materialVO.setEnhet((StringUTL.isBlank(findItemVO.getEnhet()) ? ResourceUTL.getString(R.string.material_unit_default_value) : findItemVO.getEnhet()));
        materialVO.setKB1(kb1);
        materialVO.setKB2(kb2);
        materialVO.setFase(fase);
        materialVO.setIdAns(idAns);
        materialVO.setPris(bestillingVareVO.getPris());
        // Cost price falls back to the found item's price when the order line's cost price is 0 or
        // negative.
        materialVO.setInnPris((bestillingVareVO.getKostPris() <= 0) ? findItemVO.getPris() : bestillingVareVO.getKostPris());
        materialVO.setPrisMVA(0);
        materialVO.setMvaSats(bestillingVareVO.getMvaSats() <= 0 ? ((findItemVO.getMVASats() != 0 && findItemVO.getMVASats() != settings.getMVASats()) ? findItemVO.getMVASats() : 1) : bestillingVareVO.getMvaSats());
        materialVO.setBestilling(4L);
        materialVO.setReferanse(reference);
        materialVO.setBestillingGrossistID("");
        materialVO.setBestillingID("");
        materialVO.setBestillingLinjeNummer("");
        // When the USE_PREFERRED_SUPPLIER bit is set in the store settings, the preferred supplier
        // replaces the order line's supplier.
        materialVO.setFrGrossist((settings.getLagerInnstillinger() & EStoreSettingsUTL.USE_PREFERRED_SUPPLIER.getCode()) > 0L
                ? settings.getForetrukketGrossist() : bestillingVareVO.getFrGrossist());
        materialVO.setVaregruppe(findItemVO.getVareGruppe());

        return materialVO;
    }

    /**
     * Turns received goods into material lines on the order and inserts them in one call. An
     * orderId of 0 does nothing.
     */
    public void addMaterialToOrder(List<MottakVO> receivedFromSupplier,
                                   long orderId,
                                   long fkSupplier,
                                   String kb1,
                                   String kb2,
                                   String fase,
                                   String reference,
                                   long invoiceCostType) throws HandymanException {
        if (orderId != 0) {
            List<MateriellVO> listMaterial = new ArrayList<MateriellVO>();
            MateriellVO material;
            // One timestamp is shared by every line in the batch.
            String currentDate = DateUTL.getDbDateTimeString(new Date());
            FindItemVO item;

            if (receivedFromSupplier != null) {
                for (MottakVO receivedItem : receivedFromSupplier) {
                    material = new MateriellVO();
                    // Every received item takes a fresh id from the local counter.
                    material.setIdMatr(SettingsLocalCacheBLL.getInstance().getNextRecordId(ESettingsLocalUTL.LAST_ID_MATERIAL));
                    material.setOrdrenummer(orderId);
                    material.setDato(currentDate);
                    material.setIdAns(SettingsCacheBLL.getInstance().getEmployeeId());
                    material.setVarenummer(receivedItem.getVareNummer());
                    // All lines are attributed to the given fkSupplier, not to each received
                    // item's own supplier.
                    material.setFrGrossist(fkSupplier);

                    material.setBeskrivelse(receivedItem.getBeskrivelse());
                    material.setEnhet(receivedItem.getEnhet());
                    // sometimes the received item doesn't have any unit information so use the default unit
                    if (StringUTL.isBlank(material.getEnhet()))
                        material.setEnhet(ResourceUTL.getString(2131165283));

                    material.setKB1(kb1);
                    material.setKB2(kb2);
                    material.setFase(fase);
                    material.setAntall(receivedItem.getAntall());

                    // Bookkeeping fields are set to explicit zero or empty values.
                    material.setLocked(0);
                    material.setPrisMVA(0);
                    material.setLagerNr(0);
                    material.setBestilling(EBestillUTL.eBestillingOK.getCode());
                    material.setReferanse(reference);
                    material.setAvtaltPris(0);
                    material.setAntallPlukk(0);
                    material.setBilagFinnes(0);
                    material.setFrPakkeVare(0);
                    material.setBestillingGrossistID(receivedItem.getGrossistID());
                    material.setBestillingID(receivedItem.getGrossistReferanse());
                    material.setBestillingLinjeNummer(receivedItem.getGrossistLinjeNummer());
                    material.setBestiltAntall(0);
                    material.setPlukkFerdig(false);
                    material.setSerienummerKreves(0);
                    material.setEkstraPlukkLocked(0);
                    material.setInnstalled(0);
                    material.setInnstalledReplaceID(0);
                    material.setInnstalledReplacementCause(0);
                    material.setInvoiceCostType(invoiceCostType);
                    material.setPlannedQuantity(0);

                    // Non-strict lookup with the second item number allowed. A hit fills blank
                    // description or unit, sets prices, second item number and item group, and
                    // sets the rate only when it differs from the settings' rate.
                    item = findItem(receivedItem.getVareNummer(), fkSupplier, true, false);
                    if(item != null) {
                        if (StringUTL.isBlank(material.getBeskrivelse())) {
                            material.setBeskrivelse(item.getBeskrivelse());
                        }
                        if(StringUTL.isBlank(material.getEnhet()) && !StringUTL.isBlank(item.getEnhet())) {
                            material.setEnhet(item.getEnhet());
                        }
                        
                        double mvaSats = item.getMVASats();
                        // Without a hit, or with the default rate, MvaSats stays at the
                        // MateriellVO default.
                        if (mvaSats != 0 && mvaSats != SettingsCacheBLL.getInstance().getMVASats() ) {
                            material.setMvaSats(mvaSats);
                        }
                        
                        material.setPris(item.getPris());
                        material.setInnPris(item.getKostPris());
                        material.setVarenummer2(item.getVareNummer2());
                        material.setVaregruppe(item.getVareGruppe());
                    }
                    listMaterial.add(material);
                }
            }

            // An insert failure is logged and passed on, so callers do not report the goods as saved.
            try {
                // A null receivedFromSupplier still reaches this call, with an empty list.
                materialsPVL.insertMateriells(listMaterial);
            } catch (Exception e) {
                LoggerUTL.e(MaterialUTL.class, "Cannot save materials from purchase order", e);
                throw e;
            }
        }
    }

    /**
     * Notifies, without blocking, whether the store picker shows no real store or the default
     * store.
     */
    private static class StoreIdNotifier implements Validator {
        private ButtonFieldModel pickerButton;

        private StoreIdNotifier(ButtonFieldModel pickerButton) {
            this.pickerButton = pickerButton;
        }

        @Override
        public boolean validate(Object value) {
            // Ids below 1 count as "no store selected", matching the -1 placeholder used in
            // getStoreIdModel.
            long selectedId = PickerUTL.getSelectedId(pickerButton);

            // true when no real store or the default store is selected
            if (selectedId < 1 || selectedId == SettingsCacheBLL.getInstance().getDefaultStore()) {
                return true;
            }
            return false;
        }
    }

    /**
     * Builds the store picker. Existing lines start from their stored store, and new lines from
     * the last used store with the default store as fallback.
     */
    protected ButtonFieldModel getStoreIdModel(MateriellVO materiellVO, final FormControlModel controlModel) throws HandymanException {
        ButtonFieldModel storeIDModel;

        if ((controlModel.getMode().equals(Mode.COPY) ||
                controlModel.getMode().equals(Mode.VIEW) ||
                controlModel.getMode().equals(Mode.EDIT)) &&
                materiellVO != null) {
            boolean hideUnknown;

            // The unknown store is only offered when editing or viewing a line that has no store set.
            if (materiellVO.getLagerNr() > 0 ||
                    controlModel.getMode().equals(Mode.COPY)) {
                hideUnknown = true;
            } else {
                hideUnknown = false;
            }

            // The last argument asks the picker to include the unknown store, which is the
            // negation of hideUnknown.
            storeIDModel = PickerUTL.getPicker(PickerUTL.getStorePickerParameters(materiellVO.getLagerNr(),
                    materiellVO.getVarenummer(), materiellVO.getAntall(), !hideUnknown));

            // A copied line without a store gets the default store, so the copy starts with a real
            // selection.
            if (controlModel.getMode().equals(Mode.COPY)) {
                PickerUTL.selectItem(storeIDModel,
                        materiellVO.getLagerNr() > 0 ? materiellVO.getLagerNr() : _settingsCacheBLL.getDefaultStore());
            } else {
                PickerUTL.selectItem(storeIDModel, materiellVO.getLagerNr());
            }
            // Editable in COPY and EDIT, read-only in VIEW.
            storeIDModel.setEnabled(!controlModel.getMode().equals(Mode.VIEW));
        } else {
            // Example: last used 0 and default 12 selects 12. If both are 0, the -1 placeholder is
            // selected.
            Long defaultStore = _settingsLocalCacheBLL.getLastUsedStore();

            // Use the last used store, falling back to the default store.
            if (defaultStore == 0) {
                defaultStore = _settingsCacheBLL.getDefaultStore();
            }

            // If both the store and default store are 0 then the user can't go without selecting a store
            if (defaultStore == 0) {
                defaultStore = -1L;
            }

            // New lines build the picker for store 0 without the unknown store, using the
            // material's article number and amount only when a material exists.
            storeIDModel = PickerUTL.getPicker(PickerUTL.getStorePickerParameters(0, materiellVO!=null?materiellVO.getVarenummer():null, materiellVO!=null?materiellVO.getAntall():0, false));
            PickerUTL.selectItem(storeIDModel, defaultStore);
            storeIDModel.setEnabled(true);

            // clearValidators runs before the empty-selection validator is added below, so that
            // validator survives even when no id validation is needed.
            if (StorePickerBLL.requiredValidation(PickerUTL.getPickerParameters(storeIDModel))) {
                storeIDModel.addValidator(new ButtonPickerIdValidator(storeIDModel));
            } else {
                storeIDModel.clearValidators();
            }

            // -1 means neither a last used nor a default store exists, so the user must pick one
            // before leaving.
            if (defaultStore == -1L) {
                storeIDModel.addValidator(new ButtonPickerEmptyValidator(storeIDModel));
            }
        }

        // The notifier is attached in both branches.
        storeIDModel.addNotifier(new StoreIdNotifier(storeIDModel));
        return storeIDModel;
    }

    /**
     * Builds the supplier picker and publishes its selection as FR_GROSSIST, also when the picker
     * is hidden.
     */
    protected AFieldModel getSuppliersModel(FormControlModel controlModel, Long frGrossist, boolean quoteMode) {
        ButtonFieldModel supplierButton = PickerUTL.getPicker(PickerUTL.getSupplierPickerParameters(false, quoteMode));
        if(supplierButton.isVisible()) {
            // With the preferred-wholesaler setting on, the preferred supplier is forced and the
            // picker is locked.
            if (_settingsCacheBLL.isUsePreferredWholesaler()) {
                PickerUTL.selectItem(supplierButton, _settingsCacheBLL.getSettings().getForetrukketGrossist());
                supplierButton.setEnabled(false);
            } else {
                if (frGrossist != null) {
                    PickerUTL.selectItem(supplierButton, frGrossist);
                } else {
                    PickerUTL.selectItem(supplierButton, 0L);
                }
                // In ADD and ADD_MISC the preferred supplier overrides the frGrossist selection
                // made just above.
                switch (controlModel.getMode()) {
                    case ADD:
                    case ADD_MISC:
                        PickerUTL.selectItem(supplierButton, _settingsCacheBLL.getSettings().getForetrukketGrossist());
                        break;
                }
            }
        }
        controlModel.addParameter("FR_GROSSIST", PickerUTL.getSelectedId(supplierButton));
        return supplierButton;
    }

    protected AFieldModel getReferenceNoModel(final FormControlModel controlModel,
                                              final MateriellVO materiellVO) {
        // Reference field with the MATERIAL dictionary.
        EditStringFieldModel referenceNoModel = new EditStringFieldModel("");
        referenceNoModel.setDictionaryType(EDictionaryTypeUTL.MATERIAL);
        // EDIT shows the stored reference and can be edited. materiellVO must be non-null in EDIT
        // and VIEW.
        if (controlModel.getMode().equals(Mode.EDIT)) {
            referenceNoModel.setValue(materiellVO.getReferanse());
            referenceNoModel.setEnabled(true);
        } else if (controlModel.getMode().equals(Mode.ADD_INITIALIZED_PRISLISTE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_FAVORITTVARE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_OWN_STORE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_DEPARTMENT_STORE) ||
                controlModel.getMode().equals(Mode.COPY) ||
                controlModel.getMode().equals(Mode.ADD) ||
                controlModel.getMode().equals(Mode.ADD_MISC)) {
            // Adds and copies start with an empty reference, so a copy does not inherit the
            // original's reference.
            referenceNoModel.setValue("");
        } else if (controlModel.getMode().equals(Mode.VIEW)) {
            referenceNoModel.setValue(materiellVO.getReferanse());
            referenceNoModel.setEnabled(false);
        }
        return referenceNoModel;
    }

    /**
     * Stores the selected store as the last used store, or resets the last used store when no
     * store or the default store is selected.
     *
     * @param storeModel The model selected in the step
     */
    protected void updateCarNumber(ButtonFieldModel storeModel) {
        // Uses the same rule as StoreIdNotifier: only a real store other than the default is
        // remembered. Anything else stores 0, so getStoreIdModel next falls back to the default
        // store.
        long selectedId = PickerUTL.getSelectedId(storeModel);

        if (storeModel != null && selectedId >= 1 &&
                selectedId != _settingsCacheBLL.getDefaultStore()) {

            _settingsLocalCacheBLL.setLastUsedStore(selectedId);
        } else {
            _settingsLocalCacheBLL.setLastUsedStore(0L);
        }
    }

    /**
     * Notifies whether the chosen date is today, so a past or future date can be flagged without
     * being rejected.
     */
    private static class DateNotifier implements Validator<Date> {
        @Override
        public boolean validate(Date date) {
            return DateUTL.isToday(date);
        }
    }

    protected AFieldModel getDateTimeModel(FormControlModel controlModel,
                                           MateriellVO materiellVO) {
        // Date-only field. Adds, copies and unlisted modes default to the current date.
        EditDateTimeFieldModel dateTimeButtonFieldModel = new EditDateTimeFieldModel(DateTimeMode.DATE);
        if (controlModel.getMode().equals(Mode.ADD) ||
                controlModel.getMode().equals(Mode.ADD_MISC) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_PRISLISTE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_FAVORITTVARE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_OWN_STORE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_DEPARTMENT_STORE) ||
                controlModel.getMode().equals(Mode.COPY)) {
            dateTimeButtonFieldModel.setValue(new Date());
        } else if (controlModel.getMode().equals(Mode.EDIT)) {
            // EDIT and VIEW parse the stored date string. VIEW also locks the field.
            dateTimeButtonFieldModel.setValue(DateUTL.getDateTime(materiellVO.getDato()));
        } else if (controlModel.getMode().equals(Mode.VIEW)) {
            dateTimeButtonFieldModel.setValue(DateUTL.getDateTime(materiellVO.getDato()));
            dateTimeButtonFieldModel.setEnabled(false);
        } else {
            dateTimeButtonFieldModel.setValue(new Date());
        }
        dateTimeButtonFieldModel.addNotifier(new DateNotifier());
        return dateTimeButtonFieldModel;
    }

    public void deletePurchaseOrder(long purchaseOrderId) {
        bestillingVarePVL.deletePurchaseOrder(purchaseOrderId);
    }

    public boolean isPurchaseOrderSendable(long purchaseOrderId) {
        return bestillingVarePVL.isPurchaseOrderSendable(purchaseOrderId);
    }

    /**
     * Adjusts the quantity by the item's purchase unit only when package sizes are enabled and a
     * non-strict lookup with supplier 0 finds the item. Otherwise the input quantity is returned
     * unchanged.
     */
    public double adjustQuantity(double quantity, String varenummer) {
        double usedQuantity = quantity;

        if (_settingsCacheBLL.getSettings().isUsePackageSize()) {
            FindItemVO material = findItem(varenummer, 0, true, false);

            if (material != null) {
                usedQuantity = MaterialUTL.adjustQuantityWithPurchaseUnit(quantity, material.getBestillingsEnhet());
            }
        }

        return usedQuantity;
    }

    protected int getBackButtonLabel(FormControlModel.Mode mode) {
        // VIEW gets common_lukk, EDIT gets common_avbryt, and every other mode gets common_lagre.
        return mode == FormControlModel.Mode.VIEW ? R.string.common_lukk :
                                                (mode == FormControlModel.Mode.EDIT ? R.string.common_avbryt : R.string.common_lagre);
    }

    protected String getLabel(String format, String prefix, String suffix) {
        // Formats prefix and suffix together only when the suffix is non-blank. With a blank
        // suffix the prefix is returned unformatted.
        return !StringUTL.isBlank(suffix) ? String.format(format, prefix, suffix) : prefix;
    }

    protected String getNeedlistName(long storeID) {
        // Name is the short date, a space and the store name, or the R.string.empty text when the
        // store is not cached.
        String date = DateUTL.getShortDateString(new Date());
        String store = getString(R.string.empty);
        StoreVO storeVO = StoreCacheBLL.getInstance().getStoreById(storeID);
        String needlistName;
        int counter = 2;

        if (storeVO != null) {
            store = storeVO.getLagerNavn();
        }

        needlistName = date + " " + store;
        String nameWithNumber = needlistName;

        // Duplicates get a counter appended with no separator, starting at 2. If "D S" and "D S2"
        // both exist, the result is "D S3".
        while (new PicklistPVL().isPicklistWithName(nameWithNumber)) {
            nameWithNumber = needlistName + counter;
            ++counter;
        }


        return nameWithNumber;
    }

    protected void createNeedlistItem(BestillingVareVO bestillingVareVO, long idNeedlist) {
        // Non-strict lookup without the second item number. The needlist item is created even when
        // nothing is found, with price and cost 0 and an empty item group.
        FindItemVO findItemVO = findItem(bestillingVareVO.getVareNummer(), bestillingVareVO.getFrGrossist(), false, false);
        PlukkvareVO vo = new PlukkvareVO();

        vo.setIdPlukk(idNeedlist);
        vo.setVareNummer(bestillingVareVO.getVareNummer());
        vo.setFrGrossist(bestillingVareVO.getFrGrossist());

        vo.setBeskrivelse(bestillingVareVO.getBeskrivelse());
        // Unit precedence: the found item's unit, then the order line's unit, then the default
        // unit string.
        if (findItemVO != null && !StringUTL.isBlank(findItemVO.getEnhet())) {
            vo.setEnhet(findItemVO.getEnhet());
        } else {
            if (!StringUTL.isBlank(bestillingVareVO.getEnhet())) {
                vo.setEnhet(bestillingVareVO.getEnhet());
            } else {
                vo.setEnhet(getString(R.string.material_unit_default_value));
            }
        }

        vo.setPris(findItemVO != null ? findItemVO.getPris() : 0);
        vo.setKostpris(findItemVO != null ? findItemVO.getKostPris() : 0);
        vo.setMvaSats(0);
        vo.setPlassering(0);

        // Purchase unit falls back to 1 when the item is missing or has a non-positive value.
        vo.setBestillingsEnhet((findItemVO != null && findItemVO.getBestillingsEnhet() > 0) ?
                                        findItemVO.getBestillingsEnhet() : 1);

        vo.setVarenummer2(bestillingVareVO.getVareNummer2());
        vo.setVaregruppe(findItemVO != null ? findItemVO.getVareGruppe() : "");

        vo.setUrl(bestillingVareVO.getUrl());
        vo.setSerienummerKreves(0);
        vo.setAntall(bestillingVareVO.getAntallBruk());

        new PicklistPVL().createNeedlistItem(vo);
    }

    /**
     * Adds the multiple-add mode(s) of isAddMultipleMode to the single add modes.
     */
    protected boolean isAddModeInclMultiple(FormControlModel controlModel) {
        return isAddMode(controlModel) || isAddMultipleMode(controlModel);
    }

    @Override
    protected boolean isAddMode(FormControlModel controlModel) {
        // COPY is not counted as an add mode, although several factories treat it like one when
        // choosing defaults.
        return controlModel.getMode().equals(Mode.ADD) ||
                controlModel.getMode().equals(Mode.ADD_MISC) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_FAVORITTVARE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_PRISLISTE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_OWN_STORE) ||
                controlModel.getMode().equals(Mode.ADD_INITIALIZED_DEPARTMENT_STORE);
    }

    /**
     * Hidden when the picker's store has no items, or when the picker is disabled and readOnly is
     * false. A disabled picker stays visible only for read-only screens.
     */
    protected boolean hideStorePicker(ButtonFieldModel storeIdModel, boolean readOnly) {
        boolean hide;
        boolean storeHasItems = StorePickerBLL.storeHasItems(PickerUTL.getPickerParameters(storeIdModel), false);

        hide = !storeHasItems || (!(storeIdModel.isEnabled() || readOnly));

        return hide;
    }

    protected void updateItemNrInControlModel(FormScreenModel screenModel, FormControlModel controlModel) {
        AFieldModel articleNumberModel = screenModel.getFieldFromId(R.id.articleNoField);
        String itemNr;

        // It's possible the material is a misc article or it's not
        if (articleNumberModel != null) {
            // Publishes the current article number for later steps. The field's value must be
            // non-null, because toString is called on it.
            itemNr = articleNumberModel.getValue().toString();
            controlModel.addParameter("com.velreza.handyman.PARAM_MAT_ITEMNR", itemNr);
        }
    }
}
