package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * One right: a module name and its flag.
 */
@Root(name = "User_UserRights")
public class UserUserRights implements IVO {

	private static final long serialVersionUID = -4883238320590120939L;

	@Element(required = false, name = "pWebModul")
	private String pWebModul;
	
	/**
	 * A primitive, so a missing pValue reads as false and can't be told from an explicit false.
	 */
	@Element(required = false, name = "pValue")
	private boolean pValue;

	/**
	 * @return the pWebModul
	 */
	public String getpWebModul() {
		return pWebModul;
	}

	/**
	 * @param pWebModul
	 *            the pWebModul to set
	 */
	public void setpWebModul(String pWebModul) {
		this.pWebModul = pWebModul;
	}

	/**
	 * @return the pValue
	 */
	public boolean ispValue() {
		return pValue;
	}

	/**
	 * @param pValue the pValue to set
	 */
	public void setpValue(boolean pValue) {
		this.pValue = pValue;
	}
}
