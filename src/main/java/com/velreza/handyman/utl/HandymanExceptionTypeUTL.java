package com.velreza.handyman.utl;

import com.velreza.handyman.R;

/**
 * Error categories raised through HandymanException. Only AUTHENTICATION_FAILED carries a message
 * resource.
 */
public enum HandymanExceptionTypeUTL {

	// **********************************
	// General
	// **********************************
	SUCCESS,
	
	UNKNOWN_ERROR,
	
	UNKNOWN_RUNTIME_EXCEPTION,

	PICTURE_HANDLING_EXCEPTION,

	OUT_OF_MEMORY,

	MENU_BUILDING_EXCEPTION,

	// **********************************
	// DB/sync errors
	// **********************************
	SYNC_BESTILLING_SAVE_ERROR,
	
	SYNC_BESTILLING_VARES_SAVE_ERROR,
	
	PLUKKLISTE_SAVE_ERROR,
	
	PLUKKVARES_SAVE_ERROR,
	
	/**
	 * This constant and INCORRECT_STORE_NUMBER are the cases that
	 * HandymanException.isShowUploadMessageInErrorDialog treats specially. Renaming or splitting
	 * them changes which errors show the upload message.
	 */
	INCORRECT_ORDER_NUMBER,
	
	INCORRECT_STORE_NUMBER,
	
	UNSUPPORTED_FILE_FORMAT,

	CONFIRMATION_OF_PDA,
	
	PARSING_EXCEPTION,
	
	MATERIELLS_SAVE_ERROR,
	
	CONVERSION_EXCEPTION,

	HANDYMAN_XML_BUILDING_EXCEPTION,

	HTML_FILE_SAVING_EXCEPTION,

	REPORT_FILE_SAVING_EXCEPTION,

	FILE_GENERATION_EXCEPTION,
	
	FILE_SAVING_EXCEPTION,
	
	SYNC_MOTTAK_SAVE_ERROR,
	
	SYNC_MOTTAK_VARES_SAVE_ERROR,
	
	// **********************************
	// FTP errors
	// **********************************
	FTP_HOST_OR_CREDENTIALS_NULL_WARNING,

	FTP_FAILED_TO_CONNECT_ERROR,
	
	FTP_FAILED_TO_CONNECT_EXCEPTION,
	
	FTP_FAILED_TO_LOGIN_ERROR,
	
	FTP_FAILED_TO_LOGIN_EXCEPTION,
	
	FTP_FAILED_TO_DISCONNECT_ERROR,
	
	FTP_FAILED_TO_DISCONNECT_EXCEPTION,
	
	FTP_LOGOUT_EXCEPTION,
	
	FTP_RETRIEVE_FILE_NAME_MISSING_ERROR,
	
	FTP_RETRIEVE_OUTPUT_STREAM_MISSING_ERROR,
	
	FTP_RETRIEVE_FILE_EXCEPTION,
	
	FTP_STORE_FILE_NAME_MISSING_ERROR,
	
	FTP_STORE_INPUT_STREAM_MISSING_ERROR,
	
	FTP_STORE_FILE_EXCEPTION,
	
	FTP_REMOVE_FILE_PATHNAME_MISSING_ERROR,
	
	FTP_REMOVE_FILE_EXCEPTION,

	FTP_GET_WORKING_DIRECTORY_EXCEPTION,

	FTP_SET_WORKING_DIRECTORY_EXCEPTION,

	FTP_CHANGE_WORKING_DIRECTORY_EXCEPTION,

	FTP_CREATE_WORKING_DIRECTORY_EXCEPTION,

	FTP_RETRIEVE_FILENAMES_SERVER_ERROR,

	FTP_RETRIEVE_FILENAMES_SERVER_EXCEPTION,
	
	// **********************************
	// Email errors
	// **********************************
	EMAIL_USER_NAME_REQUIRED,
	
	EMAIL_USER_PASSWORD_REQUIRED,
	
	EMAIL_TO_ADDRESS_REQUIRED,

	EMAIL_FROM_ADDRESS_REQUIRED,
	
	EMAIL_SUBJECT_REQUIRED,
	
	EMAIL_CONTENT_REQUIRED,
	
	EMAIL_INVALID_FROM_ADDRESS,
	
	EMAIL_INVALID_TO_ADDRESS,
	
	EMAIL_INVALID_CC_ADDRESS,
	
	EMAIL_INVALID_SUBJECT,
	
	EMAIL_INVALID_SENT_DATE,
	
	EMAIL_INVALID_CONTENT,
	
	EMAIL_SENDING_EXCEPTION,
	
	EMAIL_ATTACHMENT_ADDING_EXCEPTION,

	/**
	 * Error from WS.
	 */
	WEB_SERVICE_EXCEPTION,

	/**
	 * Error from WS, transport exception
	 */
	WEB_SERVICE_TRANSPORT_EXCEPTION,

	/**
	 * Internal Server Error, response code 500 from WS.
	 */
	INTERNAL_SERVER_ERROR,
	
	/**
	 * Unknown error from WS.
	 */
	UNKNOWN_WEB_SERVICE_EXCEPTION,
	
