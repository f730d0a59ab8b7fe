/*
 * A checked exception that carries a HandymanExceptionTypeUTL category alongside the usual message
 * and cause. Any constructor without a type argument keeps the default UNKNOWN_ERROR.
 */
package com.velreza.handyman.utl;

public class HandymanException extends Exception {

	/**
	 * This is the default for constructors that take no type, so getExceptionType never returns
	 * null unless null is passed in explicitly.
	 */
	private HandymanExceptionTypeUTL exceptionType = HandymanExceptionTypeUTL.UNKNOWN_ERROR;

	public HandymanException() {
		super();
	}

	public HandymanException(HandymanExceptionTypeUTL exceptionType) {
		super();
		this.exceptionType = exceptionType;
	}

	public HandymanException(String detailMessage) {
		super(detailMessage);
	}

	public HandymanException(String detailMessage, HandymanExceptionTypeUTL exceptionType) {
		super(detailMessage);
		this.exceptionType = exceptionType;
	}
	
	public HandymanException(String detailMessage, Throwable throwable) {
		super(detailMessage, throwable);
	}
	
	public HandymanException(String detailMessage, Throwable throwable, HandymanExceptionTypeUTL exceptionType) {
		super(detailMessage, throwable);
		this.exceptionType = exceptionType;
	}
	
	public HandymanException(Throwable throwable) {
		super(throwable);
	}

	public HandymanException(Throwable throwable, HandymanExceptionTypeUTL exceptionType) {
		super(throwable);
		this.exceptionType = exceptionType;
	}
	
	public HandymanExceptionTypeUTL getExceptionType() {
		return exceptionType;
	}
	
	/**
	 * Only INCORRECT_ORDER_NUMBER and INCORRECT_STORE_NUMBER return false; every other type,
	 * including the default, returns true. A null type would make the switch throw
	 * NullPointerException.
	 */
	public boolean isShowUploadMessageInErrorDialog() {
		switch (exceptionType) {
		case INCORRECT_ORDER_NUMBER:
		case INCORRECT_STORE_NUMBER:
			return false;
		default:
			return true;
		}
	}
	
}
