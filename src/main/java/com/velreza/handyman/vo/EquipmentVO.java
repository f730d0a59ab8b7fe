package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.utl.enums.OriginUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * Representerer et anlegg
 */
public class EquipmentVO implements IVO
{
	/**
	 * There is no equals or hashCode here, so identity alone decides equality. A fresh instance
	 * has every long at 0, every Date, enum and String at null, and every flag false, so
	 * idInstallation is 0 and installationStatus is null.
	 */
	private long idInstallation; //lok id
	/**
	 * A String kept apart from the numeric idInstallation; setting one never updates the other.
	 */
	private String idBaksystem; //ext id
	private String installationName;
	private Date installedDate;
	private Date lastServiceDate;
	private Date lastRepairDate;
	private String scanningValue;
	/**
	 * Plain longs with 0 as default, so a value never set reads the same as a real 0.
	 */
	private long estimatedTravelTime;
	private long travelDistance;
	private long frPreferredEmployee;
	private long frPreferredEmployee2;
	private long frAnsatte;
	private long frKunde;
	private Date warrantyStartDate;
	/**
	 * Stored independently of warrantyStartDate. No end date is worked out in this class, and a
	 * null start date is accepted.
	 */
	private int warrantyPeriod;
	private InstallationStatusUTL installationStatus;
	
	/**
	 * Customer name and id are stored beside frKunde; nothing here keeps them in line with it.
	 */
	private String kundeNavn;
	private String kundeId;
	
	/**
	 * Address parts are kept separately and each may be null. No combined address is built in this
	 * class.
	 */
	private String adresse1;
	private String gatenummer;
	private String adresse2;
	
	private String postnummer;
	private String poststed;
	private String adresseNavn;
	
	/**
	 * Coordinates are held as long, so no fractional part survives in this object.
	 */
	private long longitude;
	private long latitude;
	/**
	 * The long contract fields and the String contract IDs further down are separate values.
	 * Setting one leaves its counterpart unchanged.
	 */
	private long activeServiceContact;
	private long activeRepairContract;
	private String activeServiceContractID;
	private String activeRepairContractID;
	
	private String adresse3;
	private String adresse4;
	private String land;
	
	/**
	 * The enum equipmentType and the long frEquipmentType are set independently; nothing here
	 * keeps them consistent.
	 */
	private EEquipmentTypeUTL equipmentType;
	private String manufacturer;
	private Date manufacturingDate;
	private String model;
	private String serialNumber;
	private String comment; // Anleggskommentar.
	private String equipmentPlaced; // Plassering av utstyr.
	private String equipmentServes; // Hva bygg betjener.
	
	/**
	 * Distinct from idInstallation; this class neither links nor checks the two.
	 */
	private long frInstallation;
	private OriginUTL installationOrigin; // for RO
	
	/**
	 * Four independent longs; any left unset read back as 0.
	 */
	private long defaultCategory0RO;
	private long defaultCategory1RO;
	private long defaultCategory10RO;
	private long defaultCategory999RO;
	private String defaultHovedordreRO;
	private String defaultKunderefRO;
	private String defaultMeldingRO;	
	private String defaultRekvisisjonRO;
	
	/**
	 * No setter in this class touches this flag. Callers must call setChanged after editing and
	 * clear it again themselves.
	 */
	private boolean changed; // Har blitt endret.
	
	private long frEquipmentType; // Hovedkategori
	private long frKategori; // Underkategori
	
	// BILDE:
	private String pictureFilePath;		// Path og filnavn.
	/**
	 * setPictureFilePath updates neither this flag nor pictureChanged. A new path with
	 * pictureChanged still false reads as unchanged.
	 */
	private boolean pictureExistsOnServer;		// Om bildet eksisterer på serveren.
	private boolean pictureChanged;				// Om bildet er endret.
	
	/**
	 * Konstruktør 
	 */
	public EquipmentVO()
	{}
	
	/**
	 * @return id 
	 */
	public long getIdInstallation()
	{
		return idInstallation;
	}

	/**
	 * @param idInstallation id 
	 */
	public void setIdInstallation(long idInstallation)
	{
		this.idInstallation = idInstallation;
	}

