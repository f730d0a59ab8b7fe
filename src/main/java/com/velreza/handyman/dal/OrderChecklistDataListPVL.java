/*
 * Lists an order's checklists from ChecklistListView, and changes or queries single SluttReg rows:
 * deleting, setting grouping fields, marking as finished and checking signature state. Deletion
 * always removes a checklist's ChecklistItem rows first. It then removes SluttReg rows with
 * negative ids outright and flags the rest with Endret and Slettet; the bulk form does this for
 * each id inside runInTransaction. The boolean checks count matching rows through getLongFromQuery
 * and return true for any non-zero count.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.ChecklistListRowMapper;
import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.vo.ChecklistListVO;

import java.util.List;

@SuppressWarnings ("unused")
public class OrderChecklistDataListPVL extends ABaseDAL {
    public List<ChecklistListVO> getChecklist(long idOrder, String column, boolean ascending) {
        Criteria criteria = new Criteria("ChecklistListView", null);
        criteria.add(Criteria.getEqual("OrdreNummer", idOrder));
        // column is passed in as the sort field name, so it must name a column of
        // ChecklistListView.
        criteria.addOrderField(Criteria.getOrderField(column, ascending));
        return queryForList(criteria, new ChecklistListRowMapper());
    }
    
     public List<ChecklistListVO> getChecklists(long idOrder) {
        Criteria criteria = new Criteria("ChecklistListView", null);
        criteria.add(Criteria.getEqual("OrdreNummer", idOrder));
        return queryForList(criteria, new ChecklistListRowMapper());
    }
    
     public ChecklistListVO getChecklist(long idOrder, long checklistId) {
        Criteria criteria = new Criteria("ChecklistListView", null);
        criteria.add(Criteria.getEqual("OrdreNummer", idOrder));
        criteria.add(Criteria.getEqual("ID_Sluttkontrollreg", checklistId));
        return queryForObject(criteria, new ChecklistListRowMapper());
    }
    
     public boolean deleteChecklist(long checklistId) {
        // Item rows are deleted outright for every id, including ids whose SluttReg row is only
        // flagged.
        delete("ChecklistItem", "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
        boolean rowsAffected;

        // Negative ids are removed outright, others are flagged as deleted
        if (checklistId < 0) {
            int rows = delete("SluttReg", "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
            rowsAffected = rows > 0;
        } else {
            ContentValues values = new ContentValues();
            values.put("Endret", "1");
            values.put("Slettet", "1");
            int rows = update("SluttReg", values, "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
            rowsAffected = rows > 0;
        }

        // Id 0 takes the flagging path. The result is true when the delete or update touched at
        // least one row.
        return rowsAffected;
    }
    
     public boolean deleteChecklists(final List<Long> checklistsId) {
        boolean wasSuccess = (boolean) runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {
                boolean rowsAffected = false;
                // Example: ids [-3, 12] delete row -3 and flag row 12. The loop stops at the first
                // id that changes no row, so the result is then false; it is also false for an
                // empty list.
                for (Long checklistId : checklistsId) {
                    delete("ChecklistItem", "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
                    if (checklistId < 0) {
                        int rows = delete("SluttReg", "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
                        if (rows > 0) {
                            rowsAffected = true;
                        } else {
                            rowsAffected = false;
                        }
                    } else {
                        ContentValues values = new ContentValues();
                        values.put("Endret", "1");
                        values.put("Slettet", "1");
                        int rows = update("SluttReg", values, "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
                        if (rows > 0) {
                            rowsAffected = true;
                        } else {
                            rowsAffected = false;
                        }
                    }
                    if (!rowsAffected) {
                        break;
                    }
                }

                // The flag from the last id processed fills both Result arguments and becomes the
                // method's boolean result.
                return new Result(rowsAffected, rowsAffected);
            }
        });
        return wasSuccess;
    }
    
     public void updateGroupings(long checklistId, String fieldValue0, String fieldValue1, String fieldValue2) {
        ContentValues values = new ContentValues();
        values.put("KB1", fieldValue0);
        values.put("KB2", fieldValue1);
        // Fase is stored as the backing array of the buffer returned by
        // SyncUtilities.AddStringToByteBuffer, while KB1 and KB2 stay strings.
        values.put("Fase", SyncUtilities.AddStringToByteBuffer(fieldValue2).array());
        update("SluttReg", values, "ID_Sluttkontrollreg = ?", new String[]{checklistId + ""});
    }

     public boolean hasUsersSignatureBeenEntered(long checklistId) {
        // A NULL or empty Signaturdato counts as not entered.
        String queryChecklistsSignaturdato =
                "SELECT COUNT(*) FROM SluttReg " +
                        "WHERE SluttReg.Signaturdato IS NOT NULL AND SluttReg.Signaturdato <> '' " +
                        " AND SluttReg.ID_Sluttkontrollreg = " + checklistId;
        long numChecklist = getLongFromQuery(queryChecklistsSignaturdato);
        return numChecklist != 0;
    }

     public boolean hasCustomerSignatureBeenEntered(long checklistId) {
        // A recorded KundeSignaturNoneReason above 0 counts as entered, even without a date.
        String queryChecklistsSignaturdato =
                "SELECT COUNT(*) FROM SluttReg " +
                        "WHERE ((SluttReg.SignaturdatoKunde IS NOT NULL AND SluttReg.SignaturdatoKunde <> '') OR " +
                        "SluttReg.KundeSignaturNoneReason > 0 ) " +
                        "AND SluttReg.ID_Sluttkontrollreg = " + checklistId;
        long numChecklist = getLongFromQuery(queryChecklistsSignaturdato);
        return numChecklist != 0;
    }

     public boolean isUsersChecklist(long idAns, long idOrdre, long idChecklist) {
        // True only when the row's FR_Ansatt and Ordrenummer equal idAns and idOrdre as well as
        // the id matching.
        String queryChecklists =
                "SELECT COUNT(*) FROM SluttReg " +
                        "WHERE SluttReg.FR_Ansatt = " + idAns + " AND " +
                        "SluttReg.Ordrenummer = " + idOrdre + " AND " +
                        "SluttReg.ID_Sluttkontrollreg = " + idChecklist;
        long numChecklist = getLongFromQuery(queryChecklists);
        return numChecklist != 0;
    }

     public boolean needsCustomerSignature(long checklistId) {
        // Only an empty-string SignaturdatoKunde matches. A NULL date makes the comparison not
        // true, so such a row is not counted.
        final String query =
                "SELECT COUNT(*) FROM SluttReg " +
                        "WHERE SluttReg.KundeSignaturKreves = 1 " +
                        "AND SluttReg.SignaturdatoKunde = ''  " +
                        "AND SluttReg.ID_Sluttkontrollreg = " + checklistId;
        long numChecklist = getLongFromQuery(query);
        return numChecklist != 0;
    }
    
     public boolean markChecklistAsFinished(long idSluttkontrollreg, long idAns, boolean checked) {
        ContentValues contentValues = new ContentValues();
        contentValues.put("Ferdig", checked ? 1 : 0);
        contentValues.put("Endret", 1);
        // FR_Ansatt is overwritten with idAns whether the checklist is being marked or unmarked;
        // the result is true when a row was updated.
        contentValues.put("FR_Ansatt", idAns);
        int rows = update("SluttReg", contentValues, "ID_Sluttkontrollreg = ?", new String[]{idSluttkontrollreg + ""});
        return rows != 0;
    }
}
