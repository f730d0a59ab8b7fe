package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.QuickListVO;

/**
 * Reads quick lists, and writes only their name.
 */
public class QuickListRawMapper  implements IRowMapperDCL<QuickListVO> {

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
    public QuickListVO mapRow(ResultSetDCL rs, long rowNum) {
        QuickListVO quickList = new QuickListVO();

        quickList.setIdQuickList(rs.getLong("ID_QuickList"));
        quickList.setName(rs.getString("Name"));
        // ItemsCount is read with a default of 0 and is never written back.
        quickList.setItemsCount(rs.getInt("ItemsCount", 0));

        return quickList;
    }

    /**
     * Only Name is put. ID_QuickList and ItemsCount are left out.
     */
    public ContentValues getContentValues(QuickListVO quickList) {
        ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();

        values.put("Name", quickList.getName());

        return values.getContentValues();
    }
}
