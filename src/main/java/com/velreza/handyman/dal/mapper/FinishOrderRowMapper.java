/*
 * Collects the values checked when an order is finished into a FinishOrderVO: the IdOrdre key,
 * three date columns as strings, participant strings, a Hovedeier flag and a series of long
 * counters such as MateriellCount, TidAnnetCount, ChecklistCount and UnfinishedAppointmentCount.
 * One row yields one VO and the mapper holds no state.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.FinishOrderVO;

public class FinishOrderRowMapper implements IRowMapperDCL<FinishOrderVO> {
    @Override
    public FinishOrderVO mapRow(ResultSetDCL resultSet, long rowNum) {

        FinishOrderVO finishOrderData = new FinishOrderVO();
        finishOrderData.set_idOrdre(resultSet.getLong("IdOrdre"));

        // SignaturDato, SignaturDatoKunde and FerdigDato are copied as strings without parsing, so
        // their format is whatever the query returns.
        finishOrderData.set_signaturDato(resultSet.getString("SignaturDato"));
        finishOrderData.set_signaturDatoKunde(resultSet.getString("SignaturDatoKunde"));
        finishOrderData.set_ferdigDato(resultSet.getString("FerdigDato"));
        // Counters come as a total plus Zero or Unfinished variants of the same stem, for example
        // MateriellCount, MateriellCountZero and MateriellCountUnfinished; each is a separate
        // column the query has to supply.
        finishOrderData.set_kundeSignaturNoneReason(resultSet.getLong("KundeSignaturNoneReason"));
        finishOrderData.set_materiellCount(resultSet.getLong("MateriellCount"));
        finishOrderData.set_materiellCountZero(resultSet.getLong("MateriellCountZero"));
        finishOrderData.set_materiellCountUnfinished(resultSet.getLong("MateriellCountUnfinished"));
        finishOrderData.set_tidAnnetCount(resultSet.getLong("TidAnnetCount"));
        finishOrderData.set_tidAnnetCountZero(resultSet.getLong("TidAnnetCountZero"));

        finishOrderData.set_checklistCount(resultSet.getLong("ChecklistCount"));
        finishOrderData.set_kundeSignaturKreves(resultSet.getLong("KundeSignaturKreves"));
        // AndreDeltagere and NyeDeltagere stay raw strings, while the Hovedeier column is read as
        // a boolean into set_hovedEier.
        finishOrderData.set_andreDeltagere(resultSet.getString("AndreDeltagere"));
        finishOrderData.set_nyeDeltagere(resultSet.getString("NyeDeltagere"));
        finishOrderData.set_hovedEier(resultSet.getBoolean("Hovedeier"));

        finishOrderData.set_unfinishedAppointmentCount(resultSet.getLong("UnfinishedAppointmentCount"));
        finishOrderData.set_declarationOfConformityNotFilled(resultSet.getLong("DeclarationOfConformityNotFilled"));
        finishOrderData.set_orderTasksUnfinished(resultSet.getLong("OrderTasksUnfinished"));
        finishOrderData.set_sentPurchaseOrders(resultSet.getLong("SentPurchaseOrders"));

        finishOrderData.set_unfinishedOSCDocuments(resultSet.getLong("UnfinishedOSCDocuments"));
        // This is the only setter here without the underscore prefix, so it is set through
        // setChecklistCountNotFinished rather than a set_ method.
        finishOrderData.setChecklistCountNotFinished(resultSet.getLong("ChecklistCountNotFinished"));

        return finishOrderData;
    }
}
