/*
 * Maps the current row of a purchase-order line query into a PurchaseOrderListItemVO, one column
 * per setter, without advancing the ResultSetDCL.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.PurchaseOrderListItemVO;

public class PurchaseOrderListItemRowMapper implements IRowMapperDCL<PurchaseOrderListItemVO>{

    @Override
    public PurchaseOrderListItemVO mapRow(ResultSetDCL rs, long rowNum) {
        PurchaseOrderListItemVO purchaseOrder = new PurchaseOrderListItemVO();

        purchaseOrder.setIdBestillingVare(rs.getLong("IdBestillingVare"));
        purchaseOrder.setIdBestilling(rs.getLong("IdBestilling"));
        purchaseOrder.setVareNummer(rs.getString("VareNummer"));
        purchaseOrder.setBeskrivelse(rs.getString("Beskrivelse"));
        purchaseOrder.setGrossistNavn(rs.getString("GrossistNavn"));
        purchaseOrder.setAntall(rs.getDouble("Antall"));
        purchaseOrder.setStockLevel(rs.getDouble("StockLevel"));
        // The column is spelled Lagersted while the setter is setLagerSted. The string must match
        // the query's column name, not the Java name.
        purchaseOrder.setLagerSted(rs.getLong("Lagersted"));
        purchaseOrder.setEnhet(rs.getString("Enhet"));

        return purchaseOrder;
    }
}
