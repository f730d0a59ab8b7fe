package com.velreza.handyman.utl;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.utl.xml.XmlBuilder;
import com.velreza.handyman.utl.xml.XmlEntry;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * Class is responsible for the migration actions.
 * It copies the migration files, builds the migration intent for the new client
 * and grants it read access to the copied files.
 */
public class MigrationUTL {
	
	public static final String HANDYMAN_UI_PACKAGE_NAME = "com.gsgroup.handyman";
	
	public static final String MIGRATION_CONFIRMATION = "MigrationFinishedSuccessfully";

	/**************************************************************************
	 * Generic reusable methods
	 *************************************************************************/
	/**
	 * Prepares the migration data and return the intent of the new client's UI. The client will pick up the data and start.
	 * 
	 * @param activity
	 *            activity whose application context is used
	 * @param monitor
	 *            progress monitor for the database copy
	 * @return the launch intent, or an error description if migration could not be prepared
	 */
	public static MigrationResult migrate(GenericActivity activity, ProgressMonitor monitor) {
		MigrationResult migrationResult = null;
		Intent intent = getNewClientLaunchIntent();
		if (intent == null) {
			migrationResult = new MigrationResult(ResourceUTL.getString(2131165957));
		} 
		else {
			intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
			intent.setType("application/*");
			intent.putExtra("MigrationData", true);
			try {
				Uri databaseUri = getDatabaseUri(activity.getApplicationContext(), monitor);
				activity.getApplicationContext().grantUriPermission(HANDYMAN_UI_PACKAGE_NAME, databaseUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (databaseUri != null) {
					intent.putExtra("HandymanDatabase", databaseUri);
					intent.setData(databaseUri);
				}
				Uri settingsUri = getSettingsUri(activity.getApplicationContext());
				activity.getApplicationContext().grantUriPermission(HANDYMAN_UI_PACKAGE_NAME, settingsUri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
				if (settingsUri != null) {
					intent.putExtra("Settings", settingsUri);
				}

			} catch (Exception e) {
				migrationResult = new MigrationResult(ResourceUTL.getString(2131165957));
				return migrationResult;
			}

			migrationResult = new MigrationResult(intent);
		}
		return migrationResult;
	}

	public static Intent getNewClientLaunchIntent() {
		return HandymanApplication.getContext().getPackageManager().getLaunchIntentForPackage(HANDYMAN_UI_PACKAGE_NAME);
	}

	/*************************************************************************
	 * Methods used for the database migration
	 ************************************************************************/
	private static Uri getDatabaseUri(Context context, ProgressMonitor monitor) throws IOException {
		Uri databaseUri = null;
		File migrationDestinationFile = FileUTL.getTempFile("Handyman.sqlite");
		migrationDestinationFile.delete();
		if(migrationDestinationFile.createNewFile()){
			 FileUTL.copyFile(DatabaseHelper.getDatabaseFile(), migrationDestinationFile, monitor);
			 databaseUri = FileUTL.getUriFromFile(migrationDestinationFile, context);
		}
		return databaseUri;
	}

	/*************************************************************************
	 * Methods used for the settings migration
	 ************************************************************************/

	private static Uri getSettingsUri(Context context) throws Exception {
		Uri result = null;
		File migrationDestinationFile = FileUTL.getTempFile("Settings.xml");
		migrationDestinationFile.delete();
		if(migrationDestinationFile.createNewFile()){
			XmlEntry row = new XmlEntry("Settings", AppConfigUTL.getInstance().getAllSettings(), new ArrayList<XmlEntry>());
			String xmlResult = XmlBuilder.createXml(row);
			FileUTL.writeToFile(new StringInputStream(xmlResult), migrationDestinationFile);
			result = FileUTL.getUriFromFile(migrationDestinationFile, context);
			
		}
		return result;
	}

	/**************************************************************************
	 * Class that encapsulates all the data needed to start the new client, in
	 * case of failure contains also a description of the appeared exception
	 *************************************************************************/
	public static class MigrationResult {

		private Intent intent;
		private String exception;

		public MigrationResult(Intent intent) {
			this.intent = intent;
		}

		public MigrationResult(String exception) {
			this.exception = exception;
		}

		public Intent getIntent() {
			return intent;
		}

		public String getException() {
			return exception;
		}
	}

}
