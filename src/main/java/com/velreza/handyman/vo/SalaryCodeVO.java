/*
 * Holds one salary code's settings as a mutable bean: each private field has a public getter and
 * setter, and every setter stores its argument without validation or range checks. No field is
 * initialised, so until a setter runs the numeric fields read as 0, the boolean flags as false and
 * the two String fields as null. Several flag-like settings, such as _allowEndBeforeStart,
 * _hideQuantity and the three grouping rules, are longs, so callers compare them against numeric
 * codes rather than testing true or false. clone returns a field-by-field copy that can be changed
 * without affecting the original.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class SalaryCodeVO implements IVO
{
	/**
	 * Reads 0 until setIdLonn is called, so an unset record and a record with id 0 look the same
	 * to callers.
	 */
	private long _idLonn;
	private String _beskrivelse;
	private long _enhet;
	private long _innstillinger;
	private String _idBaksystem;
	/**
	 * _belop and _mvaSats are doubles kept exactly as set; nothing here rounds them, so any
	 * rounding for totals or display happens in the caller.
	 */
	private double _belop;
	private double _mvaSats;
	private long _visForKategori;
	private boolean _isKjorebok;
	private long _ukerFremITid;
	private boolean _isSatsKreves;
	/**
	 * _satsDefault and _satsMax are independent; setting one never adjusts or checks the other.
	 */
	private double _satsDefault;
	private double _satsMax;
	private boolean _isTidKreves;
	private long _timerRounding;
	private long _kjorebokTypeBil;
	private boolean _isAbax;
	private boolean _isAbaxBom;
	private boolean _isAbaxFerje;
	private boolean _isAbaxParkering;
	private long _hoursType;
	private boolean _isAkkumuleres;
	private boolean _isInfoKreves;
	private boolean _isMaskinEier;
	private boolean _isAnnenBruker;
	private boolean _isAnnenBrukerLisens;

	private boolean _isMilageAllowed;
	private boolean _isTravelTimerAllowed;
	private boolean _isWorkTimerAllowed;
	private boolean _isTimerAdjustmentAllowed;
	private boolean _isBreakTimerAllowed;
    /**
     * frKategori and the four limits below have no underscore prefix, unlike the other fields, and
     * each is read and written through a plain get/set pair.
     */
    private long frKategori;
    /**
     * The per-day count limit is a long while the day, week and month quantity limits are doubles,
     * so those quantity limits can be fractional; all four start at 0.
     */
    private long maxTimesPerDay;
    private double maxQuantityPerDay;
    private double maxQuantityPerWeek;
    private double maxQuantityPerMonth;
    /**
     * _allowEndBeforeStart and _hideQuantity are longs, not booleans, and their getters return
     * whatever number was passed to the setter.
     */
    private long _allowEndBeforeStart;
    private long _hideQuantity;
    private long _grouping1Rule;
    private long _grouping2Rule;
    private long _grouping3Rule;

	public long getIdLonn()
	{
		return _idLonn;
	}

	/**
	 * Returns the value written by setBeskrivelse; the getter and setter are spelled differently,
	 * so search for both names when tracing uses of _beskrivelse.
	 */
	public String getBeskrivesle()
	{
		return _beskrivelse;
	}

	public long getEnhet()
	{
		return _enhet;
	}

	public long getInnstillinger()
	{
		return _innstillinger;
	}

	public String getIdBaksystem()
	{
		return _idBaksystem;
	}

	public double getBelop()
	{
		return _belop;
	}

	/**
	 * Reads the value written by setMVASats; here too the getter and setter names differ.
	 */
	public double getMVSSats()
	{
		return _mvaSats;
	}

	public long getVisForKategori()
	{
		return _visForKategori;
	}

	public boolean isKjorebok()
	{
		return _isKjorebok;
	}

	public long getUkerFremITid()
	{
		return _ukerFremITid;
	}

	public boolean isSatsKreves()
	{
		return _isSatsKreves;
	}

	public double getSatsDefault()
	{
		return _satsDefault;
	}

	public double getSatsMax()
	{
		return _satsMax;
	}

	public boolean isTidKreves()
	{
		return _isTidKreves;
	}

	/**
	 * timerRounding and kjorebokTypeBil have no get prefix, so JavaBeans introspection and other
	 * tools that look for getX methods do not see them as properties.
	 */
	public long timerRounding()
	{
		return _timerRounding;
	}

	public long kjorebokTypeBil()
	{
		return _kjorebokTypeBil;
	}

	public boolean isABAX()
	{
		return _isAbax;
	}

	public boolean isABAXBom()
	{
		return _isAbaxBom;
	}

	public boolean isABAXFerje()
	{
		return _isAbaxFerje;
	}

	public boolean isABAXParkering()
	{
		return _isAbaxParkering;
	}

	public long getHoursType()
	{
		return _hoursType;
	}

	public boolean isAkkumuleres()
	{
		return _isAkkumuleres;
	}

	public boolean isInfoKreves()
	{
		return _isInfoKreves;
	}

	public boolean isMaskinEier()
	{
		return _isMaskinEier;
	}

	/**
	 * Reads _isAnnenBruker, the field that setAnnenBruker writes.
	 */
	public boolean isAnneBruker()
	{
		return _isAnnenBruker;
	}

	public boolean isAnnenBrukerLisens()
	{
		return _isAnnenBrukerLisens;
	}

	public boolean isMilageAllowed()
	{
		return _isMilageAllowed;
	}

	public boolean isTravelTimerAllowed()
	{
		return _isTravelTimerAllowed;
	}

	public boolean isWorkTimerAllowed()
	{
		return _isWorkTimerAllowed;
	}

	public boolean isTimerAdjustmentAllowed()
	{
		return _isTimerAdjustmentAllowed;
	}

	public boolean isBreakTimerAllowed()
	{
		return _isBreakTimerAllowed;
	}

    public long getFrKategori() {
        return frKategori;
    }

    public void setFrKategori(long frKategori) {
        this.frKategori = frKategori;
    }

    public void setIdLonn(long idLonn)
	{
		_idLonn = idLonn;
	}

	public void setBeskrivelse(String beskrivelse)
	{
		_beskrivelse = beskrivelse;
	}

	public void setEnhet(long enhet)
	{
		_enhet = enhet;
	}

	public void setInnstillinger(long innstillinger)
	{
		_innstillinger = innstillinger;
	}

	public void setIdBaksystem(String idBaksystem)
	{
		_idBaksystem = idBaksystem;
	}

	public void setBelop(double belop)
	{
		_belop = belop;
	}

	public void setMVASats(double mvaSats)
	{
		_mvaSats = mvaSats;
	}

	public void setVisForKategori(long visForKategori)
	{
		_visForKategori = visForKategori;
	}

	public void setKjorebok(boolean isKjorebok)
	{
		_isKjorebok = isKjorebok;
	}

	public void setUkerFremITid(long ukerFremITid)
	{
		_ukerFremITid = ukerFremITid;
	}

	/**
	 * The parameter name differs from the field, but the value lands in _isSatsKreves, which
	 * isSatsKreves returns.
	 */
	public void setSatsKreves(boolean satsKrevesPoAnsatt)
	{
		_isSatsKreves = satsKrevesPoAnsatt;
	}

	public void setSatsDefault(double satsDefault)
	{
		_satsDefault = satsDefault;
	}

	public void setSatsMax(double satsMax)
	{
		_satsMax = satsMax;
	}

	public void setTidKreves(boolean isTidKreves)
	{
		_isTidKreves = isTidKreves;
	}

	public void setTimerRounding(long timerRounding)
	{
		_timerRounding = timerRounding;
	}

	public void setKjorebokTypeBil(long kjorebokTypeBil)
	{
		_kjorebokTypeBil = kjorebokTypeBil;
	}

	public void setABAX(boolean isAbax)
	{
		_isAbax = isAbax;
	}

	public void setABAXBom(boolean isAbaxBom)
	{
		_isAbaxBom = isAbaxBom;
	}

	public void setABAXFerje(boolean isAbaxFerje)
	{
		_isAbaxFerje = isAbaxFerje;
	}

	public void setABAXParkering(boolean isAbaxParkering)
	{
		_isAbaxParkering = isAbaxParkering;
	}

	public void setHoursType(long hoursType)
	{
		_hoursType = hoursType;
	}

	public void setAkkumuleres(boolean isAkkumuleres)
	{
		_isAkkumuleres = isAkkumuleres;
	}

	public void setInfoKreves(boolean isInfoKreves)
	{
		_isInfoKreves = isInfoKreves;
	}

	public void setMaskinEier(boolean isMaskinEier)
	{
		_isMaskinEier = isMaskinEier;
	}

	public void setAnnenBruker(boolean isAnnenBruker)
	{
		_isAnnenBruker = isAnnenBruker;
	}

	public void setAnnenBrukerLisens(boolean isAnnenBrukerLisens)
	{
		_isAnnenBrukerLisens = isAnnenBrukerLisens;
	}

	public void setMilageAllowed(boolean isMilageAllowed)
	{
		_isMilageAllowed = isMilageAllowed;
	}

	public void setTravelTimerAllowed(boolean isTravelTimerAllowed)
	{
		_isTravelTimerAllowed = isTravelTimerAllowed;
	}

	public void setWorkTimerAllowed(boolean isWorkTimerAllowed)
	{
		_isWorkTimerAllowed = isWorkTimerAllowed;
	}

	public void setTimerAdjustmentAllowed(boolean isTimerAdjustmentAllowed)
	{
		_isTimerAdjustmentAllowed = isTimerAdjustmentAllowed;
	}

	public void setBreakTimerAllowed(boolean isBreakTimerAllowed)
	{
		this._isBreakTimerAllowed = isBreakTimerAllowed;
	}

    /**
     * Calls Object.clone for a field-by-field copy. Every field is a primitive or an immutable
     * String, so the copy shares no mutable state with this object. The covariant return type
     * spares callers a cast, but they must still handle the checked exception.
     */
    @Override
    public SalaryCodeVO clone() throws CloneNotSupportedException {
        return (SalaryCodeVO) super.clone();
    }

    public void setAllowEndBeforeStart(long allowEndBeforeStart) {
        this._allowEndBeforeStart = allowEndBeforeStart;
    }

    public long getAllowEndBeforeStart() {
        return _allowEndBeforeStart;
    }

    public void setHideQuantity(long _hideQuantity) {
        this._hideQuantity = _hideQuantity;
    }

    public long getHideQuantity() {
        return _hideQuantity;
    }

    public void setGrouping1Rule(long _grouping1Rule) {
        this._grouping1Rule = _grouping1Rule;
    }

    public long getGrouping1Rule() {
        return _grouping1Rule;
    }

    public void setGrouping2Rule(long _grouping2Rule) {
        this._grouping2Rule = _grouping2Rule;
    }

    public long getGrouping2Rule() {
        return _grouping2Rule;
    }

    public void setGrouping3Rule(long _grouping3Rule) {
        this._grouping3Rule = _grouping3Rule;
    }

    public long getGrouping3Rule() {
        return _grouping3Rule;
    }

    public long getMaxTimesPerDay() {
        return maxTimesPerDay;
    }

    public void setMaxTimesPerDay(long maxTimesPerDay) {
        this.maxTimesPerDay = maxTimesPerDay;
    }

    public double getMaxQuantityPerDay() {
        return maxQuantityPerDay;
    }

    public void setMaxQuantityPerDay(double maxQuantityPerDay) {
        this.maxQuantityPerDay = maxQuantityPerDay;
    }

    public double getMaxQuantityPerWeek() {
        return maxQuantityPerWeek;
    }

    public void setMaxQuantityPerWeek(double maxQuantityPerWeek) {
        this.maxQuantityPerWeek = maxQuantityPerWeek;
    }

    public double getMaxQuantityPerMonth() {
        return maxQuantityPerMonth;
    }

    public void setMaxQuantityPerMonth(double maxQuantityPerMonth) {
        this.maxQuantityPerMonth = maxQuantityPerMonth;
    }
}
