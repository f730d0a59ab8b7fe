package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.IntegerMapper;
import com.velreza.handyman.dal.mapper.OrderEmailRowMapper;
import com.velreza.handyman.dal.mapper.OrdreRowMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.utl.CalendarUTL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.MaterialUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.enums.EAppointmentChangeFlagUTL;
import com.velreza.handyman.vo.OrderEmailVO;
import com.velreza.handyman.vo.OrdreVO;

import java.util.Date;
import java.util.List;

/**
 * Represents basic operations on Ordre
 */
public class OrderPVL extends ABaseDAL
{		
	/**
	 * Get Order
	 * @param idOrder Order id
	 * @return
	 */
	public OrdreVO getOrder(long idOrder)
	{
		Criteria criteria = new Criteria("Ordre", null);
		criteria.add(Criteria.getEqual("IdOrdre", idOrder));
		
		return queryForObject(criteria, new OrdreRowMapper());
	}

	/**
	 * Updates columns in the ordre table. Does not call endreTilstand.
	 * @param idOrder Order id
	 * @param values ContentValue reference to new values.
	 * @see endreTilstand
	 */
	public void updateOrderFields(long idOrder, ContentValues values) {
		LoggerUTL.d(getClass(), "Order update values: " + values.toString());
		long rowsUpdated = update("Ordre", values, "IdOrdre=?", new String[] { Long.toString(idOrder) });
		LoggerUTL.d(getClass(), "Updated ordre id = " + Long.toString(rowsUpdated));
	}
	
	/**
	 * Inserts the ordre in the database.
	 * @param order
	 */
	public void insertOrder(OrdreVO order) {
		ContentValues values = (new OrdreRowMapper()).getContentValues(order);
		LoggerUTL.d(getClass(), "Inserting values:" + values.toString());
		long newRowID = insert("Ordre", null, values);
		LoggerUTL.d(getClass(), "Inserted ordre id = " + Long.toString(newRowID));
	}
	
	/**
	 * Puts an already inserted order in the order folder. 
	 * @param order
	 */
	public void putOrderIntoFolder(OrdreVO order) {
		ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
		// Each call inserts another row for the order.
		cv.put("FR_Order", order.getIdOrdre());
		insert("OrderExtraFolder", null, cv.getContentValues());
	}
	
	
	/**
	 * Removes a specific order from the orderfolder
	 * @param idOrder
	 */
	public void removeOrderFromFolder(long idOrder)
	{
		// Removes every folder row of the order, duplicates included.
		delete("OrderExtraFolder", "FR_Order=?",new String[] { Long.toString(idOrder) });
	}
	
	
	/**
	 * If the table OrderExtraFolder has no entries, then there are no orders in the orderfolder. 
	 * @return
	 */
	public boolean isOrderExtraFolderEmpty()
	{
		return 0 == getLongFromQuery("SELECT count(*) FROM OrderExtraFolder");
	}

	
	/**
	 * Updates the values in order and updates sync state.
	 * @param order
	 */
	public void updateOrder(OrdreVO order) {
		// Every column the mapper produces is written from the VO, replacing stored values.
		ContentValues contentValues = (new OrdreRowMapper()).getContentValues(order);
		updateOrderFields(order.getIdOrdre(), contentValues);
		
		// Change sync status value
		endreTilstand(order.getIdOrdre(), -1, 0);
		
		// If mobileappointment is relevant for this order. Updates a mobileappointment.
		if (order.getShowIncalendar()) 
		{  
			// Appointment dates follow the order only when it is shown in the calendar.
			OrderAppointmentPVL orderAppointment = new OrderAppointmentPVL();
			orderAppointment.updateAppointmentStartFinishDates(order);
		}
	}
	
