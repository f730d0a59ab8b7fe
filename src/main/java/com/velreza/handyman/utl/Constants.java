package com.velreza.handyman.utl;

/**
 * Interface fields are implicitly public, static and final; FTP_ROOT_DIRECTORY is null here.
 */
public interface Constants {

	// Actual current ftp root directory
	public static final String FTP_ROOT_DIRECTORY = null;

}
