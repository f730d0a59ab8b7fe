/*
 * Lists zip archives in an FTP directory whose names start with the company name from settings
 * plus a dash, downloads one of them into a local temp folder, unzips it to a SQLite file and
 * copies that file over the live database. getDataModel builds the selectable list,
 * downloadDatabase fetches and extracts the chosen archive while reporting to a ProgressMonitor,
 * and copyDatabase then replaces the database and invalidates caches. Every operation shares the
 * static ftpHelper and opens and closes its connection within the same call. copyDatabase reads
 * only the extracted file, so it returns false unless downloadDatabase has succeeded first.
 */
package com.velreza.handyman.bll;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.form.AMaterialBLL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.ActionModel;
import com.velreza.handyman.ui.model.DataListModel;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.ui.model.Label;
import com.velreza.handyman.ui.model.form.FormControlModel;
import com.velreza.handyman.ui.model.form.FormScreenModel;
import com.velreza.handyman.utl.DatabaseUTL;
import com.velreza.handyman.utl.FTPHelperUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.utl.progress.ProgressOutputStream;
import com.velreza.handyman.vo.interfaces.IVO;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;

import org.apache.commons.net.ftp.FTP;

public class DownloadDatabaseBLL extends AMaterialBLL {

	/**
	 * Remote size of the archive, read just before retrieval and passed to ProgressOutputStream as
	 * the total for percentage reporting; static, so it is shared by all instances.
	 */
	private static long fileSize;
	
	private static FTPHelperUTL ftpHelper = new FTPHelperUTL(com.velreza.handyman.utl.AppConfigUTL.getInstance().getHost("KEY_DOWNLOAD_FTP_HOST", "ftp.example"),FTP.DEFAULT_PORT, "FTP_USER", "FTP_PASSWORD", null);
	/**
	 * Local name of the downloaded archive inside DATABASE_FOLDER; it is deleted once extraction
	 * succeeds.
	 */
	private static String tempFile = "DB.zip";
	/**
	 * Remote directory used for listing, download and delete alike.
	 */
	private static String ftpWorkingDirectory = "DownloadToPDA/";
	/**
	 * Temp subfolder holding both the downloaded archive and the extracted Handyman.sqlite that
	 * copyDatabase reads.
	 */
	public static String DATABASE_FOLDER = "DownloadDB";
	
	@Override
	public FormScreenModel disassemble(IVO vo, FormControlModel controlModel) throws HandymanException {

		// The screen carries only a layout id and no fields; updateModel then applies the control
		// model to it.
		FormScreenModel rootModel = getRootPageModel(vo, controlModel);
		updateModel(rootModel,controlModel);
		return rootModel;
		
	}
	
	// Return the rootModel
	private FormScreenModel getRootPageModel(IVO vo, FormControlModel controlModel) throws HandymanException {
		// This activities model layout is self contained
		return new FormScreenModel(R.layout.downloaddatabase);
	}
	

	/**
	 * If the connection cannot be opened, an empty list is returned rather than an exception.
	 */
	public static DataListModel getDataModel() throws HandymanException{
	
		DataListModel result = new DataListModel();
		
		// Connect to FTP and check for files
		if (ftpHelper.open()) {
			
			try {
			String[] files = ftpHelper.getFileNames(ftpWorkingDirectory);
			String companyName = SettingsCacheBLL.getInstance().getSettings().getFirmaNavn(); 
			long id = 0;
			for(String file : files){
				// get the files containing the company name
				String utf8File;
				try {
					// Reinterprets the name's ISO-8859-1 bytes as UTF-8, so a name the server sent
					// as UTF-8 but was read as Latin-1 regains its non-ASCII characters; on
					// failure the raw name is kept.
					utf8File = new String(file.getBytes("ISO-8859-1"), "UTF-8");
				} catch (UnsupportedEncodingException e) {
					LoggerUTL.d(DownloadDatabaseBLL.class, "Cannot create UTF-8 file name: " + e.getMessage());
					utf8File = file;
				}
				// Removes every "./" so that the prefix check below sees the bare file name.
				utf8File = utf8File.replace("./","");
				if(utf8File.endsWith(".zip")){
					// For company "Acme", "Acme-main.zip" matches but "AcmeCo-main.zip" does not,
					// because the dash is required.
					if(utf8File.startsWith(companyName + "-")){
						// Ids count only matched files, so they run 0, 1, 2 with no gaps.
						DataModel item = new DataModel(id++);
						item.setItemContent(utf8File);
						item.addLabel(2131493256, new Label(utf8File));
						// create the action
						ActionModel action = new ActionModel(448,utf8File);
						// add action to item and to menu
						item.setItemAction(action); // First action model
						item.addAction(R.id.menu_history_open, action);
						result.addItem(item);
					}
				}
				
			}

			
			} finally {
				// Runs even if listing or reading settings throws, so the connection is not left
				// open.
				ftpHelper.close();
			}
		}
		
		return result;
	}
	
