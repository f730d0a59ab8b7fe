/*
 * Plain holder of one checklist type row: the id and three text columns, each stored and returned
 * unchanged by its setter and getter.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One checklist type (SluttkontrollType row) that a new checklist can be made from.
 */
public class ChecklistTypeVO implements IVO {

    private long idSluttkontrollType;
    /**
     * The text fields stay null until set; nothing here turns null into an empty string.
     */
    private String navn;
    private String beskrivelse;
    private String kategori;

    public long getIdSluttkontrollType() {
        return idSluttkontrollType;
    }

    public void setIdSluttkontrollType(long idSluttkontrollType) {
        this.idSluttkontrollType = idSluttkontrollType;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public String getBeskrivelse() {
        return beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse) {
        this.beskrivelse = beskrivelse;
    }

    public String getKategori() {
        return kategori;
    }

    public void setKategori(String kategori) {
        this.kategori = kategori;
    }
}
