/*
 * Manages the app's SQLite database file and schema: it unpacks a bundled database from a zip
 * asset, upgrades the schema from an XML script taken out of DBUpgrade.zip, backs the file up to
 * external storage and restores it, and runs ad hoc queries. An upgrade gathers the Query texts of
 * every Build whose version_DB is above the current database version, adds DROP statements ahead
 * of CREATE VIEW and CREATE TABLE, and runs the lot through ABaseDAL.runInTransaction. The two
 * static fields let callers read, after an upgrade, the last error text and whether the large
 * pricelist copy was skipped.
 */
package com.velreza.handyman.utl;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.CategoryCacheBLL;
import com.velreza.handyman.bll.caches.CustomerCacheBLL;
import com.velreza.handyman.bll.caches.DictionaryCacheBLL;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.ItemsGroupsCacheBLL;
import com.velreza.handyman.bll.caches.MaterialReceiveCacheBLL;
import com.velreza.handyman.bll.caches.OrderCacheBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.bll.caches.SalaryCodeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.SettingsLocalCacheBLL;
import com.velreza.handyman.bll.caches.StoreCacheBLL;
import com.velreza.handyman.bll.caches.SupplierFtpCacheBLL;
import com.velreza.handyman.bll.caches.TerminologyCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.bll.caches.WholesalerCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.utl.progress.ProgressMonitor;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

public class DatabaseUTL {

	/**
	 * Empty until an upgrade fails, then holds the localized error prefix plus the exception text;
	 * a later successful upgrade does not reset it.
	 */
	private static String _dBUpgradeErrorText = "";
	/**
	 * Set when the pricelist copy query is skipped, and never cleared afterwards.
	 */
	private static boolean _pricelistDeleted = false;


	public static String getDBUpgradeErrorText() {
		return _dBUpgradeErrorText;
	}

	public static boolean isPricelistDeleted() {
		return _pricelistDeleted;
	}

	/**
	 * Returns the app's target version whether or not anything ran. If no Build is newer than the
	 * database, no queries are collected and nothing runs, not even the VersionClient update. Any
	 * failure fills _dBUpgradeErrorText and is rethrown.
	 */
	public static int upgrade(Database database, AssetManager assets, final ProgressMonitor progressMonitor) throws Exception {

		List<String> queryArray = new ArrayList<>();

		int newVersion = DatabaseHelper.getApplicationDatabaseVersion();

		try {

			// Writes DBUpgrade.xml into the databases folder first; extraction errors are only
			// logged, so a missing script shows up as the FileInputStream failure below.
			getUpgradeScriptFromZip(HandymanApplication.getContext());
			DocumentBuilderFactory docBuilderFactory = DocumentBuilderFactory.newInstance();

			DocumentBuilder docBuilder = docBuilderFactory.newDocumentBuilder();

			Document doc;
			FileInputStream upgradeStream = new FileInputStream(HandymanApplication.getContext().getDatabasePath("DBUpgrade.xml"));
			try {
				doc = docBuilder.parse(upgradeStream);
			} finally {
				FileUTL.closeStream(upgradeStream);
			}

			Element docElement = doc.getDocumentElement();

			// Builds are processed in document order, which fixes the order in which their queries
			// run.
			NodeList nodeList = docElement.getElementsByTagName("Build");

			for (int i = 0; i < nodeList.getLength(); i++) {
				Node node = nodeList.item(i);	// node <Build>
				String nodeName = node.getNodeName();

				if (nodeName.equalsIgnoreCase("Build")) {
					NamedNodeMap attrs = node.getAttributes();

					Node node_version_DB = attrs.getNamedItem("version_DB");

					String value_version_DB = node_version_DB.getNodeValue();

					// The version is compared as a number; for example, with the database at 12,
					// Builds 13 and 14 both apply, in document order.
					if (Integer.valueOf(value_version_DB) > database.getVersion()) {

						NodeList childs = node.getChildNodes();
						for (int y = 0; y < childs.getLength(); y++) {
							Node child = childs.item(y);
							String nodeName3 = child.getNodeName();

							if (nodeName3.equalsIgnoreCase("Query")) {

								// Line breaks become spaces so that splitting on spaces can find
								// the object name.
								String query = child.getTextContent().replaceAll("(\\r|\\n)", " ");
								if (query.toUpperCase().contains("CREATE VIEW") || query.toUpperCase().contains("CREATE TABLE")) {

									// Drop the view or table named by the first identifier after CREATE VIEW / CREATE TABLE
									String[] identifier = query.split(" ");
									// Picks the first token that is not CREATE, VIEW, TABLE or
									// empty; for example, "CREATE TABLE Foo (a INT)" adds "DROP
									// TABLE IF EXISTS Foo" ahead of the CREATE itself.
									for (String s : identifier) {
										if (!s.toUpperCase().equals("CREATE") && !s.toUpperCase().equals("\tCREATE") && !s.toUpperCase().equals("VIEW") && !s.toUpperCase().equals("TABLE")) {
											if (s.length() == 0) {
												continue;
											}
											if (query.toUpperCase().contains("CREATE VIEW")) {
												queryArray.add("DROP VIEW IF EXISTS " + s);
											} else if (query.toUpperCase().contains("CREATE TABLE")) {
												queryArray.add("DROP TABLE IF EXISTS " + s);
											}
											break;
										}
									}

								}
								// Any statement that changes a table's structure sets the
								// dbUpgradedForSync flag in the app config.
								if (query.toUpperCase().contains("ALTER TABLE") || query.toUpperCase().contains("CREATE TABLE")) {
									AppConfigUTL.getInstance().setDbUpgradedForSync(true);
								}

								// Skip copying the old pricelist when it is too large
								if (query.contains("INSERT INTO Prisliste SELECT * FROM PrislisteOLD")) {
									// Counts rows at collection time, before any collected
									// statement has run; above 50,000 the copy query is left out
									// and _pricelistDeleted is set.
									int pricelistItemCount = ABaseDAL.getIntFromQuery("SELECT COUNT(*) FROM Prisliste");
									if (pricelistItemCount > 50000) {
										_pricelistDeleted = true;
										continue;
									}
								}

								queryArray.add(query);
							}
						}
					}
				}
			}

			if (queryArray.size() > 0) {

				// Appended last, so the client version is written only after all collected
				// statements.
				queryArray.add("UPDATE SettingsLocal SET VersionClient = '" + HandymanApplication.getContext().getPackageManager().getPackageInfo(HandymanApplication.getContext().getPackageName(), 0).versionName + "'");
				// executeScripts returns its failure rather than throwing; rethrowing it here lets
				// the catch block record the error text.
				Exception executeScriptsResults = executeScripts(queryArray, progressMonitor, database);

				if (executeScriptsResults != null) {
					throw executeScriptsResults;
				}
				LoggerUTL.i(DatabaseUTL.class, "Database has been updated to version " + newVersion);
			}

		} catch (Exception e) {

			_dBUpgradeErrorText = ResourceUTL.getString(R.string.settings_dbupgrade_error) + e.toString();

			throw e;
		}

		return newVersion;
	}

