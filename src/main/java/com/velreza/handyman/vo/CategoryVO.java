/*
 * Carries the full settings of one category as a mutable bean: ids, name, ledetekst,
 * innstillinger, kategoritype, long values for KB1, KB2, fase and KB input, default texts,
 * byte-array value lists, _fr_Avdeling, frQuoteOrderTermsOfPayment and flags for customer
 * signature and events. Setters store their arguments unchanged and getters return them, so arrays
 * are shared by reference with callers. clone produces a field-by-field copy in which the copy and
 * the original share the same strings and byte arrays.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Holds KB1, KB2, fase and KB input as long values where CategoryOrderVO holds booleans for them,
 * so copying between the two classes needs an explicit conversion for each.
 */
public class CategoryVO implements IVO
{
    /** Kategoriens ID */
    private long _id_Kategori;
    /** Kategoriens navn */
    private String _navn;
    /** Kategoriens ledetekst */
    private String _ledetekst;
    /** Kategoriens innstillinger */
    private String _innstillinger;
    /** Kategoriens ID i baksystemet */
    private String _IdBaksystem;
    /** Kategoriens kategoritype */
    private long _kategoritype;
    /** Kategoriens kostnadsbærer 1 */
    private long _kb1;
    /** Kategoriens kostnadsbærer 2 */
    private long _kb2;
    /** Kategoriens fase */
    private long _fase;
    /** Kategoriens KB (Kostnadsbærere, fase og tidsenheter) input */
    private long _kBInputKreves;

    /** Kategoriens standardtekst for kostnadsbærer 1 */
    private String _std_KB1;
    /** Kategoriens standardtekst for kostnadsbærer 2 */
    private String _std_KB2;
    /** Kategoriens standardtekst for fase */
    private String _std_Fase;

    /** Kategoriens sjekklister */
    private byte[] _stdSjekklister;
    /** Kategoriens lønnsarter */
    private byte[] _stdLonnsArt;

    /** Kategoriens verdier for kostnadsbærer 1 */
    private byte[] _verdier_KB1;
    /** Kategoriens verdier for kostnadsbærer 2 */
    private byte[] _verdier_KB2;
    /** Kategoriens verdier for fase */
    private byte[] _verdier_Fase;

    /** Kategoriens FR_Avdeling */
    private long _fr_Avdeling;
    /**
     * frQuoteOrderTermsOfPayment has no doc comment of its own; its getter and setter sit at the
     * end of the class, and like the other longs it reads 0 until set.
     */
    private long frQuoteOrderTermsOfPayment;

    /** Kategoriens Kundesignatur */
    private boolean _isKundeSignaturKreves;
    /** Flag that describe if this category has order events or not. */
    private boolean _isCategoryHasEvents;

    /**
     * Retrieves the ID of the kategori.
     * 
     * @return kategori-ID of the kategori
     */
    public long getID_Kategori()
    {
        return _id_Kategori;
    }

    public long getKategoritype()
    {
        // This plain long has no range check on set or get and reads 0 until setKategoritype runs.
        return _kategoritype;
    }

    public String getIdBaksystem()
    {
        return _IdBaksystem;
    }

    /**
     * Retrieves the Navn of the kategori.
     * 
     * @return Navn of the kategori , null if the Navn isn't set.
     */
    public String getNavn()
    {
        return _navn;
    }

    public String getLedetekst()
    {
        return _ledetekst;
    }

    public String getInnstillinger()
    {
        return _innstillinger;
    }

    public long getKB1()
    {
        return _kb1;
    }

    public long getKB2()
    {
        return _kb2;
    }

    public long getFase()
    {
        return _fase;
    }

    public long getKBInputKreves()
    {
        // Returns a long, not a boolean, even though CategoryOrderVO's isKBInputKreves is boolean;
        // this class gives no meaning to particular values.
        return _kBInputKreves;
    }

    public String getStd_KB1()
    {
        return _std_KB1;
    }

    public String getStd_KB2()
    {
        return _std_KB2;
    }

    public String getStd_Fase()
    {
        return _std_Fase;
    }

    public byte[] getStdSjekklister()
    {
        // Returns the stored array itself, so writes into it change this object and every clone
        // that shares the array.
        return _stdSjekklister;
    }

