/*
 * Wraps the login reply: Simple XML reads the root element and binds its single required child to
 * a PerformLoginResult, which carries the session ID and settings.
 */
package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Perform_LoginResponse")
public class PerformLoginResponse implements IVO {

	private static final long serialVersionUID = -3074696970204240430L;

	/**
	 * Required, so a reply lacking this child fails to deserialize rather than yielding null.
	 */
	@Element(name = "Perform_LoginResult", required = true)
	private PerformLoginResult performLoginResult;

	/**
	 * @return the performLoginResult
	 */
	public PerformLoginResult getPerformLoginResult() {
		return performLoginResult;
	}

	/**
	 * @param performLoginResult the performLoginResult to set
	 */
	public void setPerformLoginResult(PerformLoginResult performLoginResult) {
		this.performLoginResult = performLoginResult;
	}
}
