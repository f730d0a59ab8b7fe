/*
 * Holds one line of a delivery note, read by Simple XML from a Mottak element. VareNummer,
 * VareNummer2, Beskrivelse and Enhet are text; Pris, KostPris, MVASats, Antall and RestAntall are
 * Double; BestillingsEnhet and LinjeNummer are Long. Each field maps to the child element with the
 * same name, and the getters and setters read and write the fields directly without checks.
 */
package com.velreza.handyman.vo.getdeliverynote;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Mottak")
public class Mottak implements IVO {
    @Element(name = "VareNummer", required = false)
    private String VareNummer;

    @Element(name = "VareNummer2", required = false)
    private String VareNummer2;

    @Element(name = "Beskrivelse", required = false)
    private String Beskrivelse;

    @Element(name = "Enhet", required = false)
    private String Enhet;

    /**
     * Numbers are boxed Double and Long, so an absent element leaves null, and unboxing that null
     * in arithmetic throws NullPointerException. Element text that is not a valid number makes the
     * read fail.
     */
    @Element(name = "Pris", required = false)
    private Double Pris;

    @Element(name = "KostPris", required = false)
    private Double KostPris;

    @Element(name = "MVASats", required = false)
    private Double MVASats;

    @Element(name = "Antall", required = false)
    private Double Antall;

    @Element(name = "RestAntall", required = false)
    private Double RestAntall;

    @Element(name = "BestillingsEnhet", required = false)
    private Long BestillingsEnhet;

    @Element(name = "LinjeNummer", required = false)
    private Long LinjeNummer;

    public String getVareNummer() {
        return VareNummer;
    }

    public void setVareNummer(String vareNummer) {
        VareNummer = vareNummer;
    }

    public String getVareNummer2() {
        return VareNummer2;
    }

    public void setVareNummer2(String vareNummer2) {
        VareNummer2 = vareNummer2;
    }

    public String getBeskrivelse() {
        return Beskrivelse;
    }

    public void setBeskrivelse(String beskrivelse) {
        Beskrivelse = beskrivelse;
    }

    public String getEnhet() {
        return Enhet;
    }

    public void setEnhet(String enhet) {
        Enhet = enhet;
    }

    public Double getPris() {
        return Pris;
    }

    public void setPris(Double pris) {
        Pris = pris;
    }

    public Double getKostPris() {
        return KostPris;
    }

    public void setKostPris(Double kostPris) {
        KostPris = kostPris;
    }

    public Double getMVASats() {
        return MVASats;
    }

    public void setMVASats(Double MVASats) {
        this.MVASats = MVASats;
    }

    public Double getAntall() {
        return Antall;
    }

    public void setAntall(Double antall) {
        Antall = antall;
    }

    public Double getRestAntall() {
        return RestAntall;
    }

    public void setRestAntall(Double restAntall) {
        RestAntall = restAntall;
    }

    public Long getBestillingsEnhet() {
        return BestillingsEnhet;
    }

    public void setBestillingsEnhet(Long bestillingsEnhet) {
        BestillingsEnhet = bestillingsEnhet;
    }

    public Long getLinjeNummer() {
        return LinjeNummer;
    }

    public void setLinjeNummer(Long linjeNummer) {
        LinjeNummer = linjeNummer;
    }
}
