/*
 * Converts between equipment database rows and EquipmentVO objects in both directions. mapRow asks
 * the subclass for an empty instance through getInitialObject, then copies each named column into
 * it, turning stored integer codes into InstallationStatusUTL, EEquipmentTypeUTL and OriginUTL
 * values. getValues does the reverse and builds ContentValues keyed by the same column names,
 * writing enum codes back as ints. Both methods cover the same column set, so a column added to
 * one needs its twin in the other, or a saved record will not read back the same.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.vo.EquipmentVO;

/**
 * Generic over the EquipmentVO subtype, so one column mapping serves several row types while each
 * subclass chooses the concrete object that gets filled.
 */
public abstract class AEquipmentRowMapper<Equipment extends EquipmentVO>
        implements IRowMapperDCL<Equipment> {

    /**
     * Must return a new, non-null instance on each call, because mapRow fills and returns it
     * directly. A shared instance would be overwritten by the next row.
     */
    protected abstract Equipment getInitialObject();

    /**
     * rowNum is not used, so the result depends only on the current row of rs.
     */
    @Override
    public Equipment mapRow(ResultSetDCL rs, long rowNum) {
        Equipment equipment = getInitialObject();

        equipment.setIdInstallation(rs.getLong("ID_Installation"));
        equipment.setIdBaksystem(rs.getString("IdBaksystem"));
        equipment.setInstallationName(rs.getString("InstallationName"));
        equipment.setInstalledDate(rs.getDate("InstalledDate"));
        equipment.setLastServiceDate(rs.getDate("LastServiceDate"));
        equipment.setLastRepairDate(rs.getDate("LastRepairDate"));
        equipment.setScanningValue(rs.getString("ScanningValue"));
        equipment.setEstimatedTravelTime(rs.getLong("EstimatedTravelTime"));
        equipment.setTravelDistance(rs.getLong("TravelDistance"));
        equipment.setFrPreferredEmployee(rs.getLong("FR_PreferredEmployee"));
        equipment.setFrPreferredEmployee2(rs.getLong("FR_PreferredEmployee2"));
        equipment.setFrAnsatte(rs.getLong("FR_Ansatte"));
        equipment.setFrKunde(rs.getLong("FR_Kunde"));
        equipment.setWarrantyStartDate(rs.getDate("WarrantyStartDate"));
        equipment.setWarrantyPeriod(rs.getInt("WarrantyPeriod"));

        // The stored int code is turned back into an enum here. Because getValues writes the code
        // of NEW for a null status, a VO saved without a status reads back as NEW.
        equipment.setInstallationStatus(InstallationStatusUTL.valueOf(rs.getInt("InstallationStatus")));
        equipment.setKundeNavn(rs.getString("KundeNavn"));
        equipment.setKundeId(rs.getString("KundeId"));
        equipment.setAdresse1(rs.getString("Adresse1"));
        equipment.setGatenummer(rs.getString("Gatenummer"));
        equipment.setAdresse2(rs.getString("Adresse2"));
        equipment.setPostnummer(rs.getString("Postnummer"));
        equipment.setPoststed(rs.getString("Poststed"));
        equipment.setAdresseNavn(rs.getString("AdresseNavn"));
        equipment.setLongitude(rs.getLong("Longitude"));
        equipment.setLatitude(rs.getLong("Latitude"));
        equipment.setActiveServiceContact(rs.getLong("ActiveServiceContact"));
        equipment.setActiveRepairContract(rs.getLong("ActiveRepairContract"));

        equipment.setAdresse3(rs.getString("Adresse3"));
        equipment.setAdresse4(rs.getString("Adresse4"));
        equipment.setLand(rs.getString("Land"));
        // Unlike status and origin, the equipment type gets no substitute on the write side.
        // getValues calls getCode on it directly, so a VO needs a type before it can be saved.
        equipment.setEquipmentType(EEquipmentTypeUTL.valueOf(rs.getInt("EquipmentType")));
        equipment.setManufacturer(rs.getString("Manufacturer"));
        equipment.setManufacturingDate(rs.getDate("ManufacturingDate"));
        equipment.setModel(rs.getString("Model"));
        equipment.setSerialNumber(rs.getString("SerialNumber"));
        equipment.setComment(rs.getString("Comment"));
        equipment.setEquipmentPlaced(rs.getString("EquipmentPlaced"));
        equipment.setEquipmentServes(rs.getString("EquipmentServes"));

        equipment.setFrInstallation(rs.getLong("FR_Installation"));
        // Mirrors the status handling: getValues stores the code of OWN_EQUIPMENT when the origin
        // is null, so such a VO reads back with that origin.
        equipment.setInstallationOrigin(OriginUTL.valueOf(rs.getInt("InstallationOrigin")));

        // Four default category ids and four default text values, each read under the same name
        // that getValues writes.
        equipment.setDefaultCategory0RO(rs.getLong("DefaultCategory0RO"));
        equipment.setDefaultCategory1RO(rs.getLong("DefaultCategory1RO"));
        equipment.setDefaultCategory10RO(rs.getLong("DefaultCategory10RO"));
        equipment.setDefaultCategory999RO(rs.getLong("DefaultCategory999RO"));
        equipment.setDefaultKunderefRO(rs.getString("DefaultKunderefRO"));
        equipment.setDefaultHovedordreRO(rs.getString("DefaultHovedordreRO"));
        equipment.setDefaultRekvisisjonRO(rs.getString("DefaultRekvisisjonRO"));
        equipment.setDefaultMeldingRO(rs.getString("DefaultMeldingRO"));
        // Changed, PictureExistsOnServer and PictureChanged are read through getBoolean, and
        // getValues writes them back from the VO's boolean is-getters.
        equipment.setChanged(rs.getBoolean("Changed"));
        equipment.setFrEquipmentType(rs.getLong("FR_EquipmentType"));
        equipment.setFrKategori(rs.getLong("FR_Kategori"));

        equipment.setPictureFilePath(rs.getString("PictureFilePath"));
        equipment.setPictureExistsOnServer(rs.getBoolean("PictureExistsOnServer"));

        equipment.setActiveServiceContractID(rs.getString("ActiveServiceContractID"));
        equipment.setActiveRepairContractID(rs.getString("ActiveRepairContractID"));

        equipment.setPictureChanged(rs.getBoolean("PictureChanged"));
        return equipment;
    }

    /**
     * Takes any EquipmentVO rather than the type parameter, so it writes only the fields
     * EquipmentVO declares. Fields added by a subtype are not included.
     */
    public ContentValues getValues(EquipmentVO equipment){
        // Pairs are collected in ContentValuesBuilderUTL and handed out as Android ContentValues
        // at the end.
        ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

        // The primary id is written along with the data columns, so the result also carries
        // ID_Installation.
        cv.put("ID_Installation", equipment.getIdInstallation());
        cv.put("IdBaksystem", equipment.getIdBaksystem());
        cv.put("InstallationName", equipment.getInstallationName());
        cv.put("InstalledDate", equipment.getInstalledDate());
        cv.put("LastServiceDate", equipment.getLastServiceDate());
        cv.put("LastRepairDate", equipment.getLastRepairDate());
        cv.put("ScanningValue", equipment.getScanningValue());
        cv.put("EstimatedTravelTime", equipment.getEstimatedTravelTime());
        cv.put("TravelDistance", equipment.getTravelDistance());
        cv.put("FR_PreferredEmployee", equipment.getFrPreferredEmployee());
        cv.put("FR_PreferredEmployee2", equipment.getFrPreferredEmployee2());
        cv.put("FR_Ansatte", equipment.getFrAnsatte());
        cv.put("FR_Kunde", equipment.getFrKunde());
        cv.put("WarrantyStartDate", equipment.getWarrantyStartDate());
        cv.put("WarrantyPeriod", equipment.getWarrantyPeriod());

        // A null status falls back to the code of NEW. For example, a VO built without
        // setInstallationStatus is stored with NEW's code, and mapRow then returns NEW for it.
        int status = equipment.getInstallationStatus() != null ? equipment.getInstallationStatus().getCode() : InstallationStatusUTL.NEW.getCode();
        cv.put("InstallationStatus", status);
        cv.put("KundeNavn", equipment.getKundeNavn());
        cv.put("KundeId", equipment.getKundeId());
        cv.put("Adresse1", equipment.getAdresse1());
        cv.put("Gatenummer", equipment.getGatenummer());
        cv.put("Adresse2", equipment.getAdresse2());
        cv.put("Postnummer", equipment.getPostnummer());
        cv.put("Poststed", equipment.getPoststed());
        cv.put("AdresseNavn", equipment.getAdresseNavn());
        cv.put("Longitude", equipment.getLongitude());
        cv.put("Latitude", equipment.getLatitude());
        cv.put("ActiveServiceContact", equipment.getActiveServiceContact());
        cv.put("ActiveRepairContract", equipment.getActiveRepairContract());
        cv.put("Adresse3", equipment.getAdresse3());
        cv.put("Adresse4", equipment.getAdresse4());
        cv.put("Land", equipment.getLand());
        // Called with no null check, so this line throws when getEquipmentType returns null.
        cv.put("EquipmentType", equipment.getEquipmentType().getCode());
        cv.put("Manufacturer", equipment.getManufacturer());
        cv.put("ManufacturingDate", equipment.getManufacturingDate());
        cv.put("Model", equipment.getModel());
        cv.put("SerialNumber", equipment.getSerialNumber());
        cv.put("Comment", equipment.getComment());
        cv.put("EquipmentPlaced", equipment.getEquipmentPlaced());
        cv.put("EquipmentServes", equipment.getEquipmentServes());
        cv.put("FR_Installation", equipment.getFrInstallation());
        // A null origin is stored as the code of OWN_EQUIPMENT, in the same way as the status
        // default above.
        int installationOrigin = equipment.getInstallationOrigin() != null ? equipment.getInstallationOrigin().getCode() : OriginUTL.OWN_EQUIPMENT.getCode();
        cv.put("InstallationOrigin", installationOrigin);
        cv.put("DefaultCategory0RO", equipment.getDefaultCategory0RO());
        cv.put("DefaultCategory1RO", equipment.getDefaultCategory1RO());
        cv.put("DefaultCategory10RO", equipment.getDefaultCategory10RO());
        cv.put("DefaultCategory999RO", equipment.getDefaultCategory999RO());
        cv.put("DefaultKunderefRO", equipment.getDefaultKunderefRO());
        cv.put("DefaultHovedordreRO", equipment.getDefaultHovedordreRO());
        cv.put("DefaultRekvisisjonRO", equipment.getDefaultRekvisisjonRO());
        cv.put("DefaultMeldingRO", equipment.getDefaultMeldingRO());
        cv.put("Changed", equipment.isChanged());
        cv.put("FR_EquipmentType", equipment.getFrEquipmentType());
        cv.put("FR_Kategori", equipment.getFrKategori());
        cv.put("PictureFilePath", equipment.getPictureFilePath());
        cv.put("PictureExistsOnServer", equipment.isPictureExistsOnServer());
        cv.put("ActiveServiceContractID", equipment.getActiveServiceContractID());
        cv.put("ActiveRepairContractID", equipment.getActiveRepairContractID());
        cv.put("PictureChanged", equipment.isPictureChanged());
        // The returned ContentValues hold one entry for each column that mapRow reads.
        return cv.getContentValues();
    }
}
