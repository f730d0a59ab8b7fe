/*
 * Supports creating purchase orders. It fetches a new order id, finds an unsent order with
 * SendeMetode 4444, and works out the next numeric suffix for generated order names. It also
 * reads, inserts and updates Bestilling headers and their BestillingVare lines, with row mappers
 * converting between VOs and ContentValues. Lines for a new order can be read from the store
 * analysis view.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.BestillingRowMapper;
import com.velreza.handyman.dal.mapper.BestillingVareRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.StoreAnalysisRowMapper;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.StoreAnalysisVO;

import java.util.ArrayList;
import java.util.List;

public class PurchaseOrderAddPVL extends ABaseDAL {

    public long getNewPurchaseOrderId() {
        // get_newPurchaseOrderId is queried like a table, and its value is read through
        // LongMapper.
        Criteria criteria = new Criteria("get_newPurchaseOrderId", null);

        return queryForObject(criteria, new LongMapper());
    }

    public Long getExistingStoreAnalysisPurchaseOrderId() {
        // Only rows with SendeMetode 4444 that are not yet sent (Sendt = 0) qualify.
        Criteria criteria = new Criteria("SELECT " + "IdBestilling" + " FROM " +
                "Bestilling" + " WHERE " +
                "SendeMetode" + " = " + 4444 +
                " AND " + "Sendt = 0");

        return queryForObject(criteria, new LongMapper());
    }

    public Long getLastPurchaseOrderNameIndex(String prefix) {
        // SQLite SUBSTR is 1-based, so starting at the prefix length + 1 skips the prefix. Prefix
        // "PO" gives a start of 3.
        int nameBaseLength = prefix.length() + 1; // +1 to make it index based
        // Appending ' 1' before the cast makes CAST read only the leading integer of the suffix.
        // For example, name "PO7" gives "7 1", which casts to 7. MAX then picks the largest index.
        Criteria criteria = new Criteria(String.format("SELECT MAX(CAST(SUBSTR(" + "Navn" + ", %d) || \' 1\' AS INTEGER)) AS MaxIndex FROM " +
                "Bestilling", nameBaseLength));
        // Only names matched by a LIKE on the prefix are considered.
        criteria.add(Criteria.getLike("Navn", prefix, Criteria.LikeRestriction.Position.END));

        return queryForObject(criteria, new LongMapper());
    }

    public BestillingVO getPurchaseOrder(long purchaseOrderId) {
        Criteria criteria = new Criteria("Bestilling", null);
        criteria.add(Criteria.getEqual("IdBestilling", purchaseOrderId));

        return queryForObject(criteria, new BestillingRowMapper());
    }

    public long insertPurchaseOrder(BestillingVO bestilling) {
        ContentValues contentValues = new BestillingRowMapper().getContentValues(bestilling);
        return insert("Bestilling", "", contentValues);
    }

    public boolean updatePurchaseOrder(BestillingVO bestilling) {
        ContentValues contentValues = new BestillingRowMapper().getContentValues(bestilling);
        return update("Bestilling", contentValues, "IdBestilling" + " = ?", new String[]{bestilling.getIdBestilling() + ""}) > 0;
    }

    public List<BestillingVareVO> getPurchaseOrderMaterials(long purchaseOrderId) {
        Criteria criteria = new Criteria("BestillingVare", null);
        criteria.add(Criteria.getEqual("IdBestilling", purchaseOrderId));

        return queryForList(criteria, new BestillingVareRowMapper());
    }

    public List<StoreAnalysisVO> getMaterialFromStoreAnalysis() {
        Criteria criteria = new Criteria("OwnStoreCreatePurchaseOrderView", null);

        return queryForList(criteria, new StoreAnalysisRowMapper());
    }

    public int insertPurchaseOrderMaterials(List<BestillingVareVO> purchaseOrderMaterials) {
        List<ContentValues> insertBestillingVVareValues = new ArrayList<>();
        BestillingVareRowMapper bestillingVareInsertRowMapper = new BestillingVareRowMapper();
        for (BestillingVareVO bestillingVareVO : purchaseOrderMaterials) {
            insertBestillingVVareValues.add(bestillingVareInsertRowMapper.getContentValues(bestillingVareVO));
        }

        // All mapped lines go to a single insert call on BestillingVare, and that call's result is
        // returned.
        return insert("BestillingVare", "", insertBestillingVVareValues);
    }
}
