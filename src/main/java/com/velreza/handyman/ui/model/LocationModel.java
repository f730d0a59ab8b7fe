/*
 * Holds a latitude, a longitude and an optional fix time. The constructors set all three fields,
 * and there are no setters.
 */
package com.velreza.handyman.ui.model;

import java.io.Serializable;
import java.util.Date;

/**
 * A GPS position in millionths of a degree, with the time of the fix.
 */
public class LocationModel implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Stored as a long in millionths of a degree, so 47.5 degrees is held as 47500000.
     */
    private long latitude;
    private long longitude;
    private Date timestamp;

    public LocationModel(long latitude, long longitude) {
        // The timestamp is left null, so callers of getTimestamp must handle a position with no
        // fix time.
        this(latitude, longitude, null);
    }

    public LocationModel(long latitude, long longitude, Date timestamp) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.timestamp = timestamp;
    }

    public long getLatitude() {
        return latitude;
    }

    public long getLongitude() {
        return longitude;
    }

    public Date getTimestamp() {
        return timestamp;
    }
}
