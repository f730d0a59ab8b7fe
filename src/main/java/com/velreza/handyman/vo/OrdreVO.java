package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EOrderTypeUTL;
import com.velreza.handyman.utl.enums.EOrdreTilstandUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * Mutable holder for one order, its customer, its work site and a second customer. No setter
 * validates, trims, copies or rejects null: every value is stored exactly as given. The
 * initializers make a fresh instance return "" for text, a zero-length array for byte[] fields, 0
 * or false for numbers and flags, and null for Date fields and tilstand. There is no
 * synchronization, so sharing one instance between threads is left to the callers.
 */
public class OrdreVO implements IVO {
	private long idOrdre;
	private long idAns;
	/**
	 * No initializer, so getTilstand returns null until a setter runs. Switching on a null enum
	 * throws NullPointerException, so readers of a fresh instance must allow for null.
	 */
	private EOrdreTilstandUTL tilstand;
	/**
	 * Text fields start as "" so getters return non-null on a fresh instance. Nothing keeps them
	 * non-null once a setter is passed null.
	 */
	private String ordrenummer = "";
	private boolean hovedeier;
	private long ferdigKryss;
	private String arbeidssted = "";
	/**
	 * ordreDato and startDato have no default and are null until set.
	 */
	private Date ordreDato;
	private Date startDato;
	/**
	 * The explicit 0 equals the long default. A different value here would change what every order
	 * that is never given an anbud reports.
	 */
	private long anbud = 0;
	private long fastpris;
	private boolean kB1;
	private boolean kB2;
	private long fase;
	private String melding = "";
	private long kundeNummer;
	private String kundeNavn = "";
	private String kontakt = "";
	private String adresse1 = "";
	private String adresse2 = "";
	private String postnr = "";
	private String poststed = "";
	private String telefon1 = "";
	private String telefon2 = "";
	private String contactEmail = "";
	private String kundeKategori = "";

	private long timelisteOppdatert;
	private long lest;
	/**
	 * These dates are held as String, not Date. Nothing here parses or checks their format, so
	 * readers get exactly the text the setter received.
	 */
	private String signaturDato = "";
	private String signaturDatoKunde = "";
	private String sluttKommentar = "";
	/**
	 * Starts at 1, not 0, so a new instance reports one participant until a setter says otherwise.
	 */
	private long antDeltagere = 1;
	private Date ferdigDato;
	/**
	 * This is the only floating-point field. A value such as 1.5 hours is kept, but sums in double
	 * carry binary rounding, so 0.1 + 0.2 is not exactly 0.3.
	 */
	private double estimatAntallTimer;
	private String deltMelding = "";
	private String stdKB1 = "";
	private String stdKB2 = "";
	private String stdFase = "";
	/**
	 * Starts at -1 while the other long fields start at 0. A fresh instance can therefore be told
	 * apart from one where 0 was set explicitly.
	 */
	private long dokumentinfo = -1;
	private long saksbehandler;
	private long prioritet;
	private long fRSluttkontrollType;
	private String navnHovedansvarlig = "";
	private long spm1;
	private long reasonToReject;
	private long kundeSignaturNoneReason;
	
	/**
	 * Unlike tilstand, this starts as NORMAL, so a fresh instance never returns null here.
	 * setOrdreType(null) can still make it null.
	 */
	private EOrderTypeUTL ordreType = EOrderTypeUTL.NORMAL;
	private boolean showIncalendar;
	private long ordreKategori;
	private boolean firmakunde;
	private long ordreKategori999;
	private long kB1Endret;
	private long kB2Endret;
	private long kB3Endret;
	private long lagLedigOrdre;
	private long lagOrdrebekreftelse;
	private long ruteSekvens;
	/**
	 * Coordinates are held in long, so only whole numbers fit. A degree value with a fraction has
	 * to be scaled by whoever sets it, and the work-site and c2_ coordinates need the same scale
	 * for the values to be comparable.
	 */
	private long latitude;
	private long longitude;
	private long arbLatitude;
	/**
	 * The field is spelled arblongitude with a lower-case l, while its accessors are
	 * getArbLongitude and setArbLongitude. Code that maps by field name and code that maps by bean
	 * property see different spellings.
	 */
	private long arblongitude;
	
	private long fRAvdeling;
	private long datoFraDeltager;
	private long ordreKategori0;
	private long ledig;
	private long kategori;
	private long elementer;
	private long kartBredde;
	private String komm1 = "";
	private String land = "";
	private String arbLand = "";
	private String adresse3 = "";
	private String adresse4 = "";
	private String arbAdresse3 = "";
	private String arbAdresse4 = "";
	private String signaturNavnKunde = "";
	private String orgNummer = "";
	private String hovedordre = "";
	private String kunderef = "";
	private String nyeKB1 = "";
	private String nyeKB2 = "";
	private String nyeKB3 = "";
	private String nyeDeltagere = "";
	private String adresseNavn = "";
	private String arbAdresseNavn = "";
	private String rekvisisjon = "";
	private String ePostAdresse = "";
	private String labelKBHeading = "";
	private String labelKB1 = "";
	private String labelKB2 = "";
	private String labelFase = "";
	private String kundeKommentar = "";
	/**
	 * "".getBytes() always yields a zero-length array whatever the platform charset. Because of
	 * this, .length and iteration work on a fresh instance without a null check.
	 */
	private byte[] signatur = "".getBytes();
	private byte[] signaturKunde = "".getBytes();
	private long kBInputKreves;
	private String kundeIdBaksystem = "";
	private String andreDeltagere = "";
	/**
	 * Same zero-length default as signatur.
	 */
	private byte[] kart = "".getBytes();
	private String arbAdresse2 = "";
	private String arbPostnr = "";
	private String arbPoststed = "";
	private String dokumentTekst1 = "";
	private String dokumentTekst2 = "";
	private String dokumentTekst3 = "";
	private String gateNummer = "";
	private String arbGateNummer = "";
	/**
	 * Same zero-length default; these three value arrays start empty, not null.
	 */
	private byte[] verdierKB1 = "".getBytes();
	private byte[] verdierKB2 = "".getBytes();
	private byte[] verdierFase = "".getBytes();
	/**
	 * The datoEndret fields are also String dates with no format check.
	 */
	private String datoEndretArbeidssted = "";
	private String datoEndretKunderef = "";
	/**
	 * No default; null until set.
	 */
	private Date reellStartDatoDeltager;
	/**
	 * Also a date held as String, with no parsing or format check.
	 */
	private String dateFirstSyncToPDA = "";
	private long kundeSigLaasCheckboxOn;
	private String rushOrder = "";
	private String customerDefectDescription = "";
	private boolean invoiceCostTypeAdditions;
	private boolean invoiceCostTypeChanges;
	private boolean invoiceCostTypeRework;
	private boolean invoiceCostTypeWarranty;
	private boolean invoiceCostTypeAgreedWork;
	private long fRInstallation;
	private long fRInstallationServiceLevel;
	private long fRRepairCause;
	private boolean finishedNotSigned;
	
	private boolean secondaryCustomerLocked;
	private long frCustomer2;
	
