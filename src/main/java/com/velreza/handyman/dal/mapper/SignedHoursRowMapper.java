/*
 * Converts signed-hours records in both directions. mapRow reads nine named columns into a new
 * SignedHoursVO, and getContentValues writes the same nine names back out as ContentValues. A VO
 * read by mapRow and then passed to getContentValues carries the same column set, so changing a
 * name in one method means changing it in the other.
 */
package com.velreza.handyman.dal.mapper;

import android.content.ContentValues;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.ContentValuesBuilderUTL;
import com.velreza.handyman.vo.SignedHoursVO;

public class SignedHoursRowMapper implements IRowMapperDCL<SignedHoursVO> {

	@Override
	public SignedHoursVO mapRow(ResultSetDCL resultSet, long rowNum) {
		SignedHoursVO o = new SignedHoursVO();
		
		o.setIdSignedHours(resultSet.getLong("ID_SignedHours"));
		o.setFrAnsatt(resultSet.getLong("FR_Ansatt"));
		o.setFrOrdre(resultSet.getLong("FR_Ordre"));
		o.setWeekNo(resultSet.getLong("WeekNo"));
		o.setDateFrom(resultSet.getDate("DateFrom"));
		o.setDateTo(resultSet.getDate("DateTo"));
		// The signature is read as a blob, while the name and date of signing are stored in
		// separate columns.
		o.setSignature(resultSet.getBlob("Signature"));
		o.setSignatureDate(resultSet.getDate("SignatureDate"));
		o.setSignatureName(resultSet.getString("SignatureName"));
		
		return o;
	}

	/**
	 * The primary key ID_SignedHours is included among the values, so the caller's record keeps
	 * the VO's own id rather than leaving the key out.
	 */
	public ContentValues getContentValues(SignedHoursVO signedHours) {
		ContentValuesBuilderUTL values = new ContentValuesBuilderUTL();
		values.put("ID_SignedHours", signedHours.getIdSignedHours());
		values.put("FR_Ansatt", signedHours.getFrAnsatt());
		values.put("FR_Ordre", signedHours.getFrOrdre());
		values.put("WeekNo", signedHours.getWeekNo());
		values.put("DateFrom", signedHours.getDateFrom());
		values.put("DateTo", signedHours.getDateTo());
		values.put("Signature", signedHours.getSignature());
		values.put("SignatureDate", signedHours.getSignatureDate());
		values.put("SignatureName", signedHours.getSignatureName());
		return values.getContentValues();
	}

}
