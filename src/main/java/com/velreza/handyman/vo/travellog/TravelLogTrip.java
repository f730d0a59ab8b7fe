/*
 * Mutable record of one travel log trip: where and when it started and ended with odometer and
 * coordinates, distances, duration, purpose, passengers, expenses and state flags. Apart from the
 * two constructors, every member is a plain getter or setter that reads or stores a field with no
 * checks, so values such as distances, coordinates or passengersCount are kept as given and are
 * not derived from each other.
 */
package com.velreza.handyman.vo.travellog;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class TravelLogTrip implements IVO {
	/**
	 * Which TripSource produced this trip; null until set.
	 */
	private TripSource source;
	private long id;
	private long userId;
	private Date startTime;
	private String startLocation;
	/**
	 * Odometer, coordinate and distance fields start at 0.0 when unset, which cannot be told apart
	 * from a real zero reading.
	 */
	private double startOdometer;
	private double startLatitude;
	private double startLongitude;
	private Date endTime;
	private String endLocation;
	private double endOdometer;
	private double endLatitude;
	private double endLongitude;
	/**
	 * distance and privateDistance are set independently; the class does not derive them from the
	 * odometer readings, so a start of 1000 and an end of 1050 do not set distance to 50.
	 */
	private double distance;
	private double privateDistance;
	/**
	 * duration has no unit fixed by this class and is not computed from startTime and endTime.
	 */
	private double duration;
	private String comment;
	private String purpose;
	private boolean tools;
	private boolean trailer;
	private boolean offroad;
	/**
	 * passengersCount is a separate field; nothing in this class keeps it equal to the size of
	 * passengers.
	 */
	private int passengersCount;
	private List<TravelLogPassenger> passengers;
	private double toll;
	private double ferry;
	private double parking;
	private double diet;
	private String tollComment;
	private double heavyLoad;
	private double badRoad;
	/**
	 * null until setTripType is called; TripType.valueOf(int) also yields null for an unknown
	 * code, so readers should allow for it.
	 */
	private TripType tripType;
	/**
	 * The state flags below start false and change only through their setters or the copy
	 * constructor.
	 */
	private boolean modified;
	private boolean usedTrip;
	private boolean mergedTrip;
	private boolean closed;
	private String type;
	private String validationInfo;
	private boolean usedChanged;
	private String registrationNumber;

	/**
	 * Leaves every field at its Java default: null references, zero numbers and false flags.
	 */
	public TravelLogTrip() {
		// empty constructor
	}

	/**
	 * Builds a copy of sourceTrip: every field is taken over, but only passengers gets new
	 * objects, so the copy's passenger list and its entries are separate from the source's. A null
	 * sourceTrip throws NullPointerException on its first field read.
	 */
	public TravelLogTrip(TravelLogTrip sourceTrip) {
		this.source = sourceTrip.source;
		this.id = sourceTrip.id;
		this.userId = sourceTrip.userId;
		// The Date objects are shared, not cloned, so calling setTime on one trip's start or end
		// time changes the other's too.
		this.startTime = sourceTrip.startTime;
		this.startLocation = sourceTrip.startLocation;
		this.startOdometer = sourceTrip.startOdometer;
		this.startLatitude = sourceTrip.startLatitude;
		this.startLongitude = sourceTrip.startLongitude;
		this.endTime = sourceTrip.endTime;
		this.endLocation = sourceTrip.endLocation;
		this.endOdometer = sourceTrip.endOdometer;
		this.endLatitude = sourceTrip.endLatitude;
		this.endLongitude = sourceTrip.endLongitude;
		this.distance = sourceTrip.distance;
		this.privateDistance = sourceTrip.privateDistance;
		this.duration = sourceTrip.duration;
		this.comment = sourceTrip.comment;
		this.purpose = sourceTrip.purpose;
		this.tools = sourceTrip.tools;
		this.trailer = sourceTrip.trailer;
		this.offroad = sourceTrip.offroad;
		this.passengersCount = sourceTrip.passengersCount;
		// An empty passenger list becomes null: a source with zero passengers yields a copy whose
		// getPassengers returns null, while a list of two passengers yields a new list with two
		// new entries.
		if (sourceTrip.passengers != null && !sourceTrip.passengers.isEmpty()) {
			this.passengers = new ArrayList<TravelLogPassenger>(sourceTrip.passengers.size());
			for (TravelLogPassenger passenger : sourceTrip.passengers) {
				// Each passenger is rebuilt from its name and distance alone, through the
				// two-argument constructor.
				passengers.add(new TravelLogPassenger(passenger.getName(), passenger.getDistance()));
			}
		} else {
			this.passengers = null;
		}
		this.toll = sourceTrip.toll;
		this.ferry = sourceTrip.ferry;
		this.parking = sourceTrip.parking;
		this.diet = sourceTrip.diet;
		this.tollComment = sourceTrip.tollComment;
		this.heavyLoad = sourceTrip.heavyLoad;
		this.badRoad = sourceTrip.badRoad;
		// Enum values and strings are immutable, so sharing them here does not tie the copy to the
		// source.
		this.tripType = sourceTrip.tripType;
		this.modified = sourceTrip.modified;
		this.usedTrip = sourceTrip.usedTrip;
		this.mergedTrip = sourceTrip.mergedTrip;
		this.closed = sourceTrip.closed;
		this.type = sourceTrip.type;
		this.validationInfo = sourceTrip.validationInfo;
		this.usedChanged = sourceTrip.usedChanged;
		this.registrationNumber = sourceTrip.registrationNumber;
	}

	public TripSource getSource() {
		return source;
	}

	public void setSource(TripSource source) {
		this.source = source;
	}

	public long getId() {
		return id;
	}

	public void setId(long id) {
		this.id = id;
	}

	public long getUserId() {
		return userId;
	}

	public void setUserId(long user) {
		this.userId = user;
	}

	public Date getStartTime() {
		return startTime;
	}

	public void setStartTime(Date startTime) {
		this.startTime = startTime;
	}

	public String getStartLocation() {
		return startLocation;
	}

	public void setStartLocation(String startLocation) {
		this.startLocation = startLocation;
	}

	public double getStartOdometer() {
		return startOdometer;
	}

	public void setStartOdometer(double startOdometer) {
		this.startOdometer = startOdometer;
	}

	public double getStartLatitude() {
		return startLatitude;
	}

	public void setStartLatitude(double startLatitude) {
		this.startLatitude = startLatitude;
	}

	public double getStartLongitude() {
		return startLongitude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public Date getEndTime() {
		return endTime;
	}

	public void setEndTime(Date endTime) {
		this.endTime = endTime;
	}

	public String getEndLocation() {
		return endLocation;
	}

	public void setEndLocation(String endLocation) {
		this.endLocation = endLocation;
	}

	public double getEndOdometer() {
		return endOdometer;
	}

	public void setEndOdometer(double endOdometer) {
		this.endOdometer = endOdometer;
	}

	public double getEndLatitude() {
		return endLatitude;
	}

	public void setEndLatitude(double endLatitude) {
		this.endLatitude = endLatitude;
	}

	public double getEndLongitude() {
		return endLongitude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public double getDistance() {
		return distance;
	}

	public void setDistance(double distance) {
		this.distance = distance;
	}

	public double getPrivateDistance() {
		return privateDistance;
	}

	public void setPrivateDistance(double privateDistance) {
		this.privateDistance = privateDistance;
	}

	public double getDuration() {
		return duration;
	}

	public void setDuration(double duration) {
		this.duration = duration;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public String getPurpose() {
		return purpose;
	}

	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	public boolean isTools() {
		return tools;
	}

	public void setTools(boolean tools) {
		this.tools = tools;
	}

	public boolean isTrailer() {
		return trailer;
	}

	public void setTrailer(boolean trailer) {
		this.trailer = trailer;
	}

	public boolean isOffroad() {
		return offroad;
	}

	public void setOffroad(boolean offroad) {
		this.offroad = offroad;
	}

	public int getPassengersCount() {
		return passengersCount;
	}

	public void setPassengersCount(int passengersCount) {
		this.passengersCount = passengersCount;
	}

	/**
	 * Returns the stored list itself, or null; changes made through it show up in this trip.
	 */
	public List<TravelLogPassenger> getPassengers() {
		return passengers;
	}

	/**
	 * Keeps the caller's list reference, so later changes the caller makes to that list also
	 * change this trip.
	 */
	public void setPassengers(List<TravelLogPassenger> passengers) {
		this.passengers = passengers;
	}

	public double getToll() {
		return toll;
	}

	public void setToll(double toll) {
		this.toll = toll;
	}

	public double getFerry() {
		return ferry;
	}

	public void setFerry(double ferry) {
		this.ferry = ferry;
	}

	public double getParking() {
		return parking;
	}

	public void setParking(double parking) {
		this.parking = parking;
	}

	public double getDiet() {
		return diet;
	}

	public void setDiet(double diet) {
		this.diet = diet;
	}

	public String getTollComment() {
		return tollComment;
	}

	public void setTollComment(String tollComment) {
		this.tollComment = tollComment;
	}

	public double getHeavyLoad() {
		return heavyLoad;
	}

	public void setHeavyLoad(double heavyLoad) {
		this.heavyLoad = heavyLoad;
	}

	public double getBadRoad() {
		return badRoad;
	}

	public void setBadRoad(double badRoad) {
		this.badRoad = badRoad;
	}

	public TripType getTripType() {
		return tripType;
	}

	/**
	 * Any TripType or null is accepted; no default is applied.
	 */
	public void setTripType(TripType travelType) {
		this.tripType = travelType;
	}

	public boolean isModified() {
		return modified;
	}

	public void setModified(boolean modified) {
		this.modified = modified;
	}

	public boolean isUsedTrip() {
		return usedTrip;
	}

	public void setUsedTrip(boolean usedTrip) {
		this.usedTrip = usedTrip;
	}

	public boolean isMergedTrip() {
		return mergedTrip;
	}

	public void setMergedTrip(boolean mergedTrip) {
		this.mergedTrip = mergedTrip;
	}

	public boolean isClosed() {
		return closed;
	}

	public void setClosed(boolean closed) {
		this.closed = closed;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getValidationInfo() {
		return validationInfo;
	}

	public void setValidationInfo(String validationInfo) {
		this.validationInfo = validationInfo;
	}

	public boolean isUsedChanged() {
		return usedChanged;
	}

	public void setUsedChanged(boolean usedChanged) {
		this.usedChanged = usedChanged;
	}

	public String getRegistrationNumber() {
		return registrationNumber;
	}

	/**
	 * registrationNumber is copied by the copy constructor like every other field.
	 */
	public void setRegistrationNumber(String registrationNumber) {
		this.registrationNumber = registrationNumber;
	}
}
