/*
 * Holds one employee's data as a mutable value object: a numeric id, a back-end id, contact
 * details, a department, a set of boolean flags and a salary-code string, each set and read
 * through plain accessors with no validation. Identity for equals and hashCode rests on the
 * numeric id alone, so two instances with the same id compare equal even when every other field
 * differs, and clone gives a field-by-field copy.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * En ansatt
 */
public class EmployeeVO implements IVO
{
	/**
	 * This is the only field used by equals and hashCode, and it is 0 until setIdAns is called, so
	 * any two instances whose id was never set compare equal.
	 */
	private long _idAns;
	private String _idBaksystem;
	private String _navn;
	private String _telefonNummer;
	private String _ePostAdresse;
	private String _avdelingNavn;
	/**
	 * This is a plain long that is 0 until set; nothing here checks it against _avdelingNavn.
	 */
	private long _frAvdeling;
	/**
	 * Each flag is false until its setter runs, and the setters store the value as given without
	 * linking one flag to another.
	 */
	private boolean _isSaksbehandler;
	private boolean _isTidTillatt;
	private boolean _isTidTillattLisens;
	private boolean _isPhoneEdition;
	private boolean _isAlleAvdelinger;
	private boolean _isLisens;
	private boolean _isEgetLager;
	
	/**
	 * Kept as one String with no parsing here; it is null until set and plays no part in equals or
	 * hashCode.
	 */
	private String otherEmployeeSalaryCodes;
	
	
	/**
	 * Konstruktør
	 */
	public EmployeeVO()
	{
	}
	
	/**
	 * @param idAns ID
	 */
	public void setIdAns(long idAns)
	{
		// Changing the id after the object has been put in a hash-based collection changes its
		// hashCode, so lookups for that entry will then miss.
		this._idAns = idAns;
	}
	
	/**
	 * @param navn navn
	 */
	public void setNavn(String navn)
	{
		this._navn = navn;
	}
	
	/**
	 * @param idBaksystem ida
	 */
	public void setIdBaksystem(String idBaksystem)
	{
		this._idBaksystem = idBaksystem;
	}
	
	/**
	 * @param telefonNummer nummer
	 */
	public void setTelefonNummer(String telefonNummer)
	{
		this._telefonNummer = telefonNummer;
	}
	
	/**
	 * @param ePostAdresse adr
	 */
	public void setEpostAdresse(String ePostAdresse)
	{
		this._ePostAdresse = ePostAdresse;
	}
	
	/**
	 * @param avdelingsNavn navn
	 */
	public void setAvdelingNavn(String avdelingsNavn)
	{
		this._avdelingNavn = avdelingsNavn;
	}
	
	/**
	 * @return id
	 */
	public long getIdAns()
	{
		return this._idAns;
	}
	
	/**
	 * @param fr id
	 */
	public void setFrAvdeling(long fr)
	{
	    this._frAvdeling = fr;
	}
	
	/**
	 * @param isSaksbehandler saksb
	 */
	public void setSaksbehandler(boolean isSaksbehandler)
	{
		this._isSaksbehandler = isSaksbehandler;
	}
	
	/**
	 * @param isTidTillatt tid
	 */
	public void setTidTillatt(boolean isTidTillatt)
	{
		this._isTidTillatt = isTidTillatt;
	}
	
	/**
	 * @param isTidTilattLisens tid
	 */
	public void setTidTillattLisens(boolean isTidTilattLisens)
	{
		this._isTidTillattLisens = isTidTilattLisens;
	}
	
	/**
	 * @param isEgetLager lager
	 */
	public void setEgetLager(boolean isEgetLager)
	{
		this._isEgetLager = isEgetLager;
	}
	
	/**
	 * @param isPhoneEdition phone
	 */
	public void setPhoneEdition(boolean isPhoneEdition)
	{
		this._isPhoneEdition = isPhoneEdition;
	}
	
	/**
	 * @param isAlleAvdelinger avd
	 */
	public void setAlleAvdelinger(boolean isAlleAvdelinger)
	{
		this._isAlleAvdelinger = isAlleAvdelinger;
	}
	
	/**
	 * @param isLisens lis
	 */
	public void setLisens(boolean isLisens)
	{
		this._isLisens = isLisens;
	}
	
	
	/**
	 * @return avd
	 */
	public long getFrAvdeling()
	{
	    return this._frAvdeling;
	}
	
	/**
	 * @return navn
	 */
	public String getNavn()
	{
		return this._navn;
	}
	
	/**
	 * @return ida
	 */
	public String getIdBaksystem()
	{
		return this._idBaksystem;
	}
	
	/**
	 * @return nummer
	 */
	public String getTelefonNummer()
	{
		return this._telefonNummer;
	}
	
	/**
	 * @return post
	 */
	public String getEpostAdresse()
	{
		return this._ePostAdresse;
	}
	
	/**
	 * @return navn
	 */
	public String getAvdelingNavn()
	{
		return this._avdelingNavn;
	}
	
	/**
	 * @return sak
	 */
	public boolean isSaksbehandler()
	{
		return this._isSaksbehandler;
	}
	
	/**
	 * @return tid
	 */
	public boolean isTidTilatt()
	{
		return this._isTidTillatt;
	}
	
	/**
	 * @return tid
	 */
	public boolean isTidTilattLisens()
	{
		return this._isTidTillattLisens;
	}
	
	/**
	 * @return lager
	 */
	public boolean isEgetLager()
	{
		return this._isEgetLager;
	}
	
	/**
	 * @return phone
	 */
	public boolean isPhoneEdition()
	{
		return this._isPhoneEdition;
	}
	
	/**
	 * @return avd
	 */
	public boolean isAlleAvdelinger()
	{
		return this._isAlleAvdelinger;
	}
	
	/**
	 * @return lisens
	 */
	public boolean isLisens()
	{
		return this._isLisens;
	}
	
	@Override
	public boolean equals(Object o)
	{
		// Starts as true so the identity case needs no further check; only a failed type check or
		// differing ids set it to false.
		boolean erLik = true;
		if ( o != this )
		{
			// instanceof is false for null, so equals(null) returns false, while subclasses of
			// EmployeeVO pass this check.
			if ( !(o instanceof EmployeeVO) )
			{
				erLik = false;
			}
			else
			{
				EmployeeVO e = (EmployeeVO) o;
				// Only the ids are compared, so an employee with id 42 named A equals one with id
				// 42 named B.
				if ( this.getIdAns() != e.getIdAns() )
				{
					erLik = false;
				}
			}
		}
		return erLik;
	}
	
	@Override
	public int hashCode()
	{
		// Long.hashCode folds the 64-bit id as (int)(id ^ (id >>> 32)); for example, id 42 gives
		// 42, which stays consistent with equals because both use only the id.
		return new Long(this.getIdAns()).hashCode();
	}
	
	@Override
	public EmployeeVO clone() throws CloneNotSupportedException
	{
		// Object.clone copies every field value as it stands, so the copy shares the original's
		// String instances, and it throws CloneNotSupportedException unless the class implements
		// Cloneable.
		return (EmployeeVO) super.clone();
	}

	/**
	 * @return lønnøkler
	 */
	public String getOtherEmployeeSalaryCodes() {
		return otherEmployeeSalaryCodes;
	}

	/**
	 * @param otherEmployeeSalaryCodes lønnsnøkler
	 */
	public void setOtherEmployeeSalaryCodes(String otherEmployeeSalaryCodes) {
		this.otherEmployeeSalaryCodes = otherEmployeeSalaryCodes;
	}
	
}