	private String c2_KundeIdBaksystem = "";
	/**
	 * The explicit false equals the boolean default. The c2_ fields repeat the primary customer
	 * fields by name, but each is set on its own: nothing in this class copies values between the
	 * two sets.
	 */
	private boolean c2_Firmakunde = false;
	private String c2_KundeKommentar = "";
	private String c2_OrgNummer = "";
	private String c2_KundeNavn = "";
	private String c2_Kontakt = "";
	private String c2_Telefon1 = "";
	private String c2_Telefon2 = "";
	private String c2_ePostAdresse = "";
	private String c2_AdresseNavn = "";
	private String c2_Adresse1 = "";
	private String c2_Gatenummer = ""; 
	private String c2_Adresse2 = "";
	private String c2_PostNr = "";
	private String c2_Poststed = "";
	private String c2_Adresse3 = "";
	private String c2_Adresse4 = "";
	private String c2_Land = "";
	/**
	 * Whole-number coordinate like latitude, so it needs the same scaling to be comparable.
	 */
	private long c2_Latitude;
	private long c2_Longitude;
	private String c2_KundeKategori = "";
	
	private long frContractId;
	/**
	 * Both dates start null. Nothing here checks that preSlackDate comes before postSlackDate or
	 * how either relates to startDato.
	 */
	private Date preSlackDate;
	private Date postSlackDate;
	private String orderName = "";
	
	private long frQuoteOrder;

	
	/**
	 * @return the idOrdre
	 */
	public long getIdOrdre() {
		return idOrdre;
	}
	/**
	 * @param idOrdre the idOrdre to set
	 */
	public void setIdOrdre(long idOrdre) {
		this.idOrdre = idOrdre;
	}
	/**
	 * @return the idAns
	 */
	public long getIdAns() {
		return idAns;
	}
	/**
	 * @param idAns the idAns to set
	 */
	public void setIdAns(long idAns) {
		this.idAns = idAns;
	}
	/**
	 * @return the tilstand
	 */
	public EOrdreTilstandUTL getTilstand() {
		// Returns null on an instance whose tilstand was never set.
		return tilstand;
	}
	/**
	 * @param tilstand the tilstand to set
	 */
	public void setTilstand(EOrdreTilstandUTL tilstand) {
		this.tilstand = tilstand;
	}
	
	
	/**
	 * @return the ordrenummer
	 */
	public String getOrdrenummer() {
		return ordrenummer;
	}
	/**
	 * @param ordrenummer the ordrenummer to set
	 */
	public void setOrdrenummer(String ordrenummer) {
		// Null is accepted and replaces the "" default, after which getOrdrenummer returns null.
		// Every String setter in this class behaves the same way.
		this.ordrenummer = ordrenummer;
	}
	
	/**
	 * @return the hovedeier
	 */
	public boolean isHovedeier() {
		// Boolean accessors in this class mix the is prefix (isHovedeier, isFinishedNotSigned)
		// with the get prefix (getFirmakunde, getShowIncalendar). Renaming one to match the other
		// changes the method every caller uses.
		return hovedeier;
	}
	/**
	 * @param hovedeier the hovedeier to set
	 */
	public void setHovedeier(boolean hovedeier) {
		this.hovedeier = hovedeier;
	}
	
	/**
	 * @return the ferdigKryss
	 */
	public long getFerdigKryss() {
		return ferdigKryss;
	}
	/**
	 * @param ferdigKryss the ferdigKryss to set
	 */
	public void setFerdigKryss(long ferdigKryss) {
		this.ferdigKryss = ferdigKryss;
	}

	/**
	 * @return the arbeidssted
	 */
	public String getArbeidssted() {
		return arbeidssted;
	}
	/**
	 * @param arbeidssted the arbeidssted to set
	 */
	public void setArbeidssted(String arbeidssted) {
		this.arbeidssted = arbeidssted;
	}
	/**
	 * @return the ordreDato
	 */
	public Date getOrdreDato() {
		// Date is mutable and is returned as the held instance. Calling setTime on the result
		// changes this order, and the setters likewise keep the caller's instance.
		return ordreDato;
	}
	/**
	 * @param ordreDato the ordreDato to set
	 */
	public void setOrdreDato(Date ordreDato) {
		this.ordreDato = ordreDato;
	}
	/**
	 * @return the startDato
	 */
	public Date getStartDato() {
		return startDato;
	}
	/**
	 * @param startDato the startDato to set
	 */
	public void setStartDato(Date startDato) {
		this.startDato = startDato;
	}
	/**
	 * @return the anbud
	 */
	public long getAnbud() {
		return anbud;
	}
	/**
	 * @param anbud the anbud to set
	 */
	public void setAnbud(long anbud) {
		this.anbud = anbud;
	}
	/**
	 * @return the fastpris
	 */
	public long getFastpris() {
		return fastpris;
	}
	/**
	 * @param fastpris the fastpris to set
	 */
	public void setFastpris(long fastpris) {
		this.fastpris = fastpris;
	}

	/**
	 * @return the kB1
	 */
	public boolean getKB1() {
		// A boolean read through a get prefix; JavaBeans accepts both get and is for boolean.
		// Introspector.decapitalize leaves a name whose first two letters are capitals unchanged,
		// so the property derived from getKB1 is "KB1", not the field name "kB1".
		return kB1;
	}
	/**
	 * @param kB1 the kB1 to set
	 */
	public void setKB1(boolean kB1) {
		this.kB1 = kB1;
	}
	/**
	 * @return the kB2
	 */
	public boolean getKB2() {
		return kB2;
	}
	/**
	 * @param kB2 the kB2 to set
	 */
	public void setKB2(boolean kB2) {
		this.kB2 = kB2;
	}
	/**
	 * @return the fase
	 */
	public long getFase() {
		return fase;
	}
	/**
	 * @param fase the fase to set
	 */
	public void setFase(long fase) {
		this.fase = fase;
	}
	/**
	 * @return the melding
	 */
	public String getMelding() {
		return melding;
	}
	/**
	 * @param melding the melding to set
	 */
	public void setMelding(String melding) {
		this.melding = melding;
	}
	/**
	 * @return the kundeNummer
	 */
	public long getKundeNummer() {
		return kundeNummer;
	}
	/**
	 * @param kundeNummer the kundeNummer to set
	 */
	public void setKundeNummer(long kundeNummer) {
		this.kundeNummer = kundeNummer;
	}
	/**
	 * @return the kundeNavn
	 */
	public String getKundeNavn() {
		return kundeNavn;
	}
	/**
	 * @param kundeNavn the kundeNavn to set
	 */
	public void setKundeNavn(String kundeNavn) {
		this.kundeNavn = kundeNavn;
	}
	/**
	 * @return the kontakt
	 */
	public String getKontakt() {
		return kontakt;
	}
	/**
	 * @param kontakt the kontakt to set
	 */
	public void setKontakt(String kontakt) {
		this.kontakt = kontakt;
	}
	/**
	 * @return the adresse1
	 */
	public String getAdresse1() {
		return adresse1;
	}
	/**
	 * @param adresse1 the adresse1 to set
	 */
	public void setAdresse1(String adresse1) {
		this.adresse1 = adresse1;
	}
	/**
	 * @return the adresse2
	 */
	public String getAdresse2() {
		return adresse2;
	}
	/**
	 * @param adresse2 the adresse2 to set
	 */
	public void setAdresse2(String adresse2) {
		this.adresse2 = adresse2;
	}
	/**
	 * @return the postnr
	 */
	public String getPostnr() {
		return postnr;
	}
	/**
	 * @param postnr the postnr to set
	 */
	public void setPostnr(String postnr) {
		this.postnr = postnr;
	}
	/**
	 * @return the poststed
	 */
	public String getPoststed() {
		return poststed;
	}
	/**
	 * @param poststed the poststed to set
	 */
	public void setPoststed(String poststed) {
		this.poststed = poststed;
	}
	/**
	 * @return the telefon1
	 */
	public String getTelefon1() {
		return telefon1;
	}
	/**
	 * @param telefon1 the telefon1 to set
	 */
	public void setTelefon1(String telefon1) {
		this.telefon1 = telefon1;
	}
	/**
	 * @return the telefon2
	 */
	public String getTelefon2() {
		return telefon2;
	}
	/**
	 * @param telefon2 the telefon2 to set
	 */
	public void setTelefon2(String telefon2) {
		this.telefon2 = telefon2;
	}
	
