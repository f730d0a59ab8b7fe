/*
 * Holds one order description line: ids, a Date, text, an internal flag and the employee id, each
 * with a plain getter and setter. The text starts as an empty string, so getTekst returns ""
 * rather than null on a new instance, but setTekst accepts null and stores it as given. The Date
 * is stored by reference, so later changes to that object show through getDato.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class OrderDescriptionListVO implements IVO {

    private long idBeskr;  //Idx for beskrivelsen
    private long ordreNummer;  //Egenm timelisteinput beskr til ordre
    private Date dato;    //Datoen på linjen
    private String tekst = "";     //Teksten
    private long intern;       //Gir muligheten til å skjule for kunde
    private long frAnsatt;     //Den som kom med innslaget
    

    public OrderDescriptionListVO() {
        super();
    }

    public long getIdBeskr() {
        return idBeskr;
    }

    public void setIdBeskr(long idBeskr) {
        this.idBeskr = idBeskr;
    }

    public long getOrdreNummer() {
        return ordreNummer;
    }

    public void setOrdreNummer(long ordreNummer) {
        this.ordreNummer = ordreNummer;
    }

    public Date getDato() {
        return dato;
    }

    public void setDato(Date dato) {
        this.dato = dato;
    }

    public String getTekst() {
        return tekst;
    }

    public void setTekst(String tekst) {
        this.tekst = tekst;
    }

    public long getIntern() {
        return intern;
    }

    public void setIntern(long intern) {
        this.intern = intern;
    }

    public long getFrAnsatt() {
        return frAnsatt;
    }

    public void setFrAnsatt(long frAnsatt) {
        this.frAnsatt = frAnsatt;
    }


}
