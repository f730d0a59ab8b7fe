/*
 * Mutable bean describing one checklist question and how it must be answered. It holds the
 * question's keys (ordrenummer, iDSluttkontrollreg, fRSluttkontrollType, id, checklistItemId,
 * dependencyID), its position, its datatype from ECheckDataTypeUTL, its text and instruction
 * fields, and the flags and numeric limits for the answer. The class only stores values and checks
 * no rule between them, such as numMin being below numMaks, so any such check is up to the caller.
 * Unset longs read as 0, booleans as false and references as null.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

public class ChecklistVO implements IVO {

	private long ordrenummer;
	private long iDSluttkontrollreg;
	private long fRSluttkontrollType;
	private long id;
	private String state;
	private String info;	
	private long pos;
	/**
	 * The caller chooses this enum value; it stays null until setDatatype runs, so code that
	 * switches on it must handle null.
	 */
	private ECheckDataTypeUTL datatype;
	private String tekst;
	private long utskrift;
	private boolean maaFyllesUt;
	private boolean sjekkMateriell;

	private boolean tilleggMaaFyllesUt;
	private long fyllesUtForst;
	private boolean beskrivelseKreves;

	private boolean maaleverdiKreves;
	/**
	 * Held as a long rather than a boolean, so values other than 0 and 1 are stored unchanged.
	 */
	private long ikkeSkrivIkkeAktuelt;
	private long dependencyID;
	private String instruks;
	private String enhet;
	private String gruppenavn;
	private String instruksBildeFiltype;
	private boolean nivaa;
	/**
	 * Plain longs with no bound check against each other; numHeltall is a separate flag stored
	 * beside them.
	 */
	private long numMin;
	private long numMaks;
	private boolean numHeltall;
	private boolean datoKlokkeslett;

	private boolean listevalgKreves;
	/**
	 * Raw bytes kept exactly as passed: setListe stores the array reference and getListe hands
	 * back that same array, so any holder's changes to it show up here.
	 */
	private byte[] liste;

	private String instruksBildeFile;
	/**
	 * Kept apart from id; the class never derives one from the other.
	 */
	private long checklistItemId;
	private boolean canBeEmpty;
	// group 'AktiverGruppeRespons' field
	private long 	aktiverGruppeRespons;
	/**
	 * Stored independently of instruksBildeFile and instruksBildeFiltype; nothing here keeps the
	 * three consistent.
	 */
	private long instruksBildeSize;

	public long getAktiverGruppeRespons() {
		return aktiverGruppeRespons;
	}

	public void setAktiverGruppeRespons(long aktiverGruppeRespons) {
		this.aktiverGruppeRespons = aktiverGruppeRespons;
	}

	public long getChecklistItemId() {
		return checklistItemId;
	}

	public void setChecklistItemId(long checklistItemId) {
		this.checklistItemId = checklistItemId;
	}

	public long getOrdrenummer() {
		return ordrenummer;
	}

	public void setOrdrenummer(long ordrenummer) {
		this.ordrenummer = ordrenummer;
	}

	public long getIDSluttkontrollreg() {
		return iDSluttkontrollreg;
	}

	public void setIDSluttkontrollreg(long idSluttkontrollreg) {
		iDSluttkontrollreg = idSluttkontrollreg;
	}

	public long getFRSluttkontrollType() {
		return fRSluttkontrollType;
	}

	public void setFRSluttkontrollType(long fRSluttkontrollType) {
		this.fRSluttkontrollType = fRSluttkontrollType;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public String getState() {
		return state;
	}

	public void setState(String state) {
		this.state = state;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public long getPos() {
		return pos;
	}

	public void setPos(long pos) {
		this.pos = pos;
	}

	public ECheckDataTypeUTL getDatatype() {
		return datatype;
	}

	public void setDatatype(ECheckDataTypeUTL datatype) {
		this.datatype = datatype;
	}

	public String getTekst() {
		return tekst;
	}

	public void setTekst(String tekst) {
		this.tekst = tekst;
	}

	public long getUtskrift() {
		return utskrift;
	}

	public void setUtskrift(long utskrift) {
		this.utskrift = utskrift;
	}

	public boolean isMaaFyllesUt() {
		return maaFyllesUt;
	}

	public void setMaaFyllesUt(boolean maaFyllesUt) {
		this.maaFyllesUt = maaFyllesUt;
	}

	public boolean isSjekkMateriell() {
		return sjekkMateriell;
	}

	public void setSjekkMateriell(boolean sjekkMateriell) {
		this.sjekkMateriell = sjekkMateriell;
	}

	/**
	 * This boolean uses a get prefix rather than is, unlike most flags in the class, so bean tools
	 * and callers must look it up by this name.
	 */
	public boolean getTilleggMaaFyllesUt() {
		return tilleggMaaFyllesUt;
	}

	public void setTilleggMaaFyllesUt(boolean tilleggMaaFyllesUt) {
		this.tilleggMaaFyllesUt = tilleggMaaFyllesUt;
	}

	public long getFyllesUtForst() {
		return fyllesUtForst;
	}

	public void setFyllesUtForst(long fyllesUtForst) {
		this.fyllesUtForst = fyllesUtForst;
	}

	public boolean isBeskrivelseKreves() {
		return beskrivelseKreves;
	}

	public void setBeskrivelseKreves(boolean beskrivelseKreves) {
		this.beskrivelseKreves = beskrivelseKreves;
	}

	/**
	 * Also a boolean read through a get prefix, like getTilleggMaaFyllesUt.
	 */
	public boolean getMaaleverdiKreves() {
		return maaleverdiKreves;
	}

	public void setMaaleverdiKreves(boolean maaleverdiKreves) {
		this.maaleverdiKreves = maaleverdiKreves;
	}

	public long getIkkeSkrivIkkeAktuelt() {
		return ikkeSkrivIkkeAktuelt;
	}

	public void setIkkeSkrivIkkeAktuelt(long ikkeSkrivIkkeAktuelt) {
		this.ikkeSkrivIkkeAktuelt = ikkeSkrivIkkeAktuelt;
	}

	public long getDependencyID() {
		return dependencyID;
	}

	public void setDependencyID(long dependencyID) {
		this.dependencyID = dependencyID;
	}

	public String getInstruks() {
		return instruks;
	}

	public void setInstruks(String instruks) {
		this.instruks = instruks;
	}

	public String getEnhet() {
		return enhet;
	}

	public void setEnhet(String enhet) {
		this.enhet = enhet;
	}

	public String getGruppenavn() {
		return gruppenavn;
	}

	public void setGruppenavn(String gruppenavn) {
		this.gruppenavn = gruppenavn;
	}

	public String getInstruksBildeFiltype() {
		return instruksBildeFiltype;
	}

	public void setInstruksBildeFiltype(String instruksBildeFiltype) {
		this.instruksBildeFiltype = instruksBildeFiltype;
	}

	public boolean isNivaa() {
		return nivaa;
	}

	public void setNivaa(boolean nivaa) {
		this.nivaa = nivaa;
	}

	public long getNumMin() {
		return numMin;
	}

	public void setNumMin(long numMin) {
		this.numMin = numMin;
	}

	public long getNumMaks() {
		return numMaks;
	}

	public void setNumMaks(long numMaks) {
		this.numMaks = numMaks;
	}

	public boolean isNumHeltall() {
		return numHeltall;
	}

	public void setNumHeltall(boolean numHeltall) {
		this.numHeltall = numHeltall;
	}

	public boolean isDatoKlokkeslett() {
		return datoKlokkeslett;
	}

	public void setDatoKlokkeslett(boolean datoKlokkeslett) {
		this.datoKlokkeslett = datoKlokkeslett;
	}

	public boolean isListevalgKreves() {
		return listevalgKreves;
	}

	public void setListevalgKreves(boolean listevalgKreves) {
		this.listevalgKreves = listevalgKreves;
	}

	/**
	 * Returns the stored array itself, not a copy; null until setListe is called.
	 */
	public byte[] getListe() {
		return liste;
	}

	public void setListe(byte[] liste) {
		this.liste = liste;
	}

	public String getInstruksBildeFile() {
		return instruksBildeFile;
	}

	public void setInstruksBildeFile(String instruksBildeFile) {
		this.instruksBildeFile = instruksBildeFile;
	}
	
	/**
	 * Plain flag with no link to maaFyllesUt; both can be true at once, since nothing here checks
	 * them together.
	 */
	public boolean isCanBeEmpty() {
		return canBeEmpty;
	}
	
	public void setCanBeEmpty(boolean canBeEmpty) {
		this.canBeEmpty=canBeEmpty;
	}

	public long getInstruksBildeSize() {
		return instruksBildeSize;
	}

	public void setInstruksBildeSize(long instruksBildeSize) {
		this.instruksBildeSize = instruksBildeSize;
	}

}
