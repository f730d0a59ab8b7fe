/*
 * Caches one quote at a time, keyed by its id, together with values derived from it on demand:
 * whether equipment exists and the parsed entries of three grouping lists. Every instance accessor
 * first compares the requested id with _quoteId; on a mismatch it stores the new id and calls
 * refreshCache, which clears all derived values and reloads the quote through QuotePVL. A database
 * change event runs the same refresh for the current id. The grouping delete methods rewrite the
 * stored byte list on the cached quote and persist it. Two static convert methods copy fields
 * between QuoteVO and QuoteOrderVO and translate the order-type enum in both directions.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.OrderEquipmentPVL;
import com.velreza.handyman.dal.QuotePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.GroupingsUTL;
import com.velreza.handyman.utl.NumberUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderDocumentDetailsUTL;
import com.velreza.handyman.utl.enums.EQuoteOrderOrderTypeUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.GroupingVO;
import com.velreza.handyman.vo.QuoteOrderVO;
import com.velreza.handyman.vo.QuoteVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Singleton whose state-touching methods are synchronized on the one instance, so an id switch and
 * the reads that follow it run under the same lock.
 */
public class QuoteCacheBLL extends ACacheBLL {

    /**
     * Created lazily by getInstance and never replaced afterwards.
     */
    private static QuoteCacheBLL _quoteCacheBLL;

    /**
     * Wrapped with Arrays.asList in getInstance and handed to the ACacheBLL constructor as the
     * tables this cache is registered for.
     */
    private static ETableUTL[] _listenerTables = {ETableUTL.QUOTEORDER};

    private QuotePVL _quotePVL;
    private OrderEquipmentPVL _equipmentDataListPVL;

    /**
     * Never null once refreshCache has run: it holds either the loaded quote or a blank QuoteVO.
     */
    private QuoteVO _quote;
    /**
     * Id of the cached quote; 0 means no quote is selected, and refreshCache then leaves a blank
     * QuoteVO in _quote.
     */
    private long _quoteId;
    /**
     * Boxed so that null can mean "not computed yet"; isEquipmentExists fills it and refreshCache
     * resets it.
     */
    private Boolean _equipmentExists = null;
    /**
     * Null means not parsed yet; the getGroupings methods fill these on demand and the delete
     * methods re-parse them after a change.
     */
    private List<GroupingVO> _groupings1 = null;
    private List<GroupingVO> _groupings2 = null;
    private List<GroupingVO> _groupings3 = null;

