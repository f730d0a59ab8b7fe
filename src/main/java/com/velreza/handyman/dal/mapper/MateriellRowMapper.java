/*
 * Converts between a material line row and MateriellVO in both directions: mapRow copies the
 * columns of a ResultSetDCL row into a new value object, and getContentValues flattens a value
 * object back into ContentValues under the same column names for writing. Most reads pass a second
 * argument (0, an empty string or false) as the default, and a few columns are read only when the
 * result set has them, so one mapper serves queries with different column sets. The order of reads
 * matters, because later guarded reads overwrite fields set earlier.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.utl.enums.EMaterialPriceOriginUTL;
import com.velreza.handyman.utl.enums.EPriceBasisUTL;
import com.velreza.handyman.vo.MateriellVO;

/**
 * Extracting database data.
 *
 */
public class MateriellRowMapper implements IRowMapperDCL<MateriellVO>
{
    /**
     * Builds a new MateriellVO on each call and keeps no state between rows, so every returned
     * object belongs to the caller.
     */
    public MateriellVO mapRow(ResultSetDCL rs, long rowNum)
    {
        MateriellVO materiell = new MateriellVO();
        materiell.setFrGrossist(rs.getLong("FR_Grossist", 0));
        materiell.setBeskrivelse(rs.getString("Beskrivelse", ""));
        materiell.setEnhet(rs.getString("Enhet", ""));
        materiell.setPris(rs.getDouble("Pris", 0));
        materiell.setMvaSats(rs.getDouble("MVASats", 0));
        materiell.setVarenummer(rs.getString("Varenummer", ""));
        materiell.setVarenummer2(rs.getString("Varenummer2", ""));
        materiell.setVaregruppe(rs.getString("Varegruppe", ""));
        materiell.setIdMatr(rs.getLong("IdMatr", 0));
        materiell.setOrdrenummer(rs.getLong("Ordrenummer", 0));
        materiell.setDato(rs.getString("Dato", ""));
        materiell.setIdAns(rs.getLong("IdAns", 0));
        materiell.setAntall(rs.getDouble("Antall", 0));
        materiell.setKB1(rs.getString("KB1",""));
        materiell.setKB2(rs.getString("KB2",""));
        materiell.setFase(rs.getString("Fase",""));
        materiell.setLocked(rs.getLong("Locked", 0));
        materiell.setInnPris(rs.getDouble("InnPris", 0));
        materiell.setPrisMVA(rs.getLong("PrisMVA", 0));
        materiell.setLagerNr(rs.getLong("LagerNr", 0));
        materiell.setBestilling(rs.getLong("Bestilling", 0));
        materiell.setReferanse(rs.getString("Referanse", ""));
        materiell.setAvtaltPris(rs.getLong("AvtaltPris", 0));
        materiell.setSerienummer(rs.getString("Serienummer", ""));
        materiell.setAntallPlukk(rs.getDouble("AntallPlukk", 0));
        materiell.setBilagFinnes(rs.getLong("BilagFinnes", 0));
        materiell.setFrPakkeVare(rs.getLong("FR_PakkeVare", 0));
        materiell.setBestillingGrossistID(rs.getString("BestillingGrossistID", ""));
        materiell.setBestillingID(rs.getString("BestillingID", ""));
        materiell.setBestillingLinjeNummer(rs.getString("BestillingLinjeNummer", ""));
        materiell.setBestiltAntall(rs.getDouble("BestiltAntall", 0));
        // PlukkFerdig is read as a boolean, while flag-like columns such as Locked, BilagFinnes
        // and SerienummerKreves are read as long and kept as numbers.
        materiell.setPlukkFerdig(rs.getBoolean("PlukkFerdig", false));
        materiell.setSerienummerKreves(rs.getLong("SerienummerKreves", 0));
        materiell.setEkstraPlukk1(rs.getString("EkstraPlukk1",""));
        materiell.setEkstraPlukk2(rs.getString("EkstraPlukk2",""));
        materiell.setEkstraPlukk3(rs.getString("EkstraPlukk3",""));
        materiell.setEkstraPlukk1Label(rs.getString("EkstraPlukk1Label",""));
        materiell.setEkstraPlukk2Label(rs.getString("EkstraPlukk2Label",""));
        materiell.setEkstraPlukk3Label(rs.getString("EkstraPlukk3Label",""));
        materiell.setEkstraPlukkLocked(rs.getLong("EkstraPlukkLocked", 0));
        materiell.setInnstalled(rs.getLong("Innstalled", 0));
        materiell.setInnstalledReplaceID(rs.getLong("InnstalledReplaceID", 0));
        materiell.setInnstalledReplacementCause(rs.getLong("InnstalledReplacementCause", 0));
        materiell.setInvoiceCostType(rs.getLong("InvoiceCostType", 0));
        materiell.setPlannedQuantity(rs.getDouble("PlannedQuantity", 0));
        materiell.setFRInstallation(rs.getLong("FR_Installation",0));
        // FR_RelatedMaterial and Wastage are read only when getColumnIndex gives a non-negative
        // index for them; otherwise the setter is not called and the field keeps whatever value a
        // new MateriellVO starts with.
        if(rs.getColumnIndex("FR_RelatedMaterial")>=0)
        	materiell.setFrRelatedMaterial(rs.getLong("FR_RelatedMaterial",0));
        if(rs.getColumnIndex("Wastage")>=0)
        	materiell.setWastage(rs.getBoolean("Wastage",false));
        // The four enum columns hold integer codes that valueOf(int) turns into constants; 0 is
        // passed as the default, so valueOf receives 0 whenever the getter falls back to it.
        materiell.setPriceBasedOn(EPriceBasisUTL.valueOf(rs.getInt("PriceBasedOn", 0)));
		materiell.setBasisPrice(rs.getDouble("BasisPrice", 0));
		materiell.setBasisPriceOrigin(EMaterialPriceOriginUTL.valueOf(rs.getInt("BasisPriceOrigin", 0)));
		materiell.setDiscount(rs.getDouble("Discount", 0));
		materiell.setDiscountOrigin(EMaterialPriceOriginUTL.valueOf(rs.getInt("DiscountOrigin", 0)));
		materiell.setCostOrigin(EMaterialPriceOriginUTL.valueOf(rs.getInt("CostOrigin", 0)));
		// These guarded reads must stay after the unguarded ones above: when the result set
		// carries VareNummer, KostPris, VareNummer2 or VareGruppe, that value replaces what was
		// set from Varenummer, InnPris, Varenummer2 or Varegruppe. For example, a row with InnPris
		// 100 and KostPris 80 leaves innPris at 80.
		if(rs.getColumnIndex("VareNummer")>=0)
			materiell.setVarenummer(rs.getString("VareNummer", ""));
		if(rs.getColumnIndex("KostPris")>=0)
			materiell.setInnPris(rs.getDouble("KostPris", 0));
		if(rs.getColumnIndex("VareNummer2")>=0)
			materiell.setVarenummer2(rs.getString("VareNummer2", ""));
		if(rs.getColumnIndex("VareGruppe")>=0)
			materiell.setVaregruppe(rs.getString("VareGruppe", ""));
		// URL is mapped only in this direction; getContentValues writes no URL column.
		if(rs.getColumnIndex("URL")>=0)
			materiell.setURL(rs.getString("URL", ""));
        return materiell;
    }


