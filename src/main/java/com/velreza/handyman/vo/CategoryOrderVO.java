/*
 * Carries the settings of one order category as a mutable bean: ids and name, boolean switches for
 * KB1, KB2, fase and required KB input, default texts, byte-array value lists, _frAvdeling and
 * flags for customer signature and events. Every setter stores its argument as given and every
 * getter returns the stored value, so byte arrays are shared by reference with whoever set or
 * reads them. No equals or hashCode is declared, so instances compare by identity.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Unlike CategoryVO, which keeps KB1, KB2, fase and KB input as long values, this class keeps them
 * as booleans, so copying between the two needs an explicit conversion; it also declares no clone
 * method.
 */
public class CategoryOrderVO implements IVO
{
    /** Ordrekategoriens ID */
    private long _idKategori;
    /** Ordrekategoriens navn */
    private String _navn;
    /** Ordrekategoriens ID i baksystemet */
    private String _idBaksystem;

    /** Bestillingsvisning */
    private boolean _isNewOrder;
    /** Forhåndsdefinerte verdier */
    private boolean _isDefaultValue;
    /** Kostnadsbærer 1 */
    private boolean _isKB1;
    /** Kostnadsbærer 2 */
    private boolean _isKB2;
    /** Fase */
    private boolean _isFase;
    /** Input for kostnadsbærere, fase og tidsenheter kreves */
    private boolean _isKBInputKreves;

    /** Standardtekst for kostnadsbærer 1 */
    private String _stdKB1;
    /** Standardtekst for kostnadsbærer 2 */
    private String _stdKB2;
    /** Standardtekst for fase */
    private String _stdFase;

    /** Sjekklister knyttet til ordrekategorien */
    private byte[] _stdSjekklister;
    /** Lønnsarter knyttet til ordrekategorien */
    private byte[] _stdLonnsArt;

    /** Verdier for kostnadsbærer 1 */
    private byte[] _verdier_KB1;
    /** Verdier for kostnadsbærer 2 */
    private byte[] _verdier_KB2;
    /** Verdier for fase */
    private byte[] _verdier_Fase;

    /**
     * _frAvdeling is private and is reached only through getFR_Avdeling and setFR_Avdeling, whose
     * names do not match the field name; it reads 0 until set.
     */
    private long _frAvdeling;

    /** Kundesignatur kreves */
    private boolean _isKundeSignaturKreves;
    /** Flag that describe if this category has order events or not. */
    private boolean categoryHasEvents;

    /**
     * Retrieves the ID of the category.
     * 
     * @return category-ID of the category
     */
    public long getID_Kategori()
    {
        return _idKategori;
    }

    public String getIdBaksystem()
    {
        return _idBaksystem;
    }

    /**
     * Retrieves the Navn of the category.
     * 
     * @return Navn of the category , null if the Navn isn't set.
     */
    public String getNavn()
    {
        return _navn;
    }

    public boolean isNewOrder()
    {
        // Boolean getters drop the field's underscore and is-prefix from their property name, so
        // JavaBeans introspection sees properties such as newOrder and defaultValue rather than
        // the field names.
        return _isNewOrder;
    }

    public boolean isDefaultValue()
    {
        return _isDefaultValue;
    }

    public boolean isKB1()
    {
        // Returns false until setKB1 is called, as every boolean here does; CategoryVO's getKB1
        // returns a long instead.
        return _isKB1;
    }

    public boolean isKB2()
    {
        return _isKB2;
    }

    public boolean isFase()
    {
        return _isFase;
    }

    public boolean isKBInputKreves()
    {
        return _isKBInputKreves;
    }

    public String getStd_KB1()
    {
        // Null until setStd_KB1 runs, because this class fills in no default text; the same holds
        // for the KB2 and fase texts.
        return _stdKB1;
    }

    public String getStd_KB2()
    {
        return _stdKB2;
    }

    public String getStd_Fase()
    {
        return _stdFase;
    }

    public byte[] getStdSjekklister()
    {
        // Returns the stored array itself, not a copy, so writing into it also changes this
        // object's value.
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
        return _frAvdeling;
    }

    public byte[] getStdLonnsArt()
    {
        return _stdLonnsArt;
    }

    public boolean isKundeSignaturKreves()
    {
        return _isKundeSignaturKreves;
    }

    public void setID_Kategori(long idKategori)
    {
        _idKategori = idKategori;
    }

    public void setIdBaksystem(String idBaksystem)
    {
        _idBaksystem = idBaksystem;
    }

    public void setNavn(String navn)
    {
        _navn = navn;
    }

    public void setNewOrder(boolean isNewOrder)
    {
        _isNewOrder = isNewOrder;
    }

    public void setDefaultValue(boolean isDefaultValue)
    {
        _isDefaultValue = isDefaultValue;
    }

    public void setKB1(boolean isKB1)
    {
        _isKB1 = isKB1;
    }

    public void setKB2(boolean isKB2)
    {
        _isKB2 = isKB2;
    }

    public void setFase(boolean isFase)
    {
        _isFase = isFase;
    }

    public void setKBInputKreves(boolean isKBInputKreves)
    {
        _isKBInputKreves = isKBInputKreves;
    }

    public void setStd_KB1(String stdKB1)
    {
        _stdKB1 = stdKB1;
    }

    public void setStd_KB2(String stdKB2)
    {
        _stdKB2 = stdKB2;
    }

    public void setStd_Fase(String stdFase)
    {
        _stdFase = stdFase;
    }

    public void setStdSjekklister(byte[] stdSjekklister)
    {
        // Keeps the caller's array reference, so later changes the caller makes to that array show
        // up through getStdSjekklister; the three value-list setters below behave the same way.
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

    public void setFR_Avdeling(long frAvdeling)
    {
        _frAvdeling = frAvdeling;
    }

    public void setStdLonnsArt(byte[] stdLonnsArt)
    {
        _stdLonnsArt = stdLonnsArt;
    }

    public void setKundeSignaturKreves(boolean isKundeSignaturKreves)
    {
        _isKundeSignaturKreves = isKundeSignaturKreves;
    }

    public boolean isCategoryHasEvents()
    {
        // The accessor pair for categoryHasEvents is named isCategoryHasEvents and
        // setCategoryHasEvents, so introspection sees the property as categoryHasEvents.
        return categoryHasEvents;
    }

    public void setCategoryHasEvents(boolean categoryHasEvents)
    {
        // The parameter shadows the field, so the this qualifier is what makes the assignment
        // reach the field.
        this.categoryHasEvents = categoryHasEvents;
    }

}
