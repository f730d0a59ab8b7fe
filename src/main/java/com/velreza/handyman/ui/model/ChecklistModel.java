/*
 * Holds one checklist item as a mutable bean. It carries its ids, data type, texts, instruction
 * image, entered state and answer, and validation flags and limits, plus references to a parent, a
 * group and a list-dependency item. Only orderId, checklistId and itemId decide equality and
 * hashing. Changing any of those three while the instance sits in a hash-based collection makes it
 * unreachable there. getListValues never returns null, even when no list was set.
 */
package com.velreza.handyman.ui.model;

import com.velreza.handyman.utl.enums.ECheckDataTypeUTL;

import java.util.ArrayList;
import java.util.List;

public class ChecklistModel extends AModel {
    /**
     * orderId, checklistId and itemId together form the identity used by equals and hashCode; the
     * other ids here take no part in it.
     */
    private long orderId, checklistId, itemId, checklistItemId, dependencyID, fyllesUtForst, frSluttkontrollType;
    private ECheckDataTypeUTL dataType;
    private String state, info, tekst, instruks,instruksBildeFile;
    private String unit;
    /**
     * Boxed, so it stays null until a value is set, which keeps "no value" apart from 0.0.
     */
    private Double measuringValue;
    /**
     * These point to other ChecklistModel instances; equals and hashCode never follow them, so
     * linked or circular items cause no recursion there.
     */
    private ChecklistModel parent, group, listDependencyModel;

    private boolean maaFyllesUt;
    private boolean canBeEmpty;
    private boolean nivaa;

    private long aktiverGruppeRespons;
    private boolean measuringValueMandatory;
    private boolean infoMandatory;
    private boolean listevalgKreves;
    /**
     * May stay null when never set; getListValues hides that from callers.
     */
    private List<ChecklistListItemModel> listValues;
    private boolean datoKlokkeslett;
    /**
     * minValue and maxValue are boxed and stay null until set, so callers must check for null
     * before unboxing them.
     */
    private Long minValue;
    private Long maxValue;
    private boolean integerValue;
    private boolean checkMaterial;
    private boolean descriptionRequired;
    private long instruksBildeSize;


    public ChecklistModel getListDependencyModel() {
        return listDependencyModel;
    }

    public void setListDependencyModel(ChecklistModel listDependencyModel) {
        this.listDependencyModel = listDependencyModel;
    }

    public long getOrderId() {
        return orderId;
    }

    public void setOrderId(long orderId) {
        this.orderId = orderId;
    }

    public long getChecklistId() {
        return checklistId;
    }

    public void setChecklistId(long checklistId) {
        this.checklistId = checklistId;
    }

    public long getItemId() {
        return itemId;
    }

    public void setItemId(long itemId) {
        this.itemId = itemId;
    }

    public long getChecklistItemId() {
        return checklistItemId;
    }

    public void setChecklistItemId(long checklistItemId) {
        this.checklistItemId = checklistItemId;
    }

    public ECheckDataTypeUTL getDataType() {
        return dataType;
    }

    public void setDataType(ECheckDataTypeUTL dataType) {
        this.dataType = dataType;
    }

    public String getState() {
        return state;
    }

    public void setState(String state) {
        this.state = state;
    }

    public Double getMeasuringValue() {
        return measuringValue;
    }

    public void setMeasuringValue(Double measuringValue) {
        this.measuringValue = measuringValue;
    }

    public String getInfo() {
        return info;
    }

