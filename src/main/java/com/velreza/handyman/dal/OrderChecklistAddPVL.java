/*
 * Reads checklist types, counts and default templates, and writes new checklists with their items
 * into the SluttReg and ChecklistItem tables, using the query helpers and transactions inherited
 * from ABaseDAL. The two write paths, insertChecklist and copyChecklist, have the same shape. Each
 * first calls endreTilstand for the order. Then, in one transaction, it inserts the SluttReg row
 * and, only if that insert returned an id other than -1, inserts the item rows until the first one
 * that fails. copyChecklist takes raw column maps like those that getChecklistValuesMap and
 * getChecklistItemValuesMap return, and turns them into ContentValues through getContentValues.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.ChecklistDefaultRowMapper;
import com.velreza.handyman.dal.mapper.ChecklistItemValuesProvider;
import com.velreza.handyman.dal.mapper.ChecklistTypeRowMapper;
import com.velreza.handyman.dal.mapper.ChecklistValuesProvider;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.StringMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.vo.ChecklistDefaultVO;
import com.velreza.handyman.vo.ChecklistItemVO;
import com.velreza.handyman.vo.ChecklistTypeVO;
import com.velreza.handyman.vo.NewChecklistVO;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

@SuppressWarnings ("unused")
public class OrderChecklistAddPVL extends ABaseDAL{

     public List<ChecklistTypeVO> getChecklistTypes() {
        // If even one type row has InactiveChecklist = 1, the flagged view is read: a count of 2
        // selects ChecklistTypeWithInactiveFlagView, and 0 selects ChecklistTypeView. Both views
        // map through the same ChecklistTypeRowMapper.
        Long checklistInactiveCount = queryForObject("SELECT COUNT(*) FROM SluttkontrollType WHERE InactiveChecklist = 1", new LongMapper());
        String sql;
        if (checklistInactiveCount > 0) {
            sql = "SELECT * FROM ChecklistTypeWithInactiveFlagView";
            return queryForList(new Criteria(sql), new ChecklistTypeRowMapper());
        }else
        {
            sql = "SELECT * FROM ChecklistTypeView";
            return queryForList(new Criteria(sql), new ChecklistTypeRowMapper());
        }     
    }

     public long getChecklistCount(long orderNumber, long checklistTypeId) {
        Criteria criteria = new Criteria("SELECT COUNT(*) FROM SluttReg");
        criteria.add(Criteria.getEqual("OrdreNummer", orderNumber));
        criteria.add(Criteria.getEqual("FR_SluttkontrollType", checklistTypeId));
        // Rows with Slettet set are left out, so checklists removed by the soft delete are not
        // counted.
        criteria.add(Criteria.getEqual("Slettet", 0));
        return queryForObject(criteria, new LongMapper());
    }  
     
     public long getChecklistCount(long orderNumber, long checklistTypeId, String checklistName) {
         Criteria criteria = new Criteria("SELECT COUNT(*) FROM SluttReg");
         criteria.add(Criteria.getEqual("OrdreNummer", orderNumber));
         criteria.add(Criteria.getEqual("FR_SluttkontrollType", checklistTypeId));
         // Unlike the other overload, this one does not filter on Slettet, so a soft-deleted
         // checklist with the same name is still counted.
         criteria.add(Criteria.getEqual("Navn", checklistName));
         return queryForObject(criteria, new LongMapper());
      }
    
    public List<String> getChecklistsWithNamePrefix(long orderNumber, long checklistTypeId,String checklistNamePrefix) {
        Criteria criteria = new Criteria("SELECT Navn FROM SluttReg");
        criteria.add(Criteria.getEqual("OrdreNummer", orderNumber));
        criteria.add(Criteria.getEqual("FR_SluttkontrollType", checklistTypeId));
        // Slettet is not filtered here either, so names of soft-deleted checklists are included.
        criteria.add(Criteria.getLike("Navn",checklistNamePrefix, Criteria.LikeRestriction.Position.END));
        return queryForList(criteria, new StringMapper());
    }

     // Each checklist is inserted in its own transaction, and the loop carries on past failures.
     // The result is false if any insert failed, and true for an empty list.
     public boolean insertChecklists(List<NewChecklistVO> checklists){
        boolean wasSuccess = true;
        for(NewChecklistVO checklist : checklists){
            wasSuccess &= insertChecklist(checklist);
        }
        return wasSuccess;
    }
    
     public boolean insertChecklist(NewChecklistVO checklist) {
        return insertChecklist(checklist, null);
    }
    
     public boolean insertChecklist(final NewChecklistVO checklist, List<ChecklistItemVO> checklistItems) {
        final List<ChecklistItemVO> list;
        if(checklistItems!=null){
            // The caller's list is copied, so the default items added below never change it.
            list = new ArrayList<>(checklistItems);
        } else {
            list = new ArrayList<>();
        }
        
        // Without given items, the checklist gets 60 empty positions
        if (list.isEmpty()) {
            // Each generated item holds its position from 1 to 60, plus the checklist's id, order
            // number and type taken from the checklist.
            for (int i = 1; i <= 60; i++) {
                ChecklistItemVO vo = new ChecklistItemVO();
                vo.setPos(i);
                vo.setIdSluttkontrollreg(checklist.getIdSluttkontrollReg());
                vo.setOrdrenummer(checklist.getOrdreNummer());
                vo.setFrSluttkontrollType(checklist.getFrSluttkontrollType());
                list.add(vo);
            }

        }
        boolean wasSuccess;
        
        // endreTilstand is called with the order number before the transaction starts, whether or
        // not the inserts then succeed.
        endreTilstand(checklist.getOrdreNummer(), -1, 0);
        wasSuccess = (boolean) runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {
                // An id of -1 from the checklist insert is treated as failure, and then no items
                // are written.
                long id = database.insert("SluttReg", null, new ChecklistValuesProvider().getValues(checklist));
                boolean wasInsertChecklistItemSuccessful = true;
                if (id != -1) {
                    // The loop stops at the first item whose insert returns -1, so later items are
                    // not attempted and the result is false.
                    for (ChecklistItemVO item : list) {
                        long itemId = database.insert("ChecklistItem", null, new ChecklistItemValuesProvider().getValues(item));
                        if (itemId == -1) {
                            wasInsertChecklistItemSuccessful = false;
                            break;
                        }
                        else {
                            wasInsertChecklistItemSuccessful = true;
                        }
                    }
                } else {
                    wasInsertChecklistItemSuccessful = false;
                }
                // The same flag fills both Result arguments; the value that runInTransaction hands
                // back is cast to boolean as the method's result.
                return new Result(wasInsertChecklistItemSuccessful, wasInsertChecklistItemSuccessful);
            }
        });

        return wasSuccess;
    }

     // At least one matching row must exist, because List.get(0) on an empty result throws
     // IndexOutOfBoundsException.
     public Map<String, Object> getChecklistValuesMap(long orderNumber, long checklistId) {
        Criteria checklistCriteria = new Criteria("SluttReg", null);
        checklistCriteria.add(Criteria.getEqual("Ordrenummer", orderNumber));
        checklistCriteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForValuesMap(checklistCriteria).get(0);
    }
    
     // Returns every item row of the checklist as a column-to-value map, in the list shape that
     // copyChecklist takes for its items.
     public List<Map<String, Object>> getChecklistItemValuesMap(long orderNumber, long checklistId) {
        Criteria checklistCriteria = new Criteria("ChecklistItem", null);
        checklistCriteria.add(Criteria.getEqual("Ordrenummer", orderNumber));
        checklistCriteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForValuesMap(checklistCriteria);
    }
    
     // The maps are inserted unchanged, so keys such as ID_Sluttkontrollreg and Ordrenummer must
     // already hold the values the copy should get. orderNumber is only passed to endreTilstand.
     public boolean copyChecklist(final long orderNumber, final Map<String, Object> checklistValuesMap, final List<Map<String, Object>> checklistItemsValuesMap) {
        boolean wasSuccess;
        
        endreTilstand(orderNumber, -1, 0);
        wasSuccess = (boolean) runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {
                long id = database.insert("SluttReg", null, getContentValues(checklistValuesMap));
                boolean wasInsertChecklistItemSuccessful = true;
                if (id != -1) {
                    for (Map<String, Object> item : checklistItemsValuesMap) {
                        long itemId = database.insert("ChecklistItem", null, getContentValues(item));
                        if (itemId == -1) {
                            wasInsertChecklistItemSuccessful = false;
                            break;
                        }
                        else {
                            wasInsertChecklistItemSuccessful = true;
                        }
                    }
                } else {
                    wasInsertChecklistItemSuccessful = false;
                }
                return new Result(wasInsertChecklistItemSuccessful, wasInsertChecklistItemSuccessful);
            }
        });

        return wasSuccess;
    }

    // Each value must be a byte[] or a String. Byte arrays keep their type, and everything else
    // goes through a String cast, which accepts null but fails with ClassCastException for other
    // types such as Long.
    private ContentValues getContentValues(Map<String, Object> map){
        ContentValuesBuilderUTL builder = new ContentValuesBuilderUTL();
        for(Map.Entry<String,Object> entry:map.entrySet()){
            Object value = entry.getValue();
            if(value instanceof byte[]){
                builder.put(entry.getKey(),(byte[])value);
            }else {
                builder.put(entry.getKey(), (String) value);
            }
        }
        
        return builder.getContentValues();
    }

     public List<ChecklistDefaultVO> getDefaultChecklistsForCategory(long categoryId) {
        Criteria criteria = new Criteria("ChecklistDefault", null);
        // Only defaults marked OrderTypeALL = 1 for the category are returned, with no filter on
        // installation.
        criteria.add(Criteria.getEqual("FR_Kategori", categoryId));
        criteria.add(Criteria.getEqual("OrderTypeALL", 1));
        return queryForList(criteria, new ChecklistDefaultRowMapper());
    }

     public static List<ChecklistDefaultVO> getDefaultChecklistsForInstallation(long idInstallation, EOrderTypeUTL orderType, long idCategory) {
        Criteria criteria = new Criteria("ChecklistDefault", null);
        // Only INSTALLATION_ORDER and REPAIR_ORDER add a type filter; null or any other order type
        // keeps rows of every type.
        if(orderType != null){
            switch (orderType) {
            	case INSTALLATION_ORDER: {
                    criteria.add(Criteria.getEqual("OrderTypeIO", 1));
                    break;
                }
                case REPAIR_ORDER: {
                    criteria.add(Criteria.getEqual("OrderTypeRO", 1));
                    break;
                }
            }
        }
        // Example: category 5 and installation 7 give FR_Installation = 7 OR FR_Kategori = 5, and
        // category 5 with installation 0 gives FR_Kategori = 5. Category 0 filters on
        // FR_Installation alone, even when that id is also 0.
        if(idCategory != 0){
            if(idInstallation != 0){
                criteria.add(Criteria.getCombination(Criteria.getEqual("FR_Installation", idInstallation), Criteria.getEqual("FR_Kategori", idCategory), Criteria.CombinationType.OR));
            } else {
                criteria.add(Criteria.getEqual("FR_Kategori", idCategory));
    }
        } else {
            criteria.add(Criteria.getEqual("FR_Installation", idInstallation));
        }
        return queryForList(criteria, new ChecklistDefaultRowMapper());
    }
}