	/**
	 * Builds the ContentValues for one material row from m, using the column names mapRow reads
	 * first; KostPris and the differently cased VareNummer, VareNummer2 and VareGruppe are not
	 * written, so a cost read from KostPris goes back out as InnPris.
	 */
	public ContentValues getContentValues(MateriellVO m) {
		ContentValuesBuilderUTL v = new ContentValuesBuilderUTL();
		v.put("IdMatr", m.getIdMatr());
		v.put("Ordrenummer", m.getOrdrenummer());
		v.put("Dato", m.getDato());
		v.put("IdAns", m.getIdAns());
		v.put("Varenummer", m.getVarenummer());
		v.put("FR_Grossist", m.getFrGrossist());
		v.put("Beskrivelse", m.getBeskrivelse());
		v.put("Enhet", m.getEnhet());
		v.put("Antall", m.getAntall());
		v.put("Pris", m.getPris());
		v.put("MVASats", m.getMvaSats());
		v.put("KB1",m.getKB1());
		v.put("KB2",m.getKB2());
		v.put("Fase",m.getFase());
		v.put("Locked", m.getLocked());
		v.put("InnPris", m.getInnPris());
		v.put("PrisMVA", m.getPrisMVA());
		v.put("LagerNr", m.getLagerNr());
		v.put("Bestilling", m.getBestilling());
		v.put("Referanse", m.getReferanse());
		v.put("AvtaltPris", m.getAvtaltPris());
		v.put("Serienummer", m.getSerienummer());
		v.put("Varenummer2", m.getVarenummer2());
		v.put("Varegruppe", m.getVaregruppe());
		v.put("AntallPlukk", m.getAntallPlukk());
		v.put("BilagFinnes", m.getBilagFinnes());
		v.put("FR_PakkeVare", m.getFrPakkeVare());
		v.put("BestillingGrossistID", m.getBestillingGrossistID());
		v.put("BestillingID", m.getBestillingID());
		v.put("BestillingLinjeNummer", m.getBestillingLinjeNummer());
		v.put("BestiltAntall", m.getBestiltAntall());
		v.put("PlukkFerdig", m.isPlukkFerdig());
		v.put("SerienummerKreves", m.getSerienummerKreves());
		v.put("EkstraPlukk1", m.getEkstraPlukk1());
		v.put("EkstraPlukk2", m.getEkstraPlukk2());
		v.put("EkstraPlukk3", m.getEkstraPlukk3());
		v.put("EkstraPlukk1Label", m.getEkstraPlukk1Label());
		v.put("EkstraPlukk2Label", m.getEkstraPlukk2Label());
		v.put("EkstraPlukk3Label", m.getEkstraPlukk3Label());
		v.put("EkstraPlukkLocked", m.getEkstraPlukkLocked());
		v.put("Innstalled", m.getInnstalled());
		v.put("InnstalledReplaceID", m.getInnstalledReplaceID());
		v.put("InnstalledReplacementCause", m.getInnstalledReplacementCause());
		v.put("InvoiceCostType", m.getInvoiceCostType());
		v.put("PlannedQuantity", m.getPlannedQuantity());
		v.put("FR_Installation", m.getFRInstallation());
		// Wastage and FR_RelatedMaterial are written unconditionally, whereas mapRow reads them
		// only when the result set contains them.
		v.put("Wastage", m.isWastage());
		v.put("FR_RelatedMaterial", m.getFrRelatedMaterial());
		// The enum fields are handed to the builder as enum objects, and ContentValuesBuilderUTL
		// decides how each becomes a column value.
		v.put("PriceBasedOn",m.getPriceBasedOn());
		v.put("BasisPrice", m.getBasisPrice());
		v.put("BasisPriceOrigin", m.getBasisPriceOrigin());
		v.put("Discount", m.getDiscount());
		v.put("DiscountOrigin", m.getDiscountOrigin());
		v.put("CostOrigin", m.getCostOrigin());
		return v.getContentValues();
	}



}
