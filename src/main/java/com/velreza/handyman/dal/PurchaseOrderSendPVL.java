/*
 * Provides local database access for sending, receiving and syncing purchase orders and packing
 * lists. Methods that take an EPurchaseOrderReceiveTypeUTL use the Pakkseddel and PakkseddelVare
 * tables for PACKING_LIST and the Bestilling and BestillingVare tables otherwise. Purchase order
 * lines are keyed by IdBestillingVare, while packing list lines and reception sync lines are keyed
 * by IdBestilling plus LinjeNummer. Sync methods copy orders and receptions into the
 * SyncBestilling and SyncMottak tables, with reception ids from getSyncMottakId. During a
 * reception the AntallBruk column is set, cleared and compared with Antall minus RestAntall.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.dcl.Database;
import com.velreza.handyman.dal.dcl.Result;
import com.velreza.handyman.dal.dcl.Transaction;
import com.velreza.handyman.dal.mapper.BestillingRowMapper;
import com.velreza.handyman.dal.mapper.BestillingVareRowMapper;
import com.velreza.handyman.dal.mapper.GrossistLagerRowMapper;
import com.velreza.handyman.dal.mapper.GrossistProsjektRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.StoreRowMapper;
import com.velreza.handyman.dal.mapper.SyncBestillingRowMapper;
import com.velreza.handyman.dal.mapper.WholesaleRowMapper;
import com.velreza.handyman.ui.model.PurchaseOrderItemInfoModel;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.FTPHelperUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.enums.EMottattInfo;
import com.velreza.handyman.utl.enums.EPurchaseOrderReceiveTypeUTL;
import com.velreza.handyman.vo.BestillingVO;
import com.velreza.handyman.vo.BestillingVareVO;
import com.velreza.handyman.vo.GrossistFtpVO;
import com.velreza.handyman.vo.GrossistLagerVO;
import com.velreza.handyman.vo.GrossistProsjektVO;
import com.velreza.handyman.vo.StoreVO;
import com.velreza.handyman.vo.SyncBestillingVO;
import com.velreza.handyman.vo.WholesalerVO;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PurchaseOrderSendPVL extends ABaseDAL {

	public BestillingVO getPurchaseOrder(long aPurchaseOrderId) {
		// Defaults to PURCHASE_ORDER, so it reads the Bestilling table.
		return getPurchaseOrder(aPurchaseOrderId, EPurchaseOrderReceiveTypeUTL.PURCHASE_ORDER);
	}

	public BestillingVO getPurchaseOrder(long id, EPurchaseOrderReceiveTypeUTL type) {
		String tableName = "Bestilling";
		
		// Any type other than PACKING_LIST, including null, reads Bestilling.
		if (type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST)
			tableName = "Pakkseddel";
		
		Criteria criteria = new Criteria(tableName, null);
		criteria.add(Criteria.getEqual("IdBestilling", id));
		return queryForObject(criteria, new BestillingRowMapper());
	}

	
	public void deletePurchaseOrder(long id, EPurchaseOrderReceiveTypeUTL type) {
		
		// Check if packing list or purchase order
		if (type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST)
		{
			// The lines are deleted before the header row for the same IdBestilling. The two
			// deletes are separate calls, and no transaction is opened here.
			delete ("PakkseddelVare", "IdBestilling = ?", new String[]{ id + "" });
			delete ("Pakkseddel", "IdBestilling = ?", new String[]{ id + "" });
		}
		else
		{
			delete ("BestillingVare", "IdBestilling = ?", new String[]{ id + "" });
			delete ("Bestilling", "IdBestilling = ?", new String[]{ id + "" });
		}
	}
	
	/**
	 * Behaves like the non-packing-list branch of the typed overload: order lines first, then the
	 * order header.
	 */
	public void deletePurchaseOrder(long id) {
		delete ("BestillingVare", "IdBestilling = ?", new String[]{ id + "" });
		delete ("Bestilling", "IdBestilling = ?", new String[]{ id + "" });		
	}

	public boolean updatePurchaseOrder(BestillingVO bestillingVO) {
		BestillingRowMapper mapper = new BestillingRowMapper();
		// The row is matched on the VO's own IdBestilling. The result is true when at least one
		// row changed, and false when no row has that id.
		long rowsAffected = update("Bestilling", mapper.getContentValues(bestillingVO), "IdBestilling = ?", new String[] { bestillingVO.getIdBestilling() + "" });
		return rowsAffected > 0;
	}

	public List<GrossistProsjektVO> getSupplierProjects(long supplierID, String storeNr) {
		Criteria criteria = new Criteria("GrossistProsjekt", null);
		criteria.add(Criteria.getEqual("FR_Grossist", supplierID));
		// Keeps the wholesaler's projects whose KundeNr is empty or equals storeNr, compared with
		// LOWER on both sides. For example, "ab12" matches a stored "AB12", and rows with an empty
		// KundeNr come back for every store.
		criteria.add(Criteria.getCombination(Criteria.getEqual("KundeNr", ""), Criteria.getEqual("KundeNr", storeNr, "LOWER", "LOWER"), Criteria.CombinationType.OR));
		return queryForList(criteria, new GrossistProsjektRowMapper());
	}
	
	public List<GrossistLagerVO> getSupplierStores(long supplierID, String storeNr) {
		Criteria criteria = new Criteria("GrossistLager", null);
		criteria.add(Criteria.getEqual("FR_Grossist", supplierID));
		// Applies the same customer number rule to the wholesaler's stores: an empty KundeNr, or a
		// case-insensitive match with storeNr.
		criteria.add(Criteria.getCombination(Criteria.getEqual("KundeNr", ""), Criteria.getEqual("KundeNr", storeNr, "LOWER", "LOWER"), Criteria.CombinationType.OR));
		return queryForList(criteria, new GrossistLagerRowMapper());
	}


	
	public GrossistProsjektVO getSupplierProject(long aProyectId) {
		Criteria criteria = new Criteria("GrossistProsjekt", null);
		criteria.add(Criteria.getEqual("IdGrossistProsjekt", aProyectId));
		return queryForObject(criteria, new GrossistProsjektRowMapper());
	}

	
	public GrossistLagerVO getSupplierStore(long aStoreId) {
		Criteria criteria = new Criteria("GrossistLager", null);
		criteria.add(Criteria.getEqual("IdGrossistLager", aStoreId));
		return queryForObject(criteria, new GrossistLagerRowMapper());
	}

	public List<BestillingVareVO> getBestillingVares(long aPurchaseOrderId) {
		Criteria criteria = new Criteria("BestillingVare", null);
		criteria.add(Criteria.getEqual("IdBestilling", aPurchaseOrderId));
		// Uses mapper flag true, like the purchase order branch of the typed overload.
		return queryForList(criteria, new BestillingVareRowMapper(true));
	}
	
	public List<BestillingVareVO> getBestillingVares(long aPurchaseOrderId, EPurchaseOrderReceiveTypeUTL type) {
		String tableName = "BestillingVare";
		
		if (type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST)
			tableName = "PakkseddelVare";
		
		Criteria criteria = new Criteria(tableName, null);
		criteria.add(Criteria.getEqual("IdBestilling", aPurchaseOrderId));
		// The mapper flag is true for every type except PACKING_LIST, which matches the table
		// choice above.
		return queryForList(criteria, new BestillingVareRowMapper(type != EPurchaseOrderReceiveTypeUTL.PACKING_LIST));
	}
	
	public List<BestillingVareVO> getItemsForReception(long aPurchaseOrderId, EPurchaseOrderReceiveTypeUTL type) {

		String viewName = "ReceptionPurchaseOrderItemsView";
		
		if (type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST)
			viewName = "ReceptionPackingListItemView";
		
		Criteria criteria = new Criteria(viewName, null);
		criteria.add(Criteria.getEqual("IdBestilling", aPurchaseOrderId));
		// Only PURCHASE_ORDER maps with flag true. Any other type, including null, maps with
		// false, while only PACKING_LIST switches the view.
		return queryForList(criteria, new BestillingVareRowMapper(type == EPurchaseOrderReceiveTypeUTL.PURCHASE_ORDER));
	}
	
	public int updateBestillingVares(List<BestillingVareVO> bestillingVares) {
		if (bestillingVares == null || bestillingVares.isEmpty()) {
			return 0;
		}

		int rowsAffected = 0;
		// Each map key is a fresh where-argument array, and arrays are compared by identity, so
		// every line keeps its own entry even when ids repeat. LinkedHashMap applies the updates
		// in list order.
		Map<String[], ContentValues> whereClauseAndValuesList = new LinkedHashMap<String[], ContentValues>();
		BestillingVareRowMapper bestillingVareRowMapper = new BestillingVareRowMapper(true);
		for (BestillingVareVO bestillingVare : bestillingVares) {
			whereClauseAndValuesList.put(new String[] {Long.toString(bestillingVare.getIdBestillingVare())}, bestillingVareRowMapper.getContentValues(bestillingVare));
		}
		try {
			// The inherited batch update runs the where clause once per entry, using that entry's
			// args and values. The count it returns is passed back, and a RuntimeException yields
			// 0.
			rowsAffected = update("BestillingVare", whereClauseAndValuesList, "IdBestillingVare = ?");
		} 
		catch (RuntimeException e) {
			// a failed update is reported as no affected rows
		}

		return rowsAffected;
	}
	
	
	public int updateBestillingVares(List<BestillingVareVO> bestillingVares, EPurchaseOrderReceiveTypeUTL type) {
		if (bestillingVares == null || bestillingVares.isEmpty()) {
			return 0;
		}

		int rowsAffected = 0;
		Map<String[], ContentValues> whereClauseAndValuesList = new LinkedHashMap<String[], ContentValues>();
		
		// Only PACKING_LIST switches to line-number keys. Every other type, including null,
		// updates by IdBestillingVare.
		boolean isPurchaseOrder = type != EPurchaseOrderReceiveTypeUTL.PACKING_LIST;
			
		BestillingVareRowMapper bestillingVareRowMapper = new BestillingVareRowMapper(isPurchaseOrder);
		
		for (BestillingVareVO bestillingVare : bestillingVares) 
		{
			// Purchase order lines bind only IdBestillingVare. Packing list lines bind
			// IdBestilling and then LinjeNummer, in the order of the two placeholders used below.
			if (isPurchaseOrder)
			{
				whereClauseAndValuesList.put(new String[] {Long.toString(bestillingVare.getIdBestillingVare())}, bestillingVareRowMapper.getContentValues(bestillingVare));
			}
			else
				whereClauseAndValuesList.put(new String[] { Long.toString(bestillingVare.getIdBestilling()), Long.toString(bestillingVare.getLinjeNummer()) }, bestillingVareRowMapper.getContentValues(bestillingVare));
		}
		
		try {
			String tableName = "BestillingVare";
			
			if (type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST)
				tableName = "PakkseddelVare";
			
			rowsAffected = update(tableName, whereClauseAndValuesList, isPurchaseOrder ? "IdBestillingVare = ?" : "IdBestilling = ? AND LinjeNummer = ?" );
		} 
		catch (RuntimeException e)
		{
			// a failed update is reported as no affected rows
		}

		
		return rowsAffected;
	}

	public WholesalerVO getSupplier(long aSupplierID) {
		Criteria criteria = new Criteria("Grossist", null);
		criteria.add(Criteria.getEqual("ID_Grossist", aSupplierID));
		return queryForObject(criteria, new WholesaleRowMapper());
	}

	public StoreVO getStore(long aStoreID) {
		Criteria criteria = new Criteria("LagerView", null);
		criteria.add(Criteria.getEqual("LagerNr", aStoreID));
		return queryForObject(criteria, new StoreRowMapper());
	}

	/**
	 * Sync.
	 */

	public long insertSyncBestilling(SyncBestillingVO syncOrder) {
		SyncBestillingRowMapper mapper = new SyncBestillingRowMapper();
		// Returns insert's result for the single mapped header row. insertSyncMottak below uses
		// the same mapper for SyncMottak.
		return insert("SyncBestilling", "", mapper.getContentValues(syncOrder));
	}

	public long insertSyncMottak(SyncBestillingVO syncTransfer) {
		SyncBestillingRowMapper mapper = new SyncBestillingRowMapper();
		return insert("SyncMottak", "", mapper.getContentValues(syncTransfer));
	}

	public long updateSyncMottak(SyncBestillingVO syncTransfer)
	{
		// Every SyncMottak row with this IdBestilling is overwritten with the mapped values, and
		// update's count is returned.
		String[] whereArgs = { String.valueOf ( syncTransfer.getIdBestilling() ) };
		
		return update ("SyncMottak", 
				new SyncBestillingRowMapper().getContentValues(syncTransfer), 
				"IdBestilling = ?", 
				whereArgs);
	}
	
	
	public int insertSyncBestillingVares(List<BestillingVareVO> syncOrderlines) {
		if (syncOrderlines == null || syncOrderlines.isEmpty()) {
			return 0;
		}

		int rowsAffected = 0;
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		// Uses the mapper's no-argument constructor, unlike the flagged constructors used for the
		// BestillingVare tables.
		BestillingVareRowMapper bestillingVareRowMapper = new BestillingVareRowMapper();
		for (BestillingVareVO syncOrderline : syncOrderlines) {
			valuesList.add(bestillingVareRowMapper.getContentValues(syncOrderline));
		}
		try {
			// All sync lines go to SyncBestillingVare in one inherited batch insert. Its count is
			// returned, and a RuntimeException yields 0.
			rowsAffected = insert("SyncBestillingVare", "", valuesList);
		} catch (RuntimeException e) {
			// a failed insert is reported as no affected rows
		}

		return rowsAffected;
	}

	public int insertSyncMottakVares(List<BestillingVareVO> syncTransferlines) {
		if (syncTransferlines == null || syncTransferlines.isEmpty()) {
			return 0;
		}

		int rowsAffected = 0;
		List<ContentValues> valuesList = new ArrayList<ContentValues>();
		BestillingVareRowMapper bestillingVareRowMapper = new BestillingVareRowMapper();
		for (BestillingVareVO syncTransferline : syncTransferlines) {
			valuesList.add(bestillingVareRowMapper.getContentValues(syncTransferline));
		}
		try {
			// Same batch insert as for order lines, but into SyncMottakVare.
			rowsAffected = insert("SyncMottakVare", "", valuesList);
		} catch (RuntimeException e) {
			// a failed insert is reported as no affected rows
		}

		return rowsAffected;
	}

	public int updateSyncMottakVares(List<BestillingVareVO> syncTransferlines) {
		if (syncTransferlines == null || syncTransferlines.isEmpty()) {
			return 0;
		}

		int rowsAffected = 0;
		Map<String[], ContentValues> whereClauseAndValuesList = new LinkedHashMap<String[], ContentValues>();
		BestillingVareRowMapper bestillingVareRowMapper = new BestillingVareRowMapper(false);
		for (BestillingVareVO bestillingVare : syncTransferlines) {
			// Reception sync lines are matched by IdBestilling and LinjeNummer, and the mapper
			// flag is false as for packing list lines.
			whereClauseAndValuesList.put(new String[] { Long.toString(bestillingVare.getIdBestilling()), Long.toString(bestillingVare.getLinjeNummer()) }, bestillingVareRowMapper.getContentValues(bestillingVare));
		}
		try {
			rowsAffected = update("SyncMottakVare", whereClauseAndValuesList, "IdBestilling = ? AND LinjeNummer = ?");
		} catch (RuntimeException e) {
			// a failed update is reported as no affected rows
		}

		return rowsAffected;
	}

	/**
	 * FTP.
	 */

	public void copyFileToFtp(GrossistFtpVO wholeSaleFtpVO, InputStream aInputStream, String aPurchaseOrderIdString, String aUniqueIdString, String aRemoteFolderPath, String aLocalFolderPath) throws HandymanException {
		// Connects with the wholesaler's server IP, user id and password. The other two
		// constructor arguments are passed as null.
		FTPHelperUTL helperUTL = new FTPHelperUTL(wholeSaleFtpVO.getServerIP(), null, wholeSaleFtpVO.getBrukerID(), wholeSaleFtpVO.getPassord(), null);
		// The remote folder is aRemoteFolderPath if given, otherwise the wholesaler's Katalog,
		// otherwise an empty string. The order id string, the unique id and the local folder are
		// passed on to storeFile.
		helperUTL.storeFile(aRemoteFolderPath != null ? aRemoteFolderPath : (wholeSaleFtpVO.getKatalog() != null ? wholeSaleFtpVO.getKatalog() : ""), aPurchaseOrderIdString, aInputStream, aUniqueIdString, aLocalFolderPath);
	}

	/**
	 * Generate unique BestillingId for transfers, we need to keep them unique in local table SyncMottak
	 */
	public long getSyncMottakId() {
		// Reception ids count downward from the lowest IdBestilling already in SyncMottak.
		String query = "SELECT min(IdBestilling) FROM SyncMottak";
		long latestId = getLongFromQuery(query);
		// A minimum of -5 gives -6. Any minimum of -1 or higher gives -2, so the first id handed
		// out is -2.
		if (latestId < -1) {
			latestId -= 1;
		} else {
			latestId = -2;
		}
		return latestId;
	}

	public SyncBestillingVO getSyncMottak(String uniqueID) {
		Criteria criteria = new Criteria("SyncMottak", null);
		// Finds the reception sync header by its UnikID, returning one mapped row.
		criteria.add(Criteria.getEqual("UnikID", uniqueID));
		return queryForObject(criteria, new SyncBestillingRowMapper());
	}

	
	public void updateAllReceivedFlag(long aIdBestilling, EMottattInfo aAllReceivedFlag, EPurchaseOrderReceiveTypeUTL type)
	{
		final String TABLE_TO_UPDATE = type == EPurchaseOrderReceiveTypeUTL.PACKING_LIST ? "Pakkseddel" : "Bestilling";
		
		ContentValuesBuilderUTL builder = new ContentValuesBuilderUTL();
		// The flag is stored as the enum's ordinal, so reordering the EMottattInfo constants would
		// change what stored values mean.
		builder.put("AlleMottatt", Integer.valueOf(aAllReceivedFlag.ordinal()));
		
		String idBestillingString = String.valueOf(aIdBestilling);
		String [] whereArgs = new String [] { idBestillingString };
		String whereClause = "IdBestilling = ?";
		update (TABLE_TO_UPDATE, builder.getContentValues(), whereClause, whereArgs);
	}

	
	/**
	 * Deletes every BestillingVare line whose Antall is 0, across all orders. The where clause has
	 * no placeholders, so no args are bound.
	 */
	public void deleteUnusedBestillingVares() {
		// DELETE FROM BestillingVare WHERE (Antall = 0);
        delete ("BestillingVare", "Antall = 0", new String [0]);
	}

	/**
	 * Receptions
	 */

	public boolean isPartialReception(long argIdBestilling, EPurchaseOrderReceiveTypeUTL argType) {
		final String TABLE_TO_SELECT = argType == EPurchaseOrderReceiveTypeUTL.PACKING_LIST ? "PakkseddelVare" : "BestillingVare";
		
		// Counts the order's lines that are not yet received (Mottatt 0) and whose AntallBruk is
		// below Antall minus RestAntall.
		Criteria criteria = new Criteria(TABLE_TO_SELECT, Arrays.asList(new String[] { "COUNT(*)" }));
		criteria.add(Criteria.getEqual("IdBestilling", argIdBestilling));
		criteria.add(Criteria.getLessThan("AntallBruk", "(Antall - RestAntall)", false));
		criteria.add(Criteria.getEqual("Mottatt", Integer.valueOf(0)));
		Long count = queryForObject(criteria, new LongMapper());
		// True when at least one such line exists. For example, Antall 10, RestAntall 4 and
		// AntallBruk 5 counts, because 5 < 6.
		return count <= 0 ? false : true;
	}

	public void updateAntallBruk(final PurchaseOrderItemInfoModel aItemInfo) {

		// Calling equals on the constant tolerates a null item type, which falls through to the
		// BestillingVare branch.
		if (EPurchaseOrderReceiveTypeUTL.PACKING_LIST.equals(aItemInfo.getType())) {
			
			ContentValuesBuilderUTL builder = new ContentValuesBuilderUTL();
			// The quantity is stored as a double. The packing list line is addressed by order id
			// and line number, not by item id.
			builder.put("AntallBruk", Double.valueOf(aItemInfo.getQuantity()));
			
			String [] whereArgs =new String [] 
					{
					   String.valueOf(aItemInfo.getPurchaseOrderId()),
					   String.valueOf(aItemInfo.getLineNumber())
					};
			
			String whereClause = "IdBestilling = ? AND LinjeNummer = ?";
			
			update ("PakkseddelVare", builder.getContentValues(), whereClause, whereArgs);
			
		} else {

			ContentValuesBuilderUTL builder = new ContentValuesBuilderUTL();
			builder.put("AntallBruk", Double.valueOf(aItemInfo.getQuantity()));
			
			// Purchase order lines are addressed by the item's own id, matched against
			// IdBestillingVare.
			String [] whereArgs = new String [] { String.valueOf (aItemInfo.getId()) };
			
			String whereClause = "IdBestillingVare = ?";
			
			update ("BestillingVare", builder.getContentValues(), whereClause, whereArgs);
		}
	}

	public void updateAntallBruk(final List<PurchaseOrderItemInfoModel> aItemsInfo) {

		// All item updates run inside one runInTransaction call. Each item goes to the single-item
		// overload, which picks its table from the item's type, so one list can mix both kinds.
		runInTransaction(new Transaction() {
			@Override
			public Result run(Database aDatabase) {
				for (PurchaseOrderItemInfoModel itemInfo : aItemsInfo) {
					PurchaseOrderSendPVL.this.updateAntallBruk(itemInfo);
				}
				return new Result();
			}
		});
	}

	public void clearAntallBruk(long argIdBestilling, EPurchaseOrderReceiveTypeUTL argType) {

		final String TABLE_TO_SELECT = argType == EPurchaseOrderReceiveTypeUTL.PACKING_LIST
				? "PakkseddelVare" : "BestillingVare";

		ContentValuesBuilderUTL builder = new ContentValuesBuilderUTL();
		// Resets AntallBruk to 0 on every line of the order in the chosen table. This is the zero
		// state that isPartialReception compares against.
		builder.put("AntallBruk", Integer.valueOf(0));
		
		String [] whereArgs = new String [] { String.valueOf(argIdBestilling) };
		
		String whereClause = "IdBestilling = ?";
		
		update (TABLE_TO_SELECT, builder.getContentValues(), whereClause, whereArgs);
	}
}