	/**
	 * @return the contactEmail
	 */
	public String getContactEmail() {
		return contactEmail;
	}
	/**
	 * @param contactEmail the contactEmail to set
	 */
	public void setContactEmail(String contactEmail) {
		this.contactEmail = contactEmail;
	}
	/**
	 * @return the kundeKategori
	 */
	public String getKundeKategori() {
		return kundeKategori;
	}
	/**
	 * @param kundeKategori the kundeKategori to set
	 */
	public void setKundeKategori(String kundeKategori) {
		this.kundeKategori = kundeKategori;
	}
	/**
	 * @return the timelisteOppdatert
	 */
	public long getTimelisteOppdatert() {
		return timelisteOppdatert;
	}
	/**
	 * @param timelisteOppdatert the timelisteOppdatert to set
	 */
	public void setTimelisteOppdatert(long timelisteOppdatert) {
		this.timelisteOppdatert = timelisteOppdatert;
	}
	/**
	 * @return the lest
	 */
	public long getLest() {
		return lest;
	}
	/**
	 * @param lest the lest to set
	 */
	public void setLest(long lest) {
		this.lest = lest;
	}
	/**
	 * @return the signaturDato
	 */
	public String getSignaturDato() {
		return signaturDato;
	}
	/**
	 * @param signaturDato the signaturDato to set
	 */
	public void setSignaturDato(String signaturDato) {
		this.signaturDato = signaturDato;
	}
	/**
	 * @return the signaturDatoKunde
	 */
	public String getSignaturDatoKunde() {
		return signaturDatoKunde;
	}
	/**
	 * @param signaturDatoKunde the signaturDatoKunde to set
	 */
	public void setSignaturDatoKunde(String signaturDatoKunde) {
		this.signaturDatoKunde = signaturDatoKunde;
	}
	/**
	 * @return the sluttKommentar
	 */
	public String getSluttKommentar() {
		return sluttKommentar;
	}
	/**
	 * @param sluttKommentar the sluttKommentar to set
	 */
	public void setSluttKommentar(String sluttKommentar) {
		this.sluttKommentar = sluttKommentar;
	}
	/**
	 * @return the antDeltagere
	 */
	public long getAntDeltagere() {
		// Returns 1 on a fresh instance because of the field initializer.
		return antDeltagere;
	}
	/**
	 * @param antDeltagere the antDeltagere to set
	 */
	public void setAntDeltagere(long antDeltagere) {
		this.antDeltagere = antDeltagere;
	}
	
	/**
	 * @return the ferdigDato
	 */
	public Date getFerdigDato() {
		return ferdigDato;
	}
	/**
	 * @param ferdigDato the ferdigDato to set
	 */
	public void setFerdigDato(Date ferdigDato) {
		this.ferdigDato = ferdigDato;
	}
	/**
	 * @return the estimatAntallTimer
	 */
	public double getEstimatAntallTimer() {
		return estimatAntallTimer;
	}
	/**
	 * @param estimatAntallTimer the estimatAntallTimer to set
	 */
	public void setEstimatAntallTimer(double estimatAntallTimer) {
		this.estimatAntallTimer = estimatAntallTimer;
	}
	/**
	 * @return the deltMelding
	 */
	public String getDeltMelding() {
		return deltMelding;
	}
	/**
	 * @param deltMelding the deltMelding to set
	 */
	public void setDeltMelding(String deltMelding) {
		this.deltMelding = deltMelding;
	}
	/**
	 * @return the stdKB1
	 */
	public String getStdKB1() {
		return stdKB1;
	}
	/**
	 * @param stdKB1 the stdKB1 to set
	 */
	public void setStdKB1(String stdKB1) {
		this.stdKB1 = stdKB1;
	}
	/**
	 * @return the stdKB2
	 */
	public String getStdKB2() {
		return stdKB2;
	}
	/**
	 * @param stdKB2 the stdKB2 to set
	 */
	public void setStdKB2(String stdKB2) {
		this.stdKB2 = stdKB2;
	}
	/**
	 * @return the stdFase
	 */
	public String getStdFase() {
		return stdFase;
	}
	/**
	 * @param stdFase the stdFase to set
	 */
	public void setStdFase(String stdFase) {
		this.stdFase = stdFase;
	}
	/**
	 * @return the dokumentinfo
	 */
	public long getDokumentinfo() {
		// Returns -1 until set.
		return dokumentinfo;
	}
	/**
	 * @param dokumentinfo the dokumentinfo to set
	 */
	public void setDokumentinfo(long dokumentinfo) {
		this.dokumentinfo = dokumentinfo;
	}
	/**
	 * @return the saksbehandler
	 */
	public long getSaksbehandler() {
		return saksbehandler;
	}
	/**
	 * @param saksbehandler the saksbehandler to set
	 */
	public void setSaksbehandler(long saksbehandler) {
		this.saksbehandler = saksbehandler;
	}
	/**
	 * @return the prioritet
	 */
	public long getPrioritet() {
		return prioritet;
	}
	/**
	 * @param prioritet the prioritet to set
	 */
	public void setPrioritet(long prioritet) {
		this.prioritet = prioritet;
	}
	/**
	 * @return the fRSluttkontrollType
	 */
	public long getFRSluttkontrollType() {
		// By the same decapitalize rule the property is "FRSluttkontrollType" while the field is
		// fRSluttkontrollType. This also applies to getKB1Endret, getFRAvdeling, getKBInputKreves,
		// getFRInstallation and getFRRepairCause.
		return fRSluttkontrollType;
	}
	/**
	 * @param fRSluttkontrollType the fRSluttkontrollType to set
	 */
	public void setFRSluttkontrollType(long fRSluttkontrollType) {
		this.fRSluttkontrollType = fRSluttkontrollType;
	}
	/**
	 * @return the navnHovedansvarlig
	 */
	public String getNavnHovedansvarlig() {
		return navnHovedansvarlig;
	}
	/**
	 * @param navnHovedansvarlig the navnHovedansvarlig to set
	 */
	public void setNavnHovedansvarlig(String navnHovedansvarlig) {
		this.navnHovedansvarlig = navnHovedansvarlig;
	}
	/**
	 * @return the spm1
	 */
	public long getSpm1() {
		return spm1;
	}
	/**
	 * @param spm1 the spm1 to set
	 */
	public void setSpm1(long spm1) {
		this.spm1 = spm1;
	}
	
	/**
	 * @return the reasonToReject
	 */
	public long getReasonToReject() {
		return reasonToReject;
	}
	/**
	 * @param reasonToReject the reasonToReject to set
	 */
	public void setReasonToReject(long reasonToReject) {
		this.reasonToReject = reasonToReject;
	}
	
