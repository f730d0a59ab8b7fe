package com.velreza.handyman.dal;

import com.velreza.handyman.bll.OrderDataListBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.OrderContactRowMapper;
import com.velreza.handyman.dal.mapper.OrderListRowMapper;
import com.velreza.handyman.dal.mapper.OrdreRowMapper;
import com.velreza.handyman.vo.OrderContactVO;
import com.velreza.handyman.vo.OrderListVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.List;

/**
 * Order list queries, contacts, and counts of materials, hours, purchase orders and pick lists per
 * order.
 */
public class OrderDataListPVL extends ABaseDAL {

    /**
     * Returns a list of orders from the OrderListView table ordered by the given field
     * in the ascending or descending order, filtered according to given mode
     * @param orderField field name
     * @param ascending sort order
     * @param mode order mode
     * @return list of instances of OrderListVO
     */
    public List<OrderListVO> getOrders(String orderField, boolean ascending, OrderDataListBLL.Mode mode) {
        Criteria criteria = new Criteria("OrderListView", null);
        // Only PURCHASING adds filters; any other mode returns every row of OrderListView.
        switch (mode) {
            case PURCHASING:
                // Purchasing excludes orders with an empty order number, Tilstand 1, 2, 4, 5, 7 or
                // 10, and any Ledig value other than 0.
                criteria.add(Criteria.getNotEqual("Ordrenummer", ""));
                criteria.add(Criteria.getNotIn("Tilstand", 1, 2, 4, 5, 7, 10));
                criteria.add(Criteria.getEqual("Ledig", 0));
                break;
        }
        // orderField is used as a column name, so it must name a column of the view.
        criteria.addOrderField(Criteria.getOrderField(orderField, ascending));
        return queryForList(criteria, new OrderListRowMapper());
    }

    /**
     * Returns instance of OrderListVO for given order
     * @param orderId order number
     * @return instance of OrderListVO
     */
    public OrderListVO getOrder(long orderId) {
        Criteria criteria = new Criteria("OrderListView", null);
        criteria.add(Criteria.getEqual("IdOrdre", orderId));
        return queryForObject(criteria, new OrderListRowMapper());
    }

    /**
     * Returns a list of instances of OrdreVO for all orders in the given array
     * @param orderIds array of order IDs
     * @return list of instances of OrdreVO
     */
    public List<OrdreVO> getOrders(Long[] orderIds) {
        Criteria criteria = new Criteria("Ordre", null);
        // The Object[] cast passes each ID as a separate vararg, not the whole array as one value.
        criteria.add(Criteria.getIn("IdOrdre", (Object[])orderIds));
        return queryForList(criteria, new OrdreRowMapper());
    }

    /**
     * Returns a list of contacts for given order
     * @param orderId order ID
     * @return list of instances of OrderContactVO
     */
    public List<OrderContactVO> getContacts(long orderId) {
        Criteria criteria = new Criteria("OrderContactsView", null);
        criteria.add(Criteria.getEqual("FR_Ordre", orderId));
        return queryForList(criteria, new OrderContactRowMapper());
    }

    /**
     * Returns number of unsynced materials and hours for given order
     * @param orderId order number
     * @return number of unsynced materials and hours
     */
    public long getUnsyncedMaterialsAndHoursCount(long orderId) {
        // Only rows with Locked = 0 count, and the two tables are summed. For example, 2 material
        // rows and 3 hour rows give 5.
        String materialQuery = "SELECT COUNT(*) FROM Materiell WHERE Locked = 0 AND Ordrenummer = " + orderId;
        long materialCount = queryForObject(materialQuery, new LongMapper());
        String hoursQuery = "SELECT COUNT(*) FROM TidAnnet WHERE Locked = 0 AND Ordrenummer = " + orderId;
        long hoursCount = queryForObject(hoursQuery, new LongMapper());
        return materialCount + hoursCount;
    }

    /**
     * Returns a number of purchases orders that have been sent for given order
     * @param orderId order number
     * @return number of purchase orders
     */
    public long getPurchaseOrderSentCount(long orderId) {
        // Only purchase orders with Sendt above 0 are counted.
        String materialQuery = "SELECT COUNT(*) FROM Bestilling WHERE Sendt > 0 AND IdOrdre = " + orderId;
        return queryForObject(materialQuery, new LongMapper());
    }

    /**
     * Returns the number of purchase orders and pick lists for given order
     * @param orderId order number
     * @return number of purchase orders and pick lists
     */
    public long getPurchaseOrderWarningCount(long orderId) {
        // Counts every purchase order and pick list, sent or not. For example, 1 purchase order
        // and 2 pick lists give 3.
        String purchaseOrderQuery = "SELECT COUNT(*) FROM Bestilling WHERE IdOrdre = " + orderId;
        long purchaseOrderCount = queryForObject(purchaseOrderQuery, new LongMapper());

        String picklistQuery = "SELECT COUNT(*) FROM Plukkliste WHERE IdOrdre = " + orderId;
        long picklistCount = queryForObject(picklistQuery, new LongMapper());
        return purchaseOrderCount + picklistCount;
    }

    /**
     * Marks the given order as not finished
     * @param orderId order number
     */
    public void unFinishOrder(long orderId) {
        // FinishedNotSigned is cleared first. endreTilstand then gets 0 as its second argument,
        // where the edit methods pass -1.
        executeRawQuery("UPDATE Ordre SET FinishedNotSigned = 0 WHERE IdOrdre = " + orderId);
        endreTilstand(orderId, 0, 0);
    }
}
