package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;
import org.simpleframework.xml.Transient;

/**
 * Trip record, sent in SaveTrip and read back in SaveTripResponse. Most fields use wrapper types,
 * so an unset value stays null and its element is left out. A primitive would instead be sent as 0
 * or false.
 */
@Root(name = "Trip")
public class Trip implements IVO{

	/**
	 * If Trips are Java-serialized, changing this value makes earlier serialized copies
	 * unreadable.
	 */
	private static final long serialVersionUID = 4041132229685043526L;

	/**
	 * A primitive, so pID is always written, as 0 for a trip that never received an ID.
	 */
	@Element(name = "pID", required = false)
	private long id;
	
	/**
	 * Always written, as false unless set.
	 */
	@Element(name = "pModified", required = false)
	private boolean modified;

	@Element(name = "pTripType", required = false)
	private String tripType;
	
	/**
	 * Null means the element is omitted. The element names must match the service exactly,
	 * including the different styles of pStartDate and pToTime.
	 */
	@Element(name = "pStartDate", required = false)
	private Long startDate;
	
	@Element(name = "pToTime", required = false)
	private Long toTime;
	
	/**
	 * A Java field cannot be called private, hence the extra p. The XML element is still pPrivate.
	 */
	@Element(name = "pPrivate", required = false)
	private Boolean pprivate;
	
	/**
	 * Integer wrappers: null is omitted rather than sent as 0.
	 */
	@Element(name = "pTime", required = false)
	private Integer time;
	
	@Element(name = "pDistance", required = false)
	private Integer distance;
	
	@Element(name = "pStartAddress", required = false)
	private String startAddress;
	
	@Element(name = "pStopAddress", required = false)
	private String stopAddress;
	
	@Element(name = "pPurpose", required = false)
	private String purpose;
	
	@Element(name = "pComment", required = false)
	private String comment;
	
	/**
	 * Expense fields are Short, so only -32768 to 32767 fits. A larger value in a response makes
	 * parsing fail.
	 */
	@Element(name = "pRoadTollExpences", required = false)
	private Short roadTollExpences;
	
	@Element(name = "pFerryExpences", required = false)
	private Short ferryExpences;
	
	@Element(name = "pParkingExpences", required = false)
	private Short parkingExpences;
	
	@Element(name = "pTrailer", required = false)
	private Boolean trailer;
	
	/**
	 * Null when absent; otherwise read and written as a decimal number.
	 */
	@Element(name = "pHeavyLoad", required = false)
	private Double heavyLoad;
	
	@Element(name = "pBadRoad", required = false)
	private Double badRoad;
	
	/**
	 * Nothing here keeps this count in step with the size of passengers.
	 */
	@Element(name = "pNumberOfPassenger", required = false)
	private Short numberOfPassenger;
	
	/**
	 * Each entry is written as a Passenger element directly inside a single pPassengers wrapper. A
	 * null list writes no pPassengers element, and a missing one reads back as null.
	 */
	@ElementList(entry = "Passenger", inline = true, required = false)
	@Path("pPassengers")
	private List<Passenger> passengers;
	
	@Element(name = "pValidationInfo", required = false)
	private String validationInfo;
	
	@Element(name = "pWorkTrip", required = false)
	private Boolean workTrip;
	
	@Element(name = "pReserved", required = false)
	private Boolean reserved;
	
	/**
	 * Ignored by the XML mapping, so the server never sees it. A parsed Trip always has 0 here
	 * until the setter is called.
	 */
	@Transient
	private long userId;
	
	/**
	 * Also excluded from XML. It is 0 after parsing and only changes through setPrivateDistance.
	 */
	@Transient
	private long privateDistance;

	/**
	 * @return the id
	 */
	public long getId() {
		return id;
	}

	/**
	 * @param id the id to set
	 */
	public void setId(long id) {
		this.id = id;
	}

	/**
	 * @return the modified
	 */
	public boolean isModified() {
		return modified;
	}

	/**
	 * @param modified the modified to set
	 */
	public void setModified(boolean modified) {
		this.modified = modified;
	}

	/**
	 * @return the startDate
	 */
	public Long getStartDate() {
		return startDate;
	}

	/**
	 * @param startDate the startDate to set
	 */
	public void setStartDate(Long startDate) {
		this.startDate = startDate;
	}

	/**
	 * @return the toTime
	 */
	public Long getToTime() {
		return toTime;
	}

	/**
	 * @param toTime the toTime to set
	 */
	public void setToTime(Long toTime) {
		this.toTime = toTime;
	}

	/**
	 * @return the pprivate
	 */
	public Boolean getPprivate() {
		return pprivate;
	}

	/**
	 * @param pprivate the pprivate to set
	 */
	public void setPprivate(Boolean pprivate) {
		this.pprivate = pprivate;
	}

	/**
	 * @return the time
	 */
	public Integer getTime() {
		return time;
	}

	/**
	 * @param time the time to set
	 */
	public void setTime(Integer time) {
		this.time = time;
	}

