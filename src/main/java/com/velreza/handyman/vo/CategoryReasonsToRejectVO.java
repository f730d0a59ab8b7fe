package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Holds name, ID and back-system ID with no validation. The strings read back as null and the ID
 * as 0 until their setters are called.
 */
public class CategoryReasonsToRejectVO implements IVO
{
    /** Kategoriens navn */
    private String _navn;
    /** Kategoriens ID */
    private long _idKategori;
    /** Kategoriens ID i baksystemet */
    private String _idBaksystem;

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
}
