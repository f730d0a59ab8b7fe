/*
 * Holds one address read through Simple XML, with each field bound to an optional element under an
 * Address root; strict = false lets the parser skip elements that have no matching field. Fields
 * whose elements are absent keep their defaults: null for strings and 0 for the id and
 * coordinates. Coordinates are stored as whole longs. A constructor that takes coordinates as
 * strings converts them before delegating to the all-long constructor.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.StringUTL;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Class containing model for a single address 
 */
@Root(name = "Address", strict = false)
public class AddressModel extends AModel {
	/**
	 * Defaults to 0 when the element is absent.
	 */
	@Element(name = "ID_Adresse", required = false)
	private long id;
	
	@Element(name = "Adresse1", required = false)
	private String address1;
	
	@Element(name = "GateNummer", required = false)
	private String streetNo;
	
	@Element(name = "AdresseNavn", required = false)
	private String addressName;

	@Element(name = "Adresse2", required = false)
	private String address2;
	
	@Element(name = "PostNummer", required = false)
	private String postNr;
	
	@Element(name = "PostSted", required = false)
	private String postalPlace;
	
	@Element(name = "Adresse3", required = false)
	private String address3;
	
	@Element(name = "Adresse4", required = false)
	private String address4;
    
	@Element(name = "Land",required=false)
	private String state;

	/**
	 * A whole number; a missing element leaves 0.
	 */
	@Element(name = "Latitude", required=false)
	private long latitude;
	
	@Element(name = "Longitude", required=false)
	private long longitude;

	public AddressModel() {
	}
	
	public AddressModel(long id, String address1, String streetNo, String addressName, String address2, String postNr, String postalPlace, String address3, String address4, String state, String latitude, String longitude) {
		// Strings that StringUTL.isBlank accepts become 0, and anything else is parsed by
		// Long.valueOf. For example, "42" gives 42, while a decimal such as "59.9" makes
		// Long.valueOf throw NumberFormatException.
		this(id, address1, streetNo, addressName, address2, postNr, postalPlace, address3, address4, state, StringUTL.isBlank(latitude) ? 0 : Long.valueOf(latitude), StringUTL.isBlank(longitude)
				? 0 : Long.valueOf(longitude));
	}
	
	public AddressModel(long id, String address1, String streetNo, String addressName, String address2, String postNr, String postalPlace, String address3, String address4, String state, long latitude, long longitude) {
		this.id = id;
		this.address1 = address1;
		this.streetNo = streetNo;
		this.addressName = addressName;
		this.address2 = address2;
		this.postNr = postNr;
		this.postalPlace = postalPlace;
		this.address3 = address3;
		this.address4 = address4;
		this.state = state;
		this.latitude = latitude;
		this.longitude = longitude;
	}

	public long getId() {
		return id;
	}

	public String getAddress1() {
		return address1;
	}

	public String getStreetNo() {
		return streetNo;
	}

	public String getAddressName() {
		return addressName;
	}

	public String getAddress2() {
		return address2;
	}

	public String getPostNr() {
		return postNr;
	}

	public String getPostalPlace() {
		return postalPlace;
	}

	public String getAddress3() {
		return address3;
	}

	public String getAddress4() {
		return address4;
	}

	public String getState() {
		return state;
	}

	public long getLatitude() {
		return latitude;
	}

	public long getLongitude() {
		return longitude;
	}
}
