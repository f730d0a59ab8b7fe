/*
 * Mutable bean for one contract: idContract and the string idBaksystem identify it, contractName
 * names it, two flags record includesService and includesRepair, and eight default fields ending
 * in RO (four longs with numeric suffixes, four strings) hold values kept per contract. No method
 * derives or checks any value; each getter returns what the matching setter stored.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

public class ContractVO implements IVO {

	/**
	 * Numeric key, separate from the string idBaksystem; nothing here keeps the two in step.
	 */
	private long idContract;
	private String idBaksystem;
	private String contractName;
	/**
	 * The two flags are independent, so a contract can include both, either or neither.
	 */
	private boolean includesService;
	private boolean includesRepair;
	/**
	 * The number in each name is part of the field name only; the four fields are unrelated longs,
	 * each with its own matching getter and setter, and they start at 0 until set.
	 */
	private long defaultCategory0RO;
	private long defaultCategory1RO;
	private long defaultCategory10RO;
	private long defaultCategory999RO;
	/**
	 * String defaults start as null rather than empty, so code reading them must handle null.
	 */
	private String defaultKunderefRO;
	private String defaultHovedordreRO;
	private String defaultRekvisisjonRO;
	private String defaultMeldingRO;
	
	public long getIdContract() {
        return idContract;
    }
    public void setIdContract(long idContract) {
        this.idContract = idContract;
    }
    public String getIdBaksystem() {
        return idBaksystem;
    }
    public void setIdBaksystem(String idBaksystem) {
        this.idBaksystem = idBaksystem;
    }
    public String getContractName() {
        return contractName;
    }
    public void setContractName(String contractName) {
        this.contractName = contractName;
    }
    public boolean isIncludesService() {
        return includesService;
    }
    public void setIncludesService(boolean includesService) {
        this.includesService = includesService;
    }
    public boolean isIncludesRepair() {
        return includesRepair;
    }
    public void setIncludesRepair(boolean includesRepair) {
        this.includesRepair = includesRepair;
    }
    public long getDefaultCategory0RO() {
        return defaultCategory0RO;
    }
    public void setDefaultCategory0RO(long defaultCategory0RO) {
        this.defaultCategory0RO = defaultCategory0RO;
    }
    public long getDefaultCategory1RO() {
        return defaultCategory1RO;
    }
    public void setDefaultCategory1RO(long defaultCategory1RO) {
        this.defaultCategory1RO = defaultCategory1RO;
    }
    public long getDefaultCategory10RO() {
        return defaultCategory10RO;
    }
    public void setDefaultCategory10RO(long defaultCategory10RO) {
        this.defaultCategory10RO = defaultCategory10RO;
    }
    public long getDefaultCategory999RO() {
        return defaultCategory999RO;
    }
    public void setDefaultCategory999RO(long defaultCategory999RO) {
        this.defaultCategory999RO = defaultCategory999RO;
    }
    public String getDefaultKunderefRO() {
        return defaultKunderefRO;
    }
    public void setDefaultKunderefRO(String defaultKunderefRO) {
        this.defaultKunderefRO = defaultKunderefRO;
    }
    public String getDefaultHovedordreRO() {
        return defaultHovedordreRO;
    }
    public void setDefaultHovedordreRO(String defaultHovedordreRO) {
        this.defaultHovedordreRO = defaultHovedordreRO;
    }
    public String getDefaultRekvisisjonRO() {
        return defaultRekvisisjonRO;
    }
    public void setDefaultRekvisisjonRO(String defaultRekvisisjonRO) {
        this.defaultRekvisisjonRO = defaultRekvisisjonRO;
    }
    public String getDefaultMeldingRO() {
        return defaultMeldingRO;
    }
    public void setDefaultMeldingRO(String defaultMeldingRO) {
        this.defaultMeldingRO = defaultMeldingRO;
    }

}
