package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ETidAnnetCostOriginUTL;
import com.velreza.handyman.utl.enums.ETidAnnetPriceOriginUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * Holds one timesheet row. Values are stored exactly as given, with no checks, so nulls and
 * out-of-range numbers pass straight through. Unset numeric fields read as 0 or 0.0, which callers
 * cannot tell apart from an explicitly set zero.
 */
public class TimelisteVO implements IVO {
	private long idOrdre;
	/**
	 * Each Date field keeps the very object the caller passes, and its getter returns that same
	 * object. Changing a Date after setting it, or after getting it, therefore changes this row as
	 * well.
	 */
	private Date dato;
	private long idAns;
	/**
	 * antall and antallFaktura are separate values, and setting one never updates the other.
	 */
	private double antall;
	private String lokalId;
	private long idLonn;
	private String kundeNavn;
	private String info;
	private String ordrenummer;
	private String arbeidssted;
	private String tidFra;
	private String tidTil;
	/**
	 * Stored as a long, like daarligVei, tilhenger, antallPass and signable. Nothing here limits
	 * these to particular values, so any long is accepted.
	 */
	private long bilagFinnes;
	private double antallFaktura;
	private double sats;

	private Date startTid;
	private Date sluttTid;
	private Date reellStartTid;
	private Date reellSluttTid;
	private String formal;
	/**
	 * Nothing ties sluttKmStand to startKmStand, so a stop reading below the start is kept
	 * unchanged. A derived distance, such as 1250.5 minus 1200.0 giving 50.5, must be checked by
	 * whoever computes it.
	 */
	private double startKmStand;
	private double sluttKmStand;
	private long daarligVei;
	private long antallPass;
	private long tilhenger;
	private String kjorebokInfo;
	private String adresseFra;
	private String besokHvem;
	private String adresseTil;
	private long fRAppointment;
	private String passasjerNavnKm;
	private double tilhengerKm;
	private String tilhengerKommentar;
	private double daarligVeiKm;
	private long fRSignedHours;
	private long signable;
	private String kB1;
	private String kB2;
	private String fase;
	private String kB1Beskrivelse;
	private String kB2Beskrivelse;
	private String faseBeskrivelse;
	/**
	 * price, cost, priceBasis and priceDiscount are independent doubles, and no method here
	 * derives one from another. Being binary floating point, sums of them can carry rounding: 0.1
	 * plus 0.2 is not exactly 0.3.
	 */
	private double price;
	private double cost;
	private long frIncomeCategory;
	/**
	 * Both origin enums stay null until set, so callers must handle null before switching on them.
	 */
	private ETidAnnetPriceOriginUTL priceOrigin;
	private ETidAnnetCostOriginUTL costOrigin;
	private double priceBasis;
	private double priceDiscount;

	/**
	 * @return Returnerer idOrdre.
	 */
	public long getIdOrdre() {
		return idOrdre;
	}

	/**
	 * @param idOrdre
	 *            Settes idOrdre.
	 */
	public void setIdOrdre(final long idOrdre) {
		this.idOrdre = idOrdre;
	}

	/**
	 * @return Returnerer dato.
	 */
	public Date getDato() {
		return dato;
	}

	/**
	 * @param dato
	 *            Settes dato.
	 */
	public void setDato(final Date dato) {
		this.dato = dato;
	}

	/**
	 * @return Returnerer idAns.
	 */
	public long getIdAns() {
		return idAns;
	}

	/**
	 * @param idAns
	 *            Settes idAns.
	 */
	public void setIdAns(final long idAns) {
		this.idAns = idAns;
	}

	/**
	 * @return Returnerer antall.
	 */
	public double getAntall() {
		return antall;
	}

	/**
	 * @param antall
	 *            Settes antall.
	 */
	public void setAntall(final double antall) {
		this.antall = antall;
	}

	/**
	 * @return Returnerer lokalId.
	 */
	public String getLokalId() {
		return lokalId;
	}

	/**
	 * @param lokalId
	 *            Settes lokalId.
	 */
	public void setLokalId(final String lokalId) {
		this.lokalId = lokalId;
	}

	/**
	 * @return Returnerer idLonn.
	 */
	public long getIdLonn() {
		return idLonn;
	}

	/**
	 * @param idLonn
	 *            Settes idLonn.
	 */
	public void setIdLonn(final long idLonn) {
		this.idLonn = idLonn;
	}

	/**
	 * @return Returnerer kundeNavn.
	 */
	public String getKundeNavn() {
		return kundeNavn;
	}

