/*
 * Reads the combined settings record and writes single columns of the Settings table. Every update
 * passes no selection, or in the raw SQL matches every IdAns, so each write changes all rows of
 * Settings. Only updateSyncSettings builds its own SQL, and it then invalidates SettingsCacheBLL.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.bll.caches.SettingsCacheBLL;
import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.SettingsRowMapper;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ESyncTypeUTL;
import com.velreza.handyman.vo.SettingsVO;

public class SettingsPVL extends ABaseDAL {
	
	public SettingsVO getSettings()
	{
		IRowMapperDCL<SettingsVO> settingsMapper = new SettingsRowMapper();
		// The five sources are listed with no join condition, so their columns are combined into a
		// single row when each source holds one row. That row is mapped to a SettingsVO.
		return queryForObject("select * from Settings,LisensInfoView,TMSSettingsView,RettigheterView, LagerInnstillingerView", settingsMapper);	
	}
	
	public void updatePurchaseOrderCounter(long nextPurchaseOrderNo)
	{
		 ContentValues values = new ContentValues();
		 values.put("PurchaseOrderCounter", nextPurchaseOrderNo);
		 update("Settings",values, null,null);
		
	}
	
	public void setUpdateOwnStoreFlag(long value)
	{
		 ContentValues values = new ContentValues();
		 values.put("OppdatEgetLager", value);
		 update("Settings",values, null,null);
	}

	public void updateDatoLagertelling(String d) {
		ContentValues values = new ContentValues();
		values.put("DatoLagertelling", d);
		update("Settings",values, null,null);
	}
	
	public void updateOfficeLocation(long lat , long lon) {
		// Longitude and latitude are written as long values into AvdLongitude and AvdLatitude.
		ContentValues values = new ContentValues();
		values.put("AvdLongitude", lon);
		values.put("AvdLatitude", lat);
		update("Settings",values, null,null);
	}
	
	public void updateSyncSettings(ESyncTypeUTL syncType, String sjekkVarenummer, long aktiverOrdre, int aktiverOrdreDeltager){
		// A null item-number text becomes an empty string so that replaceAll does not fail. Each
		// single quote is then doubled, so a'b becomes a''b and stays valid inside the quoted SQL
		// literal.
		if(sjekkVarenummer == null)
			sjekkVarenummer = new String();
		sjekkVarenummer = sjekkVarenummer.replaceAll("'", "''");
		// The WHERE clause matches every IdAns already present, so every Settings row receives the
		// new sync values.
		String sqlUpdateString = "Update Settings SET SyncType = " + syncType.getCode() + ", SjekkVarenummer = '"+sjekkVarenummer+"'" + ", AktiverOrdre = " + aktiverOrdre +  ", AktiverOrdreDeltager = "+aktiverOrdreDeltager+" WHERE IdAns IN (SELECT IdAns FROM Settings)";
		executeRawQuery(sqlUpdateString);
		// The settings cache is invalidated after the raw write.
		SettingsCacheBLL.getInstance().invalidate();
	}
}
