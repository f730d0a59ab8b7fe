/*
 * Maps the customer signature columns of an order row into a SignatureVO. It holds the order id,
 * the signature bytes read as a blob, the signing date and name, and an ENoSignatureReasonUTL
 * built from the integer KundeSignaturNoneReason code.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.utl.enums.ENoSignatureReasonUTL;
import com.velreza.handyman.vo.SignatureVO;

/**
 * Extracting database data.
 */
public class OrderCustomerSignatureRowMapper implements IRowMapperDCL<SignatureVO> {

	@Override
	public SignatureVO mapRow(ResultSetDCL rs, long rowNum) {
		SignatureVO signature = new SignatureVO();
		signature.setOrderId(rs.getLong("IdOrdre"));
		signature.setSignature(rs.getBlob("SignaturKunde"));
		signature.setDate(rs.getDate("SignaturDatoKunde"));
		signature.setName(rs.getString("SignaturNavnKunde"));
		signature.setNoSignatureReason(ENoSignatureReasonUTL.valueOf(rs.getInt("KundeSignaturNoneReason")));
		return signature;
	}

}
