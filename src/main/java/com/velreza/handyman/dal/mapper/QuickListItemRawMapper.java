package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.QuickListItemVO;

/**
 * Reads and writes quick list items. The columns in mapRow and getContentValues must stay in step,
 * except for the key.
 */
public class QuickListItemRawMapper implements IRowMapperDCL<QuickListItemVO> {

    /**
     * Implementations must implement this method to map each row of data
     * in the ResultSet. This method should not call {@code next()} on
     * the ResultSet; it is only supposed to map values of the current row.
     *
     * @param rs     the ResultSet to map (pre-initialized for the current row)
     * @param rowNum the number of the current row
     * @return the result object for the current row (may be {@code null})
     */
    @Override
    public QuickListItemVO mapRow(ResultSetDCL rs, long rowNum) {
        QuickListItemVO item = new QuickListItemVO();

        item.setIdQuickListItem(rs.getLong("ID_QuickListItem"));
        item.setFrQuickList(rs.getLong("FR_QuickList"));
        item.setFrAnsatt(rs.getLong("FR_Ansatt"));
        item.setFrLonnsart(rs.getLong("FR_Lonnsart"));
        item.setFrIncomeCategory(rs.getLong("FR_IncomeCategory"));
        item.setQuantity(rs.getDouble("Quantity"));
        item.setPosition(rs.getLong("Position"));
        item.setStartTime(rs.getString("StartTime"));
        item.setStopTime(rs.getString("StopTime"));

        return item;
    }

    /**
     * Builds the column values for storing an item. ID_QuickListItem is never put, so these values
     * never set or change the row key.
     */
    public ContentValues getContentValues(QuickListItemVO quickListItem) {
        ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();

        values.put("FR_QuickList", quickListItem.getFrQuickList());
        values.put("FR_Ansatt", quickListItem.getFrAnsatt());
        values.put("FR_Lonnsart", quickListItem.getFrLonnsart());
        values.put("FR_IncomeCategory", quickListItem.getFrIncomeCategory());
        values.put("Quantity", quickListItem.getQuantity());
        values.put("Position", quickListItem.getPosition());
        values.put("StartTime", quickListItem.getStartTime());
        values.put("StopTime", quickListItem.getStopTime());

        return values.getContentValues();
    }
}
