/*
 * Holds one flag saying whether any material category exists. The flag is computed when the
 * singleton is built and computed again on each database-change event for the watched table.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.MaterialCategoryPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.enums.ETableUTL;

import java.util.Arrays;
import java.util.List;

public class MaterialCategoryCacheBLL extends ACacheBLL {

    private static MaterialCategoryCacheBLL _materialCategoryCacheBLL;
    private static ETableUTL[]              _listenerTables = {ETableUTL.MATERIELLKATEGORI};

    /**
     * Filled by refreshCache; categoriesExists unboxes it, so it must be set before that call,
     * which the constructor ensures.
     */
    private Boolean _categoriesExists;

    private MaterialCategoryCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        refreshCache();
    }

    @Override
    protected synchronized void refreshCache() {
        _categoriesExists = new MaterialCategoryPVL().hasAnyCategories();
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL event) {
        invalidate();
        // invalidate only logs, so the flag is recomputed here right away, not lazily.
        refreshCache();
    }

    public synchronized void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
    }

    public synchronized static MaterialCategoryCacheBLL getInstance(){
        if (_materialCategoryCacheBLL == null) {
            _materialCategoryCacheBLL = new MaterialCategoryCacheBLL(Arrays.asList(_listenerTables));
        }
        return _materialCategoryCacheBLL;
    }

    public boolean categoriesExists(){
        return _categoriesExists;
    }
}