	/**
	 * @return the kundeSignaturNoneReason
	 */
	public long getKundeSignaturNoneReason() {
		return kundeSignaturNoneReason;
	}
	/**
	 * @param kundeSignaturNoneReason the kundeSignaturNoneReason to set
	 */
	public void setKundeSignaturNoneReason(long kundeSignaturNoneReason) {
		this.kundeSignaturNoneReason = kundeSignaturNoneReason;
	}
	
	/**
	 * @return the ordreType
	 */
	public EOrderTypeUTL getOrdreType() {
		return ordreType;
	}
	/**
	 * @param ordreType the ordreType to set
	 */
	public void setOrdreType(EOrderTypeUTL ordreType) {
		this.ordreType = ordreType;
	}
	/**
	 * @return the showIncalendar
	 */
	public boolean getShowIncalendar() {
		return showIncalendar;
	}
	/**
	 * @param showIncalendar the showIncalendar to set
	 */
	public void setShowIncalendar(boolean showIncalendar) {
		this.showIncalendar = showIncalendar;
	}
	/**
	 * @return the ordreKategori
	 */
	public long getOrdreKategori() {
		return ordreKategori;
	}
	/**
	 * @param ordreKategori the ordreKategori to set
	 */
	public void setOrdreKategori(long ordreKategori) {
		this.ordreKategori = ordreKategori;
	}
	/**
	 * @return the firmakunde
	 */
	public boolean getFirmakunde() {
		return firmakunde;
	}
	/**
	 * @param firmakunde the firmakunde to set
	 */
	public void setFirmakunde(boolean firmakunde) {
		this.firmakunde = firmakunde;
	}
	/**
	 * @return the ordreKategori999
	 */
	public long getOrdreKategori999() {
		return ordreKategori999;
	}
	/**
	 * @param ordreKategori999 the ordreKategori999 to set
	 */
	public void setOrdreKategori999(long ordreKategori999) {
		this.ordreKategori999 = ordreKategori999;
	}
	/**
	 * @return the kB1Endret
	 */
	public long getKB1Endret() {
		return kB1Endret;
	}
	/**
	 * @param kB1Endret the kB1Endret to set
	 */
	public void setKB1Endret(long kB1Endret) {
		this.kB1Endret = kB1Endret;
	}
	/**
	 * @return the kB2Endret
	 */
	public long getKB2Endret() {
		return kB2Endret;
	}
	/**
	 * @param kB2Endret the kB2Endret to set
	 */
	public void setKB2Endret(long kB2Endret) {
		this.kB2Endret = kB2Endret;
	}
	/**
	 * @return the kB3Endret
	 */
	public long getKB3Endret() {
		return kB3Endret;
	}
	/**
	 * @param kB3Endret the kB3Endret to set
	 */
	public void setKB3Endret(long kB3Endret) {
		this.kB3Endret = kB3Endret;
	}
	/**
	 * @return the lagLedigOrdre
	 */
	public long getLagLedigOrdre() {
		return lagLedigOrdre;
	}
	/**
	 * @param lagLedigOrdre the lagLedigOrdre to set
	 */
	public void setLagLedigOrdre(long lagLedigOrdre) {
		this.lagLedigOrdre = lagLedigOrdre;
	}
	/**
	 * @return the lagOrdrebekreftelse
	 */
	public long getLagOrdrebekreftelse() {
		return lagOrdrebekreftelse;
	}
	/**
	 * @param lagOrdrebekreftelse the lagOrdrebekreftelse to set
	 */
	public void setLagOrdrebekreftelse(long lagOrdrebekreftelse) {
		this.lagOrdrebekreftelse = lagOrdrebekreftelse;
	}
	/**
	 * @return the ruteSekvens
	 */
	public long getRuteSekvens() {
		return ruteSekvens;
	}
	/**
	 * @param ruteSekvens the ruteSekvens to set
	 */
	public void setRuteSekvens(long ruteSekvens) {
		this.ruteSekvens = ruteSekvens;
	}
	/**
	 * @return the latitude
	 */
	public long getLatitude() {
		return latitude;
	}
	/**
	 * @param latitude the latitude to set
	 */
	public void setLatitude(long latitude) {
		this.latitude = latitude;
	}
	/**
	 * @return the longitude
	 */
	public long getLongitude() {
		return longitude;
	}
	/**
	 * @param longitude the longitude to set
	 */
	public void setLongitude(long longitude) {
		this.longitude = longitude;
	}
	/**
	 * @return the arbLatitude
	 */
	public long getArbLatitude() {
		return arbLatitude;
	}
	/**
	 * @param arbLatitude the arbLatitude to set
	 */
	public void setArbLatitude(long arbLatitude) {
		this.arbLatitude = arbLatitude;
	}
	/**
	 * @return the arblongitude
	 */
	public long getArbLongitude() {
		// Reads the field arblongitude; the bean property derived from this name is arbLongitude.
		return arblongitude;
	}
	/**
	 * @param arblongitude the arblongitude to set
	 */
	public void setArbLongitude(long arblongitude) {
		this.arblongitude = arblongitude;
	}
	/**
	 * @return the fRAvdeling
	 */
	public long getFRAvdeling() {
		return fRAvdeling;
	}
	/**
	 * @param fRAvdeling the fRAvdeling to set
	 */
	public void setFRAvdeling(long fRAvdeling) {
		this.fRAvdeling = fRAvdeling;
	}
	/**
	 * @return the datoFraDeltager
	 */
	public long getDatoFraDeltager() {
		return datoFraDeltager;
	}
	/**
	 * @param datoFraDeltager the datoFraDeltager to set
	 */
	public void setDatoFraDeltager(long datoFraDeltager) {
		this.datoFraDeltager = datoFraDeltager;
	}
	/**
	 * @return the ordreKategori0
	 */
	public long getOrdreKategori0() {
		return ordreKategori0;
	}
	/**
	 * @param ordreKategori0 the ordreKategori0 to set
	 */
	public void setOrdreKategori0(long ordreKategori0) {
		this.ordreKategori0 = ordreKategori0;
	}
	/**
	 * @return the ledig
	 */
	public long getLedig() {
		return ledig;
	}
	/**
	 * @param ledig the ledig to set
	 */
	public void setLedig(long ledig) {
		this.ledig = ledig;
	}
	/**
	 * @return the kategori
	 */
	public long getKategori() {
		return kategori;
	}
	/**
	 * @param kategori the kategori to set
	 */
	public void setKategori(long kategori) {
		this.kategori = kategori;
	}
	/**
	 * @return the elementer
	 */
	public long getElementer() {
		return elementer;
	}
	/**
	 * @param elementer the elementer to set
	 */
	public void setElementer(long elementer) {
		this.elementer = elementer;
	}
	/**
	 * @return the kartBredde
	 */
	public long getKartBredde() {
		return kartBredde;
	}
	/**
	 * @param kartBredde the kartBredde to set
	 */
	public void setKartBredde(long kartBredde) {
		this.kartBredde = kartBredde;
	}
	/**
	 * @return the komm1
	 */
	public String getKomm1() {
		return komm1;
	}
	/**
	 * @param komm1 the komm1 to set
	 */
	public void setKomm1(String komm1) {
		this.komm1 = komm1;
	}
	/**
	 * @return the land
	 */
	public String getLand() {
		return land;
	}
	/**
	 * @param land the land to set
	 */
	public void setLand(String land) {
		this.land = land;
	}
	/**
	 * @return the arbLand
	 */
	public String getArbLand() {
		return arbLand;
	}
	/**
	 * @param arbLand the arbLand to set
	 */
	public void setArbLand(String arbLand) {
		this.arbLand = arbLand;
	}
	/**
	 * @return the adresse3
	 */
	public String getAdresse3() {
		return adresse3;
	}
	/**
	 * @param adresse3 the adresse3 to set
	 */
	public void setAdresse3(String adresse3) {
		this.adresse3 = adresse3;
	}
	/**
	 * @return the adresse4
	 */
	public String getAdresse4() {
		return adresse4;
	}
	/**
	 * @param adresse4 the adresse4 to set
	 */
	public void setAdresse4(String adresse4) {
		this.adresse4 = adresse4;
	}
	/**
	 * @return the arbAdresse3
	 */
	public String getArbAdresse3() {
		return arbAdresse3;
	}
	/**
	 * @param arbAdresse3 the arbAdresse3 to set
	 */
	public void setArbAdresse3(String arbAdresse3) {
		this.arbAdresse3 = arbAdresse3;
	}
	/**
	 * @return the arbAdresse4
	 */
	public String getArbAdresse4() {
		return arbAdresse4;
	}
	/**
	 * @param arbAdresse4 the arbAdresse4 to set
	 */
	public void setArbAdresse4(String arbAdresse4) {
		this.arbAdresse4 = arbAdresse4;
	}
	/**
	 * @return the signaturNavnKunde
	 */
	public String getSignaturNavnKunde() {
		return signaturNavnKunde;
	}
	/**
	 * @param signaturNavnKunde the signaturNavnKunde to set
	 */
	public void setSignaturNavnKunde(String signaturNavnKunde) {
		this.signaturNavnKunde = signaturNavnKunde;
	}
	/**
	 * @return the orgNummer
	 */
	public String getOrgNummer() {
		return orgNummer;
	}
	/**
	 * @param orgNummer the orgNummer to set
	 */
	public void setOrgNummer(String orgNummer) {
		this.orgNummer = orgNummer;
	}
	/**
	 * @return the hovedordre
	 */
	public String getHovedordre() {
		return hovedordre;
	}
	/**
	 * @param hovedordre the hovedordre to set
	 */
	public void setHovedordre(String hovedordre) {
		this.hovedordre = hovedordre;
	}
	/**
	 * @return the kunderef
	 */
	public String getKunderef() {
		return kunderef;
	}
	/**
	 * @param kunderef the kunderef to set
	 */
	public void setKunderef(String kunderef) {
		this.kunderef = kunderef;
	}
	/**
	 * @return the nyeKB1
	 */
	public String getNyeKB1() {
		return nyeKB1;
	}
	/**
	 * @param nyeKB1 the nyeKB1 to set
	 */
	public void setNyeKB1(String nyeKB1) {
		this.nyeKB1 = nyeKB1;
	}
	/**
	 * @return the nyeKB2
	 */
	public String getNyeKB2() {
		return nyeKB2;
	}
	/**
	 * @param nyeKB2 the nyeKB2 to set
	 */
	public void setNyeKB2(String nyeKB2) {
		this.nyeKB2 = nyeKB2;
	}
	/**
	 * @return the nyeKB3
	 */
	public String getNyeKB3() {
		return nyeKB3;
	}
	/**
	 * @param nyeKB3 the nyeKB3 to set
	 */
	public void setNyeKB3(String nyeKB3) {
		this.nyeKB3 = nyeKB3;
	}
	/**
	 * @return the nyeDeltagere
	 */
	public String getNyeDeltagere() {
		return nyeDeltagere;
	}
	/**
	 * @param nyeDeltagere the nyeDeltagere to set
	 */
	public void setNyeDeltagere(String nyeDeltagere) {
		this.nyeDeltagere = nyeDeltagere;
	}
	/**
	 * @return the adresseNavn
	 */
	public String getAdresseNavn() {
		return adresseNavn;
	}
	/**
	 * @param adresseNavn the adresseNavn to set
	 */
	public void setAdresseNavn(String adresseNavn) {
		this.adresseNavn = adresseNavn;
	}
	/**
	 * @return the arbAdresseNavn
	 */
	public String getArbAdresseNavn() {
		return arbAdresseNavn;
	}
	/**
	 * @param arbAdresseNavn the arbAdresseNavn to set
	 */
	public void setArbAdresseNavn(String arbAdresseNavn) {
		this.arbAdresseNavn = arbAdresseNavn;
	}
	/**
	 * @return the rekvisisjon
	 */
	public String getRekvisisjon() {
		return rekvisisjon;
	}
	/**
	 * @param rekvisisjon the rekvisisjon to set
	 */
	public void setRekvisisjon(String rekvisisjon) {
		this.rekvisisjon = rekvisisjon;
	}
	/**
	 * @return the ePostAdresse
	 */
	public String getePostAdresse() {
		// decapitalize("ePostAdresse") leaves the name as it is, because only the first letter
		// would change and it is already lower case. The property therefore matches the field
		// name.
		return ePostAdresse;
	}
	/**
	 * @param ePostAdresse the ePostAdresse to set
	 */
	public void setePostAdresse(String ePostAdresse) {
		this.ePostAdresse = ePostAdresse;
	}
	/**
	 * @return the labelKBHeading
	 */
	public String getLabelKBHeading() {
		return labelKBHeading;
	}
	/**
	 * @param labelKBHeading the labelKBHeading to set
	 */
	public void setLabelKBHeading(String labelKBHeading) {
		this.labelKBHeading = labelKBHeading;
	}
	/**
	 * @return the labelKB1
	 */
	public String getLabelKB1() {
		return labelKB1;
	}
	/**
	 * @param labelKB1 the labelKB1 to set
	 */
	public void setLabelKB1(String labelKB1) {
		this.labelKB1 = labelKB1;
	}
	/**
	 * @return the labelKB2
	 */
	public String getLabelKB2() {
		return labelKB2;
	}
	/**
	 * @param labelKB2 the labelKB2 to set
	 */
	public void setLabelKB2(String labelKB2) {
		this.labelKB2 = labelKB2;
	}
	/**
	 * @return the labelFase
	 */
	public String getLabelFase() {
		return labelFase;
	}
	/**
	 * @param labelFase the labelFase to set
	 */
	public void setLabelFase(String labelFase) {
		this.labelFase = labelFase;
	}
	/**
	 * @return the kundeKommentar
	 */
	public String getKundeKommentar() {
		return kundeKommentar;
	}
	/**
	 * @param kundeKommentar the kundeKommentar to set
	 */
	public void setKundeKommentar(String kundeKommentar) {
		this.kundeKommentar = kundeKommentar;
	}
	/**
	 * @return the signatur
	 */
	public byte[] getSignatur() {
		// Returns the held array itself, so writing into the result changes this order's signature
		// bytes.
		return signatur;
	}
	/**
	 * @param signatur the signatur to set
	 */
	public void setSignatur(byte[] signatur) {
		// Stores the caller's array itself, not a copy, so later writes to that array show up
		// here. Null is accepted and replaces the zero-length default, after which getSignatur
		// returns null.
		this.signatur = signatur;
	}
	/**
	 * @return the signaturKunde
	 */
	public byte[] getSignaturKunde() {
		return signaturKunde;
	}
	/**
	 * @param signaturKunde the signaturKunde to set
	 */
	public void setSignaturKunde(byte[] signaturKunde) {
		// Same rule as setSignatur: the reference is kept, not copied, and null replaces the empty
		// default.
		this.signaturKunde = signaturKunde;
	}
	/**
	 * @return the kBInputKreves
	 */
	public long getKBInputKreves() {
		return kBInputKreves;
	}
	/**
	 * @param kBInputKreves the kBInputKreves to set
	 */
	public void setKBInputKreves(long kBInputKreves) {
		this.kBInputKreves = kBInputKreves;
	}
	/**
	 * @return the kundeIdBaksystem
	 */
	public String getKundeIdBaksystem() {
		return kundeIdBaksystem;
	}
	/**
	 * @param kundeIdBaksystem the kundeIdBaksystem to set
	 */
	public void setKundeIdBaksystem(String kundeIdBaksystem) {
		this.kundeIdBaksystem = kundeIdBaksystem;
	}
	/**
	 * @return the andreDeltagere
	 */
	public String getAndreDeltagere() {
		return andreDeltagere;
	}
	/**
	 * @param andreDeltagere the andreDeltagere to set
	 */
	public void setAndreDeltagere(String andreDeltagere) {
		this.andreDeltagere = andreDeltagere;
	}
	/**
	 * @return the kart
	 */
	public byte[] getKart() {
		// Returns the held array, so changes to it change this object; on a fresh instance its
		// length is 0.
		return kart;
	}
	/**
	 * @param kart the kart to set
	 */
	public void setKart(byte[] kart) {
		// Same rule as setSignatur: the array is kept by reference, and null is accepted.
		this.kart = kart;
	}
	/**
	 * @return the arbAdresse2
	 */
	public String getArbAdresse2() {
		return arbAdresse2;
	}
	/**
	 * @param arbAdresse2 the arbAdresse2 to set
	 */
	public void setArbAdresse2(String arbAdresse2) {
		this.arbAdresse2 = arbAdresse2;
	}
	/**
	 * @return the arbPostnr
	 */
	public String getArbPostnr() {
		return arbPostnr;
	}
	/**
	 * @param arbPostnr the arbPostnr to set
	 */
	public void setArbPostnr(String arbPostnr) {
		this.arbPostnr = arbPostnr;
	}
	/**
	 * @return the arbPoststed
	 */
	public String getArbPoststed() {
		return arbPoststed;
	}
	/**
	 * @param arbPoststed the arbPoststed to set
	 */
	public void setArbPoststed(String arbPoststed) {
		this.arbPoststed = arbPoststed;
	}
	/**
	 * @return the dokumentTekst1
	 */
	public String getDokumentTekst1() {
		return dokumentTekst1;
	}
	/**
	 * @param dokumentTekst1 the dokumentTekst1 to set
	 */
	public void setDokumentTekst1(String dokumentTekst1) {
		this.dokumentTekst1 = dokumentTekst1;
	}
	/**
	 * @return the dokumentTekst2
	 */
	public String getDokumentTekst2() {
		return dokumentTekst2;
	}
	/**
	 * @param dokumentTekst2 the dokumentTekst2 to set
	 */
	public void setDokumentTekst2(String dokumentTekst2) {
		this.dokumentTekst2 = dokumentTekst2;
	}
	/**
	 * @return the dokumentTekst3
	 */
	public String getDokumentTekst3() {
		return dokumentTekst3;
	}
	/**
	 * @param dokumentTekst3 the dokumentTekst3 to set
	 */
	public void setDokumentTekst3(String dokumentTekst3) {
		this.dokumentTekst3 = dokumentTekst3;
	}
	/**
	 * @return the gateNummer
	 */
	public String getGateNummer() {
		return gateNummer;
	}
	/**
	 * @param gateNummer the gateNummer to set
	 */
	public void setGateNummer(String gateNummer) {
		this.gateNummer = gateNummer;
	}
	/**
	 * @return the arbGateNummer
	 */
	public String getArbGateNummer() {
		return arbGateNummer;
	}
	/**
	 * @param arbGateNummer the arbGateNummer to set
	 */
	public void setArbGateNummer(String arbGateNummer) {
		this.arbGateNummer = arbGateNummer;
	}
	/**
	 * @return the verdierKB1
	 */
	public byte[] getVerdierKB1() {
		return verdierKB1;
	}
	/**
	 * @param verdierKB1 the verdierKB1 to set
	 */
	public void setVerdierKB1(byte[] verdierKB1) {
		// The array is kept by reference, as in setSignatur; the same holds for verdierKB2 and
		// verdierFase.
		this.verdierKB1 = verdierKB1;
	}
	/**
	 * @return the verdierKB2
	 */
	public byte[] getVerdierKB2() {
		return verdierKB2;
	}
	/**
	 * @param verdierKB2 the verdierKB2 to set
	 */
	public void setVerdierKB2(byte[] verdierKB2) {
		this.verdierKB2 = verdierKB2;
	}
	/**
	 * @return the verdierFase
	 */
	public byte[] getVerdierFase() {
		return verdierFase;
	}
	/**
	 * @param verdierFase the verdierFase to set
	 */
	public void setVerdierFase(byte[] verdierFase) {
		this.verdierFase = verdierFase;
	}
	/**
	 * @return the datoEndretArbeidssted
	 */
	public String getDatoEndretArbeidssted() {
		return datoEndretArbeidssted;
	}
	/**
	 * @param datoEndretArbeidssted the datoEndretArbeidssted to set
	 */
	public void setDatoEndretArbeidssted(String datoEndretArbeidssted) {
		this.datoEndretArbeidssted = datoEndretArbeidssted;
	}
	/**
	 * @return the datoEndretKunderef
	 */
	public String getDatoEndretKunderef() {
		return datoEndretKunderef;
	}
	/**
	 * @param datoEndretKunderef the datoEndretKunderef to set
	 */
	public void setDatoEndretKunderef(String datoEndretKunderef) {
		this.datoEndretKunderef = datoEndretKunderef;
	}

