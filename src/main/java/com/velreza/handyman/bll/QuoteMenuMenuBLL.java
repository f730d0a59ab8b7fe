/*
 * Builds the quote menu: it decides which menu items are hidden for a quote, what attribute values
 * the equipment item gets, and what short indicator text appears under some items. Every hook
 * finds the quote in the shared quote cache by id. The indicator helpers read the quote id from
 * the first call parameter and take counts from the three persistence helpers held in fields.
 * Purchasing, locking and the finish button are always off for this menu type.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.dal.QuoteHoursAndCostPVL;
import com.velreza.handyman.dal.QuoteMaterialPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.ui.model.MenuItem;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EMenuTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderOrderTypeUTL;
import com.velreza.handyman.vo.QuoteVO;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Each persistence helper is created once per menu object and reused by every indicator call on
 * it.
 */
public class QuoteMenuMenuBLL extends AObjectMenuBLL<QuoteVO> {
    private QuoteHoursAndCostPVL quoteHoursAndCostsPVL = new QuoteHoursAndCostPVL();
    private QuoteMaterialPVL quoteMaterialPVL = new QuoteMaterialPVL();
    private QuotePVL quotePVL = new QuotePVL();

    public QuoteMenuMenuBLL() {
        super(EMenuTypeUTL.QUOTE_MENU);
    }

    @Override
    protected QuoteVO getObject(long idObject) {
        return _quoteCacheBLL.getQuote(idObject);
    }

    @Override
    protected Map<Integer, Boolean> getHideMap(QuoteVO quote) {
        boolean defaultHidden = true;

        Map<Integer, Boolean> mapHide = new HashMap<Integer, Boolean>();

        // The customer defect description item is shown only for repair orders; any other order
        // type, or a null one, hides it.
        mapHide.put(112, ! EQuoteOrderOrderTypeUTL.FOR_REPAIR_ORDER.equals(quote.getQuoteOrderType()));
        mapHide.put(101, defaultHidden);
        mapHide.put(102, defaultHidden);
        mapHide.put(103, false);
        mapHide.put(104, false);
        mapHide.put(105, defaultHidden);
        mapHide.put(106, false);
        mapHide.put(107, false);
        mapHide.put(115, defaultHidden);
        // The equipment item stays visible for both installation and repair orders, so it is
        // hidden only when the type matches neither.
        mapHide.put(108, !EQuoteOrderOrderTypeUTL.FOR_INSTALLATION_ORDER.equals(quote.getQuoteOrderType())
                && !EQuoteOrderOrderTypeUTL.FOR_REPAIR_ORDER.equals(quote.getQuoteOrderType()));
        mapHide.put(110, false);
        mapHide.put(111, defaultHidden);
        mapHide.put(109, false);
        mapHide.put(116, defaultHidden);
        // A quote with no contract reference (0) hides this item.
        mapHide.put(117, quote.getFrContract() == 0l);

        return mapHide;
    }

    @Override
    public void populateIndicators(MenuItem menuItem, Object... params) throws HandymanException {
        clearIndicators(menuItem);

        switch (menuItem.getId()) {
            case 119:
                populateQuoteHoursAndCostsIndicators(menuItem, params);
                break;
            case 120:
                populateQuoteMaterialsIndicators(menuItem, params);
                break;
            case 112:
                populateCustomerDefectDescriptionIndicators(menuItem, params);
                break;
            case 106:
                populateDescriptionIndicators(menuItem, params);
                break;
            case 108:
                populateEquipmentIndicators(menuItem, params);
                break;
            case 115:
                populateContactsIndicators(menuItem, params);
                break;
            case 121:
                populateOrderDocumentsIndicators(menuItem, params);
                break;
        }
    }

    @Override
    protected Map<Integer, List<Serializable>> getAttributes(QuoteVO quote) {
        Map<Integer, List<Serializable>> mapAttributes = new HashMap<Integer, List<Serializable>>();

        // equipment item
        boolean multipleEquipment = false;
        List<Serializable> equipmentAttributes = new ArrayList<Serializable>();
        equipmentAttributes.add(multipleEquipment);
        equipmentAttributes.add(_quoteCacheBLL.isEquipmentExists(quote.getIdQuoteOrder()));
        equipmentAttributes.add(quote.getFrInstallation());

        mapAttributes.put(108, equipmentAttributes);

        return mapAttributes;
    }

    @Override
    protected void applyCustomRules(QuoteVO quote, Map<Integer, MenuItem> mapMenuItem) {
        // does nothing
    }

    @Override
    public String getTitle(long idObject) {
        QuoteVO quote = _quoteCacheBLL.getQuote(idObject);
        return quote != null ? StringUTL.getOrderNumber(idObject, quote.getIdBackoffice()) : NumberUTL.format(Long.valueOf(Math.abs(idObject)));
    }

