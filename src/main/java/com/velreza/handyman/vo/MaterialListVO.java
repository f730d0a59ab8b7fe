/*
 * Carries one material line as a mutable bean: item numbers and text, unit, price and several
 * quantities, picking and ordering state, serial number data, employee, lagerID and grossistID
 * texts with names, a category, and references to an installation and a related material. Every
 * setter stores its argument unchanged and no value is derived from another, so totals and flags
 * are only as consistent as the code that fills them. Prices and quantities are doubles, so
 * fractional amounts are allowed.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class MaterialListVO implements IVO {
    
    /**
     * Both are numeric keys that read 0 until set; ordrenummer is a long rather than a string.
     */
    private long    idMatr;
    private long    ordrenummer;
    /**
     * A mutable java.util.Date held by reference, with no copy made on the way in or out.
     */
    private Date    dato;
    private String  varenummer;
    private String  beskrivelse;
    private String  enhet;
    /**
     * totalPrice is not computed from pris and antall: with pris 100 and antall 2 it stays at its
     * last set value rather than 200 until setTotalPrice is called.
     */
    private double  pris;
    private double  antall;
    private double  totalPrice;
    /**
     * The planned, ordered and picked quantities are separate doubles, and none is checked against
     * antall or against each other.
     */
    private double  plannedQuantity;
    /**
     * Set independently of antallPlukk, so it can be true while the picked quantity is 0.
     */
    private boolean plukkFerdig;
    private double  bestiltAntall;
    private double  antallPlukk;
    private String  referanse;
    private long    bestilling;
    /**
     * Nothing in this class consults locked; every setter still changes the object when it is
     * true.
     */
    private boolean locked;
    private String  varenummer2;
    private String  serienummer;
    /**
     * Held as a long rather than a boolean, and never checked against whether serienummer is
     * filled.
     */
    private long    serienummerKreves; 
        
    /**
     * Employee, lagerID and grossistID data arrive as id and name string pairs, each stored
     * independently of the others.
     */
    private String  ansattID;
    private String  navn;
    private String  lagerID;
    private String  lagerNavn;
    private String  grossistID;
    private String  grossistNavn; 
    
    /**
     * Category id and name are stored as given, with no lookup or check between them.
     */
    private String  categoryBackofficeID;
    private String  categoryName;
    
    /**
     * Installation data is held as flat fields rather than an InstallationVO; nothing here keeps
     * the two string fields in step with fR_Installation.
     */
    private long    idMatrInstalled;
    private String  installation_IdBaksystem;
    private String  installation_InstallationName;
    
    private long    fR_Installation;
    
    
    /**
     * Numeric reference to another material line, 0 until set and never followed by this class.
     */
    private long    frRelatedMaterial;
    
    
    
    public long getIdMatr() {
        return idMatr;
    }
    
    public void setIdMatr(long idMatr) {
        this.idMatr = idMatr;
    }
    
    public long getOrdrenummer() {
        return ordrenummer;
    }
    
    public void setOrdrenummer(long ordrenummer) {
        this.ordrenummer = ordrenummer;
    }
    
    /**
     * Returns the stored Date itself, so changes made through the returned object alter this one.
     */
    public Date getDato() {
        return dato;
    }
    
    /**
     * Stores the caller's Date reference, so later changes the caller makes to that object show up
     * here too.
     */
    public void setDato(Date dato) {
        this.dato = dato;
    }
    
    public String getVarenummer() {
        return varenummer;
    }
    
    public void setVarenummer(String varenummer) {
        this.varenummer = varenummer;
    }
    
    public String getBeskrivelse() {
        return beskrivelse;
    }
    
    public void setBeskrivelse(String beskrivelse) {
        this.beskrivelse = beskrivelse;
    }
    
    public String getEnhet() {
        return enhet;
    }
    
    public void setEnhet(String enhet) {
        this.enhet = enhet;
    }
    
    public double getPris() {
        return pris;
    }
    
    public void setPris(double pris) {
        this.pris = pris;
    }
    
    public double getAntall() {
        return antall;
    }
    
    public void setAntall(double antall) {
        this.antall = antall;
    }

    /**
     * Returns the stored total unchanged; it is never recalculated from price and quantity.
     */
    public double getTotalPrice() {
        return totalPrice;
    }
    
    public void setTotalPrice(double totalPrice) {
        this.totalPrice = totalPrice;
    }
    
    public double getPlannedQuantity() {
        return plannedQuantity;
    }
    
    public void setPlannedQuantity(double plannedQuantity) {
        this.plannedQuantity = plannedQuantity;
    }
    
    public boolean isPlukkFerdig() {
        return plukkFerdig;
    }
    
    public void setPlukkFerdig(boolean plukkFerdig) {
        this.plukkFerdig = plukkFerdig;
    }
    
    public double getBestiltAntall() {
        return bestiltAntall;
    }
    
    public void setBestiltAntall(double bestiltAntall) {
        this.bestiltAntall = bestiltAntall;
    }
    
    public double getAntallPlukk() {
        return antallPlukk;
    }
    
    public void setAntallPlukk(double antallPlukk) {
        this.antallPlukk = antallPlukk;
    }
    
    public String getReferanse() {
        return referanse;
    }
    
    public void setReferanse(String referanse) {
        this.referanse = referanse;
    }
    
    public long getBestilling() {
        return bestilling;
    }
    
    public void setBestilling(long bestilling) {
        this.bestilling = bestilling;
    }
    
    public boolean isLocked() {
        return locked;
    }
    
    public void setLocked(boolean locked) {
        this.locked = locked;
    }
    
    public String getVarenummer2() {
        return varenummer2;
    }
    
    public void setVarenummer2(String varenummer2) {
        this.varenummer2 = varenummer2;
    }
        
    public String getSerienummer() {
        return serienummer;
    }
    
    public void setSerienummer(String serienummer) {
        this.serienummer = serienummer;
    }
    
    public long getSerienummerKreves() {
        return serienummerKreves;
    }
    
    public void setSerienummerKreves(long serienummerKreves) {
        this.serienummerKreves = serienummerKreves;
    }
       
    public String getAnsattID() {
        return ansattID;
    }
    
    public void setAnsattID(String ansattID) {
        this.ansattID = ansattID;
    }
    
    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }
    
    public String getLagerID() {
        return lagerID;
    }
    
    public void setLagerID(String lagerID) {
        this.lagerID = lagerID;
    }
    
    public String getLagerNavn() {
        return lagerNavn;
    }
    
    public void setLagerNavn(String lagerNavn) {
        this.lagerNavn = lagerNavn;
    }
 
    public String getGrossistID() {
        return grossistID;
    }
    
    public void setGrossistID(String grossistID) {
        this.grossistID = grossistID;
    }
    
    public String getGrossistNavn() {
        return grossistNavn;
    }
    
    public void setGrossistNavn(String grossistNavn) {
        this.grossistNavn = grossistNavn;
    }

    public String getCategoryBackofficeID() {
        return categoryBackofficeID;
    }
    
    public void setCategoryBackofficeID(String categoryBackofficeID) {
        this.categoryBackofficeID = categoryBackofficeID;
    }
    
    public String getCategoryName() {
        return categoryName;
    }

    public void setCategoryName(String categoryName) {
        this.categoryName = categoryName;
    }
      
    public long getIdMatrInstalled() {
        return idMatrInstalled;
    }

    public void setIdMatrInstalled(long idMatrInstalled) {
        this.idMatrInstalled = idMatrInstalled;
    }

    public String getInstallation_IdBaksystem() {
        return installation_IdBaksystem;
    }

    public void setInstallation_IdBaksystem(String installation_IdBaksystem) {
        this.installation_IdBaksystem = installation_IdBaksystem;
    }
    
    public String getInstallation_InstallationName() {
        return installation_InstallationName;
    }

    public void setInstallation_InstallationName(String installation_InstallationName) {
        this.installation_InstallationName = installation_InstallationName;
    }   
    
    public long getfR_Installation() {
        return fR_Installation;
    }
    
    public void setfR_Installation(long fR_Installation) {
        this.fR_Installation = fR_Installation;
    }

    public long getFrRelatedMaterial() {
        return frRelatedMaterial;
    }

    public void setFrRelatedMaterial(long frRelatedMaterial) {
        this.frRelatedMaterial = frRelatedMaterial;
    }
}
