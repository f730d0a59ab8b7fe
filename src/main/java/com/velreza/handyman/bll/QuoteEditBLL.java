/*
 * Turns a cached quote into the quote edit form model and back, and computes the price figures
 * that form shows. disassemble builds the main screen and a child screen that lists each grouping,
 * then updatePrices stores merged hour and material totals per grouping on the FormControlModel
 * and derives the visible fields from them. validate reruns parts of that chain when the price
 * type, the grouping picker, the groupings button or the fixed price changes, and save runs
 * assemble and writes the quote back through the cache. The totals pass between methods only as
 * control-model parameters keyed by grouping, so updateTotalPrices must run before anything reads
 * them. Static helpers recompute the same prices from stored data to test a quote against the
 * price limit and to choose a warning.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.QuoteCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AFormListBLL;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.dal.QuoteMaterialPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.EVisibility;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.Option;
import com.velreza.handyman.ui.model.form.AFieldModel;
import com.velreza.handyman.ui.model.form.ButtonFieldModel;
import com.velreza.handyman.ui.model.form.EditDateTimeFieldModel;
import com.velreza.handyman.ui.model.form.EditNumberFieldModel;
import com.velreza.handyman.ui.model.form.EditStringFieldModel;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.ui.model.form.LabelFieldModel;
import com.velreza.handyman.ui.model.form.NavigationBarModel;
import com.velreza.handyman.ui.model.form.RadioControllerFieldModel;
import com.velreza.handyman.ui.model.form.RadioGroupFieldModel;
import com.velreza.handyman.ui.validation.ButtonPickerEmptyValidator;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.PickerUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.DateTimeMode;
import com.velreza.handyman.utl.enums.EAmountLimitExceededStatus;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderGroupingUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderPricingTypeUTL;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.PriceVO;
import com.velreza.handyman.vo.QuoteVO;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Form logic for one quote, identified throughout by the control model's primary id.
 */
public class QuoteEditBLL extends AFormListBLL
{

    /**
     * Reads the hour and extra-cost price rows of a quote per grouping; the static helpers create
     * their own reader instead of using this one.
     */
    private QuoteHoursAndCostPVL quoteHoursAndCostPVL;
    /**
     * Reads the material price rows of a quote per grouping; the static helpers likewise create
     * their own instance.
     */
    private QuoteMaterialPVL quoteMaterialPVL;

    public QuoteEditBLL()
    {
        quoteHoursAndCostPVL = new QuoteHoursAndCostPVL();
        quoteMaterialPVL = new QuoteMaterialPVL();
    }

    @Override
    public FormScreenModel getFormScreenModel(FormControlModel controlModel) throws HandymanException
    {
        // Loads the quote by the control model's primary id and builds the whole form from it,
        // prices included.
        QuoteVO quoteVO = _quoteCacheBLL.getQuote(controlModel.getPrimaryId());
        return disassemble(quoteVO, controlModel);
    }

    @Override
    public void save(FormScreenModel screenModel, FormControlModel controlModel) throws HandymanException
    {
        // Form values are copied into the quote, which is written through the cache; the cache is
        // then told the database changed, with a null argument.
        QuoteVO quote = ( QuoteVO ) assemble(screenModel, controlModel);
        _quoteCacheBLL.updateQuote(quote);
        _quoteCacheBLL.onDatabaseChanged(null);
    }