	/**
	 * Runs each statement in list order inside ABaseDAL.runInTransaction and reports progress
	 * before each one. A "duplicate column name" error is logged and skipped, so re-running an
	 * ALTER TABLE that already ran does no harm. Any other error is kept but later statements
	 * still run, and the last such error is the one the Result holds. The caller treats a non-null
	 * return as failure.
	 */
	public static Exception executeScripts(final List<String> sqls, final ProgressMonitor progressMonitor, Database defaultDatabase) throws IOException {
		return (Exception) ABaseDAL.runInTransaction(new Transaction() {

			@Override
			public Result run(Database database) {
				Result returnResult = new Result();

				for (String sql : sqls) {
					try {
						if (progressMonitor != null) {
							// indexOf returns the first match, so a repeated SQL string reports
							// the position of its first copy.
							progressMonitor.onProgressChanged(ResourceUTL.getString(R.string.global_progress_upgradedb), ResourceUTL.getString(R.string.global_progress_executingquery), sqls.indexOf(sql), sqls.size());
						}

						database.execSQL(sql);
					}
					// Ignore previously executed queries
					catch (RuntimeException e) {
						if (!e.getMessage().contains("duplicate column name")) {
							returnResult = new Result(false, e);
						} else {
							LoggerUTL.s(DatabaseUTL.class, e.getMessage());
						}
					}
				}

				return returnResult;
			}
		}, defaultDatabase);

	}

	public static boolean databaseExists() {
		File dbFile = DatabaseHelper.getDatabaseFile();

		return dbFile.exists();
	}

	/**
	 * Copies the database file from a zip file in the assets to the database location.
	 *
	 * @param inputzipfilename zip file.
	 */
	public static void copyDatabase(String inputzipfilename, Context context, int defaultDatabaseVersion) {

		ZipInputStream zipStream = null;
		try {
			InputStream inputStream = context.getAssets().open(inputzipfilename);
			zipStream = new ZipInputStream(inputStream);

			ZipEntry entry;

			try {
				// Every .db or .sqlite entry is written over the same database file, so with
				// several such entries the last one wins; each completed copy sets the stored
				// version to defaultDatabaseVersion. Errors are logged, not thrown.
				while ((entry = zipStream.getNextEntry()) != null) {
					if (!entry.getName().endsWith(".db") && !entry.getName().endsWith(".sqlite")) {
						continue;
					}

					File dbFile = DatabaseHelper.getDatabaseFile();

					// Creates the parent folder when the file does not exist yet, as on first
					// install.
					if (!dbFile.exists()) {
						dbFile.getParentFile().mkdirs();
						dbFile.createNewFile();
					}

					FileOutputStream out = new FileOutputStream(dbFile.getPath(), false);

					try {
						FileUTL.streamUnsafeCopy(zipStream, out);
						DatabaseHelper.setDatabaseVersion(defaultDatabaseVersion);
					} finally {
						FileUTL.closeStream(out);

						zipStream.closeEntry();
					}
				}

			} catch (Exception e) {
				LoggerUTL.e(DatabaseUTL.class, e);
			} finally {
				FileUTL.closeStream(zipStream);
			}
		} catch (Exception e) {
			LoggerUTL.e(DatabaseUTL.class, e);
		}
	}

