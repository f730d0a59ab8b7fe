/*
 * Carries one line of hours or cost registered against an order. It holds a time span, a quantity
 * and rate, salary code and employee data, and installation and income category details, all as
 * mutable fields with direct getters and setters. No method derives one value from another. For
 * example, _antall and _sats sit side by side, but nothing here multiplies them. The one method
 * beyond accessors is clone, which returns a field-by-field copy.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EHoursTypeUTL;
import com.velreza.handyman.utl.enums.ESalaryCodeUnitUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * No constructor is declared. A new instance has null Dates, strings and enums, 0 for long and
 * double fields, and false for every flag.
 */
public class OrderHoursAndCostVO implements IVO {

    private long _idTid;
    private long _ordreNummer;
    private long _frSignedHours;
    /**
     * The Date fields (_dato, _startTid, _sluttTid, _lokalId, reellStartTid, reellSluttTid) are
     * stored and returned by reference. Calling setTime on a Date obtained from a getter, or on
     * one passed to a setter, therefore changes this object's state.
     */
    private Date _dato;
    private Date _startTid;
    private Date _sluttTid;
    private String _info;
    private String _formal;
    private boolean _bilagFinnes;
    private String _navn;
    private String _beskrivelse;
    private boolean _satsKreves;
    /**
     * _antall and _sats are doubles, so a value like 7.5 is kept exactly, but values such as 0.1
     * are not. Adding 0.1 and 0.2 gives 0.30000000000000004, and totals built from these fields
     * can show that rounding.
     */
    private double _antall;
    private boolean _locked;
    private double _sats;
    private Date _lokalId;
    private boolean _fromTimer;
    private String _lonnsartId;
    /**
     * These hold ESalaryCodeUnitUTL and EHoursTypeUTL constants. Both setters accept null, and
     * null is the default.
     */
    private ESalaryCodeUnitUTL _enhet;
    private EHoursTypeUTL _hoursType;
    /**
     * _ansattId is a String, while employeeId is a long. Likewise, _lonnsartId (String) sits
     * beside salaryCodeId (long). Each is set on its own, so nothing keeps a pair consistent.
     */
    private String _ansattId;
    private boolean _signable;

    /**
     * These are held apart from _startTid and _sluttTid. Setting either pair leaves the other
     * untouched, and neither pair is checked for start coming before end.
     */
    private Date reellStartTid;
    private Date reellSluttTid;

    private long salaryCodeId;
    private long employeeId;

    /**
     * The installation_ strings and fR_Installation describe an installation, and frIncomeCategory
     * plus the three incomeCategory strings describe an income category. No method fills a group
     * together, so a caller that sets only some of them leaves the rest at their defaults.
     */
    private String installation_IdBaksystem;
    private String installation_InstallationName;
    private long fR_Installation;
    private long frIncomeCategory;
    private String incomeCategoryID;
    private String incomeCategoryName;
    private String incomeCategoryDescription;

    public long getIdTid() {
        return _idTid;
    }

    public void setIdTid(long idTid) {
        this._idTid = idTid;
    }

    public long getOrdreNummer() {
        return _ordreNummer;
    }

    public void setOrdreNummer(long ordreNummer) {
        this._ordreNummer = ordreNummer;
    }

    public Date getDato() {
        return _dato;
    }

    public void setDato(Date date) {
        this._dato = date;
    }

    public long getFrSignedHours() {
        return _frSignedHours;
    }

    public void setFrSignedHours(long frSignedHours) {
        this._frSignedHours = frSignedHours;
    }

    public Date getStartTid() {
        return _startTid;
    }

    public void setStartTid(Date startTid) {
        this._startTid = startTid;
    }

    public Date getSluttTid() {
        return _sluttTid;
    }

    public void setSluttTid(Date sluttTid) {
        this._sluttTid = sluttTid;
    }

    public Date getReellStartTid() {
        return reellStartTid;
    }

    public void setReellStartTid(Date reellStartTid) {
        this.reellStartTid = reellStartTid;
    }

    public Date getReellSluttTid() {
        return reellSluttTid;
    }

    public void setReellSluttTid(Date reellSluttTid) {
        this.reellSluttTid = reellSluttTid;
    }

    public String getInfo() {
        return _info;
    }

    public void setInfo(String info) {
        this._info = info;
    }

    public String getFormal() {
        return _formal;
    }

    public void setFormal(String formal) {
        this._formal = formal;
    }

    public boolean isBilagFinnes() {
        return _bilagFinnes;
    }