    public IVO assemble(FormScreenModel model, FormControlModel controlModel) throws HandymanException
    {
        // The quote is fetched again by id and only the form-bound fields are overwritten, so
        // every other value keeps what the cache holds.
        QuoteVO quote = _quoteCacheBLL.getQuote(controlModel.getPrimaryId());

        RadioGroupFieldModel quotePriceTypeModel = ( RadioGroupFieldModel ) model.getFieldFromId(R.id.QuoteEditPriceTypePR);
        // The selected option's id is the pricing type code set on the Option list in disassemble.
        EQuoteOrderPricingTypeUTL priceType = EQuoteOrderPricingTypeUTL.valueOf(( int ) quotePriceTypeModel.getValue().getId());
        quote.setPricingType(priceType);

        ButtonFieldModel quoteGroupingsForPricingButtonModel = ( ButtonFieldModel ) model.getFieldFromId(R.id.QuoteEditGroupingsForPricingButtonEC);
        // The grouping picker is shown only for the groupings price type, so a hidden picker
        // stores NONE as the grouping for pricing.
        if (quoteGroupingsForPricingButtonModel.isVisible())
        {
            EQuoteOrderGroupingUTL selectedGroupingForPricing = EQuoteOrderGroupingUTL.valueOf(( int ) PickerUTL
                .getSelectedId(quoteGroupingsForPricingButtonModel));
            quote.setGroupingForPricing(selectedGroupingForPricing);

            // Choosing a grouping also flags that grouping as in use and marks groupings as
            // required; these flags are only set to true here, not cleared when another grouping
            // is chosen later.
            switch ( selectedGroupingForPricing )
            {
                case GROUPING_1:
                    quote.setGrouping1InUse(true);
                    break;
                case GROUPING_2:
                    quote.setGrouping2InUse(true);
                    break;
                case GROUPING_3:
                    quote.setGrouping3InUse(true);
                    break;
                default:
                    break;
            }
            quote.setGroupingsRequired(true);
        }
        else
        {
            quote.setGroupingForPricing(EQuoteOrderGroupingUTL.NONE);
        }

        EditNumberFieldModel fixedPriceModel = ( EditNumberFieldModel ) model.getFieldFromId(R.id.QuoteEditFixedPriceEC);
        // A hidden fixed price field, which is any type other than FIXED_PRICE, or an empty one
        // saves 0 instead of the last typed value.
        quote.setFixedPrice(fixedPriceModel.isVisible() && fixedPriceModel.getValue() != null ? fixedPriceModel.getValue()
            .doubleValue() : 0d);

        EditDateTimeFieldModel quoteValidUntil = ( EditDateTimeFieldModel ) model.getFieldFromId(R.id.QuoteEditValidUntilEC);
        quote.setValidUntil(quoteValidUntil.getValue());

        EditStringFieldModel quoteName = ( EditStringFieldModel ) model.getFieldFromId(R.id.QuoteEditNameEC);
        quote.setRecipientName(quoteName.getValue());

        EditStringFieldModel quoteEmail = ( EditStringFieldModel ) model.getFieldFromId(R.id.QuoteEditEmailEC);
        quote.setRecipientEmail(quoteEmail.getValue());

        EditStringFieldModel quotePhone = ( EditStringFieldModel ) model.getFieldFromId(R.id.QuoteEditPhoneEC);
        quote.setRecipientPhone(quotePhone.getValue());

        ButtonFieldModel termsOfPaymentPickerModel = ( ButtonFieldModel ) model.getFieldFromId(R.id.QuoteEditTERMS_OF_PAYMENTPickerEC);
        // The terms of payment are stored as the picker's selected id.
        quote.setFrTermsOfPayment(PickerUTL.getSelectedId(termsOfPaymentPickerModel));

        ButtonFieldModel documentDetailsButton = ( ButtonFieldModel ) model.getFieldFromId(R.id.QuoteEditDocumentDetailsEC);
        // The selected id is the document details code listed in disassemble.
        quote.setDocumentDetails(EQuoteOrderDocumentDetailsUTL
            .valueOf(( int ) PickerUTL.getSelectedId(documentDetailsButton)));

        // Only for the groupings price type are per-grouping prices written back; in other types
        // the stored grouping lists keep their old prices.
        if (EQuoteOrderPricingTypeUTL.FIXED_PRICE_FROM_GROUPINGS.equals(priceType))
        {
            RadioControllerFieldModel groupingsListModel = ( RadioControllerFieldModel ) model
                .getFieldFromId(R.id.QuoteEditGrouping1ListLV);
            Map<String, Double> groupingPrice = new HashMap<String, Double>();
            // The map key is each row's label text, which updateGroupingsScreen set to the
            // grouping value; an empty row counts as 0 and a repeated label keeps the later row.
            // Example: rows "Kitchen" 300 and "Bath" empty give {Kitchen=300.0, Bath=0.0}.
            for ( AFieldModel aFieldModel : groupingsListModel.getModels() )
            {
                EditNumberFieldModel groupingModel = ( EditNumberFieldModel ) aFieldModel;
                groupingPrice.put(groupingModel.getLabel().getText(), groupingModel.getValue() != null ? groupingModel
                    .getValue().doubleValue() : 0d);
            }

            // Only the list of the grouping chosen for pricing is rewritten; NONE leaves all three
            // lists unchanged.
            switch ( quote.getGroupingForPricing() )
            {
                case GROUPING_1:
                    quote.setGrouping1List(GroupingsUTL.updatePrice(quote.getGrouping1List(), groupingPrice));
                    break;
                case GROUPING_2:
                    quote.setGrouping2List(GroupingsUTL.updatePrice(quote.getGrouping2List(), groupingPrice));
                    break;
                case GROUPING_3:
                    quote.setGrouping3List(GroupingsUTL.updatePrice(quote.getGrouping3List(), groupingPrice));
                    break;
                default:
                    break;
            }
        }
        return quote;
    }

    @Override
    public boolean validate(FormScreenModel screenModel, Integer changedId, FormControlModel controlModel)
        throws HandymanException
    {
        // changedId is the id of the field just changed; each case refreshes the derived fields
        // first, so the base validation runs on the updated screen.
        switch ( changedId )
        {
            case R.id.QuoteEditPriceTypePR:
                updateQuotePriceTypeDependent(screenModel, controlModel);
                break;

            // A new pricing grouping rebuilds the grouping rows, the groupings button state and
            // the total.
            case R.id.QuoteEditGroupingsForPricingButtonEC:
                updateGroupingsForPricingDependant(screenModel, controlModel);
                break;

            // Changes from the groupings subscreen and to the fixed price both recompute total and
            // percentage through the same price type refresh.
            case R.id.QuoteEditGroupingsButtonB:
                updateQuotePriceTypeDependent(screenModel, controlModel);
                break;

            case R.id.QuoteEditFixedPriceEC:
                updateQuotePriceTypeDependent(screenModel, controlModel);
                break;

            default:
                break;
        }
        return super.validate(screenModel, changedId, controlModel);
    }

    public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException
    {
        QuoteVO quote = ( QuoteVO ) vo;
        // Fields are added by view id; the lookups in assemble and the update methods cast them
        // back by the same ids.
        FormScreenModel quoteModel = new FormScreenModel(R.layout.quote_edit);

        // The groupings heading falls back to a default string when the terminology cache returns
        // a blank one, and it is inserted into the label of the second pricing option.
        String groupingsName = _terminologyCacheBLL.getKBHeading();
        if (StringUTL.isBlank(groupingsName))
            groupingsName = getString(R.string.default_grouping_name);

        List<Option> priceTypes = new ArrayList<Option>();

        // Each option's id is the pricing type code that assemble and
        // updateQuotePriceTypeDependent read back through valueOf.
        Option fixedPrice = new Option(EQuoteOrderPricingTypeUTL.FIXED_PRICE.getCode(),
            getString(R.string.label_order_price_type_fixed_price));
        Option fixedPriceFromGroupings = new Option(EQuoteOrderPricingTypeUTL.FIXED_PRICE_FROM_GROUPINGS.getCode(),
            getString(R.string.order_pricing_fixed_price_from_groupings, groupingsName));
        Option runningExpenses = new Option(EQuoteOrderPricingTypeUTL.RUNNING_COSTS.getCode(),
            getString(R.string.label_order_pricing_running_expenses));

        priceTypes.add(fixedPrice);
        priceTypes.add(fixedPriceFromGroupings);
        priceTypes.add(runningExpenses);

        Option defaultPrice;

        // Any pricing type outside the three cases preselects the fixed price option.
        switch ( quote.getPricingType() )
        {
            case FIXED_PRICE:
                defaultPrice = fixedPrice;
                break;
            case FIXED_PRICE_FROM_GROUPINGS:
                defaultPrice = fixedPriceFromGroupings;
                break;
            case RUNNING_COSTS:
                defaultPrice = runningExpenses;
                break;
            default:
                defaultPrice = fixedPrice;
        }

        // Price fields are locked whenever the amount limit status is anything other than
        // AMOUNT_NOT_EXCEEDED, such as waiting for approval or approved, so a quote past the limit
        // cannot be repriced here.
        boolean priceViewMode = !EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quote
            .getAmountLimitExceededStatus()) ? true : false;
        RadioGroupFieldModel quotePriceTypeModel = new RadioGroupFieldModel(defaultPrice, priceTypes);
        quotePriceTypeModel.setEnabled(priceViewMode == false);
        quoteModel.addField(R.id.QuoteEditPriceTypePR, quotePriceTypeModel);

