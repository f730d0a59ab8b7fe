/*
 * Turns one row of an installation query into an InstallationVO, reading customer, address,
 * contract, default-category and preferred-employee columns. The ID is read first and the sort and
 * count columns last, both outside the guarded block. Every read in between sits inside a try
 * whose exceptions are discarded.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.InstallationVO;

public class InstallationRowMapper implements IRowMapperDCL<InstallationVO> {

	@Override
	public InstallationVO mapRow(ResultSetDCL resultSet, long rowNum) {
		InstallationVO installationVO = new InstallationVO();
		// Read before the try, so a failure on ID_Installation leaves mapRow by exception instead
		// of being discarded.
		installationVO.setIdInstallation(resultSet.getLong("ID_Installation"));
		// Any failure while reading these columns is ignored; the remaining fields keep their defaults
		try {
			// Reads run in this order and stop at the first exception: if the Land read throws,
			// Adresse3 and Adresse4 are already set but ActiveServiceContact through
			// ActiveContract are not, so reordering these lines changes which fields survive a
			// partial row.
			installationVO.setIdBaksystem(resultSet.getString("IdBaksystem"));
			installationVO.setInstallationName(resultSet.getString("InstallationName"));
			installationVO.setFrKunde(resultSet.getLong("FR_Kunde"));
			installationVO.setKundeNavn(resultSet.getString("KundeNavn"));
			installationVO.setKundeId(resultSet.getString("KundeId"));
			installationVO.setAdresse1(resultSet.getString("Adresse1"));
			installationVO.setGatenummer(resultSet.getString("Gatenummer"));
			installationVO.setAdresse2(resultSet.getString("Adresse2"));
			installationVO.setPostnummer(resultSet.getString("Postnummer"));
			installationVO.setPoststed(resultSet.getString("Poststed"));
			installationVO.setAdresseNavn(resultSet.getString("AdresseNavn"));
			installationVO.setLongitude(resultSet.getInt("Longitude"));
			installationVO.setLatitude(resultSet.getInt("Latitude"));
			
			installationVO.setAdresse3(resultSet.getString("Adresse3"));
			installationVO.setAdresse4(resultSet.getString("Adresse4"));
			installationVO.setLand(resultSet.getString("Land"));
			installationVO.setActiveServiceContact(resultSet.getBoolean("ActiveServiceContact"));
			installationVO.setActiveRepairContract(resultSet.getBoolean("ActiveRepairContract"));
			installationVO.setEquipmentType(resultSet.getInt("EquipmentType"));
			installationVO.setSerialNumber(resultSet.getString("SerialNumber"));
			
			// FR_Installation is stored through setfR_Installation, a separate field from the
			// ID_Installation value read above.
			installationVO.setfR_Installation(resultSet.getLong("FR_Installation") );
			installationVO.setInstallationOrigin(resultSet.getBoolean("InstallationOrigin") );
			installationVO.setScanningValue(resultSet.getString("ScanningValue") );
			
			installationVO.setDefaultCategory1RO(resultSet.getLong("DefaultCategory1RO") );
			installationVO.setDefaultCategory0RO(resultSet.getLong("DefaultCategory0RO"));
			installationVO.setDefaultCategory10RO(resultSet.getLong("DefaultCategory10RO"));
			installationVO.setDefaultCategory999RO(resultSet.getLong("DefaultCategory999RO"));
			installationVO.setDefaultKunderefRO(resultSet.getString("DefaultKunderefRO"));
			installationVO.setDefaultHovedordreRO(resultSet.getString("DefaultHovedordreRO"));
			installationVO.setDefaultRekvisisjonRO(resultSet.getString("DefaultRekvisisjonRO"));
			installationVO.setDefaultMeldingRO(resultSet.getString("DefaultMeldingRO"));
			installationVO.setInstallationStatus(resultSet.getLong("InstallationStatus"));
			
			installationVO.setFrPreferredEmployee(resultSet.getLong("FR_PreferredEmployee"));
			installationVO.setFrPreferredEmployee2(resultSet.getLong("FR_PreferredEmployee2"));
			installationVO.setFrAnsatte(resultSet.getLong("FR_Ansatte") );
			// ActiveContract is the only read inside the block that passes a fallback value,
			// false.
			installationVO.setActiveContract(resultSet.getBoolean("ActiveContract",false));
		}catch(Exception e) {
			
		}
		// These three reads come after the catch, so they run even when the block above stopped
		// early; they pass fallbacks of an empty string and 0.
		installationVO.setSortAddress(resultSet.getString("SortAddress","") );
		installationVO.setChildCount(resultSet.getLong("ChildCount",0l));
		installationVO.setOrderCount(resultSet.getLong("OrderCount",0l));
		
		
		return installationVO;
	}
}
