/*
 * Maps one category row to a CategoryVO using the widest column set of the category mappers. This
 * includes Kategoritype, Ledetekst, Innstillinger and FR_QuoteOrderTermsOfPayment, which none of
 * the other mappers here read.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.CategoryVO;

public class CategoryRowMapper implements IRowMapperDCL<CategoryVO> {

    @Override
    public CategoryVO mapRow(ResultSetDCL rs, long rowNum) {
        CategoryVO c = new CategoryVO();

        c.setID_Kategori(rs.getLong("ID_Kategori"));
        c.setKategoritype(rs.getLong("Kategoritype"));
        c.setIdBaksystem(rs.getString("IdBaksystem"));
        c.setNavn(rs.getString("Navn"));
        c.setLedetekst(rs.getString("Ledetekst"));
        c.setInnstillinger(rs.getString("Innstillinger"));

        // CategoryOrderRowMapper reads these four columns as booleans, whereas this mapper reads
        // them as longs.
        c.setKB1(rs.getLong("KB1"));
        c.setKB2(rs.getLong("KB2"));
        c.setFase(rs.getLong("Fase"));
        c.setKBInputKreves(rs.getLong("KBInputKreves"));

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

        // Unlike CategoryOrderRowMapper, this mapper reads this column without first checking
        // getColumnIndex, so it always reads it.
        c.setCategoryHasEvents(rs.getBoolean("CategoryHasEvents"));

        c.setFrQuoteOrderTermsOfPayment(rs.getLong("FR_QuoteOrderTermsOfPayment"));

        return c;
    }

}
