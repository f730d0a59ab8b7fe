package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.QuickListItemInfoRawMapper;
import com.velreza.handyman.dal.mapper.QuickListItemRawMapper;
import com.velreza.handyman.dal.mapper.QuickListRawMapper;
import com.velreza.handyman.vo.QuickListItemInfoVO;
import com.velreza.handyman.vo.QuickListItemVO;
import com.velreza.handyman.vo.QuickListVO;

import java.util.ArrayList;
import java.util.List;

/**
 * Data access for QuickList and QuickListItem tables. Item writes raise the global
 * Settings.QuicklistChanged flag; list writes shown here do not.
 */
public class QuickListPVL extends ABaseDAL {

    /**
     * Returns count of QuickList records
     * @return records count
     */
    public long getQuickListsCount() {
        return getCount("QuickList");
    }


    /**
     * Returns count of QuickListItem records
     * @return records count
     */
    public long getQuickListItemsCount() {
        return getCount("QuickListItem");
    }

    /**
     * Method to get not empty QuickList ids
     * @return {@link List} of Long ids
     */
    public List<Long> getNotEmptyQuickListsIds() {
        // LEFT JOIN plus the NOT NULL filter drops lists without items, and GROUP BY returns each
        // remaining list id once. Example: list 3 with two items and list 4 with none gives [3].
        Criteria criteria = new Criteria("SELECT FR_QuickList FROM QuickList LEFT JOIN QuickListItem ON ID_QuickList = FR_QuickList WHERE FR_QuickList NOT NULL GROUP BY FR_QuickList");
        return queryForList(criteria, new LongMapper());
    }

    /**
     * Method to get QuickList items of a QuickList by its ID
     * @param quickListId - QuickList ID
     * @return {@link List} of {@link QuickListItemInfoVO} items
     */
    public List<QuickListItemInfoVO> getQuickListItems(long quickListId) {
        // Reads the QuickListItemView view into info objects. getQuickListItemsForQuickList reads
        // the plain table for the same list.
        Criteria criteria = new Criteria("QuickListItemView", null);
        criteria.add(Criteria.getEqual("FR_QuickList", quickListId));
        return queryForList(criteria, new QuickListItemInfoRawMapper());
    }

    /**
     * Method to get QuickListItem by its ID
     * @param quickListItemId ID of {@link QuickListItemVO}
     * @return {@link QuickListItemVO} object
     */
    public QuickListItemVO getQuickListItem(long quickListItemId) {
        Criteria criteria = new Criteria("QuickListItem", null);
        criteria.add(Criteria.getEqual("ID_QuickListItem", quickListItemId));
        return queryForObject(criteria, new QuickListItemRawMapper());
    }

    public List<QuickListItemVO> getQuickListItemsForQuickList(long quickListId) {
        Criteria criteria = new Criteria("QuickListItem", null);
        criteria.add(Criteria.getEqual("FR_QuickList", quickListId));
        return queryForList(criteria, new QuickListItemRawMapper());
    }

    /**
     * Method to mark every time if somehow QuickList changed
     */
    private void markQuicklistChangedFlag() {
        // No WHERE clause, so every Settings row gets the flag. Callers set it before writing, so
        // it is raised even when the write then matches nothing.
        executeRawQuery("UPDATE Settings SET QuicklistChanged = 1");
    }

    /**
     * Method to update QuickListItem in DB
     * @param quickListItem {@link QuickListItemVO} object
     * @return Updated Items count. 1 item or 0 if there is no items
     */
    public int updateQuickListItem(QuickListItemVO quickListItem) {
        // Flag is set before the update, so it stays raised even if no row has this id.
        markQuicklistChangedFlag();
        return update("QuickListItem", new QuickListItemRawMapper().getContentValues(quickListItem), "ID_QuickListItem = ?", new String[]{quickListItem.getIdQuickListItem() + ""});
    }

