/*
 * Maps a row into an EgetLagerVO by handing every column read to mapOwnStore, inherited from
 * AOwnStoreRowMapper, so this class only picks the concrete object.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.EgetLagerVO;

public class EgetLagerRowMapper extends AOwnStoreRowMapper implements IRowMapperDCL<EgetLagerVO> {

	@Override
	public EgetLagerVO mapRow(ResultSetDCL rs, long rowNum) {
		EgetLagerVO model = new EgetLagerVO();
		mapOwnStore(model, rs);

		return model;
	}

}
