/*
 * Keeps an in-memory copy of the category lists read through CategoryPVL and serves them from one
 * shared instance obtained through getInstance. refreshCache reloads every list in one
 * synchronized pass, builds the DataModel picker lists from the lists it has just loaded, and
 * clears the lazily computed hasAnyOrderCategories flag. It runs from the constructor, from
 * invalidate and from onDatabaseChanged, and the base class is given the KATEGORI table to listen
 * on. The list getters hand out a new list on each call, so callers can add or remove entries
 * without touching the cache, and return null when the cached field is null.
 */
package com.velreza.handyman.bll.caches;

import com.velreza.handyman.bll.abstractes.ACacheBLL;
import com.velreza.handyman.dal.CategoryPVL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.DatabaseChangedEventUTL;
import com.velreza.handyman.utl.FormatterUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.CategoryBaseVO;
import com.velreza.handyman.vo.CategoryChecklistVO;
import com.velreza.handyman.vo.CategoryOrderExtraVO;
import com.velreza.handyman.vo.CategoryOrderVO;
import com.velreza.handyman.vo.CategoryReasonsToRejectVO;
import com.velreza.handyman.vo.CategoryRepairCausesVO;
import com.velreza.handyman.vo.CategoryReplacementCausesVO;
import com.velreza.handyman.vo.CategoryVO;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class CategoryCacheBLL extends ACacheBLL {

    private static CategoryCacheBLL _categoryCacheBLL;
    /**
     * Tables whose changes this cache listens for; getInstance passes them to the base class as a
     * list.
     */
    private static ETableUTL[] _listenerTables = new ETableUTL[]{ETableUTL.KATEGORI};

    /**
     * Source of every cached list; null until the constructor assigns it.
     */
    private CategoryPVL _categoryPVL;
    private List<CategoryBaseVO> _categoryDiscrepancys;
    private List<CategoryChecklistVO> _categoryChecklists;
    private List<CategoryBaseVO> _categoryPriorities;
    private List<CategoryRepairCausesVO> _categoryRepairCauses;
    private List<CategoryReplacementCausesVO> _categoryReplacementCauses;
    private List<CategoryReasonsToRejectVO> _categoryReasonsToRejects;
    private List<CategoryReasonsToRejectVO> _categoryReasonsToRejectsQuotes;
    private List<CategoryOrderVO> _categoryOrders;
    private List<CategoryOrderExtraVO> _categoryOrdersExtras1;
    private List<CategoryOrderExtraVO> _categoryOrdersExtras2;
    private List<DataModel> _categoryNewOrderPickerItems;
    private List<DataModel> _categoryNewOrderExtras1PickerItems;
    private List<DataModel> _categoryNewOrderExtras2PickerItems;
    private List<DataModel> _categoryExistingOrderItems;
    private List<CategoryBaseVO> _categorySalaryCodes;
    private List<CategoryBaseVO> _categoryEventsDismissal;
    private List<CategoryBaseVO> _categoryEquipments;
    /**
     * Loaded by a separate CategoryPVL query, not derived from _categoryOrders, and turned into
     * allAvailableCategoryOrderItems without the new-order filter.
     */
    private List<CategoryOrderVO> allAvailableCategoryOrders;
    private List<DataModel> allAvailableCategoryOrderItems;
    private List<CategoryRepairCausesVO> allCategoryRepairCauses;

    /**
     * Tri-state: null means CategoryPVL has not been asked since the last refresh, and
     * hasAnyOrderCategories fills it on first use.
     */
    private Boolean hasAnyOrderCategories = null;
    /**
     * May stay null when CategoryPVL has no default, in which case getPriorityCategoryNewOrder
     * answers 1.
     */
    private Long defaultPriorityCategory = null;

    /**
     * Private, so instances come only from getInstance; the cache is filled here, after
     * _categoryPVL is assigned, so the first getter call already sees data.
     */
    private CategoryCacheBLL(List<ETableUTL> listenerTables) {
        super(listenerTables);
        _categoryPVL = new CategoryPVL();
        refreshCache();
    }

    /**
     * The picker lists are built after the raw lists they read from, so both come from the same
     * load; moving those lines up would build them from the previous or null lists. The
     * _categoryPVL guard skips loading while it is still null and leaves every list as it was.
     */
    @Override
    protected synchronized void refreshCache() {
        if (_categoryPVL != null) {
            _categoryOrders = _categoryPVL.getCategoriesOrders();
            _categoryOrdersExtras1 = _categoryPVL.getCategoryExtraOrder1();
            _categoryOrdersExtras2 = _categoryPVL.getCategoryExtraOrder2();
            _categoryChecklists = _categoryPVL.getCategoryChecklist();
            _categoryReasonsToRejects = _categoryPVL.getCategoryReasonsToReject();
            _categoryReasonsToRejectsQuotes = _categoryPVL.getCategoryReasonsToRejectQuotes();
            _categoryRepairCauses = _categoryPVL.getCategoryRepairCauses();
            _categoryReplacementCauses = _categoryPVL.getCategoryReplacementCauses();
            _categoryDiscrepancys = _categoryPVL.getCategoryDiscrepancies();
            _categoryPriorities = _categoryPVL.getCategoryPriorities();
            _categorySalaryCodes = _categoryPVL.getCategorySalaryCodes();
            _categoryEquipments = _categoryPVL.getCategoryEquipments();
            _categoryEventsDismissal = _categoryPVL.getCategoryEventDismissal();
            _categoryNewOrderPickerItems = initCategoryPickerItemList(_categoryOrders, true);
            _categoryNewOrderExtras1PickerItems = initPickerItemList(_categoryOrdersExtras1, true);
            _categoryNewOrderExtras2PickerItems = initPickerItemList(_categoryOrdersExtras2, true);
            _categoryExistingOrderItems = initExistingItems(_categoryOrders);
            defaultPriorityCategory = _categoryPVL.getDefaultPriorityCategory();
            allAvailableCategoryOrders = _categoryPVL.getAllAvailableCategoryOrders();
            allAvailableCategoryOrderItems = initExistingItems(allAvailableCategoryOrders);
            allCategoryRepairCauses = _categoryPVL.getAllCategoryRepairCauses();
        }
        // Cleared on every refresh so the next hasAnyOrderCategories call asks the database again
        // instead of returning the old answer.
        hasAnyOrderCategories = null;
    }

    /**
     * Forces a full reload, logged at info level, with the same effect as a database change event.
     */
    public void invalidate() {
        LoggerUTL.i(getClass(), "Invalidating cache");
        refreshCache();
    }

    /**
     * Keeps only categories flagged isNewOrder, and only when isNew is true, so passing false
     * gives an empty list. Categories flagged as default are pre-checked: for A (new, default), B
     * (not new), C (new) the result is A checked, then C unchecked, in input order.
     */
    private List<DataModel> initCategoryPickerItemList(List<CategoryOrderVO> categories, boolean isNew) {
        List<DataModel> pickerList = new ArrayList<>();
        for (CategoryOrderVO category : categories) {
            if (isNew && category.isNewOrder()) {
                DataModel item = new DataModel(category.getID_Kategori(), FormatterUTL.getCategoryName(category));
                if (category.isDefaultValue()) {
                    item.setChecked(true);
                }
                pickerList.add(item);
            }
        }
        return pickerList;
    }

    /**
     * Same filter as initCategoryPickerItemList, but every item is left unchecked.
     */
    private List<DataModel> initPickerItemList(List<? extends CategoryOrderExtraVO> categories, boolean isNew) {
        List<DataModel> pickerList = new ArrayList<>();
        for (CategoryOrderExtraVO category : categories) {
            if (isNew && category.isNewOrder()) {
                DataModel item = new DataModel(category.getID_Kategori(), FormatterUTL.getCategoryName(category));
                pickerList.add(item);
            }
        }
        return pickerList;
    }

    /**
     * Converts every category without filtering, keeps input order, and labels each item through
     * FormatterUTL.getCategoryName.
     */
    private List<DataModel> initExistingItems(List<? extends CategoryOrderVO> categories) {
        List<DataModel> pickerList = new ArrayList<>();
        for (CategoryOrderVO category : categories) {
            DataModel item = new DataModel(category.getID_Kategori(), FormatterUTL.getCategoryName(category));
            pickerList.add(item);
        }
        return pickerList;
    }

    @Override
    public synchronized void onDatabaseChanged(DatabaseChangedEventUTL e) {
        refreshCache();
    }

    /**
     * Gets the list of order categories
     */
    public synchronized List<CategoryOrderVO> getCategoriesOrders() {
        return _categoryOrders!=null ? new ArrayList<CategoryOrderVO>(_categoryOrders) : null;
    }

    /**
     * Gets the list of extra categories for orders, sub-type 1
     */
    public synchronized List<CategoryOrderExtraVO> getCategoryExtraOrder1() {
        return  _categoryOrdersExtras1!=null ? new ArrayList<CategoryOrderExtraVO>(_categoryOrdersExtras1) : null;
    }

    /**
     * Gets the list of extra categories for orders, sub-type 2
     */
    public synchronized List<CategoryOrderExtraVO> getCategoryExtraOrder2() {
        return  _categoryOrdersExtras2!=null ? new ArrayList<CategoryOrderExtraVO>(_categoryOrdersExtras2) : null;
    }

    /**
     * Gets the default priority category for a new order, 1 if none is set
     */
    public synchronized long getPriorityCategoryNewOrder() {
        // Unboxes the cached Long: a cached 3 returns 3, and null returns 1.
        return defaultPriorityCategory != null ? defaultPriorityCategory : 1;
    }

    /**
     * Gets a list of the order categories as PickerItems used wherever the user
     * needs to select an order category. Only the order categories that are
     * marked for use when creating new orders in the app are returned in this
     * list
     */
    public synchronized List<DataModel> getCategoryPickerItemsNewOrder() {
        return _categoryNewOrderPickerItems != null ? new ArrayList<DataModel>(_categoryNewOrderPickerItems) : null;
    }

    /**
     * Gets the list of extra categories for orders, sub-type 1,
     * for use in a picker, these can be used when creating new orders in the
     * app
     */
    public synchronized List<DataModel> getCategoryExtraOrder1PickerItemsNewOrder() {
        return _categoryNewOrderExtras1PickerItems != null ? new ArrayList<DataModel>(_categoryNewOrderExtras1PickerItems) : null;
    }

    /**
     * Gets the list of extra categories for orders, sub-type 2, for use in a
     * picker, these can be used when creating new orders in the app
     */
    public synchronized List<DataModel> getCategoryExtraOrder2PickerItemsNewOrder() {
        return _categoryNewOrderExtras2PickerItems != null ? new ArrayList<DataModel>(_categoryNewOrderExtras2PickerItems) : null;
    }

    public synchronized List<DataModel> getAllAvailableCategoryOrderItems() {
        return allAvailableCategoryOrderItems != null ? new ArrayList<DataModel>(allAvailableCategoryOrderItems) : null;
    }

    /**
     * Gets a list of the categories that represent the reason an order can be
     * rejected
     */
    public synchronized List<CategoryReasonsToRejectVO> getCategoryReasonsToReject() {
        return _categoryReasonsToRejects != null ? new ArrayList<CategoryReasonsToRejectVO>(_categoryReasonsToRejects) : null;
    }

    /**
     * Gets a list of the categories that represent the reason a quote can be
     * rejected
     */
    public synchronized List<CategoryReasonsToRejectVO> getCategoryReasonsToRejectQuotes() {
        return _categoryReasonsToRejectsQuotes != null ? new ArrayList<>(_categoryReasonsToRejectsQuotes) : null;
    }

    public synchronized List<CategoryRepairCausesVO> getAllCategoryRepairCauses() {
        return allCategoryRepairCauses != null ? new ArrayList<CategoryRepairCausesVO>(allCategoryRepairCauses) : null;
    }

    /**
     * Gets a list of the categories that represent the reasons installations
     * can be replaced
     */
    public synchronized List<DataModel> getCategoryReplacementCauses() {
        // Builds a new list of DataModel items from the cached VOs on each call, labelled with
        // getNavn directly rather than through FormatterUTL as the picker lists are.
        List<DataModel> list = null;
        if (_categoryReplacementCauses != null) {
            list = new ArrayList<>(_categoryReplacementCauses.size());
            for (CategoryReplacementCausesVO category : _categoryReplacementCauses) {
                list.add(new DataModel(category.getID_Kategori(), category.getNavn()));
            }
        }
        return list;
    }

    /**
     * Gets a list of the categories that represent discrepancies
     */
    public synchronized List<CategoryBaseVO> getCategoryDiscrepancies() {
        return _categoryDiscrepancys != null ? new ArrayList<>(_categoryDiscrepancys) : null;
    }

    /**
     * Gets a list of the categories that represent priorities
     */
    public synchronized List<CategoryBaseVO> getCategoryPriorities() {
        return _categoryPriorities != null ? new ArrayList<CategoryBaseVO>(_categoryPriorities) : null;
    }

    /**
     * Gets a list of the categories that represent salary codes
     */
    public synchronized List<CategoryBaseVO> getCategorySalaryCodes() {
        return _categorySalaryCodes != null ? new ArrayList<CategoryBaseVO>(_categorySalaryCodes) : null;
    }

    /**
     * Gets a list of the categories that represent equipment
     */
    public synchronized List<DataModel> getCategoryEquipments() {
        // Mapped on each call like getCategoryReplacementCauses, but labelled through
        // FormatterUTL.getCategoryName.
        List<DataModel> list = null;
        if (_categoryEquipments != null) {
            list = new ArrayList<>(_categoryEquipments.size());
            for (CategoryBaseVO category : _categoryEquipments) {
                list.add(new DataModel(category.getID_Kategori(), FormatterUTL.getCategoryName(category)));
            }
        }
        return list;
    }

    /**
     * Gets a list of the categories used for event dismissal
     */
    public synchronized List<CategoryBaseVO> getCategoryEventDismissal() {
        return _categoryEventsDismissal != null ? new ArrayList<CategoryBaseVO>(_categoryEventsDismissal) : null;
    }


    public synchronized CategoryVO getCategory(long idCategory) {
        // Not served from the cache: every call goes to CategoryPVL, so the result can be newer
        // than the cached lists.
        return _categoryPVL != null ? _categoryPVL.getCategory(idCategory) : null;
    }

    public synchronized CategoryOrderVO getOrderCategory(long idCategory) {
        // Linear scan of the cached order categories; returns the first match as the cached object
        // itself, not a copy, or null when no ID matches.
        for (CategoryOrderVO vo : _categoryOrders) {
            if (vo.getID_Kategori() == idCategory) {
                return vo;
            }
        }
        return null;
    }

    public synchronized boolean hasAnyOrderCategories() {
        // Computed once on demand and reused until refreshCache resets it to null.
        if (hasAnyOrderCategories == null) {
            hasAnyOrderCategories = _categoryPVL.hasAnyOrderCategories();
        }
        return hasAnyOrderCategories;
    }

    /**
     * The class-level lock means that concurrent first calls create only one instance.
     */
    public static synchronized CategoryCacheBLL getInstance() {
        if (_categoryCacheBLL == null) {
            _categoryCacheBLL = new CategoryCacheBLL(Arrays.asList(_listenerTables));
        }
        return _categoryCacheBLL;
    }
}
