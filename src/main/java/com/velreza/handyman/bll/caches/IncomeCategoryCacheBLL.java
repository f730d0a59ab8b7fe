/*
 * Keeps income categories in memory, keyed by id, as one lazily created instance. The constructor
 * loads them once, and onDatabaseChanged reloads them only when the income category table is among
 * the changed tables. Readers get a copied list, a single lookup by id, or whether any category is
 * loaded.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.IncomeCategoryPVL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.IncomeCategoryVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class IncomeCategoryCacheBLL extends ACacheBLL {

    private static ETableUTL[] _listenerTables = {ETableUTL.INCOMECATEGORY};
    private static IncomeCategoryCacheBLL incomeCategoryCacheBLL;
    private Map<Long, IncomeCategoryVO> incomeCategoriesMap;
    private IncomeCategoryPVL incomeCategoryPVL;

    /**
     * Default Constructor.
     *
     * @param listenerTables The tables which this cache is listening for changes.
     */
    public IncomeCategoryCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        // LinkedHashMap keeps the order rows were loaded in; a repeated id replaces the value but
        // keeps its first position.
        this.incomeCategoriesMap = Collections.synchronizedMap(new LinkedHashMap<Long, IncomeCategoryVO>());
        this.incomeCategoryPVL = new IncomeCategoryPVL();
        refreshCache();
    }

    @Override
    protected synchronized void refreshCache() {
        refreshIncomeCategories();
    }

    private synchronized void refreshIncomeCategories() {
        // Cleared first so categories deleted from the database also leave the cache; synchronized
        // readers wait until the reload ends.
        this.incomeCategoriesMap.clear();

        List<IncomeCategoryVO> incomeCategoryList = this.incomeCategoryPVL.getIncomeCategories();
        for (IncomeCategoryVO incomeCategory : incomeCategoryList) {
            this.incomeCategoriesMap.put(incomeCategory.getIdIncomeCategory(), incomeCategory);
        }
    }

    public synchronized static IncomeCategoryCacheBLL getInstance() {
        if (incomeCategoryCacheBLL == null) {
            incomeCategoryCacheBLL = new IncomeCategoryCacheBLL(Arrays.asList(_listenerTables));
        }

        return incomeCategoryCacheBLL;
    }

    public synchronized List<IncomeCategoryVO> getIncomeCategories() {
        // Returns a new list, so callers can change it without altering the cache.
        return this.incomeCategoriesMap != null ? new ArrayList<>(this.incomeCategoriesMap.values()) : null;
    }

    public synchronized boolean existsIncomeCategories() {
        return this.incomeCategoriesMap != null && !this.incomeCategoriesMap.isEmpty();
    }

    public synchronized IncomeCategoryVO getIncomeCategory(long idIncomeCategory) {
        return this.incomeCategoriesMap != null ? this.incomeCategoriesMap.get(idIncomeCategory) : null;
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        List<ETableUTL> changedTables = e.getChangedTables();
        // Events naming only other tables leave the loaded categories untouched.
        if (changedTables != null && changedTables.size() > 0 && changedTables.contains(ETableUTL.INCOMECATEGORY)) {
            this.refreshIncomeCategories();
        }
    }
}