	public Boolean downloadDatabase(ProgressMonitor monitor, String fileToDownload) throws HandymanException {
		
		try {
			
			boolean downloadResult = downloadDatabaseFromFtp(fileToDownload,monitor);
			
			// When the download fails nothing is extracted and false is returned.
			if (downloadResult) {
				// Extract files if successful
				monitor.onProgressChanged(getString(R.string.DownloadDatabase_progress_description),getString(R.string.DownloadDatabase_progress_phase_zip),0,100);
				// Produces Handyman.sqlite in the same folder as the archive.
				FileUTL.unzip(FileUTL.getTempFile(tempFile,DATABASE_FOLDER).getAbsolutePath(), FileUTL.getTempFile("Handyman.sqlite",DATABASE_FOLDER).getAbsolutePath(),	monitor, getString(R.string.DownloadDatabase_progress_description) , getString(R.string.DownloadDatabase_progress_phase_zip));
				monitor.onProgressChanged(getString(R.string.DownloadDatabase_progress_description),getString(2131166063),0,100);
				FileUTL.deleteFile(FileUTL.getTempFile(tempFile,DATABASE_FOLDER).getAbsolutePath());
			}
			
			return downloadResult;
			
		} catch (IOException e) {
			// IOExceptions from the download, the extraction or the delete are all wrapped as
			// FTP_RETRIEVE_FILE_EXCEPTION.
			throw new HandymanException(e, HandymanExceptionTypeUTL.FTP_RETRIEVE_FILE_EXCEPTION);
		}

	}

	
	private boolean downloadDatabaseFromFtp(String filename, ProgressMonitor monitor) throws HandymanException, IOException {

		boolean result = false;
		if(ftpHelper != null){
			// Open an output stream for saving the retrieved file to file system

			monitor.onProgressChanged(getString(R.string.DownloadDatabase_progress_description),	getString(R.string.DownloadDatabase_progress_phase_connect), 0,100);

			// The local file is created before the connection is tried, so a failed open leaves an
			// empty archive behind and the result stays false.
			OutputStream stream = new FileOutputStream(FileUTL.getTempFile(tempFile, DATABASE_FOLDER));
			try {

			// Retrieve the file as a stream
			if (ftpHelper.open()) {
				try {
				ftpHelper.setWorkingDirectory(ftpWorkingDirectory);
				// The size has to be known before getFile so the progress stream has a total to
				// report against.
				fileSize = ftpHelper.getFileSize(filename);
				result = ftpHelper.getFile(filename, new ProgressOutputStream(stream, monitor, getString(R.string.DownloadDatabase_progress_description),
						getString(R.string.DownloadDatabase_progress_phase_connect),fileSize), false, false);
				} finally {
					ftpHelper.close();
				}
			}

			} finally {
				stream.close();
			}
			
		}

		return result;

	}	

		/**
		 * Deletes the named file from the remote working directory; returns false without
		 * contacting the server when ftpHelper is null.
		 */
		public boolean deleteFile(String fileName) throws HandymanException{
			boolean result = false;
			if(ftpHelper != null){
				result = ftpHelper.deleteFile(ftpWorkingDirectory,fileName);
			}
			return result;
		}
	

	public boolean copyDatabase(ProgressMonitor monitor) throws HandymanException {

		try {
			boolean result = false;
			
			// Copy the database
			DatabaseHelper.close();
			File currentDB = DatabaseHelper.getDatabaseFile();
			File backupDB = FileUTL.getTempFile("Handyman.sqlite",DownloadDatabaseBLL.DATABASE_FOLDER);
			
			if (backupDB.exists()) {
				LoggerUTL.d(DatabaseUTL.class, "copying: " + backupDB + " to "	+ currentDB);
				if (backupDB.exists()) {

					// The last read may fill fewer than 1024 bytes, so only count bytes are
					// written; read returns -1 at end of file.
					byte[] buffer = new byte[1024];

					// Set up output stream with progress monitoring on top
					ProgressOutputStream pos = new ProgressOutputStream(new FileOutputStream(currentDB), monitor, getString(R.string.DownloadDatabase_progress_description),
							getString(2131166063), backupDB.length());
					try {

					// Set up input stream
					FileInputStream fi = new FileInputStream(backupDB);
					try {

					int count = 0;
					do {
						count = fi.read(buffer);
						if (count != -1) {
							pos.write(buffer, 0, count);
						}

					} while (count != -1);

					} finally {
						fi.close();
					}
					} finally {
						pos.close();
					}

					// Reached only after both streams have closed without an IOException.
					result = true;

				}

				if (result) {
					DatabaseUTL.invalidateAllCaches(); // The current cache
														// objects are now
														// pointing at stale data
														// - let them reload
				}

			}
			
			return result;

		} catch (IOException e) {
			// Any IOException during the copy is wrapped as FTP_STORE_FILE_EXCEPTION.
			throw new HandymanException(e,
					HandymanExceptionTypeUTL.FTP_STORE_FILE_EXCEPTION);
		}
	}
	
}
