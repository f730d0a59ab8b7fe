package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Attribute;
import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * Login request body.
 */
@Root(name = "Perform_Login")
public class PerformLogin implements IVO {

	private static final long serialVersionUID = -623003201004362644L;

	/**
	 * Always written, from this default.
	 */
	@Attribute(name = "xmlns", required = true)
	private String xmlns = "http://ws.track2find.com/ws/triplog/mobile";
	@Element(name = "pUserName", required = false)
	private String userName;
	@Element(name = "pPassword", required = false)
	private String password;
	/**
	 * This int is always written, as 0 if unset. No range is enforced here.
	 */
	@Element(name = "pPersistent", required = false)
	private int persistent;

	/**
	 * @return the userName
	 */
	public String getUserName() {
		return userName;
	}

	/**
	 * @param userName the userName to set
	 */
	public void setUserName(String userName) {
		this.userName = userName;
	}

	/**
	 * @return the password
	 */
	public String getPassword() {
		return password;
	}

	/**
	 * @param password the password to set
	 */
	public void setPassword(String password) {
		this.password = password;
	}

	/**
	 * @return the persistent
	 */
	public int getPersistent() {
		return persistent;
	}

	/**
	 * @param persistent the persistent to set
	 */
	public void setPersistent(int persistent) {
		this.persistent = persistent;
	}

}
