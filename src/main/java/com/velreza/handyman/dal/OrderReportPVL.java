/*
 * Reads the data for an order report. Each method queries one report view through a Criteria
 * filter on the order id and returns raw column-name-to-value maps, so callers pick fields by
 * column name. No state is kept between calls and no call order is needed. The fields map is the
 * one read that takes no order id.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.abstractes.ABaseDAL;

import java.util.List;
import java.util.Map;

public class OrderReportPVL extends ABaseDAL {

    /**
     * The header view is keyed by a HandymanNo column rather than OrderNumber. The first row is
     * returned, or null when the order has no header row.
     */
    public Map<String, Object> getHeaderValuesMap (long orderId){
        Criteria criteria = new Criteria("ReportHeadingView", null);
        criteria.add(Criteria.getEqual("HandymanNo ",orderId));
        List<Map<String,Object>> resultValuesMapList = queryForValuesMap(criteria);

        return (!resultValuesMapList.isEmpty()) ? resultValuesMapList.get(0) : null;
    }

    public List<Map<String, Object>> getDescriptionsValuesMap (long orderId){
        Criteria criteria = new Criteria(("ReportDescriptionView"), null);
        criteria.add(Criteria.getEqual("OrderNumber",orderId));
        // Rows come back ordered by DescriptionDate, ascending.
        criteria.addOrderField(Criteria.getOrderField("DescriptionDate", true));
        return  queryForValuesMap(criteria);

    }

    public List<Map<String, Object>> getHoursAndCostsValuesMap(long orderId) {
        Criteria criteria = new Criteria("ReportHoursAndCostsView", null);
        criteria.add(Criteria.getEqual("OrderNumber", orderId));
        return queryForValuesMap(criteria);
    }

    public List<Map<String, Object>> getMaterialsValuesMap(long orderId) {
        Criteria criteria = new Criteria("ReportMaterialView", null);
        criteria.add(Criteria.getEqual("OrderNumber",orderId));
        return queryForValuesMap(criteria);
    }

    public List<Map<String, Object>> getOrderContactsValuesMap(long orderId) {
        Criteria criteria = new Criteria("ReportOrderContactsView" , null);
        criteria.add(Criteria.getEqual("OrderContactOrderId", orderId));
        return queryForValuesMap(criteria);
    }

    public List<Map<String, Object>> getOrderInstallationValuesMap(long orderId) {
        Criteria criteria = new Criteria("ReportInstallationView" , null);
        criteria.add(Criteria.getEqual("OrderNumber", orderId));
        return queryForValuesMap(criteria);
    }

    /**
     * Reads the settings row from VisFelterOversiktView with no filter. At least one row must
     * exist, since get(0) is applied directly to the result.
     */
    public Map<String, Object> getFieldsValuesMap() {
        Criteria criteria = new Criteria("VisFelterOversiktView", null);
        return queryForValuesMap(criteria).get(0);
    }



}