    public void setBilagFinnes(boolean bilagFinnes) {
        this._bilagFinnes = bilagFinnes;
    }

    public String getNavn() {
        return _navn;
    }

    public void setNavn(String navn) {
        this._navn = navn;
    }

    public String getBeskrivelse() {
        return _beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse) {
        this._beskrivelse = beskrivelse;
    }

    public boolean isSatsKreves() {
        return _satsKreves;
    }

    public void setSatsKreves(boolean satsKreves) {
        this._satsKreves = satsKreves;
    }

    public double getAntall() {
        return _antall;
    }

    public void setAntall(double antall) {
        this._antall = antall;
    }

    public boolean isLocked() {
        return _locked;
    }

    public void setLocked(boolean locked) {
        this._locked = locked;
    }

    public double getSats() {
        return _sats;
    }

    public void setSats(double sats) {
        this._sats = sats;
    }

    public Date getLokalId() {
        return _lokalId;
    }

    public void setLokalId(Date lokalId) {
        this._lokalId = lokalId;
    }

    public boolean isFromTimer() {
        return _fromTimer;
    }

    public void setFromTimer(boolean fromTimer) {
        this._fromTimer = fromTimer;
    }

    public String getLonnsartId() {
        return _lonnsartId;
    }

    public void setLonnsartId(String lonnsartId) {
        this._lonnsartId = lonnsartId;
    }

    public ESalaryCodeUnitUTL getEnhet() {
        return _enhet;
    }

    public void setEnhet(ESalaryCodeUnitUTL enhet) {
        this._enhet = enhet;
    }

    public EHoursTypeUTL getHoursType() {
        return _hoursType;
    }

    public void setHoursType(EHoursTypeUTL hoursType) {
        this._hoursType = hoursType;
    }

    public String getAnsattId() {
        return _ansattId;
    }

    public void setAnsattId(String ansattId) {
        this._ansattId = ansattId;
    }

    public boolean isSignable() {
        return _signable;
    }

    public void setSignable(boolean signable) {
        this._signable = signable;
    }

    public long getSalaryCodeId() {
        return salaryCodeId;
    }

    public void setSalaryCodeId(long salaryCodeId) {
        this.salaryCodeId = salaryCodeId;
    }

    public long getEmployeeId() {
        return employeeId;
    }

    public void setEmployeeId(long employeeId) {
        this.employeeId = employeeId;
    }

    /**
     * Narrows the return type to OrderHoursAndCostVO so callers need no cast. Object.clone
     * succeeds only if this class is Cloneable, directly or through IVO; otherwise it throws
     * CloneNotSupportedException. The copy is shallow: long, double and boolean values are
     * duplicated, but Date, String and enum fields point at the same objects. Calling setTime on
     * the copy's _dato therefore also changes the original.
     */
    @Override
    public OrderHoursAndCostVO clone() throws CloneNotSupportedException {
        return (OrderHoursAndCostVO) super.clone();
    }

	public String getInstallation_IdBaksystem() {
		return installation_IdBaksystem;
	}

	public void setInstallation_IdBaksystem(String installation_IdBaksystem) {
		this.installation_IdBaksystem = installation_IdBaksystem;
	}

	public String getInstallation_InstallationName() {
		return installation_InstallationName;
	}

	public void setInstallation_InstallationName(String installation_InstallationName) {
		this.installation_InstallationName = installation_InstallationName;
	}

	/**
	 * These are spelled getfR_Installation and setfR_Installation, with a lowercase f after get
	 * and set. They follow the field name rather than the capitalised pattern used elsewhere, so
	 * callers and any name-based mapping must use this exact spelling.
	 */
	public long getfR_Installation() {
		return fR_Installation;
	}

	public void setfR_Installation(long fR_Installation) {
		this.fR_Installation = fR_Installation;
	}

	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}

	public void setFrIncomeCategory(long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
	}

	public String getIncomeCategoryID() {
		return incomeCategoryID;
	}

	public void setIncomeCategoryID(String incomeCategoryID) {
		this.incomeCategoryID = incomeCategoryID;
	}

	public String getIncomeCategoryName() {
		return incomeCategoryName;
	}

	public void setIncomeCategoryName(String incomeCategoryName) {
		this.incomeCategoryName = incomeCategoryName;
	}

	public String getIncomeCategoryDescription() {
		return incomeCategoryDescription;
	}

	public void setIncomeCategoryDescription(String incomeCategoryDescription) {
		this.incomeCategoryDescription = incomeCategoryDescription;
	}
}
