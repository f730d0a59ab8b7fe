package com.velreza.handyman.utl;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import com.velreza.handyman.sync.SyncUtilities;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.fragment.GenericFragment;

import java.io.File;
import java.util.List;

public class EurolinkUTL {

	/**
	 * Filled on the first call and then reused, so installing or removing the app later is not
	 * seen.
	 */
	private static Boolean euroLinkInstalled = null;
	
	/**
	 * Call Eurolink to open a file or create a new one
	 * 
	 * @param parentActivity
	 *            the activity calling for results, may be null
	 * @param fileName
	 *            file to open, if blank then will create a new Eurolink file
	 * @param readOnly
	 *            read only
	 * @return true if everything is ok, false otherwise
	 */
	public static boolean launchEurolink(GenericActivity parentActivity, GenericFragment parentFragment, String fileName, boolean readOnly) {
		
		PackageManager manager = HandymanApplication.getContext().getPackageManager();
		Intent eurolinkIntent;
		boolean success = false;
		
		// Request code 179 means a new file and 180 means an existing file.
		// fileChangedinEurolinkApp accepts only these two codes.
		int newFileRequestCode = 179;
		
		// Get Eurolink Intent
		eurolinkIntent = manager.getLaunchIntentForPackage("si.metrel.eurolink");
		
		if (eurolinkIntent == null) {
			Toast.makeText(HandymanApplication.getContext(), ResourceUTL.getString(2131165934), Toast.LENGTH_SHORT).show();
		} else {

			// Clears the flags the launch intent comes with, including FLAG_ACTIVITY_NEW_TASK.
			// Otherwise startActivityForResult would return a cancelled result at once.
			eurolinkIntent.setFlags(0);
			if (!StringUTL.isBlank(fileName)) {
				Uri filePath = Uri.parse(fileName);
				eurolinkIntent.setData(filePath);
			} else {
				// An empty URI tells Eurolink to create a new file.
				eurolinkIntent.setData(Uri.parse(""));
			}
			eurolinkIntent.putExtra("OpenFromHandyman", true);
			// The activity takes precedence over the fragment. If both are null nothing is
			// started, yet true is still returned.
			if (parentActivity != null) {
				parentActivity.startActivityForResult(eurolinkIntent, !StringUTL.isBlank(fileName) ? 180 : newFileRequestCode);
			} else if (parentFragment != null) {
				parentFragment.startActivityForResult(eurolinkIntent, !StringUTL.isBlank(fileName) ? 180 : newFileRequestCode);
			}
			success = true;
		}
		
		return success;
	}
	
	/**
	 * Call Eurolink to open a file stored in the database;
	 * the file is saved to a temp folder and opened from there
	 * @param parentActivity the activity calling for results, may be null
	 * @param fileName file path of the document in the database
	 * @param readOnly read only
	 * @return true if everything is ok, false otherwise
	 */
	public static boolean launchEurolinkFileInDB(GenericActivity parentActivity, GenericFragment parentFragment, String fileName, boolean readOnly) {
		
		boolean success = false;
		
		// Single quotes are doubled for the SQL literal. Any \, % or _ in the path is escaped, so
		// LIKE matches it as written.
		String whereClause = "FilePath LIKE '" + StringUTL.getSafeSQLLiteLikeString(String.valueOf(fileName)) + "' ESCAPE '\\'";

		byte[] blob = null;
		try {
			blob = SyncUtilities.GetDocumentBlob(whereClause);
			File fileTmp;
			// The temp name is fixed, so each call replaces the previous temp file.
			fileTmp = FileUTL.getTempFile("HandymanTemp.eul");
			if (fileTmp.exists()) {
				fileTmp.delete();
			}
			try {
				FileUTL.writeToFile(blob, fileTmp, false);
			} catch (Exception e) {

			}
			// Eurolink is launched only if the temp file exists after the write.
			if (fileTmp.exists()) {
				success = launchEurolink(parentActivity, parentFragment, fileTmp.getAbsolutePath(), readOnly);
			}
		} catch (HandymanException e) {
			return success;
		}
		return success;
	}
	
	/**
	 * Process eurolink returned values
	 * @param requestCode request code
	 * @param resultCode result code
	 * @param data
	 * @return the returned file path, null for error
	 */
	public static String fileChangedinEurolinkApp(int requestCode, int resultCode, Bundle data) {
		// Only RESULT_OK replies to the two Eurolink request codes are processed.
		if ((requestCode == 179 || requestCode == 180) && resultCode == Activity.RESULT_OK) {
			if (data != null) {

				String returnedPath;
				boolean hasChanged;

				if (data.getString("EurolinkReturnedFilePath") == null) {
					return null;
				}

				returnedPath = data.getString("EurolinkReturnedFilePath");
				// A missing FileHasChanged flag counts as changed.
				hasChanged = data.getBoolean("FileHasChanged", true);

				if (hasChanged) {
					return returnedPath;
				}
			}
		}

		return null;
	}
	
	/**
	 * Verify if Eurolink is installed
	 * @return true if installed, false otherwise
	 */
	public static boolean isEuroLinkInstalled() {
		
		if (euroLinkInstalled == null) {
			List<ApplicationInfo> appList = HandymanApplication.getContext().getPackageManager().getInstalledApplications(0);			
			for (ApplicationInfo applicationInfo : appList) {			
				if (applicationInfo.packageName.equalsIgnoreCase("si.metrel.eurolink")) {
					euroLinkInstalled = true;
					break;
				}			
			}  
			
			if (euroLinkInstalled == null) {
				euroLinkInstalled = false;
			}
		}
				
		return euroLinkInstalled;		
	}
}
