package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Adds two flags to the name, ID and back-system ID; both read false until set.
 */
public class CategoryOrderExtraVO implements IVO
{
    /** Kategoriens navn */
    private String _navn;
    /** Kategoriens ID */
    private long _idKategori;
    /** Kategoriens ID i baksystemet */
    private String _IdBaksystem;
    /** Kategoriens Bestillingsvisning */
    private boolean _isNewOrder;
    /** Kategoriens forhåndsdefinerte verdier */
    private boolean _isDefaultValue;

    /**
     * Retrieves the ID of the kategori.
     * 
     * @return kategori-ID of the kategori
     */
    public long getID_Kategori()
    {
        return _idKategori;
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

    public boolean isNewOrder()
    {
        return _isNewOrder;
    }

    public boolean isDefaultValue()
    {
        return _isDefaultValue;
    }

    public void setID_Kategori(long idKategori)
    {
        _idKategori = idKategori;
    }

    public void setIdBaksystem(String IdBaksystem)
    {
        _IdBaksystem = IdBaksystem;
    }

    public void setNavn(String navn)
    {
        _navn = navn;
    }

    /**
     * The setters drop the "is" prefix that the getters keep, so bean-style tools see the
     * properties as newOrder and defaultValue.
     */
    public void setNewOrder(boolean isNewOrder)
    {
        _isNewOrder = isNewOrder;
    }

    public void setDefaultValue(boolean isDefaultValue)
    {
        _isDefaultValue = isDefaultValue;
    }
}
