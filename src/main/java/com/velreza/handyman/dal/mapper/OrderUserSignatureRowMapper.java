/*
 * Maps one row to a SignatureVO, taking the order id, the signature image as a blob and its date
 * from IdOrdre, Signatur and SignaturDato.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.SignatureVO;

public class OrderUserSignatureRowMapper implements IRowMapperDCL<SignatureVO> {
	@Override
	public SignatureVO mapRow(ResultSetDCL resultSet, long rowNum) {
		SignatureVO signature = new SignatureVO();
		signature.setOrderId(resultSet.getLong("IdOrdre"));
		signature.setSignature(resultSet.getBlob("Signatur"));
		signature.setDate(resultSet.getDate("SignaturDato"));
		return signature;
	}
}
