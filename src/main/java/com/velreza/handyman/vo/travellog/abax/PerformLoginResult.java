package com.velreza.handyman.vo.travellog.abax;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Root;

@Root(name = "Perform_LoginResult")
public class PerformLoginResult implements IVO {

	private static final long serialVersionUID = -3563622345948256207L;

	/**
	 * Every element here is optional. Missing strings and objects stay null, and missing
	 * primitives keep their defaults: false for booleans and 0 for numbers.
	 */
	@Element(name = "pSessionID", required = false)
	private String sessionID;
	/**
	 * A missing pStatus reads as false, so it cannot be told apart from the service sending false.
	 */
	@Element(name = "pStatus", required = false)
	private boolean status;
	@Element(name = "pErrorMsg", required = false)
	private String errorMsg;
	/**
	 * Held as a double, so integer IDs above 2^53 (9007199254740992) lose precision. For example,
	 * 9007199254740993 reads back as 9007199254740992.
	 */
	@Element(name = "pUserID", required = false)
	private double userID;
	/**
	 * Read as a long and stored exactly as sent; nothing here converts it to local time.
	 */
	@Element(name = "pServerTime", required = false)
	private long serverTime;
	/**
	 * The short fields in this class only hold -32768 to 32767. A larger value in the XML makes
	 * the whole read fail.
	 */
	@Element(name = "pUserProfile", required = false)
	private short userProfile;
	/**
	 * Each of these boolean flags reads as false when its element is absent, the same as an
	 * explicit false.
	 */
	@Element(name = "pShowStatusButton", required = false)
	private boolean showStatusButton;
	@Element(name = "pStatusText1", required = false)
	private String statusText1;
	@Element(name = "pStatusText2", required = false)
	private String statusText2;
	@Element(name = "pShowSetPOIButton", required = false)
	private boolean showSetPOIButton;
	@Element(name = "pPOIText1", required = false)
	private String POIText1;
	@Element(name = "pPOIText2", required = false)
	private String POIText2;
	@Element(name = "pEnableGeoFence", required = false)
	private boolean enableGeoFence;
	@Element(name = "pCarSelected", required = false)
	private boolean carSelected;
	@Element(name = "pOpenEnterKMScreen", required = false)
	private boolean openEnterKMScreen;
	/**
	 * These counts are stored as the service reports them. Nothing here checks them against the
	 * contents of purposeTexts.
	 */
	@Element(name = "pNumberOfPredefinedPurposeTexts", required = false)
	private short numberOfPredefinedPurposeTexts;
	@Element(name = "pNumberOfPredefinedPOITexts", required = false)
	private short numberOfPredefinedPOITexts;
	@Element(name = "pGetApplicationText", required = false)
	private boolean getApplicationText;
	/**
	 * Null when the element is absent, so callers must allow for a missing value.
	 */
	@Element(name = "pPurposeTexts", required = false)
	private PurposeTexts purposeTexts;
	/**
	 * Stored as plain shorts. Nothing here checks them against the predefined text counts.
	 */
	@Element(name = "pCurrentStatusText", required = false)
	private short currentStatusText;
	@Element(name = "pCurrentPOIText", required = false)
	private short currentPOIText;
	@Element(name = "pGeoFenceActive", required = false)
	private boolean geoFenceActive;
	@Element(name = "pUserRights", required = false)
	private UserRights userRights;
	@Element(name = "pCustomerCountry", required = false)
	private String customerCountry;
	
	/**
	 * @return the sessionID
	 */
	public String getSessionID() {
		return sessionID;
	}
	
	/**
	 * @param sessionID the sessionID to set
	 */
	public void setSessionID(String sessionID) {
		this.sessionID = sessionID;
	}
	
	/**
	 * @return the status
	 */
	public boolean isStatus() {
		return status;
	}
	
	/**
	 * @param status the status to set
	 */
	public void setStatus(boolean status) {
		this.status = status;
	}
	
	/**
	 * @return the errorMsg
	 */
	public String getErrorMsg() {
		return errorMsg;
	}
	
	/**
	 * @param errorMsg the errorMsg to set
	 */
	public void setErrorMsg(String errorMsg) {
		this.errorMsg = errorMsg;
	}
	
	/**
	 * @return the userID
	 */
	public double getUserID() {
		return userID;
	}
	
	/**
	 * @param userID the userID to set
	 */
	public void setUserID(double userID) {
		this.userID = userID;
	}
	
	/**
	 * @return the serverTime
	 */
	public long getServerTime() {
		return serverTime;
	}
	
	/**
	 * @param serverTime the serverTime to set
	 */
	public void setServerTime(long serverTime) {
		this.serverTime = serverTime;
	}
	
	/**
	 * @return the userProfile
	 */
	public short getUserProfile() {
		return userProfile;
	}
	
	/**
	 * @param userProfile the userProfile to set
	 */
	public void setUserProfile(short userProfile) {
		this.userProfile = userProfile;
	}
	
	/**
	 * @return the showStatusButton
	 */
	public boolean isShowStatusButton() {
		return showStatusButton;
	}
	
	/**
	 * @param showStatusButton the showStatusButton to set
	 */
	public void setShowStatusButton(boolean showStatusButton) {
		this.showStatusButton = showStatusButton;
	}
	
