/*
 * Runs the device side of a synchronization session with the server. StartSync sets up a
 * SyncCommLayer with a primary and an alternative server address. For foreground sync types it
 * also prepares the local database. The comm layer then calls messageOnSocket once per server
 * command, and that method dispatches on the numeric command code. Handlers read the payload in
 * _commLayer._messageData, mostly as little-endian buffers. They either write tables and files
 * into the local database or build a reply with AllocateBufferForSendToServer and SendToServer.
 * Across commands the instance keeps several pieces of state: the changed-table list, whether the
 * order-table backup may be restored, whether order tables have arrived, and the employee id and
 * continuous-timer setting seen at the start. The final-message command post-processes the data,
 * flushes changes to listeners and caches, reports the result through syncFinished and
 * disconnects.
 */
package com.velreza.handyman.sync;

import android.Manifest;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.CustomerCacheBLL;
import com.velreza.handyman.bll.caches.OrderLockCacheBLL;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.bll.caches.TimerCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.CursorIterator;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.ui.activity.GenericActivity;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.utl.CalendarUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.EventHandlerUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.InternetUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.utl.enums.ETableUTL;
import com.velreza.handyman.vo.ConnectionsModel;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.math.BigInteger;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.RSAPublicKeySpec;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.TimeZone;

import javax.crypto.Cipher;
import javax.crypto.CipherOutputStream;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

public class SyncClient implements SyncEvents {

	/**
	 * Receives progress, dialogs and the final result. It must be set before StartSync, because
	 * the catch block there and most handlers call it without a null check, and StartSync also
	 * hands it to the comm layer.
	 */
	public ServiceListener mListener;
	/**
	 * A new instance is created by each StartSync call. Handlers read the current command's code
	 * and payload from its _syncCommand and _messageData fields.
	 */
	public SyncCommLayer _commLayer; 
	/**
	 * True while a backup of the order tables exists that command 0 (disconnect without finishing)
	 * should restore. It is set after the server confirms the order tables, or when the
	 * Installation table arrives before them. It is cleared once new order tables have been
	 * written locally.
	 */
	private boolean _backupValid = false;
	/**
	 * Becomes true after command 21 has written the order tables. Until then CeDBPutDatabase
	 * passes true as the second argument of GetTableFromBuffer; afterwards it passes false.
	 */
	private boolean _orderTablesReceived = false;
	/**
	 * Continuous-timer setting captured at the start of a foreground sync. NotifyDBChanged
	 * compares it with the value after the sync to detect a change.
	 */
	private boolean isContinuosTimers = false;
	/**
	 * Read from the stored settings in StartSync. It decides whether the local database is
	 * prepared and post-processed, and which listener callback receives server text in
	 * CeMessageBox.
	 */
	ESyncTypeUTL _syncType = ESyncTypeUTL.Normal;

	/**
	 * Tables touched during this session, collected by AddChangedTable and flushed by
	 * NotifyDBChanged. The same table may appear more than once.
	 */
	ArrayList<ETableUTL> _changedTables = new ArrayList<ETableUTL>();

	/**
	 * Holds the last non-empty text delivered with the order tables. When it is set and a
	 * foreground sync succeeds, CeFinalMessage uploads it.
	 */
	private String uploadSupportNotificationToFTPText = "";
	/**
	 * Employee id from the Settings row as read in sendInitialData, before the server changes any
	 * data. It stays 0 when the table has no row.
	 */
	private long initial_Settings_IdAns = 0;
	
	/**
	 * Entry point: configures the connection from the saved connection settings and starts it with
	 * Initialize. From then on the session is driven by messageOnSocket callbacks.
	 */
	public void StartSync() 
	{
		 try
		 {					
			 ConnectionsModel connectionsModel = AppConfigUTL.getInstance().getConnectionSettings();
			 
			// A fresh comm layer per call, so nothing from an earlier session is reused.
			_commLayer = new SyncCommLayer(this);
			_commLayer._IPAddress1 = connectionsModel.getServerIpAddress();
			_commLayer._port1 = connectionsModel.getServerPort();
			_commLayer._IPAddress2 = connectionsModel.getAlternativeServerIpAddress();
			_commLayer._port2 = connectionsModel.getAlternativeServerPort();
			_commLayer.mListener = mListener;
						
			// The stored sync type is a number; valueOf maps it to the enum that drives the
			// foreground work here and the routing in CeMessageBox.
			_syncType = ESyncTypeUTL.valueOf((int)SettingsCacheBLL.getInstance().getSettings().getSyncType());
			
			// Only foreground syncs prepare the local database beforehand; other sync types go
			// straight to connecting.
			if(SyncUtilities.isForegroundSync(_syncType)){
				SyncDatabase.CheckBLOBDefinitions();
				SyncDatabase.DBActionsBeforeSync();
				
				//get calendar appointments and add them to the appointment table
				CalendarUTL.getInstance().updateAppointmentTableFromCalendar();

				// Read before any table is received, so that NotifyDBChanged can tell whether the
				// sync changed this setting.
				isContinuosTimers = SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse();
				
				InternetUTL.gcmGetRegistrationID();
			}
			
			_commLayer.Initialize();
			
		 }
		 catch (Exception e){
			 // Any failure during setup ends the session at once with result 0, the same value
			 // CeFinalMessage treats as failure.
			 LoggerUTL.e(SyncClient.class, "StartSync", e);
			 mListener.syncFinished(0, ResourceUTL.getString(2131166393));
		 }
	}
	
	/**
	 * Holds the four Settings columns sent in the first message. The iterator fills in empty
	 * defaults first, so a missing row still yields a usable object.
	 */
	private class Settings
	{
		private int IdKl;
		private String InstallasjonID;
		private String AnsattGUID;
		private String InstallasjonsGUID;		
	}
	
