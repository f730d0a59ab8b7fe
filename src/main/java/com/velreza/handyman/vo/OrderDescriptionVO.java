/*
 * Holds one order description line with its text, date and change date as strings, a deleted
 * marker, KB1, KB2 and Fase grouping values, an invoice cost type, and installation and
 * quote-order ids. Every string field starts as "", so a new instance returns empty strings rather
 * than null until a setter stores something else, null included. The KB1, KB2 and Fase accessors
 * carry @Override, so they implement methods declared in the interfaces it implements; like
 * several other accessors here they are final, so subclasses cannot change them.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

/**
 * VO for the OrderDescription
 */
public class OrderDescriptionVO implements Groupings, IVO {

    private long idBeskr;  //Idx for beskrivelsen
    private long ordreNummer;  //Egenm timelisteinput beskr til ordre
    /**
     * Here the date is kept as a string, not a Date, and is passed through with no parsing or
     * format check.
     */
    private String dato = "";    //Datoen på linjen
    private String tekst = "";     //Teksten
    private long intern;       //Gir muligheten til å skjule for kunde
    private long frAnsatt;     //Den som kom med innslaget
    private long fR_QuoteOrder;     // referanse til tilbudsordre
    
    //EXTENDED
    private String endretDato = "";
    /**
     * Stored as a long and returned unchanged; no value is interpreted or checked here.
     */
    private long slettet;
    
    private String KB1 = "";
    private String KB2 = "";
    private String Fase = "";
    private long invoiceCostType;
    private long frInstallation;
    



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

    public String getDato() {
        return dato;
    }

    public void setDato(String dato) {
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

    public final String getEndretDato() {
        return endretDato;
    }

    public final void setEndretDato(String endretDato) {
        this.endretDato = endretDato;
    }

    public final long getSlettet() {
        return slettet;
    }

    public final void setSlettet(long slettet) {
        this.slettet = slettet;
    }

    @Override
    public final String getKB1() {
        return KB1;
    }

    @Override
    public final void setKB1(String kB1) {
        KB1 = kB1;
    }

    @Override
    public final String getKB2() {
        return KB2;
    }

    @Override
    public final void setKB2(String kB2) {
        KB2 = kB2;
    }

    @Override
    public final String getFase() {
        return Fase;
    }

    @Override
    public final void setFase(String fase) {
        Fase = fase;
    }

    public final long getInvoiceCostType() {
        return invoiceCostType;
    }

    public final void setInvoiceCostType(long invoiceCostType) {
        this.invoiceCostType = invoiceCostType;
    }

    public long getFrInstallation() {
        return frInstallation;
    }

    public void setFrInstallation(long frInstallation) {
        this.frInstallation = frInstallation;
    }

	/**
	 * The accessor names begin with a lowercase f (getfR_QuoteOrder, setfR_QuoteOrder), which
	 * callers and any code that locates properties by name must match exactly.
	 */
	public long getfR_QuoteOrder() {
		return fR_QuoteOrder;
	}

	public void setfR_QuoteOrder(long fR_QuoteOrder) {
		this.fR_QuoteOrder = fR_QuoteOrder;
	}

}
