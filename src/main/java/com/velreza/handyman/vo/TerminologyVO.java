/*
 * Mutable value object holding one numeric id and a set of label strings, with a getter and setter
 * for each and a typed clone. Every String field starts as the empty string, so getters return ""
 * rather than null for any label never set, though setters accept null and store it as given. The
 * clone is shallow, which is enough because the only non-String field is a primitive long.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class TerminologyVO implements IVO {

	/**
	 * The only non-String field; it reads 0 until setFR_Avdeling runs.
	 */
	private long _fr_Avdeling;
	private String _kbHeading = "";
	private String _kb1 = "";
	private String _kb2 = "";
	private String _kb3 = "";
	private String _rekvisisjon = "";
	private String _varenummer2 = "";
	private String _varegruppe = "";
	private String _saksbehandler = "";
	private String _avdeling = "";
	private String _hovedansvarlig = "";
	private String _hovedordre = "";
	private String _kunderef = "";
	/**
	 * These two fields drop the underscore prefix but keep the same empty-string default as the
	 * rest.
	 */
	private String customer2 = "";
	private String orderName = "";

	public long getFR_Avdeling() {
		return _fr_Avdeling;
	}
	public String getKBHeading() {
		return _kbHeading;
	}
	public String getKB1() {
		return _kb1;
	}
	public String getKB2() {
		return _kb2;
	}
	public String getKB3() {
		return _kb3;
	}
	public String getRekvisisjon() {
		return _rekvisisjon;
	}
	public String getVarenummer2() {
		return _varenummer2;
	}
	public String getVaregruppe() {
		return _varegruppe;
	}
	public String getSaksbehandler() {
		return _saksbehandler;
	}
	public String getAvdeling() {
		return _avdeling;
	}
	public String getHovedansvarlig() {
		return _hovedansvarlig;
	}
	public String getHovedordre() {
		return _hovedordre;
	}
	public String getKunderef() {
		return _kunderef;
	}
	public void setFR_Avdeling(long fr_Avdeling) {
		this._fr_Avdeling = fr_Avdeling;
	}
	/**
	 * Setter parameters carry a terminology prefix, but each one writes only its matching field.
	 */
	public void setKBHeading(String terminologyKbHeading) {
		this._kbHeading = terminologyKbHeading;
	}
	public void setKB1(String terminologyKb1) {
		this._kb1 = terminologyKb1;
	}
	public void setKB2(String terminologyKb2) {
		this._kb2 = terminologyKb2;
	}
	public void setKB3(String terminologyKb3) {
		this._kb3 = terminologyKb3;
	}
	public void setRekvisisjon(String terminologyRekvisisjon) {
		this._rekvisisjon = terminologyRekvisisjon;
	}
	public void setVarenummer2(String terminologyVarenummer2) {
		this._varenummer2 = terminologyVarenummer2;
	}
	public void setVaregruppe(String terminologyVaregruppe) {
		this._varegruppe = terminologyVaregruppe;
	}
	public void setSaksbehandler(String terminologySaksbehandler) {
		this._saksbehandler = terminologySaksbehandler;
	}
	public void setAvdeling(String terminologyAvdeling) {
		this._avdeling = terminologyAvdeling;
	}
	public void setHovedansvarlig(String terminologyHovedansvarlig) {
		this._hovedansvarlig = terminologyHovedansvarlig;
	}
	public void setHovedordre(String terminologyHovedordre) {
		this._hovedordre = terminologyHovedordre;
	}
	public void setKunderef(String terminologyKunderef) {
		this._kunderef = terminologyKunderef;
	}

	public String getCustomer2() {
		return customer2;
	}
	public void setCustomer2(String customer2) {
		this.customer2 = customer2;
	}

	/**
	 * Object.clone copies each reference; the shared Strings are immutable, so setting a label on
	 * the copy leaves the original unchanged. It throws CloneNotSupportedException unless the
	 * class is Cloneable, which could only come through IVO.
	 */
	@Override
	public TerminologyVO clone() throws CloneNotSupportedException {
		return (TerminologyVO) super.clone();
	}
	
	public String getOrderName() {
		return orderName;
	}
	public void setOrderName(String orderName) {
		this.orderName = orderName;
	}
}
