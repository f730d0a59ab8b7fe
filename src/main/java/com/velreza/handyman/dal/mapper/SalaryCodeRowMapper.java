/*
 * Builds one salary-code value object from the current row of a ResultSetDCL by reading each named
 * column with a typed getter and passing it to the matching setter. The mapper holds no fields, so
 * one instance can map any number of rows. The caller positions the result set on a row before
 * calling mapRow and gets a new object back each time.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.SalaryCodeVO;

public class SalaryCodeRowMapper implements IRowMapperDCL<SalaryCodeVO> {

	@Override
	public SalaryCodeVO mapRow(ResultSetDCL resultSet, long rowNum) {
		// Each call creates a fresh object, so objects mapped from different rows never share or
		// overwrite each other's fields.
		SalaryCodeVO item = new SalaryCodeVO();
		item.setIdLonn(resultSet.getLong("IdLonn"));
		item.setBeskrivelse(resultSet.getString("Beskrivelse"));
		// Enhet and Innstillinger are kept as the raw long values from the row and are not
		// interpreted here.
		item.setEnhet(resultSet.getLong("Enhet"));
		item.setInnstillinger(resultSet.getLong("Innstillinger"));
		item.setIdBaksystem(resultSet.getString("IdBaksystem"));
		item.setBelop(resultSet.getDouble("Belop"));
		item.setMVASats(resultSet.getDouble("MVASats"));
		item.setVisForKategori(resultSet.getLong("VisForKategori"));
		// Yes/no columns such as Kjorebok are read with getBoolean, while amounts and rates like
		// Belop and MVASats stay doubles.
		item.setKjorebok(resultSet.getBoolean("Kjorebok"));
		item.setUkerFremITid(resultSet.getLong("UkerFremITid"));
		item.setSatsKreves(resultSet.getBoolean("SatsKreves"));
		item.setSatsDefault(resultSet.getDouble("SatsDefault"));
		item.setSatsMax(resultSet.getDouble("SatsMax"));
		item.setTidKreves(resultSet.getBoolean("TidKreves"));
		item.setTimerRounding(resultSet.getLong("TimerRounding"));
		item.setKjorebokTypeBil(resultSet.getLong("KjorebokTypeBil"));
		item.setABAX(resultSet.getBoolean("ABAX"));
		item.setABAXBom(resultSet.getBoolean("ABAXBom"));
		item.setABAXFerje(resultSet.getBoolean("ABAXFerje"));
		item.setABAXParkering(resultSet.getBoolean("ABAXParkering"));
		item.setHoursType(resultSet.getLong("HoursType"));
		item.setMilageAllowed(resultSet.getBoolean("MileageAllowed"));
		item.setInfoKreves(resultSet.getBoolean("InfoKreves"));
		// The column label, not the setter name, is what the query must supply, which here is
		// FR_Kategori.
		item.setFrKategori(resultSet.getLong("FR_Kategori"));
		item.setMaxTimesPerDay(resultSet.getLong("MaxTimesPerDay"));
		item.setMaxQuantityPerDay(resultSet.getDouble("MaxQuantityPerDay"));
		item.setMaxQuantityPerWeek(resultSet.getDouble("MaxQuantityPerWeek"));
		item.setMaxQuantityPerMonth(resultSet.getDouble("MaxQuantityPerMonth"));
		item.setAkkumuleres(resultSet.getBoolean("Akkumuleres"));
		item.setMaskinEier(resultSet.getBoolean("Maskineier"));
		item.setAnnenBruker(resultSet.getBoolean("Annenbruker"));
		item.setAnnenBrukerLisens(resultSet.getBoolean("AnnenBrukerLisens"));
		item.setTravelTimerAllowed(resultSet.getBoolean("TravelTimerAllowed"));
		item.setTimerAdjustmentAllowed(resultSet
				.getBoolean("TimerAdjustmentAllowed"));
		item.setBreakTimerAllowed(resultSet.getBoolean("BreakTimerAllowed"));
		item.setWorkTimerAllowed(resultSet.getBoolean("WorkTimerAllowed"));
		// AllowEndBeforeStart and HideQuantity are read as long rather than boolean, so the object
		// keeps whatever numeric value the column holds.
		item.setAllowEndBeforeStart(resultSet.getLong("AllowEndBeforeStart"));
		item.setHideQuantity(resultSet.getLong("HideQuantity"));
		item.setGrouping1Rule(resultSet.getLong("Grouping1Rule"));
		item.setGrouping2Rule(resultSet.getLong("Grouping2Rule"));
		item.setGrouping3Rule(resultSet.getLong("Grouping3Rule"));
		return item;
	}

}