    /**
     * Method to insert QuickListItem into DB
     * @param quickListItem {@link QuickListItemVO} object
     * @return Inserted Item ID
     */
    public long insertQuickListItem(QuickListItemVO quickListItem) {
        markQuicklistChangedFlag();
        return insert("QuickListItem", null, new QuickListItemRawMapper().getContentValues(quickListItem));
    }

    /**
     * Builds all rows first and inserts them in one call. The flag is raised even for an empty
     * list, and one mapper is reused for every item.
     */
    public int insertQuickListItems(List<QuickListItemVO> quickListItems) {
        List<ContentValues> contentValuesList = new ArrayList<>();
        QuickListItemRawMapper quickListItemRawMapper = new QuickListItemRawMapper();
        for(QuickListItemVO quickListItem : quickListItems) {
            contentValuesList.add(quickListItemRawMapper.getContentValues(quickListItem));
        }

        markQuicklistChangedFlag();

        return insert("QuickListItem", null, contentValuesList);
    }

    /**
     * Method to delete QuickListItem from DB
     * @param quickListItemId ID of {@link QuickListItemVO}
     * @return Deleted Items count. 1 item or 0 if there is no items
     */
    public int deleteQuickListItem(long quickListItemId) {
        markQuicklistChangedFlag();
        return delete("QuickListItem", "ID_QuickListItem = ?", new String[]{quickListItemId + ""});
    }

    /**
     * Method to get QuickLists in specified sorting order
     * @param sortColumn - column by which QuickList records should be sorted
     * @param ascending - Sorting ordering true - ASC, false - DESC
     * @return - {@link List} of {@link QuickListVO}
     */
    public List<QuickListVO> getQuickLists(String sortColumn, boolean ascending) {
        // count() skips the NULL item ids that LEFT JOIN yields, so a list with no items still
        // appears, with ItemsCount 0. The sort order from sortColumn is applied to this grouped
        // result.
        Criteria criteria = new Criteria("SELECT QuickList.*, count(ID_QuickListItem) AS ItemsCount FROM QuickList LEFT JOIN QuickListItem ON ID_QuickList = FR_QuickList group by ID_QuickList");
        criteria.addOrderField(Criteria.getOrderField(sortColumn, ascending));
        return queryForList(criteria, new QuickListRawMapper());
    }

    /**
     * Method to delete QuickList by ID
     * @param quickListId ID of {@link QuickListVO}
     * @return Deleted Items count. 1 item or 0 if there is no items
     */
    public int deleteQuickList(long quickListId) {
        // Items are removed before their list so no QuickListItem is left pointing at a deleted
        // QuickList. The returned count covers only the QuickList row.
        delete("QuickListItem", "FR_QuickList = ?", new String[]{quickListId + ""});
        return delete("QuickList", "ID_QuickList = ?", new String[]{quickListId + ""});
    }

    /**
     * Method to get QuickList by its ID
     * @param quickListId - ID of {@link QuickListVO} object
     * @return {@link QuickListVO} object or null
     */
    public QuickListVO getQuickList(long quickListId) {
        Criteria criteria = new Criteria("QuickList", null);
        criteria.add(Criteria.getEqual("ID_QuickList", quickListId));
        return queryForObject(criteria, new QuickListRawMapper());
    }

    /**
     * Method to update existing QuickList in DB
     * @param quickList {@link QuickListVO} object
     * @return Updated Items count
     */
    public int updateQuickList(QuickListVO quickList) {
        return update("QuickList", new QuickListRawMapper().getContentValues(quickList), "ID_QuickList = ?", new String[]{quickList.getIdQuickList() + ""});
    }

    /**
     * Method to insert QuickList into DB
     * @param quickList {@link QuickListVO} object
     * @return id of inserted object
     */
    public long insertQuickList(QuickListVO quickList) {
        return insert("QuickList", null, new QuickListRawMapper().getContentValues(quickList));
    }

}
