package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * Holds one wholesaler row. Every field is a primitive, a String or a boolean, so nothing returned
 * by a getter can change this object.
 */
public class WholesalerVO implements IVO {

	private long _id_Grossist;
	private String _navn;
	private String _idBaksystem;
	private String _kategori;
	private String _orgNummer;
	private String _ePostAdresse;
	private long _innstillinger;
	private long _antallPoster;
	private long _vareNrType;
	/**
	 * Reads false until set.
	 */
	private boolean mayBeUsedInQuotes;

	/**
	 * Gets the mayBeUsedInQuotes for this wholesaler
	 * 
	 * @return the mayBeUsedInQuotes
	 */
	public boolean isMayBeUsedInQuotes() {
		return mayBeUsedInQuotes;
	}

	/**
	 * Sets the mayBeUsedInQuotes for this wholesaler
	 * 
	 * @param mayBeUsedInQuotes
	 *            the mayBeUsedInQuotes to set
	 */
	public void setMayBeUsedInQuotes(final boolean mayBeUsedInQuotes) {
		this.mayBeUsedInQuotes = mayBeUsedInQuotes;
	}

	/**
	 * Henter ID_Grossist
	 * 
	 * @return ID_Grossist
	 */
	public long getID_Grossist() {
		return _id_Grossist;
	}

	/**
	 * Henter Navn
	 * 
	 * @return Navn
	 */
	public String getNavn() {
		return _navn;
	}

	/**
	 * Henter IdBaksystem
	 * 
	 * @return IdBaksystem
	 */
	public String getIdBaksystem() {
		return _idBaksystem;
	}

	/**
	 * Henter Kategori
	 * 
	 * @return Kategori
	 */
	public String getKategori() {
		return _kategori;
	}

	/**
	 * Henter OrgNummer
	 * 
	 * @return OrgNummer
	 */
	public String getOrgNummer() {
		return _orgNummer;
	}

	/**
	 * Henter Innstillinger
	 * 
	 * @return Innstillinger
	 */
	public long getInnstillinger() {
		return _innstillinger;
	}

	/**
	 * Henter AntallPoster
	 * 
	 * @return AntallPoster
	 */
	public long getAntallPoster() {
		return _antallPoster;
	}

	/**
	 * Henter VareNrType
	 * 
	 * @return VareNrType
	 */
	public long getVareNrType() {
		return _vareNrType;
	}

	/**
	 * Henter EPostAdresse
	 * 
	 * @return EPostAdresse
	 */
	public String getEPostAdresse() {
		return _ePostAdresse;
	}

	/**
	 * Setter ID_Grossist variabelen med verdi
	 * 
	 * @param id_Grossistp
	 */
	public void setID_Grossist(final long id_Grossistp) {
		// Each setter's parameter ends in p, which keeps it distinct from the underscore field so
		// that the bare assignment reaches the field.
		_id_Grossist = id_Grossistp;
	}

	/**
	 * Setter Navn variabelen med verdi
	 * 
	 * @param navnp
	 */
	public void setNavn(final String navnp) {
		_navn = navnp;
	}

	/**
	 * Setter IdBaksystem variabelen med verdi
	 * 
	 * @param idBaksystemp
	 */
	public void setIdBaksystem(final String idBaksystemp) {
		_idBaksystem = idBaksystemp;
	}

	/**
	 * Setter Kategori variabelen med verdi
	 * 
	 * @param kategorip
	 */
	public void setKategori(final String kategorip) {
		_kategori = kategorip;
	}

	/**
	 * Setter OrgNummer variabelen med verdi
	 * 
	 * @param orgNummerp
	 */
	public void setOrgNummer(final String orgNummerp) {
		_orgNummer = orgNummerp;
	}

	/**
	 * Setter Innstillinger variabelen med verdi
	 * 
	 * @param innstillingerp
	 */
	public void setInnstillinger(final long innstillingerp) {
		_innstillinger = innstillingerp;
	}

	/**
	 * Setter AntallPoster variabelen med verdi
	 * 
	 * @param antallPosterp
	 */
	public void setAntallPoster(final long antallPosterp) {
		_antallPoster = antallPosterp;
	}

	/**
	 * Setter VareNrType variabelen med verdi
	 * 
	 * @param vareNrTypep
	 */
	public void setVareNrType(final long vareNrTypep) {
		_vareNrType = vareNrTypep;
	}

	/**
	 * Setter EPostAdresse variabelen med verdi
	 * 
	 * @param ePostAdressep
	 */
	public void setEPostAdresse(final String ePostAdressep) {
		_ePostAdresse = ePostAdressep;
	}

	/** {@inheritDoc} */
	@Override
	public WholesalerVO clone() throws CloneNotSupportedException {
		// Object.clone copies every field, and that copy is complete here because all fields are
		// primitives or immutable Strings. It throws CloneNotSupportedException unless the class
		// is Cloneable, and that can only come through IVO. The narrowed return type spares
		// callers a cast.
		return (WholesalerVO) super.clone();
	}
}
