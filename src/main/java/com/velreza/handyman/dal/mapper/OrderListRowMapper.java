/*
 * Builds an OrderListVO from one row of an order list query, copying about sixty columns by name
 * through ResultSetDCL. The mapper holds no state and ignores rowNum, so it can be reused for
 * every row of the query. Most values are copied as read. The equipment type and installation
 * status arrive as integer codes and are turned into enums. Some setters and column names differ
 * in spelling, so a change to the query's column aliases must be matched here by name, not by
 * setter.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.EEquipmentTypeUTL;
import com.velreza.handyman.utl.enums.InstallationStatusUTL;
import com.velreza.handyman.vo.OrderListVO;

public class OrderListRowMapper implements IRowMapperDCL<OrderListVO> {
	@Override
	public OrderListVO mapRow(ResultSetDCL resultSet, long rowNum) {
		OrderListVO ordre = new OrderListVO();
		ordre.setIdOrdre(resultSet.getLong("IdOrdre"));
		ordre.setOrdrenummer(resultSet.getString("Ordrenummer"));
		ordre.setRuteSekvens(resultSet.getLong("RuteSekvens"));
		ordre.setMelding(resultSet.getString("Melding"));
		ordre.setFinishedNotSigned(resultSet.getBoolean("FinishedNotSigned"));
		ordre.setLedig(resultSet.getLong("Ledig"));
		ordre.setOrdreType(resultSet.getLong("OrdreType"));
		ordre.setRekvisisjon(resultSet.getString("Rekvisisjon"));
		ordre.setKundeNummer(resultSet.getLong("KundeNummer"));
		ordre.setKundeNavn(resultSet.getString("KundeNavn"));
		ordre.setWorkplace(resultSet.getString("Workplace"));
		// The setter names and the column names differ here: setArbAddresseNavn reads
		// ArbAdresseNavn, and setArbArbeidssted reads Arbeidssted with no Arb prefix, so the query
		// must supply these exact names.
		ordre.setArbAddresseNavn(resultSet.getString("ArbAdresseNavn"));
		ordre.setArbArbeidssted(resultSet.getString("Arbeidssted"));
		ordre.setArbAddresse2(resultSet.getString("ArbAdresse2"));
		ordre.setArbAddresse3(resultSet.getString("ArbAdresse3"));
		ordre.setArbAddresse4(resultSet.getString("ArbAdresse4"));
		ordre.setArbGateNummer(resultSet.getString("ArbGateNummer"));
		ordre.setArbPostnr(resultSet.getString("ArbPostnr"));
		ordre.setArbPoststed(resultSet.getString("ArbPoststed"));
		ordre.setArbLand(resultSet.getString("ArbLand"));
		ordre.setStartDato(resultSet.getDate("StartDato"));
		ordre.setFerdigDato(resultSet.getDate("FerdigDato"));
		ordre.setArbLatitude(resultSet.getLong("ArbLatitude"));
		ordre.setArbLongitude(resultSet.getLong("ArbLongitude"));
		ordre.setTelefon1(resultSet.getString("Telefon1"));
		ordre.setTelefon2(resultSet.getString("Telefon2"));
		ordre.setePostAdresse(resultSet.getString("ePostAdresse"));
		ordre.setTilstand(resultSet.getInt("Tilstand"));
		ordre.setHovedeier(resultSet.getBoolean("Hovedeier"));
		ordre.setRushOrder(resultSet.getBoolean("RushOrder"));
		ordre.setSmsOrder(resultSet.getBoolean("SmsOrder"));
		ordre.setPrioritySetting(resultSet.getLong("PrioritySetting"));
		ordre.setPriorityId(resultSet.getString("PriorityID"));
		ordre.setInternalOrder(resultSet.getBoolean("InternalOrder"));
		ordre.setNyeDeltagere(resultSet.getString("NyeDeltagere"));
		ordre.setAndreDeltagere(resultSet.getString("AndreDeltagere"));
		ordre.setLest(resultSet.getLong("Lest"));
		ordre.setElementer(resultSet.getLong("Elementer"));
		// OrdreDato is read as a string, while StartDato, FerdigDato and the signature dates are
		// read as dates, so it reaches the VO as text.
		ordre.setOrdreDato(resultSet.getString("OrdreDato"));
		// The three Sort columns are copied as separate strings, kept apart from the order number
		// and the address fields.
		ordre.setSortOrderNumber(resultSet.getString("SortOrderNumber"));
		ordre.setSortAddress1(resultSet.getString("SortAddress1"));
		ordre.setSortAddress2(resultSet.getString("SortAddress2"));
		ordre.setPurchaseCount(resultSet.getLong("PurchaseCount"));
		ordre.setOrdreKategori(resultSet.getLong("OrdreKategori"));
		// OrdreKategori_0 and OrdreKategori_999 are distinct result columns from OrdreKategori,
		// each stored in its own field.
		ordre.setOrdreKategori0(resultSet.getLong("OrdreKategori_0"));
		ordre.setOrdreKategori999(resultSet.getLong("OrdreKategori_999"));
		ordre.setOrderDescriptionLine(resultSet.getString("OrderDescriptionLine"));
		ordre.setOrderInExtraFolder(resultSet.getBoolean("OrderInExtraFolder"));
		ordre.setIdInstallation(resultSet.getLong("ID_Installation"));
		ordre.setIdBaksystem(resultSet.getString("IdBaksystem"));
		ordre.setInstallationName(resultSet.getString("InstallationName"));
		// Both values are stored as integer codes and converted with the enum's valueOf(int)
		// before they reach the VO.
		ordre.setEquipmentType(EEquipmentTypeUTL.valueOf(resultSet.getInt("EquipmentType")));
		ordre.setInstallationStatus(InstallationStatusUTL.valueOf(resultSet.getInt("InstallationStatus")));
		ordre.setInstallationOrigin(resultSet.getBoolean("InstallationOrigin"));
		ordre.setHovedordre(resultSet.getString("Hovedordre"));
		ordre.setSignaturDato(resultSet.getDate("SignaturDato"));
		ordre.setSignaturDatoKunde(resultSet.getDate("SignaturDatoKunde"));
		ordre.setKundeSignaturNoneReason(resultSet.getLong("KundeSignaturNoneReason"));
		// The column is looked up as ShowIncalendar, spelled with a lower-case c, unlike the
		// setter name.
		ordre.setShowInCalendar(resultSet.getBoolean("ShowIncalendar"));
		ordre.setPreSlackDate(resultSet.getDate("PreSlackDate"));
		ordre.setPostSlackDate(resultSet.getDate("PostSlackDate"));
		ordre.setOrderName(resultSet.getString("OrderName"));
		return ordre;
	}
}
