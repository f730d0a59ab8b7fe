/*
 * Maps the pUserRights XML element to a list of UserUserRights entries, each pairing a module name
 * with a boolean value.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "pUserRights")
public class UserRights implements IVO {

	private static final long serialVersionUID = 6402391606362186L;

	/**
	 * The list is inline, so User_UserRights entries sit directly under pUserRights with no
	 * wrapper; it starts as an empty list, not null.
	 */
	@ElementList(entry = "User_UserRights", inline = true, required = false)
	List<UserUserRights> userRights = new ArrayList<UserUserRights>();

	/**
	 * @return the userRights
	 */
	public List<UserUserRights> getUserRights() {
		return userRights;
	}

	/**
	 * @param userRights
	 *            the userRights to set
	 */
	public void setUserRights(List<UserUserRights> userRights) {
		this.userRights = userRights;
	}
}