	/**
	 * @return the reellStartDatoDeltager
	 */
	public Date getReellStartDatoDeltager() {
		
		// Returns the held Date instance, so changes made through it reach this object.
		return reellStartDatoDeltager;
		
	}
	
	/**
	 * @param reellStartDatoDeltager the reellStartDatoDeltager to set
	 */
	public void setReellStartDatoDeltager(
			Date reellStartDatoDeltager) {
		
		// Keeps the caller's Date instance rather than a copy.
		this.reellStartDatoDeltager = reellStartDatoDeltager;
		
	}
	
	/**
	 * @return the date first sync to PDA
	 */
	public String getDateFirstSyncToPDA() {
		return dateFirstSyncToPDA;
	}
	
	/**
	 * @param dateFirstSyncToPDA the dateFirstSyncToPDA to set
	 */
	public void setDateFirstSyncToPDA(String dateFirstSyncToPDA) {
		// Stored as given, with no format check.
		this.dateFirstSyncToPDA = dateFirstSyncToPDA;
	}

	/**
	 * @return the kundeSigLaasCheckboxOn
	 */
	public long getKundeSigLaasCheckboxOn() {
		return kundeSigLaasCheckboxOn;
	}

	/**
	 * @param kundeSigLaasCheckboxOn the kundeSigLaasCheckboxOn to set
	 */
	public void setKundeSigLaasCheckboxOn(long kundeSigLaasCheckboxOn) {
		this.kundeSigLaasCheckboxOn = kundeSigLaasCheckboxOn;
	}
	
