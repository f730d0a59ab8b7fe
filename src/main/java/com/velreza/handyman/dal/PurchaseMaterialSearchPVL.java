/*
 * Handles the material lines of purchase orders (BestillingVare) and of need lists (Plukkliste
 * headers with item rows in Plukkvare). It lists them, picks a list, loads single lines, sums
 * quantities, and updates or deletes lines. Reads go through Criteria with row mappers, and writes
 * use update and delete from the base class. A need-list line with quantity zero is removed rather
 * than saved.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;
import android.database.SQLException;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.BestillingVareRowMapper;
import com.velreza.handyman.dal.mapper.DoubleMapper;
import com.velreza.handyman.dal.mapper.MaterialSearchPickerRowMapper;
import com.velreza.handyman.dal.mapper.MaterialSearchRowMapper;
import com.velreza.handyman.dal.mapper.PlukkvareRowMapper;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.MaterialSearchPickerVO;
import com.velreza.handyman.vo.MaterialSearchVO;
import com.velreza.handyman.vo.PlukkvareVO;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PurchaseMaterialSearchPVL extends ABaseSearchPVL {

    public List<MaterialSearchVO> getPurchaseMaterials(long purchaseOrderId) {
        Criteria criteria = new Criteria("MaterialSearchPicklistView", null);
        // Returns the material lines whose IdParent is the given id.
        criteria.add(Criteria.getEqual("IdParent", purchaseOrderId));

        return queryForList(criteria, new MaterialSearchRowMapper());
    }

    public List<MaterialSearchPickerVO> getPurchases(long orderId) {
        Criteria criteria = new Criteria("MaterialSearchPicklistPickerView", null);
        Criteria.Restriction whereFirst = Criteria.getEqual("IdOrdre", orderId);
        // The OR keeps lists tied to this order plus any list with IdOrdre 0, so lists without an
        // order show up for every order.
        Criteria.Restriction whereSecond = Criteria.getEqual("IdOrdre", 0L);

        Criteria.CombinationType combinationType = Criteria.CombinationType.OR;
        Criteria.Restriction criteriaCombination = Criteria.getCombination(whereFirst, whereSecond, combinationType);

        criteria.add(criteriaCombination);

        return queryForList(criteria, new MaterialSearchPickerRowMapper());
    }

    public MaterialSearchPickerVO getPurchase(long purchaseId) {
        Criteria criteria = new Criteria("MaterialSearchPicklistPickerView", null);
        criteria.add(Criteria.getEqual("Id", purchaseId));

        return queryForObject(criteria, new MaterialSearchPickerRowMapper());
    }

    public void removePurchase(long purchaseId) {
        // Item rows in Plukkvare are deleted before their Plukkliste header, both matched by the
        // same IdPlukk.
        delete("Plukkvare", "IdPlukk" + " = ?", new String[] {purchaseId + ""});
        delete("Plukkliste", "IdPlukk" + " = ?", new String[] {purchaseId + ""});
    }

    public BestillingVareVO getPurchaseMaterial(long purchaseId, String varenummer, long fRGrossist) {
        Criteria criteria = new Criteria("BestillingVare", null);
        criteria.add(Criteria.getEqual("IdBestilling", purchaseId));
        criteria.add(Criteria.getEqual("VareNummer", varenummer));
        criteria.add(Criteria.getEqual("FR_Grossist", fRGrossist));

        // Matches one line on purchase id, item number and supplier together.
        return queryForObject(criteria, new BestillingVareRowMapper(true));
    }

    public PlukkvareVO getPlukkvareMaterial (long idPlukkvare)
    {
        Criteria whereCriteria = new Criteria("Plukkvare", null);
        // Loads a single need-list line by its IdPlukkvare key.
        whereCriteria.add(Criteria.getEqual("IdPlukkvare", idPlukkvare));

        return queryForObject(whereCriteria, new PlukkvareRowMapper());
    }

    public int updateBestillingVares(List<BestillingVareVO> bestillingVares)
    {
        int updateCount = 0;
        if (bestillingVares != null && !bestillingVares.isEmpty()) {
            // Each key is a new String[]. Arrays hash by identity, so every VO gets its own entry
            // even when two share an id. LinkedHashMap keeps the list order.
            Map<String[], ContentValues> updateValues = new LinkedHashMap<>();

            BestillingVareRowMapper bestillingVareRowMapper = new BestillingVareRowMapper(true);

            for (BestillingVareVO bestillingVareVO : bestillingVares) {
                updateValues.put(new String[]{Long.toString(bestillingVareVO.getIdBestillingVare())}, bestillingVareRowMapper.getContentValues(bestillingVareVO));
            }

            try {
                // All entries go to a single update call with IdBestillingVare=? as the where
                // clause.
                updateCount = update("BestillingVare", updateValues, "IdBestillingVare=?");
            }catch (SQLException dBException) {}
        }

        return updateCount;
    }

    public double getPurchaseOrderMaterialsQuantity(long purchaseOrderId){
        // total() returns 0.0 when no rows match, and abs() counts negative quantities as
        // positive. For example, Antall 3 and -2 sum to 5.0.
        Criteria criteria = new Criteria("SELECT total(abs(" +
                "Antall" + ")) FROM " +
                "BestillingVare");
        criteria.add(Criteria.getEqual("IdBestilling", purchaseOrderId));

        return queryForObject(criteria, new DoubleMapper());
    }

    public double getNeedListQuantity (long plukkId){
        Criteria criteria = new Criteria("SELECT total(abs(" +
                "Antall" + ")) FROM " +
                "Plukkvare");

        // Same sum as above, taken over the need list's Plukkvare rows.
        criteria.add(Criteria.getEqual("IdPlukk", plukkId));
        return queryForObject(criteria, new DoubleMapper());
    }

    public int removeNeedList(long plukkId) {
        String whereClause = "IdPlukk" + " = ?";
        String[] whereValue = new String[]{String.valueOf(plukkId)};
        // Returns the number of Plukkliste rows deleted for this IdPlukk.
        return delete("Plukkliste", whereClause, whereValue);
    }

    public int updateNeedList(List<PlukkvareVO> needList) {
        int updateCount = 0;

        if (needList != null && !needList.isEmpty()) {
            for (PlukkvareVO plukkVareVO : needList) {
                // A zero quantity deletes the line instead of updating it. Counts from both
                // branches add up, so one deletion and two updates give 3.
                if (plukkVareVO.getAntall() == 0) {
                    updateCount += removePlukkvare(plukkVareVO.getIdPlukkVare());
                } else {
                    updateCount += updatePlukkvare(plukkVareVO);
                }
            }
        }

        return updateCount;
    }

    public int removePlukkvare (long idPlukkvare){
        String whereClause = "IdPlukkvare" + " = ?";
        String[] whereValue = new String[]{ String.valueOf(idPlukkvare) };
        return delete("Plukkvare", whereClause, whereValue);
    }

    public int updatePlukkvare (PlukkvareVO plukkVare){
        PlukkvareRowMapper plukkvareRowMapper = new PlukkvareRowMapper();
        ContentValues updateValues = plukkvareRowMapper.getContentValues(plukkVare);

        String whereClause = "IdPlukkvare" + " = ?";
        // The row is matched on the VO's own IdPlukkVare, so the VO must carry the id of an
        // existing row.
        String[] whereValue = new String[]{ String.valueOf(plukkVare.getIdPlukkVare()) };
        int updateCount = 0;
        try {
            updateCount = update("Plukkvare", updateValues, whereClause, whereValue);
        }catch (SQLException dBException) {}
        return updateCount;
    }
}
