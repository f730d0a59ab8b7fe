package com.velreza.handyman.sync;

import android.content.ContentValues;
import android.database.Cursor;
import android.util.Log;

import com.velreza.handyman.R;
import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.CursorIterator;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.ui.HandymanApplication;
import com.velreza.handyman.utl.DatabaseUTL;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.FileUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;

import java.io.ByteArrayOutputStream;
import java.io.Serializable;
import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.TimeZone;

/*
 * 
 * Converts local database tables to and from the sync buffer format.
 * 
 */
class SyncDatabase {
	/**
	 * Static, so the choice made by the last BackupOrderTables call decides whether
	 * RestoreOrderTables also restores Installation.
	 */
	private static boolean _includeInstallationInBackup = true;
	/**
	 * Column names of the table last read by BackupOrderTables_GetFields, split by declared type.
	 * Backup and restore share them, and every call overwrites them.
	 */
	private static ArrayList<String> _columnListBackupBLOB, _columnListBackupNonBLOB;
	/**
	 * Set by the constructor for sending; GetTableFromBuffer replaces it with the name read from
	 * the received buffer.
	 */
	String _tableName;
	/**
	 * Scratch values shared between methods: GetPosAndType and the parsing loops leave the current
	 * column's sync type code and column id here.
	 */
	int _currentFieldType;
	int _currentFieldId;
	/**
	 * Indexed by SQLite column id (cid) and filled by InitializeTableDef; a null slot is an id
	 * with no column.
	 */
	private TableColumn[] columnList;
	/**
	 * Holds the last order-key mismatch message from GetTableFromBuffer and stays empty until one
	 * occurs.
	 */
	private String uploadSupportNotificationToFTPText = "";
	/**
	 * Null until this instance receives the Settings table; it is then true when the server
	 * version read from it is below 2258.
	 */
	private Boolean _oldServerSync = null;

	private class TableColumn implements Serializable { 
			String _name;
			int _pos;
			int _type;
			public TableColumn(String name,
					int pos,
					int type) {
				_name = name;
				_pos = pos;
				_type = type;
			}
	}

	/**
	 * A blob value in the received buffer, kept as absolute start and length so it can be copied
	 * out after the row's SQL has run.
	 */
	private class TableBLOB implements Serializable { 
			String _columnName;
			int _blobStart;
			int _blobLength;
			public TableBLOB(String columnName,
					int blobStart,
					int blobLength) {
				_columnName = columnName;
				_blobStart = blobStart;
				_blobLength = blobLength;
			}
	}

	/**
	 * Receives progress messages. GetTableFromBuffer and ConcatLargeFile call it without a null
	 * check, so it must be set before either runs.
	 */
	public static ServiceListener mListener;

	public SyncDatabase(String tableName) {
		_tableName = tableName;
	}
	
	/**
	 * Rebuilds columnList for _tableName and returns true when the table has at least one column,
	 * false when it has none or the query throws. It reads the cid from the column left of "name"
	 * and the declared type from the one right of it, so it relies on SQLite's cid, name, type
	 * column order. Declared types map to sync codes: INTEGER 3, REAL 5, BLOB 65, anything else
	 * (TEXT or empty) 31. A cid of 200 or more does not fit columnList; the exception is caught
	 * and false is returned.
	 */
	private boolean InitializeTableDef() {

		columnList = new TableColumn[200];
		try {
			// Double quotes in the table name are doubled so the name stays one quoted identifier.
			return (Boolean) ABaseDAL.iterateCursor("PRAGMA table_info(\"" + _tableName.replace("\"", "\"\"") + "\")", new CursorIterator() {
				@Override
				public Object iterate(Cursor cursorFieldDefs) throws Exception {
		            
		            boolean bGoOn = cursorFieldDefs.moveToFirst();
		            while (bGoOn)
		            {
		                	for (int i = 0; i < cursorFieldDefs.getColumnCount(); i++)
		                	{
		                		if (cursorFieldDefs.getColumnName(i).equalsIgnoreCase("name"))
		                		{
		                			String fieldNamePragma = cursorFieldDefs.getString(i);
		                			_currentFieldId = cursorFieldDefs.getInt(i - 1);
		                			String fieldType = cursorFieldDefs.getString(i+1);
									if (fieldType.equalsIgnoreCase("INTEGER"))
										_currentFieldType = 3;
		                			else if (fieldType.equalsIgnoreCase("REAL"))
									_currentFieldType = 5;
		                			else if (fieldType.equalsIgnoreCase("BLOB"))
		                				_currentFieldType = 65;
		                			else
									_currentFieldType = 31;
		                			
								// A column with an empty declared type is still stored as a string
								// column, but it is logged.
								if (fieldType.equalsIgnoreCase(""))
									LoggerUTL.e(this.getClass(), "BLOB field is missing (" + _tableName + " : " + cursorFieldDefs.getString(i) + ")");
								
								TableColumn col = new TableColumn(fieldNamePragma, _currentFieldId, _currentFieldType);
								columnList[_currentFieldId] = col;
		                		}
							}
		                	bGoOn = cursorFieldDefs.moveToNext();
		            }
		            
		            return cursorFieldDefs.getCount() > 0;
				}
			});
		} catch (Exception e) {
			LoggerUTL.e(this.getClass(), e);
			return false;
		}
	}

	/**
	 * Doubles each apostrophe so the value can sit inside a single-quoted SQL literal; for
	 * example, it's becomes it''s.
	 */
	private static String escapeSqlText(String value) {
		return value.replace("'", "''");
	}

	/**
	 * Finds fieldName in columnList without regard to case and, on success, leaves its id and sync
	 * type in _currentFieldId and _currentFieldType. SyncTableDefinitions refines the generic
	 * codes: a string column flagged as file time becomes 64, and an integer column flagged as
	 * bool becomes 11. Returns false when the table definition has no such column, and
	 * AddRecordsToBuffer then leaves that column out.
	 */
	private boolean GetPosAndType(String fieldName) {
		boolean found = false;
		for (TableColumn col: columnList) {
			if (col != null)
				if (col._name.equalsIgnoreCase(fieldName)) {
					_currentFieldId = col._pos;
					_currentFieldType = col._type;
					if (_currentFieldType == 31) {
						if (SyncTableDefinitions.IsFieldFiletime(_tableName, _currentFieldId))
							_currentFieldType = 64;
					} else if (_currentFieldType == 3) {
						if (SyncTableDefinitions.IsFieldBool(_tableName, _currentFieldId))
							_currentFieldType = 11;
					}
					
				found = true;
				break;
				}
		}
		return found;
	}

	/**
	 * Returns null for an id past the array or with no column, and the receiver then skips that
	 * property. Id 0 is used as the table's key column throughout.
	 */
	private String GetFieldName(int fieldPos) {
		return fieldPos < columnList.length && columnList[fieldPos] != null ? columnList[fieldPos]._name : null;
	}

