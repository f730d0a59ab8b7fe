package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Carries only name and ID, with no back-system ID. Unset fields read back as null and 0.
 */
public class CategoryChecklistVO implements IVO
{
    /** Kategoriens navn */
    private String _navn;
    /** Kategoriens ID */
    private long _idKategori;

    /**
     * Retrieves the ID of the kategori.
     * 
     * @return kategori-ID of the kategori
     */
    public long getID_Kategori()
    {
        return _idKategori;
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

    public void setNavn(String navn)
    {
        _navn = navn;
    }
}
