/*
 * Collects static helpers around data synchronisation with a server. Byte helpers turn strings,
 * little-endian integers and Windows FILETIME values to and from the zero-terminated WINDOWS-1252
 * buffers that the sync exchanges. The startSync overloads send each request either to a sync
 * screen opened through the calling fragment or to a background SyncBackground run. Background
 * runs are serialised by claiming the shared SyncService.syncRunning flag, and StartSyncThread
 * waits for it when it is taken. Other helpers build tab-separated task status messages, show one
 * reusable notification, zip the database, logs and device details for a support FTP upload, and
 * run a weekly database cleanup.
 */
package com.velreza.handyman.sync;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.NotificationCompat;
import android.text.format.DateUtils;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.EmployeeCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.OrderAppointmentPVL;
import com.velreza.handyman.dal.SettingsPVL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.DatabaseHelper;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.ui.activity.MainTabActivity;
import com.velreza.handyman.ui.fragment.FragmentLocation;
import com.velreza.handyman.ui.fragment.FragmentType;
import com.velreza.handyman.ui.fragment.GenericFragment;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FTPHelperUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAppointmentStatusUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.progress.ProgressAsyncTask;
import com.velreza.handyman.utl.progress.ProgressFileInputStream;
import com.velreza.handyman.utl.progress.ProgressMonitor;
import com.velreza.handyman.vo.EmployeeVO;
import com.velreza.handyman.vo.OrderAppointmentVO;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.nio.ByteBuffer;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

public class SyncUtilities {
	
    
    /**
     * Formater inn String i ByteBuffer format som skal sendes til server-siden
     * @param sData
     * @return
     */
    public static ByteBuffer AddStringToByteBuffer(String sData){
    	// Each string becomes its bytes plus one terminating zero byte, so "AB" gives a 3-byte
    	// buffer 41 42 00; null is treated as "". The buffer is returned with its position after
    	// the zero, so a reader must flip or rewind it first.
    	ByteBuffer  returnBuffer = null;
    	 try {
    		 String utfData = (sData == null) ? "" : sData;
    		 // A character that WINDOWS-1252 cannot hold is replaced by getBytes and does not
    		 // throw; only an unknown charset name reaches the catch.
    		 byte[] byteBuffer = utfData.getBytes("WINDOWS-1252");
    		 int iDataLength = byteBuffer.length;
    		 returnBuffer = ByteBuffer.allocate(iDataLength  + 1);
    		 returnBuffer.put(byteBuffer, 0, iDataLength);
    		 returnBuffer.put((byte)0);
    	 	} 
    	 catch (Exception e) {
    		 // On failure the caller still gets a valid empty string: one zero byte.
    		 returnBuffer = ByteBuffer.allocate(1);
    		 returnBuffer.put((byte)0);
    	 }
    	 return returnBuffer;
     }    
 
    
    /**
     * Gir long verdien i filetime formatet basert på String tidspunkt på format yyyy-MM-dd HH:mm:ss  - i UTC-format
     * @param sDateString
     * @return
     */
    public static long GetFiletimeFromString(String sDateString){
    	long returnFT = 0;
    	 try { 
    	    	// The text must match DateUTL's UTC database format (yyyy-MM-dd HH:mm:ss); any
    	    	// parse failure or null input falls to the catch and yields 0.
    	    	Date dateTable = DateUTL.getDbDateTimeFormatWithUTC().parse(sDateString,TimeZone.getTimeZone("UTC"));
    	    	// FILETIME counts 100-ns ticks since 1601-01-01 UTC, so the 1601 to 1970 gap in
    	    	// milliseconds is added before scaling by 10000; 1970-01-01 00:00:00 gives
    	    	// 11644473600000 * 10000 = 116444736000000000.
    	    	returnFT = (dateTable.getTime() + 11644473600000L)*10000;
    	    	}
    	 catch (Exception e) {
    		 	returnFT = 0;
    	 	}

    	 	return returnFT;
    }
    
   

	
    /**
     * Get positive int from byte array
     * @param b
     * @param iByteNumber
     * @return
     */
    public static int GetByte(byte [] b, int iByteNumber){
    	// Java bytes are signed, so 0xFF reads as -1 and becomes 256 - 1 = 255; the result is
    	// always 0 to 255.
    	int ret  = b[iByteNumber];
    	if (ret < 0){ret = 256 + ret;} 
    	return ret;
    }
    
    
    /**
     * Get Integer from Byte array
     * @param byteBuffer
     * @return
     */
    public static int GetInt(byte [] byteBuffer, int startNumber){
    	// Reads four bytes as a little-endian value, lowest byte first: bytes 01 02 00 00 give 1 +
    	// 2*256 = 513. The array must hold at least startNumber + 4 bytes.
    	int iReturn = (int)( GetByte(byteBuffer, startNumber + 0) 
    						+    (GetByte(byteBuffer, startNumber + 1) * 256)
    						+ ((Math.pow(256, 2)) * GetByte(byteBuffer, startNumber + 2))
    						+ ((Math.pow(256, 3)) * GetByte(byteBuffer, startNumber + 3))); 
    	return iReturn ;
    }
    
    
    /**
     * Get String from ByteBuffer
     * @param byteArray
     * @param iStartFrom
     * @return
     */
    public static String GetStringFromByteArray(byte[] byteArray, int iStartFrom){
        // The string ends at the first zero byte or at the array end, whichever comes first.
        int iEOS = iStartFrom;
    	try{
    	    while (byteArray.length > iEOS && byteArray[iEOS] != 0){iEOS++;}
    	    // A zero byte at iStartFrom, or a start at or past the end, gives an empty string
    	    // rather than an exception.
    	    if (iEOS > iStartFrom){
    	    	byte[] oneString = new byte[iEOS - iStartFrom];
    	    	System.arraycopy(byteArray, iStartFrom, oneString, 0, (iEOS - iStartFrom));
    	    	return new String(oneString,"WINDOWS-1252"); 
    	    }
    	}
    	catch(UnsupportedEncodingException e){
    		LoggerUTL.e(SyncUtilities.class, "Error parsing");
    	}
    	return "";
    }
    
