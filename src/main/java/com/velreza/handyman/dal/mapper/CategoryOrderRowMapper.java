/*
 * Maps one category row to a CategoryOrderVO with the full set of settings columns. Flags are read
 * as booleans, the Std_ defaults as strings, the list and value columns as blobs, and FR_Avdeling
 * as a long. CategoryHasEvents is optional and is read only when the result set contains it.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryOrderVO;

public class CategoryOrderRowMapper implements IRowMapperDCL<CategoryOrderVO> {

    @Override
    public CategoryOrderVO mapRow(ResultSetDCL rs, long rowNum) {
        CategoryOrderVO c = new CategoryOrderVO();

        c.setID_Kategori(rs.getLong("ID_Kategori"));
        c.setIdBaksystem(rs.getString("IdBaksystem"));
        c.setNavn(rs.getString("Navn"));

        c.setNewOrder(rs.getBoolean("NewOrder"));
        c.setDefaultValue(rs.getBoolean("DefaultValue"));

        c.setKB1(rs.getBoolean("KB1"));
        c.setKB2(rs.getBoolean("KB2"));
        c.setFase(rs.getBoolean("Fase"));
        c.setKBInputKreves(rs.getBoolean("KBInputKreves"));

        c.setStd_KB1(rs.getString("Std_KB1"));
        c.setStd_KB2(rs.getString("Std_KB2"));
        c.setStd_Fase(rs.getString("Std_Fase"));

        c.setStdSjekklister(rs.getBlob("StdSjekklister"));
        c.setVerdier_KB1(rs.getBlob("Verdier_KB1"));
        c.setVerdier_KB2(rs.getBlob("Verdier_KB2"));
        c.setVerdier_Fase(rs.getBlob("Verdier_Fase"));

        c.setFR_Avdeling(rs.getLong("FR_Avdeling"));
        c.setStdLonnsArt(rs.getBlob("StdLonnsArt"));
        c.setKundeSignaturKreves(rs.getBoolean("KundeSignaturKreves"));

        // A negative index means the column is not in this result set. In that case the setter is
        // skipped, so the query can leave the column out and the VO keeps its own default for that
        // field.
        if (rs.getColumnIndex("CategoryHasEvents") >= 0) {
            c.setCategoryHasEvents(rs.getBoolean("CategoryHasEvents"));
        }

        return c;
    }

}