	/**
	 * Writes one record per selected row into output and returns how many it wrote. A record is a
	 * 16-byte header (payload size, property count, row key from column 0, zero), then 16-byte
	 * properties (type, column id, two zero shorts, 8-byte value), then the string and blob bytes
	 * they point to. Zero numbers, empty strings, empty blobs and zero dates are not written, so a
	 * record carries only non-empty values. InitializeTableDef runs first because GetPosAndType
	 * reads columnList.
	 */
	public int AddRecordsToBuffer(ByteArrayOutputStream output, final ESyncTypeUTL syncType) throws Exception {
		
		InitializeTableDef();

        final ByteArrayOutputStream outStringsBLOBs = new ByteArrayOutputStream();
        
		boolean skipQuery = false;
		final String sqlStringAddition;

		// Installation rows are sent only when equipment editing is allowed, and then only rows
		// flagged Changed. Otherwise no query runs and 0 is returned.
		if (_tableName.equalsIgnoreCase("Installation")) {
			if (SettingsCacheBLL.getInstance().isAllowEditEquipment())
			sqlStringAddition = " WHERE Changed = 1";
			else {
				sqlStringAddition = "";
				skipQuery = true;
			}
		} else {
			sqlStringAddition = "";
		}
        
        if (skipQuery)
        	return 0;
        
		// The cursor iterator returns the record count, which is unboxed here. _tableName goes
		// into the SQL without quoting.
		int recordCount = ((Integer) ABaseDAL.iterateCursor("SELECT * FROM " + _tableName + sqlStringAddition, new CursorIterator() {
			@Override
			public Object iterate(Cursor cursor) throws Exception {

				int recordCound = 0;
				boolean bGoOn;
				HashSet<Integer> installationUsedRows = null;

				// Installation rows are visited parent-first through the installationCursor
				// helpers, and installationUsedRows holds the keys already handled.
				if (_tableName.equalsIgnoreCase("Installation")) {
					installationUsedRows = new HashSet<Integer>();
					bGoOn = installationCursor_moveToFirst(cursor, installationUsedRows);
				} else {
					bGoOn = cursor.moveToFirst();
				}

				while (bGoOn) {
		        		// Null means send every column, and an empty array means skip the whole
		        		// row. Otherwise only the listed cursor column indexes are sent.
		        		int[] restrictedFields = SyncTableDefinitions.GetRestrictedFieldList(_tableName, cursor, syncType);

		        		if (restrictedFields != null && restrictedFields.length == 0) {
							if (_tableName.equalsIgnoreCase("Installation")) {
								// A skipped row still counts as handled, so its child
								// installations are not held back waiting for it.
								installationUsedRows.add(cursor.getInt(0));
								bGoOn = installationCursor_moveToNext(cursor, installationUsedRows, true);
							} else {
								bGoOn = cursor.moveToNext();
							}
		        			continue;
		        		}
					
					recordCound++;
					
					// Each column adds at most one 16-byte property, so 16 header bytes plus 16
					// per column is always enough. Strings and blobs go to outStringsBLOBs
					// instead.
					ByteBuffer recordBuffer = ByteBuffer.allocate(16 + cursor.getColumnCount() * 16);
					recordBuffer.order(ByteOrder.LITTLE_ENDIAN);
					// Placeholders for payload size and property count, filled in once the
					// properties are known.
					recordBuffer.putInt(0);
					recordBuffer.putInt(0);
					int ceOID = cursor.getInt(0);
					// Key -1 is sent as 1+256*256*256 (16777217), and the receiver maps that value
					// back to -1.
					if (ceOID == -1)
						ceOID = 1+256*256*256;
					recordBuffer.putInt(ceOID);
					recordBuffer.putInt(0);
			
					Log.d("SYNC", "Sending record " + _tableName + "(" + Integer.toString(recordCound) + ")");
		
					int sizeRecord = 0;
		            int posFirstProperty = recordBuffer.position();
		            int fieldCount = 0;
		            int sizeRecordStringsAndBlobs = 0;
		        	
		            
		            // The stream is shared across rows, so it is reset for each record; it
		            // collects that record's string and blob bytes.
		            outStringsBLOBs.reset();
		            
		            for (int i = 0; i < cursor.getColumnCount(); i++)
		            	{

	                    	// Linear search of the restricted list for this column index; columns
	                    	// not in the list are left out.
	                    	if (restrictedFields != null) {
	                    		boolean sendFieldToPDA = false;
	                    		for (int field: restrictedFields) {
	                    			if (field == i) {
	                    				sendFieldToPDA = true;
	                    				break;
	                    			}
	                    		}
	                    		if (!sendFieldToPDA) {
	        		            	continue;
	                    		}
	                    	}
	                    	
	                    	boolean skipField = false;
	                    
		            	// Columns unknown to the table definition write nothing. For a known
		            	// column, the 8-byte property head is written before the value is tested.
		            	if (GetPosAndType(cursor.getColumnName(i))) {
		            		recordBuffer.putShort((short) _currentFieldType);
		            		recordBuffer.putShort((short) _currentFieldId);
		            		recordBuffer.putShort((short) 0);
		            		recordBuffer.putShort((short) 0);
		            		
		            		switch (_currentFieldType)
		            		{
			            		case 31: // string
									String stringValue = cursor.getString(i);
			            			if (stringValue == null)
			            				skipField = true;
									else if (stringValue.length() == 0)
										skipField = true;
									else {
				            			// For now the value field holds the string's offset within
				            			// this record's string area; the loop after the properties
				            			// rebases it.
				            			ByteBuffer dbNameBytes = SyncUtilities.AddStringToByteBuffer(stringValue);
				            			recordBuffer.putLong((long) sizeRecordStringsAndBlobs);
				            			outStringsBLOBs.write(dbNameBytes.array());
				            			sizeRecordStringsAndBlobs += dbNameBytes.capacity();
									}
		            				break;
			            		case 64: // file time
	    	            			// A zero file time from the conversion counts as no value.
	    	            			long date = SyncUtilities.GetFiletimeFromString(cursor.getString(i));
			            			if (date == 0)
			            				skipField = true;
	            				else
									recordBuffer.putLong(date);
			            			break;
			            		case 65: // blob
			            			byte[] byteBlob;
			            			byteBlob = cursor.getBlob(i);
			            			if (byteBlob == null || byteBlob.length == 0)
			            				skipField = true;
			            			else {
			            				// A blob value is two ints, the byte length and then the
			            				// offset in the string area; the offset is rebased later
			            				// like a string's.
			            				recordBuffer.putInt(byteBlob.length);
			            				recordBuffer.putInt(sizeRecordStringsAndBlobs);
			            				outStringsBLOBs.write(byteBlob);
			            				sizeRecordStringsAndBlobs += byteBlob.length;
			            			}
									break;
								case 3: // integer
								case 11: // bool
									// Read as a 32-bit int and widened to the 8-byte property
									// value.
									long lValue = cursor.getInt(i);
									if (lValue == 0)
										skipField = true;
			            				else
											recordBuffer.putLong(lValue);
			            			break;
			            		case 5: // double
									double doubleValue = cursor.getDouble(i);
									if (doubleValue == 0)
										skipField = true;
			            				else
			            				{
			            					// The double is sent as its raw IEEE 754 bit pattern.
			            					long longValue = Double.doubleToLongBits(doubleValue);
			            					recordBuffer.putLong(longValue);
			            				}
			            			break;
			            		default:
			            			skipField = true;
									break;
		            		}
		            		
		            		// Rewinds the 8 head bytes already written, so a skipped property
		            		// leaves nothing behind. Each written property adds 16 bytes to
		            		// sizeRecord.
		            		if (skipField) {
		            			recordBuffer.position(recordBuffer.position() - 8);
		            		} else {
		            			fieldCount++;
		            			sizeRecord += 16;
		            		}
		            	}
		            }
		 
		            // Offsets so far count from the start of the string area. Adding the size of
		            // the property block makes them count from the first property, where the
		            // receiver measures them. Example: with 3 properties, a string at area offset
		            // 0 gets offset 48.
		            int iRelPointerOffset = recordBuffer.position() - posFirstProperty;
		            int currPos = recordBuffer.position();
		            recordBuffer.position(posFirstProperty);
		            
					// Walks the properties again, starting after each 2-byte type. A string's
					// 8-byte offset starts 6 bytes on, and a blob's 4-byte offset starts 10 bytes
					// on, after its length. Other types skip the remaining 14 bytes.
					for (int i = 0; i < fieldCount; i++) {
						short fieldType = recordBuffer.getShort();
						
						if (fieldType == 31) {
							recordBuffer.position(recordBuffer.position()+6);
							long lRelPointer = recordBuffer.getLong() + iRelPointerOffset;
							recordBuffer.position(recordBuffer.position()-8);
							recordBuffer.putLong(lRelPointer);
						} else if (fieldType == 65) {
							recordBuffer.position(recordBuffer.position()+10);
							int lRelPointer = recordBuffer.getInt() + iRelPointerOffset;
							recordBuffer.position(recordBuffer.position()-4);
							recordBuffer.putInt(lRelPointer);
						} else {
							recordBuffer.position(recordBuffer.position()+14);
						}
					}
		            
					// Back-fills the header. The payload size is 16 per property plus the string
					// and blob bytes, which is exactly what follows the 16-byte header.
					recordBuffer.position(0);
		            recordBuffer.putInt(sizeRecord + sizeRecordStringsAndBlobs);
		            recordBuffer.putInt(fieldCount);
		            recordBuffer.position(currPos);

					// Only the used part of recordBuffer is written, followed directly by the
					// record's string and blob bytes.
					output.write(recordBuffer.array(), 0, recordBuffer.position());
					outStringsBLOBs.writeTo(output);
					
					// Marks the row as handled before moving on, so its children become eligible.
					if (_tableName.equalsIgnoreCase("Installation")) {
						if (installationUsedRows != null)
							installationUsedRows.add(cursor.getInt(0));
						bGoOn = installationCursor_moveToNext(cursor, installationUsedRows, true);
					} else {
						bGoOn = cursor.moveToNext();
					}
				}
				
				return recordCound;
			}
		})).intValue();
		
        return recordCount;
	}

	/**
	 * Builds a 40-byte table header, then the encoded name "ehm" plus the table name, then the
	 * records from AddRecordsToBuffer, and returns them as one little-endian buffer. The total
	 * size and record count in the header are patched after the records are built. With
	 * sendToServer set, the header buffer comes from commLayer, and the result is also passed to
	 * SendToServer with the byte 15.
	 */
	public ByteBuffer FormatTableToBuffer(SyncCommLayer commLayer,boolean sendToServer,ESyncTypeUTL syncType) throws Exception {

        try {

			Log.d("SYNC", "Sending table " + _tableName);
	        
			ByteArrayOutputStream resultStream = new ByteArrayOutputStream(5000);
			ByteArrayOutputStream recordsStream = new ByteArrayOutputStream(5000);
			
			ByteBuffer dbNameBytes = SyncUtilities.AddStringToByteBuffer("ehm" + _tableName);
			
			// 40 header bytes plus the encoded table name.
			int iSizeOfMessage = 32+8+dbNameBytes.capacity();
	
			ByteBuffer bytes;
			
	        if (sendToServer)
				bytes = commLayer.AllocateBufferForSendToServer(iSizeOfMessage);
			else {
				bytes = ByteBuffer.allocate(iSizeOfMessage); 
				bytes.order(ByteOrder.LITTLE_ENDIAN);
			}

			bytes.putInt(iSizeOfMessage);
			bytes.putInt(0);
			
			// Remembers where the record count sits so it can be patched once AddRecordsToBuffer
			// returns.
			int iPosRecordCount = bytes.position();
			bytes.putShort((short)0); // record count
			bytes.putShort((short)0);
			bytes.putShort((short)0);
			bytes.putShort((short)0);
			bytes.putShort((short)("ehm"+_tableName).length()); // table name size
			bytes.putShort((short)0);
			
			// This slot later receives the full message size including the records; the 40 after
			// it is the header size.
			int iPosFullSizeOfMessage = bytes.position();
			bytes.putInt(0);
			bytes.putInt(40);
			bytes.putInt(0);
			bytes.putInt(0);
			bytes.putInt(0);
	
			bytes.put(dbNameBytes.array());

			int recordCount = AddRecordsToBuffer(recordsStream,syncType);

			int iPosNow = bytes.position();
			bytes.position(iPosFullSizeOfMessage);
			// Example: 50 bytes of header and name plus 300 record bytes gives 350.
			bytes.putInt(iSizeOfMessage + recordsStream.size());
			bytes.position(iPosRecordCount);
			// The count is written as a four-byte int across the record-count short and the short
			// after it.
			bytes.putInt((short)recordCount); // record count
			bytes.position(iPosNow);
			resultStream.write(bytes.array());
		
			
			recordsStream.writeTo(resultStream);
			
	        // Copies the assembled stream into a new little-endian buffer of exactly its size.
	        ByteBuffer bytesToSend = ByteBuffer.allocate(resultStream.size());
			bytesToSend.order(ByteOrder.LITTLE_ENDIAN);
			bytesToSend.put(resultStream.toByteArray(), 0, resultStream.size());
			
	        if (sendToServer) {
				commLayer.SendToServer(bytesToSend,(byte)15);
			}
	        
	        return bytesToSend;
        
		} catch(Exception ex){
			throw ex;
        }
                
	}

