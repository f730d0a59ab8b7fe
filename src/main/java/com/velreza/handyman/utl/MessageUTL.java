/*
 * Turns error types into text for the user: an exception is reduced to its type, the switch groups
 * related types onto one shared string, and every string is fetched through ResourceUTL. Types
 * without a case fall back to their own message ID when it is positive, otherwise to a generic
 * string.
 */
package com.velreza.handyman.utl;

public class MessageUTL {

	/**
	 * Every branch below reads its text through this wrapper around ResourceUTL.getString.
	 */
	private static String getString(int resourceId) {
		return ResourceUTL.getString(resourceId);
	}

	/**
	 * Only the exception's type matters; its own message and cause are not used, and a null
	 * exception throws a NullPointerException here.
	 */
	public static String getErrorMessage(HandymanException exception) {
		return getErrorMessage(exception.getExceptionType());
	}

	public static String getErrorMessage(HandymanExceptionTypeUTL type) {
		String message;
		switch (type) {

		case FTP_FAILED_TO_LOGIN_ERROR:
		case FTP_FAILED_TO_LOGIN_EXCEPTION:
			// Login and connect failures join a shared prefix string and a specific detail string
			// with " : " between them; the error and exception variants give the same text.
			message = String.format("%s : %s", getString(2131165522), getString(2131165517));
			break;

		case FTP_FAILED_TO_CONNECT_ERROR:
		case FTP_FAILED_TO_CONNECT_EXCEPTION:
			message = String.format("%s : %s", getString(2131165522), getString(2131165518));
			break;

		case FTP_HOST_OR_CREDENTIALS_NULL_WARNING:
		case FTP_FAILED_TO_DISCONNECT_ERROR:
		case FTP_FAILED_TO_DISCONNECT_EXCEPTION:
		case FTP_LOGOUT_EXCEPTION:
		case FTP_RETRIEVE_FILE_NAME_MISSING_ERROR:
		case FTP_RETRIEVE_OUTPUT_STREAM_MISSING_ERROR:
		case FTP_RETRIEVE_FILE_EXCEPTION:
		case FTP_STORE_FILE_NAME_MISSING_ERROR:
		case FTP_STORE_INPUT_STREAM_MISSING_ERROR:
		case FTP_STORE_FILE_EXCEPTION:
		case FTP_REMOVE_FILE_PATHNAME_MISSING_ERROR:
		case FTP_REMOVE_FILE_EXCEPTION:
		case FTP_GET_WORKING_DIRECTORY_EXCEPTION:
		case FTP_SET_WORKING_DIRECTORY_EXCEPTION:
		case FTP_CHANGE_WORKING_DIRECTORY_EXCEPTION:
		case FTP_CREATE_WORKING_DIRECTORY_EXCEPTION:

		case FTP_RETRIEVE_FILENAMES_SERVER_ERROR:
		case FTP_RETRIEVE_FILENAMES_SERVER_EXCEPTION:
			// Every FTP type in this group shows the shared prefix followed by the enum constant's
			// ordinal, e.g. a constant declared fifth prints 4, so reordering or inserting
			// constants in HandymanExceptionTypeUTL changes the number shown.
			message = String.format("%s : %d", getString(2131165522), type.ordinal());
			break;

		case WEB_SERVICE_EXCEPTION:
		case WEB_SERVICE_TRANSPORT_EXCEPTION:
			message = String.format("%s", getString(2131165941));
			break;

		case BIG_IMAGE_SIZE:
			message = getString(2131165875);
			break;

		case GPS_PROVIDER_EXCEPTION:
			message = getString(2131165962);
			break;
		case GPS_OLD_POSITION_EXCEPTION:
			message = getString(2131165963);
			break;

		case MAP_SERVICE_EXCEPTION:
			message = getString(2131166034);
			break;
		case MARK_TRIP_EXCEPTION:
			message = getString(2131166576);
			break;
		case PICTURE_HANDLING_EXCEPTION:
			message = getString(2131166729);
			break;

		case EMAIL_USER_NAME_REQUIRED:
		case EMAIL_USER_PASSWORD_REQUIRED:
		case EMAIL_TO_ADDRESS_REQUIRED:
		case EMAIL_FROM_ADDRESS_REQUIRED:
		case EMAIL_SUBJECT_REQUIRED:
		case EMAIL_CONTENT_REQUIRED:
		case EMAIL_INVALID_FROM_ADDRESS:
		case EMAIL_INVALID_TO_ADDRESS:
		case EMAIL_INVALID_CC_ADDRESS:
		case EMAIL_INVALID_SUBJECT:
		case EMAIL_INVALID_SENT_DATE:
		case EMAIL_INVALID_CONTENT:
		case EMAIL_SENDING_EXCEPTION:
		case EMAIL_ATTACHMENT_ADDING_EXCEPTION:
			// All email validation and sending failures collapse into this one message.
			message = getString(2131165882);
			break;

		case CONFIRMATION_OF_PDA:
			message = getString(2131165550);
			break;

		case INCORRECT_STORE_NUMBER:
			message = getString(2131165542);
			break;
		case INCORRECT_ORDER_NUMBER:
			message = getString(2131165543);
			break;

		case OUT_OF_MEMORY:
			message = getString(2131166032);
			break;
		case SAVE_EXCEPTION:
			message = getString(2131166679);
			break;

		case PARSING_EXCEPTION:
			message = getString(2131165767);
			break;
		case UNSUPPORTED_FILE_FORMAT:
			message = getString(2131165768);
			break;
			
		case DOCUMENT_GET_FROM_SERVER_EXCEPTION:message = getString(2131166540);break;
		
		case NO_STORES_FOR_CATEGORY_EXCEPTION:message = getString(2131166619);break;  

		case WRONG_RESPONSE_FORMAT: message = getString(2131166542);break;
		
		case CIRCUIT_LIST_FROM_SERVER_NO_CIRCUITS: message = getString(2131166608);break;
		
		case SYNC_ERROR:
			message = getString(2131165804);  
			break;
			
		case NO_HISTORY_FOUND_ON_SERVER:
			message = getString(2131166614);
			break;

		case NO_SUPPLIER_FOR_CHECK_STATUS:
			message = getString(2131166620);
			break;

		case PICTURE_FORMAT_NOT_SUPPORTED:
			message = getString(2131166642);
			break;
			
		// getMessageId lets types without a case supply their own string; zero or a negative ID
		// falls back to the generic message.
		default:
			if (type.getMessageId() > 0) {
				message = getString(type.getMessageId());
			} else {
				message = getString(2131165957);
			}
			break;
		}
		return message;
	}
}