	/**
	 * Error from application, Session expired.
	 */
	SESSION_EXPIRED,

	/**
	 * Error from application, Authentication Failed.
	 */
	AUTHENTICATION_FAILED(R.string.Login_authenticationFailed),
	
	/**
	 * Error from application, wrong server response format.
	 */
	WRONG_SERVER_RESPONSE_FORMAT,
	
	/**
	 * Error from application, when mark Trip.
	 */
	MARK_TRIP_EXCEPTION,
	
	/**
	 * Error from application, Guard View Exception.
	 */
	GUARD_EXCEPTION, 

	/**
	 * Error from application, when image size is big.
	 */
	BIG_IMAGE_SIZE, 
	
	/**
	 * Error from application, when image could not be saved.
	 */
	IMAGE_SAVING_ERROR, 

	/**
	 * Error from application, when drawing could not be created.
	 */
	SKETCH_CREATING_ERROR,

	/**
	 * Error from application, if circuit document could not be parsed.
	 */
	CIRCUIT_DOCUMENT_CANNOT_PARSE, 

	/**
	 * Error from application, if terminology could not be fetched.
	 */
	TERMINOLOGY_CACHE_CANNOT_GET_TERMINOLOGY,

	/**
	 * Error from application, if available timers could not be fetched from the salary code cache.
	 */
	SALARY_CODE_CACHE_CANNOT_GET_TMS_AVAILABLE_TIMERS, 

	/**
	 * Error from application, if any report could not be generated.
	 */
	REPORT_GENERATION_EXCEPTION,

	/**
	 * Error from application, if any image could not be generated.
	 */
	PICTURE_GENERATION_EXCEPTION,

	/**
	 * Error from application, if a picture could not be added.
	 */
	PICTURE_ADDING_EXCEPTION,

	/**
	 * Error from application, if any screen could not be initialized.
	 */
	SCREEN_INITIALIZATION_EXCEPTION,

	/**
	 * Error from application, if circuit list report could not be generated.
	 */
	CIRCUIT_LIST_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if checklist report could not be generated.
	 */
	CHECKLIST_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if stores content report could not be generated.
	 */
	STORE_CONTENT_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if order report could not be generated.
	 */
	ORDER_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if hours and costs report could not be generated.
	 */
	HOURS_AND_COSTS_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if article details report could not be generated.
	 */
	ARTICLE_DETAILS_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if timers report could not be generated.
	 */
	TIMERS_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if signed week report could not be generated.
	 */
	SIGN_WEEK_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if equipment report could not be generated.
	 */
	EQUIPMENT_REPORT_GENERATION_EXCEPTION,
	
	/**
	 * Error from application, if quote report could not be generated.
	 */
	QUOTE_REPORT_GENERATION_EXCEPTION,

	/**
	 * Error from application, if hour registration for a timer could not be edited.
	 */
	EDIT_HOUR_REGISTRATION_FOR_TIMER_EXCEPTION,
	
	/**
	 * Error from application, if gps provider was not found.
	 */
	GPS_PROVIDER_EXCEPTION, 
	
	/**
	 * Error from application, if gps old position exception occurred.
	 */
	GPS_OLD_POSITION_EXCEPTION, 
	
	/**
	 * Error from application, if map service exception occurred.
	 */
	MAP_SERVICE_EXCEPTION, 
	
	/**
	 * Error from application, if known order verification exception occurred.
	 */
	KNOWN_ORDER_VERIFICATION_EXCEPTION, 
	
	/**
	 * Error from application, if save exception occurred.
	 */
	SAVE_EXCEPTION,
	
	/**
	 * Error from application, if exception occurred when saving order task.
	 */
	ORDER_TASK_SAVING_EXCEPTION,
	
	/**
	 * Error from application, if exception occurred when saving picture.
	 */
	PICTURE_SAVING_EXCEPTION,

	/**
	 * Error from application, if exception occurred when saving installation.
	 */
	INSTALLATION_SAVING_EXCEPTION,
	
	/**
	 * Error from application, if exception occurred when saving order.
	 */
	ORDER_SAVING_EXCEPTION,
	
	DOCUMENT_GET_FROM_SERVER_EXCEPTION,
	
	NO_STORES_FOR_CATEGORY_EXCEPTION,

	WRONG_RESPONSE_FORMAT,

	CIRCUIT_LIST_FROM_SERVER_NO_CIRCUITS,

	SYNC_ERROR,

	NO_HISTORY_FOUND_ON_SERVER,

	NO_SUPPLIER_FOR_CHECK_STATUS,

	PICTURE_FORMAT_NOT_SUPPORTED,

	/**
	 * Error from application, if database encryption failed.
	 */
	DATABASE_ENCRYPTION_ERROR;

	/**
	 * Stays 0 for constants declared without a resource. 0 is never a valid Android resource id,
	 * so callers must check for it before looking up text.
	 */
	private int messageId;

	HandymanExceptionTypeUTL() {}

	HandymanExceptionTypeUTL(int messageId) {
		this.messageId = messageId;
	}

	public int getMessageId() {
		return messageId;
	}
}
