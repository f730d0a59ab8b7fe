package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.MaterialListRowMapper;
import com.velreza.handyman.dal.mapper.MateriellRowMapper;
import com.velreza.handyman.dal.mapper.TotalForArticleRowMapper;
import com.velreza.handyman.vo.MaterialListVO;
import com.velreza.handyman.vo.MateriellVO;
import com.velreza.handyman.vo.TotalForArticleVO;

import java.util.List;

/**
 * DAL OrderMaterialList contains all parts that are registered in the order
 * 
 */
public class OrderMaterialListPVL extends ABaseDAL
{
	public List<MateriellVO> getMaterials(long idOrdre)
	{
		Criteria criteria = new Criteria("Materiell", null);
		criteria.add(Criteria.getEqual("Ordrenummer", idOrdre));
		return queryForList(criteria, new MateriellRowMapper());
	}
	
	/**
	 * Returns all parts that are registered for the order specified in parameter
	 * 
	 * @param idOrdre Order id
	 * @param field Column to run ordering in
	 * @param ascending
	 * @param installed equals to true uses for getting installed MaterialList View
	 * @param zeroQuantity only parts with a quantity of 0
	 * @param equipmentId only parts on this installation, 0 for all
	 * @param showOnlyUnfinishedEntries
	 * @return List of items registered for specified order
	 */
	public List<MaterialListVO> getMaterials(long idOrdre, String field, boolean ascending, boolean installed, boolean zeroQuantity, long equipmentId, boolean showOnlyUnfinishedEntries)
	{
		// Installed reads a different view and, at 78, also drops zero-quantity rows; combined
		// with zeroQuantity, Antall = 0 and Antall != 0 together match nothing.
		Criteria criteria = new Criteria(((installed) ? "MaterialInstalledListView" : "MaterialListView"), null);
		criteria.add(Criteria.getEqual("Ordrenummer", idOrdre));
	
		if(zeroQuantity)
			criteria.add(Criteria.getEqual("Antall", 0));
		
		if(installed)
			criteria.add(Criteria.getNotEqual("Antall", 0));
		
		// 0 means every installation, so no filter is added.
		if(equipmentId != 0L)
			criteria.add(Criteria.getEqual("FR_Installation", equipmentId));

		// Unfinished means PlannedQuantity above zero and PlukkFerdig still 0; changeQuantity sets
		// PlukkFerdig to 1 when finishPick is true.
		if(showOnlyUnfinishedEntries)
		{
			criteria.add(Criteria.getGreatThan("PlannedQuantity", 0));
			criteria.add(Criteria.getEqual("PlukkFerdig", 0));
		}
		
		criteria.addOrderField(Criteria.getOrderField(field, ascending));
		
		return queryForList(criteria, new MaterialListRowMapper());
	}
	
	public boolean deleteMaterial(long idMatr)
	{
		int rows = delete("Materiell", "IdMatr = ?", new String[] { String.valueOf(idMatr) });
		// True when at least one row was removed; an unknown idMatr gives false.
		return rows > 0;
	}
	
	/**
	 * Method returns a total summary for the article number specified by param, registered for the work order specified by param.
	 * 
	 * @param idOrdre Work order id
	 * @param article Article number
	 * @return TotalForArticleVO which contains totals
	 */
	public TotalForArticleVO getTotalForArticle(long idOrdre, String article)
	{
		Criteria criteria = new Criteria("get_TotalForArticle", null);
		criteria.add(Criteria.getEqual("Ordrenummer", idOrdre));
		criteria.add(Criteria.getEqual("Varenummer ", article));
		
		return queryForObject(criteria, new TotalForArticleRowMapper());
	}		
	
	/**
	 * Antall is overwritten, not added to, and PlukkFerdig is always written, so finishPick false
	 * reopens a finished pick.
	 */
	public boolean changeQuantity(long idMatr, double newQuantity, boolean finishPick)
	{	
		ContentValues contentValues = new ContentValues();
		contentValues.put("Antall", newQuantity);
		contentValues.put("PlukkFerdig", finishPick ? 1 : 0 );
		
		int rows = update("Materiell", contentValues, " IdMatr = ?", new String[] { String.valueOf(idMatr) });
		
		return rows > 0;
	}
}
