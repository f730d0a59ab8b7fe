/*
 * Reads one material line of an equipment type into a new EquipmentTypeMaterialVO. Ids and foreign
 * keys are read as longs, item texts as strings, quantities and most prices as doubles, and flags
 * as booleans.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.EquipmentTypeMaterialVO;

public class EquipmentTypeMaterialRowMapper implements IRowMapperDCL<EquipmentTypeMaterialVO> {

	@Override
	public EquipmentTypeMaterialVO mapRow(ResultSetDCL rs, long rowNum) {
		EquipmentTypeMaterialVO material = new EquipmentTypeMaterialVO();

		material.setIdEquipmentTypeMaterial(rs.getLong("ID_EquipmentTypeMaterial"));
		material.setFrEquipmentType(rs.getLong("FR_EquipmentType"));
		material.setFrGrossist(rs.getLong("FR_Grossist"));
		material.setVareNr(rs.getString("VareNr"));
		material.setVareNr2(rs.getString("VareNr2"));
		material.setBeskrivelse(rs.getString("Beskrivelse"));
		material.setVareGruppe(rs.getString("VareGruppe"));
		material.setEnhet(rs.getString("Enhet"));
		material.setAntall(rs.getDouble("Antall"));
		material.setPris(rs.getDouble("Pris"));
		material.setInnPris(rs.getDouble("InnPris"));
		material.setMvaSats(rs.getDouble("MVASats"));
		// PrisMva is read with getLong, while Pris, InnPris and MVASats just above are read with
		// getDouble.
		material.setPrisMva(rs.getLong("PrisMva"));
		material.setReferanse(rs.getString("Referanse"));
		material.setAvtaltPris(rs.getBoolean("AvtaltPris"));
		material.setSerienummer(rs.getString("Serienummer"));
		material.setPlannedQuantity(rs.getDouble("PlannedQuantity"));
		material.setSerienummerKreves(rs.getBoolean("SerienummerKreves"));
		material.setIncludedInEquipment(rs.getBoolean("IncludedInEquipment"));
		// FR_Lager goes through the setter setfR_Lager, spelled with a lowercase f, unlike the
		// other foreign-key setters in this method.
		material.setfR_Lager(rs.getLong("FR_Lager"));
		return material;
	}
}