	/**
	 * Applies one received table buffer to the local database. It reads a 40-byte header and the
	 * table name, then selects and announces the table. Inside one transaction it may back up the
	 * order tables and may empty the table. It then writes each ordinary record as SQL, processes
	 * the special key-change and delete records, and runs per-table fix-ups. Properties reach
	 * columns by id through columnList, so nothing is written when InitializeTableDef finds no
	 * columns for the received name. String and blob offsets count from the first byte after a
	 * record's 16-byte header.
	 */
	public void GetTableFromBuffer(ByteBuffer bytes, final boolean doBackup) throws Exception
	{

		try {
			
	            
	            bytes.getShort();
	            bytes.getShort();
	            bytes.getInt();
	            // Masked so counts above 32767 stay positive.
	            int recordCount = ((int) bytes.getShort() & 0xffff); // no of records
	            final short recordSpecialCount = bytes.getShort(); // no of records having special properties
	            short sortOrderCount = bytes.getShort(); // no of properties in the sort order
	            // A non-zero value replaces records by deleting and re-inserting them instead of
	            // updating them.
	            byte replaceRecords = bytes.get(); // != 0 = replace records instead of updating them
	            bytes.get();
				bytes.getShort();
				short tableDescLength = bytes.getShort();
				bytes.getInt();
				bytes.getInt();
				bytes.getInt();
				byte iRewrite = bytes.get(); // > 0 = delete all records before adding
				bytes.position(bytes.position()+7);
				
				// Read at the current position; the name carries the ehm prefix, which RemoveEhm
				// strips.
				String tableName = SyncUtilities.GetStringFromByteArray(bytes.array(), bytes.position());
				_tableName = SyncUtilities.RemoveEhm(tableName);
				
				// Every Prisliste variant goes into the one Prisliste table, and that table is
				// never emptied first.
				if (_tableName.contains("Prisliste")) {
					_tableName = "Prisliste";
					iRewrite = (byte)0;
				}
				// Normalizes letter case so later exact-case checks on QuoteOrder match.
				if (_tableName.equalsIgnoreCase("QuoteOrder") == true) {
					_tableName = "QuoteOrder";
				}
				
				LoggerUTL.s(this.getClass(), "Receiving table " + _tableName + "(" + Integer.toString(recordCount) + " records, " + Integer.toString(recordSpecialCount) + " specials");

				// Skips the raw name's length plus one terminator byte. The length comes from the
				// prefixed name, not from _tableName.
				bytes.position(bytes.position()+tableName.length()+1);
				
				String tableDescription = "";
				if (tableDescLength > 0) {
					tableDescription = SyncUtilities.GetStringFromByteArray(bytes.array(), bytes.position());
					bytes.position(bytes.position()+tableDescription.length()+1);
				}
	
				final String userNotification;
				if (tableDescription.length() > 0) {
					// Uses the table description if the server sent one, otherwise the table name.
					userNotification = String.format(HandymanApplication.getContext().getString(R.string.Sync_Status_ReceiveTableFromServer),tableDescription);
	                
				} else {
					userNotification = String.format(HandymanApplication.getContext().getString(R.string.Sync_Status_ReceiveTableFromServer),_tableName);		                
				}
				
				mListener.notificationMessage(userNotification);
					

				// Each sort-order entry takes 8 bytes and is skipped unused.
				bytes.position(bytes.position()+8*sortOrderCount);
	
	
				if (InitializeTableDef()) {
				
				final boolean deleteFromTable = iRewrite > 0;
	            
	            final String notificationText = userNotification;
	            
	            // Everything from here on runs in one transaction.
	            ABaseDAL.runInTransaction(new Transaction() {
	                @Override
	                public Result run(Database database) {

                    // Receiving Installation triggers an order-table backup; Installation itself
                    // is included only when records arrived.
                    if (doBackup) {
						if (_tableName.equalsIgnoreCase("Installation")) {
		                    	BackupOrderTables(recordCount > 0);
						}
                    }
				   
		           // With iRewrite set, the whole table is cleared before the records are applied.
		           if (deleteFromTable) {
					database.execSQL("DELETE FROM " + _tableName);
		           }
               		
               		// First parse special records (delayed processing)
               		if (_tableName.equalsIgnoreCase("OrderContact")
               				|| _tableName.equalsIgnoreCase("OrderEvent")
               			|| _tableName.equalsIgnoreCase("OrderInstallation")
               			|| _tableName.equalsIgnoreCase("MateriellInstalled") 
						|| _tableName.equalsIgnoreCase("InstallationContract")) {
               	        
               	        // For these tables the special records, which follow the ordinary ones,
               	        // are applied first. The code skips the ordinary records (a 4-byte length,
               	        // 12 more header bytes, then the payload), handles the specials, then
               	        // returns to the first ordinary record.
               	        int currentPosition = bytes.position();
               	        // First move to special records
               	           for (int iRec = 0; iRec < recordCount; iRec++) {
               		       
               	               int recordLength = bytes.getInt();
               	               bytes.position(bytes.position()+recordLength+12);
               	           }
                	        
               	      GetTableFromBuffer_HandleSpecialRecords(recordSpecialCount, bytes, database);
               	        
               	       bytes.position(currentPosition);
               		}
            		
		            for (int iRec = 0; iRec < recordCount; iRec++) {
	                		
	                		// Progress is reported every 100 records, and only for tables with
	                		// more than 100.
	                		if ((recordCount > 100) && ((iRec % 100) == 0)) {
	           					mListener.notificationMessage(notificationText+" (" + iRec +"/"+recordCount+")");
	                		}
	           
		            		// Header as the sender writes it: payload length, property count,
		            		// unused short, key, unused int.
		            		int recordLength = bytes.getInt();

		            		short propertyCount = bytes.getShort();
	        		 		bytes.getShort();
	        		 		int iUniqueID = bytes.getInt();
	        		 		// Undoes the sender's mapping of -1 to 16777217.
	        		 		if (iUniqueID == 1+256*256*256)
	        		 			iUniqueID = -1;
	        		 		 bytes.getInt();

	        		 		// Column and literal pairs collected for the SQL, plus blobs held back
	        		 		// until the row exists.
	        		 		ArrayList<String[]> arrayText = new ArrayList<String[]>();
	        		 		ArrayList<TableBLOB> arrayBLOBs = new ArrayList<TableBLOB>();

		        		 		// Base for string and blob offsets and, together with
		        		 		// recordLength, for the jump to the next record.
		        		 		int posStartRecord = bytes.position();
		        		 		int ordertableOrdreIdValue = 0;
		            		// Every property is 16 bytes: type, column id, 4 unused bytes, then 8
		            		// value bytes. Each case below consumes the value bytes fully.
		            		for (int propertyIndex = 0; propertyIndex < propertyCount; propertyIndex++) {
		            			
		                    	_currentFieldType = (int) bytes.getShort();
		                    	_currentFieldId = (int) bytes.getShort();
		                    	bytes.getInt();
		                		// The 8 value bytes of a column id this table lacks are skipped.
		                		String fieldName = GetFieldName(_currentFieldId);
		                    	if (GetFieldName(_currentFieldId) == null)  {
		                    		// Field not found
		                    		bytes.position(bytes.position()+8);
		                    		continue;
		                    	} 
		                    	String [] valuePair = new String[2];
		                    	valuePair[0] = fieldName;
		                    	
		                    	int valueInt = 0;
		                    	long valueLong = 0;
		            			int valueIntStringPos = 0;
		            			int valueIntBLOBLength = 0;
		                    	short valueShort = 0;
		                    	int valueIntBLOBLPos;
		                    	Date date;
		                    	
		            			switch (_currentFieldType)
		            			{
		            			// Integer: the first 4 value bytes are read and the other 4
		            			// skipped. In tables whose name contains Ordre, the IdOrdre value
		            			// is remembered for the key check below.
		            			case 3: // integer
			                		valueInt = bytes.getInt();
			                		valuePair[1] = Integer.toString(valueInt);
			                		bytes.position(bytes.position()+4);
			                		if (_tableName.contains("Ordre")) {
			                			if (fieldName.equalsIgnoreCase("IdOrdre")) {
			                				ordertableOrdreIdValue = valueInt;
			                			}
			                		}
		                		break;
		            			case 11: // bool
			                		// Bool: one byte, turned into 0 or 1, with the other 7
			                		// skipped.
			                		valueShort = bytes.get();
			                		if (valueShort != 0)
			                			valueShort = 1;
			                		valuePair[1] = Integer.toString(valueShort);
			                		bytes.position(bytes.position()+7);
		                		break;
		            			case 5: // double
			                		valueLong = bytes.getLong();
			                		valuePair[1] = Double.toString(Double.longBitsToDouble(valueLong));
		                		break;
		            			case 64: // file time
	    	                		// A file time is converted and stored as a quoted UTC
	    	                		// date-time string.
	    	                		date = SyncUtilities.GetDateFromFiletime(bytes);
		    	            		valuePair[1] = "'"+DateUTL.getDbDateTimeFormatWithUTC().format(date, TimeZone.getTimeZone("UTC"))+"'";
		                		break;
		            			case 31: // string
			                		// The 4-byte offset is relative to posStartRecord. The string
			                		// becomes a quoted SQL literal with its apostrophes doubled.
			                		valueIntStringPos = bytes.getInt();
			                		valuePair[1] = "'" + SyncUtilities.GetStringFromByteArray(bytes.array(), valueIntStringPos+posStartRecord).replace("'", "''") + "'";
									
									// Use decimal point in the fourth property of Timeliste
									if (_tableName.contains("Timeliste")) {
										// propertyIndex counts every property, skipped ones
										// included, so this is the fourth property as received.
										if (propertyIndex == 3) {
											valuePair[1] = valuePair[1].replace(',','.');
										}
									}
									
			                		bytes.position(bytes.position()+4);
		                		break;
		            			case 65: // blob
			                		// Sluttkontroll blobs go inline into the SQL text. For other
			                		// tables the blob is remembered and skipped with continue, so
			                		// it never enters arrayText.
			                		valueIntBLOBLength = bytes.getInt();
			                		valueIntBLOBLPos =  bytes.getInt();
			                		// Just some special case where we write binaries with SQL commands
			                		if (_tableName.compareToIgnoreCase("Sluttkontroll") == 0) {
					        			valuePair[1] = SyncUtilities.GetBinaryDataForSQL(bytes,valueIntBLOBLength,posStartRecord + valueIntBLOBLPos);
			                		} else {
			                			arrayBLOBs.add(new TableBLOB(fieldName,posStartRecord + valueIntBLOBLPos,valueIntBLOBLength));
			                			continue;
			                		}
		                		break;
		            			default:
			                		bytes.position(bytes.position()+8);
		                			continue;
		            			}
		                		
		            			arrayText.add(valuePair);
		            		}

		            		// A record with no properties runs no SQL but is still skipped by its
		            		// length.
		            		if (propertyCount > 0) {

		        		 		StringBuilder queryBuilder = new StringBuilder();


		        		 		// Special handling of some tables
		        		 		//
		        		 		if (_tableName.compareToIgnoreCase("Timeliste") == 0) {
		        		 			// Since Timeliste table uses LokalID for create, we use it here
		        		 			// also for delete.
		        		 			for (String[] value : arrayText) {
		        		 				if (value[0] != null && value[1] != null) {
		                 					if (value[0].compareToIgnoreCase("LokalID") == 0) {
		                 						database.execSQL("DELETE FROM Timeliste WHERE LokalID = " + value[1]);
		                 					}
		        		 				}
		        		 			}
		        		 			// A key of 0 forces the REPLACE INTO path below, after the row
		        		 			// with the same LokalID has been deleted.
		        		 			iUniqueID = 0;
		        		 		}

		        		 		
		        		 		// MateriellInstalled rows are first deleted by their Varenummer,
		        		 		// Beskrivelse, Enhet and FR_Installation values. These values are
		        		 		// already SQL literals, and a missing one is replaced by '' or 0.
		        		 		if (_tableName.compareToIgnoreCase("MateriellInstalled") == 0) {
		        		 			
		        		 			String vareNr = "";
		        		 			String beskrivelse = "";
		        		 			String enhet = "";
		        		 			String fR_Installation = "";
		        		 			for (String[] value : arrayText) {
		        		 				if (value[0] != null && value[1] != null) {
		                 					if (value[0].compareToIgnoreCase("Varenummer") == 0) {
		                 						vareNr = value[1];
		                 					}
		                 					if (value[0].compareToIgnoreCase("Beskrivelse") == 0) {
		                 						beskrivelse = value[1];
		                 					}
		                 					if (value[0].compareToIgnoreCase("Enhet") == 0) {
		                 						enhet = value[1];
		                 					}
		                 					if (value[0].compareToIgnoreCase("FR_Installation") == 0) {
		                 						fR_Installation = value[1];
		                 					}
		        		 				}
		        		 			}
									String sDeleteQuery = String.format("DELETE FROM MateriellInstalled WHERE Varenummer = %s AND Beskrivelse = %s AND Enhet = %s AND FR_Installation = %s", 
										(StringUTL.isBlank(vareNr)?"''":vareNr), 
										(StringUTL.isBlank(beskrivelse)?"''":beskrivelse), 
										(StringUTL.isBlank(enhet)?"''":enhet), 
										(StringUTL.isBlank(fR_Installation)?"0":fR_Installation));
									database.execSQL(sDeleteQuery);
		        		 			
		        		 		}
		        		 		
		            		// Store the checklist answers of the record in ChecklistItem
		            		if (_tableName.equalsIgnoreCase("SluttReg")) {
		            			// SluttReg answers are copied into ChecklistItem before the
		            			// SluttReg row itself is written.
		            			ConvertSluttRegToChecklistItem(arrayText, database);
		            		}


		        			// A record with a key is updated in place unless the header asked to
		        			// replace records. Keyless records and records in replace mode go to
		        			// REPLACE INTO.
		        			if ((iUniqueID != 0) && (replaceRecords == 0))
		            		{
		        		 		queryBuilder.append("UPDATE " + _tableName + " SET ");

		            			boolean first = true;		            			
		            			for (String[] value : arrayText) {
		            				if (value[0] != null && value[1] != null) {
		            					if (!first)
		            						queryBuilder.append(",");
		            					else
		            						first = false;
		            					queryBuilder.append(value[0]+"="+value[1]);
		            				}
		            			}
		            			String fieldNameUnique;
								// Column id 0 is the key column used in every WHERE clause.
								fieldNameUnique = GetFieldName(0);
		            			// Example: a record key of 120 with IdOrdre 95 updates row 95. A
		            			// zero or negative key uses the record key.
		            			if ((ordertableOrdreIdValue>0) && (iUniqueID>0) && (ordertableOrdreIdValue!=iUniqueID)) {
		            				// Order id in the record differs from the record key: update the record having the order id
		            				queryBuilder.append(" WHERE " + fieldNameUnique + "=" + Integer.toString(ordertableOrdreIdValue));

		            			} else {

		            				queryBuilder.append(" WHERE " + fieldNameUnique + "="+Integer.toString(iUniqueID));
		            			}
		            		}
		            		else
		            		{
		        		 		queryBuilder.append("REPLACE INTO " + _tableName + " (");

		            			boolean first = true;		            			
		            			for (String[] value : arrayText)
		            				if (value[0] != null && value[1] != null) {
		            					if (!first)
		            						queryBuilder.append(",");
		            					else
		            						first = false;
		            					queryBuilder.append(value[0]);
		            				}
		            				// A new Ordre row (key 0) also gets today's date as
		            				// DateFirstSyncToPDA. The same condition below adds the value,
		            				// so columns and values stay aligned.
		            				if (iUniqueID==0 && _tableName.compareToIgnoreCase("Ordre")==0)
		            					queryBuilder.append(",DateFirstSyncToPDA");


			        		 		queryBuilder.append(") values (");

		            			first = true;		            			
		            			for (String[] value : arrayText)
		            				if (value[0] != null && value[1] != null) {
		            					if (!first)
		            						queryBuilder.append(",");
		            					else
		            						first = false;
		            					queryBuilder.append(value[1]);
		            				}
		            			if (iUniqueID==0 && _tableName.compareToIgnoreCase("Ordre")==0)
		            	            queryBuilder.append(",date('now')");
								queryBuilder.append(")");
		            		}
		        			
		        			boolean commitToDB = true;
		        			
		        			// Same condition as the WHERE choice above. The mismatch is logged and
		        			// kept for getUploadSupportNotificationToFTPText, and the order id
		        			// becomes the key for the delete and blob updates below.
		        			if  ((ordertableOrdreIdValue>0) && (iUniqueID>0) && (ordertableOrdreIdValue!=iUniqueID)) {
								String errorText = "Error : Updating incorrect order (duplicity issue) Updated order : " + Integer.toString(iUniqueID) + ", Updated with : " + Integer.toString(ordertableOrdreIdValue);
		            			uploadSupportNotificationToFTPText = errorText;
								LoggerUTL.s(this.getClass(), errorText);
	                			iUniqueID = ordertableOrdreIdValue;
		        			}
		        			
		        			if (commitToDB) {

		            			// In replace mode, an existing row with the same key is deleted
		            			// first, so the REPLACE INTO starts from a fresh row.
		            			if (replaceRecords != 0) {
		            				if (iUniqueID != 0) {
		            					String fieldNameUnique;
		            					fieldNameUnique = GetFieldName(0);
		            					String deleteSql = String.format("Delete from %s WHERE %s = %s", _tableName, fieldNameUnique, Integer.toString(iUniqueID));
		            					database.execSQL(deleteSql);
		            				}
		            			}
		            			
		        		 		database.execSQL(queryBuilder.toString());
		        		 		
		        		 		// Blobs are written after the row exists, through ContentValues,
		        		 		// so the bytes go in as a bound value. The key comes from the
		        		 		// record's own key column if it has one, otherwise from iUniqueID.
		        		 		for (TableBLOB tableBLOB : arrayBLOBs) {
		        		 			byte[] dbBytes = new byte[tableBLOB._blobLength];
		        		 			System.arraycopy(bytes.array(),tableBLOB._blobStart, dbBytes, 0, tableBLOB._blobLength);
			        		 		ContentValues values = new ContentValues();
			        				values.put(tableBLOB._columnName, dbBytes);
			        		 		
	            					String fieldNameUnique;
           		            		fieldNameUnique = GetFieldName(0);
           		            		String uniqueID = Integer.toString(iUniqueID);
           		            		for (String[] value : arrayText) {
           		            			if (value[0].equalsIgnoreCase(fieldNameUnique)) {
           		            				uniqueID = value[1];
           		            				break;
           		            			}
           		            		}

	        					    database.update(_tableName, values, fieldNameUnique + " = ?", new String[] { uniqueID });
		        				 
		        		 		}
		        			}
		        		 		
		        		 		
		        	
		            		}
		            		
		            		// Jumps to the end of the record by its declared length, whatever the
		            		// properties consumed.
		            		bytes.position(posStartRecord + recordLength);
		            	
		            }
		            
		            // Now handle special recods
		            if ((_tableName.equalsIgnoreCase("OrderContact")
		               			|| _tableName.equalsIgnoreCase("OrderEvent")
		               			|| _tableName.equalsIgnoreCase("OrderInstallation")
		               			|| _tableName.equalsIgnoreCase("MateriellInstalled") 
								|| _tableName.equalsIgnoreCase("InstallationContract"))) {

		            // skip over them
		        	for (int iRecSpecial = 0; iRecSpecial < recordSpecialCount; iRecSpecial++) {
		        		// For these tables the specials were applied before the ordinary records,
		        		// so here they are only stepped over.
		        		int recordLength = bytes.getInt();
		        		bytes.position(bytes.position()+recordLength+12);
		        	}
            		} else {
		            	
		            	GetTableFromBuffer_HandleSpecialRecords(recordSpecialCount, bytes, database);
		            }
		            
	            	// After Materiell or TidAnnet arrives, rows with a quantity are locked again.
	            	// The change flags of Installation and OrderEvent are cleared.
	            	if ((_tableName.equalsIgnoreCase("Materiell"))) {
	            		// Lock used or picked material
	            		database.execSQL("UPDATE Materiell SET Locked = 1 WHERE Antall <> 0 AND Locked = 0 AND ((BestiltAntall = 0 AND PlannedQuantity = 0) OR PlukkFerdig <> 0)");
	            	} else if ((_tableName.equalsIgnoreCase("TidAnnet"))) {
	            		// Lock recorded other hours
	            		database.execSQL("UPDATE TidAnnet SET Locked = 1 WHERE Antall <> 0 AND Locked = 0");
		            } else if (_tableName.equalsIgnoreCase("Installation")) {
		                database.execSQL("UPDATE Installation SET Changed = 0, PictureChanged = 0");
		            } else if (_tableName.equalsIgnoreCase("OrderEvent")) {
		                database.execSQL("UPDATE OrderEvent SET RecordChanged = 0");
		            }

		            // Final progress line showing the full count, only for tables with more than
		            // 10 records.
		            if (recordCount>10) {
						mListener.notificationMessage(notificationText+" (" + recordCount +"/"+recordCount+")");
		            }

	            	// Checked once per instance, when the Settings table arrives.
	            	if (_oldServerSync == null && _tableName.equalsIgnoreCase("Settings")) {
	            		
	            		_oldServerSync = false;
	            		
	            		String versionString = ABaseDAL.getStringFromQuery("SELECT Versjon FROM Settings");
	            		int versionServer = SettingsCacheBLL.getServerVersion(versionString);
	            		if (versionServer < 2258) {
	            			_oldServerSync = true;
	            		}
	            	}
	               		
	                return new Result();
	            }
	        });
				}

			
		} catch(Exception ex){
			throw ex;
        }


	}


