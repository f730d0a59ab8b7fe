/*
 * Reads one equipment type row into a new EquipmentTypeVO. It copies the type's id, the
 * FR_EquipmentType reference, its texts, status, category and department references, warranty
 * period and two prefixes.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.EquipmentTypeVO;

public class EquipmentTypeRowMapper implements IRowMapperDCL<EquipmentTypeVO> {

	@Override
	public EquipmentTypeVO mapRow(ResultSetDCL rs, long rowNum) {
		EquipmentTypeVO equipmentType = new EquipmentTypeVO();

		equipmentType.setIdEquipmentType(rs.getLong("ID_EquipmentType"));
		equipmentType.setFrEquipmentType(rs.getLong("FR_EquipmentType"));
		equipmentType.setName(rs.getString("Name"));
		// Status is kept as a raw long, whereas the event and document mappers convert their
		// status and type codes into enums.
		equipmentType.setStatus(rs.getLong("Status"));
		equipmentType.setComment(rs.getString("Comment"));
		equipmentType.setFrKategori(rs.getLong("FR_Kategori"));
		equipmentType.setFrAvdeling(rs.getLong("FR_Avdeling"));
		equipmentType.setManufacturer(rs.getString("Manufacturer"));
		equipmentType.setModel(rs.getString("Model"));
		// WarrantyPeriod is read as a whole number and is not converted, so its unit is whatever
		// the stored value uses.
		equipmentType.setWarrantyPeriod(rs.getLong("WarrantyPeriod"));
		equipmentType.setPrefixEquipmentNumber(rs.getString("PrefixEquipmentNumber"));
		equipmentType.setPrefixEquipmentName(rs.getString("PrefixEquipmentName"));

		return equipmentType;
	}
}