    public byte[] getVerdier_KB1()
    {
        return _verdier_KB1;
    }

    public byte[] getVerdier_KB2()
    {
        return _verdier_KB2;
    }

    public byte[] getVerdier_Fase()
    {
        return _verdier_Fase;
    }

    public long getFR_Avdeling()
    {
        return _fr_Avdeling;
    }

    public byte[] getStdLonnsArt()
    {
        return _stdLonnsArt;
    }

    public boolean isKundeSignaturKreves()
    {
        return _isKundeSignaturKreves;
    }

    public void setID_Kategori(long id_Kategori)
    {
        _id_Kategori = id_Kategori;
    }

    public void setKategoritype(long kategoritype)
    {
        _kategoritype = kategoritype;
    }

    public void setIdBaksystem(String IdBaksystem)
    {
        _IdBaksystem = IdBaksystem;
    }

    public void setNavn(String navn)
    {
        _navn = navn;
    }

    public void setLedetekst(String ledetekst)
    {
        _ledetekst = ledetekst;
    }

    public void setInnstillinger(String innstillinger)
    {
        _innstillinger = innstillinger;
    }

    public void setKB1(long kb1)
    {
        _kb1 = kb1;
    }

    public void setKB2(long kb2)
    {
        _kb2 = kb2;
    }

    public void setFase(long fase)
    {
        _fase = fase;
    }

    public void setKBInputKreves(long kBInputKreves)
    {
        _kBInputKreves = kBInputKreves;
    }

    public void setStd_KB1(String std_KB1)
    {
        _std_KB1 = std_KB1;
    }

    public void setStd_KB2(String std_KB2)
    {
        _std_KB2 = std_KB2;
    }

    public void setStd_Fase(String std_Fase)
    {
        _std_Fase = std_Fase;
    }

    public void setStdSjekklister(byte[] stdSjekklister)
    {
        _stdSjekklister = stdSjekklister;
    }

    public void setVerdier_KB1(byte[] verdier_KB1)
    {
        _verdier_KB1 = verdier_KB1;
    }

    public void setVerdier_KB2(byte[] verdier_KB2)
    {
        _verdier_KB2 = verdier_KB2;
    }

    public void setVerdier_Fase(byte[] verdier_Fase)
    {
        _verdier_Fase = verdier_Fase;
    }

    public void setFR_Avdeling(long fr_Avdeling)
    {
        _fr_Avdeling = fr_Avdeling;
    }

    public void setStdLonnsArt(byte[] stdLonnsArt)
    {
        // Stores the caller's array reference unchanged, so later writes by the caller show up
        // through getStdLonnsArt and in any clone taken after this call.
        _stdLonnsArt = stdLonnsArt;

    }

    public void setKundeSignaturKreves(boolean isKundeSignaturKreves)
    {
        _isKundeSignaturKreves = isKundeSignaturKreves;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public CategoryVO clone() throws CloneNotSupportedException
    {
        // Object.clone makes a shallow copy: primitive fields are copied by value, while the
        // String and byte[] fields of the copy point at the same objects as the original, so
        // changing bytes in one array shows in both. Object.clone throws
        // CloneNotSupportedException unless the class implements Cloneable, which this class can
        // only get through IVO. The cast holds because Object.clone returns an object of the same
        // runtime class, and narrowing the return type spares callers a cast.
        return (CategoryVO) super.clone();
    }
    public boolean isCategoryHasEvents()
    {
        // Reads the _isCategoryHasEvents flag, which starts false; clone copies it with the other
        // primitive fields.
        return _isCategoryHasEvents;
    }

    public void setCategoryHasEvents(boolean _isCategoryHasEvents)
    {
        // The parameter has the field's exact name and shadows it, so without the this qualifier
        // the assignment would only overwrite the parameter.
        this._isCategoryHasEvents = _isCategoryHasEvents;
    }

    public long getFrQuoteOrderTermsOfPayment()
    {
        return frQuoteOrderTermsOfPayment;
    }

    public void setFrQuoteOrderTermsOfPayment(long frQuoteOrderTermsOfPayment)
    {
        this.frQuoteOrderTermsOfPayment = frQuoteOrderTermsOfPayment;
    }

}
