package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ECustomerContactTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One contact person of a customer. Read from the customer's contacts blob, from the phone's
 * contacts, or with Simple XML from a Contact element of a Customer's Contacts list; unknown child
 * elements are skipped and a missing element leaves its field at the default.
 */
@Root(name = "Contact", strict = false)
public class ContactVO implements IVO {

	/**
	 * Position of the contact in the customer's contacts blob; -1 for the main contact built from
	 * the customer's own fields.
	 */
	private long id;
	@Element(name = "Name", required = false)
	private String name;
	@Element(name = "Telephone", required = false)
	private String telephone;
	@Element(name = "Mobile", required = false)
	private String mobile;
	@Element(name = "Email", required = false)
	private String email;
	/**
	 * The contact type code as the XML carries it: 0 normal contact, 1 main contact.
	 */
	@Element(name = "Type", required = false)
	private int typeFromXML;
	private ECustomerContactTypeUTL type;

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getTelephone() {
		return telephone;
	}

	public void setTelephone(String telephone) {
		this.telephone = telephone;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public String getEmail() {
		return email;
	}

	public void setEmail(String email) {
		this.email = email;
	}

	public int getTypeFromXML() {
		return typeFromXML;
	}

	public ECustomerContactTypeUTL getType() {
		return type;
	}

	public void setType(ECustomerContactTypeUTL type) {
		this.type = type;
	}
}