	/**
	 * All steps run in one transaction. activateOrder keeps purchase orders, packing lists,
	 * appointments and the Ordre row, clearing only working data. Sync state is marked unless
	 * realDelete is true.
	 */
	public void deleteOrder(final long idOrdre, final boolean realDelete, final boolean activateOrder) {
		
		runInTransaction(new Transaction() {
			@Override
			public Result run(Database db){
				
				if (!activateOrder){
					// Delete all purchase orders, both the lines and the orders
					db.execSQL("DELETE FROM BestillingVare WHERE IdBestilling IN ("
							+ "SELECT IdBestilling FROM Bestilling WHERE IdOrdre = "
							+ Long.toString(idOrdre) + ")");
					// Headers go after their lines, since the line delete finds them through this
					// table.
					db.delete("Bestilling", "IdOrdre=?",new String[]{Long.toString(idOrdre)});

					// Delete all packing lists, both the lines and the lists
					db.execSQL("DELETE FROM PlukkVare WHERE IdPlukk IN ("
							+ "SELECT IdPlukk FROM Plukkliste WHERE IdOrdre = "
							+ Long.toString(idOrdre) + ")");
					// Plukkliste is removed after PlukkVare for the same reason.
					db.delete("Plukkliste", "IdOrdre=?", new String[] { Long.toString(idOrdre) });
				}

				// Description
				db.delete("Beskrivelse", "OrdreNummer=?", new String[] { Long.toString(idOrdre) });
				
				// Returns all parts to store
				MaterialUTL.updateStoreDeletedOrder(idOrdre);
				
				// Material
				db.delete("Materiell ", "OrdreNummer=?", new String[] { Long.toString(idOrdre) });

				// Time registrations linked to the internal time registrations
				db.execSQL("DELETE FROM Timeliste WHERE LokalID IN (SELECT LokalID FROM TidAnnet WHERE Ordrenummer = " + Long.toString(idOrdre) + ")");

				// Internal Time Registrations
				db.delete("TidAnnet", "OrdreNummer=?",new String[] { Long.toString(idOrdre) });
				
				// Delete order contact from OrderContact
				db.delete("OrderContact", "FR_Ordre=?", new String[] { Long.toString(idOrdre) });
				
				// Delete order related events from OrderEvent
				db.delete("OrderEvent", "FR_Order=?", new String[] { Long.toString(idOrdre) });
				
				// Delete tasks related to Order from OrderTask
				db.delete("OrderTask", "FR_Ordre=?", new String[] { Long.toString(idOrdre) });
				
				// Delete all existing checklist items and final registrations
				db.execSQL("DELETE FROM ChecklistItem" +
							" WHERE ID_Sluttkontrollreg IN (" +
							"SELECT ID_Sluttkontrollreg" +
							" FROM SluttReg" +
							" WHERE Ordrenummer" +
							" = " + Long.toString(idOrdre) + ")");
				// SluttReg goes after ChecklistItem, whose delete selects through SluttReg ids.
				db.delete("SluttReg ", "OrdreNummer=?", new String[] { Long.toString(idOrdre) });
				
				// Images and other support docs
				db.delete("File", "FilePath IN (SELECT FilePath FROM Document WHERE FR_Ordre = ?)", new String[] { Long.toString(idOrdre)});
				// Document rows go after File, whose delete looks up paths through Document.
				db.delete("Document ", "FR_Ordre=?", new String[] { Long.toString(idOrdre) });
				
				// Mark the order's appointments as deleted
				if(!activateOrder){
					ContentValues values = new ContentValues();
					values.put("ChangeFlag", EAppointmentChangeFlagUTL.eAppointmentDeleted.getCode());
					// Appointments are flagged, not removed; getTaskInfo leaves them out by this
					// flag.
					db.update("Appointment",values,"FR_Ordre = ?",new String[] { Long.toString(idOrdre) });
				}

				/////////////////////////////////
				// DELETES THE MAIN ORDER LAST //
				/////////////////////////////////
				if(!activateOrder){
					if (realDelete)
						db.delete("Ordre", "IdOrdre=?",new String[] { Long.toString(idOrdre) });
					else {
						// Hide the order instead of deleting it
						ContentValues hiddenOrdre = new ContentValues();
						hiddenOrdre.put("Lest", 2 );
						db.update("Ordre", hiddenOrdre, "IdOrdre = ?", new String[] { Long.toString(idOrdre) });
					}
				}
				
				// A really deleted order is not marked for sync; with activateOrder this still
				// runs for the kept order.
				if (!realDelete) {
					// Change sync status value
					endreTilstand(idOrdre, 1, 0);
				}

				// Runs in every mode, after the table changes, so the calendar reflects them.
				CalendarUTL.getInstance().updateOrderAppointments(idOrdre);
				
				return new Result();
			}
		});
	}

	public void updateOrderEquipment(long idOrdre, long newFR_Installation, long oldFR_Installation) {
		
		final ContentValues contentValues = new ContentValues();
		contentValues.put("FR_Installation", newFR_Installation);
		
		update("Ordre", contentValues, "IdOrdre = ?", 	new String[] { idOrdre + "" });
		// Only the link pointing at oldFR_Installation is moved; if none exists, nothing is
		// inserted.
		executeRawQuery(String.format("UPDATE OrderInstallation SET FR_Installation = %d "+
				"WHERE (FR_Order=%d AND FR_Installation=%d)", newFR_Installation, idOrdre, oldFR_Installation));
		
		// Change sync status value
		endreTilstand(idOrdre, -1, 0);
	}

