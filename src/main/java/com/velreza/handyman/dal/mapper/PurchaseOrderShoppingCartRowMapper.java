/*
 * Maps one aggregate row for a purchase order into a PurchaseOrderShoppingCartVO, keyed by
 * IdBestilling. Three item counts are read as longs and two price totals as doubles.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.PurchaseOrderShoppingCartVO;

public class PurchaseOrderShoppingCartRowMapper implements IRowMapperDCL<PurchaseOrderShoppingCartVO> {

    @Override
    public PurchaseOrderShoppingCartVO mapRow(ResultSetDCL rs, long rowNum) {
        PurchaseOrderShoppingCartVO shoppingCart = new PurchaseOrderShoppingCartVO();

        shoppingCart.setIdBestilling(rs.getLong("IdBestilling"));
        // The count comes from the column PurchaseOrderItems, whose name differs from the setter's
        // nbrOfItems.
        shoppingCart.setNbrOfItems(rs.getLong("PurchaseOrderItems"));
        shoppingCart.setCostPriceItems(rs.getLong("CostPriceItems"));
        shoppingCart.setNoPriceItems(rs.getLong("NoPriceItems"));
        shoppingCart.setTotalCostPrice(rs.getDouble("TotalCostPrice"));
        shoppingCart.setTotalPrice(rs.getDouble("TotalPrice"));

        return shoppingCart;
    }
}