	/**
	 * @param kundeNavn
	 *            Settes kundeNavn.
	 */
	public void setKundeNavn(final String kundeNavn) {
		this.kundeNavn = kundeNavn;
	}

	/**
	 * @return Returnerer info.
	 */
	public String getInfo() {
		return info;
	}

	/**
	 * @param info
	 *            Settes info.
	 */
	public void setInfo(final String info) {
		this.info = info;
	}

	/**
	 * @return Returnerer ordrenummer.
	 */
	public String getOrdrenummer() {
		return ordrenummer;
	}

	/**
	 * @param ordrenummer
	 *            Settes ordrenummer.
	 */
	public void setOrdrenummer(final String ordrenummer) {
		this.ordrenummer = ordrenummer;
	}

	/**
	 * @return Returnerer arbeidssted.
	 */
	public String getArbeidssted() {
		return arbeidssted;
	}

	/**
	 * @param arbeidssted
	 *            Settes arbeidssted.
	 */
	public void setArbeidssted(final String arbeidssted) {
		this.arbeidssted = arbeidssted;
	}

	/**
	 * @return Returnerer tidFra.
	 */
	public String getTidFra() {
		return tidFra;
	}

	/**
	 * @param tidFra
	 *            Settes tidFra.
	 */
	public void setTidFra(final String tidFra) {
		this.tidFra = tidFra;
	}

	/**
	 * @return Returnerer tidTil.
	 */
	public String getTidTil() {
		return tidTil;
	}

	/**
	 * @param tidTil
	 *            Settes tidTil.
	 */
	public void setTidTil(final String tidTil) {
		this.tidTil = tidTil;
	}

	/**
	 * @return Returnerer antallFaktura.
	 */
	public double getAntallFaktura() {
		return antallFaktura;
	}

	/**
	 * @param antallFaktura
	 *            Settes antallFaktura.
	 */
	public void setAntallFaktura(final double antallFaktura) {
		this.antallFaktura = antallFaktura;
	}

	/**
	 * @return Returnerer bilagFinnes.
	 */
	public long getBilagFinnes() {
		return bilagFinnes;
	}

	/**
	 * @param bilagFinnes
	 *            Settes bilagFinnes.
	 */
	public void setBilagFinnes(final long bilagFinnes) {
		this.bilagFinnes = bilagFinnes;
	}

	/**
	 * @return Returnerer formal.
	 */
	public String getFormal() {
		return formal;
	}

	/**
	 * @param formal
	 *            Settes formal.
	 */
	public void setFormal(final String formal) {
		this.formal = formal;
	}

	/**
	 * @return Returnerer besokHvem.
	 */
	public String getBesokHvem() {
		return besokHvem;
	}

	/**
	 * @param besokHvem
	 *            Settes besokHvem.
	 */
	public void setBesokHvem(final String besokHvem) {
		this.besokHvem = besokHvem;
	}

	/**
	 * @return Returnerer adresseFra.
	 */
	public String getAdresseFra() {
		return adresseFra;
	}

	/**
	 * @param adresseFra
	 *            Settes adresseFra.
	 */
	public void setAdresseFra(final String adresseFra) {
		this.adresseFra = adresseFra;
	}

	/**
	 * @return Returnerer antallPass.
	 */
	public long getAntallPass() {
		return antallPass;
	}

	/**
	 * @param antallPass
	 *            Settes antallPass.
	 */
	public void setAntallPass(final long antallPass) {
		this.antallPass = antallPass;
	}

	/**
	 * @return Returnerer tilhenger.
	 */
	public long getTilhenger() {
		return tilhenger;
	}

	/**
	 * @param tilhenger
	 *            Settes tilhenger.
	 */
	public void setTilhenger(final long tilhenger) {
		this.tilhenger = tilhenger;
	}

	/**
	 * @return Returnerer daarligVei.
	 */
	public long getDaarligVei() {
		return daarligVei;
	}

	/**
	 * @param daarligVei
	 *            Settes daarligVei.
	 */
	public void setDaarligVei(final long daarligVei) {
		this.daarligVei = daarligVei;
	}

	/**
	 * @return Returnerer kjorebokInfo.
	 */
	public String getKjorebokInfo() {
		return kjorebokInfo;
	}

	/**
	 * @param kjorebokInfo
	 *            Settes kjorebokInfo.
	 */
	public void setKjorebokInfo(final String kjorebokInfo) {
		this.kjorebokInfo = kjorebokInfo;
	}