        LabelFieldModel groupingsForPricingLabel = new LabelFieldModel();
        quoteModel.addField(R.id.QuoteEditGroupingsForPricingL, groupingsForPricingLabel);

        List<DataModel> groupingsForPricing = new ArrayList<DataModel>();
        // The picker offers the three groupings by code with their labels; the quote's stored
        // grouping code is selected after the picker is added to the screen.
        groupingsForPricing.add(new DataModel(EQuoteOrderGroupingUTL.GROUPING_1.getCode(), GroupingsUTL
            .getKB1Label(null)));
        groupingsForPricing.add(new DataModel(EQuoteOrderGroupingUTL.GROUPING_2.getCode(), GroupingsUTL
            .getKB2Label(null)));
        groupingsForPricing.add(new DataModel(EQuoteOrderGroupingUTL.GROUPING_3.getCode(), GroupingsUTL
            .getKB3Label(null)));
        ButtonFieldModel quoteGroupingsForPricingButtonModel = PickerUTL.getPicker(groupingsForPricing);
        quoteGroupingsForPricingButtonModel.setEnabled(priceViewMode == false);

        quoteModel.addField(R.id.QuoteEditGroupingsForPricingButtonEC, quoteGroupingsForPricingButtonModel);

        PickerUTL.selectItem(quoteGroupingsForPricingButtonModel, quote.getGroupingForPricing().getCode());

        LabelFieldModel priceLabel = new LabelFieldModel();
        quoteModel.addField(R.id.QuoteEditPriceLabelL, priceLabel);

        // The groupings button opens the grouping pricing subscreen, whose model is attached as a
        // child further down; it is usable only when the selected grouping has entries and prices
        // are not locked.
        ButtonFieldModel.SubscreenData groupingsPricingSubscreenData = new ButtonFieldModel.SubscreenData(
            R.layout.quote_edit_grouping_pricing);
        ButtonFieldModel quoteGroupingsButtonModel = new ButtonFieldModel(
            new Label(GroupingsUTL.getKBHeader(0, 0)), groupingsPricingSubscreenData);
        quoteGroupingsButtonModel.setEnabled(hasGroupingsForPrice(quote, getSelectedGroupings(quoteModel)) && priceViewMode == false);
        quoteModel.addField(R.id.QuoteEditGroupingsButtonB, quoteGroupingsButtonModel);
        quoteModel.addToGroup(1, R.id.QuoteEditGroupingsButtonB);

        EditNumberFieldModel fixedPriceModel = new EditNumberFieldModel(quote.getFixedPrice());
        fixedPriceModel.setEnabled(priceViewMode == false);
        quoteModel.addField(R.id.QuoteEditFixedPriceEC, fixedPriceModel);
        quoteModel.addToGroup(1, R.id.QuoteEditFixedPriceEC);

        // Total and percentage fields are read-only; their values are filled in later by
        // updateQuotePriceTypeDependent.
        EditNumberFieldModel quoteTotalModel = new EditNumberFieldModel();
        quoteTotalModel.setEnabled(false);
        quoteModel.addField(R.id.QuoteEditTotalEC, quoteTotalModel);
        quoteModel.addToGroup(1, R.id.QuoteEditTotalEC);

        EditNumberFieldModel quotePriceCmModel = new EditNumberFieldModel();
        quotePriceCmModel.setEnabled(false);
        quoteModel.addField(R.id.QuoteEditPriceCMEC, quotePriceCmModel);
        quoteModel.addToGroup(1, R.id.QuoteEditPriceCMEC);

        EditDateTimeFieldModel quoteValidUntil = new EditDateTimeFieldModel(quote.getValidUntil(), DateTimeMode.DATE);
        // The earliest selectable validity date is today at 00:00:00 in the default time zone, so
        // today itself stays selectable.
        Calendar today = Calendar.getInstance();
        today.set(Calendar.HOUR_OF_DAY, 0);
        today.set(Calendar.MINUTE, 0);
        today.set(Calendar.SECOND, 0);
        quoteValidUntil.setMinValue(today.getTime());
        quoteModel.addField(R.id.QuoteEditValidUntilEC, quoteValidUntil);

        EditStringFieldModel quoteName = new EditStringFieldModel(quote.getRecipientName());
        quoteModel.addField(R.id.QuoteEditNameEC, quoteName);
        quoteModel.addToGroup(1, R.id.QuoteEditNameEC);

        EditStringFieldModel quoteEmail = new EditStringFieldModel(quote.getRecipientEmail());
        quoteModel.addField(R.id.QuoteEditEmailEC, quoteEmail);
        quoteModel.addToGroup(1, R.id.QuoteEditEmailEC);