	/**
	 * Reads recordSpecialCount special records from the current position, each a 16-byte header
	 * followed by 16-byte properties. Only integer properties are handled: the one at index 0
	 * becomes the old key, column id 10001 deletes the row with that value, and 10000 changes
	 * oldKey to that value. Parsing of a record stops at its first non-integer property.
	 */
	private void GetTableFromBuffer_HandleSpecialRecords(final short recordSpecialCount, ByteBuffer bytes, Database database) {
   		for (int iRec = 0; iRec < recordSpecialCount; iRec++) {
   			Log.d("SYNC", _tableName + " (Special record "+iRec+")");
       		bytes.getInt();
       			short propertyCount = bytes.getShort();
       			bytes.getShort();
       			bytes.getInt();
       			bytes.getInt();
           		int valueIntField = 0;
           			int oldKey = 0;
           			for (int propertyIndex = 0; propertyIndex < propertyCount; propertyIndex++) {
           				_currentFieldType = (int) bytes.getShort();
           				_currentFieldId = (int) bytes.getShort();
           				bytes.getInt();
           				
           				if (_currentFieldType == 3)
           				{
           					valueIntField = bytes.getInt();
           			 		bytes.position(bytes.position()+4);
           			 		// Same -1 mapping as for ordinary keys.
           			 		if (valueIntField == (1+256*256*256))
           			 			valueIntField = -1; 
           			 		
           			 		if (_currentFieldId == 10001) {
           			 			// Special record:  Delete 
           			 			SpecialRecord_DeleteRecord(database, valueIntField);
           			 		} else if (_currentFieldId == 10000) {
           			 			// Special record:  Change key
           			 			SpecialRecord_ChangeKey(database, oldKey, valueIntField);
           			 		} else if (propertyIndex == 0) {
           			 			oldKey = valueIntField;
           			 		}
           			 		
           				} 
           				else 
           					break;
               		
           		}
           		
           	}
       }
	