    /**
     * _quoteId is still 0 here, so the refreshCache call only seeds _quote with a blank QuoteVO.
     */
    private QuoteCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        _quotePVL = new QuotePVL();
        _equipmentDataListPVL = new OrderEquipmentPVL();
        refreshCache();
    }

    /**
     * Derived values are cleared before the reload so none of them can outlive the quote they were
     * built from.
     */
    @Override
    protected synchronized void refreshCache() {
        // Clear the cached variables so that they get reloaded.
        _quote = null;
        _groupings1 = null;
        _groupings2 = null;
        _groupings3 = null;
        _equipmentExists = null;

        // If the order is selected then retrieve it otherwise create the default ordre.
        if (_quoteId != 0) {
            // If QuotePVL returns null for this id, the check below still leaves a blank QuoteVO
            // in place.
            _quote = _quotePVL.getQuote(_quoteId);
        }

        if (_quote == null)
            _quote = new QuoteVO();
    }

    /**
     * Any change event reloads the currently selected quote by id and drops every derived value,
     * so the next read rebuilds them from fresh data.
     */
    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        refreshCache();
    }

    /**
     * Static synchronized locks on the class, so two first callers cannot create two instances.
     */
    public static synchronized QuoteCacheBLL getInstance() {
        if (_quoteCacheBLL == null) {
            _quoteCacheBLL = new QuoteCacheBLL(Arrays.asList(_listenerTables));
        }

        return _quoteCacheBLL;
    }

    /**
     * Id 0 gets a new blank QuoteVO on every call and leaves the cache untouched; any other id
     * switches the cache if needed and returns a clone of the cached quote.
     */
    public synchronized QuoteVO getQuote(long quoteId) {
        QuoteVO vo = null;
        if (quoteId == 0) {
            vo = new QuoteVO();
        } else {
            // Invalidate the cache if the ordre being asked for is a different
            // one or if the cache has not been set.
            if (quoteId != _quoteId) {
                _quoteId = quoteId;
                refreshCache();
            }

            // If cloning fails, the error is logged and the cached object itself is returned, so
            // the caller's edits would then change the cache directly.
            try {
                vo = _quote.clone();
            } catch (CloneNotSupportedException e) {
                LoggerUTL.e(getClass(), "Ordre vo clone failed", e);
                vo = _quote;
            }
        }

        return vo;
    }

    /**
     * Only the id is reset and _quote keeps its contents; the next call with any non-zero id no
     * longer matches and therefore reloads.
     */
    public synchronized void invalidate(){
        LoggerUTL.i(getClass(),"Invalidating cache");
        _quoteId = 0;
    }


    /**
     * The cached object is swapped for the passed one only when the ids match, and the quote is
     * persisted either way. The reference is kept, so later changes by the caller show up in the
     * cache. A null vo throws NullPointerException once _quote exists.
     */
    public synchronized void updateQuote(QuoteVO vo){
        if(_quote != null && _quote.getIdQuoteOrder() == vo.getIdQuoteOrder()){
            _quote = vo;
        }
        _quotePVL.updateQuote(vo);
    }

    /**
     * Get the number for the quote with the passed in id.
     *
     * @param quoteId Order id.
     * @return Order number of the quote.
     */
    public String getQuoteNumber(long quoteId){
        // Not synchronized itself; the lock is taken inside getQuote.
        String orderNumber = "";
        QuoteVO o = getQuote(quoteId);
        if(o!=null) {
            // The number is built from the requested id and the quote's backoffice id; for id 0
            // getQuote returns a blank QuoteVO, so that object's backoffice id is used.
            orderNumber = StringUTL.getOrderNumber(quoteId, o.getIdBackoffice());
        } else{
            // Formats the absolute value of the id, so -42 is formatted as 42.
            orderNumber = NumberUTL.format(Math.abs(quoteId));
        }
        return orderNumber;
    }

    /**
     * Check if equipment exists for this order.
     *
     * @param quoteOrderId the order id.
     * @return true if equipment exists, false otherwise.
     */
    public synchronized boolean isEquipmentExists(long quoteOrderId) {
        // The existence check runs against the quote's installation reference, and its result is
        // memoized until the next refresh.
        if (_quoteId != quoteOrderId) {
            _quoteId = quoteOrderId;
            refreshCache();
        }
        if (_equipmentExists == null) {
            // The local quoteId holds the value of getFrInstallation, not a quote id; getQuote
            // does not reload here because the id was aligned just above.
            long quoteId = getQuote(quoteOrderId).getFrInstallation();
            _equipmentExists = Boolean.valueOf(_equipmentDataListPVL.isEquipmentExists(quoteId));
        }
        // The Boolean is auto-unboxed; it cannot be null at this point because the branch above
        // always assigns it.
        return _equipmentExists;
    }

    /**
     * Get the grouping list 1 entries for the order with the passed in id.
     *
     * @param quoteId Order id.
     * @return Grouping list 1 entries.
     */
    public synchronized List<GroupingVO> getGroupings1(long quoteId) {
        // Same as passing forceRetrieve false, so an unused grouping list yields an empty list.
        return getGroupings1(quoteId, false);
    }

    /**
     * Returns the cached list object itself, so callers share it. When the grouping is not in use
     * and forceRetrieve is false, a new empty list is returned without being cached, so a later
     * forced call still parses the stored bytes.
     */
    public synchronized List<GroupingVO> getGroupings1(long quoteId, boolean forceRetrieve) {
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        List<GroupingVO> groupings = null;
        if (_groupings1 != null) {
            groupings = _groupings1;
        } else {
            if (forceRetrieve || _quote.isGrouping1InUse()) {
                _groupings1 = GroupingsUTL.getGroupings(_quote.getGrouping1List(), true);
                groupings = _groupings1;
            } else {
                groupings = new ArrayList<>();
            }
        }
        return groupings;
    }

    /**
     * Delete the grouping 1 entry from the order with the passed in id.
     *
     * @param quoteId  Order id.
     * @param gEntryToDelete Grouping entry to delete.
     * @return True if delete was successful, otherwise false.
     */
    public synchronized boolean deleteGrouping1(long quoteId, String gEntryToDelete) {
        // The id is aligned first so that the delete acts on the quote the caller named.
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        boolean deleteSuccess = false;

        // Save only when the new grouping list differs from the existing one.
        _groupings1 = GroupingsUTL.getGroupings(_quote.getGrouping1List(), true);
        // Null when the quote has no stored grouping 1 bytes; otherwise the stored text with
        // gEntryToDelete passed through removeGrouping.
        String result = _quote.getGrouping1List() != null
                ? GroupingsUTL.removeGrouping(new String(_quote.getGrouping1List()), gEntryToDelete) : null;
        // A result is only non-null when the stored list is non-null, so the first clause amounts
        // to "a list is stored". The quote is then saved when the result is blank, the stored
        // array is empty, or the result text differs from the stored text. When removeGrouping
        // returns text equal to the stored, non-blank text, nothing is saved and false is
        // returned.
        if ((result != null || _quote.getGrouping1List() != null) && (StringUTL.isBlank(result)
                || _quote.getGrouping1List().length <= 0 || !(new String(_quote.getGrouping1List()).equals(result)))) {
            deleteSuccess = true;
            // new String(bytes) and getBytes both use the platform default charset, so the text
            // round-trips the same way it was read.
            _quote.setGrouping1List(result != null ? result.getBytes() : null);
            // The cached quote is changed in place and persisted; clones handed out earlier by
            // getQuote do not see this change.
            _quotePVL.updateQuote(_quote);
        }

        // Re-parsed from the possibly updated bytes so that _groupings1 matches what was stored.
        // This caches the list even when grouping 1 is not in use.
        _groupings1 = GroupingsUTL.getGroupings(_quote.getGrouping1List(), true);

        return deleteSuccess;
    }

    /**
     * Get the grouping list 2 entries for the order with the passed in id.
     *
     * @param quoteId Order id.
     * @return Grouping list 2 entries.
     */
    public synchronized List<GroupingVO> getGroupings2(long quoteId) {
        // Same as passing forceRetrieve false, so an unused grouping list yields an empty list.
        return getGroupings2(quoteId, false);
    }

    /**
     * Same caching rules as getGroupings1, applied to the grouping 2 flag, bytes and _groupings2.
     */
    public synchronized List<GroupingVO> getGroupings2(long quoteId, boolean forceRetrieve) {
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        List<GroupingVO> groupings = null;
        if (_groupings2 != null) {
            groupings = _groupings2;
        } else {
            if (forceRetrieve || _quote.isGrouping2InUse()) {
                _groupings2 = GroupingsUTL.getGroupings(_quote.getGrouping2List(), true);
                groupings = _groupings2;
            } else {
                groupings = new ArrayList<>();
            }
        }
        return groupings;
    }

    /**
     * Delete the grouping 2 entry from the order with the passed in id.
     *
     * @param quoteId  Order id.
     * @param gEntryToDelete Grouping entry to delete.
     * @return True if delete was successful, otherwise false.
     */
    public synchronized boolean deleteGrouping2(long quoteId, String gEntryToDelete) {
        // Same steps and save condition as deleteGrouping1, applied to the grouping 2 bytes and
        // _groupings2.
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        boolean deleteSuccessful = false;

        // Save only when the new grouping2 list differs from the existing one.
        _groupings2 = GroupingsUTL.getGroupings(_quote.getGrouping2List(), true);
        String result = _quote.getGrouping2List() != null
                ? GroupingsUTL.removeGrouping(new String(_quote.getGrouping2List()), gEntryToDelete) : null;
        if ((result != null || _quote.getGrouping2List() != null) && (StringUTL.isBlank(result)
                || _quote.getGrouping2List().length <= 0 || !(new String(_quote.getGrouping2List()).equals(result)))) {
            deleteSuccessful = true;
            _quote.setGrouping2List(result != null ? result.getBytes() : null);
            _quotePVL.updateQuote(_quote);
        }

        // Keeps _groupings2 in step with the stored bytes after a possible save.
        _groupings2 = GroupingsUTL.getGroupings(_quote.getGrouping2List(), true);

        return deleteSuccessful;
    }


    /**
     * Get the grouping list 3 entries for the order with the passed in id.
     *
     * @param quoteId Order id.
     * @return Grouping list 3 entries.
     */
    public synchronized List<GroupingVO> getGroupings3(long quoteId) {
        // Same as passing forceRetrieve false, so an unused grouping list yields an empty list.
        return getGroupings3(quoteId, false);
    }

    /**
     * Same caching rules as getGroupings1, applied to the grouping 3 flag, bytes and _groupings3.
     */
    public synchronized List<GroupingVO> getGroupings3(long quoteId, boolean forceRetrieve) {
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        List<GroupingVO> groupings = null;
        if (_groupings3 != null) {
            groupings = _groupings3;
        } else {
            if (forceRetrieve || _quote.isGrouping3InUse()) {
                _groupings3 = GroupingsUTL.getGroupings(_quote.getGrouping3List(), true);
                groupings = _groupings3;
            } else {
                groupings = new ArrayList<>();
            }
        }
        return groupings;
    }

    /**
     * Delete the grouping 3 entry from the order with the passed in id.
     *
     * @param quoteId  Order id.
     * @param gEntryToDelete Grouping entry to delete.
     * @return True if delete was successful, otherwise false.
     */
    public synchronized boolean deleteGrouping3(long quoteId, String gEntryToDelete) {
        // Same steps and save condition as deleteGrouping1, applied to the grouping 3 bytes and
        // _groupings3.
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        boolean deleteSuccessful = false;

        // Save only when the new grouping3 list differs from the existing one.
        _groupings3 = GroupingsUTL.getGroupings(_quote.getGrouping3List(), true);
        String result = _quote.getGrouping3List() != null
                ? GroupingsUTL.removeGrouping(new String(_quote.getGrouping3List()), gEntryToDelete) : null;
        if ((result != null || _quote.getGrouping3List() != null) && (StringUTL.isBlank(result)
                || _quote.getGrouping3List().length <= 0 || !(new String(_quote.getGrouping3List()).equals(result)))) {
            deleteSuccessful = true;
            _quote.setGrouping3List(result != null ? result.getBytes() : null);
            _quotePVL.updateQuote(_quote);
        }

        // Keeps _groupings3 in step with the stored bytes after a possible save.
        _groupings3 = GroupingsUTL.getGroupings(_quote.getGrouping3List(), true);

        return deleteSuccessful;
    }

    /**
     * Indicator for whether the groupings button should be shown for the order with the passed in id.
     *
     * @param quoteId Order id.
     * @return True if button should be shown, otherwise false.
     */
    public synchronized boolean showGroupingsButton(long quoteId) {
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }
        // The negated AND followed by "? false : true" works out to an OR: the result is true when
        // at least one of the three grouping lists is in use.
        return !_quote.isGrouping1InUse() && !_quote.isGrouping2InUse() && !_quote.isGrouping3InUse()
                ? false : true;
    }

    /**
     * Persists only when the value actually changes; equals is called on the cached value, so the
     * cached quote's document details must be non-null.
     */
    public synchronized void changeDocumentDetails(long quoteId, EQuoteOrderDocumentDetailsUTL documentDetails) {
        if (_quoteId != quoteId) {
            _quoteId = quoteId;
            refreshCache();
        }

        if (!_quote.getDocumentDetails().equals(documentDetails)) {
            _quote.setDocumentDetails(documentDetails);
            // The ids match here, so updateQuote keeps _quote as the cached object and writes it
            // through QuotePVL.
            updateQuote(_quote);
        }
    }

    /**
     * Copies a QuoteVO into a new QuoteOrderVO field by field; the source is only read.
     */
    public static QuoteOrderVO convert(QuoteVO quote) {
        QuoteOrderVO vo = new QuoteOrderVO();
        vo.setIdOrdre(quote.getIdQuoteOrder());
        vo.setKundeNummer(quote.getFrKunde());
        vo.setIdAns(quote.getFrAnsatte());
        vo.setFrContractId(quote.getFrContract());
        vo.setFRInstallation(quote.getFrInstallation());
        vo.setFrAnsattResponsible(quote.getFrAnsattResponsible());
        // Both setFrAnsattResponsible and setSaksbehandler receive the same responsible-employee
        // value.
        vo.setSaksbehandler(quote.getFrAnsattResponsible());
        vo.setOrdrenummer(quote.getIdBackoffice());
        vo.setOrderName(quote.getName());
        vo.setKundeIdBaksystem(quote.getCustomerBackofficeId());
        vo.setKundeNavn(quote.getCustomerName());
        vo.setAdresseNavn(quote.getCustomerAddressName());
        vo.setAdresse1(quote.getCustomerAddress1());
        vo.setAdresse2(quote.getCustomerAddress2());
        vo.setAdresse3(quote.getCustomerAddress3());
        vo.setAdresse4(quote.getCustomerAddress4());
        vo.setGateNummer(quote.getCustomerStreetNo());
        vo.setPostnr(quote.getCustomerPostcode());
        vo.setPoststed(quote.getCustomerTown());
        vo.setLand(quote.getCustomerCountry());
        vo.setFirmakunde(quote.isCustomerBusiness());
        vo.setOrgNummer(quote.getCustomerCompanyNo());
        vo.setLatitude(quote.getCustomerLatitude());
        vo.setLongitude(quote.getCustomerLongitude());
        vo.setArbAdresseNavn(quote.getWorkplaceAddressName());
        vo.setArbeidssted(quote.getWorkplaceAddress1());
        vo.setArbAdresse2(quote.getWorkplaceAddress2());
        vo.setArbAdresse3(quote.getWorkplaceAddress3());
        vo.setArbAdresse4(quote.getWorkplaceAddress4());
        vo.setArbGateNummer(quote.getWorkplaceStreetNo());
        vo.setArbPostnr(quote.getWorkplacePostcode());
        vo.setArbPoststed(quote.getWorkplaceTown());
        vo.setArbLand(quote.getWorkplaceCountry());
        vo.setArbLatitude(quote.getWorkplaceLatitude());
        vo.setArbLongitude(quote.getWorkplaceLongitude());
        // Boolean flags become longs here: true maps to 1L and false to 0L. The same applies to
        // setFase below, while setKB1 and setKB2 take the boolean as is.
        vo.setKBInputKreves(quote.isGroupingsRequired() ? 1L : 0L);
        vo.setKB1(quote.isGrouping1InUse());
        vo.setKB2(quote.isGrouping2InUse());
        vo.setFase(quote.isGrouping3InUse() ? 1L : 0L);
        vo.setStdKB1(quote.getGrouping1DefaultValue());
        vo.setStdKB2(quote.getGrouping2DefaultValue());
        vo.setStdFase(quote.getGrouping3DefaultValue());
        vo.setVerdierKB1(quote.getGrouping1List());
        vo.setVerdierKB2(quote.getGrouping2List());
        vo.setVerdierFase(quote.getGrouping3List());
        vo.setSignaturKunde(quote.getCustomerSignature());
        vo.setSignaturNavnKunde(quote.getCustomerSignatureName());
        vo.setOrdreKategori(quote.getFrMainCategory());
        vo.setOrdreKategori0(quote.getFrExtraCategory1());
        vo.setOrdreKategori999(quote.getFrExtraCategory2());
        vo.setStatus(quote.getStatus());
        vo.setOrdreDato(quote.getCreateDate());
        vo.setValidUntil(quote.getValidUntil());
        vo.setRecipientName(quote.getRecipientName());
        vo.setRecipientEmail(quote.getRecipientEmail());
        vo.setRecipientPhone(quote.getRecipientPhone());
        vo.setFrTermsOfPayment(quote.getFrTermsOfPayment());
        vo.setFrReasonToReject(quote.getFrReasonToReject());
        vo.setFRRepairCause(quote.getFrRepairCause());
        vo.setFRInstallationServiceLevel(quote.getFrInstallationServiceLevel());
        // A null quote order type leaves the target's order type unset. Each of the three handled
        // constants maps to one EOrderTypeUTL value, and any other constant would set null.
        if (quote.getQuoteOrderType() != null) {
            EOrderTypeUTL orderTypeUTL = null;
            switch (quote.getQuoteOrderType()) {
                case FOR_INSTALLATION_ORDER:
                    orderTypeUTL = EOrderTypeUTL.INSTALLATION_ORDER;
                    break;
                case FOR_REPAIR_ORDER:
                    orderTypeUTL = EOrderTypeUTL.REPAIR_ORDER;
                    break;
                case FOR_WORK_ORDER:
                    orderTypeUTL = EOrderTypeUTL.NORMAL;
                    break;
            }
            vo.setOrdreType(orderTypeUTL);
        }
        vo.setFixedPrice(quote.getFixedPrice());
        vo.setPricingType(quote.getPricingType());
        vo.setStartDato(quote.getPlannedStartDate());
        vo.setFerdigDato(quote.getPlannedFinishDate());
        vo.setGroupingForPricing(quote.getGroupingForPricing());
        vo.setKunderef(quote.getCustomerReference());
        vo.setRekvisisjon(quote.getRequisition());
        vo.setHovedordre(quote.getMainOrder());
        vo.setCustomerDefectDescription(quote.getCustomerDefectDescription());
        vo.setAmountLimitExceededStatus(quote.getAmountLimitExceededStatus());
        vo.setDocumentDetails(quote.getDocumentDetails());
        vo.setQuoteReport(quote.getQuoteReport());

        return vo;
    }

    /**
     * Reverse mapping from a QuoteOrderVO into a new QuoteVO.
     */
    public static QuoteVO convert(QuoteOrderVO quoteOrderVO) {
        QuoteVO quoteVO = new QuoteVO();
        quoteVO.setIdQuoteOrder(quoteOrderVO.getIdOrdre());
        quoteVO.setFrKunde(quoteOrderVO.getKundeNummer());
        quoteVO.setFrAnsatte(quoteOrderVO.getIdAns());
        quoteVO.setFrContract(quoteOrderVO.getFrContractId());
        quoteVO.setFrInstallation(quoteOrderVO.getFRInstallation());
        quoteVO.setFrAnsattResponsible(quoteOrderVO.getFrAnsattResponsible());
        // Overwrites the value set on the previous line, so the result of getSaksbehandler is the
        // one kept.
        quoteVO.setFrAnsattResponsible(quoteOrderVO.getSaksbehandler());
        quoteVO.setIdBackoffice(quoteOrderVO.getOrdrenummer());
        quoteVO.setName(quoteOrderVO.getOrderName());
        quoteVO.setCustomerBackofficeId(quoteOrderVO.getKundeIdBaksystem());
        quoteVO.setCustomerName(quoteOrderVO.getKundeNavn());
        quoteVO.setCustomerAddressName(quoteOrderVO.getAdresseNavn());
        quoteVO.setCustomerAddress1(quoteOrderVO.getAdresse1());
        quoteVO.setCustomerAddress2(quoteOrderVO.getAdresse2());
        quoteVO.setCustomerAddress3(quoteOrderVO.getAdresse3());
        quoteVO.setCustomerAddress4(quoteOrderVO.getAdresse4());
        quoteVO.setCustomerStreetNo(quoteOrderVO.getGateNummer());
        quoteVO.setCustomerPostcode(quoteOrderVO.getPostnr());
        quoteVO.setCustomerTown(quoteOrderVO.getPoststed());
        quoteVO.setCustomerCountry(quoteOrderVO.getLand());
        quoteVO.setCustomerBusiness(quoteOrderVO.getFirmakunde());
        quoteVO.setCustomerCompanyNo(quoteOrderVO.getOrgNummer());
        quoteVO.setCustomerLatitude(quoteOrderVO.getLatitude());
        quoteVO.setCustomerLongitude(quoteOrderVO.getLongitude());
        quoteVO.setWorkplaceAddressName(quoteOrderVO.getArbAdresseNavn());
        quoteVO.setWorkplaceAddress1(quoteOrderVO.getArbeidssted());
        quoteVO.setWorkplaceAddress2(quoteOrderVO.getArbAdresse2());
        quoteVO.setWorkplaceAddress3(quoteOrderVO.getArbAdresse3());
        quoteVO.setWorkplaceAddress4(quoteOrderVO.getArbAdresse4());
        quoteVO.setWorkplaceStreetNo(quoteOrderVO.getArbGateNummer());
        quoteVO.setWorkplacePostcode(quoteOrderVO.getArbPostnr());
        quoteVO.setWorkplaceTown(quoteOrderVO.getArbPoststed());
        quoteVO.setWorkplaceCountry(quoteOrderVO.getArbLand());
        quoteVO.setWorkplaceLatitude(quoteOrderVO.getArbLatitude());
        quoteVO.setWorkplaceLongitude(quoteOrderVO.getArbLongitude());
        // Only exactly 1 maps to true; 0, 2 or any other value maps to false. The same rule
        // applies to getFase below.
        quoteVO.setGroupingsRequired(quoteOrderVO.getKBInputKreves() == 1 ? true : false);
        quoteVO.setGrouping1InUse(quoteOrderVO.getKB1());
        quoteVO.setGrouping2InUse(quoteOrderVO.getKB2());
        quoteVO.setGrouping3InUse(quoteOrderVO.getFase() == 1 ? true : false);
        quoteVO.setGrouping1DefaultValue(quoteOrderVO.getStdKB1());
        quoteVO.setGrouping2DefaultValue(quoteOrderVO.getStdKB2());
        quoteVO.setGrouping3DefaultValue(quoteOrderVO.getStdFase());
        quoteVO.setGrouping1List(quoteOrderVO.getVerdierKB1());
        quoteVO.setGrouping2List(quoteOrderVO.getVerdierKB2());
        quoteVO.setGrouping3List(quoteOrderVO.getVerdierFase());
        quoteVO.setCustomerSignature(quoteOrderVO.getSignaturKunde());
        quoteVO.setCustomerSignatureName(quoteOrderVO.getSignaturNavnKunde());
        quoteVO.setFrMainCategory(quoteOrderVO.getOrdreKategori());
        quoteVO.setFrExtraCategory1(quoteOrderVO.getOrdreKategori0());
        quoteVO.setFrExtraCategory2(quoteOrderVO.getOrdreKategori999());
        quoteVO.setStatus(quoteOrderVO.getStatus());
        quoteVO.setCreateDate(quoteOrderVO.getOrdreDato());
        // Takes its value from getStartDato, the same source that sets the planned start date
        // further down.
        quoteVO.setStatusChangedDate(quoteOrderVO.getStartDato());
        quoteVO.setValidUntil(quoteOrderVO.getValidUntil());
        quoteVO.setRecipientName(quoteOrderVO.getRecipientName());
        quoteVO.setRecipientEmail(quoteOrderVO.getRecipientEmail());
        quoteVO.setRecipientPhone(quoteOrderVO.getRecipientPhone());
        quoteVO.setFrTermsOfPayment(quoteOrderVO.getFrTermsOfPayment());
        quoteVO.setFrReasonToReject(quoteOrderVO.getFrReasonToReject());
        quoteVO.setFrRepairCause(quoteOrderVO.getFRRepairCause());
        quoteVO.setFrInstallationServiceLevel(quoteOrderVO.getFRInstallationServiceLevel());
        // Mirrors the switch in the other convert: INSTALLATION_ORDER, REPAIR_ORDER and NORMAL map
        // back to their FOR_ counterparts, and a null order type leaves the quote type unset.
        if (quoteOrderVO.getOrdreType() != null) {
            EQuoteOrderOrderTypeUTL quoteOrderOrderTypeUTL = null;
            switch (quoteOrderVO.getOrdreType()) {
                case INSTALLATION_ORDER:
                    quoteOrderOrderTypeUTL = EQuoteOrderOrderTypeUTL.FOR_INSTALLATION_ORDER;
                    break;
                case REPAIR_ORDER:
                    quoteOrderOrderTypeUTL = EQuoteOrderOrderTypeUTL.FOR_REPAIR_ORDER;
                    break;
                case NORMAL:
                    quoteOrderOrderTypeUTL = EQuoteOrderOrderTypeUTL.FOR_WORK_ORDER;
                    break;
            }
            quoteVO.setQuoteOrderType(quoteOrderOrderTypeUTL);
        }
        quoteVO.setFixedPrice(quoteOrderVO.getFixedPrice());
        quoteVO.setPricingType(quoteOrderVO.getPricingType());
        quoteVO.setPlannedStartDate(quoteOrderVO.getStartDato());
        quoteVO.setPlannedFinishDate(quoteOrderVO.getFerdigDato());
        quoteVO.setGroupingForPricing(quoteOrderVO.getGroupingForPricing());
        quoteVO.setCustomerReference(quoteOrderVO.getKunderef());
        quoteVO.setRequisition(quoteOrderVO.getRekvisisjon());
        quoteVO.setMainOrder(quoteOrderVO.getHovedordre());
        quoteVO.setCustomerDefectDescription(quoteOrderVO.getCustomerDefectDescription());
        quoteVO.setAmountLimitExceededStatus(quoteOrderVO.getAmountLimitExceededStatus());
        quoteVO.setDocumentDetails(quoteOrderVO.getDocumentDetails());
        quoteVO.setQuoteReport(quoteOrderVO.getQuoteReport());
        // Copied in this direction only; convert(QuoteVO) sets no department field on the
        // QuoteOrderVO.
        quoteVO.setFrDepartment(quoteOrderVO.getFrDepartment());

        return quoteVO;
    }
}
