package com.velreza.handyman.ui.model;

import java.io.Serializable;

/**
 * A picture file shown as a thumbnail: its record id, its path (a database path when fromDatabase
 * is set) and the drawable shown until the thumbnail is loaded.
 */
public class FileInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private long id;
    private String filePath;
    private boolean fromDatabase;
    private int defaultResourceId;

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public boolean isFromDatabase() {
        return fromDatabase;
    }

    public void setFromDatabase(boolean fromDatabase) {
        this.fromDatabase = fromDatabase;
    }

    public int getDefaultResourceId() {
        return defaultResourceId;
    }

    public void setDefaultResourceId(int defaultResourceId) {
        this.defaultResourceId = defaultResourceId;
    }
}
