/*
 * Holds one checklist's header values, the employee and customer signatures with their dates, and
 * two index-keyed text maps for spm and komm entries. Entries are written and read one at a time
 * through setSpm/getSpm and setKomm/getKomm, or in bulk through getSpmMap and getKommMap, which
 * return the internal maps themselves. Both maps are TreeMaps, so iterating them yields entries in
 * ascending index order. The reason for a missing customer signature is initialised to NONE and
 * its setter refuses null, so the getter never returns null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;
import java.util.Map;
import java.util.TreeMap;

public class NewChecklistVO implements IVO {
    
    private long IdSluttkontrollReg;
    private long ordreNummer;
    private String fase;
    private long frSluttkontrollType;
    private String navn;
    private String kb1, kb2;
    private boolean ferdig;
    private boolean endret;
    private long frAnsatt;
    private byte[] signatur;
    private Date signaturDato;
    private byte[] signaturKunde;
    private boolean kundeSignaturKreves;
    private Date signaturDatoKunde;
    private String signaturNavnKunde;
    /**
     * Keyed by Long index; TreeMap keeps keys sorted so callers iterating the map see entries in
     * index order regardless of insertion order.
     */
    private Map<Long, String> spmMap = new TreeMap<Long, String>();
    private Map<Long, String> kommMap = new TreeMap<Long, String>();
    /**
     * Initialised here and guarded in its setter, so it always holds an enum constant.
     */
    private ENoSignatureReasonUTL kundeSignaturNoneReason = ENoSignatureReasonUTL.NONE;
    private boolean kanIkkeSlettes;
    private long frInstallation;


    public NewChecklistVO() {
    }

    public long getIdSluttkontrollReg() {
        return IdSluttkontrollReg;
    }

    public void setIdSluttkontrollReg(long idSluttkontrollReg) {
        IdSluttkontrollReg = idSluttkontrollReg;
    }

    public long getOrdreNummer() {
        return ordreNummer;
    }

    public void setOrdreNummer(long ordreNummer) {
        this.ordreNummer = ordreNummer;
    }

    public long getFrSluttkontrollType() {
        return frSluttkontrollType;
    }

    public void setFrSluttkontrollType(long frSluttkontrollType) {
        this.frSluttkontrollType = frSluttkontrollType;
    }

    public String getNavn() {
        return navn;
    }

    public void setNavn(String navn) {
        this.navn = navn;
    }

    public boolean isEndret() {
        return endret;
    }

    public void setEndret(boolean endret) {
        this.endret = endret;
    }

    public long getFrAnsatt() {
        return frAnsatt;
    }

    public void setFrAnsatt(long frAnsatt) {
        this.frAnsatt = frAnsatt;
    }

    public boolean isKundeSignaturKreves() {
        return kundeSignaturKreves;
    }

    public void setKundeSignaturKreves(boolean kundeSignaturKreves) {
        this.kundeSignaturKreves = kundeSignaturKreves;
    }

    public String getKb1() {
        return kb1;
    }

    public void setKb1(String kb1) {
        this.kb1 = kb1;
    }

    public String getKb2() {
        return kb2;
    }

    public void setKb2(String kb2) {
        this.kb2 = kb2;
    }

    public String getFase() {
        return fase;
    }

    public void setFase(String fase) {
        this.fase = fase;
    }

    public boolean isKanIkkeSlettes() {
        return kanIkkeSlettes;
    }

    public void setKanIkkeSlettes(boolean kanIkkeSlettes) {
        this.kanIkkeSlettes = kanIkkeSlettes;
    }

    public boolean isFerdig() {
        return ferdig;
    }

    public void setFerdig(boolean ferdig) {
        this.ferdig = ferdig;
    }
    
    /**
     * Boxes the index and puts it into the map; a second call with the same index replaces the
     * earlier text, and a null value is stored as an entry rather than removing it.
     */
    public void setSpm(long index, String value) {
        this.spmMap.put(Long.valueOf(index), value);
    }
    
    /**
     * Returns null both when no entry exists for the index and when null was stored for it.
     */
    public String getSpm(long index) {
        return this.spmMap.get(Long.valueOf(index));
    }
    
    /**
     * Returns the live internal map, so additions or removals made by the caller change this
     * checklist directly.
     */
    public Map<Long, String> getSpmMap() {
        return this.spmMap;
    }

    public void setKomm(long index, String value) {
        this.kommMap.put(Long.valueOf(index), value);
    }
    
    public String getKomm(long index) {
        return this.kommMap.get(Long.valueOf(index));
    }
    
    /**
     * Same live-map behaviour as getSpmMap, for the komm entries.
     */
    public Map<Long, String> getKommMap() {
        return this.kommMap;
    }
    
    public byte[] getSignatur() {
        return signatur;
    }

    /**
     * Keeps the caller's array itself, so later writes to that array show through in getSignatur;
     * setSignaturKunde behaves the same way.
     */
    public void setSignatur(byte[] signatur) {
        this.signatur = signatur;
    }

    public byte[] getSignaturKunde() {
        return signaturKunde;
    }

    public void setSignaturKunde(byte[] signaturKunde) {
        this.signaturKunde = signaturKunde;
    }

    public Date getSignaturDato() {
        return signaturDato;
    }

    /**
     * The Date is stored by reference, so mutating it afterwards changes the value held here; the
     * same holds for signaturDatoKunde.
     */
    public void setSignaturDato(Date signaturDato) {
        this.signaturDato = signaturDato;
    }

    public Date getSignaturDatoKunde() {
        return signaturDatoKunde;
    }

    public void setSignaturDatoKunde(Date signaturDatoKunde) {
        this.signaturDatoKunde = signaturDatoKunde;
    }

    public String getSignaturNavnKunde() {
        return signaturNavnKunde;
    }

    public void setSignaturNavnKunde(String signaturNavnKunde) {
        this.signaturNavnKunde = signaturNavnKunde;
    }

    public ENoSignatureReasonUTL getKundeSignaturNoneReason() {
        return kundeSignaturNoneReason;
    }

    public void setKundeSignaturNoneReason(ENoSignatureReasonUTL kundeSignaturNoneReason) {
        // Rejects null with IllegalArgumentException before assigning, leaving the previous reason
        // in place.
        if (null == kundeSignaturNoneReason) {
            throw new IllegalArgumentException("Not acceptable value");
        }

        this.kundeSignaturNoneReason = kundeSignaturNoneReason;
    }

    public long getFrInstallation() {
        return frInstallation;
    }

    public void setFrInstallation(long frInstallation) {
        this.frInstallation = frInstallation;
    }

}
