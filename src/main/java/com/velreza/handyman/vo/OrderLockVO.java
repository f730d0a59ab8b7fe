/*
 * Holds one order's id together with four independent lock flags, each read and written through
 * its own accessor. A new instance has id 0 and every lock false.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class OrderLockVO implements IVO
{
	private long _idOrdre;
	private boolean _isFreeOrderLock;
	private boolean _isCustomerSignatureLock;
	private boolean _isEditLock;
	private boolean _isCheckListLock;

	public long getIdOrdre()
	{
		return _idOrdre;
	}

	public boolean isFreeOrderLock()
	{
		return _isFreeOrderLock;
	}

	public boolean isCustomerSignatureLock()
	{
		return _isCustomerSignatureLock;
	}

	public boolean isEditLock()
	{
		return _isEditLock;
	}

	public boolean isCheckListLock()
	{
		return _isCheckListLock;
	}

	public void setIdOrder(long idOrdre)
	{
		_idOrdre = idOrdre;
	}

	public void setFreeOrderLock(boolean isFreeOrderLock)
	{
		_isFreeOrderLock = isFreeOrderLock;
	}

	public void setCustomerSignatureLock(boolean isCustomerSingatureLock)
	{
		_isCustomerSignatureLock = isCustomerSingatureLock;
	}

	public void setEditLock(boolean isEditLock)
	{
		_isEditLock = isEditLock;
	}

	public void setCheckListLock(boolean isCheckListLock)
	{
		_isCheckListLock = isCheckListLock;
	}

	/**
	 * Object.clone copies every field. All five fields are primitives, so changing the copy's
	 * flags never affects the original lock.
	 */
	@Override
	public OrderLockVO clone()  throws CloneNotSupportedException
	{
		return (OrderLockVO) super.clone();
	}
}
