package com.velreza.handyman.vo.webservice;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

/**
 * The Error a wholesaler service sends instead of, or inside, a StockQuery. A missing element
 * leaves its field at the default: 0 for the code, null for the message.
 */
@Root(name="Error", strict=false)
public class Error implements IVO
{
	private static final long serialVersionUID = 2604711354390212846L;

	@Element(name="ErrorCode", required=false)
	private int errorCode;

	@Element(name="ErrorMessage", required=false)
	private String errorMessage;

	public int getErrorCode()
	{
		return errorCode;
	}

	public void setErrorCode(int errorCode)
	{
		this.errorCode = errorCode;
	}

	public String getErrorMessage()
	{
		return errorMessage;
	}

	public void setErrorMessage(String errorMessage)
	{
		this.errorMessage = errorMessage;
	}
}
