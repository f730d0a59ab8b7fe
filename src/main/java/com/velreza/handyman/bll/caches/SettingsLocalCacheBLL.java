/*
 * Keeps one in-memory copy of the local settings record, which SettingsLocalPVL loads, and reloads
 * it on construction, on invalidate and on onDatabaseChanged. Readers answer from that copy and
 * fall back to false or 0 when no record was loaded. Each setter changes the copy and then writes
 * the whole record back through SettingsLocalPVL. The class also hands out decreasing negative
 * record ids per kind of record, saving the counter each time, and builds second-precision
 * timestamp ids that always move forward, keeping the last one in AppConfigUTL. Instance methods
 * that touch the record are synchronized on the shared instance from getInstance, so these
 * read-modify-write steps do not interleave.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.SettingsLocalPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.enums.EDictionaryTypeUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.SettingsLocalVO;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class SettingsLocalCacheBLL extends ACacheBLL {
    /**
     * Passed to the ACacheBLL constructor by getInstance as the tables whose changes this cache
     * reacts to.
     */
    private static ETableUTL[] listenerTables = {ETableUTL.SETTINGS};
    private static SettingsLocalCacheBLL _settingsLocalCacheHelperBLL;
    /**
     * Null when loading returned nothing; the getters then return false or 0 and the setters
     * return without doing anything.
     */
    private SettingsLocalVO settingsLocalVO;
    private SettingsLocalPVL settingsLocalPVL = new SettingsLocalPVL();

    /**
     * @param listenerTables Liste over tabeller man skal reagere på endringer i.
     */
    public SettingsLocalCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        // Fills the cache during construction, so the first call already sees the loaded record.
        refreshCache();
    }

    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        refreshCache();
    }

    @Override
    protected synchronized void refreshCache() {
        // Replaces the reference as a whole, so callers holding the object passed to
        // updateSettingsLocal no longer share it with the cache after a reload.
        settingsLocalVO = settingsLocalPVL.getSettingsLocal();
    }

    public synchronized boolean showSalaryCode() {
        return settingsLocalVO != null ? settingsLocalVO.isVisLonnNr() : false;
    }

    public synchronized boolean showEmployeeNo() {
        return settingsLocalVO != null ? settingsLocalVO.isVisAnsNr() : false;
    }

    public synchronized boolean hasPostnrForst() {
        // The stored value is numeric, and any positive value counts as set.
        return settingsLocalVO != null && settingsLocalVO.getVisPostnrForst() > 0;
    }

    /**
     * Creates the shared instance lazily on first use; static synchronized locks the class, not
     * the instance lock the other methods use.
     */
    public static synchronized SettingsLocalCacheBLL getInstance() {
        if (_settingsLocalCacheHelperBLL == null) {
            _settingsLocalCacheHelperBLL = new SettingsLocalCacheBLL(Arrays.asList(listenerTables));
        }
        return _settingsLocalCacheHelperBLL;
    }

    public synchronized boolean rememberDate() {
        // Only exactly 1 counts as true, unlike hasPostnrForst, which accepts any positive value.
        return settingsLocalVO != null && settingsLocalVO.getHuskDato() == 1;
    }

    /**
     * Returns a clone, so edits by the caller do not reach the cache unless they are passed back
     * through updateSettingsLocal. This method never returns null: if no record is loaded or
     * cloning fails, it returns a new empty object.
     */
    public synchronized SettingsLocalVO getSettingsLocal() {
        if (settingsLocalVO != null) {
            try {
                return settingsLocalVO.clone();
            } catch (CloneNotSupportedException e) {
                LoggerUTL.e(getClass(), e);
            }
        }
        return new SettingsLocalVO();
    }

    /**
     * @param settingsLocalUTL the field which should have its next id reduced
     * @return the id to use for a new transaction
     */
    public synchronized long getNextRecordId(ESettingsLocalUTL settingsLocalUTL) {
        // Returns 0 when no record is loaded, or when the enum value has no case below; in the
        // second case the record is still written back.
        long recordId = 0;
        if (settingsLocalVO != null) {
            // Each case reads the last id handed out for its kind, lifts it into the negative
            // range with validateAndCorrect, decrements it, stores it and returns it. For example,
            // a stored 0 becomes -2 and then -3, which is both stored and returned. The next call
            // turns -3 into -4.
            switch (settingsLocalUTL) {
                case LAST_ID_DESCRIPTION:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdBeskr());
                    settingsLocalVO.setSistIdBeskr(--recordId);
                    break;
                case LAST_ID_MATERIAL:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdMatr());
                    settingsLocalVO.setSistIdMatr(--recordId);
                    break;
                case LAST_ID_ORDER:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdOrdre());
                    settingsLocalVO.setSistIdOrdre(--recordId);
                    break;
                case LAST_ID_CHECKLIST:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdSlutt());
                    settingsLocalVO.setSistIdSlutt(--recordId);
                    break;
                case LAST_ID_HOURSANDCOST:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdTid());
                    settingsLocalVO.setSistIdTid(--recordId);
                    break;
                case LAST_ID_SYNCPURCHASE:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdSyncBestilling());
                    settingsLocalVO.setSistIdSyncBestilling(--recordId);
                    break;
                case LAST_ID_SYNCRECEIPT:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdSyncMottak());
                    settingsLocalVO.setSistIdSyncMottak(--recordId);
                    break;
                case LAST_ID_DOCUMENT:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdDoc());
                    settingsLocalVO.setSistIdDoc(--recordId);
                    break;
                case LAST_ID_QUOTE:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdQuote());
                    settingsLocalVO.setSistIdQuote(--recordId);
                    break;
                case LAST_ID_QUOTE_HOURS_AND_COST:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdQuoteHoursAndCosts());
                    settingsLocalVO.setSistIdQuoteHoursAndCosts(--recordId);
                    break;
                case LAST_ID_QUOTE_MATERIAL:
                    recordId = validateAndCorrect(settingsLocalVO.getSistIdQuoteMaterial());
                    settingsLocalVO.setSistIdQuoteMaterial(--recordId);
                    break;
            }
            // save the updated last used value in database.
            settingsLocalPVL.update(settingsLocalVO);
        }
        return recordId;
    }

    /**
     * used by getNextRecordId only, to ensure we have a negative value as a first value.
     */
    private long validateAndCorrect(long recordId) {
        // Any value of -1 or higher, including 0 for an unused counter, becomes -2. After the
        // caller's decrement the first id is therefore -3, and -1 and -2 are never handed out.
        if (recordId >= -1) {
            recordId = -2;
        }
        return recordId;
    }

    /**
     * Stores the caller's object itself rather than a copy, so later changes the caller makes to
     * it also change the cache. A null argument is ignored.
     */
    public synchronized void updateSettingsLocal(SettingsLocalVO settingsLocalVO) {
        if (settingsLocalVO != null) {
            this.settingsLocalVO = settingsLocalVO;
            settingsLocalPVL.update(settingsLocalVO);
        }
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // Every event reloads the whole record, whatever table or row it names.
        refreshCache();
    }

    /**
     * @param dictionary the dictionary type to store as last used
     * @param textTypeId the text type to store as the last used for the current dictionary type.
     */
    public synchronized void setLastUsedDictionary(EDictionaryTypeUTL dictionary, long textTypeId) {
        // Does nothing without a loaded record. A dictionary type with no case leaves needsupdate
        // false, so nothing is written.
        if (settingsLocalVO == null) return;
        boolean needsupdate = false;
        switch (dictionary) {
            case GENERAL:
                settingsLocalVO.setSistTekstType(textTypeId);
                needsupdate = true;
                break;
            case HOURS_COSTS:
                settingsLocalVO.setSistTekstTypeLonn(textTypeId);
                needsupdate = true;
                break;
            case MATERIAL:
                settingsLocalVO.setSistTekstTypeMatr(textTypeId);
                needsupdate = true;
                break;
            case MESSAGE:
                settingsLocalVO.setSistTekstTypeMelding(textTypeId);
                needsupdate = true;
                break;
            case CHECKLIST:
                settingsLocalVO.setSistTekstTypeSams(textTypeId);
                needsupdate = true;
                break;
            case ORDER_NAME:
                settingsLocalVO.setLastTextTypeOrderName(textTypeId);
                needsupdate = true;
                break;
            case CUSTOMER_DESCRIPTION:
                settingsLocalVO.setLastTextTypeCustomerDescription(textTypeId);
                needsupdate = true;
                break;
        }
        if (needsupdate) {
            settingsLocalPVL.update(settingsLocalVO);
        }
    }

    /**
     * @param orderNr The order number to set as last used.
     */
    public synchronized void setLastUsedOrder(long orderNr) {
        // Like the setters below, this changes the cached record and writes the whole record back
        // at once.
        if (settingsLocalVO == null) return;
        settingsLocalVO.setOrdreNr(orderNr);
        settingsLocalPVL.update(settingsLocalVO);
    }

    /**
     * @param lastUsedKnownOrderNumber The IdBaksystem of the order which was last used.
     */
    public synchronized void setLastUsedKnownOrderNumber(String lastUsedKnownOrderNumber) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setSisteOrdreIdBaksystem(lastUsedKnownOrderNumber);
        settingsLocalPVL.update(settingsLocalVO);
    }

    /**
     * @param quoteId The quote number to set as last used.
     */
    public synchronized void setLastUsedQuote(long quoteId) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setLastUsedQuote(quoteId);
        settingsLocalPVL.update(settingsLocalVO);
    }

    /**
     * @param sistLonnsart The last used reason for the hours registration
     */
    public synchronized void setSistLonnsart(long sistLonnsart) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setSistLonnsart(sistLonnsart);
        settingsLocalPVL.update(settingsLocalVO);
    }

    public synchronized void setLastUsedStore(long lastUsedStore) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setLastUsedStore(lastUsedStore);
        settingsLocalPVL.update(settingsLocalVO);
    }

    public synchronized void setTMSLastTimerStartTime(Date startTime) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setTMSLastTimerStartTime(startTime);
        settingsLocalPVL.update(settingsLocalVO);
    }

    public synchronized void setLastMileage(double mileage) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setLastMileage(mileage);
        settingsLocalPVL.update(settingsLocalVO);
    }

    public synchronized long getLastUsedStore() {
        // Returns 0 when no record is loaded.
        return settingsLocalVO != null ? settingsLocalVO.getLastUsedStore() : 0;
    }

    /**
     * Has the same effect as setLastMileage.
     */
    public synchronized void updateLastMileage(double lastMileage) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setLastMileage(lastMileage);
        settingsLocalPVL.update(settingsLocalVO);
    }

    /**
     * The three grouping values are set together and saved in a single write.
     */
    public synchronized void updateLastUsedGroupings(String kb1, String kb2, String fase) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setKB1(kb1);
        settingsLocalVO.setKB2(kb2);
        settingsLocalVO.setFase(fase);
        settingsLocalPVL.update(settingsLocalVO);
    }

    public synchronized void setLastUsedIncomeCategory(long incomeCategoryId) {
        if (settingsLocalVO == null) return;
        settingsLocalVO.setLastUsedIncomeCategory(incomeCategoryId);
        settingsLocalPVL.update(settingsLocalVO);
    }

    /**
     * Ensures that local IDs are always increasing: if the preferred date is not
     * later than the last used local ID, one second after the last used one is used.
     */
    public synchronized String getLocalId(Date preferedDate) {
        AppConfigUTL appConfigUTL = AppConfigUTL.getInstance();
        String localId;
        // The last local id is kept in AppConfigUTL, not in the settings record. When it yields no
        // date, the preferred date is used as given.
        Date lastDate = DateUTL.getDateTime(appConfigUTL.getLastUsedLocalId());
        if (lastDate == null) {
            localId = DateUTL.getDbDateTimeString(preferedDate);
        } else {
            Calendar lastDateCal = Calendar.getInstance();
            lastDateCal.setTime(lastDate);
            // Milliseconds are cleared on both sides, so the comparison and the one-second step
            // work at whole-second precision.
            lastDateCal.set(Calendar.MILLISECOND, 0);
            Calendar prefCal = Calendar.getInstance();
            prefCal.setTime(preferedDate);
            prefCal.set(Calendar.MILLISECOND, 0);
            // For example, with a last id of 10:00:05, a preferred time of 10:00:05.700 or
            // 10:00:03 gives 10:00:06, while 10:00:09 gives 10:00:09.
            if (prefCal.before(lastDateCal) || prefCal.equals(lastDateCal)) {
                lastDateCal.add(Calendar.SECOND, 1);
                localId = DateUTL.getDbDateTimeString(lastDateCal.getTime());
            } else {
                localId = DateUTL.getDbDateTimeString(prefCal.getTime());
            }
        }
        // Saved before returning, so the next call is compared with this id; the instance lock
        // keeps two calls from producing the same id.
        appConfigUTL.setLastUsedLocalId(localId);
        return localId;
    }
}
