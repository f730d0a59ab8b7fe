/*
 * Holds one delivery note read by Simple XML: five optional text fields and a list of Mottak
 * lines. The text values, Dato included, are kept as the raw strings from the XML and are not
 * parsed.
 */
package com.velreza.handyman.vo.getdeliverynote;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "GetDeliveryNoteResult")
public class GetDeliveryNoteResult implements IVO {
    @Element(name = "Dato", required = false)
    private String dato;

    @Element(name = "GrossistReferanse", required = false)
    private String grossistReferanse;

    @Element(name = "OrdreNr", required = false)
    private String ordreNr;

    @Element(name = "LagerNr", required = false)
    private String lagerNr;

    @Element(name = "Opprinelse", required = false)
    private String opprinelse;

    @ElementList(entry = "Mottak", inline = true, required = false)
    @Path("MottakList")
    private List<Mottak> mottaks = new ArrayList<Mottak>();

    public String getDato() {
        return dato;
    }

    public void setDato(String dato) {
        this.dato = dato;
    }

    public String getGrossistReferanse() {
        return grossistReferanse;
    }

    public void setGrossistReferanse(String grossistReferanse) {
        this.grossistReferanse = grossistReferanse;
    }

    public String getOrdreNr() {
        return ordreNr;
    }

    public void setOrdreNr(String ordreNr) {
        this.ordreNr = ordreNr;
    }

    public String getLagerNr() {
        return lagerNr;
    }

    public void setLagerNr(String lagerNr) {
        this.lagerNr = lagerNr;
    }

    public String getOpprinelse() {
        return opprinelse;
    }

    public void setOpprinelse(String opprinelse) {
        this.opprinelse = opprinelse;
    }

    public List<Mottak> getMottaks() {
        return mottaks;
    }

    /**
     * Replaces the list reference itself. Passing null makes getMottaks return null afterwards.
     */
    public void setMottaks(List<Mottak> mottaks) {
        this.mottaks = mottaks;
    }
}
