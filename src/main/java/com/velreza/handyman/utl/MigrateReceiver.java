/*
 * Handles the migration confirmation broadcast: when the text extra matches
 * MIGRATION_CONFIRMATION, it deletes both temporary migration copies and sets the migrated flag in
 * AppConfigUTL.
 */
package com.velreza.handyman.utl;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.velreza.handyman.sync.LoggerUTL;

import java.io.File;

public class MigrateReceiver extends BroadcastReceiver {

	@Override
	public void onReceive(Context context, Intent intent) {
		String receivedMessage = intent.getStringExtra(Intent.EXTRA_TEXT);
		LoggerUTL.i(getClass(), "Migration confirmation received");
		// A missing extra or other text is ignored.
		if (receivedMessage != null && receivedMessage.equals(MigrationUTL.MIGRATION_CONFIRMATION)) {
			File tempDatabase = FileUTL.getTempFile("Handyman.sqlite");
			tempDatabase.delete();
			File tempSettings = FileUTL.getTempFile("Settings.xml");
			tempSettings.delete();
			AppConfigUTL.getInstance().setApplicationMigrated(true);
			LoggerUTL.i(getClass(), "Migration flag updated succesfully");
		}
	}

}
