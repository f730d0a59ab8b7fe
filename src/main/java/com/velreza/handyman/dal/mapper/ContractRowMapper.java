/*
 * Maps one row into a ContractVO. The VO holds a contract's identifiers and name, whether it
 * includes service and repair, and the default values used for RO orders: four category references
 * plus customer reference, main order, requisition and message texts.
 */
package com.velreza.handyman.dal.mapper;

import com.velreza.handyman.dal.dcl.ResultSetDCL;
import com.velreza.handyman.dal.mapper.interfaces.IRowMapperDCL;
import com.velreza.handyman.vo.ContractVO;

public class ContractRowMapper implements IRowMapperDCL<ContractVO> {

    @Override
    public ContractVO mapRow(ResultSetDCL rs, long l) {
        
        ContractVO contract = new ContractVO();
        
        contract.setIdContract(rs.getLong("ID_Contract"));
        contract.setIdBaksystem(rs.getString("IdBaksystem"));
        contract.setContractName(rs.getString("ContractName"));
        // IncludesService and IncludesRepair are independent booleans, so a contract may have
        // both, either or neither set.
        contract.setIncludesService(rs.getBoolean("IncludesService"));
        contract.setIncludesRepair(rs.getBoolean("IncludesRepair"));
        // The four default category columns are read as separate long values, one setter each.
        // Adding another default category means adding both a column read here and a setter on
        // ContractVO.
        contract.setDefaultCategory0RO(rs.getLong("DefaultCategory0RO"));
        contract.setDefaultCategory1RO(rs.getLong("DefaultCategory1RO"));
        contract.setDefaultCategory10RO(rs.getLong("DefaultCategory10RO"));
        contract.setDefaultCategory999RO(rs.getLong("DefaultCategory999RO"));
        contract.setDefaultKunderefRO(rs.getString("DefaultKunderefRO"));
        contract.setDefaultHovedordreRO(rs.getString("DefaultHovedordreRO"));
        contract.setDefaultRekvisisjonRO(rs.getString("DefaultRekvisisjonRO"));
        contract.setDefaultMeldingRO(rs.getString("DefaultMeldingRO"));
        
        return contract;
    }
}
