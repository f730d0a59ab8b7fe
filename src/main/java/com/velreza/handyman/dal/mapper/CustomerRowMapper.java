/*
 * Converts customer records between database rows and CustomerVO in both directions: mapRow reads
 * the current row of a ResultSetDCL into a new value object, and getValues turns a value object
 * into ContentValues for writing. Both methods use the same twenty-six column names, so a change
 * to one list must be mirrored in the other. When a customer has no contact or address blob but
 * does have lists parsed from XML, getValues builds those blobs itself with BlobParserUTL from
 * tab-separated rows.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.ui.model.AddressModel;
import com.velreza.handyman.utl.BlobParserUTL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.ContactVO;
import com.velreza.handyman.vo.CustomerVO;

public class CustomerRowMapper implements IRowMapperDCL<CustomerVO> {

	/**
	 * Builds a fresh CustomerVO on each call and ignores rowNum, so the result depends only on the
	 * current row of rs. Latitude and Longitude are read as whole numbers, and the three blob
	 * columns are copied as raw blobs without being parsed.
	 */
	@Override
	public CustomerVO mapRow(ResultSetDCL rs, long rowNum) {
		CustomerVO customer = new CustomerVO();

		customer.setKundeNummer(rs.getLong("KundeNummer"));
		customer.setKundeNavn(rs.getString("KundeNavn"));
		customer.setKontakt(rs.getString("Kontakt"));
		customer.setAdresse1(rs.getString("Adresse1"));
		customer.setAdresse2(rs.getString("Adresse2"));
		customer.setPostnr(rs.getString("Postnr"));
		customer.setPoststed(rs.getString("Poststed"));
		customer.setTelefon1(rs.getString("Telefon1"));
		customer.setTelefon2(rs.getString("Telefon2"));
		customer.setKategori(rs.getString("Kategori"));
		customer.setIdBaksystem(rs.getString("IdBaksystem"));
		customer.setGatenummer(rs.getString("Gatenummer"));
		customer.setDummy(rs.getString("Dummy"));
		customer.setKommentar(rs.getString("Kommentar"));
		customer.setePostAdresse(rs.getString("ePostAdresse"));
		customer.setLatitude(rs.getLong("Latitude"));
		customer.setLongitude(rs.getLong("Longitude"));
		customer.setAdresseNavn(rs.getString("AdresseNavn"));
		customer.setOrgnummer(rs.getString("Orgnummer"));
		customer.setFirmakunde(rs.getBoolean("Firmakunde"));
		customer.setContacts(rs.getBlob("Contacts"));
		customer.setAddresses(rs.getBlob("Addresses"));
		customer.setInstallations(rs.getBlob("Installations"));
		customer.setAdresse3(rs.getString("Adresse3"));
		customer.setAdresse4(rs.getString("Adresse4"));
		customer.setLand(rs.getString("Land"));

		return customer;
	}

	/**
	 * Every column is put first, including the Contacts and Addresses blobs as they stand. The two
	 * blocks below may then write those two keys again from the XML lists.
	 */
	public ContentValues getValues(CustomerVO customer) {
		ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();

		cv.put("KundeNummer", customer.getKundeNummer());
		cv.put("KundeNavn", customer.getKundeNavn());
		cv.put("Kontakt", customer.getKontakt());
		cv.put("Adresse1", customer.getAdresse1());
		cv.put("Adresse2", customer.getAdresse2());
		cv.put("Postnr", customer.getPostnr());
		cv.put("Poststed", customer.getPoststed());
		cv.put("Telefon1", customer.getTelefon1());
		cv.put("Telefon2", customer.getTelefon2());
		cv.put("Kategori", customer.getKategori());
		cv.put("IdBaksystem", customer.getIdBaksystem());
		cv.put("Gatenummer", customer.getGatenummer());
		cv.put("Dummy", customer.getDummy());
		cv.put("Kommentar", customer.getKommentar());
		cv.put("ePostAdresse", customer.getePostAdresse());
		cv.put("Latitude", customer.getLatitude());
		cv.put("Longitude", customer.getLongitude());
		cv.put("AdresseNavn", customer.getAdresseNavn());
		cv.put("Orgnummer", customer.getOrgnummer());
		cv.put("Firmakunde", customer.isFirmakunde());
		cv.put("Contacts", customer.getContacts());
		cv.put("Addresses", customer.getAddresses());
		cv.put("Installations", customer.getInstallations());
		cv.put("Adresse3", customer.getAdresse3());
		cv.put("Adresse4", customer.getAdresse4());
		cv.put("Land", customer.getLand());

		// The XML contacts are used only when the stored blob is null or zero length and the XML
		// list is non-empty, so an existing blob is never replaced by them.
		if ((customer.getContacts() == null || customer.getContacts().length == 0)
				&& customer.getContactsFromXML() != null && !customer.getContactsFromXML().isEmpty()) {
			BlobParserUTL parser = new BlobParserUTL();

			for (ContactVO contact : customer.getContactsFromXML()) {
				// Each contact becomes one row of name, telephone, mobile, email and type, joined
				// by tabs (char 9) and ended by a carriage return (char 13); a null text field
				// becomes empty. Example: name "N", telephone null, mobile "M", email null and
				// type T give N, tab, tab, M, tab, tab, T, carriage return.
				String valueStr = ((contact.getName() != null ? contact.getName() : "") + Character.toString((char)9)
						+ (contact.getTelephone() != null ? contact.getTelephone() : "") + Character.toString((char)9)
						+ (contact.getMobile() != null ? contact.getMobile() : "")
						+ Character.toString((char)9) + (contact.getEmail() != null ? contact.getEmail() : "")
						+ Character.toString((char)9) + contact.getTypeFromXML()
						+ Character.toString((char)13));
				parser.addRow(valueStr);
			}

			// The serialized rows are written under the Contacts key, which until now held only
			// the null or empty blob.
			cv.put("Contacts", parser.serialize());
		}

		if ((customer.getAddresses() == null || customer.getAddresses().length == 0)
				&& customer.getAddressesFromXML() != null && !customer.getAddressesFromXML().isEmpty()) {
			BlobParserUTL parser = new BlobParserUTL();

			for (AddressModel address : customer.getAddressesFromXML()) {
				// Each address becomes eleven tab-separated fields in this order, ended by a
				// carriage return, with null text written as empty. Latitude and longitude are
				// written as decimal whole numbers, so a latitude of 0 appears as "0". This field
				// order differs from the customer columns, because street number and address name
				// come before Adresse2.
				String valueStr = ((address.getAddress1() != null ? address.getAddress1() : "") + Character.toString((char)9)
						+ (address.getStreetNo() != null ? address.getStreetNo() : "") + Character.toString((char)9)
						+ (address.getAddressName() != null ? address.getAddressName() : "") + Character.toString((char)9)
						+ (address.getAddress2() != null ? address.getAddress2() : "") + Character.toString((char)9)
						+ (address.getPostNr() != null ? address.getPostNr() : "") + Character.toString((char)9)
						+ (address.getPostalPlace() != null ? address.getPostalPlace() : "") + Character.toString((char)9)
						+ (address.getAddress3() != null ? address.getAddress3() : "") + Character.toString((char)9)
						+ (address.getAddress4() != null ? address.getAddress4() : "") + Character.toString((char)9)
						+ (address.getState() != null ? address.getState() : "") + Character.toString((char)9)
						+ Long.toString(address.getLatitude()) + Character.toString((char)9)
						+ Long.toString(address.getLongitude()) + Character.toString((char)13));
				parser.addRow(valueStr);
			}

			cv.put("Addresses", parser.serialize());
		}

		return cv.getContentValues();
	}

}
