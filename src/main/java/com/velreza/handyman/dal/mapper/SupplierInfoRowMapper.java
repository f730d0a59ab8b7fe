/*
 * Maps a supplier row to a SupplierInfoVO with its id, back-system id, name and article count,
 * plus one flag that only some queries return.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.SupplierInfoVO;

public class SupplierInfoRowMapper  implements IRowMapperDCL<SupplierInfoVO> {

    @Override
    public SupplierInfoVO mapRow(ResultSetDCL resultSet, long rowNum) {
        SupplierInfoVO supplierInfo = new SupplierInfoVO();

        supplierInfo.setId(resultSet.getLong("Id"));
        supplierInfo.setIdBaksystem(resultSet.getString("IdBaksystem"));
        supplierInfo.setName(resultSet.getString("Name"));
        supplierInfo.setNumberOfArticles(resultSet.getLong("NumberOfArticles"));
        
        // getColumnIndex gives a negative value when MayBeUsedInQuotes is not in the result, and
        // in that case the setter is skipped. This lets queries without the column use the same
        // mapper.
        if (resultSet.getColumnIndex("MayBeUsedInQuotes") >= 0) {
        	supplierInfo.setMayBeUsedInQuotes(resultSet.getBoolean("MayBeUsedInQuotes"));
        }

        return supplierInfo;
    }

}
