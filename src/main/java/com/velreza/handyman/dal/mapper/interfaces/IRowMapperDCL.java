/*
 * Contract for turning the current row of a ResultSetDCL into one object of type T.
 */
package com.velreza.handyman.dal.mapper.interfaces;

import com.velreza.handyman.dal.dcl.ResultSetDCL;

public interface IRowMapperDCL<T> {
	T mapRow(ResultSetDCL resultSet, long rowNum);
}
