package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Holds name, ID and back-system ID, plus frAvdeling, which none of the other category classes
 * shown here carry. Every field is null or 0 until set.
 */
public class CategoryRepairCausesVO implements IVO
{
    /** Kategoriens navn */
    private String _navn;
    /** Kategoriens ID */
    private long _idKategori;
    /** Kategoriens ID i baksystemet */
    private String _idBaksystem;
    /** Kategoriens frAvdeling */
    private long frAvdeling;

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
        return _idBaksystem;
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

    public long getFrAvdeling()
    {
        return frAvdeling;
    }

    /**
     * Unlike the other setters in this class, this one assigns through "this" because the field
     * has no underscore prefix.
     */
    public void setFrAvdeling(long frAvdeling)
    {
        this.frAvdeling = frAvdeling;
    }
}