	/**
	 * @return id 
	 */
	public String getIdBaksystem()
	{
		return idBaksystem;
	}

	/**
	 * @param idBaksystem id 
	 */
	public void setIdBaksystem(String idBaksystem)
	{
		this.idBaksystem = idBaksystem;
	}

	/**
	 * @return navn 
	 */
	public String getInstallationName()
	{
		return installationName;
	}

	/**
	 * @param installationName navn 
	 */
	public void setInstallationName(String installationName)
	{
		this.installationName = installationName;
	}

	/**
	 * @return dato 
	 */
	public Date getInstalledDate()
	{
		// Returns the stored Date object itself, not a copy, so calling setTime on it changes this
		// instance. The same holds for every Date getter here.
		return installedDate;
	}

	/**
	 * @param installedDate dato 
	 */
	public void setInstalledDate(Date installedDate)
	{
		// Keeps the caller's Date object, so later changes to it by the caller show up here. The
		// same holds for every Date setter here.
		this.installedDate = installedDate;
	}

	/**
	 * @return dato 
	 */
	public Date getLastServiceDate()
	{
		return lastServiceDate;
	}

	/**
	 * @param lastServiceDate dato 
	 */
	public void setLastServiceDate(Date lastServiceDate)
	{
		this.lastServiceDate = lastServiceDate;
	}

	/**
	 * @return dato 
	 */
	public Date getLastRepairDate()
	{
		return lastRepairDate;
	}

	/**
	 * @param lastRepairDate dato 
	 */
	public void setLastRepairDate(Date lastRepairDate)
	{
		this.lastRepairDate = lastRepairDate;
	}

	/**
	 * @return scanning 
	 */
	public String getScanningValue()
	{
		return scanningValue;
	}

	/**
	 * @param scanningValue verdi 
	 */
	public void setScanningValue(String scanningValue)
	{
		this.scanningValue = scanningValue;
	}

	/**
	 * @return tid 
	 */
	public long getEstimatedTravelTime()
	{
		return estimatedTravelTime;
	}

	/**
	 * @param estimatedTravelTime tid 
	 */
	public void setEstimatedTravelTime(long estimatedTravelTime)
	{
		this.estimatedTravelTime = estimatedTravelTime;
	}

	/**
	 * @return avstand 
	 */
	public long getTravelDistance()
	{
		return travelDistance;
	}

	/**
	 * @param travelDistance avstand 
	 */
	public void setTravelDistance(long travelDistance)
	{
		this.travelDistance = travelDistance;
	}

	/**
	 * @return id 
	 */
	public long getFrPreferredEmployee()
	{
		return frPreferredEmployee;
	}

	/**
	 * @param frPreferredEmployee id
	 */
	public void setFrPreferredEmployee(long frPreferredEmployee)
	{
		this.frPreferredEmployee = frPreferredEmployee;
	}

	/**
	 * @return id 
	 */
	public long getFrPreferredEmployee2()
	{
		return frPreferredEmployee2;
	}

	/**
	 * @param frPreferredEmployee2 id
	 */
	public void setFrPreferredEmployee2(long frPreferredEmployee2)
	{
		this.frPreferredEmployee2 = frPreferredEmployee2;
	}

	/**
	 * @return id 
	 */
	public long getFrAnsatte()
	{
		return frAnsatte;
	}

	/**
	 * @param frAnsatte ansatt
	 */
	public void setFrAnsatte(long frAnsatte)
	{
		this.frAnsatte = frAnsatte;
	}

	/**
	 * @return id 
	 */
	public long getFrKunde()
	{
		return frKunde;
	}

	/**
	 * @param frKunde kunde id
	 */
	public void setFrKunde(long frKunde)
	{
		this.frKunde = frKunde;
	}

	/**
	 * @return dato 
	 */
	public Date getWarrantyStartDate()
	{
		return warrantyStartDate;
	}

	/**
	 * @param warrantyStartDate dato 
	 */
	public void setWarrantyStartDate(Date warrantyStartDate)
	{
		this.warrantyStartDate = warrantyStartDate;
	}

	/**
	 * @return periode 
	 */
	public int getWarrantyPeriod()
	{
		return warrantyPeriod;
	}

