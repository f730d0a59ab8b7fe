/*
 * Handles purchase order lines in BestillingVare and their Bestilling headers. Lines are inserted
 * from BestillingVareRowMapper content values, one by one or in a batch. An order is deleted
 * together with its lines in one transaction. Other methods read a single line, read the shopping
 * cart view, and find or set the quantity of unsent lines on orders with SendeMetode 4444. Item
 * numbers are quote-escaped before they go into SQL literals.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.BestillingVareRowMapper;
import com.velreza.handyman.dal.mapper.BooleanMapper;
import com.velreza.handyman.dal.mapper.PurchaseOrderShoppingCartRowMapper;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.PurchaseOrderShoppingCartVO;

import java.util.ArrayList;
import java.util.List;

public class BestillingVarePVL extends ABaseDAL {

    public long createPurchaseOrderMaterial(BestillingVareVO purchaseOrderMaterial) {
        return insert("BestillingVare", "", new BestillingVareRowMapper(false).getContentValues(purchaseOrderMaterial));
    }

    public void createPurchaseOrderMaterials(List<BestillingVareVO> purchaseOrderMaterials) {
        // A null or empty list returns without touching the database.
        if (purchaseOrderMaterials == null || purchaseOrderMaterials.isEmpty()) return;

        List<ContentValues> values = new ArrayList<>();
        BestillingVareRowMapper mapper = new BestillingVareRowMapper(false);

        for (BestillingVareVO purchaseOrderMaterial : purchaseOrderMaterials) {
            values.add(mapper.getContentValues(purchaseOrderMaterial));
        }

        insert("BestillingVare", "", values);
    }

    public void deletePurchaseOrder(final long purchaseOrderId) {
        // Both deletes run inside one transaction, so the header and its lines are removed
        // together.
        runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {
                database.delete("Bestilling", "IdBestilling = ?", new String[] {"" + purchaseOrderId});
                database.delete("BestillingVare", "IdBestilling = ?", new String[] {"" + purchaseOrderId });
                return new Result();
            }
        });
    }

    public BestillingVareVO getBestillingVare(long itemId) {
        Criteria criteria = new Criteria("BestillingVare", null);
        criteria.add(Criteria.getEqual("IdBestillingVare", itemId));

        return queryForObject(criteria, new BestillingVareRowMapper(true));
    }

    public PurchaseOrderShoppingCartVO getPurchaseOrderShoppingCart(long purchaseOrderId) {
        Criteria criteria = new Criteria("PurchaseOrderShoppingCartView", null);
        criteria.add(Criteria.getEqual("IdBestilling", purchaseOrderId));

        return queryForObject(criteria, new PurchaseOrderShoppingCartRowMapper());
    }

    public boolean isPurchaseOrderSendable(long purchaseOrderId) {
        // The order is sendable when the count of all lines equals the count of lines with Antall
        // > 0, and there is at least one line. Three lines with one at Antall 0 gives 3 vs 2, so
        // false. No lines gives 0 = 0 but fails COUNT > 0, so false. %1$d inserts the same id in
        // both places.
        Criteria criteria = new Criteria(String.format("SELECT COUNT(IdBestillingVare) = (SELECT COUNT(IdBestillingVare) FROM BestillingVare WHERE Antall > 0 AND IdBestilling = %1$d) AND COUNT(IdBestillingVare) > 0 AS IsSendable  FROM BestillingVare WHERE IdBestilling = %1$d", purchaseOrderId));

        return queryForObject(criteria, new BooleanMapper());
    }

    public boolean itemExistsInPurchaseOrderFromStoreAnalysisExists(String itemNr, long fkSupplier) {
        // escape single quotes for the SQL string literal
        String escapedItemNr = String.valueOf(itemNr).replace("'", "''");
        String query = "SELECT * FROM BestillingVare "
                + "LEFT JOIN Bestilling ON BestillingVare.IdBestilling = Bestilling.IdBestilling "
                + "WHERE Bestilling.SendeMetode = 4444 "
                + "AND Sendt = 0 "
                + "AND BestillingVare.VareNummer = '" + escapedItemNr + "'";

        // A supplier id of 0 means the match is not limited to one wholesaler.
        if (fkSupplier != 0) {
            query += " AND FR_Grossist = " + fkSupplier;
        }

        List<BestillingVareVO> list = queryForList(query, new BestillingVareRowMapper());
        // True when at least one unsent line on a SendeMetode 4444 order has this item number.
        return !list.isEmpty();
    }

    public void updatePurchaseOrderFromStoreAnalysisExistsItemAmount(String itemNr, long fkSupplier, double amount) {
        // escape single quotes for the SQL string literal
        String escapedItemNr = String.valueOf(itemNr).replace("'", "''");
        // The join to Bestilling sits in a subquery that selects the matching line ids. The double
        // is concatenated through Java's toString, so 3 becomes "3.0" and 2.5 stays "2.5".
        String query = "UPDATE BestillingVare "
                + "SET Antall = " + amount
                + " WHERE BestillingVare.IdBestillingVare IN "
                + "(SELECT BestillingVare.IdBestillingVare FROM BestillingVare "
                + "LEFT JOIN Bestilling ON BestillingVare.IdBestilling = Bestilling.IdBestilling "
                + "WHERE Bestilling.SendeMetode = 4444 "
                + "AND Sendt = 0 "
                + "AND BestillingVare.VareNummer = '" + escapedItemNr + "'";

        if (fkSupplier != 0) {
            query += " AND FR_Grossist = " + fkSupplier;
        }

        // The closing parenthesis is added after the optional supplier filter, so that filter
        // lands inside the subquery.
        query += ")";

        executeRawQuery(query);
    }

    /**
     * Only item number, description and order unit are changed; the result is what update returns
     * for the one matching id.
     */
    public int updateBestillingVare(long idBestillingVare, String varenummer, String beskrivelse, long salesPackage) {
        ContentValues values = new ContentValues();
        values.put("VareNummer", varenummer);
        values.put("Beskrivelse", beskrivelse);
        values.put("BestillingsEnhet", salesPackage);

        String[] args = {String.valueOf(idBestillingVare)};
        return update("BestillingVare", values, "IdBestillingVare = ?", args);
    }
}