	/**
	 * Unlike the groupings and equipment updates, this does not change sync state.
	 */
	public void updateFinishDate (long idOrdre, String FinishDate) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("FerdigDato", FinishDate);	
		update("Ordre", contentValues, "IdOrdre = ?", new String[] { idOrdre + "" });
	}
	
	public void updateNewGroupings1(long idOrdre, String newGroupings) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("NyeKB1", newGroupings);
		update("Ordre", contentValues, "IdOrdre = ?", new String[] { idOrdre + "" });
		
		// Change sync status value
		endreTilstand(idOrdre, -1, 0);
	}

	public void updateNewGroupings2(long idOrdre, String newGroupings) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("NyeKB2", newGroupings);
		update("Ordre", contentValues, "IdOrdre = ?", new String[] { idOrdre + "" });
		
		// Change sync status value
		endreTilstand(idOrdre, -1, 0);
	}

	public void updateNewGroupings3(long idOrdre, String newGroupings) {
		final ContentValues contentValues = new ContentValues();
		contentValues.put("NyeKB3", newGroupings);
		update("Ordre", contentValues, "IdOrdre = ?", new String[] { idOrdre + "" });
		
		// Change sync status value
		endreTilstand(idOrdre, -1, 0);
	}
	
	/**
	 * Saves a message to an order
	 * @param idOrdre
	 * @param message
	 */
	public void saveMessage(long idOrdre, String message) {
		ContentValues cv = new ContentValues();
		cv.put("DeltMelding", message);
		update("Ordre", cv,"IdOrdre=?", new String[] { Long.toString(idOrdre) });		
	}
	
	public void setRealStartDate(long idOrdre, Date realStartDate, Date finishDate) {
		ContentValuesBuilderUTL cv = new ContentValuesBuilderUTL();
		// The real start also becomes StartDato; sync state is not changed.
		cv.put("ReellStartDatoDeltager", realStartDate);
		cv.put("StartDato", realStartDate);
		cv.put("FerdigDato", finishDate);
		
		update("Ordre", cv.getContentValues(),"IdOrdre=?", new String[] { Long.toString(idOrdre) });
	}
	
	public long getCountOrderWithNumber(String ordernumber) {
		// Counts by order number text, not IdOrdre; the value passes through getSafeSQLLiteString
		// before quoting.
		return getLongFromQuery("SELECT COUNT(*) FROM Ordre WHERE Ordrenummer='" + StringUTL.getSafeSQLLiteString(ordernumber) + "'");  
	}
	
	/**
	 * Returns the orders that are finished but not signed and have no completed checklist
	 * @return
	 */
	public List<OrdreVO> getOrdersToFinishAfterSignMultiple() {
		// Qualifies when FinishedNotSigned is 1, its own KundeSignaturNoneReason is not 1, and no
		// SluttReg row for it has KundeSignaturNoneReason 1.
		String query = "SELECT * FROM Ordre" + 
				" WHERE Ordre.FinishedNotSigned = 1 AND Ordre.KundeSignaturNoneReason<>1" +
				" AND 0 = (SELECT COUNT(*) FROM SluttReg" + 
				" WHERE Ordre.IdOrdre = " + 
				"SluttReg.Ordrenummer AND " +
				"SluttReg.KundeSignaturNoneReason=1)";
		IRowMapperDCL<OrdreVO> ordreMapper = new OrdreRowMapper();
		return queryForList(query, ordreMapper);
	} 
	
	/**
	 * This method counts all the events in this order
	 * @param idOrder
	 * @return
	 */
	public int getEvents(long idOrder){
		
		Criteria criteria = new Criteria("SELECT COUNT(*) FROM OrderEvent");
		criteria.add(Criteria.getEqual("FR_Order", idOrder));
		
		return queryForObject(criteria, new IntegerMapper());	
	}
	
	
	
	/**
	 * This method set if an order is read or not
	 * @param idOrder
	 * @param val
	 */
	public void setLest(long idOrder, long val) {
		ContentValues cv = new ContentValues();
		cv.put("Lest", val);
		update("Ordre", cv, "IdOrdre = ?", new String[] { idOrder + "" });
	
		// Change sync status value
		endreTilstand(idOrder, -1, 0);
	}
	
	/**
	 * Returns the e-mail addresses of the order and of its contacts
	 * @param idOrdre
	 */
	public List<OrderEmailVO> getOrderEmailContacts(long idOrdre) {
		// UNION drops identical rows; FromOrder differs, so an address on both order and contact
		// appears twice, but repeated contact addresses once.
		Criteria criteria = new Criteria(String.format("SELECT IdOrdre AS OrderId, ePostAdresse AS Email, 1 AS FromOrder FROM Ordre WHERE OrderId = %d AND ePostAdresse <> '' UNION SELECT FR_Ordre AS OrderId, Email, 0 AS FromOrder FROM OrderContact WHERE OrderId = %d AND Email <>''",
														idOrdre, idOrdre));
		return queryForList(criteria, new OrderEmailRowMapper());
	}
	
	/**
	 * Static; sets both coordinates to 0 without marking sync state.
	 */
	public static void resetGPSCoordinates(long orderID) {
		ContentValues vals = new ContentValues();
		vals.put("ArbLatitude", 0);
		vals.put("ArbLongitude", 0);
		update("Ordre", vals, "IdOrdre = ?", new String[] { orderID + "" });
	}
}
