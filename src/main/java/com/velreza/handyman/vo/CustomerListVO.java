/*
 * Holds one customer's row for a list: a customer number, names, address lines, postal data,
 * contact and phone fields, sort strings, two byte arrays and flags. Each field has a plain getter
 * and setter with no checks or conversions. Nothing is filled on construction, so strings and
 * arrays read as null, and numbers and booleans as zero or false, until set. Its accessors mirror
 * those of CustomerVO, but several names differ in case, such as setPostNr and setPostnr,
 * setGateNummer and setGatenummer, and setEPostAdresse and setePostAdresse, so code copying
 * between the two classes must match each name.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class CustomerListVO implements IVO {

	private long _kundeNummer;
	private String _idBaksystem;
	private String _kundeNavn;
	private long _fromOrder;
	private String _kommentar;
	private String _adresseNavn;
	private String _adresse1;
	private String _gateNummer;
	private String _adresse2;
	private String _adresse3;
	private String _adresse4;
	private String _postNr;
	private String _postSted;
	private String _ePostAdresse;
	private String _kontakt;
	private String _telefon1;
	private String _telefon2;
	private boolean _firmakunde;
	/**
	 * Both arrays are kept by reference: setAddresses and setContacts store the caller's array
	 * itself and the getters hand back that same array, so changing its bytes afterwards changes
	 * what this object returns.
	 */
	private byte[] _addresses;
	private byte[] _contacts;
	private long getById;
	/**
	 * The three sort fields are separate strings set by callers; nothing here derives them from
	 * the customer number or address fields, so they stay null unless set explicitly.
	 */
	private String _sortCustomerNumber;
	private String _sortAddress1;
	private String _sortAddress2;

    private boolean equipmentExists;

    /**
     * Coordinates are held as long, so a value with a fractional part cannot be stored here unless
     * the caller converts it first.
     */
    private long latitude;
    private long longitude;

	public void setKundeNummer(long value) {
		_kundeNummer = value;
	}

	public long getKundeNummer() {
		return _kundeNummer;
	}

	public void setIdBaksystem(String value) {
		_idBaksystem = value;
	}

	public String getIdBaksystem() {
		return _idBaksystem;
	}

	public void setKundeNavn(String value) {
		_kundeNavn = value;
	}

	public String getKundeNavn() {
		return _kundeNavn;
	}

	public void setFromOrder(long value) {
		_fromOrder = value;
	}

	public long getFromOrder() {
		return _fromOrder;
	}

	public void setKommentar(String value) {
		_kommentar = value;
	}

	public String getKommentar() {
		return _kommentar;
	}

	public void setAdresseNavn(String value) {
		_adresseNavn = value;
	}

	public String getAdresseNavn() {
		return _adresseNavn;
	}

	public void setAdresse1(String value) {
		_adresse1 = value;
	}

	public String getAdresse1() {
		return _adresse1;
	}

	public void setGateNummer(String value) {
		_gateNummer = value;
	}

	public String getGateNummer() {
		return _gateNummer;
	}

	public void setAdresse2(String value) {
		_adresse2 = value;
	}

	public String getAdresse2() {
		return _adresse2;
	}

	public void setAdresse3(String value) {
		_adresse3 = value;
	}

	public String getAdresse3() {
		return _adresse3;
	}

	public void setAdresse4(String value) {
		_adresse4 = value;
	}

	public String getAdresse4() {
		return _adresse4;
	}

	public void setPostNr(String value) {
		_postNr = value;
	}

	public String getPostNr() {
		return _postNr;
	}

	public void setPostSted(String value) {
		_postSted = value;
	}

	public String getPostSted() {
		return _postSted;
	}

	public void setAddresses(byte[] value) {
		_addresses = value;
	}

	public byte[] getAddresses() {
		return _addresses;
	}

	public void setContacts(byte[] value) {
		_contacts = value;
	}

	public byte[] getContacts() {
		return _contacts;
	}

	public void setKontakt(String value) {
		_kontakt = value;
	}

	public String getKontakt() {
		return _kontakt;
	}

	public void setTelefon1(String value) {
		_telefon1 = value;
	}

	public String getTelefon1() {
		return _telefon1;
	}

	public void setTelefon2(String value) {
		_telefon2 = value;
	}

	public String getTelefon2() {
		return _telefon2;
	}

	public void setEPostAdresse(String value) {
		_ePostAdresse = value;
	}

	public String getEPostAdresse() {
		return _ePostAdresse;
	}

	public void setSortCustomerNumber(String value) {
		_sortCustomerNumber = value;
	}

	public String getSortCustomerNumber() {
		return _sortCustomerNumber;
	}

	public void setSortAddress1(String value) {
		_sortAddress1 = value;
	}

	public String getSortAddress1() {
		return _sortAddress1;
	}

	public void setSortAddress2(String value) {
		_sortAddress2 = value;
	}

	public String getSortAddress2() {
		return _sortAddress2;
	}

	/**
	 * This boolean accessor is named getFirmakunde, not isFirmakunde as in CustomerVO, while
	 * equipmentExists below uses the is prefix.
	 */
	public boolean getFirmakunde() {
		return _firmakunde;
	}

	public void setFirmakunde(boolean _firmakunde) {
		this._firmakunde = _firmakunde;
	}
	
	public long getGetById() {
		return getById;
	}

	public void setGetById(long getById) {
		this.getById = getById;
	}

    public boolean isEquipmentExists() {
        return equipmentExists;
    }

    public void setEquipmentExists(boolean equipmentExists) {
        this.equipmentExists = equipmentExists;
    }

    public long getLatitude() {
        return latitude;
    }

    public void setLatitude(long latitude) {
        this.latitude = latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public void setLongitude(long longitude) {
        this.longitude = longitude;
    }
}
