/*
 * Maps one row of checklist figures to a ChecklistCheckMatAndHoursVO. It reads the IdOrdre column
 * plus five count columns (Elementer, MateriellCount, MateriellCountZero, TidAnnetCount and
 * TidAnnetCountZero), all as longs.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ChecklistCheckMatAndHoursVO;

public class ChecklistCheckMatAndHoursRowMapper implements IRowMapperDCL<ChecklistCheckMatAndHoursVO> {

	@Override
	public ChecklistCheckMatAndHoursVO mapRow(ResultSetDCL rs, long rowNum) {
		// A new object is built for each row, and only these six fields are set on it here.
		ChecklistCheckMatAndHoursVO checklistCheckMatAndHoursData = new ChecklistCheckMatAndHoursVO();

		checklistCheckMatAndHoursData.setIdOrdre(rs.getLong("IdOrdre"));
		checklistCheckMatAndHoursData.setElementer(rs.getLong("Elementer"));
		checklistCheckMatAndHoursData.setMateriellCount(rs.getLong("MateriellCount"));
		checklistCheckMatAndHoursData.setMateriellCountZero(rs.getLong("MateriellCountZero"));
		checklistCheckMatAndHoursData.setTidAnnetCount(rs.getLong("TidAnnetCount"));
		checklistCheckMatAndHoursData.setTidAnnetCountZero(rs.getLong("TidAnnetCountZero"));

		return checklistCheckMatAndHoursData;

	}

}
