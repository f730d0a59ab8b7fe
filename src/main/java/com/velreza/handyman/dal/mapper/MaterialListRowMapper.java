/*
 * Copies one order material line into a MaterialListVO, covering quantities, prices, picking
 * state, employee, store, wholesaler, category and installation columns. Most columns use the
 * single-argument getters. Only the category columns, the Installation_ prefixed columns and
 * FR_RelatedMaterial pass fallback values.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.MaterialListVO;

public class MaterialListRowMapper implements IRowMapperDCL<MaterialListVO> {

	@Override
	public MaterialListVO mapRow(ResultSetDCL resultSet, long rowNum) {
		MaterialListVO materialList = new MaterialListVO();
		materialList.setIdMatr(resultSet.getLong("IdMatr"));
		materialList.setOrdrenummer(resultSet.getLong("Ordrenummer"));
		materialList.setDato(resultSet.getDate("Dato"));
		materialList.setVarenummer(resultSet.getString("Varenummer"));
		materialList.setBeskrivelse(resultSet.getString("Beskrivelse"));
		materialList.setEnhet(resultSet.getString("Enhet"));
		materialList.setPris(resultSet.getDouble("Pris"));
		materialList.setAntall(resultSet.getDouble("Antall"));
		// TotalPrice is read from the row rather than computed here from Pris and Antall.
		materialList.setTotalPrice(resultSet.getDouble("TotalPrice"));
		materialList.setPlannedQuantity(resultSet.getDouble("PlannedQuantity"));
		materialList.setPlukkFerdig(resultSet.getBoolean("PlukkFerdig"));
		materialList.setBestiltAntall(resultSet.getDouble("BestiltAntall"));
		materialList.setAntallPlukk(resultSet.getDouble("AntallPlukk"));
		materialList.setReferanse(resultSet.getString("Referanse"));
		materialList.setBestilling(resultSet.getLong("Bestilling"));
		materialList.setLocked(resultSet.getBoolean("Locked"));
		materialList.setVarenummer2(resultSet.getString("Varenummer2"));
		materialList.setSerienummer(resultSet.getString("Serienummer"));
		materialList.setSerienummerKreves(resultSet.getLong("SerienummerKreves"));
		materialList.setAnsattID(resultSet.getString("AnsattID"));
		// Employee and store names come from columns named EmployeeName and StoreName, which
		// differ from the setter names setNavn and setLagerNavn, so the query must supply those
		// exact column names.
		materialList.setNavn(resultSet.getString("EmployeeName"));
		materialList.setLagerID(resultSet.getString("LagerID"));
		materialList.setLagerNavn(resultSet.getString("StoreName"));
		materialList.setGrossistID(resultSet.getString("GrossistID"));
		materialList.setGrossistNavn(resultSet.getString("GrossistNavn"));
		materialList.setCategoryBackofficeID(resultSet.getString("CategoryBackofficeID", ""));
		materialList.setCategoryName(resultSet.getString("CategoryName", ""));
		// IdMatrInstalled and FR_Installation use the plain getters, unlike the Installation_ text
		// columns around them, which pass an empty-string fallback.
		materialList.setIdMatrInstalled(resultSet.getLong("IdMatrInstalled"));
		materialList.setInstallation_IdBaksystem(resultSet.getString("Installation_IdBaksystem", ""));
		materialList.setInstallation_InstallationName( resultSet.getString("Installation_InstallationName", ""));
		materialList.setfR_Installation(resultSet.getLong("FR_Installation"));
        // FR_RelatedMaterial is the only numeric read in this mapper that passes a fallback, 0L.
        materialList.setFrRelatedMaterial(resultSet.getLong("FR_RelatedMaterial", 0L));
		return materialList;
	}
}
