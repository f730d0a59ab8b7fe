/*
 * Describes one customer both as a Simple XML binding and as a plain bean. Deserialising a
 * Customer element fills each annotated field from its child element by name, including nested
 * Addresses and Contacts lists read into AddressModel and ContactVO objects. Fields without
 * annotations, such as kategori, dummy and the three byte arrays, are never touched by the XML and
 * are filled only through their setters. The parsed lists have getters but no setters, so they can
 * only come from the XML, while the byte-array fields are a separate store set by other code.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * strict = false makes the parser skip XML content with no matching field instead of failing.
 * required = false on each element lets that element be missing, in which case its field keeps the
 * Java default of null, zero or false.
 */
@Root(name = "Customer", strict = false)
public class CustomerVO implements IVO {
	@Element(name = "CustomerId", required = false)
	private long kundeNummer;
	@Element(name = "CustomerNo", required = false)
	private String idBaksystem;
	@Element(name = "Company", required = false)
	private boolean firmakunde;
	@Element(name = "CustomerName", required = false)
	private String kundeNavn;
	private String kategori;
	@Element(name = "Address1", required = false)
	private String adresse1;
	/**
	 * inline = false means the list is read from a wrapping Addresses element whose children are
	 * the entries, and likewise for Contacts below. When the wrapper is absent the list stays
	 * null, not empty, so callers of the list getters must check for null.
	 */
	@ElementList(inline = false, name = "Addresses", required = false)
	private List<AddressModel> addressesFromXML;
	private byte[] addresses;
	@ElementList(inline = false, name = "Contacts", required = false)
	private List<ContactVO> contactsFromXML;
	@Element(name = "AddressName", required = false)
	private String adresseNavn;
	private byte[] contacts;
	private byte[] installations;
	@Element(name = "Address2", required = false)
	private String adresse2;
	@Element(name = "Address3", required = false)
	private String adresse3;
	@Element(name = "Address4", required = false)
	private String adresse4;
	@Element(name = "StreetNo", required = false)
	private String gatenummer;
	@Element(name = "PostalCode", required = false)
	private String postnr;
	@Element(name = "PostalArea", required = false)
	private String poststed;
	@Element(name = "Country", required = false)
	private String land;
	@Element(name = "Email", required = false)
	private String ePostAdresse;
	@Element(name = "ContactName", required = false)
	private String kontakt;
	@Element(name = "Telephone1", required = false)
	private String telefon1;
	@Element(name = "Telephone2", required = false)
	private String telefon2;
	@Element(name = "VATNumber", required = false)
	private String orgnummer;
	private String dummy;
	@Element(name = "Comment", required = false)
	private String kommentar;
	/**
	 * Latitude and Longitude are bound to long fields, so the parsed coordinates carry no
	 * fractional part.
	 */
	@Element(name = "Latitude", required = false)
	private long latitude;
	@Element(name = "Longitude", required = false)
	private long longitude;

	/**
	 * The three byte arrays start as zero-length arrays rather than null, so code calling
	 * getContacts, getAddresses or getInstallations on a fresh or XML-built object can take their
	 * length without a null check. Passing null to a setter undoes this.
	 */
	public CustomerVO() {
		contacts = "".getBytes();
		addresses = "".getBytes();
		installations = "".getBytes();
	}

	public List<ContactVO> getContactsFromXML() {
		return contactsFromXML;
	}

	public List<AddressModel> getAddressesFromXML() {
		return addressesFromXML;
	}

	public long getKundeNummer() {
		return kundeNummer;
	}

	public void setKundeNummer(long kundeNummer) {
		this.kundeNummer = kundeNummer;
	}

	public String getKundeNavn() {
		return kundeNavn;
	}

	public void setKundeNavn(String kundeNavn) {
		this.kundeNavn = kundeNavn;
	}

	public String getKontakt() {
		return kontakt;
	}

	public void setKontakt(String kontakt) {
		this.kontakt = kontakt;
	}

	public String getAdresse1() {
		return adresse1;
	}

	public void setAdresse1(String adresse1) {
		this.adresse1 = adresse1;
	}

	public String getAdresse2() {
		return adresse2;
	}

	public void setAdresse2(String adresse2) {
		this.adresse2 = adresse2;
	}

	public String getPostnr() {
		return postnr;
	}

	public void setPostnr(String postnr) {
		this.postnr = postnr;
	}

	public String getPoststed() {
		return poststed;
	}

	public void setPoststed(String poststed) {
		this.poststed = poststed;
	}

	public String getTelefon1() {
		return telefon1;
	}

	public void setTelefon1(String telefon1) {
		this.telefon1 = telefon1;
	}

	public String getTelefon2() {
		return telefon2;
	}

	public void setTelefon2(String telefon2) {
		this.telefon2 = telefon2;
	}

	public String getKategori() {
		return kategori;
	}

	public void setKategori(String kategori) {
		this.kategori = kategori;
	}

	public String getIdBaksystem() {
		return idBaksystem;
	}

	public void setIdBaksystem(String idBaksystem) {
		this.idBaksystem = idBaksystem;
	}

	public String getGatenummer() {
		return gatenummer;
	}

	public void setGatenummer(String gatenummer) {
		this.gatenummer = gatenummer;
	}

	public String getDummy() {
		return dummy;
	}

	public void setDummy(String dummy) {
		this.dummy = dummy;
	}

	public String getKommentar() {
		return kommentar;
	}

	public void setKommentar(String kommentar) {
		this.kommentar = kommentar;
	}

	/**
	 * The accessor names follow the field's lowercase e, giving getePostAdresse and
	 * setePostAdresse, unlike getEPostAdresse in CustomerListVO.
	 */
	public String getePostAdresse() {
		return ePostAdresse;
	}

	public void setePostAdresse(String ePostAdresse) {
		this.ePostAdresse = ePostAdresse;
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

	public String getAdresseNavn() {
		return adresseNavn;
	}

	public void setAdresseNavn(String adresseNavn) {
		this.adresseNavn = adresseNavn;
	}

	public String getOrgnummer() {
		return orgnummer;
	}

	public void setOrgnummer(String orgnummer) {
		this.orgnummer = orgnummer;
	}

	/**
	 * Uses the is prefix for this boolean, while CustomerListVO names the same flag getFirmakunde.
	 */
	public boolean isFirmakunde() {
		return firmakunde;
	}

	public void setFirmakunde(boolean firmakunde) {
		this.firmakunde = firmakunde;
	}

	public byte[] getContacts() {
		return contacts;
	}

	public void setContacts(byte[] contacts) {
		this.contacts = contacts;
	}

	public byte[] getAddresses() {
		return addresses;
	}

	public void setAddresses(byte[] addresses) {
		this.addresses = addresses;
	}

	public byte[] getInstallations() {
		return installations;
	}

	public void setInstallations(byte[] installations) {
		this.installations = installations;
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
}