        EditStringFieldModel quotePhone = new EditStringFieldModel(quote.getRecipientPhone());
        quoteModel.addField(R.id.QuoteEditPhoneEC, quotePhone);
        quoteModel.addToGroup(1, R.id.QuoteEditPhoneEC);

        // The terms of payment picker carries an empty-selection validator and preselects the
        // stored id.
        quoteModel.addField(R.id.QuoteEditTERMS_OF_PAYMENTPickerEC, getTermsOfPaymentPickerModel(quote
            .getFrTermsOfPayment()));

        // Document details options use the codes that assemble reads back through valueOf.
        List<DataModel> documentDetailsItems = new ArrayList<DataModel>();
        documentDetailsItems.add(new DataModel(EQuoteOrderDocumentDetailsUTL.GRAND_TOTAL.getCode(),
            getString(R.string.quote_order_document_details_grand_total)));
        documentDetailsItems.add(new DataModel(EQuoteOrderDocumentDetailsUTL.TOTALS_AND_GRAND_TOTAL.getCode(),
            getString(R.string.quote_order_document_details_totals_and_grand_total)));
        documentDetailsItems.add(new DataModel(EQuoteOrderDocumentDetailsUTL.ALL_DETAILS_AND_TOTALS_AND_GRAND_TOTAL
            .getCode(), getString(R.string.quote_order_document_details_all_details)));

        ButtonFieldModel documentDetailsButton = PickerUTL.getPicker(documentDetailsItems);
        quoteModel.addField(R.id.QuoteEditDocumentDetailsEC, documentDetailsButton);
        PickerUTL.selectItem(documentDetailsButton, quote.getDocumentDetails().getCode());

        // The grouping subscreen must exist before updatePrices, since updateGroupingsScreen fills
        // its list and sets its title.
        quoteModel.addChildModel(getGroupingsPricingModel(quote, controlModel));

