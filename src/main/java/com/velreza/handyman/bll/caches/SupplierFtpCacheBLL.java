/*
 * Caches supplier FTP records in a map keyed by their id, kept in load order, and reloads it on
 * construction, on invalidate and on onDatabaseChanged. Lookups for supplier id and customer
 * number go through the map and fall back to 0 or null when the id is unknown.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.SupplierFtpPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.GrossistFtpVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class SupplierFtpCacheBLL extends ACacheBLL {

    private static ETableUTL[] _listenerTables = {ETableUTL.GROSSISTFTP};
    private static SupplierFtpCacheBLL _supplierFtpCacheHelperBLL;
    /**
     * LinkedHashMap keeps load order for getSupplierFtps. When two records share an id, the later
     * record replaces the earlier one but keeps its position.
     */
    private Map<Long, GrossistFtpVO> _supplierFtps = new LinkedHashMap<>();

    private SupplierFtpPVL _supplierFtpPVL = new SupplierFtpPVL();

    /**
     * @param listenerTables Liste over tabeller man skal reagere på endringer i.
     */
    public SupplierFtpCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        refreshCache();
    }

    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        refreshCache();
    }

    @Override
    protected synchronized void refreshCache() {
        // Clearing first means records removed from the database also disappear from the cache.
        _supplierFtps.clear();
        for (GrossistFtpVO ftp : _supplierFtpPVL.getSupplierFtps()) {
            _supplierFtps.put(ftp.getIdGrossistFTP(), ftp);
        }
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        refreshCache();
    }

    public static synchronized SupplierFtpCacheBLL getInstance() {
        if (_supplierFtpCacheHelperBLL == null) {
            _supplierFtpCacheHelperBLL = new SupplierFtpCacheBLL(Arrays.asList(_listenerTables));
        }
        return _supplierFtpCacheHelperBLL;
    }

    public synchronized List<GrossistFtpVO> getSupplierFtps() {
        // Returns a new list, so callers cannot change the map through it; the records themselves
        // are the cached objects.
        return new ArrayList<>(_supplierFtps.values());
    }

    public synchronized GrossistFtpVO getSupplierFtpFromId(long idSupplierFtp) {
        return _supplierFtps.get(idSupplierFtp);
    }

    /**
     * @return the id of the supplier of the supplier ftp requested, or 0 if it is not found
     */
    public synchronized long getSupplierId(long idSupplierFtp) {
        // Calls the synchronized lookup again; this works because Java monitors are reentrant for
        // the thread that already holds the lock.
        GrossistFtpVO gVO = getSupplierFtpFromId(idSupplierFtp);
        long idSupplier = 0;
        if (gVO != null) {
            idSupplier = gVO.getFrGrossist();
        }
        return idSupplier;
    }

    public synchronized String getCustomerNumber(long idSupplierFtp) {
        GrossistFtpVO gVO = getSupplierFtpFromId(idSupplierFtp);
        // Stays null when the id is unknown.
        String customerNumber = null;
        if (gVO != null) {
            customerNumber = gVO.getKundenr();
        }
        return customerNumber;
    }
}