    /**
     * Fjerner de 3 beholdte bytene i begynnelsen av schemaet
     * @param sSource
     * @return
     */
    public static String RemoveEhm(String sSource){
    	// Drops the first three characters; the string must have at least three, or substring
    	// throws.
    	return sSource.substring(3);
    }
    
    
    /**
     * Convert data fra Filetime format til dato-format
     * @param bytes - Byte buffer fra schemafile med filetime value
     * @return 
     */
    public static Date GetDateFromFiletime(ByteBuffer bytes ) {
        // Reads 8 bytes at the buffer's current position in the buffer's byte order and advances
        // the position by 8, so calls must follow the field order of the source data.
        long fileTime =  bytes.getLong();
        // Inverse of GetFiletimeFromString: removes the 1601 to 1970 offset in ticks and divides
        // by 10000 to get Java milliseconds, so 116444736000000000 maps back to the epoch.
        long valueLongDate = (fileTime - 116444736000000000L) / 10000L ; 
        return new Date(valueLongDate);
       }  
    
    
    
 
    /**
     * Gir string som inneholder et binary array tilpasset for sql-spørring
     * f.eks x'3132ABFF'
     * @param data
     * @param dataLength
     * @param iStartPosInBuffer
     * @return
     */
 
    public static String GetBinaryDataForSQL(ByteBuffer data, int dataLength, int iStartPosInBuffer)
    {
    	// Two hex digits per byte plus room for the x'...' wrapper.
    	StringBuilder sb = new StringBuilder(dataLength * 2  + 20);
        sb.append("x'");
        for (int iPos = 0; iPos < dataLength; iPos++){
        	// Indexes the backing array directly from iStartPosInBuffer and ignores the buffer's
        	// position; toHexString gives lowercase, so bytes 31 32 AB become x'3132ab'.
        	String hexNumber = Integer.toHexString(GetByte(data.array(), iStartPosInBuffer + iPos));
        	if (hexNumber.length() == 0){continue;}
        	// Pads single digits so each byte is exactly two characters; 0x0A becomes "0a", not
        	// "a".
        	if (hexNumber.length() == 1){hexNumber = "0" + hexNumber;}     	
        	sb.append(hexNumber);
        }
        sb.append("'");
        return sb.toString();
    }
	
	/**
	 * Holds a background sync request that arrived while another sync held the running flag, and
	 * starts it once the flag is free.
	 */
	private static class StartSyncThread extends Thread {
		private ESyncTypeUTL syncType;
		private String sjekkVarenummer;
		private long aktiverOrdre;
		private int aktiverOrdreDeltager;
		
		public StartSyncThread(ESyncTypeUTL syncType, String sjekkVarenummer, long aktiverOrdre, int aktiverOrdreDeltager ) {
			this.syncType = syncType;
			this.sjekkVarenummer = sjekkVarenummer;
			this.aktiverOrdre = aktiverOrdre;
			this.aktiverOrdreDeltager = aktiverOrdreDeltager;
		}
		
		@Override
		public void run() {
			// Wait at most 30 seconds for a running background sync to finish. The flag is claimed
			// as it is found clear, so of several waiting threads only one starts its sync.
			int waitCounter = 30;
			// The 30-second limit counts only completed sleeps; an interrupted sleep is swallowed
			// and retried without decrementing.
			while(waitCounter > 0 && !SyncService.syncRunning.compareAndSet(false, true)) {
				try {
					Thread.sleep(1000);
					waitCounter--;
					LoggerUTL.s(this.getClass(), "Waiting for other background sync : " + waitCounter );
				}
				catch(Exception ex) {
				}
			}
			
			// The counter is still above zero only when the flag was claimed, because a successful
			// claim exits the loop before the next decrement; after 30 failed tries the request is
			// dropped.
			if (waitCounter>0)
				startBackgroundSync(syncType, sjekkVarenummer, aktiverOrdre, aktiverOrdreDeltager);
		  }
	}
	