        // Prices are filled last, once every field they look up is on the screen.
        updatePrices(quoteModel, controlModel);
        return quoteModel;
    }

    public void updatePrices(FormScreenModel screenModel, FormControlModel controlModel)
    {
        // Order matters: totals are stored on the control model first, the grouping rows then read
        // them, and the price type refresh finally sums the rows and stored totals into the total
        // and percentage fields.
        updateTotalPrices(controlModel.getPrimaryId(), controlModel);
        updateGroupingsScreen(screenModel, controlModel);
        updateQuotePriceTypeDependent(screenModel, controlModel);
    }

    private void updateGroupingsForPricingDependant(FormScreenModel screenModel, FormControlModel controlModel)
        throws HandymanException
    {
        // Rebuilds the rows for the newly chosen grouping, re-evaluates the groupings button with
        // the same lock rule as disassemble and shows the sum of the rows' prices as total; the
        // percentage is left as it was.
        EditNumberFieldModel quoteTotalModel = ( EditNumberFieldModel ) screenModel.getFieldFromId(R.id.QuoteEditTotalEC);
        ButtonFieldModel quoteGroupingsButtonModel = ( ButtonFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGroupingsButtonB);
        updateGroupingsScreen(screenModel, controlModel);
        QuoteVO quote = _quoteCacheBLL.getQuote(controlModel.getPrimaryId());
        boolean priceViewMode = !EAmountLimitExceededStatus.AMOUNT_NOT_EXCEEDED.equals(quote
            .getAmountLimitExceededStatus()) ? true : false;
        quoteGroupingsButtonModel.setEnabled(hasGroupingsForPrice(quote, getSelectedGroupings(screenModel))
            && priceViewMode == false);
        quoteTotalModel.setValue(getGroupingsPrice(screenModel, controlModel));

        // Marks the two fields whose state or value changed in this call as dirty.
        quoteGroupingsButtonModel.setDirty(true);
        quoteTotalModel.setDirty(true);
    }

    public static boolean hasGroupingsForPrice(QuoteVO quote, EQuoteOrderGroupingUTL selectedGrouping)
    {
        byte[] groupingsSource;

        // Returns true only when the chosen grouping's stored list is present and decodes to at
        // least one entry; NONE, any other value and a null byte array give false.
        switch ( selectedGrouping )
        {
            case GROUPING_1:
                groupingsSource = quote.getGrouping1List();
                break;
            case GROUPING_2:
                groupingsSource = quote.getGrouping2List();
                break;
            case GROUPING_3:
                groupingsSource = quote.getGrouping3List();
                break;
            default:
                return false;
        }

        if (groupingsSource != null)
        {
            List<GroupingVO> groupings = GroupingsUTL.getGroupings(groupingsSource, false);
            return !groupings.isEmpty();
        }
        else
        {
            return false;
        }
    }

    private void updateTotalPrices(long quoteId, FormControlModel controlModel)
    {
        // Stores four merged price maps, one for ungrouped totals and one per grouping, so any
        // grouping picked later can be read without reloading.
        updateTotalPrice(quoteId, EQuoteOrderGroupingUTL.NONE, controlModel);
        updateTotalPrice(quoteId, EQuoteOrderGroupingUTL.GROUPING_1, controlModel);
        updateTotalPrice(quoteId, EQuoteOrderGroupingUTL.GROUPING_2, controlModel);
        updateTotalPrice(quoteId, EQuoteOrderGroupingUTL.GROUPING_3, controlModel);
    }

    private void updateTotalPrice(long quoteId, EQuoteOrderGroupingUTL grouping, FormControlModel controlModel)
    {
        // Hour and cost rows fill the map by grouping value first, then material rows are added
        // into matching rows. Example: hours "Kitchen" price 100 cost 60 plus material "Kitchen"
        // price 50 cost 30 leave one "Kitchen" row with price 150 and cost 90; a material row
        // without a match is added as is.
        List<PriceVO> hoursAndCostsPrices = quoteHoursAndCostPVL.getPrices(quoteId, grouping);
        List<PriceVO> materialPrices = quoteMaterialPVL.getPrices(quoteId, grouping);

        HashMap<String, PriceVO> totalPrices = new HashMap<String, PriceVO>();
        PriceVO existingPrice;

        for ( PriceVO price : hoursAndCostsPrices )
        {
            // Two hour rows with the same grouping value keep only the later one.
            totalPrices.put(price.getGrouping(), price);
        }

        for ( PriceVO price : materialPrices )
        {
            existingPrice = totalPrices.get(price.getGrouping());

            if (existingPrice == null)
            {
                totalPrices.put(price.getGrouping(), price);
            }
            else
            {
                // The matching PriceVO from the hours list is changed in place rather than copied.
                existingPrice.setPrice(existingPrice.getPrice() + price.getPrice());
                existingPrice.setCost(existingPrice.getCost() + price.getCost());
                totalPrices.put(existingPrice.getGrouping(), existingPrice);
            }
        }

        String key;

        // These keys must match the ones in getTotalPrices, which reads the maps back.
        switch ( grouping )
        {
            case GROUPING_1:
                key = "com.velreza.handyman.TOTAL_PRICE_1";
                break;
            case GROUPING_2:
                key = "com.velreza.handyman.TOTAL_PRICE_2";
                break;
            case GROUPING_3:
                key = "com.velreza.handyman.TOTAL_PRICE_3";
                break;
            case NONE:
            default:
                key = "com.velreza.handyman.TOTAL_PRICE";
                break;
        }

        controlModel.addParameter(key, totalPrices);
    }

    private double getTotalPrice(FormScreenModel screenModel, FormControlModel controlModel)
    {
        // Sums all merged prices for the currently selected grouping, or the ungrouped totals when
        // the picker is hidden.
        return getTotalPrice(getTotalPrices(controlModel, getSelectedGroupings(screenModel)));
    }

    private HashMap<String, PriceVO> getTotalPrices(FormControlModel controlModel, EQuoteOrderGroupingUTL grouping)
    {
        String key;

        switch ( grouping )
        {
            case GROUPING_1:
                key = "com.velreza.handyman.TOTAL_PRICE_1";
                break;
            case GROUPING_2:
                key = "com.velreza.handyman.TOTAL_PRICE_2";
                break;
            case GROUPING_3:
                key = "com.velreza.handyman.TOTAL_PRICE_3";
                break;
            case NONE:
            default:
                key = "com.velreza.handyman.TOTAL_PRICE";
                break;
        }

        // A missing parameter yields a new empty map, so callers see zero totals before
        // updateTotalPrices has run.
        return ( HashMap<String, PriceVO> ) controlModel.getParameter(key, new HashMap<String, PriceVO>());
    }

    private FormScreenModel getGroupingsPricingModel(QuoteVO quote, FormControlModel controlModel) throws HandymanException
    {
        // Builds the grouping pricing subscreen with a back button, two header labels and an empty
        // list with hidden radio buttons; the title and rows are filled in later by
        // updateGroupingsScreen.
        FormScreenModel groupingsPricingModel = new FormScreenModel(R.layout.quote_edit_grouping_pricing);

        NavigationBarModel navigationBar = new NavigationBarModel();
        navigationBar.setTitle("");
        navigationBar.setLeftButtonText(getString(R.string.button_back));
        navigationBar.setChanged(true);
        groupingsPricingModel.setNavigationBarModel(navigationBar);

        LabelFieldModel quoteGroupingsCalculatedHeader = new LabelFieldModel();
        groupingsPricingModel.addField(R.id.QuoteEditCalculatedPriceHeaderL, quoteGroupingsCalculatedHeader);

        LabelFieldModel quoteGroupingsFixedPriceHeader = new LabelFieldModel();
        groupingsPricingModel.addField(R.id.QuoteEditQuotePriceHeaderL, quoteGroupingsFixedPriceHeader);

        RadioControllerFieldModel groupingsListModel = new RadioControllerFieldModel();
        groupingsListModel.setHideRadioButtons(true);
        groupingsPricingModel.addField(R.id.QuoteEditGrouping1ListLV, groupingsListModel);
        return groupingsPricingModel;
    }

    private void updateGroupingsScreen(FormScreenModel screenModel, FormControlModel controlModel)
    {
        QuoteVO quote = _quoteCacheBLL.getQuote(controlModel.getPrimaryId());
        RadioControllerFieldModel groupingsListModel = ( RadioControllerFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGrouping1ListLV);
        ButtonFieldModel quoteGroupingsForPricingButtonModel = ( ButtonFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGroupingsForPricingButtonEC);
        // The grouping comes from the picker's selected id whatever the picker's visibility,
        // unlike getSelectedGroupings.
        EQuoteOrderGroupingUTL groupingForPricing = EQuoteOrderGroupingUTL.valueOf(( int ) PickerUTL
            .getSelectedId(quoteGroupingsForPricingButtonModel));
        String title = null;

        List<GroupingVO> groupings = new ArrayList<GroupingVO>();
        // NONE leaves an empty row list and a null title.
        switch ( groupingForPricing )
        {
            case GROUPING_1:
                title = GroupingsUTL.getKB1Label(null);
                groupings = GroupingsUTL.getGroupings(quote.getGrouping1List(), true);
                break;
            case GROUPING_2:
                title = GroupingsUTL.getKB2Label(null);
                groupings = GroupingsUTL.getGroupings(quote.getGrouping2List(), true);
                break;
            case GROUPING_3:
                title = GroupingsUTL.getKB3Label(null);
                groupings = GroupingsUTL.getGroupings(quote.getGrouping3List(), true);
                break;
            case NONE:
            default:
                break;
        }

        HashMap<String, PriceVO> totalPrices = getTotalPrices(controlModel, groupingForPricing);

        List<AFieldModel> groupingsModels = new ArrayList<AFieldModel>();
        int ind = 1;
        // Each row shows the grouping's stored fixed price as its editable value and the
        // calculated total from the merged map as second value, 0 when no hours or materials carry
        // that grouping; row ids run 1, 2, 3 in list order.
        for ( GroupingVO grouping : groupings )
        {
            EditNumberFieldModel groupingModel = new EditNumberFieldModel(new Label(grouping.getValue()), grouping
                .getFixedPrice());
            PriceVO totalPrice = totalPrices.get(grouping.getValue());
            groupingModel.setValue2(totalPrice == null ? 0 : totalPrice.getPrice());

            groupingModel.setId(ind);
            groupingsModels.add(groupingModel);
            ind++;
        }

        groupingsListModel.setModels(groupingsModels);

        // The navigation bar belongs to the subscreen: it is used directly when this call gets the
        // subscreen itself, and otherwise looked up as a child of the main screen.
        FormScreenModel model = screenModel.getLayoutId() == R.layout.quote_edit_grouping_pricing ? screenModel
            : screenModel.getChildFormScreenModel(R.layout.quote_edit_grouping_pricing);
        model.getNavigationBarModel().setTitle(title);
        model.getNavigationBarModel().setChanged(true);
        groupingsListModel.setDirty(true);
    }

    protected ButtonFieldModel getTermsOfPaymentPickerModel(long termsOfPaymentId)
    {
        // Picker items come from the terms of payment parameters; the validator rejects an empty
        // selection.
        ButtonFieldModel model = PickerUTL.getPicker(PickerUTL.getTermsOfPaymentPickerParameters());
        model.addValidator(new ButtonPickerEmptyValidator(model));
        PickerUTL.selectItem(model, termsOfPaymentId);
        return model;
    }

    private EQuoteOrderGroupingUTL getSelectedGroupings(FormScreenModel screenModel)
    {
        ButtonFieldModel quoteGroupingsForPricingButtonModel = ( ButtonFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGroupingsForPricingButtonEC);

        // A hidden picker means pricing is not by grouping, so NONE is returned and the ungrouped
        // totals are used.
        return quoteGroupingsForPricingButtonModel.isVisible() ? EQuoteOrderGroupingUTL.valueOf(( int ) PickerUTL
            .getSelectedId(quoteGroupingsForPricingButtonModel)) : EQuoteOrderGroupingUTL.NONE;
    }

    private double getTotalCost(FormScreenModel screenModel, FormControlModel controlModel)
    {
        double totalCost = 0;

        // Sums costs of the merged rows for the selected grouping.
        EQuoteOrderGroupingUTL groupings = getSelectedGroupings(screenModel);
        HashMap<String, PriceVO> prices = getTotalPrices(controlModel, groupings);

        if (prices != null)
        {
            for ( Map.Entry<String, PriceVO> priceEntry : prices.entrySet() )
            {
                // With a grouping selected, rows whose grouping key is blank are skipped, so work
                // without a grouping value adds no cost; with NONE every row counts.
                if (!EQuoteOrderGroupingUTL.NONE.equals(groupings) && StringUTL.isBlank(priceEntry.getKey()))
                    continue;
                totalCost += priceEntry.getValue().getCost();
            }

        }

        return totalCost;
    }

    private double getGroupingsPrice(FormScreenModel screenModel, FormControlModel controlModel)
    {
        double price = 0;
        RadioControllerFieldModel groupingsListModel = ( RadioControllerFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGrouping1ListLV);

        // Sums the prices currently typed in the grouping rows, an empty row as 0; it reads the
        // screen, not the stored quote.
        for ( AFieldModel aFieldModel : groupingsListModel.getModels() )
        {
            EditNumberFieldModel groupingModel = ( EditNumberFieldModel ) aFieldModel;
            price += groupingModel.getValue() != null ? groupingModel.getValue().doubleValue() : 0;
        }
        return price;
    }

    public static double getGroupingsPrice(Set<String> groupingValues, QuoteVO quote)
    {
        double totalPrice = 0;
        byte[] groupingsData;

        // Sums the stored fixed prices of every entry in the quote's grouping for pricing; NONE
        // gives 0.
        switch ( quote.getGroupingForPricing() )
        {
            case GROUPING_1:
                groupingsData = quote.getGrouping1List();
                break;
            case GROUPING_2:
                groupingsData = quote.getGrouping2List();
                break;
            case GROUPING_3:
                groupingsData = quote.getGrouping3List();
                break;
            case NONE:
            default:
                return 0d;
        }

        List<GroupingVO> groupings = GroupingsUTL.getGroupings(groupingsData, false);
        for ( GroupingVO grouping : groupings )
        {
            totalPrice += grouping.getFixedPrice();
        }

        return totalPrice;
    }

    private void updateQuotePriceTypeDependent(FormScreenModel screenModel, FormControlModel controlModel)
    {
        RadioGroupFieldModel quotePriceTypeModel = ( RadioGroupFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditPriceTypePR);
        LabelFieldModel quoteGroupingsForPricingLabel = ( LabelFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGroupingsForPricingL);
        ButtonFieldModel quoteGroupingsForPricingButtonModel = ( ButtonFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGroupingsForPricingButtonEC);
        ButtonFieldModel quoteGroupingsButtonModel = ( ButtonFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditGroupingsButtonB);
        EditNumberFieldModel fixedPriceModel = ( EditNumberFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditFixedPriceEC);
        EditNumberFieldModel quoteTotalModel = ( EditNumberFieldModel ) screenModel.getFieldFromId(R.id.QuoteEditTotalEC);
        EditNumberFieldModel quotePriceCmModel = ( EditNumberFieldModel ) screenModel
            .getFieldFromId(R.id.QuoteEditPriceCMEC);

        // Shows the fields that fit the selected price type and recomputes total and percentage,
        // the latter as (price - cost) / price * 100, or 0 when price is 0.
        EQuoteOrderPricingTypeUTL priceType = EQuoteOrderPricingTypeUTL.valueOf(( int ) quotePriceTypeModel.getValue()
            .getId());
        double totalPrice;
        double totalCost;
        double totalPriceCM;
        switch ( priceType )
        {
            case FIXED_PRICE:
                // Fixed price: the total shows the calculated price, while the percentage uses the
                // typed fixed price. Example: fixed price 200 and cost 150 give (200 - 150) / 200
                // * 100 = 25.
                quoteGroupingsButtonModel.setVisibility(EVisibility.GONE);
                fixedPriceModel.setVisibility(EVisibility.VISIBLE);
                quoteGroupingsForPricingLabel.setVisibility(EVisibility.GONE);
                quoteGroupingsForPricingButtonModel.setVisibility(EVisibility.GONE);
                // Clearing the validators keeps the hidden, possibly empty grouping picker from
                // failing validation.
                quoteGroupingsForPricingButtonModel.clearValidators();
                totalPrice = getTotalPrice(screenModel, controlModel);
                quoteTotalModel.setValue(totalPrice);

                double fixedPrice = (fixedPriceModel.getValue() != null && fixedPriceModel.getValue().doubleValue() != 0) ? fixedPriceModel
                    .getValue().doubleValue() : 0;
                totalCost = getTotalCost(screenModel, controlModel);
                totalPriceCM = fixedPrice != 0 ? (fixedPrice - totalCost) / fixedPrice * 100 : 0;
                quotePriceCmModel.setValue(totalPriceCM);

                break;
            case FIXED_PRICE_FROM_GROUPINGS:
                // Groupings: the picker must have a selection, and the total is the sum of the
                // typed grouping prices. Example: rows 300 and 200 with cost 350 give total 500
                // and (500 - 350) / 500 * 100 = 30.
                quoteGroupingsButtonModel.setVisibility(EVisibility.VISIBLE);
                fixedPriceModel.setVisibility(EVisibility.GONE);
                quoteGroupingsForPricingLabel.setVisibility(EVisibility.VISIBLE);
                quoteGroupingsForPricingButtonModel.setVisibility(EVisibility.VISIBLE);
                quoteGroupingsForPricingButtonModel.addOrReplaceValidator(new ButtonPickerEmptyValidator(
                    quoteGroupingsForPricingButtonModel, true));
                double groupingsPrice = getGroupingsPrice(screenModel, controlModel);
                totalCost = getTotalCost(screenModel, controlModel);
                totalPriceCM = groupingsPrice != 0 ? (groupingsPrice - totalCost) / groupingsPrice * 100 : 0;
                quoteTotalModel.setValue(groupingsPrice);
                quotePriceCmModel.setValue(totalPriceCM);
                break;
            case RUNNING_COSTS:
                // Running costs: both total and percentage come from the calculated hour and
                // material prices.
                quoteGroupingsButtonModel.setVisibility(EVisibility.GONE);
                fixedPriceModel.setVisibility(EVisibility.GONE);
                quoteGroupingsForPricingLabel.setVisibility(EVisibility.GONE);
                quoteGroupingsForPricingButtonModel.setVisibility(EVisibility.GONE);
                quoteGroupingsForPricingButtonModel.clearValidators();
                totalPrice = getTotalPrice(screenModel, controlModel);
                totalCost = getTotalCost(screenModel, controlModel);
                totalPriceCM = totalPrice != 0 ? (totalPrice - totalCost) / totalPrice * 100 : 0;
                quoteTotalModel.setValue(totalPrice);
                quotePriceCmModel.setValue(totalPriceCM);
                break;
        }
        // Every field this method can touch is marked dirty, whichever case ran.
        quoteGroupingsForPricingLabel.setDirty(true);
        quoteGroupingsForPricingButtonModel.setDirty(true);
        quoteGroupingsButtonModel.setDirty(true);
        fixedPriceModel.setDirty(true);
        quoteTotalModel.setDirty(true);
        quotePriceCmModel.setDirty(true);
    }

    public Double getHoursPrice(long quoteId)
    {
        // Passes the hours reader's result through unchanged.
        return quoteHoursAndCostPVL.getHoursPrice(quoteId);
    }

    public static boolean hasUnsynchronizeHours(long quoteId)
    {
        return new QuoteHoursAndCostPVL().hasUnsynchronizeHours(quoteId);
    }

    public Double getMaterialsPrice(long quoteId)
    {
        // Passes the materials reader's result through unchanged.
        return quoteMaterialPVL.getMaterialsPrice(quoteId);
    }

    public static boolean hasUnsynchronizeMaterials(long quoteId)
    {
        return new QuoteMaterialPVL().hasUnsynchronizeMaterials(quoteId);
    }

    public static boolean hasUnsynchronizeData(long quoteId)
    {
        // Materials are checked only when no unsynchronized hours were found.
        boolean hasUnsynchronizeData = hasUnsynchronizeHours(quoteId);
        if (!hasUnsynchronizeData)
            hasUnsynchronizeData = hasUnsynchronizeMaterials(quoteId);
        return hasUnsynchronizeData;
    }

    public static boolean isQuoteOverTheLimit(long quoteId)
    {
        // An approved quote is never over the limit; otherwise its price by type is compared with
        // the settings limit, counting only a price strictly above it. Example with limit 1000:
        // fixed price 1000 gives false, 1000.01 gives true.
        boolean ret = false;
        QuoteVO quote = QuoteCacheBLL.getInstance().getQuote(quoteId);
        if (!EAmountLimitExceededStatus.EXCEEDED_AND_APPROVED.equals(quote.getAmountLimitExceededStatus()))
        {
            double priceLimit = SettingsCacheBLL.getInstance().getSettings().getQuotePriceLimit();
            double quotePrice = 0d;
            // A pricing type outside the three cases keeps the price at 0.
            switch ( quote.getPricingType() )
            {
                case FIXED_PRICE:
                    quotePrice = quote.getFixedPrice();
                    break;
                case FIXED_PRICE_FROM_GROUPINGS:
                    // The merged totals are loaded here, but the price comes from the stored fixed
                    // prices of the quote's pricing grouping.
                    HashMap<String, PriceVO> groupingsPrice = getQuoteTotalPrice(quote);

                    quotePrice = getGroupingsPrice(groupingsPrice.keySet(), quote);
                    break;
                case RUNNING_COSTS:
                    HashMap<String, PriceVO> totalPrices = getQuoteTotalPrice(quote);
                    quotePrice = getTotalPrice(totalPrices);
                    break;
            }

            ret = quotePrice > priceLimit ? true : false;
        }
        return ret;
    }

    public void updateQuoteForApprove(long quoteId, File quoteReportFile) throws HandymanException
    {
        QuoteVO quote = _quoteCacheBLL.getQuote(quoteId);
        // Marks the quote as waiting for approval and stores the report file's bytes with it.
        quote.setAmountLimitExceededStatus(EAmountLimitExceededStatus.EXCEEDED_AND_WAITING_FOR_APPROVAL);
        quote.setQuoteReport(FileUTL.getBytesFromFile(quoteReportFile));
        // Written through the cache first, then the cache is invalidated and the data layer is
        // told this quote changed.
        _quoteCacheBLL.updateQuote(quote);
        _quoteCacheBLL.invalidate();
        ABaseDAL.setQuoteChanged(quoteId);
    }

    protected static HashMap<String, PriceVO> getQuoteTotalPrice(QuoteVO quote)
    {
        // Same merge as updateTotalPrice, but only for the quote's own grouping for pricing, using
        // new readers so static code can call it, and returning the map instead of storing it.
        List<PriceVO> hoursAndCostsPrices = new QuoteHoursAndCostPVL().getPrices(quote.getIdQuoteOrder(), quote
            .getGroupingForPricing());
        List<PriceVO> materialPrices = new QuoteMaterialPVL().getPrices(quote.getIdQuoteOrder(), quote
            .getGroupingForPricing());

        HashMap<String, PriceVO> totalPrices = new HashMap<String, PriceVO>();
        PriceVO existingPrice;

        for ( PriceVO price : hoursAndCostsPrices )
        {
            totalPrices.put(price.getGrouping(), price);
        }

        for ( PriceVO price : materialPrices )
        {
            existingPrice = totalPrices.get(price.getGrouping());

            if (existingPrice == null)
            {
                totalPrices.put(price.getGrouping(), price);
            }
            else
            {
                existingPrice.setPrice(existingPrice.getPrice() + price.getPrice());
                existingPrice.setCost(existingPrice.getCost() + price.getCost());
                totalPrices.put(existingPrice.getGrouping(), existingPrice);
            }
        }
        return totalPrices;
    }

    protected static double getTotalPrice(HashMap<String, PriceVO> totalPrices)
    {
        // Sums every merged price, blank grouping keys included; an empty map gives 0.
        double totalPrice = 0;
        for ( PriceVO price : totalPrices.values() )
        {
            totalPrice += price.getPrice();
        }
        return totalPrice;
    }

    protected static double getTotalCost(HashMap<String, PriceVO> totalPrices)
    {
        // Sums every merged cost, blank grouping keys included; an empty map gives 0.
        double totalCost = 0;
        for ( PriceVO price : totalPrices.values() )
        {
            totalCost += price.getCost();
        }
        return totalCost;
    }

    /**
     * Sets the quote's fixed price to its calculated total price.
     * 
     * @param quoteId
     * @return the new fixed price
     */
    public static double adjustFixedPriceWithZeroAmount(long quoteId)
    {
        // The quote is read from the data layer rather than the cache, while the update goes
        // through the cache.
        QuoteVO quote = new QuotePVL().getQuote(quoteId);
        // The merged rows of the quote's grouping for pricing are summed, so the new fixed price
        // covers all hours and materials.
        double fixedPrice = getTotalPrice(getQuoteTotalPrice(quote));

        quote.setFixedPrice(fixedPrice);
        QuoteCacheBLL.getInstance().updateQuote(quote);
        return fixedPrice;
    }

    public static QuoteWarningEnum getQuoteWarning(long quoteId)
    {
        // Checks run in order: a zero fixed price, then a zero price of any type, then a negative
        // percentage.
        QuoteVO quote = new QuotePVL().getQuote(quoteId);
        HashMap<String, PriceVO> totalPrices = getQuoteTotalPrice(quote);
        double quoteCost = getTotalCost(totalPrices);
        double quotePrice = 0d;

        switch ( quote.getPricingType() )
        {
            case FIXED_PRICE:
                quotePrice = quote.getFixedPrice();
                // A zero fixed price returns at once, before the percentage is computed.
                if (quotePrice == 0)
                    return QuoteWarningEnum.FixedPriceWithZeroAmount;
                break;
            case FIXED_PRICE_FROM_GROUPINGS:
                quotePrice = getGroupingsPrice(totalPrices.keySet(), quote);
                break;
            case RUNNING_COSTS:
                quotePrice = getTotalPrice(totalPrices);
                break;
        }

        QuoteWarningEnum qwe;
        // A zero price returns early so the division below never divides by zero.
        if (quotePrice == 0)
        {
            qwe = QuoteWarningEnum.RunningCostOrGroupingsWithZeroAmount;
        }
        else
        {
            // Cost sums all merged rows. Example: price 100 and cost 120 give (100 - 120) / 100 *
            // 100 = -20, so NegativeCM.
            double totalPriceCM = (quotePrice - quoteCost) / quotePrice * 100;
            qwe = totalPriceCM < 0 ? QuoteWarningEnum.NegativeCM : QuoteWarningEnum.OK;
        }
        return qwe;
    }

    /**
     * Results of getQuoteWarning; OK is returned only when the price is nonzero and the percentage
     * is not below 0.
     */
    public enum QuoteWarningEnum
    {
        OK, FixedPriceWithZeroAmount, RunningCostOrGroupingsWithZeroAmount, NegativeCM;
    }
}
