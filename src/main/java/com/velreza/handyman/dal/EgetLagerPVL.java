/*
 * Manages the own-store stock table EgetLager, which is keyed by item number plus wholesaler id.
 * Item lists all go through getItemsFromOwnStore, which joins a preset restriction, an optional
 * extra one and a free-text search on OwnStoreItemListView. Stock changes are applied with raw
 * SQL, and each movement is queued as a copy of the item row in SyncLagerEndring. Stock taking
 * records counts in IsCounted and CountQuantity, copyStore snapshots them into SyncLagerStatus,
 * and resetStore moves the counts into Beholdning.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseSearchPVL;
import com.velreza.handyman.dal.mapper.DoubleMapper;
import com.velreza.handyman.dal.mapper.EgetLagerRowMapper;
import com.velreza.handyman.dal.mapper.LongMapper;
import com.velreza.handyman.dal.mapper.OwnStoreItemRowMapper;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.EgetLagerVO;
import com.velreza.handyman.vo.OwnStoreItemVO;

import java.util.Arrays;
import java.util.List;

public class EgetLagerPVL extends ABaseSearchPVL {
	
	/**
	 * Returns the single row for this item number and wholesaler; update and updateQuantity match
	 * rows by the same pair.
	 */
	public EgetLagerVO getEgetLager(String vareNummer, long fR_Grossist) {
		Criteria criteria = new Criteria("EgetLager", null);
		criteria.add(Criteria.getEqual("Varenummer", vareNummer));
		criteria.add(Criteria.getEqual("FR_Grossist", fR_Grossist));
		
		return queryForObject(criteria, new EgetLagerRowMapper());
	}
	
	/**
	 * Applies no restriction and caps the list at 500 rows.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreAll(String orderBy, boolean ascending, String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, null, null, searchText, true);
	}
	
	/**
	 * When onlyCountedItem is true no filter is added and every item is listed; when false only
	 * rows with IsCounted 0 are listed. Stock-taking lists have no row cap.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockTaking(String orderBy, boolean ascending, String searchText, boolean onlyCountedItem) {
		return getItemsFromOwnStore(orderBy, ascending, onlyCountedItem ? null : Criteria.getEqual("IsCounted", 0L), null, searchText, false);
	}

	/**
	 * Lists items with Lagerstyres 1, capped at 500 rows.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockControlled(String orderBy, boolean ascending, String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getEqual("Lagerstyres", 1), null,  searchText, true);
	}
	
	/**
	 * Lists items with Lagerstyres 0, capped at 500 rows.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockNotControlled(String orderBy, boolean ascending, String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getEqual("Lagerstyres", 0L), null, searchText, true);	
	}
	
	/**
	 * An item is listed when either its minimum or its maximum is at least 0.001, so thresholds of
	 * 0 count as unset.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreWithMaxAndMin(String orderBy, boolean ascending,  String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getCombination(Criteria.getGreatOrEqualThan("BeholdningMin", 0.001),
			Criteria.getGreatOrEqualThan("BeholdningMaks", 0.001), Criteria.CombinationType.OR), null, searchText, true);	
	}
	
	/**
	 * Stock-controlled items whose Beholdning is below BeholdningMaks.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockLessThanMax(String orderBy, boolean ascending, String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getLessThan("Beholdning", "BeholdningMaks", false), 
				 Criteria.getEqual("Lagerstyres",1), searchText, true);
	}

	/**
	 * Beholdning of 0 or less, whatever the Lagerstyres value.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockLessEqualThanZero(String orderBy, boolean ascending, String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getLessOrEqualThan("Beholdning", 0),
				null, searchText, true);
	}
	
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockLessThanMin(String orderBy, boolean ascending, 
			String searchText) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getLessThan("Beholdning"
				, "BeholdningMin", false),  Criteria.getEqual("Lagerstyres",1), searchText, true);
	}

	/**
	 * Exact match on either item number column; the empty search text keeps the LIKE filter from
	 * being added.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreSpecifiedItem(String orderBy, boolean ascending, String itemNr) {
		return getItemsFromOwnStore(orderBy, ascending, Criteria.getCombination(Criteria.getEqual("VareNummer", itemNr), 
				Criteria.getEqual("VareNummer2", itemNr), Criteria.CombinationType.OR), null, "", true);
	}
	
	/**
	 * Beholdning at or above BeholdningMaks, for rows with Lagerstyres of 1 or more.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStoreStockMoreEqualThanMax(String orderBy, boolean ascending, String searchText){

		return getItemsFromOwnStore(orderBy, ascending, Criteria.getGreatOrEqualThan("Beholdning", "BeholdningMaks", false),
			Criteria.getGreatOrEqualThan("Lagerstyres", 1),	searchText, true);
	}
	
	/**
	 * Both restrictions are added to the same criteria, and the search text is matched against
	 * VareNummer, VareNummer2 or Beskrivelse. When limit is set, at most 500 rows come back.
	 */
	public List<OwnStoreItemVO> getItemsFromOwnStore(String orderBy, boolean ascending, Criteria.Restriction restriction, Criteria.Restriction additionalRestriction, String searchText, boolean limit) {
		Criteria criteria = new Criteria("OwnStoreItemListView", null);
		criteria.addOrderField(Criteria.getOrderField(orderBy, ascending));
		
		if (restriction != null){
			criteria.add(restriction);
		}
		if (additionalRestriction != null){
			criteria.add(additionalRestriction);			
		}
		
		// Blank or null search text adds no filter.
		if(!StringUTL.isBlank(searchText)){
			criteria.add(Criteria.getCombination(Criteria.getCombination(Criteria.getLike("VareNummer", searchText), 
					Criteria.getLike("VareNummer2", searchText), Criteria.CombinationType.OR), 
					Criteria.getLike("Beskrivelse", searchText), Criteria.CombinationType.OR));
		}
		
		if(limit){
			criteria.setLimit(500);
		}
		
		return queryForList(criteria, new OwnStoreItemRowMapper());
	}
	
	public Long getItemsFromOwnStoreStockTakingQuantity(String searchText){
		Criteria criteria = new Criteria("OwnStoreItemListView", Arrays.asList("COUNT(*)"));
		
		// This count searches only VareNummer and Beskrivelse, not VareNummer2, and ignores
		// IsCounted.
		if(!StringUTL.isBlank(searchText)){
			criteria.add(Criteria.getCombination(Criteria.getLike("VareNummer", searchText), 
					Criteria.getLike("Beskrivelse", searchText), Criteria.CombinationType.OR));
		}
		
		return queryForObject(criteria, new LongMapper());
	}
	
	/**
	 * Escapes single quotes so the value can be placed inside a quoted SQL literal.
	 */
	private static String escapeSqlLiteral(String value){
		// Doubling each quote turns O'Brien into O''Brien. A null value becomes the text null
		// inside the surrounding quotes.
		return value == null ? "null" : value.replace("'", "''");
	}
	
	public void updateItemAmount(String vareNummer, long fr_Grossist, double amount){
		// The amount is added to the current stock, so a negative amount takes stock out. The
		// update runs before the delete so that the delete sees the new value.
		String sqlUpdate = "UPDATE EgetLager SET Beholdning = "+"Beholdning"+" + "+amount+" WHERE VareNummer = '"+escapeSqlLiteral(vareNummer)+"' AND FR_Grossist = "+fr_Grossist;
		executeRawQuery(sqlUpdate);
		// Removes the row only when its stock lands on exactly 0 and it is not stock-controlled;
		// for example, Beholdning 3 with amount -3 and Lagerstyres 0 deletes the row.
		String sqlDelete = "DELETE FROM EgetLager WHERE VareNummer = '"+escapeSqlLiteral(vareNummer)+"' AND FR_Grossist = "+fr_Grossist+" AND Beholdning = 0" +" AND Lagerstyres = 0";
		executeRawQuery(sqlDelete);
	}
	public double getTotalAmount(String vareNummer, long fR_Grossist_local){
		// Sums the stock of this item held under every wholesaler except fR_Grossist_local.
		String sql = "SELECT "+"SUM("+"Beholdning"+")"+" FROM EgetLager WHERE VareNummer = '"+escapeSqlLiteral(vareNummer)+"' AND FR_Grossist <> "+fR_Grossist_local;
		return queryForObject(sql, new DoubleMapper());
	}
	public static long getItemCount(String vareNummer, long fR_Grossist){
		// Counts rows for one item and wholesaler; the instance overload below counts across all
		// wholesalers.
		String sql = "SELECT COUNT(*) FROM EgetLager WHERE VareNummer = '"+escapeSqlLiteral(vareNummer)+"' AND FR_Grossist = "+fR_Grossist;
		return queryForObject(sql, new LongMapper());
	}
	public long getItemCount(String vareNumber){
		String sql = "SELECT COUNT(*) FROM EgetLager WHERE VareNummer = '"+escapeSqlLiteral(vareNumber)+"'";
		return queryForObject(sql, new LongMapper());
	}
	

	public void insertStoreMovement(String vareNummer, long fr_Grossist, double amount, long fr_lager) {
		// Looks up the current row and queues a movement of type 0; when no row exists nothing is
		// queued.
		EgetLagerVO voStore = getEgetLager(vareNummer, fr_Grossist);
		insertStoreMovement(voStore, amount, fr_lager, 0);
		
	}
	
	public static void insertStoreMovement(EgetLagerVO voStore, double amount, long fr_lager, long stockType) {
		if(voStore != null){
			// Copies the item's descriptive and limit fields, then stores the moved amount as
			// Beholdning together with FR_Lager and the type. A null voStore writes nothing.
			ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();
			
			values.put("Type", stockType);
			values.put("Varenummer", voStore.getVareNummer());
			values.put("FR_Grossist", voStore.getfR_Grossist());
			values.put("Beskrivelse", voStore.getBeskrivelse());
			values.put("Enhet", voStore.getEnhet());
			values.put("Pris", voStore.getPris());
			values.put("MVASats", voStore.getmVASats());
			values.put("BeholdningMaks", voStore.getBeholdningMaks());
			values.put("BeholdningMin", voStore.getBeholdningMin());
			values.put("Lagerstyres", voStore.getLagerstyres());
			values.put("BestillingsEnhet", voStore.getBestillingsEnhet());
			values.put("FR_Lager", fr_lager);
			values.put("VareNummer2", voStore.getVareNummer2());
			values.put("VareGruppe", voStore.getVareGruppe());
			values.put("KostPris", voStore.getKostPris());
			values.put("URL", voStore.getuRL());
			values.put("Beholdning", amount);

			insert("SyncLagerEndring", "", values.getContentValues());
		}
	}
	
	public void insert(List<EgetLagerVO> ownStoreVOs){
		// Inserts one row per element; the returned row ids are ignored.
		for(EgetLagerVO ownStoreVO : ownStoreVOs){
			insert(ownStoreVO);
		}
	}

	public long insert(EgetLagerVO ownStoreVO) {
		ContentValues cv;
		cv = new ContentValues();
			
		cv.put("VareNummer", ownStoreVO.getVareNummer());
		cv.put("Beskrivelse", ownStoreVO.getBeskrivelse());
		cv.put("Enhet", ownStoreVO.getEnhet());
		cv.put("Pris", ownStoreVO.getPris());
		cv.put("KostPris", ownStoreVO.getKostPris());
		cv.put("MVASats", ownStoreVO.getmVASats());
		cv.put("BestillingsEnhet", ownStoreVO.getBestillingsEnhet());
		cv.put("Beholdning", ownStoreVO.getBeholdning());
		cv.put("FR_Grossist", ownStoreVO.getfR_Grossist());
		cv.put("BeholdningMaks", ownStoreVO.getBeholdningMaks());
		cv.put("BeholdningMin", ownStoreVO.getBeholdningMin());
		cv.put("Lagerstyres", ownStoreVO.getLagerstyres());
		
		// Returns the id that insert gives back for the new row.
		long saveCount = insert("EgetLager", null, cv);

		return saveCount;
	}
	
	public boolean update(EgetLagerVO ownStoreVO) {
		int saveCount = 0;
		ContentValues cv;
		cv = new ContentValues();
			
		cv.put("VareNummer", ownStoreVO.getVareNummer());
		cv.put("Beskrivelse", ownStoreVO.getBeskrivelse());
		cv.put("Enhet", ownStoreVO.getEnhet());
		cv.put("Pris", ownStoreVO.getPris());
		cv.put("KostPris", ownStoreVO.getKostPris());
		cv.put("MVASats", ownStoreVO.getmVASats());
		cv.put("BestillingsEnhet", ownStoreVO.getBestillingsEnhet());
		cv.put("Beholdning", ownStoreVO.getBeholdning());
		cv.put("FR_Grossist", ownStoreVO.getfR_Grossist());
		cv.put("BeholdningMaks", ownStoreVO.getBeholdningMaks());
		cv.put("BeholdningMin", ownStoreVO.getBeholdningMin());
		cv.put("Lagerstyres", ownStoreVO.getLagerstyres());
		
		// Matches rows by item number and wholesaler and writes those key columns back unchanged
		// along with the rest, returning true when at least one row changed.
		saveCount = update("EgetLager", cv, "Varenummer = ? AND FR_Grossist = ?"
				,new String[] { ownStoreVO.getVareNummer(), ownStoreVO.getfR_Grossist()+"" });
		return saveCount > 0;
	}

	public boolean updateQuantity(String vareNummer, long fr_Grossist, boolean isCounted, double quantity) {
		ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();
		
		// Only the counting columns change; Beholdning stays as it is until resetStore.
		values.put("IsCounted", isCounted);
		values.put("CountQuantity", quantity);
		
		return update("EgetLager", values.getContentValues(), "Varenummer = ? AND FR_Grossist = ?", new String[] {vareNummer, fr_Grossist + ""}) > 0;
	}
	
	public void copyStore() {
		// Clears the snapshot first, so each call leaves exactly one copy of the current stock.
		executeRawQuery("DELETE FROM SyncLagerStatus");
		// With no column list, the SELECT order must match the column order of SyncLagerStatus.
		// Counted rows take CountQuantity as stock and store the low bit of Lagerstyres plus 10,
		// so a counted Lagerstyres 3 becomes 11 and an uncounted one becomes 1.
		executeRawQuery("INSERT INTO SyncLagerStatus SELECT VareNummer, FR_Grossist, Beskrivelse, Enhet, Pris, MVASats, CASE WHEN IsCounted = 1 THEN CountQuantity  ELSE Beholdning END, BeholdningMaks, BeholdningMin, CASE WHEN IsCounted = 1 THEN  (Lagerstyres & 1) + 10 ELSE Lagerstyres & 1 END, BestillingsEnhet, VareNummer2, VareGruppe, KostPris, URL, DatoSistBrukt FROM EgetLager");
	}
	
	public void resetStore() {
		// SQL evaluates every SET expression against the row as it was before the update, so
		// Beholdning receives the counted quantity even though CountQuantity is cleared in the
		// same statement.
		executeRawQuery("UPDATE EgetLager SET IsCounted = 0, CountQuantity = 0, Beholdning = CountQuantity WHERE IsCounted = 1");
	}
}
