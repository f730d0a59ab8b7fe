/*
 * Holds one installation record as a mutable bean: identifiers, a customer link and customer
 * texts, address parts, coordinates, counts, contract flags, an equipment type, a set of default
 * category ids and texts, a status and employee references. Each field is private and reached
 * through a public getter and setter. Every setter stores its argument unchanged except
 * setEquipmentType, which takes an int and converts it through EEquipmentTypeUTL.valueOf, so the
 * matching getter hands back the enum. No method checks ranges, nulls or consistency between
 * fields, so the code that fills the object decides whether its values fit together.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class InstallationVO implements IVO {

    /**
     * Numeric key of the record, 0 until set; it is read back through getIDInstallation, spelled
     * with a capital ID, while the setter is setIdInstallation.
     */
    private long    idInstallation;
    /**
     * Kept as a String beside the numeric idInstallation; the two ids are set independently and
     * nothing here links one to the other.
     */
    private String  idBaksystem;
    private String  installationName;   
    /**
     * Numeric customer reference; kundeNavn and kundeId below are stored separately, and nothing
     * in this class keeps them in step with it.
     */
    private long    frKunde;
    private String  kundeNavn;
    private String  kundeId;
    /**
     * Address parts (adresse1 to adresse4, gatenummer, postnummer, poststed, adresseNavn, land)
     * are separate strings that the class never joins, so any combined form is built outside.
     */
    private String  adresse1;
    private String  gatenummer;    
    private String  adresse2;   
    private String  postnummer;    
    private String  poststed;
    private String  adresseNavn;
    private String  adresse3;
    private String  adresse4;
    private String  land; 
    
    /**
     * Coordinates are held as int rather than a floating type; the class applies no scaling or
     * range check to either value.
     */
    private int longitude;
    private int latitude;
    
    /**
     * Counts are stored as given and not computed here, so they only reflect what the filling code
     * last set.
     */
    private long    childCount;
    private long    orderCount;
    private String  serialNumber;
    
    private boolean activeServiceContact;
    private boolean activeRepairContract;
    private boolean activeContract;
    
    /**
     * Stays null until setEquipmentType is called, since the enum is only produced inside that
     * setter.
     */
    private EEquipmentTypeUTL equipmentType;
    
    /**
     * Stored on its own; changing any address part does not update it.
     */
    private String  sortAddress;    
    
    /**
     * A second installation reference kept apart from idInstallation, read and written through
     * getfR_Installation and setfR_Installation with a lower-case f.
     */
    private long    fR_Installation;
    private long    frAnsatte;
        
    private boolean installationOrigin;
    private String  scanningValue; 
    
    /**
     * Four numeric defaults with 1, 0, 10 and 999 in their names, plus four text defaults below;
     * each is a plain field with no link to the others, and the numeric ones read 0 until set.
     */
    private long    defaultCategory1RO;
    private long    defaultCategory0RO;
    private long    defaultCategory10RO; 
    private long    defaultCategory999RO;    
    private String  defaultKunderefRO;
    private String  defaultHovedordreRO;
    private String  defaultRekvisisjonRO;
    private String  defaultMeldingRO;

    /**
     * Held as a plain long, with no enum or allowed set of values checked here.
     */
    private long    installationStatus;
    
    /**
     * Two employee references that read 0 until set; neither is compared with the other or with
     * frAnsatte.
     */
    private long    frPreferredEmployee;
    private long    frPreferredEmployee2;
    
    /**
     * Stored as given rather than derived from any child data, so it only changes through its
     * setter.
     */
    private boolean hasChildrenWithPreferredId;
    

        
    public long getIDInstallation() {
        return this.idInstallation;
    }
    
    public void setIdInstallation(long idInstallation) {
        this.idInstallation = idInstallation;
    }
 
    public String getIdBaksystem() {
        return idBaksystem;
    }
    
    public void setIdBaksystem(String idBaksystem) {
        this.idBaksystem = idBaksystem;
    }
    
    public String getInstallationName() {
        return installationName;
    }
    
    public void setInstallationName(String installationName) {
        this.installationName = installationName;
    }
    
    public long getFrKunde() {
        return frKunde;
    }
    
    public void setFrKunde(long frKunde) {
        this.frKunde = frKunde;
    }
    
    public String getKundeNavn() {
        return kundeNavn;
    }
    
    public void setKundeNavn(String kundeNavn) {
        this.kundeNavn = kundeNavn;
    }
    
    public String getKundeId() {
        return kundeId;
    }
    
    public void setKundeId(String kundeId) {
        this.kundeId = kundeId;
    }
    
    public String getAdresse1() {
        return adresse1;
    }
    
    public void setAdresse1(String adresse1) {
        this.adresse1 = adresse1;
    }
    
    public String getGatenummer() {
        return gatenummer;
    }
    
    public void setGatenummer(String gatenummer) {
        this.gatenummer = gatenummer;
    }
    
    public String getAdresse2() {
        return adresse2;
    }
    
    public void setAdresse2(String adresse2) {
        this.adresse2 = adresse2;
    }
    
    public String getPostnummer() {
        return postnummer;
    }
    
    public void setPostnummer(String postnummer) {
        this.postnummer = postnummer;
    }
    
    public String getPoststed() {
        return poststed;
    }
    
    public void setPoststed(String poststed) {
        this.poststed = poststed;
    }
    
    public String getAdresseNavn() {
        return adresseNavn;
    }
    
    public void setAdresseNavn(String adresseNavn) {
        this.adresseNavn = adresseNavn;
    }
    
    public int getLongitude() {
        return longitude;
    }

    public void setLongitude(int longitude) {
        this.longitude = longitude;
    }

    public int getLatitude() {
        return latitude;
    }

    public void setLatitude(int latitude) {
        this.latitude = latitude;
    }

    public String getAdresse3() {
        return adresse3;
    }
    
    public void setAdresse3(String adresse3) {
        this.adresse3 = adresse3;
    }
    
    public String getAdresse4() {
        return adresse4;
    }
    
    public void setAdresse4(String adresse4) {
        this.adresse4 = adresse4;
    }
    
    public String getLand() {
        return land;
    }
    
    public void setLand(String land) {
        this.land = land;
    }
    
    @Deprecated
    public boolean isActiveServiceContact() {
    	return activeServiceContact;
    }
    
    @Deprecated
    public void setActiveServiceContact(boolean activeServiceContact) {
    	this.activeServiceContact = activeServiceContact;
    }
    
    @Deprecated
    public boolean isActiveRepairContract() {
    	return activeRepairContract;
    }
    
    @Deprecated
    public void setActiveRepairContract(boolean activeRepairContract) {
    	this.activeRepairContract = activeRepairContract;
    }    
    
    public EEquipmentTypeUTL getEquipmentType() {
    	return equipmentType;
    }
    
    /**
     * The int goes through EEquipmentTypeUTL.valueOf(int), a method declared on that enum type
     * rather than the String-based Enum.valueOf; whatever it returns for a given number is what
     * getEquipmentType later yields.
     */
    public void setEquipmentType(int equipmentType) {
    	this.equipmentType = EEquipmentTypeUTL.valueOf(equipmentType);
    }
    
    public String getSortAddress() {
        return sortAddress;
    }
    
    public void setSortAddress(String sortAddress) {
        this.sortAddress = sortAddress;
    }
    
    public String getSerialNumber() {
        return serialNumber;
    }
    
    public void setSerialNumber(String serialNumber) {
        this.serialNumber = serialNumber;
    }
        
    public long getfR_Installation() {
        return fR_Installation;
    }
    
    public void setfR_Installation(long fR_Installation) {
        this.fR_Installation = fR_Installation;
    }
    
    public long getChildCount() {
        return childCount;
    }
    
    public void setChildCount(long childCount) {
        this.childCount = childCount;
    }
    
    public long getOrderCount() {
        return orderCount;
    }
    
    public void setOrderCount(long orderCount) {
        this.orderCount = orderCount;
    }
        
    public boolean isInstallationOrigin() {
        return installationOrigin;
    }

    public void setInstallationOrigin(boolean installationOrigin) {
        this.installationOrigin = installationOrigin;
    }

    public String getScanningValue() {
        return scanningValue;
    }
    
    public void setScanningValue(String scanningValue) {
        this.scanningValue = scanningValue;
    }

    public long getDefaultCategory1RO() {
        return defaultCategory1RO;
    }

    public void setDefaultCategory1RO(long defaultCategory1RO) {
        this.defaultCategory1RO = defaultCategory1RO;
    }

    public long getDefaultCategory0RO() {
        return defaultCategory0RO;
    }

    public void setDefaultCategory0RO(long defaultCategory0RO) {
        this.defaultCategory0RO = defaultCategory0RO;
    }

    public long getDefaultCategory10RO() {
        return defaultCategory10RO;
    }

    public void setDefaultCategory10RO(long defaultCategory10RO) {
        this.defaultCategory10RO = defaultCategory10RO;
    }

    public long getDefaultCategory999RO() {
        return defaultCategory999RO;
    }

    public void setDefaultCategory999RO(long defaultCategory999RO) {
        this.defaultCategory999RO = defaultCategory999RO;
    }

    public String getDefaultKunderefRO() {
        return defaultKunderefRO;
    }

    public void setDefaultKunderefRO(String defaultKunderefRO) {
        this.defaultKunderefRO = defaultKunderefRO;
    }

    public String getDefaultHovedordreRO() {
        return defaultHovedordreRO;
    }

    public void setDefaultHovedordreRO(String defaultHovedordreRO) {
        this.defaultHovedordreRO = defaultHovedordreRO;
    }

    public String getDefaultRekvisisjonRO() {
        return defaultRekvisisjonRO;
    }

    public void setDefaultRekvisisjonRO(String defaultRekvisisjonRO) {
        this.defaultRekvisisjonRO = defaultRekvisisjonRO;
    }

    public String getDefaultMeldingRO() {
        return defaultMeldingRO;
    }

    public void setDefaultMeldingRO(String defaultMeldingRO) {
        this.defaultMeldingRO = defaultMeldingRO;
    }

    public long getInstallationStatus() {
        return installationStatus;
    }

    public void setInstallationStatus(long installationStatus) {
        this.installationStatus = installationStatus;
    }

    public long getFrPreferredEmployee() {
        return frPreferredEmployee;
    }

    public void setFrPreferredEmployee(long frPreferredEmployee) {
        this.frPreferredEmployee = frPreferredEmployee;
    }

    public long getFrPreferredEmployee2() {
        return frPreferredEmployee2;
    }

    public void setFrPreferredEmployee2(long frPreferredEmployee2) {
        this.frPreferredEmployee2 = frPreferredEmployee2;
    }

    public boolean isActiveContract() {
        return activeContract;
    }

    public void setActiveContract(boolean activeContract) {
        this.activeContract = activeContract;
    }

    /**
     * Returns the stored flag as last set; the class never looks at children to compute it.
     */
    public boolean isHasChildrenWithPreferredId() {
        return hasChildrenWithPreferredId;
    }

    public void setHasChildrenWithPreferredId(boolean hasChildrenWithPreferredId) {
        this.hasChildrenWithPreferredId = hasChildrenWithPreferredId;
    }    
    
    /**
     * Another employee reference, declared near fR_Installation and set apart from
     * frPreferredEmployee and frPreferredEmployee2; no method relates these values.
     */
    public long getFrAnsatte() {
        return frAnsatte;
    }

    public void setFrAnsatte(long frAnsatte) {
        this.frAnsatte = frAnsatte;
    }    
}
