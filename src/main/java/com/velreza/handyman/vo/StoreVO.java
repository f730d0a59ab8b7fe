/*
 * Holds a store record, made up of _lagerNr, _lagerNavn, _idBaksystem and five boolean flags. Each
 * field has a getter and a setter that stores the value unchanged, and clone copies every field.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class StoreVO implements IVO
{
	private long _lagerNr;
	private String _lagerNavn;
	private String _idBaksystem;
	/**
	 * All five flags start false, so a newly built StoreVO has every flag off until its setter
	 * runs.
	 */
	private boolean _isVisLager;
	private boolean _isTellingTillatt;
	private boolean _isVisAntallVedTelling;
	private boolean _isIgnorerGrossist;
	private boolean _isEndOfLifeStore;

	public boolean isEndOfLifeStore()
	{
		return _isEndOfLifeStore;
	}

	public void setEndOfLifeStore(boolean endOfLifeStore)
	{
		_isEndOfLifeStore = endOfLifeStore;
	}

	public long getLagerNr()
	{
		return _lagerNr;
	}

	public String getLagerNavn()
	{
		return _lagerNavn;
	}

	public String getIdBaksystem()
	{
		return _idBaksystem;
	}

	public boolean isVisLager()
	{
		return _isVisLager;
	}

	public boolean isTellingTillatt()
	{
		return _isTellingTillatt;
	}

	public boolean isVisAntallVedTelling()
	{
		return _isVisAntallVedTelling;
	}

	public boolean isIgnorerGrossist()
	{
		return _isIgnorerGrossist;
	}

	public void setLagerNr(long lagerNr)
	{
		_lagerNr = lagerNr;
	}

	public void setLagerNavn(String lagerNavn)
	{
		_lagerNavn = lagerNavn;
	}

	public void setIdBaksystem(String idBaksystem)
	{
		_idBaksystem = idBaksystem;
	}

	public void setVisLager(boolean isVisLager)
	{
		_isVisLager = isVisLager;
	}

	public void setTellingTillatt(boolean isTellingTillatt)
	{
		_isTellingTillatt = isTellingTillatt;
	}

	public void setVisAntallVedTelling(boolean isVisAntallVedTelling)
	{
		_isVisAntallVedTelling = isVisAntallVedTelling;
	}

	public void setIgnorerGrossist(boolean isIgnorerGrossist)
	{
		_isIgnorerGrossist = isIgnorerGrossist;
	}

	/**
	 * Object.clone copies each field. All fields are primitives or immutable Strings, so the copy
	 * and the original can be changed independently, and the StoreVO return type spares callers a
	 * cast.
	 */
	@Override
	public StoreVO clone() throws CloneNotSupportedException {
		return (StoreVO) super.clone();
	}

}