	/**
	 * @return Returnerer adresseTil.
	 */
	public String getAdresseTil() {
		return adresseTil;
	}

	/**
	 * @param adresseTil
	 *            Settes adresseTil.
	 */
	public void setAdresseTil(final String adresseTil) {
		this.adresseTil = adresseTil;
	}

	/**
	 * @return Returnerer sats.
	 */
	public double getSats() {
		return sats;
	}

	/**
	 * @param sats
	 *            Settes sats.
	 */
	public void setSats(final double sats) {
		this.sats = sats;
	}

	/**
	 * @return Returnerer fRSignedHours.
	 */
	public long getFRSignedHours() {
		return fRSignedHours;
	}

	/**
	 * @param signedHours
	 *            Settes fRSignedHours.
	 */
	public void setFRSignedHours(final long signedHours) {
		// The bare assignment only reaches the field because the parameter has a different name.
		// Renaming the parameter to fRSignedHours without adding this. would make the setter
		// assign the parameter to itself.
		fRSignedHours = signedHours;
	}

	/**
	 * @return Returnerer signable.
	 */
	public long getSignable() {
		return signable;
	}

	/**
	 * @param signable
	 *            Settes signable.
	 */
	public void setSignable(final long signable) {
		this.signable = signable;
	}

	/**
	 * @return Returnerer startTid.
	 */
	public Date getStartTid() {
		return startTid;
	}

	/**
	 * @param startTid
	 *            Settes startTid.
	 */
	public void setStartTid(final Date startTid) {
		this.startTid = startTid;
	}

	/**
	 * @return Returnerer sluttTid.
	 */
	public Date getSluttTid() {
		return sluttTid;
	}

	/**
	 * @param sluttTid
	 *            Settes sluttTid.
	 */
	public void setSluttTid(final Date sluttTid) {
		this.sluttTid = sluttTid;
	}

	/**
	 * @return Returnerer reellStartTid.
	 */
	public Date getReellStartTid() {
		return reellStartTid;
	}

	/**
	 * @param reellStartTid
	 *            Settes reellStartTid.
	 */
	public void setReellStartTid(final Date reellStartTid) {
		this.reellStartTid = reellStartTid;
	}

	/**
	 * @return Returnerer reellSluttTid.
	 */
	public Date getReellSluttTid() {
		return reellSluttTid;
	}

	/**
	 * @param reellSluttTid
	 *            Settes reellSluttTid.
	 */
	public void setReellSluttTid(final Date reellSluttTid) {
		this.reellSluttTid = reellSluttTid;
	}

	/**
	 * @return Returnerer startKmStand.
	 */
	public double getStartKmStand() {
		return startKmStand;
	}

	/**
	 * @param startKmStand
	 *            Settes startKmStand.
	 */
	public void setStartKmStand(final double startKmStand) {
		this.startKmStand = startKmStand;
	}

	/**
	 * @return Returnerer sluttKmStand.
	 */
	public double getSluttKmStand() {
		return sluttKmStand;
	}

	/**
	 * @param sluttKmStand
	 *            Settes sluttKmStand.
	 */
	public void setSluttKmStand(final double sluttKmStand) {
		this.sluttKmStand = sluttKmStand;
	}

	/**
	 * @return Returnerer fRAppointment.
	 */
	public long getFRAppointment() {
		return fRAppointment;
	}

	/**
	 * @param appointment
	 *            Settes fRAppointment.
	 */
	public void setFRAppointment(final long appointment) {
		// Same pattern as setFRSignedHours: the field is assigned without this., so the parameter
		// must keep a name different from fRAppointment.
		fRAppointment = appointment;
	}

	/**
	 * @return Returnerer passasjerNavnKm.
	 */
	public String getPassasjerNavnKm() {
		return passasjerNavnKm;
	}

	/**
	 * @param passasjerNavnKm
	 *            Settes passasjerNavnKm.
	 */
	public void setPassasjerNavnKm(final String passasjerNavnKm) {
		this.passasjerNavnKm = passasjerNavnKm;
	}

	/**
	 * @return Returnerer tilhengerKm.
	 */
	public double getTilhengerKm() {
		return tilhengerKm;
	}

	/**
	 * @param tilhengerKm
	 *            Settes tilhengerKm.
	 */
	public void setTilhengerKm(final double tilhengerKm) {
		this.tilhengerKm = tilhengerKm;
	}

	/**
	 * @return Returnerer tilhengerKommentar.
	 */
	public String getTilhengerKommentar() {
		return tilhengerKommentar;
	}

