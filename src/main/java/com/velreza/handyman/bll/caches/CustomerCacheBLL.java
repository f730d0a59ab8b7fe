/*
 * Works out which known customer the installation belongs to from a name read through FilePVL and
 * keeps the result as an ECustomerUTL value in one shared instance. The
 * CUSTOMER_UNKNOWN_NOT_INITIALIZED sentinel marks that the name must be read again: refreshCache
 * reads only in that state, and invalidate puts the field back into it. A change event on the FILE
 * table runs invalidate and then refreshCache, so the name is read again at once.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.FilePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ECustomerUTL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.Arrays;
import java.util.List;

public class CustomerCacheBLL extends ACacheBLL {

    private static CustomerCacheBLL _customerCacheBLL;
    private static ETableUTL[] _listenerTables = new ETableUTL[]{ETableUTL.FILE};
    ECustomerUTL customer = ECustomerUTL.CUSTOMER_UNKNOWN_NOT_INITIALIZED;

    private CustomerCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        refreshCache();
    }

    @Override
    protected synchronized void refreshCache() {
        // Resolved from file only once until invalidated
        if (customer == ECustomerUTL.CUSTOMER_UNKNOWN_NOT_INITIALIZED) {
            // Set before reading so that a name matching none of the three cases ends as
            // CUSTOMER_UNKNOWN, which also stops further reads until invalidate.
            customer = ECustomerUTL.CUSTOMER_UNKNOWN;
            FilePVL filePVL = new FilePVL();
            String customerName = filePVL.getCustomerFromFile();
            // Case-insensitive match: "stulz" and "STULZ" both give CUSTOMER_STULZ, and any other
            // text leaves CUSTOMER_UNKNOWN.
            if (customerName.equalsIgnoreCase("Guardsystem")) {
                customer = ECustomerUTL.CUSTOMER_GUARDSYSTEM;
            } else if (customerName.equalsIgnoreCase("Stulz")) {
                customer = ECustomerUTL.CUSTOMER_STULZ;
            } else if (customerName.equalsIgnoreCase("ISS")) {
                customer = ECustomerUTL.CUSTOMER_ISS;
            }
        }
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // invalidate must come first: without the reset to the sentinel, refreshCache would see a
        // resolved value and skip the read.
        invalidate();
        refreshCache();
    }

    public synchronized void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        customer = ECustomerUTL.CUSTOMER_UNKNOWN_NOT_INITIALIZED;
    }

    public static synchronized CustomerCacheBLL getInstance() {
        if (_customerCacheBLL == null) {
            _customerCacheBLL = new CustomerCacheBLL(Arrays.asList(_listenerTables));
        }
        return _customerCacheBLL;
    }

    /**
     * The refreshCache call does nothing once the customer is resolved, but reads the name again
     * after an invalidate that no refresh has followed.
     */
    public synchronized ECustomerUTL GetCustomer() {
        refreshCache();
        return customer;
    }
}
