/*
 * Reads installation (equipment) data tied to an order. Some methods pass raw SQL text with the
 * order ID formatted in, and others build a Criteria on a table or view. Rows are turned into
 * value objects by row mappers or, for reports, into column maps. An order's installations come
 * from two sources, the OrderInstallation link table and the order's own FR_Installation column,
 * and several queries merge both with UNION.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.EquipmentRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.MaterialEquipmentRowMapper;
import com.velreza.handyman.dal.mapper.ServiceTaskEquipmentRowMapper;
import com.velreza.handyman.vo.EquipmentVO;
import com.velreza.handyman.vo.MaterialEquipmentVO;
import com.velreza.handyman.vo.ServiceTaskEquipmentVO;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

public class OrderEquipmentPVL extends ABaseDAL {

    public OrderEquipmentPVL() {
    }

    public List<ServiceTaskEquipmentVO> getServiceTaskEquipments(String sorting, boolean ascending, long orderId){
        // SQLite `total()` sums each boolean comparison as 0 or 1. For one installation with task
        // statuses 0, 1 and 2 this gives Tasks 3, FinishedTasks 2, Discrepancies 1 and
        // UnfinishedTasks 1. The WHERE on OrderTask.FR_Ordre keeps only installations that have
        // tasks on this order.
        final String query = String.format("SELECT total(OrderTask.TaskStatus > -1) "
                        + "AS Tasks,total(OrderTask.TaskStatus = 2) AS Discrepancies,total(OrderTask.TaskStatus > 0)"
                        + " AS FinishedTasks,total(OrderTask.TaskStatus = 0) AS UnfinishedTasks,OrderTask.FR_Ordre,Installation.* "
                        + "FROM Installation LEFT JOIN OrderTask ON OrderTask.FR_Installation = Installation.ID_Installation "
                        + "WHERE OrderTask.FR_Ordre = %d GROUP BY Installation.ID_Installation",
                orderId);
        Criteria criteria = new Criteria(query);
        criteria.addOrderField(Criteria.getOrderField(sorting, ascending));
        return queryForList(criteria, new ServiceTaskEquipmentRowMapper());
    }

    public List<EquipmentVO> getEquipmentsForOrder(long idOrder, long idDefaultEquipment) {
        // UNION removes duplicates, so the default installation appears once even when it is also
        // linked to the order; an unmatched default ID adds nothing.
        final String query = String.format("SELECT Installation.* FROM OrderInstallation  "
                        + "LEFT JOIN Installation ON OrderInstallation.FR_Installation = Installation.ID_Installation "
                        + "WHERE OrderInstallation.FR_Order = %d UNION SELECT Installation.* FROM Installation WHERE ID_Installation = %d",
                idOrder, idDefaultEquipment);

        return queryForList(query, new EquipmentRowMapper());
    }

    public List<EquipmentVO> getEquipments(String sorting, boolean ascending, long orderID) {
        // The outer query filters on the OrderNumber alias, and grouping by ID_Installation
        // collapses an installation found through both the link table and the order row.
        final String query = "SELECT * FROM ("
                + "SELECT Installation.*, OrderInstallation.FR_Order AS OrderNumber "
                + "FROM Installation INNER JOIN OrderInstallation ON OrderInstallation.FR_Installation = Installation.ID_Installation "
                + "UNION "
                + "SELECT Installation.*, Ordre.IdOrdre AS OrderNumber "
                + "FROM Installation  INNER JOIN Ordre ON Ordre.FR_Installation = Installation.ID_Installation"
                + ")";
        Criteria criteria = new Criteria(query);
        criteria.add(Criteria.getEqual("OrderNumber", orderID));
        criteria.addGroupByField("ID_Installation");
        criteria.addOrderField(Criteria.getOrderField(sorting, ascending));
        return queryForList(criteria, new EquipmentRowMapper());
    }

    public List<MaterialEquipmentVO> getMaterialEquipments(String sorting, boolean ascending, long orderID) {
        Criteria criteria = new Criteria("MaterialInstallationListView", null);
        criteria.add(Criteria.getEqual("FR_Ordre", orderID));
        criteria.addOrderField(Criteria.getOrderField(sorting, ascending));
        return queryForList(criteria, new MaterialEquipmentRowMapper());
    }

    public Boolean isEquipmentExists(long equipmentId){
        Criteria criteria = new Criteria("Installation", Arrays.asList("COUNT(*)"));
        criteria.add(Criteria.getEqual("ID_Installation", equipmentId));
        return queryForObject(criteria, new LongMapper()) > 0;
    }

    /**
     * UNION deduplicates installation IDs across both sources, and `FR_Installation<>0` drops an
     * order with no own installation. For example, links 5 and 7 plus an order installation of 7
     * count as 2.
     */
    public long getEquipmentsCount(long idOrder) {
        final Criteria criteria = new Criteria(String.format("SELECT COUNT(*) FROM (SELECT FR_Installation " +
                "FROM OrderInstallation WHERE FR_Order = %d UNION " +
                "SELECT FR_Installation FROM Ordre WHERE IdOrdre = %d AND FR_Installation<>0)", idOrder, idOrder));
        return queryForObject(criteria, new LongMapper());
    }

    public long getEquipmentsWarrantyExpired(long orderId) {
        // The warranty end is built by SQLite `date()` with a '+N month' modifier. For example, a
        // WarrantyPeriod of 24 adds '+24 month' to WarrantyStartDate. Only end dates strictly
        // before today are counted.
        final String query = String.format("SELECT COUNT(*) FROM Installation WHERE ID_Installation IN "
                + "(SELECT FR_Installation FROM Ordre WHERE IdOrdre = %d UNION SELECT FR_Installation "
                + "FROM OrderInstallation WHERE FR_Order = %d) AND date(Installation.WarrantyStartDate, "
                + "'+' || Installation.WarrantyPeriod || ' month') < date('now')", orderId, orderId);
        return queryForObject(query, new LongMapper());
    }

    /**
     * Returns raw column-name-to-value maps from ReportEquipmentView for one order, with no row
     * mapper.
     */
    public List<Map<String, Object>> getServiceTasksValuesMaps(long idOrdre){
        Criteria criteria = new Criteria("ReportEquipmentView", null);
        criteria.add(Criteria.getEqual("FR_Ordre ", idOrdre));
        return queryForValuesMap(criteria);
    }
}
