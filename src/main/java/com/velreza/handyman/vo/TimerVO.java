package com.velreza.handyman.vo;

import com.velreza.handyman.utl.enums.TimerTypeUTL;
import com.velreza.handyman.vo.interfaces.Groupings;
import com.velreza.handyman.vo.interfaces.IVO;

import java.util.Date;

/**
 * Holds one timer. Because it implements Groupings, getKB1, getKB2, getFase and their setters
 * belong to that contract and cannot be renamed in this class alone.
 */
public class TimerVO implements Groupings, IVO {
	private long idTimer;
	/**
	 * All four time fields hold the caller's Date objects directly, so mutating one elsewhere
	 * changes this timer. Each stays null until set.
	 */
	private Date startTime;
	private Date stopTime;
	private Date realStartTime;
	private Date realStopTime;
	private long fROrder;
	private long fREmployee;
	private long fRTask;
	private long fRSalaryCode;
	private TimerTypeUTL type;
	/**
	 * startMileage, stopMileage and odometerReading are separate values; none is derived from
	 * another, and a stop below the start is accepted.
	 */
	private double startMileage;
	private double stopMileage;
	/**
	 * Stored as longs, so fractional coordinates must be scaled by the caller. Casting a double
	 * such as 59.9 to long keeps only 59.
	 */
	private long longitude;
	private long latitude;
	private double odometerReading;

	private String kB1;
	private String kB2;
	private String fase;
	private String info;
	private String ordreNummer;
	private String kundeNavn;
	private Date gpsTimestamp;
	private long fRInstallation;
	private long frIncomeCategory;

	/**
	 * @return Returnerer idTimer.
	 */
	public long getIdTimer() {
		return idTimer;
	}

	/**
	 * @param idTimer
	 *            Settes idTimer.
	 */
	public void setIdTimer(final long idTimer) {
		this.idTimer = idTimer;
	}

	/**
	 * @return Returnerer startTime.
	 */
	public Date getStartTime() {
		return startTime;
	}

	/**
	 * @param startTime
	 *            Settes startTime.
	 */
	public void setStartTime(final Date startTime) {
		this.startTime = startTime;
	}

	/**
	 * @return Returnerer stopTime.
	 */
	public Date getStopTime() {
		return stopTime;
	}

	/**
	 * @param stopTime
	 *            Settes stopTime.
	 */
	public void setStopTime(final Date stopTime) {
		this.stopTime = stopTime;
	}

	/**
	 * @return Returnerer realStartTime.
	 */
	public Date getRealStartTime() {
		return realStartTime;
	}

	/**
	 * @param realStartTime
	 *            Settes realStartTime.
	 */
	public void setRealStartTime(final Date realStartTime) {
		this.realStartTime = realStartTime;
	}

	/**
	 * @return Returnerer realStopTime.
	 */
	public Date getRealStopTime() {
		return realStopTime;
	}

	/**
	 * @param realStopTime
	 *            Settes realStopTime.
	 */
	public void setRealStopTime(final Date realStopTime) {
		this.realStopTime = realStopTime;
	}

	/**
	 * @return Returnerer fROrder.
	 */
	public long getfROrder() {
		// Accessors for the FR fields begin with a lowercase f, while getFrIncomeCategory uses Fr.
		// Code that maps properties by accessor name has to match each spelling exactly.
		return fROrder;
	}

	/**
	 * @param fROrder
	 *            Settes fROrder.
	 */
	public void setfROrder(final long fROrder) {
		this.fROrder = fROrder;
	}

	/**
	 * @return Returnerer fREmployee.
	 */
	public long getfREmployee() {
		return fREmployee;
	}

	/**
	 * @param fREmployee
	 *            Settes fREmployee.
	 */
	public void setfREmployee(final long fREmployee) {
		this.fREmployee = fREmployee;
	}

	/**
	 * @return Returnerer fRTask.
	 */
	public long getfRTask() {
		return fRTask;
	}

	/**
	 * @param fRTask
	 *            Settes fRTask.
	 */
	public void setfRTask(final long fRTask) {
		this.fRTask = fRTask;
	}

	/**
	 * @return Returnerer fRSalaryCode.
	 */
	public long getfRSalaryCode() {
		return fRSalaryCode;
	}

	/**
	 * @param fRSalaryCode
	 *            Settes fRSalaryCode.
	 */
	public void setfRSalaryCode(final long fRSalaryCode) {
		this.fRSalaryCode = fRSalaryCode;
	}

	/**
	 * @return Returnerer type.
	 */
	public TimerTypeUTL getType() {
		return type;
	}

	/**
	 * @param type
	 *            Settes type.
	 */
	public void setType(final TimerTypeUTL type) {
		this.type = type;
	}

	/**
	 * @return Returnerer startMileage.
	 */
	public double getStartMileage() {
		return startMileage;
	}

	/**
	 * @param startMileage
	 *            Settes startMileage.
	 */
	public void setStartMileage(final double startMileage) {
		this.startMileage = startMileage;
	}

	/**
	 * @return Returnerer stopMileage.
	 */
	public double getStopMileage() {
		return stopMileage;
	}

	/**
	 * @param stopMileage
	 *            Settes stopMileage.
	 */
	public void setStopMileage(final double stopMileage) {
		this.stopMileage = stopMileage;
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
	 * @return Returnerer odometerReading.
	 */
	public double getOdometerReading() {
		return odometerReading;
	}

	/**
	 * @param odometerReading
	 *            Settes odometerReading.
	 */
	public void setOdometerReading(final double odometerReading) {
		this.odometerReading = odometerReading;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getKB1() {
		return kB1;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setKB1(final String kBOne) {
		// kBOne must keep a name distinct from kB1, since the assignment has no this. prefix.
		kB1 = kBOne;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getKB2() {
		return kB2;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setKB2(final String kBTwo) {
		kB2 = kBTwo;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public String getFase() {
		return fase;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setFase(final String pfase) {
		// pfase must keep a name distinct from fase, since the assignment has no this. prefix.
		fase = pfase;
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
	 * @return Returnerer fRInstallation.
	 */
	public long getfRInstallation() {
		return fRInstallation;
	}

	/**
	 * @param fRInstallation
	 *            Settes fRInstallation.
	 */
	public void setfRInstallation(final long fRInstallation) {
		this.fRInstallation = fRInstallation;
	}

	public long getFrIncomeCategory() {
		return frIncomeCategory;
	}

	public void setFrIncomeCategory(final long frIncomeCategory) {
		this.frIncomeCategory = frIncomeCategory;
	}
}