	/**
	 * Runnables posted to a Handler built on the calling thread's looper, so this must be called
	 * from a thread with a looper, normally the UI thread, and the work runs after the current
	 * callback returns.
	 */
	public static void startSync(final GenericFragment fragment) {
		Handler handler = new Handler();
		final GenericActivity activity = fragment.getGenericActivity();
		
		// On the tabbed main screen the sync tab is selected instead of starting anything; on any
		// other activity a Normal sync opens in the dialog content area.
		if (activity instanceof MainTabActivity) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					((MainTabActivity) activity).selectTab(FragmentType.SYNCHRONISE.name());
				}
			});
		}
		else {
			handler.post(new Runnable() {
	            @Override
	            public void run() {
	            	SyncUtilities.startSync(fragment, FragmentLocation.DIALOG_CONTENT, ResourceUTL.getString(R.string.SettingsCaption_Sync), ESyncTypeUTL.Normal, "", 0l, 0);            	
	            }
	        });
			
		}
	}
	
	/**
	 * Passes a null placement, so the fragment decides where the sync screen goes.
	 */
	public static synchronized void startSync(final GenericFragment fragment, final String syncBackButton, final ESyncTypeUTL syncType, final String sjekkVarenummer, final long aktiverOrdre, final int aktiverOrdreDeltager) {
		startSync(fragment,null,syncBackButton, syncType, sjekkVarenummer, aktiverOrdre, aktiverOrdreDeltager);
	}
	
	/**
	 * Both static synchronized methods share the SyncUtilities class lock, so a waiting thread
	 * that claimed the flag may still block here until another startSync call returns.
	 */
	public static synchronized void startBackgroundSync(final ESyncTypeUTL syncType, final String sjekkVarenummer, final long aktiverOrdre, final int aktiverOrdreDeltager) {
		LoggerUTL.i(SyncUtilities.class, "Background sync started (" + syncType + "," + sjekkVarenummer  + ")");
		// SyncBackground.StartSync receives only the type, so the item number, order and
		// participant reach the sync only through these stored settings; they must be saved first.
		new SettingsPVL().updateSyncSettings(syncType, sjekkVarenummer, aktiverOrdre, aktiverOrdreDeltager);
		SyncBackground syncBackground = new SyncBackground();
		syncBackground.StartSync(syncType);
	}	

	public static boolean isForegroundSync(final ESyncTypeUTL syncType) {
		// These four types open the sync screen; every other type, including all the short syncs
		// below, runs in the background.
		return (syncType == ESyncTypeUTL.Normal ||
				 syncType == ESyncTypeUTL.AktiverOrdre ||
				 syncType == ESyncTypeUTL.KnownOrderAdd ||
				 syncType == ESyncTypeUTL.AddEventsToNewOrder);
	}
	
	public static synchronized void startSync(final GenericFragment fragment, final FragmentLocation dialogPlacement, final String syncBackButton, final ESyncTypeUTL syncType, final String sjekkVarenummer, final long aktiverOrdre, final int aktiverOrdreDeltager) {

		if (isForegroundSync(syncType)) {
	        // The screen reads its parameters from these bundle keys; syncFinishAfterDone closes
	        // it when the sync ends, and the result comes back under request code 21.
	        Bundle args = new Bundle();
	        args.putInt("syncSyncType", syncType.getCode());
	        args.putString("syncBackButton",syncBackButton);
	        args.putString("syncSjekkVarenummer",sjekkVarenummer);
	        args.putLong("syncAktiverOrdre",aktiverOrdre);
	        args.putInt("aktiverOrdreDeltager",aktiverOrdreDeltager);
	        args.putBoolean("syncFinishAfterDone", true);
	        args.putBoolean("com.velreza.handyman.RELOAD_ON_ROTATION", false);
	        fragment.startFragmentForResult(FragmentType.SYNCHRONISE,dialogPlacement,args, 21);
			
		}
		else {
			LoggerUTL.i(SyncUtilities.class, "Background sync (" + syncType + "," + sjekkVarenummer  + ")");
			// The flag is checked and set in one step, as the waiting threads claim it, so no two
			// requests both find it false and both start a sync. A caller that finds a sync running
			// hands off to a waiting thread instead of blocking.
			if (!SyncService.syncRunning.compareAndSet(false, true)) {
				StartSyncThread syncThread = new StartSyncThread(syncType, sjekkVarenummer, aktiverOrdre, aktiverOrdreDeltager);
				syncThread.start();
			}
			else {
				startBackgroundSync(syncType, sjekkVarenummer, aktiverOrdre, aktiverOrdreDeltager);
			}
		}
		
	}	
	

	/**
	 * When the ask-first setting is on, a confirmation dialog with the given message resource is
	 * shown and is handed all sync parameters with code 108, so nothing starts here; otherwise the
	 * sync starts at once.
	 */
	public static void startSync(final GenericFragment fragment, final String syncBackButton, final ESyncTypeUTL syncType, final String sjekkVarenummer, final long aktiverOrdre, final int aktiverOrdreDeltager, int iAskFirstMessage) {
		if (SettingsCacheBLL.getInstance().autoSync_AutoSyncAskFirst()) {
			GenericActivity.showConfirmationDialogStatic(ResourceUTL.getString(iAskFirstMessage),
														null, 0, 
														false, null, 
														108, 
														null, 
														syncBackButton, 
														syncType, 
														sjekkVarenummer,
														aktiverOrdre, 
														aktiverOrdreDeltager);
			}
		else {
			startSync(fragment, syncBackButton, syncType, sjekkVarenummer, aktiverOrdre, aktiverOrdreDeltager);
			}
	}

	/**
	 * Henter docfil (String eller binæf) fra database
	 * @param sql - Spørresetning for henting av nødvendig pointers
	 * @return Dokument i byte array
	 * @throws HandymanException 
	 */
	public static byte[] GetDocumentBlob(String sql) throws HandymanException {
		// Defaults to the Content column of table File.
		return GetDocumentBlob(sql, "File", "Content");
	}

	
	public static byte[] GetDocumentBlob(String sql, String tableColumnName, String docColumnName) throws HandymanException {
		 // The second argument is used as the table name after FROM; sql is inserted as the whole
		 // WHERE condition, so every query below selects the same row.
		 String sQueryBase = " FROM " + tableColumnName + " WHERE " + sql;
		 try{
			 // The length is read first so the result array is allocated once at its final size.
			 int iLenght = ABaseDAL.getIntFromQuery("SELECT LENGTH(" + docColumnName + ") AS lenght" + sQueryBase);	
			 
 			 byte[] resultArray = new byte[iLenght];
			 byte[] partial;
			 int iRead = 0;  
			 // Read the blob in blocks of at most 800000 bytes
			 while (iRead < iLenght) {
				 int blockSize = 800000;
				 // SQL SUBSTR is 1-based, hence iRead + 1; a 2000000-byte blob takes three reads:
				 // (1, 800000), (800001, 800000) and (1600001, 400000).
				 if (iLenght - iRead <  blockSize) {blockSize = iLenght - iRead;}
				 partial = ABaseDAL.getBlobFromQuery("SELECT SUBSTR(" + docColumnName + "," + (iRead+1) + "," + blockSize + ") AS partial"  + sQueryBase);
				 System.arraycopy(partial, 0, resultArray, iRead, partial.length);
				 // Advancing by the length actually returned keeps the copy offset right even if a
				 // block comes back shorter.
				 iRead += partial.length;
				 }
             return resultArray;
		 }
		 catch(Exception e){
			 LoggerUTL.e(SyncUtilities.class,"GetDocumentBlob",e);
			 throw new HandymanException(e,HandymanExceptionTypeUTL.UNKNOWN_ERROR);
		 }
		 catch(OutOfMemoryError e){
			 LoggerUTL.e(SyncUtilities.class,"OutOfMemoryError GetDocumentBlob",e);
			 throw new HandymanException(e,HandymanExceptionTypeUTL.OUT_OF_MEMORY);
		 }
	}
	
	public static String GetFileNameForUI(String filename){
    	// Windows paths are assumed: "C:\docs\a.pdf" gives "a.pdf"; without a backslash
    	// lastIndexOf is -1 and the whole name is kept.
    	int indexFilePath = filename.lastIndexOf("\\");

    	String msgFileName = filename.substring(indexFilePath+1);
        // A name ending in a backslash would give "", so the full path is shown instead.
        if (msgFileName.length() == 0){
        	msgFileName = filename;
        }
        
        return msgFileName;
	}
	

	
	private static String GetTaskMessageString(OrderAppointmentVO apptVO, boolean negativeOrderID){
		String DATE_TIME_FORMAT = "yyyy-MM-dd'T'HH:mm:ss";
		String startDate = DateUTL.format(DATE_TIME_FORMAT, apptVO.get_startDate());
		String finishDate = DateUTL.format(DATE_TIME_FORMAT, apptVO.get_finishDate());
		// Builds one record of eight fields, each followed by a tab: order, appointment id, status
		// code, start, finish, subject, location and description. Records can then be joined
		// without separators; negativeOrderID sends order 12 as -12.
		String returnString = 
			((negativeOrderID) ? -apptVO.get_fR_Ordre(): apptVO.get_fR_Ordre() ) + "\t" +
			 apptVO.get_iD_Appointment() + "\t" + 
			 apptVO.get_taskStatus().getCode() + "\t" +
			 startDate + "\t" +
			 finishDate + "\t" +
			 apptVO.get_subject() + "\t" + 
			 apptVO.get_location() + "\t" + 
			 apptVO.get_description() + "\t" ;
		return returnString;
	}
	
	public static void startShortSyncChangeEvent(GenericFragment fragment, String eventString){
		// These short syncs put their single argument into the sjekkVarenummer slot; as none of
		// their types is a foreground type, they all run in the background.
		startSync(fragment,"",ESyncTypeUTL.EventStatusChange, eventString, 0, 0);
	}

	public static void startShortSyncRefreshEvents(GenericFragment fragment, String ordersString){
		startSync(fragment,"",ESyncTypeUTL.EventGetStatus, ordersString, 0, 0);
	}
	
	public static void startShortSyncGetPricingInfo(GenericFragment fragment){
		startSync(fragment,"",ESyncTypeUTL.GetPricingInfo,"", 0, 0);
	}

	public static void StartShortSyncFindCustomer(GenericFragment fragment, String searchString){
		startSync(fragment,"",ESyncTypeUTL.FindCustomer, searchString, 0, 0);
	}
	

	public static void StartShortSyncGetCircuitLists(GenericFragment fragment, long orderId){
		// The order id travels as decimal text.
		String parameter = orderId + "";
		startSync(fragment,"",ESyncTypeUTL.GetCircuitLists, parameter, 0, 0);
	}
	
	
	public static void StartShortSyncGetErpOrderNumber(GenericFragment fragment, long departmentId, String orderCategoryBackofficeID, String customerBackofficeId, String employeeId){
		// Several values are packed into one ';'-separated string, for example "5;A1;C9;E2", whose
		// field order the receiving side must match.
		String parameter = departmentId + ";" + orderCategoryBackofficeID + ";" + customerBackofficeId + ";" + employeeId;
		startSync(fragment,"",ESyncTypeUTL.GetErpOrderNumber, parameter, 0, 0);
	}


	public static void StartShortSyncKnownOrderVerification(GenericFragment fragment, String orderId){
		startSync(fragment,"",ESyncTypeUTL.KnownOrderVerification, orderId, 0, 0);
	}	

	public static void StartShortSyncGetDocument(GenericFragment fragment, String documentId){
		startSync(fragment,"",ESyncTypeUTL.GetDocument, documentId, 0, 0);
	}	


	public static void StartShortSyncGetEquipmentHistory(GenericFragment fragment, long installationId, long dataType, long orderId, long checklistId, long checklistTypeId){
		startSync(fragment,"",ESyncTypeUTL.GetEquipmentHistory, installationId+";"+dataType+";"+orderId+";"+checklistId+";"+checklistTypeId, 0, 0);
	}

	
	public static void StartShortSyncTaskStatusChanged(long apptId, int oldStatus, GenericFragment fragment, boolean negativeOrderID){
	
		// Only runs when the task-status auto-sync setting is on.
		if (SettingsCacheBLL.getInstance().autoSync_TaskStatusChanged()) {

			// En appointment er oppgitt
			if (apptId != 0) {
				OrderAppointmentVO appointmentVO = new OrderAppointmentPVL().getAppointment(apptId);
			    
			    // Sends nothing if the appointment is missing or its status code still equals
			    // oldStatus.
			    if ((appointmentVO != null) && (appointmentVO.get_taskStatus().getCode() != oldStatus))
			    {
			        // A change is sent when both the appointment id and its order are positive, or
			        // whenever the new status is active, whatever the ids.
			        if ((apptId > 0 && appointmentVO.get_fR_Ordre() > 0) ||
			            appointmentVO.get_taskStatus().getCode() == EAppointmentStatusUTL.eAS_Active.getCode())
			        {
			            String taskMessageString = GetTaskMessageString(appointmentVO, negativeOrderID);
			            
			            startSync(fragment,ResourceUTL.getString(R.string.settings_sync), ESyncTypeUTL.OppgaveStatusEndret, taskMessageString, 0, 0);
			        	}	  
			    }  
			}
			else {
				// With no appointment given, a fixed record with zero order and appointment,
				// status code 5 and empty remaining fields is sent.
				String taskMessageString = "0\t0\t5\t\t\t\t\t\t";
				startSync(fragment,ResourceUTL.getString(R.string.settings_sync), ESyncTypeUTL.OppgaveStatusEndret, taskMessageString, 0, 0);
			}
		}
	}
	
	public static void StartShortSyncTaskStatusChangeAllNotFinished(long FR_Ordre, GenericFragment fragment){


		String taskMessageStrings = "";

		if (SettingsCacheBLL.getInstance().autoSync_TaskStatusChanged()) {
			
			List<OrderAppointmentVO> voList = new OrderAppointmentPVL().getUnfinishedAppointments(FR_Ordre);
		
            
            // Records are concatenated directly; each already ends with a tab.
            for (OrderAppointmentVO vo: voList) {
                String taskMessageString = GetTaskMessageString(vo, false);
                taskMessageStrings = taskMessageStrings + taskMessageString;
            }
            
			// With no unfinished appointments nothing is started.
			if (taskMessageStrings.length() > 0) 
				startSync(fragment,ResourceUTL.getString(R.string.settings_sync), ESyncTypeUTL.OppgaveStatusEndret, taskMessageStrings, 0, 0);
		}

	}
	
	public static void SyncNotification_Cancel(){
		NotificationManager mNotificationManager = (NotificationManager) HandymanApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE); // Gets an instance of the NotificationManager service
		// Uses the same id 34 as SyncNotification_Add, so it removes that one notification.
		mNotificationManager.cancel(34);
	}
	
	public static void createNotificationChannel() {
		 // Create the NotificationChannel, but only on API 26+ because
        // the NotificationChannel class is new and not in the support library
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            // The id must match the channel name used by SyncNotification_Add, or notifications on
            // API 26+ have no channel.
            String CHANNEL_ID = "Handyman_channel_01";
            CharSequence name = "Handyman channel";
            int importance = NotificationManager.IMPORTANCE_HIGH;
            NotificationChannel channel = new NotificationChannel(CHANNEL_ID, name, importance);
            // Register the channel with the system; you can't change the importance
            // or other notification behaviors after this
            NotificationManager notificationManager = (NotificationManager)HandymanApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.createNotificationChannel(channel);
        }
	}
	
	public static void SyncNotification_Add(String text){
		int notificationId = 34;
        NotificationManager mNotificationManager =
                (NotificationManager) HandymanApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE); // Gets an instance of the NotificationManager service
	
        // Cancelling first replaces any earlier sync notification instead of updating it.
        mNotificationManager.cancel(notificationId);
	    
		// An empty intent, so tapping the notification only dismisses it through setAutoCancel.
		Intent intent = new Intent();
		
		NotificationCompat.Builder mNotifyBuilder = new NotificationCompat.Builder(HandymanApplication.getContext(), "Handyman_channel_01")
            .setContentTitle("Handyman")
            .setColor(ResourceUTL.getResources().getColor(R.color.notification_color))
            .setContentText(text)
            // All defaults except sound and vibration
            .setDefaults(Notification.DEFAULT_ALL & ~(Notification.DEFAULT_SOUND | Notification.DEFAULT_VIBRATE))
            .setAutoCancel(true)
            .setContentIntent(
            		PendingIntent.getActivity(
            				HandymanApplication.getContext(), 0, intent, PendingIntent.FLAG_CANCEL_CURRENT)
            				)
             .setSmallIcon(R.drawable.app_icon);
	    
	    mNotificationManager.notify(notificationId, mNotifyBuilder.build());
	}
	
	
	
	////////////////////
	// Functions for uploading support notifications with DB content
	////////////////////
	
	public static void uploadSupportNotificationToFTP(String text) throws HandymanException {
		// Uploads without progress reporting or cancellation.
		uploadSupportNotificationToFTP(text, null, null);
	}

	public static void uploadSupportNotificationToFTP(String text, ProgressMonitor mProgressMonitor, ProgressAsyncTask asyncTask) throws HandymanException {
		// The text file goes to the "notify" folder; uploadToFTP gives it a fresh remote name.
		String filePath = createSupportNotificationFile(text);
		
		uploadToFTP(filePath, "notify", mProgressMonitor, asyncTask, false);
	}
	
	public static void uploadSupportNotificationWithDatabaseToFTP(String text, ProgressMonitor mProgressMonitor, File filesDir, ProgressAsyncTask asyncTask) throws HandymanException {
		// The returned path is not used; the notification file is only written locally, and the
		// zip is what gets uploaded.
		createSupportNotificationFile(text);
       String zipFilePath = zipDbAndLogFiles(mProgressMonitor, filesDir, asyncTask);
       // Null means the zip was cancelled or failed; nothing is uploaded then.
       if (zipFilePath == null)
           throw new HandymanException(HandymanExceptionTypeUTL.FILE_SAVING_EXCEPTION);
       
       uploadToFTP(zipFilePath, "notify/databases", mProgressMonitor, asyncTask, true);
	}

	/**
	 * Streams the database file into one zip entry named Handyman.sqlite, reporting progress
	 * through the monitor. The entry is left open for the caller's next putNextEntry or close.
	 */
	public static void zipDb(ZipOutputStream zos, ProgressMonitor mProgressMonitor) throws IOException {
		File dbFile = DatabaseHelper.getDatabaseFile();
		byte[] buffer = new byte[8192];
		InputStream is;
		is = new ProgressFileInputStream(dbFile, mProgressMonitor , ResourceUTL.getString(R.string.progress_title_compress_db), ResourceUTL.getString(R.string.progress_msg_compress_db));

		ZipEntry entry = new ZipEntry("Handyman.sqlite");
		zos.putNextEntry(entry);
		int read = 0;
		while (-1 != (read = is.read(buffer))) {
			zos.write(buffer, 0, read);
		}
		is.close();
	}
	
	/**
	 * Writes application, device, Android, storage and RAM details to a temporary deviceInfo.txt,
	 * zips it and deletes it; an IOException only prints a stack trace and the report is left out
	 * of the zip.
	 */
	public static void zipDeviceInfo(ZipOutputStream zos) {
		
				StringBuilder info = new StringBuilder();
		
				// Append the application details
				info.append("------------------APPLICATION------------------").append("\r\n");
		
		        try {
		            PackageInfo packageInfo = HandymanApplication.getContext().getPackageManager().getPackageInfo(HandymanApplication.getContext().getPackageName(), 0);
		            
		            info.append("VERSION NAME: ").append(packageInfo.versionName).append("\r\n");
		            info.append("VERSION CODE: ").append(packageInfo.versionCode).append("\r\n");
		        } catch (PackageManager.NameNotFoundException e) {
		        	info.append("N/A").append("\r\n");
		        }
		
		        
				// Append the device details
				info.append("--------------------DEVICE--------------------").append("\r\n");
				info.append("MANUFACTURER: ").append(Build.MANUFACTURER).append("\r\n");
				info.append("BRAND: ").append(Build.BRAND).append("\r\n");
				info.append("DEVICE: ").append(Build.DEVICE).append("\r\n");
				info.append("BOARD: ").append(Build.BOARD).append("\r\n");
				info.append("MODEL: ").append(Build.MODEL).append("\r\n");
				info.append("PRODUCT: ").append(Build.PRODUCT).append("\r\n");
				info.append("TYPE: ").append(Build.TYPE).append("\r\n");
				
				// Append the android version details
				info.append("--------------------ANDROID--------------------").append("\r\n");
				info.append("SDK_INT: ").append(android.os.Build.VERSION.SDK_INT).append("\r\n");
				info.append("CODENAME: ").append(android.os.Build.VERSION.CODENAME).append("\r\n");
				info.append("INCREMENTAL: ").append(android.os.Build.VERSION.INCREMENTAL).append("\r\n");
				info.append("RELEASE: ").append(android.os.Build.VERSION.RELEASE).append("\r\n");
				
				// Append memory information
				info.append("--------------------MEMORY--------------------").append("\r\n");
				
				long totalPhoneStorage = FileUTL.getPhoneTotalSpace();
				long freePhoneStorage = FileUTL.getPhoneFreeSpace();
				long usedPhoneStorage = FileUTL.getPhoneUsedSpace();
				
				info.append("Phone total memory: ").append(totalPhoneStorage).append(" (").append(FileUTL.toMb(totalPhoneStorage)).append(" Mb)").append("\r\n");
				info.append("Phone free memory: ").append(freePhoneStorage).append(" (").append(FileUTL.toMb(freePhoneStorage)).append(" Mb)").append("\r\n");
				info.append("Phone used memory: ").append(usedPhoneStorage).append(" (").append(FileUTL.toMb(usedPhoneStorage)).append(" Mb)").append("\r\n");
				
				long totalSdCardStorage = FileUTL.getSDCardTotalSpace();
				long freeSdCardStorage = FileUTL.getSDCardFreeSpace();
				long usedSdCardStorage = FileUTL.getSDCardUsedSpace();
				
				info.append("SD card total memory: ").append(totalSdCardStorage).append(" (").append(FileUTL.toMb(totalSdCardStorage)).append(" Mb)").append("\r\n");
				info.append("SD card free memory: ").append(freeSdCardStorage).append(" (").append(FileUTL.toMb(freeSdCardStorage)).append(" Mb)").append("\r\n");
				info.append("SD card used memory: ").append(usedSdCardStorage).append(" (").append(FileUTL.toMb(usedSdCardStorage)).append(" Mb)").append("\r\n");
				
				ActivityManager am = (ActivityManager)HandymanApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
		        ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
		        am.getMemoryInfo(mi);
		        
		        // totalMem exists only from API 16, so older devices report available memory only.
		        if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.JELLY_BEAN) {
		        	long total = mi.totalMem;
		        	info.append("RAM total: ").append(total).append(" (").append(FileUTL.toMb(total)).append(" Mb)").append("\r\n");
		        }
		        
		        long available = mi.availMem;
		        long threshold = mi.threshold;
		        boolean isLowMemory = mi.lowMemory;
		        
		        info.append("RAM available: ").append(available).append(" (").append(FileUTL.toMb(available)).append(" Mb)").append("\r\n");
		        info.append("RAM threshold: ").append(threshold).append(" (").append(FileUTL.toMb(threshold)).append(" Mb)").append("\r\n");
		        info.append("RAM low memory: ").append(isLowMemory).append("\r\n");
				
		        try {
					File deviceInfoFile = FileUTL.createTempFile("deviceInfo.txt");
					deviceInfoFile.createNewFile();
					FileUTL.appendToFile(deviceInfoFile.getAbsolutePath(), info.toString());
					FileUTL.zip(deviceInfoFile, zos);
					deviceInfoFile.delete();
				} catch (IOException e) {
					e.printStackTrace();
				}
	}

	public static void zipSharedPreferences(ZipOutputStream zos, File filesDir) throws IOException, Resources.NotFoundException {
		// The app's shared preferences folder sits beside its files folder, so it is reached as
		// ../shared_prefs.
		File prefsDir = new File(filesDir, "../shared_prefs");
		FileUTL.zip(prefsDir, prefsDir, zos);
	}

	/**
	 * Returns the zip path, or null when the zip cannot be created, an I/O error occurs or the
	 * task is cancelled.
	 */
	public static String zipDbAndLogFiles(ProgressMonitor mProgressMonitor, File filesDir, ProgressAsyncTask asyncTask) {
		String zipFilePath = null;
		
		try {
			final File zipFilePathFile = new File(filesDir, "upload.zip");
			// Any zip from an earlier upload is removed so createNewFile succeeds and the entries
			// start fresh.
			zipFilePathFile.delete();
			if (zipFilePathFile.createNewFile() && (asyncTask == null || !asyncTask.isCancelled())) {
				ZipOutputStream zos = new ZipOutputStream(
						new FileOutputStream(zipFilePathFile));
				try {
				
				zipDb(zos, mProgressMonitor);
				// Cancellation is checked after the slow database step and again after closing, so
				// a task cancelled at any point gets null instead of the path.
				if (asyncTask == null || !asyncTask.isCancelled()) {
					File dir = new File(filesDir, "Sync");
					FileUTL.zip(dir, dir, zos);
					zipDeviceInfo(zos);
					zipSharedPreferences(zos, filesDir);
					// Closing writes the zip's central directory; only after this is the file a
					// complete archive.
					zos.close();
					
					if (asyncTask == null || !asyncTask.isCancelled()) {
						zipFilePath = zipFilePathFile.getAbsolutePath();
					}
				}
				} finally {
					// Closes the stream on early exits, such as cancellation after the database
					// step or an exception.
					FileUTL.closeStream(zos);
				}
			}
		} catch (FileNotFoundException e1) {
			e1.printStackTrace();
		} catch (Resources.NotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return zipFilePath;
	}

	/**
	 * The file is named from company, employee and timestamp, with special characters removed and
	 * a SupportNotification_ prefix, under the temp folder. It holds the text, context information
	 * from LoggerUTL and a device and version line.
	 */
	public static String createSupportNotificationFile(String text) {
		// FILENAME = $CUSTOMERNAME-$ATTENDTNAME-$TIMESTAMP.txt
        String filenamePattern = "%1$s-%2$s-%3$s.txt";
        
        String customerName = SettingsCacheBLL.getInstance().getSettings().getFirmaNavn();
        EmployeeVO employee = EmployeeCacheBLL.getInstance().getEmployeeById(SettingsCacheBLL.getInstance().getEmployeeId());
        // Falls back to "Unknown" when the employee id has no cached employee.
        String employeeName = "Unknown";
        
        if (employee != null) {
            employeeName = employee.getNavn();
        }
        
        String fileTimeStamp = DateUTL.getFilenameDateTimeString(new Date());
        
        String filename = String.format(filenamePattern, customerName, employeeName, fileTimeStamp);
        
        filename = StringUTL.removeFilenameSpecialChars(filename);
	
        String fullpath = FileUTL.getTempFilePath("SupportNotification_" + filename);
        
        String newText = text;
        
        newText += System.getProperty("line.separator");
        newText += LoggerUTL.getContextInfo();
        
        // If the version lookup fails, the device line is left out and the rest is still written.
        try {
        	newText += System.getProperty("line.separator") + System.getProperty("line.separator") + android.os.Build.MODEL + " (Android " + android.os.Build.VERSION.RELEASE + ", Handyman " + HandymanApplication.getContext().getPackageManager().getPackageInfo(HandymanApplication.getContext().getPackageName(), 0).versionName + ")";
        } catch (Exception e) {
        	
        }
        
		// Appends, so a file of the same name from the same timestamp would get both texts.
		FileUTL.appendToFile(fullpath, newText);

        return fullpath;
	}
	
	/**
	 * The remote name uses the time of this call, so it can differ from the local file's name;
	 * only text files get the SupportNotification_ prefix.
	 */
	public static String getFileNameForDBUploadToFtp(boolean isZipFile) {

        String filenamePattern = "%1$s-%2$s-%3$s." + (isZipFile ? "zip" : "txt");
        
        String customerName = SettingsCacheBLL.getInstance().getSettings().getFirmaNavn();
        // The company name may be missing; a placeholder keeps String.format from writing "null".
        if (customerName == null) {
        	customerName = "<Unknown>";
        }

        EmployeeVO employee = EmployeeCacheBLL.getInstance().getEmployeeById(SettingsCacheBLL.getInstance().getEmployeeId());
        String employeeName = "<Unknown>";
        if (employee != null) {
        	employeeName = employee.getNavn();
        }
        
        String fileTimeStamp = DateUTL.getFilenameDateTimeString(new Date());
        
        String filename = String.format(filenamePattern, customerName, employeeName, fileTimeStamp);
        filename = StringUTL.removeFilenameSpecialChars(filename);
        
        if (!isZipFile) {
        	filename = "SupportNotification_" + filename;
        }
        
        return filename;
	}

	public static void uploadToFTP(String filePath, String dir, ProgressMonitor mProgressMonitor, ProgressAsyncTask asyncTask, boolean isZipFile) throws HandymanException {

		// Connects on the standard FTP port 21 to a host from AppConfigUTL, with a default host
		// when none is configured.
		FTPHelperUTL ftpHelpter = new FTPHelperUTL(AppConfigUTL.getInstance().getHost("KEY_SUPPORT_FTP_HOST", "upload.example"), 21, "<FTP_USER>", "<FTP_PASSWORD>", null);
		// If the connection cannot be opened, the method returns with no upload and no exception.
		if (ftpHelpter.open()) {
			ProgressFileInputStream stream = null;
			try {
				ftpHelpter.setWorkingDirectory(dir);
				stream = new ProgressFileInputStream(filePath, mProgressMonitor , ResourceUTL.getString(R.string.progress_title_compress_db), ResourceUTL.getString(R.string.progress_msg_upload_db));
				ftpHelpter.putFile(getFileNameForDBUploadToFtp(isZipFile), stream, false, false, asyncTask);
			} catch (FileNotFoundException e) {
				// A missing local file becomes a FILE_SAVING_EXCEPTION; other failures come from
				// the helper.
				throw new HandymanException(HandymanExceptionTypeUTL.FILE_SAVING_EXCEPTION);
			} finally {
				// Runs on success and on failure, so the file stream and the FTP connection are
				// always released.
				FileUTL.closeStream(stream);
				ftpHelpter.close();
			}
		}
	}
	
	/**
	 * Removes status-1 quotes that no order refers to, then every row in the quote child tables
	 * whose quote no longer exists.
	 */
	private static void weeklyMaintananceCleanQuotes(){
		// Fjerner laupen quotes
		String sql = " DELETE FROM QuoteOrder WHERE Status = 1 AND ID_QuoteOrder NOT IN (SELECT FR_QuoteOrder FROM Ordre)";
		ABaseDAL.executeRawQuery(sql);
		
		sql=" DELETE FROM QuoteOrderMaterial WHERE FR_QuoteOrder NOT IN (SELECT ID_QuoteOrder FROM QuoteOrder)";
		ABaseDAL.executeRawQuery(sql);
		
		sql=" DELETE FROM QuoteOrderHoursAndCosts WHERE FR_QuoteOrder NOT IN (SELECT ID_QuoteOrder FROM QuoteOrder)";
		ABaseDAL.executeRawQuery(sql);

		sql=" DELETE FROM Beskrivelse WHERE FR_QuoteOrder<>0 AND FR_QuoteOrder NOT IN (SELECT ID_QuoteOrder FROM QuoteOrder)";
		ABaseDAL.executeRawQuery(sql);		

		// File rows are found through Document, so they must be deleted before the Document rows,
		// or they would be left behind.
		sql=" DELETE FROM File WHERE FilePath IN (SELECT FilePath FROM Document WHERE FR_QuoteOrder<>0 AND FR_QuoteOrder NOT IN (SELECT ID_QuoteOrder FROM QuoteOrder))";
		ABaseDAL.executeRawQuery(sql);		

		sql=" DELETE FROM Document WHERE FR_QuoteOrder<>0 AND FR_QuoteOrder<>0 AND FR_QuoteOrder NOT IN (SELECT ID_QuoteOrder FROM QuoteOrder)";
		ABaseDAL.executeRawQuery(sql);		
	}
	
	// Vedlikeholdsaktiviteter som skal kjøres hver uke
	public static void WeeklyMaintanance(){
		// Runs the cleanup only when more than a week has passed; a zero stored date makes the
		// first call run it.
		long lastDate = AppConfigUTL.getInstance().getLastWeeklyMaintananceDate();
		long currentDate = new Date().getTime();
		
		// The date is only saved after the cleanup has run.
		if (currentDate - lastDate >  DateUtils.WEEK_IN_MILLIS && currentDate > lastDate){
			FileUTL.cleanTempDirectories();
			weeklyMaintananceCleanQuotes();
			
			// Saving the date last means an exception in the cleanup leaves the old date, so the
			// next call tries again.
			AppConfigUTL.getInstance().setLastWeeklyMaintananceDate(currentDate);
		}
	}
	
	/**
	 * Returnerer true hvis forrige synronsikering er for en stund siden
	 * eller false hvis ikke
	 * @return
	 */
	public static boolean isLastSyncFailedPeriodAgo(){
		// A stored failure date of 0 means no recorded failure and always gives false.
		long lastDate = AppConfigUTL.getInstance().getLastSyncFailedDate();
		long currentDate = new Date().getTime();
		int minute = AppConfigUTL.getInstance().getLastUserPostponeSyncRequestMinutes();
		
		// The postpone period is in minutes: 15 minutes means more than 900000 ms must have passed
		// since the failure.
		return (currentDate - lastDate >  60000 * minute  && lastDate > 0);
	}

}
