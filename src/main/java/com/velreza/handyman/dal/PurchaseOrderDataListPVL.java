/*
 * Lists purchase orders in three states (finished, not sent, to be received), each from its own
 * view, and loads, deletes or adjusts a single purchase order. The three list methods share one
 * pattern: an optional filter on the order id, then a sort column and direction chosen by the
 * caller. Deletion removes the header and its lines inside one runInTransaction call.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.BestillingRowMapper;
import com.velreza.handyman.dal.mapper.PurchaseOrderListRowMapper;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.PurchaseOrderListVO;

import java.util.List;

public class PurchaseOrderDataListPVL extends ABaseDAL {

    public List<PurchaseOrderListVO> getFinishedPurchaseOrders(long orderId, boolean orderMode, String orderField, boolean ascending) {
        Criteria criteria = new Criteria("PurchaseOrderList_Finished_View", null);
        // With orderMode false, no IdOrdre filter is added and purchase orders for all orders are
        // listed. The sort column is used as the caller gives it.
        if(orderMode) {
            criteria.add(Criteria.getEqual("IdOrdre", orderId));
        }
        criteria.addOrderField(Criteria.getOrderField(orderField, ascending));

        return this.queryForList(criteria, new PurchaseOrderListRowMapper());
    }

    public List<PurchaseOrderListVO> getNotSentPurchaseOrders(long orderId, boolean orderMode, String orderField, boolean ascending) {
        Criteria criteria = new Criteria("PurchaseOrderList_NotSent_View", null);

        if(orderMode) {
            criteria.add(Criteria.getEqual("IdOrdre", orderId));
        }
        criteria.addOrderField(Criteria.getOrderField(orderField, ascending));

        return this.queryForList(criteria, new PurchaseOrderListRowMapper());
    }

    public List<PurchaseOrderListVO> getReceivePurchaseOrders(long orderId, boolean orderMode, String orderField, boolean ascending) {
        Criteria criteria = new Criteria("PurchaseOrderList_Receive_View", null);
        if(orderMode) {
            criteria.add(Criteria.getEqual("IdOrdre", orderId));
        }
        criteria.addOrderField(Criteria.getOrderField(orderField, ascending));

        return this.queryForList(criteria, new PurchaseOrderListRowMapper());
    }

    public void deletePurchaseOrder(final long purchaseOrderId) {
        runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {
                String whereClauseDelete = "IdBestilling" + " = ?";
                String[] whereValueDelete = new String[]{purchaseOrderId + ""};

                // Both deletes use the same IdBestilling clause and argument: one removes the
                // Bestilling header and the other its BestillingVare lines.
                database.delete("Bestilling", whereClauseDelete, whereValueDelete);
                database.delete("BestillingVare", whereClauseDelete, whereValueDelete);

                return new Result();
            }
        });
    }

    public BestillingVO getPurchaseOrder(long purchaseOrderId) {
        Criteria criteria = new Criteria("Bestilling", null);
        criteria.add(Criteria.getEqual("IdBestilling", purchaseOrderId));

        return queryForObject(criteria, new BestillingRowMapper());
    }

    public void updateAntallBrukAsAntall(long idBestilling, EPurchaseOrderReceiveTypeUTL type) {
        // Packing-list receives update PakkseddelVare, and every other type updates
        // BestillingVare. Both are filtered by IdBestilling.
        String tableName = type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST
                ? "PakkseddelVare"
                : "BestillingVare";

        // AntallBruk becomes Antall minus RestAntall for every line of the purchase order. For
        // example, Antall 10 with RestAntall 3 gives 7.
        String query = "UPDATE " + tableName + " SET " + "AntallBruk" + " = " +
                "Antall" + " - " + "RestAntall" +
                " WHERE " + "IdBestilling" + " = " + idBestilling;
        executeRawQuery(query);
    }
}
