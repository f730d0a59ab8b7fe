/*
 * Builds the grouped list of checklist types for the type picker, creates or copies checklists for
 * an order after name checks, and keeps a process-wide in-memory cache of checklists and their
 * items. getChecklistTypes reads all types from the data layer and groups them by category into an
 * ExpandableDataListModel. createChecklist(long, long, String) checks the name, builds a
 * NewChecklistVO through getNewChecklistInstance and hands it to the data layer insert.
 * copyChecklist reads the source checklist and its items as raw column maps, resets id, name,
 * completion and signature columns, and writes them back. The static cache methods share two maps
 * under the class lock, and the signature setters and checks only act on checklists already put
 * there by addChecklistToCache.
 */
package com.velreza.handyman.bll;

import android.support.compat.R;

import com.velreza.handyman.bll.abstractes.ABaseBLL;
import com.velreza.handyman.dal.OrderChecklistAddPVL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.ExpandableDataListModel;
import com.velreza.handyman.ui.model.Icon;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.utl.enums.ESettingsLocalUTL;
import com.velreza.handyman.vo.ChecklistItemVO;
import com.velreza.handyman.vo.ChecklistTypeVO;
import com.velreza.handyman.vo.NewChecklistVO;
import com.velreza.handyman.vo.OrdreVO;
import com.velreza.handyman.vo.SettingsVO;
import com.velreza.handyman.vo.SignatureVO;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class OrderChecklistAddBLL extends ABaseBLL {

    /**
     * Result of the name checks and save steps in createChecklist and copyChecklist.
     */
    public enum Status {
        OK,
        ERROR,
        NAME_REQUIRED,
        NOT_UNIQUE_NAME
    }

    /**
     * Data layer used for every read and write in this class; created once in the constructor.
     */
    private OrderChecklistAddPVL checklistAddPVL;

    /**
     * Static, so shared by every instance, keyed by checklist id (IdSluttkontrollReg); touched
     * only by the synchronized static methods below, which all lock on the class.
     */
    private final static Map<Long, NewChecklistVO> checklistCache = new HashMap<>();
    /**
     * Outer key is the checklist id; inner key is the item position, as updateChecklistItem looks
     * items up by getPos; the whole inner map is replaced per checklist by
     * addChecklistItemsToCache.
     */
    private final static Map<Long, Map<Long, ChecklistItemVO>> checklistItemCache = new HashMap<>();

    //region constructor
    public OrderChecklistAddBLL() {
        super();
        checklistAddPVL = new OrderChecklistAddPVL();
    }

    //endregion

    //region UseCases

    /**
     * prepares checklist type list
     *
     * @return list of checklist types
     */
    public ExpandableDataListModel getChecklistTypes() {
        // The type list is walked twice: the first pass collects distinct categories so they can
        // be sorted before any group is added, the second attaches each type to its group.
        List<ChecklistTypeVO> checklistTypes = checklistAddPVL.getChecklistTypes();
        ExpandableDataListModel checklistDataListModel = new ExpandableDataListModel();

        List<DataModel> groupWithoutCategory = new ArrayList<>();
        ArrayList<DataModel> categories = new ArrayList<>();

        for (ChecklistTypeVO checklistType : checklistTypes) {
            if (!StringUTL.isBlank(checklistType.getKategori())) {
                boolean bFound = false;
                String category = checklistType.getKategori();
                // The group id is the category text's hashCode, so the same category string always
                // yields the same id; the second pass recomputes it the same way to find the
                // group.
                long categoryId = category.hashCode();

                // Linear search over the groups found so far, keeping one group per distinct
                // category.
                for (DataModel dataModel : categories) {
                    if (dataModel.getItemId() == categoryId) {
                        bFound = true;
                        break;
                    }
                }

                if (!bFound) {
                    DataModel checklistTypeGroup = new DataModel(categoryId, category);
                    checklistTypeGroup.addLabel(R.id.title, new Label(checklistTypeGroup.getItemName()));
                    categories.add(checklistTypeGroup);
                }
            }
        }

        // Sorts groups by title ignoring case, e.g. "ventilasjon", "Elektro" becomes "Elektro",
        // "ventilasjon"; when a title is missing, the pair compares as equal and Collections.sort,
        // being stable, keeps their order.
        Collections.sort(categories, new Comparator<DataModel>() {
            @Override
            public int compare(DataModel item1, DataModel item2) {
                int compareResult = 0;
                if (item1 != null && item2 != null && item1.getLabelsMap() != null && item2.getLabelsMap() != null
                        && item1.getLabelsMap().get(R.id.title) != null && item1.getLabelsMap().get(R.id.title) != null) {
                    Label title1 = item1.getLabelsMap().get(R.id.title);
                    Label title2 = item2.getLabelsMap().get(R.id.title);
                    compareResult = title1.getText().compareToIgnoreCase(title2.getText());
                }
                return compareResult;
            }
        });

        // Groups are added in sorted order, so categories show alphabetically.
        for (DataModel dataModel : categories) {
            checklistDataListModel.addGroup(dataModel);
        }

        for (ChecklistTypeVO checklistType : checklistTypes) {
            boolean emptyCategory = true;
            long categoryId = 0;
            if (!StringUTL.isBlank(checklistType.getKategori())) {
                emptyCategory = false;
                String category = checklistType.getKategori();
                categoryId = category.hashCode();
                // Adds a group only if containsGroup does not report one; after the first pass
                // each non-blank category already has its group.
                if (!checklistDataListModel.containsGroup(categoryId)) {
                    DataModel checklistTypeGroup = new DataModel(categoryId, category);
                    checklistTypeGroup.addLabel(R.id.title, new Label(checklistTypeGroup.getItemName()));
                    checklistDataListModel.addGroup(checklistTypeGroup);
                }
            }

            // Each type becomes an item keyed by its type id and titled with its name.
            DataModel checklistTypeModel = new DataModel(checklistType.getIdSluttkontrollType());
            checklistTypeModel.addLabel(R.id.title, new Label(checklistType.getNavn()));

            // A non-blank description adds an icon and an action carrying the description text;
            // types without one get neither.
            if (!StringUTL.isBlank(checklistType.getBeskrivelse())) {
                checklistTypeModel.addIconToGroup(-1, new Icon(2130837944, 2131494118));
                checklistTypeModel.addAction(2131494119, new ActionModel(210, checklistType.getBeskrivelse()));
            }

            // Selecting the item fires an action carrying the type id.
            checklistTypeModel.setItemAction(new ActionModel(463, checklistTypeModel.getItemId()));

            // Types with a blank category are held back and added after all named groups, so the
            // uncategorised group comes last.
            if (emptyCategory) {
                groupWithoutCategory.add(checklistTypeModel);
            } else {
                checklistDataListModel.addItemToGroup(categoryId, checklistTypeModel);
            }
        }

        // With no named categories at all, the uncategorised group gets id 0; otherwise it is
        // named by a localised string and keyed by that string's hashCode like the others. Its id
        // is also added to the selected group ids.
        if (!groupWithoutCategory.isEmpty()) {
            DataModel checklistTypeGroup;
            if (checklistDataListModel.getGroupQuantity() == 0) {
                checklistTypeGroup = new DataModel(0L);
            } else {
                String category = getString(2131165574);
                checklistTypeGroup = new DataModel(category.hashCode(), category);
            }
            checklistTypeGroup.addLabel(R.id.title, new Label(checklistTypeGroup.getItemName()));
            checklistDataListModel.addGroup(checklistTypeGroup);
            checklistDataListModel.addItemsToGroup(checklistTypeGroup.getItemId(), groupWithoutCategory);
            checklistDataListModel.addSelectedGroupId(checklistTypeGroup.getItemId());
        }
        return checklistDataListModel;
    }

    /**
     * checks if checklist name is required
     *
     * @param orderId - identifier of order
     * @param checklistTypeId - identifier of checklist type
     * @return true if checklist name is required, false - w\o checklist name
     *
     * @see OrderChecklistAddPVL#getChecklistCount(long, long)
     */
    public boolean isChecklistNameRequired(long orderId, long checklistTypeId) {
        // A name is required only when the order already has at least one checklist of this type,
        // so the first checklist of a type may be left unnamed and gets a generated name.
        return checklistAddPVL.getChecklistCount(orderId, checklistTypeId) > 0;
    }

    /**
     * checks if checklist with special name exist in order
     *
     * @param orderId - identifier of order
     * @param checklistTypeId - identifier of checklist type
     * @param checklistName - requested name of checklist
     * @return true - exist checklist with requested name; false - checklist not exist
     *
     * @see OrderChecklistAddPVL#getChecklistCount(long, long, String)
     */
    public boolean isChecklistExist(long orderId, long checklistTypeId, String checklistName) {
        // A positive count of same-type checklists in the order with this name means the name is
        // taken.
        return checklistAddPVL.getChecklistCount(orderId, checklistTypeId, checklistName) > 0;
    }

    /**
     * creates new checklist with special name
     *
     * @param orderId - identifier of order
     * @param checklistTypeId - identifier of checklist type
     * @param checklistName - name for creating checklist
     * @return {@link Status#OK} if everything is fine,
     *      {@link Status#NAME_REQUIRED} if name is required and empty,
     *      {@link Status#NOT_UNIQUE_NAME} if checklist with this name already exist in order,
     *      {@link Status#ERROR} - otherwise,
     */
    public Status createChecklist(long orderId, long checklistTypeId, String checklistName) {
        // With timestamp naming configured both checks are skipped and creation goes straight
        // ahead.
        if (!AppConfigUTL.getInstance().isNameChecklistWithTimestamp()) {
            if (isChecklistNameRequired(orderId, checklistTypeId)) {
                if (StringUTL.isBlank(checklistName)) {
                    return Status.NAME_REQUIRED;
                }
            }
            // The uniqueness check also runs for a blank name on the first checklist of a type.
            if (isChecklistExist(orderId, checklistTypeId, checklistName)) {
                return Status.NOT_UNIQUE_NAME;
            }
        }
        // A blank name is replaced by getNameForNewChecklist inside getNewChecklistInstance; null
        // items are passed on to insertChecklist as they are.
        NewChecklistVO checklist = getNewChecklistInstance(orderId, checklistTypeId, checklistName);
        return (createChecklist(checklist, null)) ? Status.OK : Status.ERROR;
    }

    /**
     * saves new checklist in database
     *
     * @param checklist - new checklist
     * @param checklistItems - checklist items
     * @return true - is checklist saved to db; false - error in save process
     */
    public boolean createChecklist(NewChecklistVO checklist, List<ChecklistItemVO> checklistItems) {
        // Copies the order's installation reference onto the checklist when the order cache has
        // the order; when getOrder returns null the field is left unset and the insert still runs.
        OrdreVO order = _orderCacheBLL.getOrder(checklist.getOrdreNummer());
        if (order != null)
            checklist.setFrInstallation(order.getFRInstallation());

        return checklistAddPVL.insertChecklist(checklist, checklistItems);
    }

    /**
     * copies selected checklist
     *
     * @param orderId - identifier of order
     * @param checklistId - identifier of selected checklist
     * @param checklistTypeId - identifier of checklist type
     * @param checklistName - name for creating checklist
     * @return {@link Status#OK} - checklist copied successfully,
     *      {@link Status#NAME_REQUIRED} - name is required,
     *      {@link Status#NOT_UNIQUE_NAME} - name is not unique,
     *      {@link Status#ERROR} - copy failed
     */
    public Status copyChecklist(long orderId, long checklistId, long checklistTypeId, String checklistName) {
        // Same name rules as createChecklist.
        if (!AppConfigUTL.getInstance().isNameChecklistWithTimestamp()) {
            if (!AppConfigUTL.getInstance().isNameChecklistWithTimestamp() && isChecklistNameRequired(orderId, checklistTypeId)) {
                if (StringUTL.isBlank(checklistName)) {
                    return Status.NAME_REQUIRED;
                }
            }
            if (isChecklistExist(orderId, checklistTypeId, checklistName)) {
                return Status.NOT_UNIQUE_NAME;
            }
        }
        // Working on column-name-to-value maps carries over every column of the source row except
        // those overwritten below.
        Map<String, Object> checklistValuesMap = checklistAddPVL.getChecklistValuesMap(orderId, checklistId);
        // Takes the new id from the same local counter that getNewChecklistInstance uses.
        Long newChecklistId = _settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_CHECKLIST);
        checklistValuesMap.put("ID_Sluttkontrollreg", newChecklistId.toString());
        checklistValuesMap.put("Navn", StringUTL.isBlank(checklistName) ? getNameForNewChecklist() : checklistName);
        // Clears the completion flag, both signatures, their dates, the customer name and the
        // no-signature reason, so the copy starts unfinished and unsigned; values are strings as
        // the column maps hold them.
        checklistValuesMap.put("Ferdig", "0");
        checklistValuesMap.put("Signaturdato", "");
        checklistValuesMap.put("SignaturdatoKunde", "");
        checklistValuesMap.put("Signatur", "");
        checklistValuesMap.put("SignaturKunde", "");
        checklistValuesMap.put("SignaturNavnKunde", "");
        checklistValuesMap.put("KundeSignaturNoneReason", "0");

        List<Map<String, Object>> checklistItemsValuesMap= checklistAddPVL.getChecklistItemValuesMap(orderId, checklistId);
        for (Map<String, Object> checklistItem : checklistItemsValuesMap) {
            // Drops the source item id so copied rows don't carry it, and points each item at the
            // new checklist id.
            checklistItem.remove("ID_ChecklistItem");
            checklistItem.put("ID_Sluttkontrollreg", newChecklistId.toString());
        }
        // Checklist row and item rows go to the data layer in one call; its boolean result maps to
        // OK or ERROR.
        return (checklistAddPVL.copyChecklist(orderId, checklistValuesMap, checklistItemsValuesMap)) ? Status.OK : Status.ERROR;
    }

    /**
     * creates new checklist instance with all needed properies
     *
     * @return new checklist
     *
     */
    public NewChecklistVO getNewChecklistInstance(long orderId, long checklistTypeId, String checklistName) {
        // Every call consumes the next id from the local counter, even if the checklist is never
        // saved.
        NewChecklistVO checklist = new NewChecklistVO();
        checklist.setIdSluttkontrollReg(_settingsLocalCacheBLL.getNextRecordId(ESettingsLocalUTL.LAST_ID_CHECKLIST));
        checklist.setOrdreNummer(orderId);
        checklist.setFrSluttkontrollType(checklistTypeId);
        checklist.setNavn(StringUTL.isBlank(checklistName) ? getNameForNewChecklist() : checklistName);
        // New checklists are marked changed, owned by the current employee and do not require a
        // customer signature.
        checklist.setEndret(true);
        checklist.setFrAnsatt(_settingsCacheBLL.getEmployeeId());
        checklist.setKundeSignaturKreves(false);

        SettingsVO settings = _settingsCacheBLL.getSettings();

        // With the setting on, default KB1, KB2 and phase come from the order; precondition: the
        // order cache must hold orderId, as its result is used directly.
        if (settings.isKBBrukDefault()) {
            OrdreVO order = _orderCacheBLL.getOrder(orderId);
            checklist.setKb1(order.getStdKB1());
            checklist.setKb2(order.getStdKB2());
            checklist.setFase(order.getStdFase());

        }
        return checklist;
    }
    //endregion

    //region OrderChecklist cache manipulations
    public static synchronized NewChecklistVO addChecklistToCache(NewChecklistVO checklist) {
        // Replaces any cached checklist with the same id and returns the previous entry, or null.
        return checklistCache.put(checklist.getIdSluttkontrollReg(), checklist);
    }

    public static synchronized NewChecklistVO getChecklistFromCache(long checklistId) {
        return checklistCache.get(checklistId);
    }

    /**
     * Stores the given map itself, so updateChecklistItem later changes the same item objects the
     * caller holds; returns the previous map or null.
     */
    public static synchronized Map<Long, ChecklistItemVO> addChecklistItemsToCache(long checklistId, Map<Long, ChecklistItemVO> checklistItems) {
        return checklistItemCache.put(checklistId, checklistItems);
    }

    public static synchronized ChecklistItemVO getChecklistItemFromCache(long checklistId, long itemId) {
        Map<Long, ChecklistItemVO> checklistItems = checklistItemCache.get(checklistId);
        return checklistItems != null ? checklistItems.get(itemId) : null;
    }

    public static synchronized List<ChecklistItemVO> getChecklistItemsFromCache(long checklistId) {
        Map<Long, ChecklistItemVO> checklistItems = checklistItemCache.get(checklistId);
        // Returns a new list on each call, in HashMap iteration order rather than by position;
        // null when the checklist has no item map, empty when the map is empty.
        return checklistItems != null ? new ArrayList<ChecklistItemVO>(checklistItems.values()) : null;
    }

    /**
     * Writes the item's Spm and Komm both into the cached checklist at the item's position and
     * into the cached item with that position; either one may be absent and is then skipped. The
     * checklist's employee is set to employeeId.
     */
    public static synchronized void updateChecklistItem(ChecklistItemVO checklistItem, long employeeId) {
        NewChecklistVO checklist = checklistCache.get(checklistItem.getIdSluttkontrollreg());
        ChecklistItemVO cachedChecklistItem = getChecklistItemFromCache(checklistItem.getIdSluttkontrollreg(), checklistItem.getPos());
        if (checklist != null) {
            checklist.setFrAnsatt(employeeId);
            checklist.setSpm(checklistItem.getPos(), checklistItem.getSpm());
            checklist.setKomm(checklistItem.getPos(), checklistItem.getKomm());
        }
        if (cachedChecklistItem != null) {
            cachedChecklistItem.setSpm(checklistItem.getSpm());
            cachedChecklistItem.setKomm(checklistItem.getKomm());
        }
    }

    /**
     * Only a cached checklist is updated; for any other id this does nothing.
     */
    public static synchronized void setChecklistUserSignature(SignatureVO userSignature) {
        NewChecklistVO checklist = getChecklistFromCache(userSignature.getChecklistId());
        if (checklist != null) {
            checklist.setSignatur(userSignature.getSignature());
            checklist.setSignaturDato(userSignature.getDate());
        }
    }

    /**
     * Stores image, date, signer name and no-signature reason together on the cached checklist.
     */
    public static synchronized void setChecklistCustomerSignature(SignatureVO customerSignature) {
        NewChecklistVO checklist = getChecklistFromCache(customerSignature.getChecklistId());
        if (checklist != null) {
            checklist.setSignaturKunde(customerSignature.getSignature());
            checklist.setSignaturDatoKunde(customerSignature.getDate());
            checklist.setSignaturNavnKunde(customerSignature.getName());
            checklist.setKundeSignaturNoneReason(customerSignature.getNoSignatureReason());
        }
    }

    /**
     * A user signature counts as present once its date is set; the image is not checked. False for
     * an uncached id.
     */
    public static synchronized boolean hasChecklistUserSignature(long checklistId) {
        NewChecklistVO checklist = getChecklistFromCache(checklistId);
        return checklist != null ? checklist.getSignaturDato() != null : false;
    }

    /**
     * True only when a customer signature is required and its date is still empty; false for an
     * uncached id.
     */
    public static synchronized boolean isChecklistCustomerSignatureRequired(long checklistId) {
        NewChecklistVO checklist = getChecklistFromCache(checklistId);
        return checklist != null ? (checklist.isKundeSignaturKreves() && checklist.getSignaturDatoKunde() == null) : false;
    }

    public static synchronized boolean hasChecklistCustomerSignature(long checklistId) {
        NewChecklistVO checklist = getChecklistFromCache(checklistId);
        // Counts as handled when there is a customer date or any reason other than NONE, e.g.
        // TO_BE_SIGNED_LATER gives true with no date.
        return checklist != null ? (checklist.getSignaturDatoKunde() != null || !ENoSignatureReasonUTL.NONE.equals(checklist.getKundeSignaturNoneReason())) : false;
    }


    //endregion
}