	/**
	 * @param warrantyPeriod periode 
	 */
	public void setWarrantyPeriod(int warrantyPeriod)
	{
		this.warrantyPeriod = warrantyPeriod;
	}

	/**
	 * @return status 
	 */
	public InstallationStatusUTL getInstallationStatus()
	{
		return installationStatus;
	}

	/**
	 * @param installationStatus status 
	 */
	public void setInstallationStatus(InstallationStatusUTL installationStatus)
	{
		this.installationStatus = installationStatus;
	}

	/**
	 * @return navn 
	 */
	public String getKundeNavn()
	{
		return kundeNavn;
	}

	/**
	 * @param kundeNavn navn 
	 */
	public void setKundeNavn(String kundeNavn)
	{
		this.kundeNavn = kundeNavn;
	}

	/**
	 * @return id 
	 */
	public String getKundeId()
	{
		return kundeId;
	}

	/**
	 * @param kundeId id 
	 */
	public void setKundeId(String kundeId)
	{
		this.kundeId = kundeId;
	}

	/**
	 * @return adresse 
	 */
	public String getAdresse1()
	{
		return adresse1;
	}

	/**
	 * @param adresse1 adresse 
	 */
	public void setAdresse1(String adresse1)
	{
		this.adresse1 = adresse1;
	}

	/**
	 * @return nummer
	 */
	public String getGatenummer()
	{
		return gatenummer;
	}

	/**
	 * @param gatenummer nummer
	 */
	public void setGatenummer(String gatenummer)
	{
		this.gatenummer = gatenummer;
	}

	/**
	 * @return adresse
	 */
	public String getAdresse2()
	{
		return adresse2;
	}

	/**
	 * @param adresse2 adresse
	 */
	public void setAdresse2(String adresse2)
	{
		this.adresse2 = adresse2;
	}

	/**
	 * @return nummer 
	 */
	public String getPostnummer()
	{
		return postnummer;
	}

	/**
	 * @param postnummer post 
	 */
	public void setPostnummer(String postnummer)
	{
		this.postnummer = postnummer;
	}

	/**
	 * @return sted 
	 */
	public String getPoststed()
	{
		return poststed;
	}

	/**
	 * @param poststed sted 
	 */
	public void setPoststed(String poststed)
	{
		this.poststed = poststed;
	}

	/**
	 * @return navn
	 */
	public String getAdresseNavn()
	{
		return adresseNavn;
	}

	/**
	 * @param adresseNavn navn 
	 */
	public void setAdresseNavn(String adresseNavn)
	{
		this.adresseNavn = adresseNavn;
	}

	/**
	 * @return longitude
	 */
	public long getLongitude()
	{
		return longitude;
	}

	/**
	 * @param longitude longitude 
	 */
	public void setLongitude(long longitude)
	{
		this.longitude = longitude;
	}

	/**
	 * @return latitude
	 */
	public long getLatitude()
	{
		return latitude;
	}

	/**
	 * @param latitude latitude 
	 */
	public void setLatitude(long latitude)
	{
		this.latitude = latitude;
	}

	/**
	 * @return id
	 */
	public long getActiveServiceContact()
	{
		return activeServiceContact;
	}

	/**
	 * @param activeServiceContact id 
	 */
	public void setActiveServiceContact(long activeServiceContact)
	{
		this.activeServiceContact = activeServiceContact;
	}

	/**
	 * @return id
	 */
	public long getActiveRepairContract()
	{
		return activeRepairContract;
	}

	/**
	 * @param activeRepairContract id 
	 */
	public void setActiveRepairContract(long activeRepairContract)
	{
		this.activeRepairContract = activeRepairContract;
	}

	/**
	 * @return adresse 
	 */
	public String getAdresse3()
	{
		return adresse3;
	}

	/**
	 * @param adresse3 adresse
	 */
	public void setAdresse3(String adresse3)
	{
		this.adresse3 = adresse3;
	}

	/**
	 * @return adresse
	 */
	public String getAdresse4()
	{
		return adresse4;
	}

	/**
	 * @param adresse4 adresse 
	 */
	public void setAdresse4(String adresse4)
	{
		this.adresse4 = adresse4;
	}

	/**
	 * @return navn
	 */
	public String getLand()
	{
		return land;
	}