	/**
	 * Renames key oldKey to newKey in this table's key column and in the tables below that refer
	 * to it. A zero on either side does nothing. Example: changing Ordre key -3 to 512 also moves
	 * the Bestilling, SettingsLocal and Timer references from -3 to 512.
	 */
	private void SpecialRecord_ChangeKey(Database database, int oldKey, int newKey) {
		if (oldKey == 0) 
			return;
		if (newKey == 0) 
			return;
		
		String fieldNameUnique = GetFieldName(0);
		String sQueryContent = String.format("UPDATE %s SET %s = %s WHERE %s=%s", _tableName, fieldNameUnique, Integer.toString(newKey), fieldNameUnique, Integer.toString(oldKey));
		database.execSQL(sQueryContent);
		if (_tableName.compareToIgnoreCase("Ordre")==0) {
			// Update the references to the changed order key
			sQueryContent = String.format("UPDATE Bestilling SET IdOrdre = %s WHERE IdOrdre=%s", Integer.toString(newKey), Integer.toString(oldKey));
			database.execSQL(sQueryContent);

			sQueryContent = String.format("UPDATE SettingsLocal SET OrdreNr = %s WHERE OrdreNr=%s", Integer.toString(newKey), Integer.toString(oldKey));
			database.execSQL(sQueryContent);

			sQueryContent = String.format("UPDATE Timer SET FR_Order = %s WHERE FR_Order=%s", Integer.toString(newKey), Integer.toString(oldKey));
			database.execSQL(sQueryContent);

		} else if (_tableName.compareToIgnoreCase("SluttReg")==0) {
			// We cannot blindly change all 'ID_Sluttkontrollreg'='oldKey' to 'ID_Sluttkontrollreg'='newKey'
			// We must verify that new key does not exist already in 'ID_Sluttkontrollreg'
			sQueryContent = String.format("UPDATE ChecklistItem SET ID_Sluttkontrollreg = %s WHERE ID_Sluttkontrollreg=%s AND %s NOT IN (SELECT ID_Sluttkontrollreg FROM ChecklistItem)", Integer.toString(newKey), Integer.toString(oldKey),Integer.toString(newKey));
			database.execSQL(sQueryContent);
		} else if (_tableName.compareToIgnoreCase("QuoteOrder")==0) {
			sQueryContent = String.format("UPDATE SettingsLocal SET LastUsedQuote = %s WHERE LastUsedQuote=%s", Integer.toString(newKey), Integer.toString(oldKey));
			database.execSQL(sQueryContent);
		}
		
	}

	
	/**
	 * Deletes the row identified by tableKey and, for Ordre, Installation and QuoteOrder, the rows
	 * that belong to it. Key 0 does nothing.
	 */
	private void SpecialRecord_DeleteRecord(Database database, int tableKey) {
		if (tableKey == 0) 
			return;
		
		// A negative order key is turned positive unless a
		// non-hovedeier order has the negative key
		int absKey = tableKey;
		// Example: Ordre key -15 stays -15 only if an Ordre row with IdOrdre -15 and Hovedeier 0
		// exists; otherwise the rows with key 15 are deleted.
		if (_tableName.compareToIgnoreCase("Ordre")==0) {
			if (tableKey < 0) {
				Cursor cursor = database.rawQuery("SELECT IdOrdre FROM Ordre WHERE Hovedeier = 0 AND IdOrdre = " + tableKey);
				
				if (!cursor.moveToFirst()) {
				    absKey = Math.abs(tableKey);
				}
				cursor.close();
			}
		}

		String fieldNameUnique = GetFieldName(0);
		
		// For Installation, the picture file rows go first, while the subquery can still find the
		// Installation row.
		if (_tableName.compareToIgnoreCase("Installation")==0) {
			//Delete pictures that are linked to Installation
			database.execSQL("DELETE FROM File WHERE File.FilePath IN (SELECT PictureFilePath FROM Installation WHERE ID_Installation = " + absKey + ")");
		}
		
		String sQueryContent;
		// These child tables are deleted by their reference to the parent rather than by their own
		// key.
		if (_tableName.compareToIgnoreCase("OrderContact")==0) {
			// Special tables which are deleted by their reference field
			sQueryContent = String.format("DELETE FROM %s WHERE FR_ORDRE=%s", _tableName,  Integer.toString(absKey));
		} else if (_tableName.compareToIgnoreCase("OrderEvent")==0) {
			sQueryContent = String.format("DELETE FROM %s WHERE FR_Order=%s",_tableName,Integer.toString(absKey));
		} else if (_tableName.compareToIgnoreCase("OrderInstallation")==0) {
			sQueryContent = String.format("DELETE FROM %s WHERE FR_Order=%s",_tableName,Integer.toString(absKey));
		} else if (_tableName.compareToIgnoreCase("InstallationContract")==0) {
			sQueryContent = String.format("DELETE FROM %s WHERE FR_Contract=%s",_tableName,Integer.toString(absKey));
		} else {
		 sQueryContent = String.format("DELETE FROM %s WHERE %s=%s",_tableName,fieldNameUnique,Integer.toString(absKey));
		}
		database.execSQL(sQueryContent);
		
		// The child rows of an order are removed after the order itself. File rows for task
		// pictures must go before OrderTask, because their subquery reads OrderTask.
		if (_tableName.compareToIgnoreCase("Ordre")==0) {
			// Delete child records
			database.execSQL("DELETE FROM Document WHERE FR_Ordre = " + absKey);
			database.execSQL("DELETE FROM SluttReg WHERE OrdreNummer = " + absKey);
			database.execSQL("DELETE FROM Materiell WHERE OrdreNummer = " + absKey);
			database.execSQL("DELETE FROM Beskrivelse WHERE OrdreNummer = " + absKey);
			database.execSQL("DELETE FROM TidAnnet WHERE OrdreNummer = " + absKey);
			database.execSQL("DELETE FROM OrderEvent WHERE FR_Order = " + absKey);
	                
	                // Delete physical pictures/drawings for task
			database.execSQL("DELETE FROM File WHERE FilePath IN (SELECT PictureFile FROM OrderTask WHERE FR_Ordre = " + absKey + ")");
			database.execSQL("DELETE FROM File WHERE FilePath IN (SELECT TaskInstructionPictureFile FROM OrderTask WHERE FR_Ordre = " + absKey + ")");
			
			database.execSQL("DELETE FROM OrderTask WHERE FR_Ordre = " + absKey);
			// Timeliste rows go only when the original key was negative. Timers stay when TMS and
			// continuous timers are in use.
			if (tableKey < 0) {
				database.execSQL("DELETE FROM Timeliste WHERE IdOrdre = " + absKey);
			}
			if (!SettingsCacheBLL.getInstance().isTmsAndContinuousTimersInUse())
				database.execSQL("DELETE FROM Timer WHERE FR_Order = " + absKey);
		} else if (_tableName.compareToIgnoreCase("QuoteOrder")==0) {
			// Delete child records
			database.execSQL("DELETE FROM QuoteOrderMaterial WHERE FR_QuoteOrder = " + absKey);
			database.execSQL("DELETE FROM Beskrivelse WHERE FR_QuoteOrder = " + absKey);
			database.execSQL("DELETE FROM QuoteOrderHoursAndCosts WHERE FR_QuoteOrder = " + absKey);

		    // The files of the quote's documents are removed before the Document rows their
		    // subquery reads.
		    database.execSQL("DELETE FROM File WHERE FilePath IN (SELECT FilePath FROM Document WHERE FR_QuoteOrder = " + absKey + ")");
	        
	        database.execSQL("DELETE FROM Document WHERE FR_QuoteOrder = " + absKey);
		}
        return;    	
	}