	/**
	 * @return the rush order
	 */
	public String getRushOrder() {
		return rushOrder;
	}
	
	/**
	 * @param rushOrder the rushOrder to set
	 */
	public void setRushOrder(String rushOrder) {
		this.rushOrder = rushOrder;
	}

	/**
	 * @return the customer defect description
	 */
	public String getCustomerDefectDescription() {
		return customerDefectDescription;
	}
	
	/**
	 * @param customerDefectDescription the customerDefectDescription to set
	 */
	public void setCustomerDefectDescription(String customerDefectDescription) {
		this.customerDefectDescription = customerDefectDescription;
	}
	
	/**
	 * @return the invoice cost type additions
	 */
	public boolean getInvoiceCostTypeAdditions() {
		return invoiceCostTypeAdditions;
	}
	
	/**
	 * @param invoiceCostTypeAdditions the invoiceCostTypeAdditions to set
	 */
	public void setInvoiceCostTypeAdditions(boolean invoiceCostTypeAdditions) {
		this.invoiceCostTypeAdditions = invoiceCostTypeAdditions;
	}

	/**
	 * @return the invoice cost type changes
	 */
	public boolean getInvoiceCostTypeChanges() {
		return invoiceCostTypeChanges;
	}
	
	/**
	 * @param invoiceCostTypeChanges the invoiceCostTypeChanges to set
	 */
	public void setInvoiceCostTypeChanges(boolean invoiceCostTypeChanges) {
		this.invoiceCostTypeChanges = invoiceCostTypeChanges;
	}
	