	/**
	 * @param land navn 
	 */
	public void setLand(String land)
	{
		this.land = land;
	}

	/**
	 * @return type
	 */
	public EEquipmentTypeUTL getEquipmentType()
	{
		return equipmentType;
	}
	
	/**
	 * @param equipmentType type
	 */
	public void setEquipmentType(EEquipmentTypeUTL equipmentType)
	{
		this.equipmentType = equipmentType;
	}
	
	/**
	 * @return produsent
	 */
	public String getManufacturer()
	{
		return manufacturer;
	}

	/**
	 * @param manufacturer produsent
	 */
	public void setManufacturer(String manufacturer)
	{
		this.manufacturer = manufacturer;
	}

	/**
	 * @return dato 
	 */
	public Date getManufacturingDate()
	{
		return manufacturingDate;
	}

	/**
	 * @param manufacturingDate dato
	 */
	public void setManufacturingDate(Date manufacturingDate)
	{
		this.manufacturingDate = manufacturingDate;
	}

	/**
	 * @return modell 
	 */
	public String getModel()
	{
		return model;
	}

	/**
	 * @param model modell
	 */
	public void setModel(String model)
	{
		this.model = model;
	}

	/**
	 * @return nummer
	 */
	public String getSerialNumber()
	{
		return serialNumber;
	}

	/**
	 * @param serialNumber nummer 
	 */
	public void setSerialNumber(String serialNumber)
	{
		this.serialNumber = serialNumber;
	}

	/**
	 * @return kommentar
	 */
	public String getComment()
	{
		return comment;
	}

	/**
	 * @param comment kommentar 
	 */
	public void setComment(String comment)
	{
		this.comment = comment;
	}

	/**
	 * @return anlegg
	 */
	public String getEquipmentPlaced()
	{
		return equipmentPlaced;
	}

	/**
	 * @param equipmentPlaced anlegg
	 */
	public void setEquipmentPlaced(String equipmentPlaced)
	{
		this.equipmentPlaced = equipmentPlaced;
	}

	/**
	 * @return anlegg
	 */
	public String getEquipmentServes()
	{
		return equipmentServes;
	}

	/**
	 * @param equipmentServes anlegg
	 */
	public void setEquipmentServes(String equipmentServes)
	{
		this.equipmentServes = equipmentServes;
	}

	/**
	 * @return id
	 */
	public long getFrInstallation()
	{
		return frInstallation;
	}

	/**
	 * @param frInstallation id
	 */
	public void setFrInstallation(long frInstallation)
	{
		this.frInstallation = frInstallation;
	}

	/**
	 * @return the installationOrigin
	 */
	public OriginUTL getInstallationOrigin()
	{
		return installationOrigin;
	}

	/**
	 * @param installationOrigin orig
	 */
	public void setInstallationOrigin(OriginUTL installationOrigin)
	{
		this.installationOrigin = installationOrigin;
	}

	/**
	 * @return defaultCategory0RO
	 */
	public long getDefaultCategory0RO()
	{
		return defaultCategory0RO;
	}

	/**
	 * @param defaultCategory0RO value
	 */
	public void setDefaultCategory0RO(long defaultCategory0RO)
	{
		this.defaultCategory0RO = defaultCategory0RO;
	}

	/**
	 * @return defaultCategory1RO value
	 */
	public long getDefaultCategory1RO()
	{
		return defaultCategory1RO;
	}

	/**
	 * @param defaultCategory1RO value 
	 */
	public void setDefaultCategory1RO(long defaultCategory1RO)
	{
		this.defaultCategory1RO = defaultCategory1RO;
	}

	/**
	 * @return defaultCategory10RO value
	 */
	public long getDefaultCategory10RO()
	{
		return defaultCategory10RO;
	}

	/**
	 * @param defaultCategory10RO value 
	 */
	public void setDefaultCategory10RO(long defaultCategory10RO)
	{
		this.defaultCategory10RO = defaultCategory10RO;
	}

	/**
	 * @return defaultCategory999RO value
	 */
	public long getDefaultCategory999RO()
	{
		return defaultCategory999RO;
	}