	/**
	 * @return the statusText1
	 */
	public String getStatusText1() {
		return statusText1;
	}
	
	/**
	 * @param statusText1 the statusText1 to set
	 */
	public void setStatusText1(String statusText1) {
		this.statusText1 = statusText1;
	}
	
	/**
	 * @return the statusText2
	 */
	public String getStatusText2() {
		return statusText2;
	}
	
	/**
	 * @param statusText2 the statusText2 to set
	 */
	public void setStatusText2(String statusText2) {
		this.statusText2 = statusText2;
	}
	
	/**
	 * @return the showSetPOIButton
	 */
	public boolean isShowSetPOIButton() {
		return showSetPOIButton;
	}
	
	/**
	 * @param showSetPOIButton the showSetPOIButton to set
	 */
	public void setShowSetPOIButton(boolean showSetPOIButton) {
		this.showSetPOIButton = showSetPOIButton;
	}
	
	/**
	 * @return the pOIText1
	 */
	public String getPOIText1() {
		return POIText1;
	}
	
	/**
	 * @param pOIText1 the pOIText1 to set
	 */
	public void setPOIText1(String pOIText1) {
		POIText1 = pOIText1;
	}
	
	/**
	 * @return the pOIText2
	 */
	public String getPOIText2() {
		return POIText2;
	}
	
	/**
	 * @param pOIText2 the pOIText2 to set
	 */
	public void setPOIText2(String pOIText2) {
		POIText2 = pOIText2;
	}
	
	/**
	 * @return the carSelected
	 */
	public boolean isCarSelected() {
		return carSelected;
	}
	
	/**
	 * @param carSelected the carSelected to set
	 */
	public void setCarSelected(boolean carSelected) {
		this.carSelected = carSelected;
	}
	
	/**
	 * @return the openEnterKMScreen
	 */
	public boolean isOpenEnterKMScreen() {
		return openEnterKMScreen;
	}
	
	/**
	 * @param openEnterKMScreen the openEnterKMScreen to set
	 */
	public void setOpenEnterKMScreen(boolean openEnterKMScreen) {
		this.openEnterKMScreen = openEnterKMScreen;
	}
	
	/**
	 * @return the numberOfPredefinedPurposeTexts
	 */
	public short getNumberOfPredefinedPurposeTexts() {
		return numberOfPredefinedPurposeTexts;
	}
	
	/**
	 * @param numberOfPredefinedPurposeTexts the numberOfPredefinedPurposeTexts to set
	 */
	public void setNumberOfPredefinedPurposeTexts(
			short numberOfPredefinedPurposeTexts) {
		this.numberOfPredefinedPurposeTexts = numberOfPredefinedPurposeTexts;
	}
	
	/**
	 * @return the purposeTexts
	 */
	public PurposeTexts getPurposeTexts() {
		return purposeTexts;
	}
	
	/**
	 * @param purposeTexts the purposeTexts to set
	 */
	public void setPurposeTexts(PurposeTexts purposeTexts) {
		this.purposeTexts = purposeTexts;
	}
	
	/**
	 * @return the currentStatusText
	 */
	public short getCurrentStatusText() {
		return currentStatusText;
	}
	
	/**
	 * @param currentStatusText the currentStatusText to set
	 */
	public void setCurrentStatusText(short currentStatusText) {
		this.currentStatusText = currentStatusText;
	}
	
	/**
	 * @return the currentPOIText
	 */
	public short getCurrentPOIText() {
		return currentPOIText;
	}
	
	/**
	 * @param currentPOIText the currentPOIText to set
	 */
	public void setCurrentPOIText(short currentPOIText) {
		this.currentPOIText = currentPOIText;
	}


	/**
	 * @return the geoFenceActive
	 */
	public boolean isGeoFenceActive() {
		return geoFenceActive;
	}
	
	/**
	 * @param geoFenceActive the geoFenceActive to set
	 */
	public void setGeoFenceActive(boolean geoFenceActive) {
		this.geoFenceActive = geoFenceActive;
	}


	
	/**
	 * @return the getApplicationText
	 */
	public boolean isGetApplicationText() {
		return getApplicationText;
	}


	
	/**
	 * @param getApplicationText the getApplicationText to set
	 */
	public void setGetApplicationText(boolean getApplicationText) {
		this.getApplicationText = getApplicationText;
	}


	
	/**
	 * @return the enableGeoFence
	 */
	public boolean isEnableGeoFence() {
		return enableGeoFence;
	}


	
	/**
	 * @param enableGeoFence the enableGeoFence to set
	 */
	public void setEnableGeoFence(boolean enableGeoFence) {
		this.enableGeoFence = enableGeoFence;
	}


	
	/**
	 * @return the numberOfPredefinedPOITexts
	 */
	public short getNumberOfPredefinedPOITexts() {
		return numberOfPredefinedPOITexts;
	}


	
	/**
	 * @param numberOfPredefinedPOITexts the numberOfPredefinedPOITexts to set
	 */
	public void setNumberOfPredefinedPOITexts(short numberOfPredefinedPOITexts) {
		this.numberOfPredefinedPOITexts = numberOfPredefinedPOITexts;
	}

}