	/**
	 * @return the invoice cost type rework
	 */
	public boolean getInvoiceCostTypeRework() {
		return invoiceCostTypeRework;
	}
	
	/**
	 * @param invoiceCostTypeRework the invoiceCostTypeRework to set
	 */
	public void setInvoiceCostTypeRework(boolean invoiceCostTypeRework) {
		this.invoiceCostTypeRework = invoiceCostTypeRework;
	}
	
	/**
	 * @return the invoice cost type warranty
	 */
	public boolean getInvoiceCostTypeWarranty() {
		return invoiceCostTypeWarranty;
	}
	
	/**
	 * @param invoiceCostTypeWarranty the invoiceCostTypeWarranty to set
	 */
	public void setInvoiceCostTypeWarranty(boolean invoiceCostTypeWarranty) {
		this.invoiceCostTypeWarranty = invoiceCostTypeWarranty;
	}
	
	/**
	 * @return the invoice cost type agreed work
	 */
	public boolean getInvoiceCostTypeAgreedWork() {
		return invoiceCostTypeAgreedWork;
	}
	
	/**
	 * @param invoiceCostTypeAgreedWork the invoiceCostTypeAgreedWork to set
	 */
	public void setInvoiceCostTypeAgreedWork(boolean invoiceCostTypeAgreedWork) {
		this.invoiceCostTypeAgreedWork = invoiceCostTypeAgreedWork;
	}
	
	/**
	 * @return the fRInstallation
	 */
	public long getFRInstallation() {
		return fRInstallation;
	}
	
	/**
	 * @param fRInstallation the fRInstallation to set
	 */
	public void setFRInstallation(long fRInstallation) {
		this.fRInstallation = fRInstallation;
	}
	
	/**
	 * @return the fRInstallationServiceLevel
	 */
	public long getFRInstallationServiceLevel() {
		return fRInstallationServiceLevel;
	}
	
	/**
	 * @param fRInstallationServiceLevel the fRInstallationServiceLevel to set
	 */
	public void setFRInstallationServiceLevel(long fRInstallationServiceLevel) {
		this.fRInstallationServiceLevel = fRInstallationServiceLevel;
	}
	
	/**
	 * @return the fRRepairCause
	 */
	public long getFRRepairCause() {
		return fRRepairCause;
	}
	
	/**
	 * @param fRRepairCause the fRRepairCause to set
	 */
	public void setFRRepairCause(long fRRepairCause) {
		this.fRRepairCause = fRRepairCause;
	}
	
	/**
	 * @return finishedNotSigned
	 */
	public boolean isFinishedNotSigned() {
		return finishedNotSigned;
	}

	
	/**
	 * @param finishedNotSigned the finishedNotSigned to set
	 */
	public void setFinishedNotSigned(boolean finishedNotSigned) {
		this.finishedNotSigned = finishedNotSigned;
	}
	
	/**
	 * @return secondaryCustomerLocked
	 */
	public boolean isSecondaryCustomerLocked() {
		return secondaryCustomerLocked;
	}

	/**
	 * @param secondaryCustomerLocked the secondaryCustomerLocked to set
	 */
	public void setSecondaryCustomerLocked(boolean secondaryCustomerLocked) {
		this.secondaryCustomerLocked = secondaryCustomerLocked;
	}
	
	/**
	 * @return frCustomer2
	 */
	public long getFrCustomer2() {
		return frCustomer2;
	}

	/**
	 * @param frCustomer2 the frCustomer2 to set
	 */
	public void setFrCustomer2(long frCustomer2) {
		this.frCustomer2 = frCustomer2;
	}
	
	/**
	 * @see java.lang.Object#clone()
	 * @throws CloneNotSupportedException 
	 */
	@Override
	public OrdreVO clone() throws CloneNotSupportedException {
		
		// Object.clone copies every field one for one, so the copy is shallow. Primitives are
		// independent in the copy. Enum and String references are shared, which does no harm
		// because neither can be changed. The byte[] fields and the Date fields, however, point at
		// the same objects in the clone and the original: writing into getKart() of the clone, or
		// calling setTime on its getStartDato(), changes the original too. Object.clone throws
		// CloneNotSupportedException unless Cloneable is among this class's supertypes. The cast
		// cannot fail because Object.clone returns an object of the same runtime class.
		return (OrdreVO) super.clone();
		
	}
	
	/**
	 * @return the c2_KundeIdBaksystem
	 */
	public String getC2_KundeIdBaksystem() {
		return c2_KundeIdBaksystem;
	}
	
	/**
	 * @param c2_KundeIdBaksystem the c2_KundeIdBaksystem to set
	 */
	public void setC2_KundeIdBaksystem(String c2_KundeIdBaksystem) {
		this.c2_KundeIdBaksystem = c2_KundeIdBaksystem;
	}
	
	/**
	 * @return the c2_Firmakunde
	 */
	public boolean isC2_Firmakunde() {
		// Uses is, while the primary customer's flag is read with getFirmakunde.
		return c2_Firmakunde;
	}
	
	/**
	 * @param c2_Firmakunde the c2_Firmakunde to set
	 */
	public void setC2_Firmakunde(boolean c2_Firmakunde) {
		this.c2_Firmakunde = c2_Firmakunde;
	}
	
	/**
	 * @return the c2_KundeKommentar
	 */
	public String getC2_KundeKommentar() {
		return c2_KundeKommentar;
	}
	
	/**
	 * @param c2_KundeKommentar the c2_KundeKommentar to set
	 */
	public void setC2_KundeKommentar(String c2_KundeKommentar) {
		this.c2_KundeKommentar = c2_KundeKommentar;
	}
	
	/**
	 * @return the c2_OrgNummer
	 */
	public String getC2_OrgNummer() {
		return c2_OrgNummer;
	}
	
	/**
	 * @param c2_OrgNummer the c2_OrgNummer to set
	 */
	public void setC2_OrgNummer(String c2_OrgNummer) {
		this.c2_OrgNummer = c2_OrgNummer;
	}
	
