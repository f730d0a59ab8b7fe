/*
 * Reads and writes the SettingsLocal row, while the last-used store is kept outside that table in
 * the AppConfigUTL singleton. Both methods pass that value between the value object and the
 * config.
 */
package com.velreza.handyman.dal;

import android.content.ContentValues;

import com.velreza.handyman.dal.abstractes.ABaseDAL;
import com.velreza.handyman.dal.mapper.SettingsLocalRowMapper;
import com.velreza.handyman.utl.AppConfigUTL;
import com.velreza.handyman.vo.SettingsLocalVO;

public class SettingsLocalPVL extends ABaseDAL {

	public SettingsLocalVO getSettingsLocal() {
		SettingsLocalVO settingsLocalVO = queryForObject("select * from SettingsLocal", new SettingsLocalRowMapper());
		AppConfigUTL config = AppConfigUTL.getInstance();
		// The last-used store read from the table is replaced by the value held in AppConfigUTL,
		// so the config decides what callers see.
		settingsLocalVO.setLastUsedStore(config.getLastUsedStore());
		return settingsLocalVO;
	}

	public boolean update(SettingsLocalVO settingsLocalVO) {
		ContentValues contentValues = new SettingsLocalRowMapper().getContentValues(settingsLocalVO);
		int numberOfRecords = update("SettingsLocal", contentValues, null, null);
		AppConfigUTL config = AppConfigUTL.getInstance();
		// The config is updated even when no table row changed. The boolean result only reports
		// whether at least one SettingsLocal row was updated.
		config.setLastUsedStore(settingsLocalVO.getLastUsedStore());
		return numberOfRecords > 0;
	}

}