	/**
	 * @param defaultCategory999RO value 
	 */
	public void setDefaultCategory999RO(long defaultCategory999RO)
	{
		this.defaultCategory999RO = defaultCategory999RO;
	}

	/**
	 * @return defaultKunderefRO value
	 */
	public String getDefaultKunderefRO()
	{
		return defaultKunderefRO;
	}

	/**
	 * @param defaultKunderefRO value 
	 */
	public void setDefaultKunderefRO(String defaultKunderefRO)
	{
		this.defaultKunderefRO = defaultKunderefRO;
	}

	/**
	 * @return defaultHovedordreRO value
	 */
	public String getDefaultHovedordreRO()
	{
		return defaultHovedordreRO;
	}

	/**
	 * @param defaultHovedordreRO value 
	 */
	public void setDefaultHovedordreRO(String defaultHovedordreRO)
	{
		this.defaultHovedordreRO = defaultHovedordreRO;
	}

	/**
	 * @return defaultRekvisisjonRO value
	 */
	public String getDefaultRekvisisjonRO()
	{
		return defaultRekvisisjonRO;
	}

	/**
	 * @param defaultRekvisisjonRO value 
	 */
	public void setDefaultRekvisisjonRO(String defaultRekvisisjonRO)
	{
		this.defaultRekvisisjonRO = defaultRekvisisjonRO;
	}

	/**
	 * @return defaultMeldingRO value
	 */
	public String getDefaultMeldingRO()
	{
		return defaultMeldingRO;
	}

	/**
	 * @param defaultMeldingRO value 
	 */
	public void setDefaultMeldingRO(String defaultMeldingRO)
	{
		this.defaultMeldingRO = defaultMeldingRO;
	}

	/**
	 * @return if changed.
	 */
	public boolean isChanged()
	{
		// Reports only the flag; it is false for a fresh instance until setChanged(true) is
		// called.
		return changed;
	}

	/**
	 * @param changed changed where changed.
	 */
	public void setChanged(boolean changed)
	{
		this.changed = changed;
	}

	/**
	 * @return type
	 */
	public long getFrEquipmentType()
	{
		return frEquipmentType;
	}

	/**
	 * @param frEquipmentType type
	 */
	public void setFrEquipmentType(long frEquipmentType)
	{
		this.frEquipmentType = frEquipmentType;
	}

	/**
	 * @return kategori
	 */
	public long getFrKategori()
	{
		return frKategori;
	}

	/**
	 * @param frKategori kategori
	 */
	public void setFrKategori(long frKategori)
	{
		this.frKategori = frKategori;
	}

	/**
	 * @return path
	 */
	public String getPictureFilePath()
	{
		return pictureFilePath;
	}

	/**
	 * @param pictureFilePath path
	 */
	public void setPictureFilePath(String pictureFilePath)
	{
		// Stores only the path string. pictureExistsOnServer and pictureChanged keep their earlier
		// values.
		this.pictureFilePath = pictureFilePath;
	}

	/**
	 * @return finnes på server
	 */
	public boolean isPictureExistsOnServer()
	{
		return pictureExistsOnServer;
	}

	/**
	 * @param pictureExistsOnServer finnes på server
	 */
	public void setPictureExistsOnServer(boolean pictureExistsOnServer)
	{
		this.pictureExistsOnServer = pictureExistsOnServer;
	}

	/**
	 * @return contract
	 */
	public String getActiveServiceContractID()
	{
		return activeServiceContractID;
	}

	/**
	 * @param activeServiceContactID id
	 */
	public void setActiveServiceContractID(String activeServiceContactID)
	{
		this.activeServiceContractID = activeServiceContactID;
	}

	/**
	 * @return contract
	 */
	public String getActiveRepairContractID()
	{
		return activeRepairContractID;
	}

	/**
	 * @return the pictureChanged
	 */
	public boolean isPictureChanged()
	{
		return pictureChanged;
	}

	/**
	 * @param pictureChanged the pictureChanged to set
	 */
	public void setPictureChanged(boolean pictureChanged)
	{
		this.pictureChanged = pictureChanged;
	}

	/**
	 * @param activeRepairContractID id 
	 */
	public void setActiveRepairContractID(String activeRepairContractID)
	{
		this.activeRepairContractID = activeRepairContractID;
	}
}