	/**
	 * Answers command -1 with the first message of the session. It sends the device description,
	 * app version, installation id, employee and installation GUIDs, device id and the last used
	 * password.
	 */
	private void sendInitialData() throws Exception
	{	LoggerUTL.s(this.getClass(), "sendInitialData Start");
		Settings settings = (Settings) ABaseDAL.iterateCursor("SELECT * FROM Settings", new CursorIterator(){

			@Override
			public Settings iterate(Cursor cursorSettings) throws Exception {
				Settings settings = new Settings();
				
				settings.IdKl = 0;
				settings.InstallasjonID = "";
				settings.AnsattGUID = "";
				settings.InstallasjonsGUID = "";
			
				// Only the first row is read. With an empty table the defaults stay and
				// initial_Settings_IdAns stays 0.
				if (cursorSettings.moveToFirst())
				{
					settings.IdKl = cursorSettings.getInt(cursorSettings.getColumnIndex("IdKl"));
					settings.InstallasjonID = cursorSettings.getString(cursorSettings.getColumnIndex("InstallasjonID"));
					settings.AnsattGUID = cursorSettings.getString(cursorSettings.getColumnIndex("AnsattGUID"));
					settings.InstallasjonsGUID = cursorSettings.getString(cursorSettings.getColumnIndex("InstallasjonsGUID"));
					// Stored in the field rather than in the returned object, so that
					// CeFinalMessage can compare it with the employee id after the sync.
					initial_Settings_IdAns = cursorSettings.getLong(cursorSettings.getColumnIndex("IdAns"));
				}

				return settings;

			}});

		// Each UPDATE sets a flag to 1 when the named table has at least one row and to 0 when it
		// is empty, because the comparison yields an integer in SQLite.
		ABaseDAL.executeRawQuery("UPDATE Settings SET FinnesBestillinger = ((SELECT COUNT(*) FROM SyncBestilling) > 0)");		
		ABaseDAL.executeRawQuery("UPDATE Settings SET FinnesMottak = ((SELECT COUNT(*) FROM SyncMottak) > 0)");
		ABaseDAL.executeRawQuery("UPDATE Settings SET FinnesKunder = ((SELECT COUNT(*) FROM Kunde) > 0)");
		ABaseDAL.executeRawQuery("UPDATE Settings SET FinnesPriser = ((SELECT COUNT(*) FROM Prisliste) > 0) ");
		ABaseDAL.executeRawQuery("UPDATE Settings SET FinnesHovedlager = ((SELECT COUNT(*) FROM Hovedlager) > 0)");
		
		// Describes the device as model, OS release and the app's version name, packed as a string
		// buffer whose capacity counts toward the message size.
		ByteBuffer oemInfo = SyncUtilities.AddStringToByteBuffer(Build.MODEL + " (Android " + Build.VERSION.RELEASE + ", Handyman " + 
				HandymanApplication.getContext().getPackageManager().getPackageInfo(HandymanApplication.getContext().getPackageName(), 0).versionName + 
				")");

		ByteBuffer ansGUID = SyncUtilities.AddStringToByteBuffer(settings.AnsattGUID);
		ByteBuffer instGUID = SyncUtilities.AddStringToByteBuffer(settings.InstallasjonsGUID);
		ByteBuffer lastPassw = SyncUtilities.AddStringToByteBuffer(AppConfigUTL.getInstance().getConnectionSettings().getLastPassword());
		// Stays null when READ_PHONE_STATE has not been granted, and the null is passed on as it
		// is.
		String imeiString = null;
		if (GenericActivity.isPermissionGranted(Manifest.permission.READ_PHONE_STATE)){
			TelephonyManager tm = (TelephonyManager)HandymanApplication.getContext().getSystemService(Context.TELEPHONY_SERVICE); 
			imeiString = tm.getDeviceId();			
		}

		ByteBuffer imei = SyncUtilities.AddStringToByteBuffer(imeiString);
		
		// The fixed part is 15 four-byte slots (60 bytes). Ten slots hold the numeric fields, with
		// the UDID long taking two, and five hold string offsets. The five strings follow in this
		// order: OEM info, employee GUID, installation GUID, IMEI, last password.
		int iSizeOfMessage = oemInfo.capacity() + (15 * 4) + ansGUID.capacity() + instGUID.capacity() + imei.capacity() + lastPassw.capacity(); 			
		
		
		ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(iSizeOfMessage);
		bytes.putInt(102); //Mobil_apptype
	
		int versionAsInt = 0;
		
		String versionName = HandymanApplication.getContext().getPackageManager().getPackageInfo(HandymanApplication.getContext().getPackageName(), 0).versionName;
		int firstDivider = versionName.indexOf(".");
		int secondDivider = versionName.indexOf(".", firstDivider + 1);
		int thirdDivider = versionName.lastIndexOf(".");
		
		versionAsInt = Integer.valueOf(versionName.substring(0, firstDivider)).intValue() * 1000000;
		versionAsInt += Integer.valueOf(versionName.substring(firstDivider + 1, secondDivider)).intValue() * 1000;
		versionAsInt += Integer.valueOf(versionName.substring(thirdDivider + 1, versionName.length())).intValue();
	
		/*
		 * If versionAsInt is negative this will make the sync algoritm redo the first phase of syncronization.
		 * This is necessary when Handyman has been upgraded to this version & that requires that the sync service
		 * looks at both the IdChange and TimeStamp when assessing if updates to the database need to be applied.
		 */
		if (   AppConfigUTL.getInstance().isDbUpgradedForSync() 
				&& isHandyman78orNewer()) {
			versionAsInt = -versionAsInt;
		}
		// The sign travels in the same field, so in the case above the server receives -7008015
		// instead of 7008015.
		bytes.putInt(versionAsInt);
		// The installation id is turned into a 64-bit file-time value and fills two of the 15
		// slots.
		bytes.putLong(SyncUtilities.GetFiletimeFromString(settings.InstallasjonID)); // UDID
		bytes.putInt(0); //OSType
		bytes.putInt(921); //OSVersion
	
		// The screen size is sent as fixed values, not read from the device.
		bytes.putInt(320); //ScreenWidth
		bytes.putInt(480); //ScreenHeight
	
		bytes.putInt(1);	
		bytes.putInt(settings.IdKl); //IdKl
		
		//Strings:
		int strPos = (15 * 4);

		// LastPassword
		bytes.putInt(strPos + oemInfo.capacity() + ansGUID.capacity() + instGUID.capacity() + imei.capacity());

		// OEMInfo
		bytes.putInt(strPos);
		// The last-password offset written above is 60 plus all four other strings, because that
		// string is appended last. The remaining offsets advance by each buffer's capacity in
		// append order: 60 for OEM info, and with a 40-byte OEM buffer, 100 for the employee GUID.
		strPos += oemInfo.capacity();
		
		// AnsattGUID		
		bytes.putInt(strPos);
		strPos += ansGUID.capacity();		
		
		// InstGUID		
		bytes.putInt(strPos);
		strPos += instGUID.capacity();
		
		//IMEI
		bytes.putInt(strPos);
				
		// The string bodies must be appended in the order the offsets assume; swapping two puts
		// would point the offsets at the wrong text.
		bytes.put(oemInfo.array());
		bytes.put(ansGUID.array());
		bytes.put(instGUID.array());
		bytes.put(imei.array());
		bytes.put(lastPassw.array());
		
		// Sent under command code 1.
		_commLayer.SendToServer(bytes, 1);
		LoggerUTL.s(this.getClass(), "sendInitialData End");	
	}

	
	/**
	 * Answers command 19. The payload holds two zero-terminated strings, a table name and a
	 * display description; the named table is removed locally and recorded as changed.
	 */
	private void CeDeleteDatabase()	{
		String dbName = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, 0);
		// The description starts one byte after the name's terminator, so its offset uses the name
		// before RemoveEhm shortens it. A 5-character name, for example, puts the description at
		// offset 6.
		String dbDesc = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, dbName.length() + 1);
		dbName = SyncUtilities.RemoveEhm(dbName);
		
		LoggerUTL.s(this.getClass(), "CeDeleteDatabase Start (" + dbName + ")");	

		String sMess= String.format(HandymanApplication.getContext().getString(R.string.str_CeDeleteDatabase), dbDesc);
		mListener.notificationMessage(sMess);
		SyncDatabase.DeleteTable(dbName);
		// The name recorded is the one after RemoveEhm, which matches the local table.
		AddChangedTable(dbName);
		LoggerUTL.s(this.getClass(), "CeDeleteDatabase End");
	}
	
	
	// Prompts for the user and password and sends them to the server
	private void HandymanCeGetClient() throws Exception
	{	LoggerUTL.s(this.getClass(), "HandymanCeGetClient Start");
	
		// The dialog gets the raw server payload. A null result counts as a cancel and sends user
		// -1 with an empty password.
		Bundle selectedUser = mListener.displayPickUserDialog(_commLayer._messageData);

		int user = -1;
		String password = "";
		if(selectedUser != null)
		{
			user = selectedUser.getInt("User");
			password = selectedUser.getString("Passw");
		}

		ByteBuffer passw = SyncUtilities.AddStringToByteBuffer(password);
		// Eight bytes hold the user id and the string offset, followed by the password; offset 8
		// points just past those two ints.
		int iSizeOfMessage = 8 + passw.capacity();
		ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(iSizeOfMessage);
		bytes.putInt(user);
		bytes.putInt(8); //Strings Position
		
		// Set password String
		bytes.put(passw.array());
		
		_commLayer.SendToServer(bytes, 23);
		
		// The password is saved so that the next sendInitialData sends it as the last password.
		ConnectionsModel connModel = AppConfigUTL.getInstance().getConnectionSettings();
		connModel.setLastPassword(password);
		AppConfigUTL.getInstance().setConnectionSettings(connModel);
		LoggerUTL.s(this.getClass(), "HandymanCeGetClient End");	
	}		
	

	// Sends the specified database (DB name in message)
	private void CeDBGetDatabase() throws Exception
	{
		// Same payload layout as command 19: table name, then description, both zero-terminated,
		// with the original name length locating the description.
		String dbNameOrig = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, 0);
		String dbName = SyncUtilities.RemoveEhm(dbNameOrig);
		String dbDesc = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, dbNameOrig.length() + 1);
		
		LoggerUTL.s(this.getClass(), "CeDBGetDatabase Start (" + dbName + ")");
		String sMess = String.format(HandymanApplication.getContext().getString(R.string.str_CeDBGetDatabase), dbDesc);
		mListener.notificationMessage(sMess);
		SyncDatabase syncDat = new SyncDatabase(dbName);
		// The returned buffer is not used, and this method builds no reply itself. The order-table
		// handler instead passes false and sends the buffers it gets back.
		syncDat.FormatTableToBuffer(_commLayer,true, _syncType);
		LoggerUTL.s(this.getClass(), "CeDBGetDatabase End");
	}

	private void SetClientTime()
	{
		LoggerUTL.s(this.getClass(), "SetClientTime Start");
		LoggerUTL.s(this.getClass(), "SetClientTime End");
	}
	
	/**
	 * Answers command 20 by packing all order tables into one message: a count byte, then each
	 * table's buffer in array order.
	 */
	private void HandymanCeGetOrdreDatabases() throws Exception
	{ LoggerUTL.s(this.getClass(), "HandymanCeGetOrdreDatabases Start");
	
		mListener.notificationMessage(HandymanApplication.getContext().getString(R.string.str_CeGetOrdreDatabases));
		// Fifteen names, so the count fits in the single byte written below.
		String []tables = {"Ordre", "SluttReg","Beskrivelse", "TidAnnet", "Materiell", "Document", "ServerDeletes", "Timeliste","SignedHours", "OrderTask", "OrderContact", "OrderEvent", "QuoteOrder", "QuoteOrderMaterial", "QuoteOrderHoursAndCosts"};
		
		SyncDatabase[] syncTables = new SyncDatabase[tables.length];
		ByteBuffer[] bytesTables = new ByteBuffer[syncTables.length];
		for (int i = 0; i < tables.length; i++) {
			syncTables[i] = new SyncDatabase(tables[i]);			
			bytesTables[i]  = syncTables[i].FormatTableToBuffer(_commLayer, false, _syncType);
		}
		
		// Count size of byte array:
		int iArraySize = 1;
		
		for (int i = 0; i < tables.length; i++) {
			// The size is one count byte plus the bytes written into each table buffer, as given
			// by its position.
			iArraySize += bytesTables[i].position();
		}
		
		ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(iArraySize);
		// No of tables
	    bytes.put((byte)tables.length);		
		
		for (int i = 0; i < tables.length; i++) {
			bytes.put(bytesTables[i].array());
		}

		_commLayer.SendToServer(bytes, 20);

		LoggerUTL.s(this.getClass(), "HandymanCeGetOrdreDatabases End");
	}

	/**
	 * Answers command 22, the server's confirmation that it has the order tables. The tables are
	 * marked as received and backed up once, so that a later command 0 can restore them.
	 */
	private void HandymanCeOrdreDatabasesReceived() throws Exception
	{ LoggerUTL.s(this.getClass(), "HandymanCeOrdreDatabasesReceived Start");
		mListener.notificationMessage(HandymanApplication.getContext().getString(R.string.str_HandymanCeOrdreDatabasesReceived));
		
		SyncDatabase.OrderTablesReceivedOnServer();
		
		// The backup is skipped when it is already marked valid, which includes the case where
		// CeDBPutDatabase set the flag on receiving the Installation table.
		if(!_backupValid)
		{
			SyncDatabase.BackupOrderTables(false);
			_backupValid = true;
		}
		LoggerUTL.s(this.getClass(), "HandymanCeOrdreDatabasesReceived End");
	}

	/**
	 * Answers command 24 with an empty message under the same code.
	 */
	private void CeIsEverythingOK() throws Exception
	{
		mListener.notificationMessage(HandymanApplication.getContext().getString(R.string.str_CeIsEverythingOK));
		
		try
		{
			ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(0);
			_commLayer.SendToServer(bytes, 24);		
		}
		catch (Exception ex)
		{
			throw ex;
		}
	}

	/**
	 * Converts a key blob into a Java RSA PublicKey. It checks the header bytes, a four-byte
	 * little-endian value and the "RSA1" magic, then reads the bit length, public exponent and
	 * modulus. Any mismatch or exception returns null.
	 */
	public static PublicKey msPkeyToPkey(byte[] mspublickeyblob)
	{
	   PublicKey pubKey = null;
	   int bitlen=0, pubexp=0;
	   try
	   {
	      ByteArrayInputStream bis=new ByteArrayInputStream(mspublickeyblob);
	      DataInputStream dis=new DataInputStream(bis);
	      if(dis.readByte()==0x06 && dis.readByte()==0x02 && dis.readShort()==0)
	      {
	         int jint=0;
	         // Builds a little-endian integer by weighting byte i by 256 to the power i, so bytes
	         // 01 02 00 00 give 0x0201, which is 513.
	         for(int i=0; i<4; i++)
	            jint+=(dis.readUnsignedByte()*(int)Math.pow(256, i));
	         if(jint==0x0000A400 || jint==0x00002400)
	         {
	            StringBuffer magic2=new StringBuffer(4);
	            for(int i=1; i<=4; i++)
	               magic2.append((char) dis.readByte());
	            if(!magic2.toString().equals("RSA1"))
	            {
	               System.out.println("Fail # 3");
	               pubKey=null; 
	            }
	            else
	            {
	               for(int i=0; i<4; i++)
	                  bitlen+=(dis.readUnsignedByte()*(int)Math.pow(256, i));
	               for(int i=0; i<4; i++)
	                  pubexp+=(dis.readUnsignedByte()*(int)Math.pow(256, i));
	               // The modulus length follows from the bit length; 512 bits, for example, give
	               // 64 bytes. A short read leaves pubKey null.
	               byte modulus[]=new byte[(bitlen/8)];
	               int modbytes=dis.read(modulus);
	               if(modbytes!=bitlen/8)
	               {
	                  System.out.println("Fail # 4");
	                  pubKey= null;
	               }
	               else
	               {
	                   // The blob stores the modulus least significant byte first, while
	                   // BigInteger expects the most significant byte first, hence the reversal.
	                   // The signum 1 keeps the value positive.
	                   ReverseMemory(modulus);
	                   RSAPublicKeySpec pubKeySpec = new RSAPublicKeySpec(new BigInteger(1, modulus), BigInteger.valueOf(pubexp));
	                   KeyFactory keyFactory = KeyFactory.getInstance("RSA");
	                   pubKey = keyFactory.generatePublic(pubKeySpec);
	               }
	            }
	         }
	         else
	         {
	            System.out.println("Fail # 2");
	            pubKey= null;
	         }
	      }
	      else
	      {
	         System.out.println("Fail # 1");
	         pubKey= null;
	      }
	   }
	   catch(Exception ex)
	   {
	      LoggerUTL.e(SyncClient.class, "msPkeyToPkey", ex);
	   }
	   return pubKey;
	}

	/**
	 * Reverses the array in place by swapping from both ends toward the middle; with an odd length
	 * the middle byte stays put.
	 */
	private static void ReverseMemory(byte[] pBuffer)
	{
		int iLength = pBuffer.length;

		for(int i = 0; i < iLength / 2; i++)
		{
			byte b = pBuffer[i]; 
			pBuffer[i] = pBuffer[iLength - i - 1];
			pBuffer[iLength - i - 1] = b;
		}
	}
	
	/**
	 * Answers command 28. It reads the server's public key from the payload, generates a 256-bit
	 * RC4 key, encrypts it with RSA and sends the ciphertext back under the same code.
	 */
	private void CeCryptInitialize()
	{
		ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);
        byte[] publicKeyBlob = new byte[84];
        
		// Two leading ints are skipped. The blob is the next 84 bytes: 20 fixed bytes plus a
		// 64-byte modulus, which is a 512-bit key.
		bytesFromServer.getInt();
		bytesFromServer.getInt();
        bytesFromServer.get(publicKeyBlob,0,84);
        
        PublicKey pk = msPkeyToPkey(publicKeyBlob);
        
			try {
				
		        Cipher pkCipher = Cipher.getInstance("RSA");
		        
				Cipher.getInstance("RC4");   
				
				KeyGenerator kgen = KeyGenerator.getInstance("RC4");
				kgen.init(256);
				SecretKey key = kgen.generateKey(); 
				byte[] aesKey = key.getEncoded(); 
				new SecretKeySpec(aesKey, "RC4");				
				
				pkCipher.init(Cipher.ENCRYPT_MODE, pk);
				
				ByteArrayOutputStream resultBytes = new  ByteArrayOutputStream();
				// Writing through the CipherOutputStream and closing it completes the RSA
				// encryption and leaves the ciphertext in resultBytes.
				CipherOutputStream os = new CipherOutputStream(resultBytes, pkCipher);
				
				os.write(aesKey);
				os.close(); 
				
			    pkCipher.doFinal(aesKey);

				ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(resultBytes.size() + 16);
				// The reply starts with the value 8 and the ciphertext length, followed by the
				// ciphertext itself.
				bytes.putInt(8);				
				bytes.putInt(resultBytes.size());
				bytes.put(resultBytes.toByteArray());
				_commLayer.SendToServer(bytes, 28);				
			} catch (Exception e) {
				LoggerUTL.e(SyncClient.class, "CeCryptInitialize", e);
				// Failure is rethrown unchecked to the caller of messageOnSocket rather than
				// swallowed.
				throw new RuntimeException(e);
			}
	}
	
	/**
	 * Answers command 7. For each folder pattern in the payload it lists matching rows of the File
	 * table as fixed 560-byte records, and sends all records in one reply.
	 */
	private void CeGetDirectoryContent() throws Exception
	{ LoggerUTL.s(this.getClass(), "CeGetDirectoryContent Start");

		mListener.notificationMessage(HandymanApplication.getContext().getString(R.string.str_CeGetDirectoryContent));
		int messagePos = 0;
		ByteArrayOutputStream resultStream = new ByteArrayOutputStream(8000); 
		// One buffer is reused for every record and zeroed before each fill, so the bytes after a
		// file name stay zero.
		ByteBuffer win32FindData = ByteBuffer.allocate(560);
		win32FindData.order(ByteOrder.LITTLE_ENDIAN);
		
		// The payload is a run of zero-terminated patterns. The position advances by the pattern's
		// length before the pattern is altered below.
		while(messagePos < _commLayer._messageData.length){
			String folder = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, messagePos);		
            messagePos += folder.length() + 1;
            
            folder = folder.replace("\\*.*", "");
            LoggerUTL.s(this.getClass(), "CeGetDirectoryContent folder : " + folder);
            String sQuery = "SELECT FilePath, LastWriteTime from File WHERE FilePath LIKE '%" + folder.replace("'", "''") + "%'";
			// A remaining "*." becomes a second LIKE on the extension: "Docs\*.pdf" yields
			// FilePath LIKE '%Docs\%' AND FilePath LIKE '%pdf%'. Quotes are doubled first so they
			// stay inside the literals.
			sQuery = sQuery.replace("*.", "%' AND FilePath LIKE '%");        
			
			ABaseDAL.iterateCursor(sQuery, new CursorIterator() { 
			@Override
			public Object iterate(Cursor cursor) throws Exception {
				// Visits every matching row; a folder with no rows adds nothing to the reply.
				for (boolean bGoOn = cursor.moveToFirst(); bGoOn; bGoOn = cursor.moveToNext())
				{				
					
					Arrays.fill(win32FindData.array(), (byte)0);
					win32FindData.clear();
					win32FindData.position(0);
					
					// Record layout: a zero int, the file time three times, then the ints 0, 100
					// and 0. The name therefore starts at byte 40 and has 520 bytes, room for 260
					// UTF-16 units. Every file gets the fixed size value 100.
					win32FindData.putInt(0);
					long date = SyncUtilities.GetFiletimeFromString(cursor.getString(1));
					
					win32FindData.putLong(date);
					win32FindData.putLong(date);
					win32FindData.putLong(date);
					
					win32FindData.putInt(0);
					win32FindData.putInt(100); // file size
					win32FindData.putInt(0);			
					
	
					String stringValue = cursor.getString(0);
					// Only the part after the last backslash is sent; a path without a backslash
					// is sent whole.
					int filenameStart = stringValue.lastIndexOf("\\");
					if (filenameStart > -1){ 
						stringValue = stringValue.substring(filenameStart+1);
					}
					byte[] fileName = stringValue.getBytes("UTF-16LE");
					win32FindData.put(fileName);
					// The whole 560-byte array is written, padding included, so every record has
					// the same length.
					resultStream.write(win32FindData.array());		
	  
			  }
				return null;
			}});		
		}			
		
		// With no matches at all, a zero-length reply still goes out under code 7.
		ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(resultStream.size());
		bytes.put(resultStream.toByteArray());
		_commLayer.SendToServer(bytes, 7);
		LoggerUTL.s(this.getClass(), "CeGetDirectoryContent End");
	}
	
	/**
	 * Answers command 16 by reading one table from the payload into the database and recording
	 * what changed. It returns false only when the parsed table marks the server as old; in that
	 * case the connection is closed and the sync finishes with 0.
	 */
	private boolean CeDBPutDatabase() throws Exception
	{
		boolean result = false;
		ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);
		
		SyncDatabase syncTable = new SyncDatabase("");
        SyncDatabase.mListener = mListener;
		// The second argument is true before the order tables have arrived and false afterwards.
		syncTable.GetTableFromBuffer(bytesFromServer, !_orderTablesReceived);
		
		final Boolean oldServerSync = syncTable.get_oldServerSync();
		// The Boolean may be null, so it is checked before unboxing.
		if(oldServerSync != null && oldServerSync == true){
			CleanConnection();
			mListener.syncFinished(0, HandymanApplication.getContext().getString(R.string.str_OldServerInfo));			
		} 
		else {		
			AddChangedTable(syncTable._tableName);
			
			// Receiving the Installation table before the order tables sets _backupValid. Command
			// 0 acts on that flag, and the command 22 handler then skips its backup.
			if(!_orderTablesReceived && syncTable._tableName.equalsIgnoreCase("Installation"))
				_backupValid = true;	
			
			// Update tables are mapped to the tables they affect: KundeOppd marks Kunde, and
			// PrisOppd marks five price and stock tables, so listeners refresh those as well.
			if (syncTable._tableName.equalsIgnoreCase("KundeOppd")) 
				AddChangedTable("Kunde");
			else if(syncTable._tableName.equalsIgnoreCase("PrisOppd")){
				AddChangedTable("Prisliste");
				AddChangedTable("EgetLager");
				AddChangedTable("HovedLager");
				AddChangedTable("PlukkVare");
				AddChangedTable("PakkeVare");
			}
			
			LoggerUTL.s(this.getClass(), "CeDBPutDatabase End");	

			result = true;		
		}
		
		return result;
	}
	
	/**
	 * Answers command 8 by storing a server file in the File table. The header gives the length, a
	 * file time and a zero-terminated name, and the content follows the name.
	 */
	private void CeCreateFile() throws Exception
	{	ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);

		int fileLength = bytesFromServer.getInt();
		@SuppressWarnings("unused")
		int flags = bytesFromServer.getInt();
		Date fileDate = SyncUtilities.GetDateFromFiletime(bytesFromServer);
		
		@SuppressWarnings("unused")
		short creationTime = bytesFromServer.getShort();
		@SuppressWarnings("unused")
		short accessTime = bytesFromServer.getShort();
		@SuppressWarnings("unused")
		int accessre = bytesFromServer.getInt();
		String fileName = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, bytesFromServer.position());	
		// Moves past the name and its terminator so the position points at the file content.
		bytesFromServer.position(bytesFromServer.position() + fileName.length() + 1);
		
        String sMess= String.format(HandymanApplication.getContext().getString(R.string.str_CeCreateFile), SyncUtilities.GetFileNameForUI(fileName));		
		mListener.notificationMessage(sMess);	
				
		// The file time is stored as UTC date-time text, already quoted for the SQL below.
		String fileTime = "'"+ DateUTL.getDbDateTimeFormatWithUTC().format(fileDate, TimeZone.getTimeZone("UTC"))+"'";

        // Lowercase the characters outside ASCII one by one
        for (int charIndex = 0; charIndex < fileName.length(); charIndex++) {
        	// Only characters above code 127 are lowercased, one at a time: "ÅR.PDF" becomes
        	// "åR.PDF", and ASCII letters keep their case. This runs after the notification, so
        	// the user sees the name as received.
        	if ((int)(fileName.charAt(charIndex)) >127) {
        		  fileName = fileName.substring(0, charIndex)+fileName.substring(charIndex,charIndex+1).toLowerCase()+fileName.substring(charIndex+1, fileName.length());
        	}
        }
		
		String fileNameSql = fileName.replace("'", "''");
		// The row is inserted with empty content first. The update below then fills Content and
		// Size, matching the row by the same escaped name.
		String sqlCommand = "INSERT INTO File (FilePath, Content, LastWriteTime) values ('"+ fileNameSql+"'"+",'',"+fileTime+")";
		
		ABaseDAL.executeRawQuery(sqlCommand);
		
		ContentValues args = new ContentValues();
		
		byte[] fileBytes = new byte[bytesFromServer.capacity() - bytesFromServer.position()];
		
		int posStart = bytesFromServer.position();
		// Copies fileLength bytes starting right after the name.
		System.arraycopy(bytesFromServer.array(), posStart, fileBytes, 0, fileLength);
		
		args.put("Content", fileBytes);
		args.put("Size", fileLength);
		ABaseDAL.update("File", args , "FilePath='" + fileNameSql + "'", null);
		AddChangedTable("File");

		SyncDatabase.mListener = mListener;
	        
		SyncDatabase.ConcatLargeFile(fileName, fileTime);        
	}
		
	/**
	 * Answers command 21. The payload starts with a count and holds that many tables, each read
	 * into the database and recorded as changed.
	 */
	private void HandymanCePutOrdreDatabases() throws Exception
	{
		mListener.notificationMessage(HandymanApplication.getContext().getString(R.string.str_HandymanCePutOrdreDatabases));
		LoggerUTL.s(this.getClass(), "HandymanCePutOrdreDatabases Start");	

		ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);
		
		// get() returns a signed byte, so the count covers 0 to 127.
		int iTableCount = bytesFromServer.get();
		SyncDatabase syncTable;
		
		for (int i = 0; i < iTableCount; i++) {
			syncTable = new SyncDatabase("");
			SyncDatabase.mListener = mListener;
			syncTable.GetTableFromBuffer(bytesFromServer, false);
			AddChangedTable(syncTable._tableName);
			
			if(syncTable.getUploadSupportNotificationToFTPText().length() > 0){
				// When several tables carry support text, the last non-empty one is kept.
				uploadSupportNotificationToFTPText = syncTable.getUploadSupportNotificationToFTPText();
			}
		}
		
		// New order tables have replaced the local ones, so the old backup must no longer be
		// restored, and later single tables are read with false.
		_backupValid = false;
		_orderTablesReceived = true;
		
		LoggerUTL.s(this.getClass(), "HandymanCePutOrdreDatabases End");	
	}	
		
	
	// Final message from the server; ends the synchronization
	private void CeFinalMessage()
	{ 	
		ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);
		// The first int is the result: 0 means failure, a value above 1000000 encodes a server
		// version, and anything else means success.
		int success = bytesFromServer.getInt();
		String syncMessage;
		
    	if ( success > 1000000 ) {
    		// For example, 8012003 splits into major 8, minor 12 and build 3 and shows "8.12.3";
    		// with build 0 only "8.12" is shown. Exactly 1000000 falls to the else branch as
    		// success text, but the check below excludes it from post-processing.
    		int buildV = success % 1000;
    		int minorV = ( success % 1000000 ) / 1000;
    		int majorV = success / 1000000;
    		
    		String serverVersion = majorV + "." + minorV;
    		String serverVersion2 = majorV + "." + minorV + "." + buildV;
    		
    		if ( buildV > 0 )
    			syncMessage = HandymanApplication.getContext().getString(R.string.str_oldAndroidVersion2, serverVersion2);
    		else
    			syncMessage = HandymanApplication.getContext().getString(R.string.str_oldAndroidVersion, serverVersion);    				
    		
    	}
    	else
			syncMessage = HandymanApplication.getContext().getString( success != 0? R.string.str_ServiceConnectFinished : 2131166393 );
			
		/*
		 *  If success then run queries on updated tables that need post processing
		 *  & finally notify the user by popping up a message.
		 */
		if (   success != 0 
			&& success < 1000000		            // normal synchronization with server (otherwise the server indicates a version)			
			&& SyncUtilities.isForegroundSync(_syncType)) {
			
			mListener.notificationMessage(HandymanApplication.getContext().getString(R.string.str_CeFinalMessage));

			// Clears the upgrade flag, so later first messages no longer negate the version.
			AppConfigUTL.getInstance().setDbUpgradedForSync(false);
				
			SyncDatabase.AfterSyncQueries();		
			
			// set new / updated / deleted appointments to android calendar after syncronization
			CalendarUTL.getInstance().updateAppointmentsAfterSync();
			
			SyncUtilities.WeeklyMaintanance();
			
			AppConfigUTL.getInstance().setTimeReminderWeekSyncAlarm(false);
			AppConfigUTL.getInstance().setTimeReminderDaySyncAlarm(false);			
			
			if (uploadSupportNotificationToFTPText.length() > 0){
				try { 
					SyncUtilities.uploadSupportNotificationToFTP(uploadSupportNotificationToFTPText);
				}
				catch  (HandymanException ex) { LoggerUTL.e(getClass(), ex); }
				catch  (RuntimeException ex) {  LoggerUTL.e(getClass(), new HandymanException(ex, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION)); }

			}

		}
		
		// These steps run for every result, not just success, so listeners and caches see any
		// tables written before a failure.
		SyncDatabase.CheckBLOBDefinitions();
		
		NotifyDBChanged();

		// Compared after NotifyDBChanged; a mismatch with the id read at the start triggers
		// userChangedCleanup.
		if(this.initial_Settings_IdAns != SettingsCacheBLL.getInstance().getEmployeeId()){
			userChangedCleanup();
		}
		
		// The listener gets the result before the connection is closed.
		mListener.syncFinished(success, syncMessage);
		
		CleanConnection();
	}	
		
	/**
	 * Answers command 26. The payload holds the text offset, flags and a wait-for-answer value,
	 * then the text. For request-type syncs the text goes to the matching listener callback;
	 * otherwise it is shown as a message box.
	 */
	private void CeMessageBox()
	{
		ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);
        
		int textStartPos = bytesFromServer.getInt();
		int flags = bytesFromServer.getInt();
		int waitForAnswer = bytesFromServer.getInt();
		String textToDisplay = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, textStartPos);

		switch (_syncType) {
			case VaresjekkLager:
				mListener.articleRequestResponseReceived(textToDisplay);
				break;

			case KnownOrderVerification:
				mListener.knownOrderVerification(textToDisplay);
				break;

			case GetDocument:
				mListener.getDocument(textToDisplay);
				break;

			case GetEquipmentHistory:
				mListener.getEquipmentHistory(textToDisplay);
				break;

			case FindCustomer:
				mListener.findCustomer(textToDisplay);
				break;

			case EventStatusChange:
				mListener.changeEvent(textToDisplay);
				break;

			case EventGetStatus:
				mListener.refreshEvents(textToDisplay);
				break;
			
			case GetErpOrderNumber:
				mListener.getERPNumber(textToDisplay);
				break;

			case GetCircuitLists:				
				mListener.getCircuitLists(textToDisplay);
				break;
				
			case GetPricingInfo:
				mListener.getPricingInfo(textToDisplay);
				break;	
				
			default:
				displayMessageBox(textToDisplay, flags, waitForAnswer);
				break;
		}
	}

	/**
	 * Replaces a few fixed codes with localized strings before display; any other text is shown
	 * unchanged.
	 */
	private void displayMessageBox(String textToDisplay, int flags,	int waitForAnswer) {
		if(textToDisplay.compareTo("1") == 0)
		{
			textToDisplay = HandymanApplication.getContext().getString(R.string.ToHourListNull);
		}
		else if(textToDisplay.compareTo("2") == 0)
		{
			textToDisplay = HandymanApplication.getContext().getString(R.string.ToHourListNotFound);
		}
		else if(textToDisplay.compareTo("3") == 0)
		{
			textToDisplay = HandymanApplication.getContext().getString(R.string.ListHourListNull);
		}
		else if(textToDisplay.compareTo("4") == 0)
		{
			textToDisplay = HandymanApplication.getContext().getString(R.string.ListHoursNotFound);
		}
		else if(textToDisplay.compareTo("%HAM_HOURS_REJECTED%") == 0)
		{
			textToDisplay = HandymanApplication.getContext().getString(R.string.add_time_registration_hours_rejected);
		}
		mListener.displayMessageBox(textToDisplay, flags, waitForAnswer);
	}
	
	/**
	 * Answers command 9. Three 8-byte file times are followed by the file name, and the matching
	 * File row's blob is sent back.
	 */
	private void CeSendFile() throws Exception{
		ByteBuffer bytesFromServer = ByteBuffer.wrap(_commLayer._messageData);
        bytesFromServer.order(ByteOrder.LITTLE_ENDIAN);		
		@SuppressWarnings("unused")
		long creationTime = bytesFromServer.getLong();
		@SuppressWarnings("unused")
		long accessTime = bytesFromServer.getLong();
		@SuppressWarnings("unused")
		long modificatioTime = bytesFromServer.getLong();
		
		String fileName = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, bytesFromServer.position());

		String sMess= String.format(HandymanApplication.getContext().getString(R.string.str_CeSendFile), SyncUtilities.GetFileNameForUI(fileName));
        mListener.notificationMessage(sMess);
        
        // The name is matched with LIKE, using backslash as the escape character, after
        // preparation by the StringUTL helper.
        String whereClause = "FilePath LIKE '" + StringUTL.getSafeSQLLiteLikeString(fileName) + "' ESCAPE '\\'";

		byte[] byteBlob = SyncUtilities.GetDocumentBlob(whereClause);
		
		if(byteBlob != null) {

			ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(byteBlob.length);
			bytes.put(byteBlob);
			_commLayer.SendToServer(bytes, 9);
			
	        } 
		else
        {
			// When no blob is found, the reply still goes out under code 9, with no content.
			ByteBuffer bytes = _commLayer.AllocateBufferForSendToServer(0);
			_commLayer.SendToServer(bytes, 9);
        }
	}


	/**
	 * Answers command 10 by deleting File rows whose path matches the name, using the same LIKE
	 * matching as CeSendFile.
	 */
	private void CeDeleteFile() throws Exception{
		String fileName = SyncUtilities.GetStringFromByteArray(_commLayer._messageData, 0);
		String sMess= String.format(HandymanApplication.getContext().getString(R.string.str_CeDeleteFile), fileName);
		mListener.notificationMessage(sMess);
		
		ABaseDAL.executeRawQuery("DELETE From File WHERE FilePath LIKE '" + StringUTL.getSafeSQLLiteLikeString(fileName) + "' ESCAPE '\\'");
	}
	
	// Handles the command received on the socket
	@Override
	public void messageOnSocket() throws Exception
	{			
		// Each code answers one server command. After most handlers the listener receives a null
		// notification; codes -1, 0, 6, 24, 26 and 27 skip it, and 16 sends it only when the table
		// was stored. Unlisted codes are ignored.
		switch (_commLayer._syncCommand) {
	        case -1:						// At start first do send Pocket PC info
				sendInitialData();
	        	break;
	        	
	        case 0:							// Send when disconnected without sync	
	        	// On a disconnect without sync the order tables are restored only if a backup is
	        	// marked valid. The flag is then cleared so the restore happens once.
	        	if(_backupValid)
	        	{
	        		SyncDatabase.RestoreOrderTables();
	        		_backupValid = false;
	        	}
	        	break;
	        
	        case 6:		//Set time on client
	        	SetClientTime();
	        	break;
	        	
	        case 7: //Get directory contents
	        	CeGetDirectoryContent();
	          	mListener.notificationMessage(null);
	        	break;
	        
	        case 8: 	//Write this file back
	        	CeCreateFile();
	          	mListener.notificationMessage(null);
		       break;

	        case 9: 	//Send the specified file
	        	CeSendFile();
	          	mListener.notificationMessage(null);
		        break;
	
	        case 10:		//Delete the specified file (file name in message)
	        	CeDeleteFile();
	          	mListener.notificationMessage(null);
		        break;

	        case 15:		//Get the specified database (DB name in message)
	        	CeDBGetDatabase();
	          	mListener.notificationMessage(null);
	        	break;
	        	
	        case 16: 		//Put this database back to the client
	        	if (CeDBPutDatabase()){
	          	  mListener.notificationMessage(null);
	        	}
	        	break;
	
	        case 19:		//Delete the specified database (DB name in message)
	        	CeDeleteDatabase();
	          	mListener.notificationMessage(null);
	        	break;
	
	        case 20:			//Get the order databases (as an array)
	        	HandymanCeGetOrdreDatabases();
	          	mListener.notificationMessage(null);
	        	break;

	        case 21:			//Put the order databases (as an array)
	        	HandymanCePutOrdreDatabases();
	          	mListener.notificationMessage(null);
	        	break;

	        case 22:	//Ok back from Put Ordre Databases
	        	HandymanCeOrdreDatabasesReceived();
	          	mListener.notificationMessage(null);
	        	break;
	        
	        case 23:			// Pick user and password
	        	HandymanCeGetClient();
	          	mListener.notificationMessage(null);
		        break;
	        
	        case 24:	//After sending order tables... 
	        	CeIsEverythingOK();
		        break;
		        
	        case 27:			// Final message, synchronization finished 
	        	CeFinalMessage(); 	
	        	break;
	        
	        case 28:	// Public key from server, returns the encrypted rc4 key
	        	CeCryptInitialize();
	          	mListener.notificationMessage(null);
		        break;
		        
	        case 26: 	// Message from the server
	        	CeMessageBox();
	        	break;

	        default:
	        	break;
		}
	}
	
	/**
	 * Tables without an enum value are ignored, and duplicates are kept.
	 */
	private void AddChangedTable(String sTable)
	{
		ETableUTL et = ETableUTL.GetTableEnum(sTable);
		
		if(et != null)
			_changedTables.add(et);
	}
	
	/**
	 * Notifies listeners of the changed tables and refreshes the caches.
	 */
	private synchronized void NotifyDBChanged()
	{
		
		// Does nothing when no table changed, so two calls in a row notify only once.
		if (  ! _changedTables.isEmpty() ) {
			EventHandlerUTL e = EventHandlerUTL.getInstance();	
			
			//  Invalidate the locked cache, so that it will start to "catch up"
			OrderLockCacheBLL.getInstance().set_invalidateLocked(true);
			
			e.notifyDatabaseChanged(_changedTables);
			
			OrderLockCacheBLL.getInstance().set_invalidateLocked(false);

			// Invalidate the Customer data cache.
			CustomerCacheBLL.getInstance().invalidate();
			
			// Cleared after notifying, so a later call does not repeat the same tables.
			_changedTables.clear();
			
			if (   SyncUtilities.isForegroundSync(_syncType)
				&& isContinuosTimers != SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse() ) {
				
				/*
			   	 * Details: This is a test to detect a change (my or another users) to the values of 
			   	 * the continous timer. If the value has changed (to 1 or 0) then the global setting
			   	 * should not affect the existing timers.  So clean all timers by "cancelling" (==deleting) 
			   	 * them from the database.  This test needs to occur after the sync & before the timer cache 
			   	 * is refreshed (or the continous timer timer will try to stop the ongoing timer(s) & that 
			   	 * would be wrong!
				 */
				 
				SyncDatabase.CleanTimers();
			 } 
			 
    		 /*
    		  *  Invalidate (and automatically refresh the "timer cache") so that the effect
    		  *  of any change to the continous timer is picked up when the screen refreshes.
    		  */
    		 TimerCacheBLL.getInstance().invalidate();
    		 
    		 // for WO-Locking
    		 OrderLockCacheBLL.getInstance().invalidate();
    		 // Invalidating and then refreshing rebuilds the lock cache from the newly synced
    		 // data.
    		 OrderLockCacheBLL.getInstance().refreshCache();
    	}
    }
	
	/**
	 * _commLayer is null until StartSync assigns it, so the check lets this run at any time.
	 */
	public void CleanConnection()
	{
		if (_commLayer != null)
			_commLayer.Disconnect();
	}
	
	/**
	 * Reads the stored version as underscore-separated numbers: "7_8_3" gives 7 and 8 and returns
	 * true, "7_7_9" returns false, and "8_0_1" returns true. With fewer than two underscores or
	 * non-numeric parts, the exception is swallowed and the result is false.
	 */
	private boolean isHandyman78orNewer() {
		boolean result = false;
		
		try {
			String version = SettingsCacheBLL.getInstance().getSettings().getVersjon();

			int firstDivider = version.indexOf("_");
			int secondDivider = version.indexOf("_", firstDivider + 1);
			
			int mainVersion = Integer.valueOf(version.substring(0, firstDivider));
			int subVersion = Integer.valueOf(version.substring(firstDivider + 1, secondDivider));

			if (   mainVersion > 7
				|| (mainVersion == 7 && subVersion >= 8)) {
				result = true;
			}
		} catch (Exception ex) {

		}

		return result;
	}
	
	/**
	 * Called from CeFinalMessage when the employee id after the sync differs from the one read at
	 * its start.
	 */
	private void userChangedCleanup() {
		/*
		 * Clear GPS Travel Log credentials as when a new user logs in to Handyman on the same device any previously saved GPS Travel Log 
		 * credentials doesn't belong to that user. 
		 */ 			
		AppConfigUTL.getInstance().setGpsTravelLogLogin("");
		AppConfigUTL.getInstance().setGpsTravelLogPassword("");	 							
	}
}