    @Override
    public boolean isPurchasingOnOrderAllowed(long idObject) {
        return false;
    }

    @Override
    public boolean isLockedObject(long idObject) {
        return false;
    }

    @Override
    public boolean showFinishButton(long idObject) {
        return false;
    }

    /**
     * Writes the record count followed by a singular or plural label: 1 gives "1 " plus the
     * singular text and 3 gives "3 " plus the plural text. A count of 0 leaves the item cleared.
     */
    private void populateQuoteHoursAndCostsIndicators(MenuItem menuItem, Object... params) {
        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());
        long quoteHoursAndCostsAmount = quoteHoursAndCostsPVL.getQuoteHoursAndCostsRecordsCount(quote.getIdQuoteOrder());

        if (quoteHoursAndCostsAmount > 0) {
            if (quoteHoursAndCostsAmount == 1) {
                setDescriptionText(menuItem, quoteHoursAndCostsAmount + " " + getString(R.string.assignment_hours_amount_text));
            } else {
                setDescriptionText(menuItem, quoteHoursAndCostsAmount + " " + getString(R.string.assignment_hours_amounts_text));
            }
        }
    }

    /**
     * The count goes into the string resource as a format argument instead of being prefixed, and
     * the resource is chosen by whether the count is 1.
     */
    private void populateQuoteMaterialsIndicators(MenuItem menuItem, Object... params) {
        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());
        long quoteMaterialAmount = quoteMaterialPVL.getQuoteMaterialsRecordsCount(quote.getIdQuoteOrder());

        if (quoteMaterialAmount > 0) {
            if (quoteMaterialAmount == 1) {
                setDescriptionText(menuItem, getString(R.string.assignment_material_amount_text, quoteMaterialAmount));
            } else {
                setDescriptionText(menuItem, getString(R.string.assignment_material_amounts_text, quoteMaterialAmount));
            }
        }
    }

    private void populateCustomerDefectDescriptionIndicators(MenuItem menuItem, Object... params) {
        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());

        // A blank description leaves the indicator empty rather than showing whitespace.
        if (!StringUTL.isBlank(quote.getCustomerDefectDescription())) {
            setDescriptionText(menuItem, quote.getCustomerDefectDescription());
        }
    }

    private void populateDescriptionIndicators(MenuItem menuItem, Object... params) {
        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());
        int amount = quotePVL.getDescriptionLines(quote.getIdQuoteOrder());

        if (amount > 0) {
            // Exactly one line selects the singular resource and more than one selects the plural.
            setDescriptionText(menuItem, getString(amount > 1 ? R.string.general_lines_amounts_text : R.string.general_lines_amount_text, amount));
        }
    }

    private void populateOrderDocumentsIndicators(MenuItem menuItem, Object... params) {
        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());
        int amount = quotePVL.getDocumentsCount(quote.getIdQuoteOrder());

        if (amount > 0) {
            setDescriptionText(menuItem, getString(amount > 1 ? R.string.general_documents_amount_text : R.string.general_document_amount_text, amount));
        }
    }

    private void populateEquipmentIndicators(MenuItem menuItem, Object... params) {
        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());

        // With no equipment, the item shows the equipment id prompt.
        if (!_quoteCacheBLL.isEquipmentExists(quote.getIdQuoteOrder())) {
            setDescriptionText(menuItem, getString(R.string.object_equipment_id_text));
        } else {
            long equipmentCount = 0;

            // The count here comes from the order type alone: installation and repair orders count
            // as one selected item, and any other type falls back to the prompt text.
            if (EQuoteOrderOrderTypeUTL.FOR_INSTALLATION_ORDER.equals(quote.getQuoteOrderType()) ||
                    EQuoteOrderOrderTypeUTL.FOR_REPAIR_ORDER.equals(quote.getQuoteOrderType())) {
                equipmentCount = 1;
            }

            if (equipmentCount > 0) {
                String descriptionText = getString(equipmentCount > 1 ? R.string.quote_equipment_selected_multiple_text : R.string.quote_equipment_selected_one_text, equipmentCount);
                setDescriptionText(menuItem, descriptionText);
            } else {
                setDescriptionText(menuItem, getString(R.string.object_equipment_id_text));
            }
        }
    }

    private void populateContactsIndicators(MenuItem menuItem, Object... params) {
        // Only the customer reference is counted, so the count is 0 or 1. Unlike the other
        // helpers, this one always sets text, and a count of 0 uses the plural label, for example
        // "0 " plus the contacts text.
        long count = 0;

        QuoteVO quote = _quoteCacheBLL.getQuote(((Long) params[0]).longValue());

        if (quote.getFrKunde() != 0) {
            ++count;
        }

        if (count == 1) {
            setDescriptionText(menuItem, count + " " + getString(R.string.general_contact_amount_text));
        } else {
            setDescriptionText(menuItem, count + " " + getString(R.string.general_contacts_amount_text));
        }
    }
}
