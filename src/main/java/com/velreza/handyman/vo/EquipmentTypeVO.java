/*
 * Plain holder of one equipment type row. Each column is a field whose setter stores the value
 * unchecked and whose getter returns it.
 */
package com.velreza.handyman.vo;

import com.velreza.handyman.vo.interfaces.IVO;

/**
 * One equipment type (EquipmentType row). Types form a tree through frEquipmentType.
 */
public class EquipmentTypeVO implements IVO {

    private long idEquipmentType;
    /**
     * Holds the idEquipmentType of the parent, and reads 0 when never set because a long defaults
     * to 0. The setter accepts any value, including the type's own id, so the shape of the tree
     * depends on the values put in.
     */
    private long frEquipmentType;
    private String name;
    /**
     * status, frKategori, frAvdeling and warrantyPeriod are plain longs; no range or unit is
     * checked or applied here.
     */
    private long status;
    private String comment;
    private long frKategori;
    private long frAvdeling;
    private String manufacturer;
    private String model;
    private long warrantyPeriod;
    /**
     * The two prefix strings are stored as given and stay null until set; nothing here joins them
     * to a number or name.
     */
    private String prefixEquipmentNumber;
    private String prefixEquipmentName;

    public long getIdEquipmentType() {
        return idEquipmentType;
    }

    public void setIdEquipmentType(long idEquipmentType) {
        this.idEquipmentType = idEquipmentType;
    }

    public long getFrEquipmentType() {
        return frEquipmentType;
    }

    public void setFrEquipmentType(long frEquipmentType) {
        this.frEquipmentType = frEquipmentType;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public long getStatus() {
        return status;
    }

    public void setStatus(long status) {
        this.status = status;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public long getFrKategori() {
        return frKategori;
    }

    public void setFrKategori(long frKategori) {
        this.frKategori = frKategori;
    }

    public long getFrAvdeling() {
        return frAvdeling;
    }

    public void setFrAvdeling(long frAvdeling) {
        this.frAvdeling = frAvdeling;
    }

    public String getManufacturer() {
        return manufacturer;
    }

    public void setManufacturer(String manufacturer) {
        this.manufacturer = manufacturer;
    }

    public String getModel() {
        return model;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public long getWarrantyPeriod() {
        return warrantyPeriod;
    }

    public void setWarrantyPeriod(long warrantyPeriod) {
        this.warrantyPeriod = warrantyPeriod;
    }

    public String getPrefixEquipmentNumber() {
        return prefixEquipmentNumber;
    }

    public void setPrefixEquipmentNumber(String prefixEquipmentNumber) {
        this.prefixEquipmentNumber = prefixEquipmentNumber;
    }

    public String getPrefixEquipmentName() {
        return prefixEquipmentName;
    }

    public void setPrefixEquipmentName(String prefixEquipmentName) {
        this.prefixEquipmentName = prefixEquipmentName;
    }
}
