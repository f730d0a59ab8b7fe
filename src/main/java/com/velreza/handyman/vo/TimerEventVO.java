package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.TimerEventStatusUTL;
import com.velreza.handyman.utl.enums.TimerEventTypeUTL;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * Holds one timer event. Every value is stored as given, with no checks, and unset numbers read as
 * 0.
 */
public class TimerEventVO implements IVO {
	private long idTimerEvent;
	private long frOrder;
	private long frEmployee;
	private long frSalaryCode;
	/**
	 * date, realDate and gpsTimestamp keep the caller's own Date object, so later changes to that
	 * object show up here.
	 */
	private Date date;
	private Date realDate;
	/**
	 * duration is stored, not computed, and nothing here keeps it consistent with date or
	 * realDate.
	 */
	private double duration;
	private TimerEventTypeUTL timerType;
	/**
	 * Coordinates are longs, so a fractional value must be scaled before it is set. A cast from
	 * 10.75 would keep only 10.
	 */
	private long longitude;
	private long latitude;
	private double odometer;
	/**
	 * status and timerType stay null until set.
	 */
	private TimerEventStatusUTL status;
	private Date gpsTimestamp;
	private String ordreNummer;
	private String kundeNavn;
	private long frIncomeCategory;

	/**
	 * @return Returnerer idTimerEvent.
	 */
	public long getIdTimerEvent() {
		return idTimerEvent;
	}

	/**
	 * @param idTimerEvent
	 *            Settes idTimerEvent.
	 */
	public void setIdTimerEvent(final long idTimerEvent) {
		this.idTimerEvent = idTimerEvent;
	}

	/**
	 * @return Returnerer frOrder.
	 */
	public long getFrOrder() {
		return frOrder;
	}

	/**
	 * @param frOrder
	 *            Settes frOrder.
	 */
	public void setFrOrder(final long frOrder) {
		this.frOrder = frOrder;
	}

	/**
	 * @return Returnerer frEmployee.
	 */
	public long getFrEmployee() {
		return frEmployee;
	}

	/**
	 * @param frEmployee
	 *            Settes frEmployee.
	 */
	public void setFrEmployee(final long frEmployee) {
		this.frEmployee = frEmployee;
	}

	/**
	 * @return Returnerer frSalaryCode.
	 */
	public long getFrSalaryCode() {
		return frSalaryCode;
	}

	/**
	 * @param frSalaryCode
	 *            Settes frSalaryCode.
	 */
	public void setFrSalaryCode(final long frSalaryCode) {
		this.frSalaryCode = frSalaryCode;
	}

	/**
	 * @return Returnerer date.
	 */
	public Date getDate() {
		return date;
	}

	/**
	 * @param date
	 *            Settes date.
	 */
	public void setDate(final Date date) {
		this.date = date;
	}

	/**
	 * @return Returnerer realDate.
	 */
	public Date getRealDate() {
		return realDate;
	}

	/**
	 * @param realDate
	 *            Settes realDate.
	 */
	public void setRealDate(final Date realDate) {
		this.realDate = realDate;
	}

	/**
	 * @return Returnerer duration.
	 */
	public double getDuration() {
		return duration;
	}

	/**
	 * @param duration
	 *            Settes duration.
	 */
	public void setDuration(final double duration) {
		this.duration = duration;
	}

	/**
	 * @return Returnerer timerType.
	 */
	public TimerEventTypeUTL getTimerType() {
		return timerType;
	}

	/**
	 * @param timerType
	 *            Settes timerType.
	 */
	public void setTimerType(final TimerEventTypeUTL timerType) {
		this.timerType = timerType;
	}

	/**
	 * @return Returnerer longitude.
	 */
	public long getLongitude() {
		return longitude;
	}

	/**
	 * @param longitude
	 *            Settes longitude.
	 */
	public void setLongitude(final long longitude) {
		this.longitude = longitude;
	}

	/**
	 * @return Returnerer latitude.
	 */
	public long getLatitude() {
		return latitude;
	}

	/**
	 * @param latitude
	 *            Settes latitude.
	 */
	public void setLatitude(final long latitude) {
		this.latitude = latitude;
	}

	/**
	 * @return Returnerer odometer.
	 */
	public double getOdometer() {
		return odometer;
	}

	/**
	 * @param odometer
	 *            Settes odometer.
	 */
	public void setOdometer(final double odometer) {
		this.odometer = odometer;
	}

	/**
	 * @return Returnerer status.
	 */
	public TimerEventStatusUTL getStatus() {
		return status;
	}

	/**
	 * @param status
	 *            Settes status.
	 */
	public void setStatus(final TimerEventStatusUTL status) {
		this.status = status;
	}

	/**
	 * @return Returnerer gpsTimestamp.
	 */
	public Date getGpsTimestamp() {
		return gpsTimestamp;
	}

	/**
	 * @param gpsTimestamp
	 *            Settes gpsTimestamp.
	 */
	public void setGpsTimestamp(final Date gpsTimestamp) {
		this.gpsTimestamp = gpsTimestamp;
	}

	/**
	 * @return Returnerer ordreNummer.
	 */
	public String getOrdreNummer() {
		return ordreNummer;
	}

	/**
	 * @param ordreNummer
	 *            Settes ordreNummer.
	 */
	public void setOrdreNummer(final String ordreNummer) {
		this.ordreNummer = ordreNummer;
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

	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}

	public void setFrIncomeCategory(final long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
	}
}
