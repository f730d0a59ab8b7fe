/*
 * Carries one order id with a set of long counts, five String fields and one boolean, all through
 * plain getters and setters with no logic. Nothing relates the fields to each other. Long fields
 * start at 0, so a caller reading a zero count cannot tell a measured zero from a value that was
 * never set.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class FinishOrderVO implements IVO {

	private long _idOrdre;
	/**
	 * _signaturDato, _signaturDatoKunde and _ferdigDato are Strings, so no date format is checked
	 * here and their values pass through exactly as set.
	 */
	private String _signaturDato;
	private String _signaturDatoKunde;
	/**
	 * The counts are longs with no range check: negative values are accepted as given, and nothing
	 * keeps a Zero or Unfinished count at or below the total beside it.
	 */
	private long _kundeSignaturNoneReason;
	private long _materiellCount;
	private long _tidAnnetCount;
	private long _tidAnnetCountZero;
	private long _kundeSignaturKreves;
	private long _materiellCountZero;
	private long _checklistCount;
	private long _declarationOfConformityNotFilled;
	private String _ferdigDato;
	private String _andreDeltagere;
	private String _nyeDeltagere;
	private boolean _hovedEier;
	private long _unfinishedAppointmentCount;
	private long _sentPurchaseOrders;
	private long _unfinishedOSCDocuments;
	private long _materiellCountUnfinished;
	private long _orderTasksUnfinished;

	/**
	 * Unlike every other field, its accessors drop the underscore, so bean introspection names
	 * this property checklistCountNotFinished, while the rest keep a leading underscore, such as
	 * _checklistCount.
	 */
	private long _checklistCountNotFinished;

	/**
	 * Getters and setters in the underscore style pair up by the text after get_, set_ or is_.
	 * Renaming only one side breaks the pair for tools that match accessors by name.
	 */
	public long get_orderTasksUnfinished() {
		return _orderTasksUnfinished;
	}

	public void set_orderTasksUnfinished(long _orderTasksUnfinished) {
		this._orderTasksUnfinished = _orderTasksUnfinished;
	}

	public void set_idOrdre(long _idOrdre) {
		this._idOrdre = _idOrdre;
	}

	public long get_idOrdre() {
		return _idOrdre;
	}

	public void set_signaturDato(String _signaturDato) {
		this._signaturDato = _signaturDato;
	}

	public String get_signaturDato() {
		return _signaturDato;
	}

	public void set_signaturDatoKunde(String _signaturDatoKunde) {
		this._signaturDatoKunde = _signaturDatoKunde;
	}

	public String get_signaturDatoKunde() {
		return _signaturDatoKunde;
	}

	public void set_kundeSignaturNoneReason(long _kundeSignaturNoneReason) {
		this._kundeSignaturNoneReason = _kundeSignaturNoneReason;
	}

	public long get_kundeSignaturNoneReason() {
		return _kundeSignaturNoneReason;
	}

	public void set_materiellCount(long _materiellCount) {
		this._materiellCount = _materiellCount;
	}

	public long get_materiellCount() {
		return _materiellCount;
	}

	public void set_tidAnnetCount(long _tidAnnetCount) {
		this._tidAnnetCount = _tidAnnetCount;
	}

	public long get_tidAnnetCount() {
		return _tidAnnetCount;
	}

	public void set_tidAnnetCountZero(long _tidAnnetCountZero) {
		this._tidAnnetCountZero = _tidAnnetCountZero;
	}

	public long get_tidAnnetCountZero() {
		return _tidAnnetCountZero;
	}

	public void set_kundeSignaturKreves(long _kundeSignaturKreves) {
		this._kundeSignaturKreves = _kundeSignaturKreves;
	}

	public long get_kundeSignaturKreves() {
		return _kundeSignaturKreves;
	}

	public void set_materiellCountZero(long _materiellCountZero) {
		this._materiellCountZero = _materiellCountZero;
	}

	public long get_materiellCountZero() {
		return _materiellCountZero;
	}

	public void set_checklistCount(long _checklistCount) {
		this._checklistCount = _checklistCount;
	}

	public long get_checklistCount() {
		return _checklistCount;
	}

	public void set_ferdigDato(String _ferdigDato) {
		this._ferdigDato = _ferdigDato;
	}

	public long get_declarationOfConformityNotFilled() {
		return _declarationOfConformityNotFilled;
	}

	public void set_declarationOfConformityNotFilled(long _declarationOfConformityNotFilled) {
		this._declarationOfConformityNotFilled = _declarationOfConformityNotFilled;
	}

	public String get_ferdigDato() {
		return _ferdigDato;
	}

	public void set_andreDeltagere(String _andreDeltagere) {
		this._andreDeltagere = _andreDeltagere;
	}

	public String get_andreDeltagere() {
		return _andreDeltagere;
	}

	public void set_nyeDeltagere(String _nyeDeltagere) {
		this._nyeDeltagere = _nyeDeltagere;
	}

	public String get_nyeDeltagere() {
		return _nyeDeltagere;
	}

	public void set_hovedEier(boolean _hovedEier) {
		this._hovedEier = _hovedEier;
	}

	/**
	 * The is_ prefix counts as a getter for introspection only because _hovedEier is a primitive
	 * boolean, which is what pairs it with set_hovedEier.
	 */
	public boolean is_hovedEier() {
		return _hovedEier;
	}

	public void set_unfinishedAppointmentCount(long _unfinishedAppointmentCount) {
		this._unfinishedAppointmentCount = _unfinishedAppointmentCount;
	}

	public long get_unfinishedAppointmentCount() {
		return _unfinishedAppointmentCount;
	}

	public void set_sentPurchaseOrders(long _sentPurchaseOrders) {
		this._sentPurchaseOrders = _sentPurchaseOrders;
	}

	public long get_sentPurchaseOrders() {
		return _sentPurchaseOrders;
	}

	public long get_unfinishedOSCDocuments() {
		return _unfinishedOSCDocuments;
	}

	public void set_unfinishedOSCDocuments(long _unfinishedOSCDocuments) {
		this._unfinishedOSCDocuments = _unfinishedOSCDocuments;
	}

	public long get_materiellCountUnfinished() {
		return _materiellCountUnfinished;
	}

	public void set_materiellCountUnfinished(long _materiellCountUnfinished) {
		this._materiellCountUnfinished = _materiellCountUnfinished;
	}

	public long getChecklistCountNotFinished() {
		return _checklistCountNotFinished;
	}

	public void setChecklistCountNotFinished(long checklistCountNotFinished) {
		this._checklistCountNotFinished = checklistCountNotFinished;

	}
}
