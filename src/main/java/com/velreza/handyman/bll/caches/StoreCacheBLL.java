/*
 * Caches the list of stores from StorePVL and reloads it on construction, on invalidate and on
 * onDatabaseChanged. Each reload also precomputes three flags from the store matching the default
 * store number in SettingsCacheBLL. Lookups scan the cached list by store number. The own store
 * and the department store are resolved through the current settings at call time. Picker lists
 * are built as DataModel entries, filtered by settings, store visibility and, when the item has a
 * category, the stores StorePVL allows for that category.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.StorePVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.StoreVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class StoreCacheBLL extends ACacheBLL {

    /**
     * These three flags are reset to false on every reload. They stay false when no default store
     * is set (0 or below) or no store matches it.
     */
    boolean ignoreSupplierInOwnStore;
    boolean stocktakingAllowedInOwnStore;
    boolean showQuantityDuringStocktaking;
    private static StoreCacheBLL _storeCacheHelperBLL;
    private static ETableUTL[] _listenerTables = {ETableUTL.LAGER};
    private StorePVL _storePVL = new StorePVL();
    private List<StoreVO> _stores;

    /**
     * @param listenerTables Liste over tabeller man skal reagere på endringer i.
     */
    public StoreCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        refreshCache();
    }

    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        refreshCache();
    }

    @Override
    protected synchronized void refreshCache() {
        _stores = _storePVL.getStores();
        ignoreSupplierInOwnStore = false;
        stocktakingAllowedInOwnStore = false;
        showQuantityDuringStocktaking = false;
        if (_stores != null) {
            for (StoreVO storeVO : _stores) {
                // If several stores share the default number, the last one in the list decides the
                // flags.
                if (SettingsCacheBLL.getInstance().getDefaultStore() > 0 && storeVO.getLagerNr() == SettingsCacheBLL.getInstance().getDefaultStore()) {
                    // Updates caches for this specific setting to it does not need to search all records every time.
                    ignoreSupplierInOwnStore = storeVO.isIgnorerGrossist();
                    stocktakingAllowedInOwnStore = storeVO.isTellingTillatt();
                    showQuantityDuringStocktaking = storeVO.isVisAntallVedTelling();
                }
            }
        }
    }

    public synchronized DataModel getUnknownStoreItem() {
        return getUnknownStoreModel();
    }

    private DataModel getUnknownStoreModel() {
        // Id 0 marks the unknown-store entry in picker lists.
        return new DataModel(0, ResourceUTL.getString(R.string.STORE_UNKNOWN_STORE));
    }

    /**
     * Returns the first store with this number, or null when none matches or the list is not
     * loaded.
     */
    public synchronized StoreVO getStoreById(long id) {
        StoreVO foundStore = null;
        if (_stores != null) {
            for (StoreVO storeVO : _stores) {
                if (storeVO.getLagerNr() == id) {
                    foundStore = storeVO;
                    break;
                }
            }
        }
        return foundStore;
    }

    /**
     * It is assumed that the default store is the "own store"
     *
     * @return The default/own store
     */
    public synchronized StoreVO getOwnStore() {
        // Reads the settings' store number at call time, so it follows settings changes without a
        // reload of this cache.
        SettingsVO settingsVO = SettingsCacheBLL.getInstance().getSettings();
        return getStoreById(settingsVO.getLagerNr());
    }

    /**
     * @return The StoreVO for the store that is designated "department store" in the settings, or null if none could be found.
     */
    public synchronized StoreVO getDepartmentStore() {
        SettingsVO settingsVO = SettingsCacheBLL.getInstance().getSettings();
        return getStoreById(settingsVO.getHovedlager());
    }

    /**
     * Returns an empty list when settingsVO is null. For a withdrawal with supplier ordering
     * enabled, it adds a supplier entry with id 0. When store choice is enabled, it adds each
     * visible store other than the settings' own store.
     */
    public synchronized List<DataModel> getAddRemoveStores(SettingsVO settingsVO, boolean isVareuttak) {
        List<DataModel> listModels = new ArrayList<DataModel>();
        if (settingsVO != null) {
            if (isVareuttak && settingsVO.isHPCBestillingGros()) {
                listModels.add(new DataModel(0, ResourceUTL.getString(R.string.STORE_FROM_SUPPLIER)));
            }
            if (_stores != null && settingsVO.isHPCLager()) {
                for (StoreVO storeVO : _stores) {
                    if (storeVO.getLagerNr() != settingsVO.getLagerNr() && storeVO.isVisLager()) {
                        listModels.add(new DataModel(storeVO.getLagerNr(), storeVO.getLagerNavn()));
                    }
                }
            }
        }
        return listModels;
    }

    public synchronized List<DataModel> getPickerStores(long idStore, boolean isDisplayUnknownStore, String itemNr, double amount) {
        List<DataModel> list = new ArrayList<DataModel>();
        boolean bDefinedStore = false;
        // When bDefinedStore is set, only the default store and the current store qualify; other
        // visible stores are left out.
        if (!SettingsCacheBLL.getInstance().getSettings().isHPCLager()) {//settings for velg lager ved rapportering er av
            bDefinedStore = true;
        }
        List<Long> categoryStoreList = null;
        // The category filter applies only with a non-blank item number and existing categories. A
        // non-null categoryStoreList then limits the result to the stores listed for that
        // category.
        if (!StringUTL.isBlank(itemNr) && MaterialCategoryCacheBLL.getInstance().categoriesExists()) {
            long categoryNr = StorePVL.getCategoryForItem(itemNr);
            if (categoryNr > 0) {
                categoryStoreList = _storePVL.getStoresForCategory(categoryNr);
            }
        }

        // With store choice off and no default store, the list can hold at most the unknown-store
        // entry.
        if (!bDefinedStore || SettingsCacheBLL.getInstance().getSettings().getDefaultStore() != 0) {
            if (isDisplayUnknownStore) {
                list.add(getUnknownStoreModel());
            }
            if (_stores != null) {
                for (StoreVO storeVO : _stores) {
                    if (storeVO != null) {
                        boolean bAdd = false;
                        if (SettingsCacheBLL.getInstance().getSettings().getDefaultStore() == storeVO.getLagerNr() || // Add default store (as defined in settings)
                                idStore == storeVO.getLagerNr() || // add current store
                                (!bDefinedStore && storeVO.isVisLager())) { // add other stores if allowed
                            bAdd = true;
                        }
                        // A store that passed the first checks is dropped when its category list
                        // does not contain it. It is also dropped when it is an end-of-life store
                        // and the amount is zero or more, unless the amount equals the exact
                        // constant tested here.
                        if (bAdd && categoryStoreList != null) {
                            // found category so check if it should be added as an option
                            if (!categoryStoreList.contains(storeVO.getLagerNr())) {
                                bAdd = false;
                            } else if (amount != -9.999999E06 && (amount >= 0) && (storeVO.isEndOfLifeStore())) {
                                // End of life store will only be part of return list where return is allowed.
                                bAdd = false;
                            }
                        }
                        if (bAdd) {
                            list.add(new DataModel(storeVO.getLagerNr(), storeVO.getIdBaksystem() + " - " + storeVO.getLagerNavn()));
                        }
                    }
                }
            }
        } else {
            if (isDisplayUnknownStore) {
                list.add(getUnknownStoreModel());
            }
        }
        // For example, if the category allows stores 3 and 5 but only store 7 qualified, the list
        // is empty and gets a single error entry with id -2. The wording depends on the amount: a
        // negative amount gets the return-category message. An unknown-store entry counts as
        // non-empty and prevents the error entry.
        if (categoryStoreList != null && list.isEmpty() && amount != -9.999999E06) {
            // No stores found for the item's category, so an error message is added instead
            if (amount < 0) {
                list.add(new DataModel(-2L, ResourceUTL.getString(R.string.STORE_ADD_RETURN_CATEGORY_ERROR)));
            } else {
                list.add(new DataModel(-2L, ResourceUTL.getString(R.string.STORE_ADD_CATEGORY_ERROR)));
            }
        }
        return list;
    }

    /**
     * Creates the shared instance lazily under the class lock; the constructor loads the stores
     * immediately.
     */
    public static synchronized StoreCacheBLL getInstance() {
        if (_storeCacheHelperBLL == null) {
            _storeCacheHelperBLL = new StoreCacheBLL(Arrays.asList(_listenerTables));
        }
        return _storeCacheHelperBLL;
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        // Every event reloads all stores and recomputes the three flags.
        refreshCache();
    }

    /**
     * Returns the flag computed at the last reload, without searching the list.
     */
    public synchronized boolean isIgnoreSupplierInOwnStore() {
        return ignoreSupplierInOwnStore;
    }

    public synchronized boolean isStocktakingAllowedInOwnStore() {
        return stocktakingAllowedInOwnStore;
    }

    public synchronized boolean isShowQuantityDuringStocktaking() {
        return showQuantityDuringStocktaking;
    }
}