	/**
	 * Unpacks every entry of DBUpgrade.zip into the databases folder under its entry name,
	 * replacing any existing file; failures are only logged.
	 */
	public static void getUpgradeScriptFromZip(Context context) {

		ZipInputStream zipStream = null;
		try {
			InputStream inputStream = context.getAssets().open("DBUpgrade.zip");
			zipStream = new ZipInputStream(inputStream);

			ZipEntry entry;

			try {
				while ((entry = zipStream.getNextEntry()) != null) {

					File dbFile = context.getDatabasePath(entry.getName());

					if (dbFile.exists()) {    // delete and re-create from assets
						dbFile.delete();
					}
					dbFile.createNewFile();

					FileOutputStream out = new FileOutputStream(dbFile.getPath(), false);
					FileUTL.streamUnsafeCopy(zipStream, out);

					FileUTL.closeStream(out);
					zipStream.closeEntry();
				}

			} catch (Exception e) {
				LoggerUTL.e(DatabaseUTL.class, e);
			} finally {
				FileUTL.closeStream(zipStream);
			}
		} catch (Exception e) {
			LoggerUTL.e(DatabaseUTL.class, e);
		}
	}

	/**
	 * Copies database to sd card's root folder.
	 */
	public static boolean copyDBToSDCard() {
		File sd = Environment.getExternalStorageDirectory();

		// Works only when the external storage root is writable; the backup is always named
		// Handyman.sqlite and is overwritten each time.
		if (sd.canWrite()) {
			File currentDB = DatabaseHelper.getDatabaseFile();
			File backupDB = new File(sd, "Handyman.sqlite");

			if (currentDB.exists()) {
				return copyDBFile(currentDB, backupDB);
			}
		}

		return false;
	}

	/**
	 * Copies DB file from sd card's root folder to the application data folder
	 */
	public static boolean copyDBFromSDCard() {
		boolean result = false;

		File sd = Environment.getExternalStorageDirectory();
		if (sd.canWrite()) {
			// Closes the open database before its file is overwritten; after a successful copy the
			// caches are cleared because they hold data from the replaced file.
			DatabaseHelper.close();

			File currentDB = DatabaseHelper.getDatabaseFile();
			File backupDB = new File(sd, "Handyman.sqlite");

			if (backupDB.exists()) {
				result = copyDBFile(backupDB, currentDB);
				if (result) {
					invalidateAllCaches();
				}
			}
		}

		return result;
	}

	/**
	 * Copies database from source to destination.
	 */
	public static boolean copyDBFile(File srcDB, File dstDB) {

		FileChannel dst = null;
		FileChannel src = null;
		try {

			LoggerUTL.d(DatabaseUTL.class, "copying: " + srcDB + " to " + dstDB);

			if (srcDB.exists()) {
				dst = new FileOutputStream(dstDB).getChannel();
				src = new FileInputStream(srcDB).getChannel();

				// Copies src.size() bytes to position 0 of the destination, which FileOutputStream
				// has already truncated.
				dst.transferFrom(src, 0, src.size());

				LoggerUTL.d(DatabaseUTL.class, "copying done");
			}
		} catch (Exception e) {

			LoggerUTL.e(DatabaseUTL.class, e);
			return false;
		} finally {
			FileUTL.closeStream(src);
			FileUTL.closeStream(dst);
		}

		return true;
	}

	/**
	 * Executes a generic query on database.
	 */
	public static boolean executeQuery(String query) {
		LoggerUTL.d(DatabaseUTL.class, "executing query: " + query);

		try {
			// A runtime failure returns false and leaves the caches alone; on success every cache
			// is cleared, since the query may have changed any table.
			ABaseDAL.executeRawQuery(query);
		} catch (RuntimeException e) {
			return false;
		}

		invalidateAllCaches();
		return true;
	}

	/**
	 * Calls invalidate on each listed cache singleton; a cache missing from this list keeps its
	 * data after a restore or a raw query.
	 */
	public static void invalidateAllCaches() {
		LoggerUTL.d(DatabaseUTL.class, "Invalidating all caches");

		OrderCacheBLL.getInstance().invalidate();
		CategoryCacheBLL.getInstance().invalidate();
		CustomerCacheBLL.getInstance().invalidate();
		EmployeeCacheBLL.getInstance().invalidate();
		MaterialReceiveCacheBLL.getInstance().invalidate();
		OrderLockCacheBLL.getInstance().invalidate();
		SalaryCodeCacheBLL.getInstance().invalidate();
		SettingsCacheBLL.getInstance().invalidate();
		SettingsLocalCacheBLL.getInstance().invalidate();
		StoreCacheBLL.getInstance().invalidate();
		TerminologyCacheBLL.getInstance().invalidate();
		TimerCacheBLL.getInstance().invalidate();
		WholesalerCacheBLL.getInstance().invalidate();
		SupplierFtpCacheBLL.getInstance().invalidate();
		ItemsGroupsCacheBLL.getInstance().invalidate();
		DictionaryCacheBLL.getInstance().invalidate();
	}
}