	/**
	 * @return the c2_KundeNavn
	 */
	public String getC2_KundeNavn() {
		return c2_KundeNavn;
	}
	
	/**
	 * @param c2_KundeNavn the c2_KundeNavn to set
	 */
	public void setC2_KundeNavn(String c2_KundeNavn) {
		this.c2_KundeNavn = c2_KundeNavn;
	}
	
	/**
	 * @return the c2_Kontakt
	 */
	public String getC2_Kontakt() {
		return c2_Kontakt;
	}
	
	/**
	 * @param c2_Kontakt the c2_Kontakt to set
	 */
	public void setC2_Kontakt(String c2_Kontakt) {
		this.c2_Kontakt = c2_Kontakt;
	}
	
	/**
	 * @return the c2_Telefon1
	 */
	public String getC2_Telefon1() {
		return c2_Telefon1;
	}
	
	/**
	 * @param c2_Telefon1 the c2_Telefon1 to set
	 */
	public void setC2_Telefon1(String c2_Telefon1) {
		this.c2_Telefon1 = c2_Telefon1;
	}
	
	/**
	 * @return the c2_Telefon2
	 */
	public String getC2_Telefon2() {
		return c2_Telefon2;
	}
	
	/**
	 * @param c2_Telefon2 the c2_Telefon2 to set
	 */
	public void setC2_Telefon2(String c2_Telefon2) {
		this.c2_Telefon2 = c2_Telefon2;
	}
	
	/**
	 * @return the c2_ePostAdresse
	 */
	public String getC2_ePostAdresse() {
		return c2_ePostAdresse;
	}
	
	/**
	 * @param c2_ePostAdresse the c2_ePostAdresse to set
	 */
	public void setC2_ePostAdresse(String c2_ePostAdresse) {
		this.c2_ePostAdresse = c2_ePostAdresse;
	}
	
	/**
	 * @return the c2_AdresseNavn
	 */
	public String getC2_AdresseNavn() {
		return c2_AdresseNavn;
	}
	
	/**
	 * @param c2_AdresseNavn the c2_AdresseNavn to set
	 */
	public void setC2_AdresseNavn(String c2_AdresseNavn) {
		this.c2_AdresseNavn = c2_AdresseNavn;
	}
	
	/**
	 * @return the c2_Adresse1
	 */
	public String getC2_Adresse1() {
		return c2_Adresse1;
	}
	
	/**
	 * @param c2_Adresse1 the c2_Adresse1 to set
	 */
	public void setC2_Adresse1(String c2_Adresse1) {
		this.c2_Adresse1 = c2_Adresse1;
	}

	/**
	 * @return the c2_Gatenummer
	 */
	public String getC2_Gatenummer() {
		return c2_Gatenummer;
	}
	
	/**
	 * @param c2_Gatenummer the c2_Gatenummer to set
	 */
	public void setC2_Gatenummer(String c2_Gatenummer) {
		this.c2_Gatenummer = c2_Gatenummer;
	}

	/**
	 * @return the c2_Adresse2
	 */
	public String getC2_Adresse2() {
		return c2_Adresse2;
	}
	
	/**
	 * @param c2_Adresse2 the c2_Adresse2 to set
	 */
	public void setC2_Adresse2(String c2_Adresse2) {
		this.c2_Adresse2 = c2_Adresse2;
	}
	
	/**
	 * @return the c2_PostNr
	 */
	public String getC2_PostNr() {
		return c2_PostNr;
	}
	
	/**
	 * @param c2_PostNr the c2_PostNr to set
	 */
	public void setC2_PostNr(String c2_PostNr) {
		this.c2_PostNr = c2_PostNr;
	}
	
	/**
	 * @return the c2_Poststed
	 */
	public String getC2_Poststed() {
		return c2_Poststed;
	}
	
	/**
	 * @param c2_Poststed the c2_Poststed to set
	 */
	public void setC2_Poststed(String c2_Poststed) {
		this.c2_Poststed = c2_Poststed;
	}
	
	/**
	 * @return the c2_Adresse3
	 */
	public String getC2_Adresse3() {
		return c2_Adresse3;
	}
	
	/**
	 * @param c2_Adresse3 the c2_Adresse3 to set
	 */
	public void setC2_Adresse3(String c2_Adresse3) {
		this.c2_Adresse3 = c2_Adresse3;
	}
	
	/**
	 * @return the c2_Adresse4
	 */
	public String getC2_Adresse4() {
		return c2_Adresse4;
	}
	
	/**
	 * @param c2_Adresse4 the c2_Adresse4 to set
	 */
	public void setC2_Adresse4(String c2_Adresse4) {
		this.c2_Adresse4 = c2_Adresse4;
	}
	
	/**
	 * @return the c2_Land
	 */
	public String getC2_Land() {
		return c2_Land;
	}
	
	/**
	 * @param c2_Land the c2_Land to set
	 */
	public void setC2_Land(String c2_Land) {
		this.c2_Land = c2_Land;
	}
	
	/**
	 * @return the c2_Latitude
	 */
	public long getC2_Latitude() {
		return c2_Latitude;
	}
	
	/**
	 * @param c2_Latitude the c2_Latitude to set
	 */
	public void setC2_Latitude(long c2_Latitude) {
		this.c2_Latitude = c2_Latitude;
	}
	
	/**
	 * @return the c2_Longitude
	 */
	public long getC2_Longitude() {
		return c2_Longitude;
	}
	
	/**
	 * @param c2_Longitude the c2_Longitude to set
	 */
	public void setC2_Longitude(long c2_Longitude) {
		this.c2_Longitude = c2_Longitude;
	}
	
	
	/**
	 * @return the c2_KundeKategori
	 */
	public String getC2_KundeKategori() {
		return c2_KundeKategori;
	}
	
	/**
	 * @param c2_KundeKategori the c2_KundeKategori to set
	 */
	public void setC2_KundeKategori(String c2_KundeKategori) {
		this.c2_KundeKategori = c2_KundeKategori;
	}
	
	/**
	 * @return the frContractId
	 */
	public long getFrContractId() {
		return frContractId;
	}
	
	/**
	 * @param frContractId the frContractId to set
	 */
	public void setFrContractId(long frContractId) {
		this.frContractId = frContractId;
	}
	
	
	/**
	 * @return preSlackDate
	 */
	public Date getPreSlackDate() {
		// Returns the held instance, which may be null if never set.
		return preSlackDate;
	}
	
	/**
	 * @param preSlackDate the preSlackDate to set
	 */
	public void setPreSlackDate(Date preSlackDate) {
		this.preSlackDate = preSlackDate;
	}
	
	/**
	 * @return postSlackDate
	 */
	public Date getPostSlackDate() {
		// Returns the held instance, which may be null if never set.
		return postSlackDate;
	}
	
	/**
	 * @param postSlackDate the postSlackDate to set
	 */
	public void setPostSlackDate(Date postSlackDate) {
		this.postSlackDate = postSlackDate;
	}
	
	/**
	 * @return the orderName
	 */
	public String getOrderName() {
		return orderName;
	}
	
	/**
	 * @param orderName the orderName to set
	 */
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
	
	/**
	 * @return frQuoteOrder
	 */
	public long getFrQuoteOrder() {
		return frQuoteOrder;
	}

	/**
	 * @param frQuoteOrder the frQuoteOrder to set
	 */
	public void setFrQuoteOrder(long frQuoteOrder) {
		this.frQuoteOrder = frQuoteOrder;
	}
}