	/**
	 * Empties the table and ignores any failure.
	 */
	static void DeleteTable(String tableName) {
		try {
			String sQuery = String.format("DELETE FROM %s", tableName);
			ABaseDAL.executeRawQuery(sQuery);
		} catch (Exception ex) {
		}
	}

	/**
	 * Runs once the server has confirmed receipt, all in one transaction. Orders in states 2, 4, 7
	 * and 10 are removed with their child rows, and orders moved to 6 and 9 by DBActionsBeforeSync
	 * return to 5 and 8. Material and hours with quantities are locked, server-keyed checklist
	 * records lose their change flag, and ServerDeletes is emptied.
	 */
	static void OrderTablesReceivedOnServer() throws Exception {
	
		ABaseDAL.runInTransaction(new Transaction() {
		    @Override
		    public Result run(Database database) {
			
		   // Delete orders with Tilstand 2, 4, 7 or 10 together with their child records

			database.execSQL("DELETE FROM Document WHERE FR_Ordre IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
			database.execSQL("DELETE FROM SluttReg WHERE Ordrenummer IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
			database.execSQL("DELETE FROM Materiell WHERE Ordrenummer IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
			database.execSQL("DELETE FROM TidAnnet WHERE Ordrenummer IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
			database.execSQL("DELETE FROM Beskrivelse WHERE Ordrenummer IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
			database.execSQL("DELETE FROM OrderEvent WHERE FR_Order IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
	        
	        // Delete physical pictures/drawings for task
			database.execSQL("DELETE FROM File WHERE FilePath IN (SELECT PictureFile FROM OrderTask WHERE FR_Ordre IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10))");
			database.execSQL("DELETE FROM File WHERE FilePath IN (SELECT TaskInstructionPictureFile FROM OrderTask WHERE FR_Ordre IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10))");
			
			database.execSQL("DELETE FROM OrderTask WHERE FR_Ordre IN (SELECT IdOrdre FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10)");
			// The Ordre rows go last, because every child delete above selects its orders from
			// Ordre.
			database.execSQL("DELETE FROM Ordre WHERE Tilstand = 2 OR Tilstand = 4 OR Tilstand = 7 OR Tilstand = 10");



			// Reset the order states 6 and 9 to 5 and 8
			database.execSQL("UPDATE Ordre SET Tilstand = 5 WHERE Tilstand = 6");
			database.execSQL("UPDATE Ordre SET Tilstand = 8 WHERE Tilstand = 9");

			// Same locking as after receiving the Materiell and TidAnnet tables.
			database.execSQL("UPDATE Materiell SET Locked = 1 WHERE Antall <> 0 AND Locked = 0 AND ((BestiltAntall = 0 AND PlannedQuantity = 0) OR PlukkFerdig <> 0)");
	        database.execSQL("UPDATE TidAnnet SET Locked = 1 WHERE Antall <> 0 AND Locked = 0");

	        // Turn off the change flag of checklist records that have a server key
	        database.execSQL("UPDATE SluttReg SET Endret = 0 WHERE Endret = 1 AND ID_Sluttkontrollreg>0");
        
	        database.execSQL("DELETE FROM ServerDeletes");
	        
			return new Result();
		    }
		});
	}
	


	/**
	 * Reads the table's columns and splits them by declared type. INTEGER, REAL and TEXT go into
	 * the non-BLOB list; every other type, BLOB and empty included, goes into the BLOB list. Each
	 * call replaces both static lists, so they always describe the last table read.
	 */
	private static void BackupOrderTables_GetFields(Database database,String tableName) {

		_columnListBackupNonBLOB = new ArrayList<String>(200);
		_columnListBackupBLOB = new ArrayList<String>(200);
		
		Cursor cursorFieldDefs = database.rawQuery("PRAGMA table_info(\""+tableName+"\")");
		
        boolean bGoOn = cursorFieldDefs.moveToFirst();
        while (bGoOn)
        {
            	for (int i = 0; i < cursorFieldDefs.getColumnCount(); i++) {
            		if (cursorFieldDefs.getColumnName(i).equalsIgnoreCase("name"))
            		{
            			String fieldNamePragma = cursorFieldDefs.getString(i);
            			
            			String fieldType = cursorFieldDefs.getString(i+1);
            			 if (fieldType.equalsIgnoreCase("INTEGER") 
            					 	|| fieldType.equalsIgnoreCase("REAL") 
            					 	|| fieldType.equalsIgnoreCase("TEXT"))
            			 {
        			  	    _columnListBackupNonBLOB.add(fieldNamePragma);
            			 } else {
            				_columnListBackupBLOB.add(fieldNamePragma);
            			 }
            		}
            	}
            	bGoOn = cursorFieldDefs.moveToNext();
        }
        
        cursorFieldDefs.close();
	}

	public static void BackupOrderTables_OneTable(Database database,String tableName) {

    	// Recreates <table>_syncbackup and copies every row into it.
    	BackupOrderTables_GetFields(database,tableName);

		// Any earlier backup is dropped, so only the latest backup is kept.
		database.execSQL("DROP TABLE IF EXISTS " + tableName + "_syncbackup");
		
    	String createString = "CREATE TABLE " + tableName + "_syncbackup AS SELECT ";

		boolean first = true;		            			
		for (String value : _columnListBackupNonBLOB) {
        	if (!first) {
        		createString = createString + ",";
			}
			first = false;
    		createString = createString + value;
		}
		
		// WHERE 1=0 copies the structure of the non-BLOB columns but no rows.
		createString = createString + " FROM " + tableName + " WHERE 1=0";
		database.execSQL(createString);

		for (String value : _columnListBackupBLOB) {
			// Columns from the BLOB list are added with the declared type BLOB.
			database.execSQL("alter table " + tableName + "_syncbackup add column " + value + " BLOB");          
		}

		// Both sides of the INSERT use the same column order, BLOB list first, so the values line
		// up.
		String allColumns = "";
		first = true;		            			
		for (String value : _columnListBackupBLOB) {
        	if (!first) {
        		allColumns = allColumns + ",";
			}
			first = false;
			allColumns = allColumns + value;
		}
		for (String value : _columnListBackupNonBLOB) {
        	if (!first) {
        		allColumns = allColumns + ",";
			}
			first = false;
			allColumns = allColumns + value;
		}

		
		String insertString = "INSERT INTO " + tableName + "_syncbackup (" + allColumns + ") SELECT " + allColumns + " FROM " + tableName;
		database.execSQL(insertString);
		
	}

    /**
     * Backs up the order-related tables in one transaction. The flag is stored statically so a
     * later RestoreOrderTables knows whether Installation was included.
     */
    public static void BackupOrderTables(boolean includeInstallation)
    {
    	_includeInstallationInBackup = includeInstallation;

		ABaseDAL.runInTransaction(new Transaction() {
		    @Override
		    public Result run(Database database) {
    	LoggerUTL.s(SyncDatabase.class, "BackupOrderTables started");
        	BackupOrderTables_OneTable(database,"Ordre");
        	BackupOrderTables_OneTable(database,"SluttReg");
        	BackupOrderTables_OneTable(database,"Materiell");
        	BackupOrderTables_OneTable(database,"TidAnnet");
        	BackupOrderTables_OneTable(database,"Beskrivelse");
        	if (_includeInstallationInBackup) {
	        	BackupOrderTables_OneTable(database,"Installation");
        	}
        	BackupOrderTables_OneTable(database,"OrderEvent");
        	BackupOrderTables_OneTable(database,"QuoteOrder");
        	BackupOrderTables_OneTable(database,"QuoteOrderHoursAndCosts");
        	BackupOrderTables_OneTable(database,"QuoteOrderMaterial");
	
			return new Result();
        }
	    });
		
    	LoggerUTL.s(SyncDatabase.class, "BackupOrderTables finished");
    }
	
    /**
     * Replaces the table's rows with those of <table>_syncbackup, which must already exist. The
     * column list is read from the live table.
     */
    public static void RestoreOrderTables_OneTable(Database database, String tableName) {

    	BackupOrderTables_GetFields(database, tableName);
    	
		// Rows are deleted first so the table ends up holding exactly the backup's rows.
		database.execSQL("DELETE FROM " + tableName);
		
		String allColumns = "";
		boolean first = true;		            			
		for (String value : _columnListBackupBLOB) {
        	if (!first) {
        		allColumns = allColumns + ",";
			}
			first = false;
			allColumns = allColumns + value;
		}
		for (String value : _columnListBackupNonBLOB) {
        	if (!first) {
        		allColumns = allColumns + ",";
			}
			first = false;
			allColumns = allColumns + value;
		}

		
		String insertString = "INSERT INTO " + tableName + " (" + allColumns + ") SELECT " + allColumns + " FROM " + tableName + "_syncbackup";
		database.execSQL(insertString);
		
    }
	
    /**
     * Restores the tables BackupOrderTables saved, in one transaction, including Installation only
     * when the last backup did.
     */
    public static void RestoreOrderTables() {

    	LoggerUTL.s(SyncDatabase.class, "RestoreOrderTables started");

		ABaseDAL.runInTransaction(new Transaction() {
		    @Override
		    public Result run(Database database) {
		    	
        	RestoreOrderTables_OneTable(database,"Ordre");
        	RestoreOrderTables_OneTable(database,"SluttReg");
        	RestoreOrderTables_OneTable(database,"Materiell");
        	RestoreOrderTables_OneTable(database,"TidAnnet");
        	RestoreOrderTables_OneTable(database,"Beskrivelse");
        	RestoreOrderTables_OneTable(database,"OrderEvent");
        	RestoreOrderTables_OneTable(database,"QuoteOrder");
        	RestoreOrderTables_OneTable(database,"QuoteOrderHoursAndCosts");
        	RestoreOrderTables_OneTable(database,"QuoteOrderMaterial");
        	
        	if (_includeInstallationInBackup) {
	        	RestoreOrderTables_OneTable(database,"Installation");
        	}
        	
    	    LoggerUTL.s(SyncDatabase.class, "RestoreOrderTables finished");
        	
			return new Result();
        }
	    });
		
    }	
	
    
	/**
	 * 
	 * Converts the Spm/Komm columns of a SluttReg record into
	 * one ChecklistItem row per question.
	 * 
	 */
	private void ConvertSluttRegToChecklistItem(ArrayList<String[]> recordFields, Database database) {
		
		String ordreNummer = "";
		String idSluttkontrollreg = "";
		String frSluttkontrollType = "";
		// Questions are numbered 1 to 60, and index 0 of each array is never written out. Every
		// slot starts as the empty SQL literal, so unanswered questions still get a row.
		final int SpmCount = 60;
		String[] states = new String[SpmCount+1];
		String[] infos = new String[SpmCount+1];

		for (int i = 0; i <= SpmCount;i++) {
			states[i] = "''";
			infos[i] = "''";
		}
		
		StringBuilder queryBuilder = new StringBuilder();
		
		for (String[] value : recordFields) {
			if (value[0] != null && value[1] != null) {
				if (value[0].equalsIgnoreCase("Ordrenummer")) {
					ordreNummer = value[1];
				}
				if (value[0].equalsIgnoreCase("ID_Sluttkontrollreg")) {
					idSluttkontrollreg = value[1];
				}
				if (value[0].equalsIgnoreCase("FR_SluttkontrollType")) {
					frSluttkontrollType = value[1];
				}
				// A column named Spm<n> or Komm<n> fills slot n; for example, Spm12 goes to
				// states[12]. n must be a number from 0 to 60, otherwise parseInt or the array
				// index throws.
				if (value[0].length() > 3) {
					if (value[0].substring(0,3).equalsIgnoreCase("Spm")) {
						int iPos = Integer.parseInt(value[0].substring(3));
						states[iPos] = value[1];
					}
				}
				if (value[0].length() > 4) {
					if (value[0].substring(0,4).equalsIgnoreCase("Komm")) {
						int iPos = Integer.parseInt(value[0].substring(4));
						infos[iPos] = value[1];
					}
				}
			}
		}
		// The values are already SQL literals from GetTableFromBuffer, so they are concatenated
		// unchanged.
		queryBuilder.append("REPLACE INTO ChecklistItem (Ordrenummer, ID_Sluttkontrollreg, FR_SluttkontrollType, Id, State, Info) VALUES (" + ordreNummer + "," + idSluttkontrollreg + "," + frSluttkontrollType+ ",");
		
		// There should be only one line for every checklist state, but local data may be messed up, so delete anyway
		String sDeleteQuery = "DELETE FROM ChecklistItem WHERE Ordrenummer=" + ordreNummer + " AND ID_Sluttkontrollreg="+idSluttkontrollreg;
		database.execSQL(sDeleteQuery);
		
		// Always writes 60 rows, one per question id.
		for (int id = 1; id <= SpmCount;id++) {
			String sQuery = queryBuilder.toString()+id+","+states[id]+","+infos[id]+")";
			database.execSQL(sQuery);
		}
		
	}

	
	
	/**
	 * 
	 * Concat the parts of a large file to form one file. The last received part has
	 * suffix "_end", the parts are named ".partn".
	 * 
	 * 1) Find all parts with prefix
	 * 2) Form DB array containing all data
	 * 3) Insert DB array to table
	 * 4) Delete all parts
	 * 
	 */
	public static void ConcatLargeFile(String fileName, String fileTime) {

		ContentValues args = new ContentValues();
		// Only a name ending in _end starts reassembly; a name shorter than 4 characters throws
		// here.
		if (fileName.substring(fileName.length()-4, fileName.length()).equalsIgnoreCase("_end")) {
	
			// The real file name is everything before the last .part; for example,
			// report.pdf.part3_end gives report.pdf.
			int realNameEnd = fileName.lastIndexOf(".part");
			if (realNameEnd > 0) {
				String realFileName = fileName.substring(0,realNameEnd);
				
				String userNotification = String.format(HandymanApplication.getContext().getString(R.string.Sync_Status_ReceiveLarge),realFileName);
				mListener.notificationMessage(userNotification);

				try { 
					// The sum of the sizes of all stored parts, so the buffer can hold them all.
					int realFileLength = ABaseDAL.getIntFromQuery("SELECT sum(length(Content)) FROM File WHERE FilePath LIKE '" + escapeSqlText(realFileName) +".part%'");
					byte[] realFileBuffer = new byte[realFileLength];
					
					int iPos = 1;
					int realFileBufferPos = 0;
					// Parts are fetched in order (.part1, .part2, ...) by prefix, so the last one
					// matches with its _end suffix too. The loop stops at the first missing or
					// empty part. Example with parts 1, 2 and 3_end: parts 1 and 2 are deleted by
					// exact name inside the loop, and 3_end only after it.
					while (true) {
						String whereClause = "FilePath LIKE '" + escapeSqlText(realFileName) +".part" + iPos + "%'";
						byte[] content = SyncUtilities.GetDocumentBlob(whereClause);
						if (content == null)
							break;
						if (content.length == 0)
							break;
			    		ABaseDAL.executeRawQuery("DELETE FROM File WHERE FilePath LIKE '" + escapeSqlText(realFileName) +".part" + iPos + "'");
			    		
			    		System.arraycopy(content,0,realFileBuffer,realFileBufferPos,content.length);
			    		realFileBufferPos = realFileBufferPos + content.length;
			    		iPos++;
					}
					
					// The target row is deleted and re-inserted with empty content, with fileTime
					// placed verbatim in the SQL; the content is then set through ContentValues.
					ABaseDAL.delete("File", "FilePath = ?", new String[] {realFileName});
					String sqlCommand = "INSERT INTO File (FilePath, Content, LastWriteTime) values ('" + escapeSqlText(realFileName)+"',''," + fileTime+")";
					ABaseDAL.executeRawQuery(sqlCommand);
					
					args.put("Content", realFileBuffer);
		    		ABaseDAL.update("File", args, "FilePath='" + escapeSqlText(realFileName) + "'", null);

			    	// Delete the last part
			    	ABaseDAL.executeRawQuery("DELETE FROM File WHERE FilePath LIKE '" + escapeSqlText(fileName) +"'");

		    		
				} catch (Throwable e) {
					// Out of memory, don't do anything and delete 
					LoggerUTL.e(SyncDatabase.class, "ConcatLargeFile failed (Out of memory)");
			    	// On any failure, including running out of memory, every File row whose path
			    	// starts with the real name is deleted.
			    	ABaseDAL.executeRawQuery("DELETE FROM File WHERE FilePath LIKE '" + escapeSqlText(realFileName) +"%'");
				}
			}
		}
		
	}
	
	
	public static void AfterSyncQueries() {
       	LoggerUTL.s(SyncDatabase.class, "AfterSyncQueries started");

		UpdateFromResourceScript(R.raw.local_sql_after_sync);
       	LoggerUTL.s(SyncDatabase.class, "AfterSyncQueries finished");
	}
    	
	
	/**
	 * Reads a raw resource as text, splits it at every semicolon into statements and runs them
	 * through DatabaseUTL.executeScripts. The text after the last semicolon becomes the last
	 * statement. Failures are logged, not thrown; an error that mentions Pakkseddel.LevAdr1 first
	 * runs the pakkseddel fix script.
	 */
	public static void UpdateFromResourceScript(int resourceID) {
		
		try {
			String sqlCommand = FileUTL.readAsString(HandymanApplication.getContext().getResources().openRawResource(resourceID));
			
			int currentPos = 0;
			List<String> queryArray = new ArrayList<String>();
			
			while (true) {                           
				int nextDivider = sqlCommand.indexOf(";", currentPos);
				if (nextDivider > -1) {
					queryArray.add(sqlCommand.substring(currentPos, nextDivider));
				} else { 
					queryArray.add(sqlCommand.substring(currentPos, sqlCommand.length()));
					break;
				}
				currentPos = nextDivider + 1;
			}
			DatabaseUTL.executeScripts(queryArray,null,null);
		
		} catch(Exception ex){
			// In some cases, trying to fix this table causes failure, so handle it with special query
			if (ex.toString().contains("Pakkseddel.LevAdr1")) {
				LoggerUTL.s(SyncDatabase.class, "Pakkseddel.LevAdr1 fix");
				UpdateFromResourceScript(R.raw.local_sql_pakkseddel_fix);
			}
			LoggerUTL.e(SyncDatabase.class, "UpdateFromResourceScript : " + ex.toString());
		}
	            
	}

	/**
	 * Null until this instance has received the Settings table.
	 */
	public Boolean get_oldServerSync() {
		return _oldServerSync;
	}
		

	
	/**
	 * Only logs Ordre columns that have no declared type and changes nothing.
	 */
	public static void CheckBLOBDefinitions() {
		
		try {
			ABaseDAL.iterateCursor("PRAGMA table_info(\"Ordre\")", new CursorIterator() {

				@Override
				public Object iterate(Cursor cursorFieldDefs) throws Exception {
		            
		            boolean bGoOn = cursorFieldDefs.moveToFirst();
		            while (bGoOn)
		            {
		                	for (int i = 0; i < cursorFieldDefs.getColumnCount(); i++)
		                	{
		                		if (cursorFieldDefs.getColumnName(i).equalsIgnoreCase("name"))
		                		{
		                			String fieldType = cursorFieldDefs.getString(i+1);
			                		      if (fieldType.equalsIgnoreCase(""))
			                        	    LoggerUTL.e(SyncDatabase.class, "BLOB field is missing before sync (" + cursorFieldDefs.getString(i) + ")");
		                		}
							}
		                	bGoOn = cursorFieldDefs.moveToNext();
		            }
		            
	               	return null;
	            }
			});
	            
		} catch (Exception e) {
			LoggerUTL.e(SyncDatabase.class, e.getMessage());
		}
	}
	
	/**
	 * Clears all timers and their events in one transaction.
	 */
	static void CleanTimers() {

        ABaseDAL.runInTransaction(new Transaction() {
            @Override
            public Result run(Database database) {

		database.execSQL("DELETE FROM Timer");
		database.execSQL("DELETE FROM TimerEvent");

		return new Result(); }});
	}
	
	/**
	 * Runs before sending. It logs orders in state 5 or 8 that have new Materiell or TidAnnet rows
	 * (negative ids) and unlocks those rows. It then moves such orders from state 5 to 6 and from
	 * 8 to 9; OrderTablesReceivedOnServer reverses this once the server confirms.
	 */
	static void DBActionsBeforeSync() throws Exception {

		ABaseDAL.runInTransaction(new Transaction() {
		    @Override
		    public Result run(Database database) {

	        // Log orders with new Materiell or TidAnnet records whose state is not marked as changed
			long orderId1 = ABaseDAL.getLongFromQuery("SELECT IdOrdre FROM Ordre LEFT JOIN Materiell ON Ordre.IdOrdre = Materiell.Ordrenummer WHERE((Ordre.Tilstand = 5 OR Ordre.Tilstand = 8) AND (Materiell.IdMatr < 0))");
			long orderId2 = ABaseDAL.getLongFromQuery("SELECT IdOrdre FROM Ordre LEFT JOIN TidAnnet ON Ordre.IdOrdre = TidAnnet.Ordrenummer WHERE((Ordre.Tilstand = 5 OR Ordre.Tilstand = 8) AND (TidAnnet.IdTid < 0))");
			
			// A result of zero is taken to mean there is no such order.
			if (orderId1 != 0 || orderId2 != 0) {
				if (orderId1 != 0)
					LoggerUTL.e(SyncDatabase.class, "Order changed flag (Ordre.Tilstand) not set : OrdreId = " + orderId1);
				if (orderId2 != 0)
					LoggerUTL.e(SyncDatabase.class, "Order changed flag (Ordre.Tilstand) not set : OrdreId = " + orderId2);
			}

        	// 1) Unlock all changed Materiell
			database.execSQL("UPDATE Materiell SET Locked = 0 WHERE IdMatr < 0");
        	database.execSQL("UPDATE TidAnnet SET Locked = 0 WHERE IdTid < 0");
        	
        	// 2) Change order state
            database.execSQL("UPDATE Ordre SET Tilstand = 6 " +
	                         "WHERE Tilstand = 5 AND IdOrdre IN " +
	                         "(SELECT IdOrdre FROM Ordre LEFT JOIN TidAnnet ON Ordre.IdOrdre = TidAnnet.Ordrenummer " +
	                         "WHERE TidAnnet.IdTid < 0)");
	        
            database.execSQL("UPDATE Ordre SET Tilstand = 6 " +
                    "WHERE Tilstand = 5 AND IdOrdre IN " +
                    "(SELECT IdOrdre FROM Ordre LEFT JOIN Materiell ON Ordre.IdOrdre = Materiell.Ordrenummer " +
                    "WHERE Materiell.IdMatr < 0)");
        	
            database.execSQL("UPDATE Ordre SET Tilstand = 9 " +
	                         "WHERE Tilstand = 8 AND IdOrdre IN " +
	                         "(SELECT IdOrdre FROM Ordre LEFT JOIN Materiell ON Ordre.IdOrdre = Materiell.Ordrenummer " +
	                         "WHERE Materiell.IdMatr < 0)");
	        
	            database.execSQL("UPDATE Ordre SET Tilstand = 9 " +
	                         "WHERE Tilstand = 8 AND IdOrdre IN " +
	                         "(SELECT IdOrdre FROM Ordre LEFT JOIN TidAnnet ON Ordre.IdOrdre = TidAnnet.Ordrenummer " +
	                         "WHERE TidAnnet.IdTid < 0)");

			return new Result();
		    } });
	}
	
	/**
	 * 
	 * Pass local text, so we can notify on file upload
	 * 
	 */
	public String getUploadSupportNotificationToFTPText() {
		return uploadSupportNotificationToFTPText;		
	}

	
	/**
	 * Moves to the first row that is neither handled nor waiting for an unhandled parent, and
	 * returns false when none remains. It passes false to moveToNext, so no wrap-around leads back
	 * into this method.
	 */
	private boolean installationCursor_moveToFirst(Cursor cursor, HashSet<Integer> installationUsedRows) {

		boolean bGoOn = cursor.moveToFirst();
		if (bGoOn) {
			if (installationUsedRows.contains(cursor.getInt(0))
				|| installationCursor_isOnTopLevel(cursor, installationUsedRows)==false) 
				{
					// Let's not process this record
					bGoOn = installationCursor_moveToNext(cursor, installationUsedRows,false);
				}
    		}
    	return bGoOn;
	}
	
	
	/**
	 * Scans forward for the next row that is neither handled nor waiting for its parent. If none
	 * is found and continueFromBeginning is set, it starts over from the first row, which picks up
	 * children whose parent was handled in the meantime. It returns false only when no eligible
	 * row is left, and that ends the send loop.
	 */
	private boolean installationCursor_moveToNext(Cursor cursor, HashSet<Integer> installationUsedRows, boolean continueFromBeginning) {
	
		boolean found = false;
		
		while (cursor.moveToNext()) {
		
			if (installationUsedRows.contains(cursor.getInt(0))
	    			|| installationCursor_isOnTopLevel(cursor, installationUsedRows)==false) {
				continue;
			}
			
			found = true;
			break;
		}

		if (!found && continueFromBeginning) {
			found = installationCursor_moveToFirst(cursor, installationUsedRows);
		}
		
		return found;
		
	}
	
	
	/**
	 * A row counts as top level unless another row has a column 0 value equal to this row's column
	 * 39 value and that value is not yet handled. Example: a row whose column 39 holds 7 waits
	 * while a row with key 7 exists and 7 is not in installationUsedRows. Rows with 0 in column 0
	 * are ignored, so a zero in column 39 never blocks. Column 39 is read by fixed index, so the
	 * query's column order matters.
	 */
	private boolean installationCursor_isOnTopLevel(Cursor cursor, HashSet<Integer> installationUsedRows) {
		
		boolean onTopLevel = true;
		
		if (cursor != null) {
			 final long lValueFR_Installation = cursor.getInt(39);

			 int currentCursorPosition = cursor.getPosition();
			 
			 boolean bGoOn = cursor.moveToFirst();
	        	while (bGoOn) {
	        		// Skip current
	        		if (currentCursorPosition != cursor.getPosition()) {
		        		
		        		final long lValueID_Installation = cursor.getInt(0);
		        		
		        		// Check installations with same position relation
		        		if (lValueID_Installation != 0) {
		        			if (lValueID_Installation  == lValueFR_Installation) {
		        				if (!installationUsedRows.contains((int) lValueFR_Installation)) {
		            				// Parent installation not yet added
		        					onTopLevel = false;
		        					break;
		        				}
		        			}
		        		}
	        		}
	        	bGoOn = cursor.moveToNext();
	        }
	        // Returns the cursor to the caller's row, which the full scan above moved away from.
	        cursor.moveToPosition(currentCursorPosition);
		
		}
		
		return onTopLevel;
	}
	
}