	/**
	 * @return the distance
	 */
	public Integer getDistance() {
		return distance;
	}

	/**
	 * @param distance the distance to set
	 */
	public void setDistance(Integer distance) {
		this.distance = distance;
	}

	/**
	 * @return the startAddress
	 */
	public String getStartAddress() {
		return startAddress;
	}

	/**
	 * @param startAddress the startAddress to set
	 */
	public void setStartAddress(String startAddress) {
		this.startAddress = startAddress;
	}

	/**
	 * @return the stopAddress
	 */
	public String getStopAddress() {
		return stopAddress;
	}

	/**
	 * @param stopAddress the stopAddress to set
	 */
	public void setStopAddress(String stopAddress) {
		this.stopAddress = stopAddress;
	}

	/**
	 * @return the purpose
	 */
	public String getPurpose() {
		return purpose;
	}

	/**
	 * @param purpose the purpose to set
	 */
	public void setPurpose(String purpose) {
		this.purpose = purpose;
	}

	/**
	 * @return the comment
	 */
	public String getComment() {
		return comment;
	}

	/**
	 * @param comment the comment to set
	 */
	public void setComment(String comment) {
		this.comment = comment;
	}

	/**
	 * @return the roadTollExpences
	 */
	public Short getRoadTollExpences() {
		return roadTollExpences;
	}

	/**
	 * @param roadTollExpences the roadTollExpences to set
	 */
	public void setRoadTollExpences(Short roadTollExpences) {
		this.roadTollExpences = roadTollExpences;
	}

	/**
	 * @return the ferryExpences
	 */
	public Short getFerryExpences() {
		return ferryExpences;
	}

	/**
	 * @param ferryExpences the ferryExpences to set
	 */
	public void setFerryExpences(Short ferryExpences) {
		this.ferryExpences = ferryExpences;
	}

	/**
	 * @return the parkingExpences
	 */
	public Short getParkingExpences() {
		return parkingExpences;
	}

	/**
	 * @param parkingExpences the parkingExpences to set
	 */
	public void setParkingExpences(Short parkingExpences) {
		this.parkingExpences = parkingExpences;
	}

	/**
	 * @return the trailer
	 */
	public Boolean getTrailer() {
		return trailer;
	}

	/**
	 * @param trailer the trailer to set
	 */
	public void setTrailer(Boolean trailer) {
		this.trailer = trailer;
	}

	/**
	 * @return the heavyLoad
	 */
	public Double getHeavyLoad() {
		return heavyLoad;
	}

	/**
	 * @param heavyLoad the heavyLoad to set
	 */
	public void setHeavyLoad(Double heavyLoad) {
		this.heavyLoad = heavyLoad;
	}

	/**
	 * @return the badRoad
	 */
	public Double getBadRoad() {
		return badRoad;
	}

	/**
	 * @param badRoad the badRoad to set
	 */
	public void setBadRoad(Double badRoad) {
		this.badRoad = badRoad;
	}

	/**
	 * @return the numberOfPassenger
	 */
	public Short getNumberOfPassenger() {
		return numberOfPassenger;
	}

	/**
	 * @param numberOfPassenger the numberOfPassenger to set
	 */
	public void setNumberOfPassenger(Short numberOfPassenger) {
		this.numberOfPassenger = numberOfPassenger;
	}

	/**
	 * @return the passengers
	 */
	public List<Passenger> getPassengers() {
		return passengers;
	}

	/**
	 * @param passengers the passengers to set
	 */
	public void setPassengers(List<Passenger> passengers) {
		this.passengers = passengers;
	}

	/**
	 * @return the validationInfo
	 */
	public String getValidationInfo() {
		return validationInfo;
	}

	/**
	 * @param validationInfo the validationInfo to set
	 */
	public void setValidationInfo(String validationInfo) {
		this.validationInfo = validationInfo;
	}

	/**
	 * @return the workTrip
	 */
	public Boolean getWorkTrip() {
		return workTrip;
	}

	/**
	 * @param workTrip the workTrip to set
	 */
	public void setWorkTrip(Boolean workTrip) {
		this.workTrip = workTrip;
	}

	/**
	 * @return the reserved
	 */
	public Boolean getReserved() {
		return reserved;
	}

	/**
	 * @param reserved the reserved to set
	 */
	public void setReserved(Boolean reserved) {
		this.reserved = reserved;
	}

	/**
	 * @return the userId
	 */
	public long getUserId() {
		return userId;
	}

	/**
	 * @param userId the userId to set
	 */
	public void setUserId(long userId) {
		this.userId = userId;
	}

	public long getPrivateDistance() {
		return privateDistance;
	}

	public void setPrivateDistance(long privateDistance) {
		this.privateDistance = privateDistance;
	}

	/**
	 * @return the tripType
	 */
	public String getTripType() {
		return tripType;
	}

	/**
	 * @param tripType the tripType to set
	 */
	public void setTripType(String tripType) {
		this.tripType = tripType;
	}

}
