/*
 * Maps one summary row of a purchase-order list query into a PurchaseOrderListVO. It reads
 * per-order fields plus totals, item counts and a sendable flag, all of which the query must
 * supply as columns. Only AlleMottatt and ReceiveType are converted to enums here.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.vo.PurchaseOrderListVO;

public class PurchaseOrderListRowMapper implements IRowMapperDCL<PurchaseOrderListVO> {

    @Override
    public PurchaseOrderListVO mapRow(ResultSetDCL rs, long rowNum) {
        PurchaseOrderListVO purchaseOrder = new PurchaseOrderListVO();

        purchaseOrder.setIdBestilling(rs.getLong("IdBestilling"));
        purchaseOrder.setNavn(rs.getString("Navn"));
        purchaseOrder.setIdOrdre(rs.getLong("IdOrdre"));
        purchaseOrder.setOrderNumber(rs.getString("Ordrenummer"));
        purchaseOrder.setKundeNavn(rs.getString("KundeNavn"));
        purchaseOrder.setSendt(rs.getLong("Sendt"));
        // SendeMetode and PakkseddelMottatt are passed on as raw longs here.
        // PurchaseOrderInfoRowMapper instead resolves them through EUtskriftMode and EMottattInfo.
        purchaseOrder.setSendeMetode(rs.getLong("SendeMetode"));
        purchaseOrder.setAlleMottatt(EMottattInfo.valueOf(rs.getInt("AlleMottatt")));
        purchaseOrder.setBestilltDato(rs.getDate("BestilltDato"));
        purchaseOrder.setLevGrossist(rs.getString("LevGrossist"));
        purchaseOrder.setPakkseddelMottatt(rs.getLong("PakkseddelMottatt"));
        purchaseOrder.setUnikId(rs.getString("UnikID"));
        purchaseOrder.setTotalNbrOfItems(rs.getInt("TotalNbrOfItems"));
        purchaseOrder.setReceivedItems(rs.getInt("ReceivedItems"));
        purchaseOrder.setTotalCustomerPrice(rs.getDouble("TotalCustomerPrice"));
        purchaseOrder.setTotalCostPrice(rs.getDouble("TotalCostPrice"));
        purchaseOrder.setSendAble(rs.getBoolean("IsSendable"));
        // ReceiveType is read with NOT_RECEIVE's code as the default argument of getInt. Whenever
        // ResultSetDCL falls back to that default, the row maps to the enum value for that code.
        purchaseOrder.setPurchaseOrderReceiveType(EPurchaseOrderReceiveTypeUTL
                .valueOf(rs.getInt("ReceiveType", EPurchaseOrderReceiveTypeUTL.NOT_RECEIVE.getCode())));

        return purchaseOrder;
    }
}
