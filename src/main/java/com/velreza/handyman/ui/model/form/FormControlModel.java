/*
 * Holds the arguments a form is opened with: a root layout id, up to three numeric ids that
 * default to 0, a mode that defaults to ADD, free text, raw bytes, and a map of extra serializable
 * values keyed by string. The constructors differ only in how many ids they fill, and any id left
 * unset stays 0, so 0 is what callers see for an absent id. The copy constructor and the map
 * constructor copy entries into this instance's own map, so later changes to the source map do not
 * show up here.
 */
package com.velreza.handyman.ui.model.form;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

public class FormControlModel implements Serializable {

    private int rootLayoutId;

    private long primaryId = 0;
    private long secondaryId = 0;
    private long thirdId = 0;

    private String contentString;

    /**
     * Entries are only reached through the parameter methods below, and getParameters hands out a
     * copy, so outside code cannot change this map directly.
     */
    private Map<String, Serializable> params = new HashMap<String, Serializable>();

    private Mode mode = Mode.ADD;

    private byte[] contentData;

    public enum Mode { ADD, ADD_INITIALIZED_PRISLISTE, ADD_INITIALIZED_FAVORITTVARE, ADD_INITIALIZED_OWN_STORE,
        ADD_INITIALIZED_DEPARTMENT_STORE, ADD_MISC, EDIT, VIEW,
        ADD_MULTIPLE, ADD_FROM_TRIPS, COPY, REMOVE, REPLACE,RETURN,DESTROY, START, END, TRAVEL, WORK,
        BREAK, REGISTRATION, REGISTRATION_VIEW, QUICK_LIST_ADD, ORDER, EVENT, QUOTE }

    public FormControlModel(int rootLayoutId) {
        this.rootLayoutId = rootLayoutId;
    }

    public FormControlModel(int rootLayoutId, long primaryId) {
        this.rootLayoutId = rootLayoutId;
        this.primaryId = primaryId;
    }

    public FormControlModel(int rootLayoutId, long primaryId, long secondaryId) {
        this.rootLayoutId = rootLayoutId;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
    }

    public FormControlModel(int rootLayoutId, long primaryId, long secondaryId, long thirdId) {
        this.rootLayoutId = rootLayoutId;
        this.primaryId = primaryId;
        this.secondaryId = secondaryId;
        this.thirdId = thirdId;
    }

    public FormControlModel(int rootLayoutId, Map<String, ? extends Serializable> params) {
        this.rootLayoutId = rootLayoutId;
        this.addParameters(params);
    }


    /**
     * Copies field by field. The params entries are merged into the copy's own new map rather than
     * shared, so adding a parameter to either model leaves the other unchanged.
     */
    public FormControlModel (FormControlModel formControlModel) {
        rootLayoutId = formControlModel.rootLayoutId;
        primaryId = formControlModel.primaryId;
        secondaryId = formControlModel.secondaryId;
        thirdId = formControlModel.thirdId;
        contentString = formControlModel.contentString;
        mode = formControlModel.mode;
        params.putAll(formControlModel.params);
    }


    /**
     * Uses containsKey rather than a null check, so a key stored with a null value returns null,
     * not defaultValue. Only a key never added, or since removed, yields the default.
     */
    public Serializable getParameter(String key,Serializable defaultValue) {
        return this.params.containsKey(key) ? this.params.get(key) : defaultValue;
    }

    public Serializable getParameter(String key) {
        return this.params.get(key);
    }



    /**
     * Each entry goes through addParameter, so an existing key is overwritten by the incoming
     * value. A null map fails when its entry set is read.
     */
    public void addParameters(Map<String, ? extends Serializable> params) {
        for (Map.Entry<String, ? extends Serializable> paramEntry : params.entrySet()) {
            addParameter(paramEntry.getKey(), paramEntry.getValue());
        }
    }

    public Map<String, Serializable> getParameters() {
        return new HashMap<String, Serializable>(this.params);
    }

    /**
     * Returns the value previously stored under the key, or null when the key was new or held
     * null, as HashMap.put does.
     */
    public Serializable addParameter(String key, Serializable value) {
        return this.params.put(key, value);
    }

    public Serializable removeParameter(String key) {
        return this.params.remove(key);
    }

    public void setPrimaryId(long primaryId) {
        this.primaryId = primaryId;
    }

    public long getPrimaryId() {
        return primaryId;
    }

    public void setSecondaryId(long secondaryId) {
        this.secondaryId = secondaryId;
    }

    public long getSecondaryId() {
        return secondaryId;
    }

    public long getThirdId() {
        return thirdId;
    }

    public void setThirdId(long thirdId) {
        this.thirdId = thirdId;
    }

    public void setContentString(String contentString) {
        this.contentString = contentString;
    }

    public String getContentString() {
        return contentString;
    }

    public void setRootLayoutId(int rootLayoutId) {
        this.rootLayoutId = rootLayoutId;
    }

    public int getRootLayoutId() {
        return this.rootLayoutId;
    }

    public Mode getMode() {
        return mode;
    }
    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public byte[] getContentData() {
        return contentData;
    }

    public void setContentData(byte[] contentData) {
        this.contentData = contentData;
    }
}