	/**
	 * @param tilhengerKommentar
	 *            Settes tilhengerKommentar.
	 */
	public void setTilhengerKommentar(final String tilhengerKommentar) {
		this.tilhengerKommentar = tilhengerKommentar;
	}

	/**
	 * @return Returnerer daarligVeiKm.
	 */
	public double getDaarligVeiKm() {
		return daarligVeiKm;
	}

	/**
	 * @param daarligVeiKm
	 *            Settes daarligVeiKm.
	 */
	public void setDaarligVeiKm(final double daarligVeiKm) {
		this.daarligVeiKm = daarligVeiKm;
	}

	/**
	 * @return KB1
	 */
	public String getKB1() {
		// Same name as the Groupings accessor in TimerVO, but this class does not implement
		// Groupings, so it cannot be passed where one is expected.
		return kB1;
	}

	/**
	 * @param kBOne
	 *            Settes KB1.
	 */
	public void setKB1(final String kBOne) {
		// kBOne is assigned without this., so it must stay distinct from kB1 or the field would
		// never change.
		kB1 = kBOne;
	}

	/**
	 * @return KB2
	 */
	public String getKB2() {
		return kB2;
	}

	/**
	 * @param kBTwo
	 *            Settes KB2.
	 */
	public void setKB2(final String kBTwo) {
		kB2 = kBTwo;
	}

	/**
	 * @return Fase
	 */
	public String getFase() {
		return fase;
	}

	/**
	 * @param pfase
	 *            Settes fase.
	 */
	public void setFase(final String pfase) {
		// pfase is assigned without this., so it must stay distinct from fase.
		fase = pfase;
	}

	/**
	 * @return KB1 beskrivelse
	 */
	public String getKB1Beskrivelse() {
		return kB1Beskrivelse;
	}

	/**
	 * @param kBOneBeskrivelse
	 *            Settes KB1 beskrivelse.
	 */
	public void setKB1Beskrivelse(final String kBOneBeskrivelse) {
		kB1Beskrivelse = kBOneBeskrivelse;
	}

	/**
	 * @return KB2 beskrivelse
	 */
	public String getKB2Beskrivelse() {
		return kB2Beskrivelse;
	}

	/**
	 * @param kBTwoBeskrivelse
	 *            Settes KB2 beskrivelse.
	 */
	public void setKB2Beskrivelse(final String kBTwoBeskrivelse) {
		kB2Beskrivelse = kBTwoBeskrivelse;
	}

	/**
	 * @return Fase beskrivelse
	 */
	public String getFaseBeskrivelse() {
		return faseBeskrivelse;
	}

	/**
	 * @param fB
	 *            Settes fase beskrivelse.
	 */
	public void setFaseBeskrivelse(final String fB) {
		faseBeskrivelse = fB;
	}

	/**
	 * @return price
	 */
	public double getPrice() {
		return price;
	}

	/**
	 * @param pr
	 */
	public void setPrice(final double pr) {
		price = pr;
	}

	/**
	 * @return cost
	 */
	public double getCost() {
		return cost;
	}

	/**
	 * @param pr
	 */
	public void setCost(final double pr) {
		cost = pr;
	}

	/**
	 * @return price origin
	 */
	public ETidAnnetPriceOriginUTL getPriceOrigin() {
		return priceOrigin;
	}

	/**
	 * @param po
	 *            Settes priceOrigin.
	 */
	public void setPriceOrigin(final ETidAnnetPriceOriginUTL po) {
		priceOrigin = po;
	}

	/**
	 * @return cost origin
	 */
	public ETidAnnetCostOriginUTL getCostOrigin() {
		return costOrigin;
	}

	/**
	 * @param co
	 *            Settes costOrigin.
	 */
	public void setCostOrigin(final ETidAnnetCostOriginUTL co) {
		costOrigin = co;
	}

	/**
	 * Spelled Fr here but FR in getFRAppointment and getFRSignedHours. Anything that finds
	 * accessors by name must use each exact casing.
	 */
	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}

	public void setFrIncomeCategory(final long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
	}

	/**
	 * @return price basis
	 */
	public double getPriceBasis() {
		return priceBasis;
	}

	/**
	 * @param pb
	 */
	public void setPriceBasis(final double pb) {
		priceBasis = pb;
	}

	/**
	 * @return price discount
	 */
	public double getPriceDiscount() {
		return priceDiscount;
	}

	/**
	 * @param pd
	 */
	public void setPriceDiscount(final double pd) {
		priceDiscount = pd;
	}
}
