/*
 * Mutable record for one entry that carries ids, free-text fields, String and Date time fields, km
 * figures, quantities and pricing values. Nearly all members are plain getter and setter pairs;
 * the few methods with logic serve the price interface, where isAgreedPrice and setAgreedPrice
 * read and write priceOrigin, the two origin-icon getters map priceOrigin and costOrigin to icon
 * ids, and the discount icon and VAT rate are fixed at 0. Apart from those origin-based values
 * nothing is computed across fields, so price, cost, quantities and times each hold only what a
 * caller last set.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.ETidAnnetCostOriginUTL;
import com.velreza.handyman.utl.enums.ETidAnnetPriceOriginUTL;
import com.velreza.handyman.vo.interfaces.CustomerPrice;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class TidAnnetVO implements CustomerPrice, Groupings, IVO {
	/**
	 * Numeric ids and references read 0 until set; none is validated.
	 */
	private long idTid;
	private long ordrenummer;
	private long idAns;
	private long idLonn;
	private long invoiceCostType;
	private String fase;
	private String info;
	/**
	 * tidFra and tidTil are stored as raw Strings with no parsing, and nothing ties them to the
	 * Date fields startTid and sluttTid below.
	 */
	private String tidFra;
	private String tidTil;
	/**
	 * This long and the later tilhenger, daarligVei and locked fields are not booleans, so any
	 * number a caller stores is kept unchanged.
	 */
	private long bilagFinnes;
	private String formal;
	private String besokHvem;
	private String adresseFra;
	private String adresseTil;
	private long antallPass;
	private long tilhenger;
	private long daarligVei;
	private String kjorebokInfo;
	private long locked;
	private double sats;
	/**
	 * Each of the four Date fields keeps the caller's instance; mutating that Date afterwards
	 * changes what its getter returns.
	 */
	private Date startTid;
	private Date sluttTid;
	private Date reellStartTid;
	private Date reellSluttTid;
	/**
	 * Start and end km values are stored separately; no distance is computed from them here.
	 */
	private double startKmStand;
	private double sluttKmStand;
	private String passasjerNavnKm;
	private double tilhengerKm;
	private String tilhengerKommentar;
	private double daarligVeiKm;
	/**
	 * antall and antallFaktura are independent; setting one never updates the other.
	 */
	private double antall;  
	private double antallFaktura;
	private Date dato;
	private String lokalID;
	private long frIncomeCategory;
	private long fRSignedHours;
	private long fRAppointment;
	/**
	 * Capitalised field name; setFRInstallation uses the same name for its parameter, so
	 * this.FRInstallation is needed to write the field.
	 */
	private long FRInstallation;

	/**
	 * kB1, kB2 and fase back the overridden KB1, KB2 and Fase accessors.
	 */
	private String kB1;

	private String kB2;

	/**
	 * Source for isAgreedPrice and getPriceOriginIcon; it is null until set, which both treat as
	 * not agreed and icon 0.
	 */
	private ETidAnnetPriceOriginUTL priceOrigin;

	private ETidAnnetCostOriginUTL costOrigin;

	/**
	 * priceBasis, priceDiscount, price and cost are stored independently; price is never worked
	 * out from basis and discount here.
	 */
	private double priceBasis;

	private double priceDiscount;

	private double price;

	private double cost;
	
	public long getIdTid() {
		return idTid;
	}
	public void setIdTid(long idTid) {
		this.idTid = idTid;
	}
	public long getOrdrenummer() {
		return ordrenummer;
	}
	public void setOrdrenummer(long ordrenummer) {
		this.ordrenummer = ordrenummer;
	}
	public long getIdAns() {
		return idAns;
	}
	public void setIdAns(long idAns) {
		this.idAns = idAns;
	}
	public long getIdLonn() {
		return idLonn;
	}
	public void setIdLonn(long idLonn) {
		this.idLonn = idLonn;
	}

	public Date getDato() {
		return dato;
	}
	public void setDato(Date dato) {
		this.dato = dato;
	}
	public double getAntall() {
		return antall;
	}
	public void setAntall(double antall) {
		this.antall = antall;
	}
	@Override
	public String getKB1() {
		return kB1;
	}
	@Override
	public void setKB1(String toKB1) {
		this.kB1 = toKB1;
	}
	@Override
	public String getKB2() {
		return kB2;
	}
	@Override
	public void setKB2(String toKB2) {
		this.kB2 = toKB2;
	}
	@Override
	public String getFase() {
		return fase;
	}
	@Override
	public void setFase(String fase) {
		this.fase = fase;
	}
	public long getLocked() {
		return locked;
	}
	public void setLocked(long locked) {
		this.locked = locked;
	}
	public String getLokalID() {
		return lokalID;
	}
	public void setLokalID(String lokalID) {
		this.lokalID = lokalID;
	}

	public String getInfo() {
		return info;
	}
	public void setInfo(String info) {
		this.info = info;
	}
	public double getAntallFaktura() {
		return antallFaktura;
	}
	public void setAntallFaktura(double antallFaktura) {
		this.antallFaktura = antallFaktura;
	}
	public String getTidFra() {
		return tidFra;
	}
	public void setTidFra(String tidFra) {
		this.tidFra = tidFra;
	}
	public String getTidTil() {
		return tidTil;
	}
	public void setTidTil(String tidTil) {
		this.tidTil = tidTil;
	}
	public long getBilagFinnes() {
		return bilagFinnes;
	}
	public void setBilagFinnes(long bilagFinnes) {
		this.bilagFinnes = bilagFinnes;
	}
	public String getFormal() {
		return formal;
	}
	public void setFormal(String formal) {
		this.formal = formal;
	}
	public String getBesokHvem() {
		return besokHvem;
	}
	public void setBesokHvem(String besokHvem) {
		this.besokHvem = besokHvem;
	}
	public String getAdresseFra() {
		return adresseFra;
	}
	public void setAdresseFra(String adresseFra) {
		this.adresseFra = adresseFra;
	}
	public long getAntallPass() {
		return antallPass;
	}
	public void setAntallPass(long antallPass) {
		this.antallPass = antallPass;
	}
	public long getTilhenger() {
		return tilhenger;
	}
	public void setTilhenger(long tilhenger) {
		this.tilhenger = tilhenger;
	}
	public long getDaarligVei() {
		return daarligVei;
	}
	public void setDaarligVei(long daarligVei) {
		this.daarligVei = daarligVei;
	}
	public String getKjorebokInfo() {
		return kjorebokInfo;
	}
	public void setKjorebokInfo(String kjorebokInfo) {
		this.kjorebokInfo = kjorebokInfo;
	}
	public String getAdresseTil() {
		return adresseTil;
	}
	public void setAdresseTil(String adresseTil) {
		this.adresseTil = adresseTil;
	}
	public double getSats() {
		return sats;
	}
	public void setSats(double sats) {
		this.sats = sats;
	}
	public long getFRSignedHours() {
		return fRSignedHours;
	}
	public void setFRSignedHours(long fRSignedHours) {
		this.fRSignedHours = fRSignedHours;
	}
	public long getFRAppointment() {
		return fRAppointment;
	}
	public void setFRAppointment(long fRAppointment) {
		this.fRAppointment = fRAppointment;
	}
	public Date getStartTid() {
		return startTid;
	}
	public void setStartTid(Date startTid) {
		this.startTid = startTid;
	}
	public Date getSluttTid() {
		return sluttTid;
	}
	public void setSluttTid(Date sluttTid) {
		this.sluttTid = sluttTid;
	}
	public Date getReellStartTid() {
		return reellStartTid;
	}
	public void setReellStartTid(Date reellStartTid) {
		this.reellStartTid = reellStartTid;
	}
	public Date getReellSluttTid() {
		return reellSluttTid;
	}
	public void setReellSluttTid(Date reellSluttTid) {
		this.reellSluttTid = reellSluttTid;
	}
	public double getStartKmStand() {
		return startKmStand;
	}
	public void setStartKmStand(double startKmStand) {
		this.startKmStand = startKmStand;
	}
	public double getSluttKmStand() {
		return sluttKmStand;
	}
	public void setSluttKmStand(double sluttKmStand) {
		this.sluttKmStand = sluttKmStand;
	}
	public String getPassasjerNavnKm() {
		return passasjerNavnKm;
	}
	public void setPassasjerNavnKm(String passasjerNavnKm) {
		this.passasjerNavnKm = passasjerNavnKm;
	}
	public double getTilhengerKm() {
		return tilhengerKm;
	}
	public void setTilhengerKm(double tilhengerKm) {
		this.tilhengerKm = tilhengerKm;
	}
	public String getTilhengerKommentar() {
		return tilhengerKommentar;
	}
	public void setTilhengerKommentar(String tilhengerKommentar) {
		this.tilhengerKommentar = tilhengerKommentar;
	}

	public double getDaarligVeiKm() {
		return daarligVeiKm;
	}
	public void setDaarligVeiKm(double daarligVeiKm) {
		this.daarligVeiKm = daarligVeiKm;
	}

	public long getInvoiceCostType() {
		return invoiceCostType;
	}
	public void setInvoiceCostType(long invoiceCostType) {
		this.invoiceCostType = invoiceCostType;
	}
	public long getFRInstallation() {
		return FRInstallation;
	}
	public void setFRInstallation(long FRInstallation) {
		this.FRInstallation = FRInstallation;
	}

	@Override
	public boolean isAgreedPrice() {
		// Calling equals on the constant means a null priceOrigin returns false rather than
		// throwing; any origin other than AgreedCustomerPrice also gives false.
		return ETidAnnetPriceOriginUTL.AgreedCustomerPrice.equals(priceOrigin);
	}

	@Override
	public void setAgreedPrice(boolean agreedPrice) {
		// true sets AgreedCustomerPrice and false sets SalaryCode, so passing false overwrites
		// whatever origin was set before, not only an agreed one; for example, an origin set with
		// setPriceOrigin followed by setAgreedPrice(false) reads back as SalaryCode.
		priceOrigin = agreedPrice ? ETidAnnetPriceOriginUTL.AgreedCustomerPrice : ETidAnnetPriceOriginUTL.SalaryCode;
	}

	@Override
	public double getPriceBasis() {
		return priceBasis;
	}

	@Override
	public void setPriceBasis(double priceBasis) {
		this.priceBasis = priceBasis;
	}

	@Override
	public double getPriceDiscount() {
		return priceDiscount;
	}

	public void setPriceDiscount(double priceDiscount) {
		this.priceDiscount = priceDiscount;
	}

	/**
	 * Get the icon id associated to the price origin
	 */
	@Override
	public int getPriceOriginIcon() {
		// A null priceOrigin yields 0; otherwise the enum's code is passed to getIconForValue,
		// which chooses the icon id.
		return priceOrigin != null ? ETidAnnetPriceOriginUTL.getIconForValue(priceOrigin.getCode()) : 0;
	}

	/**
	 * Get the icon id associated to the cost origin.
	 */
	@Override
	public int getCostOriginIcon() {
		// Same pattern for costOrigin: 0 when unset, else the icon that
		// ETidAnnetCostOriginUTL.getIconForValue returns for its code.
		return costOrigin != null ?ETidAnnetCostOriginUTL.getIconForValue(costOrigin.getCode()) : 0;
	}

	/**
	 * Get the icon id associated to the price discount.
	 */
	@Override
	public int getPriceDiscountIcon() {
		// Always 0 here, whatever priceDiscount holds.
		return 0;
	}

	@Override
	public double getPrice() {
		return price;
	}
	@Override
	public void setPrice(double price) {
		this.price = price;
	}
	@Override
	public double getCost() {
		return cost;
	}
	@Override
	public void setCost(double cost) {
		this.cost = cost;
	}

	/**
	 * Omitted for this object.
	 */
	@Override
	public double getVatRate() {
		// Always 0, and setVatRate discards its argument, so a rate set through the interface is
		// never read back.
		return 0;
	}

	/**
	 * Omitted for this object.
	 */
	@Override
	public void setVatRate(double vatRate) {
	}

	public ETidAnnetPriceOriginUTL getPriceOrigin() {
		return priceOrigin;
	}
	/**
	 * Writing priceOrigin directly also changes isAgreedPrice and getPriceOriginIcon, since both
	 * read this field.
	 */
	public void setPriceOrigin(ETidAnnetPriceOriginUTL priceOrigin) {
		this.priceOrigin = priceOrigin;
	}
	public ETidAnnetCostOriginUTL getCostOrigin() {
		return costOrigin;
	}
	/**
	 * costOrigin drives getCostOriginIcon; null resets that icon to 0.
	 */
	public void setCostOrigin(ETidAnnetCostOriginUTL costOrigin) {
		this.costOrigin = costOrigin;
	}
	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}
	public void setFrIncomeCategory(long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
	}

}
