/*
 * Runs the app's launch sequence and ends by opening MainTabActivity. A quick-start intent goes
 * straight to startMainScreen. Otherwise onCreate blocks a second launch, records the application
 * database version, and prepares the database on a background task: a full upgrade behind a
 * progress dialog when one is needed, or just a menu cache refresh and dex cleanup. Both paths end
 * in onPostExecuteCommon, which either opens a confirmation dialog (request code 130 or 137,
 * answered in handleResults) or calls startMainScreen. dbDisplayPriceListWarning is set in
 * onCreate and read only after the background work finishes.
 */
package com.velreza.handyman.ui.activity;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.widget.Toast;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.abstractes.AXmlMenuBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.dal.dcl.DatabaseInfo;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.view.ProgressDialog;
import com.velreza.handyman.utl.AlarmReceiver;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DatabaseUTL;
import com.velreza.handyman.utl.EventWarningReceiver;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.SecurityUTL;
import com.velreza.handyman.utl.Task;
import com.velreza.handyman.utl.dex.DexClassLoaderUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.vo.ConnectionsModel;
import com.velreza.handyman.vo.EmailModel;
import com.velreza.handyman.vo.configurationfile.ConfigurationFile;
import com.velreza.handyman.vo.configurationfile.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.util.Date;

import org.simpleframework.xml.convert.AnnotationStrategy;
import org.simpleframework.xml.core.Persister;

public class StartupActivity extends GenericActivity {
	/**
	 * Set in onCreate when the existing database moves from below version 90 to 90 or above.
	 * onPostExecuteCommon reads it after the background task to decide whether to check for a
	 * deleted price list.
	 */
	boolean dbDisplayPriceListWarning = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setWindowContentView(R.layout.activity_startup);

