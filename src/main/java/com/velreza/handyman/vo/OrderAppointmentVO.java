/*
 * Holds one appointment's data as plain mutable fields: employee and order ids, start and finish
 * dates, subject, location and description text, a status enum, and a set of work-address strings.
 * Every member is a direct getter or setter with no checks or conversions, so values come back
 * exactly as they were set. It defines no equals or hashCode, so two instances compare by
 * identity.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

public class OrderAppointmentVO implements IVO {
    
    /**
     * Field and accessor names keep their leading underscore, so accessors read as
     * get_iD_Appointment and set_iD_Appointment; callers relying on getter and setter naming
     * conventions must use these exact names.
     */
    private long _iD_Appointment;
    private long _fR_Ansatt;
    /**
     * Stored by reference with no copy, so changing the Date object after calling set_startDate
     * changes the appointment; _finishDate behaves the same, and nothing checks that finish falls
     * after start.
     */
    private Date _startDate;
    private Date _finishDate;
    private String _subject;
    private String _location;
    private String _description;
    /**
     * Held as a long and passed through unchanged; the class gives no meaning to its values.
     */
    private long _changeFlag;
    private long _pOOM_OID;
    /**
     * The order is held twice, as this long id and as the _ordrenummer string, and setting one
     * does not update the other.
     */
    private long _fR_Ordre;
    /**
     * The address lines are kept as separate strings and never combined here; any formatting into
     * one address is up to the caller.
     */
    private String _arbAdresseNavn;
    private String _arbeidssted;
    private String _arbGateNummer;
    private String _arbAdresse2;
    private String _arbAdresse3;
    private String _postnr;
    private String _poststed;
    private String _arbAdresse4;
    /**
     * Has no default, so get_taskStatus returns null until set_taskStatus is called.
     */
    private EAppointmentStatusUTL _taskStatus;
    private String _ordrenummer;
    /**
     * Defaults to false, so an appointment is hidden from the calendar unless
     * set_showIncalendar(true) is called.
     */
    private boolean _showIncalendar;
    private String _kundeNavn;
    
    public long get_iD_Appointment() {
        return _iD_Appointment;
    }

    public void set_iD_Appointment(long appointmentID) {
        this._iD_Appointment = appointmentID;
    }

    public long get_fR_Ansatt() {
        return _fR_Ansatt;
    }

    public void set_fR_Ansatt(long _fR_Ansatt) {
        this._fR_Ansatt = _fR_Ansatt;
    }

    public Date get_startDate() {
        return _startDate;
    }

    public void set_startDate(Date startDate) {
        this._startDate = startDate;
    }

    public Date get_finishDate() {
        return _finishDate;
    }

    public void set_finishDate(Date finishDate) {
        this._finishDate = finishDate;
    }

    public String get_subject() {
        return _subject;
    }

    public void set_subject(String subject) {
        this._subject = subject;
    }

    public String get_location() {
        return _location;
    }

    public void set_location(String location) {
        this._location = location;
    }

    public String get_description() {
        return _description;
    }

    public void set_description(String description) {
        this._description = description;
    }

    public long get_changeFlag() {
        return _changeFlag;
    }

    public void set_changeFlag(long changeFlag) {
        this._changeFlag = changeFlag;
    }

    public long get_pOOM_OID() {
        return _pOOM_OID;
    }

    public void set_pOOM_OID(long oid) {
        this._pOOM_OID = oid;
    }

    public long get_fR_Ordre() {
        return _fR_Ordre;
    }

    public void set_fR_Ordre(long _fR_Ordre) {
        this._fR_Ordre = _fR_Ordre;
    }

    public EAppointmentStatusUTL get_taskStatus() {
        return _taskStatus;
    }

    public void set_taskStatus(EAppointmentStatusUTL status) {
        this._taskStatus = status;
    }

    public String get_ordrenummer() {
        return _ordrenummer;
    }

    /**
     * The parameter name differs from the field, but the value goes straight into _ordrenummer
     * unchanged.
     */
    public void set_ordrenummer(String du_PROTM_ORDRENAVN) {
        this._ordrenummer = du_PROTM_ORDRENAVN;
    }

    public String get_arbAdresseNavn() {
        return _arbAdresseNavn;
    }

    public void set_arbAdresseNavn(String arbAdresseNavn) {
        this._arbAdresseNavn = arbAdresseNavn;
    }

    public String get_arbeidssted() {
        return _arbeidssted;
    }

    public void set_arbeidssted(String arbeidssted) {
        this._arbeidssted = arbeidssted;
    }

    public String get_arbGateNummer() {
        return _arbGateNummer;
    }

    public void set_arbGateNummer(String arbGateNummer) {
        this._arbGateNummer = arbGateNummer;
    }

    public String get_arbAdresse2() {
        return _arbAdresse2;
    }

    public void set_arbAdresse2(String arbAdresse2) {
        this._arbAdresse2 = arbAdresse2;
    }

    public String get_arbAdresse3() {
        return _arbAdresse3;
    }

    public void set_arbAdresse3(String arbAdresse3) {
        this._arbAdresse3 = arbAdresse3;
    }

    public String get_postnr() {
        return _postnr;
    }

    public void set_postnr(String _postnr) {
        this._postnr = _postnr;
    }

    public String get_poststed() {
        return _poststed;
    }

    public void set_poststed(String poststed) {
        this._poststed = poststed;
    }

    public String get_arbAdresse4() {
        return _arbAdresse4;
    }

    public void set_arbAdresse4(String arbAdresse4) {
        this._arbAdresse4 = arbAdresse4;
    }

    public boolean is_showIncalendar() {
        return _showIncalendar;
    }

    public void set_showIncalendar(boolean _showIncalendar) {
        this._showIncalendar = _showIncalendar;
    }

    public String get_kundeNavn() {
        return _kundeNavn;
    }

    public void set_kundeNavn(String kundeNavn) {
        this._kundeNavn = kundeNavn;
    }

}