    public void setInfo(String info) {
        this.info = info;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public ChecklistModel getParent() {
        return parent;
    }

    public void setParent(ChecklistModel parent) {
        this.parent = parent;
    }

    public ChecklistModel getGroup() {
        return group;
    }

    public void setGroup(ChecklistModel group) {
        this.group = group;
    }

    public void setMaaFyllesUt(boolean maaFyllesUt) {
        this.maaFyllesUt = maaFyllesUt;
    }

    public boolean isMaaFyllesUt() {
        return maaFyllesUt;
    }

    public boolean isNivaa() {
        return nivaa;
    }

    public void setNivaa(boolean nivaa) {
        this.nivaa = nivaa;
    }

    public long getAktiverGruppeRespons() {
        return aktiverGruppeRespons;
    }

    public void setAktiverGruppeRespons(long aktiverGruppeRespons) {
        this.aktiverGruppeRespons = aktiverGruppeRespons;
    }

    public String getTekst() {
        return tekst;
    }

    public void setTekst(String tekst) {
        this.tekst = tekst;
    }

    public long getFyllesUtForst() {
        return fyllesUtForst;
    }

    public void setFyllesUtForst(long fyllesUtForst) {
        this.fyllesUtForst = fyllesUtForst;
    }

    public boolean isMeasuringValueMandatory() {
        return measuringValueMandatory;
    }

    public void setMeasuringValueMandatory(boolean measuringValueMandatory) {
        this.measuringValueMandatory = measuringValueMandatory;
    }

    public boolean isInfoMandatory() {
        return infoMandatory;
    }

    public void setInfoMandatory(boolean infoMandatory) {
        this.infoMandatory = infoMandatory;
    }

    public boolean isListevalgKreves() {
        return listevalgKreves;
    }

    public void setListevalgKreves(boolean listevalgKreves) {
        this.listevalgKreves = listevalgKreves;
    }

    /**
     * When no list was set, this returns a fresh empty ArrayList that is not stored, so adding to
     * it does not change this model; use setListValues to keep values.
     */
    public List<ChecklistListItemModel> getListValues() {
        return listValues != null ? listValues : new ArrayList<ChecklistListItemModel>();
    }

    public void setListValues(List<ChecklistListItemModel> listValues) {
        this.listValues = listValues;
    }

    public boolean isDatoKlokkeslett() {
        return datoKlokkeslett;
    }

    public void setDatoKlokkeslett(boolean datoKlokkeslett) {
        this.datoKlokkeslett = datoKlokkeslett;
    }

    public Long getMinValue() {
        return minValue;
    }

    public void setMinValue(Long minValue) {
        this.minValue = minValue;
    }

    public Long getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(Long maxValue) {
        this.maxValue = maxValue;
    }

    public boolean isIntegerValue() {
        return integerValue;
    }

    public void setIntegerValue(boolean integerValue) {
        this.integerValue = integerValue;
    }

    public boolean isCheckMaterial() {
        return checkMaterial;
    }

    public void setCheckMaterial(boolean checkMaterial) {
        this.checkMaterial = checkMaterial;
    }

    public boolean isDescriptionRequired() {
        return descriptionRequired;
    }

    public void setDescriptionRequired(boolean descriptionRequired) {
        this.descriptionRequired = descriptionRequired;
    }

    public String getInstruks() {
        return instruks;
    }

    public void setInstruks(String instruks) {
        this.instruks = instruks;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Uses instanceof, so a subclass instance with the same three ids also compares equal.
        if (!(o instanceof ChecklistModel)) return false;

        ChecklistModel that = (ChecklistModel) o;

        // Only the three ids are compared; state, answer and texts are ignored. Two items with
        // orderId 5, checklistId 2 and itemId 9 are equal even if their measuringValue differs.
        if (checklistId != that.checklistId) return false;
        if (itemId != that.itemId) return false;
        if (orderId != that.orderId) return false;

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each long into an int by XORing its high and low 32 bits, then combines the three
        // fields with multiplier 31, matching the fields equals uses. For example, ids 1, 2, 3
        // give 1, then 31*1+2=33, then 31*33+3=1026.
        int result = (int) (orderId ^ (orderId >>> 32));
        result = 31 * result + (int) (checklistId ^ (checklistId >>> 32));
        result = 31 * result + (int) (itemId ^ (itemId >>> 32));
        return result;
    }

    public long getDependencyID() {
        return dependencyID;
    }

    public void setDependencyID(long dependencyID) {
        this.dependencyID = dependencyID;
    }

    public boolean isCanBeEmpty() {
        return canBeEmpty;
    }

    public void setCanBeEmpty(boolean canBeEmpty) {
        this.canBeEmpty = canBeEmpty;
    }

    public String getInstruksBildeFile() {
        return instruksBildeFile;
    }

    public void setInstruksBildeFile(String instruksBildeFile) {
        this.instruksBildeFile = instruksBildeFile;
    }

    public long getInstruksBildeSize() {
        return instruksBildeSize;
    }

    public void setInstruksBildeSize(long instruksBildeSize) {
        this.instruksBildeSize = instruksBildeSize;
    }

    public long getFrSluttkontrollType() {
        return frSluttkontrollType;
    }

    public void setFrSluttkontrollType(long frSluttkontrollType) {
        this.frSluttkontrollType = frSluttkontrollType;
    }
}