		// A quick start skips all database preparation and version bookkeeping; startMainScreen
		// then forwards the restart state bundle from this intent.
		if (getIntent().getBooleanExtra("com.velreza.handyman.QUICK_START", false)) {
			startMainScreen();
		} else {
			// Only an already recorded failure date (greater than 0) is moved to the current time;
			// a zero value stays zero.
			if (AppConfigUTL.getInstance().getLastSyncFailedDate() > 0) {
				AppConfigUTL.getInstance().setLastSyncFailedDate(new Date().getTime());
			}

			// The shared flag is set before any database work starts, so a second launch while it
			// is set finishes at once without repeating that work.
			if (MainTabActivity.isApplicationStarted()) {
				LoggerUTL.d(getClass(), "Prevented a double opening of application");
				finish();
			} else {
				MainTabActivity.setApplicationStarted(true);
				SecurityUTL.applicationStarted();
				AppConfigUTL config = AppConfigUTL.getInstance();
				DatabaseInfo databaseInfo = DatabaseHelper.prepareDatabase();
				// Getting back the -1 fallback is handled as an unsupported database: a toast
				// appears only if a database already exists, and the version bookkeeping below is
				// skipped.
				int newVersion = DatabaseHelper.getApplicationDatabaseVersion(-1);

				if (newVersion == -1) {
					if (databaseInfo.isExists()) {
						Toast.makeText(this, getString(R.string.error_not_supported_database), Toast.LENGTH_LONG).show();
					}
				} else {
					int currentApplicationVersion = config.getApplicationVersion();

					// Example: stored 0 and new 95 stores 95 with no changelog, as on a first run;
					// stored 94 and new 95 stores 95 and flags the changelog.
					if (currentApplicationVersion != newVersion) {
						config.setApplicationVersion(newVersion);

						if (currentApplicationVersion != 0) {
							config.setShowChangeLog(true);
						}
					}

					// Example: an existing database at version 85 with new version 92 sets the
					// flag; an existing database at 90 with new version 92 does not.
					if (databaseInfo.getDatabaseVersion() < 90 && newVersion >= 90) {
						dbDisplayPriceListWarning = true;
					}
				}

				// The upgrade path shows progress and can end the process on failure. The other
				// path runs the same menu cache refresh and dex cleanup, but without an upgrade or
				// reconnect.
				if (databaseInfo.isNeedUpgrade()) {
					new ProgressAsyncTask<Void, Boolean>(new ProgressDialog(this)) {
						private String upgradeErrorText;

						@Override
						protected Boolean doInBackground(Void... params) {
							getProgressMonitor().onProgressChanged(getString(R.string.info_want_wait_text),
									getString(R.string.info_upgrading_database), 0L, 100L);

							boolean upgradeSuccess = true;

							try {
								// Reconnect runs after the upgrade and before the menu cache is
								// rebuilt. Any exception skips every step after the one that
								// threw.
								DatabaseHelper.upgrade(getProgressMonitor());
								DatabaseHelper.reconnect();
								AXmlMenuBLL.updateCache();
								DexClassLoaderUTL.removeDexLibraries();
							} catch (Exception e) {
								LoggerUTL.e(StartupActivity.class, "Database upgrade failed", e);
								// The exception text is used as the dialog message only when
								// DatabaseUTL has no upgrade error text of its own.
								upgradeErrorText = e.toString();
								upgradeSuccess = false;
							}

							return upgradeSuccess;
						}

						@Override
						protected void onPostExecute(Boolean result) {
							super.onPostExecute(result);

							// A null result is not treated as a failure and continues to
							// onPostExecuteCommon.
							if (result != null && result.booleanValue() == false) {
								String errorText = DatabaseUTL.getDBUpgradeErrorText();
								AlertDialog.Builder builder = new AlertDialog.Builder(StartupActivity.this);
								builder.setMessage(errorText.length() != 0 ? errorText : upgradeErrorText)
										.setCancelable(true)
										.setNeutralButton(getString(R.string.common_ok),
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog, int id) {
														dialog.cancel();
														finish();
														// After a failed upgrade, pressing OK finishes the
														// activity and ends the process rather than
														// continuing with that database.
														System.exit(0);
													}
												});
								AlertDialog dlg = builder.create();
								dlg.show();
							} else {
								onPostExecuteCommon();
							}
						}
					}.executeTask();
				} else {
					new Task<Void, Void, Void>() {
						@Override
						protected Void doInBackground(Void... params) {
							AXmlMenuBLL.updateCache();
							DexClassLoaderUTL.removeDexLibraries();

							return null;
						}

						@Override
						protected void onPostExecute(Void aVoid) {
							onPostExecuteCommon();
						}
					}.executeTask();
				}
			}
		}
	}

	/**
	 * Runs on the UI thread after either background path. It shows at most one dialog, and a
	 * missing database takes precedence over the price list message. While a dialog is shown,
	 * startMainScreen is left to handleResults.
	 */
	private void onPostExecuteCommon() {
		boolean bFinish = true;

		// The missing-database prompt appears only when no database exists and the database is not
		// the internal one.
		if (!DatabaseUTL.databaseExists() && !DatabaseHelper.isInternalDatabase()) {
			showConfirmationDialog(getString(R.string.common_no_database), true, 130);
			bFinish = false;
		} else if (dbDisplayPriceListWarning) {
			if (DatabaseUTL.isPricelistDeleted()) {
				showConfirmationDialog(getString(R.string.info_wrong_pricelist_deleted), false, 137);
				bFinish = false;
			}
		}

		if (bFinish) {
			startMainScreen();
		}
	}

	@Override
	public void handleResults(int requestCode, int resultCode, Bundle data) {
		// 130 answers the missing-database prompt. On OK with an external database and no mounted
		// storage, the location falls back to the default path; then the app reconnects and
		// continues. Any other answer finishes the activity.
		if (requestCode == 130) {
			if (resultCode == RESULT_OK) {
				String externalStorageState = Environment.getExternalStorageState();
				boolean cardExists = Environment.MEDIA_MOUNTED.equals(externalStorageState);

				if (!DatabaseHelper.isInternalDatabase() && !cardExists) {
					AppConfigUTL.getInstance().setDatabaseLocation(DatabaseHelper.getDefaultDataBasePath());
				}

				DatabaseHelper.reconnect();
				startMainScreen();
			} else {
				finish();
			}
		} else if (requestCode == 137) {
			startMainScreen();
		} else {
			super.handleResults(requestCode, resultCode, data);
		}
	}

	private void startMainScreen() {
		// Reminder and event alarms are only set up when the app is not marked as migrated.
		if (!AppConfigUTL.getInstance().isApplicationMigrated()) {
			if (SettingsCacheBLL.getInstance().getSettings().isTimeReminderActivate()) {
				AlarmReceiver.setAlarm(HandymanApplication.getContext());
			} else {
				AlarmReceiver.cancelAlarm(HandymanApplication.getContext());
			}

			EventWarningReceiver.setEventAlarms(HandymanApplication.getContext());
		}

		// The configuration file is applied before MainTabActivity starts, so the main screen
		// opens with the imported settings.
		loadConfigurationFile();
		Intent intent = new Intent(this, MainTabActivity.class);

		if (getIntent().getBooleanExtra("com.velreza.handyman.QUICK_START", false)) {
			intent.putExtra("com.velreza.handyman.RESTART_ACTIVITY_STATE",
					getIntent().getBundleExtra("com.velreza.handyman.RESTART_ACTIVITY_STATE"));
		}

		startActivity(intent);
		finish();
	}

	private void loadConfigurationFile() {
		File confFile = new File(Environment.getExternalStorageDirectory(), "/Handyman/HandymanConfiguration.xml");

		if (confFile.exists()) {
			LoggerUTL.i(getClass(), "Loading configuration file");
			ConfigurationFile configuration = null;

			// On a parse error, the error is logged and a toast is shown. configuration stays
			// null, so nothing is applied, but the file is still deleted below.
			try {
				configuration = new Persister(new AnnotationStrategy()).read(ConfigurationFile.class,
						FileUTL.readAsString(new FileInputStream(confFile)));
			} catch (Exception e) {
				LoggerUTL.e(getClass(), "Parse error! Configuration file have wrong structure!", e);
				Toast.makeText(this, getString(R.string.preference_error_config_file_load), Toast.LENGTH_LONG).show();
			}

			if (configuration != null) {
				AppConfigUTL config = AppConfigUTL.getInstance();
				// A new model is filled only with the non-null values from the file and then
				// handed to setConnectionSettings as a whole.
				ConnectionsModel connectionsModel = new ConnectionsModel();

				if (configuration.getServerAddress() != null) {
					connectionsModel.setServerIpAddress(configuration.getServerAddress());
				}

				if (configuration.getServerPort() != null) {
					connectionsModel.setServerPort(configuration.getServerPort());
				}

				if (configuration.getServerAlternativeAddress() != null) {
					connectionsModel.setAlternativeServerIpAddress(configuration.getServerAlternativeAddress());
				}

				if (configuration.getServerAlternativePort() != null) {
					connectionsModel.setAlternativeServerPort(configuration.getServerAlternativePort());
				}

				config.setConnectionSettings(connectionsModel);

				if (configuration.getMenuItems() != null) {
					// Example: menu items with ids 3, 1, 7 are stored as "3;1;7;", with a trailing
					// separator.
					StringBuilder menuOrder = new StringBuilder();

					for (MenuItem menuItem : configuration.getMenuItems()) {
						menuOrder.append(menuItem.getId()).append(";");
					}

					config.setMenuItems(menuOrder.toString());
				}

				if (configuration.isEmailPdfAttachment() != null) {
					config.setSendAttachmentAsPDF(configuration.isEmailPdfAttachment());
				}

				if (configuration.isEmailExternalEmailClient() != null) {
					config.setUseExternalEmailClient(configuration.isEmailExternalEmailClient());
				}

				// The same pattern as the connection settings: only non-null file values are set
				// on a new model, which is then passed to setEmailSettings.
				EmailModel emailModel = new EmailModel();

				if (configuration.getEmailSMTPAddress() != null) {
					emailModel.setServer(configuration.getEmailSMTPAddress());
				}

				if (configuration.getEmailPort() != null) {
					emailModel.setPort(configuration.getEmailPort());
				}

				if (configuration.isEmailEnableSSL() != null) {
					emailModel.setEnableSsl(configuration.isEmailEnableSSL());
				}

				if (configuration.getEmailAddress() != null) {
					emailModel.setEmail(configuration.getEmailAddress());
				}

				if (configuration.isEmailUseDefaultCredentials() != null) {
					emailModel.setDefaultCredentials(configuration.isEmailUseDefaultCredentials());
				}

				if (configuration.getEmailUserID() != null) {
					emailModel.setUsername(configuration.getEmailUserID());
				}

				if (configuration.getEmailPassword() != null) {
					emailModel.setPassword(configuration.getEmailPassword());
				}

				config.setEmailSettings(emailModel);

				// Turning protection off is deferred rather than applied directly
				if (configuration.isPasswordProtection() != null) {
					// The removal flag is set only when a stored setting exists, is on, and the
					// file turns it off. In every other case the file value is written directly,
					// including a first-time value.
					if (config.hasPasswordProtectionSetting() && config.isPasswordProtection()
							&& !configuration.isPasswordProtection()) {
						config.setRemovePasswordProtection(true);
					} else {
						config.setPasswordProtection(configuration.isPasswordProtection());
					}
				}

				if (configuration.isDatabaseEncryption() != null) {
					// The same rule as for password protection: switching encryption off from a
					// stored "on" sets the removal flag instead.
					if (config.hasDatabaseEncryptionSetting() && config.isDatabaseEncryption()
							&& !configuration.isDatabaseEncryption()) {
						config.setRemoveDatabaseEncryption(true);
					} else {
						config.setDatabaseEncryption(configuration.isDatabaseEncryption());
					}
				}

				if (configuration.isNameChecklistWithTimestamp() != null) {
					config.setNameChecklistWithTimestamp(configuration.isNameChecklistWithTimestamp());
				}
			}

			// Deleted whether or not parsing succeeded, so each file is applied at most once.
			confFile.delete();
		}
	}
}
