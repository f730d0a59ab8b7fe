/*
 * Caches the total customer count from CustomerDataListPVL as a lazily filled Long in one shared
 * instance, cleared whenever the KUNDE or INSTALLATION table changes. Nothing is loaded at
 * construction: the first getCustomerCount after creation or invalidation runs the count query,
 * and later calls reuse the result until the next change event.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.CustomerDataListPVL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.Arrays;
import java.util.List;

public class CustomerTableCacheBLL extends ACacheBLL {

    private static CustomerTableCacheBLL _customerCacheBLL;
    private static ETableUTL[] _listenerTables = new ETableUTL[]{ETableUTL.KUNDE, ETableUTL.INSTALLATION};
    /**
     * null means never loaded or cleared by a change, and getCustomerCount refills it.
     */
    Long customersCount = null;

    public CustomerTableCacheBLL(List<ETableUTL> listeners) {
        super(listeners);
    }

    public void invalidate() {
        customersCount = null;
    }

    @Override
    protected synchronized void refreshCache() {
        customersCount = CustomerDataListPVL.getCustomersTotalQuantity();
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // Only clears the value, so the query runs on the next read rather than on every change.
        invalidate();
    }


    public static synchronized CustomerTableCacheBLL getInstance() {
        if (_customerCacheBLL == null) {
            _customerCacheBLL = new CustomerTableCacheBLL(Arrays.asList(_listenerTables));
        }
        return _customerCacheBLL;
    }

    public synchronized long getCustomerCount() {
        // Refilled on demand, then unboxed to a primitive long for the caller.
        if (customersCount == null) {
            refreshCache();
        }
        return customersCount;
    }
}
