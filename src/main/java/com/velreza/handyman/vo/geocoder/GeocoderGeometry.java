/*
 * Holds the geometry part of a geocoding result: the point location and its location type, plus
 * two boxes, viewport and bounds, each given by a southwest and a northeast corner. Every
 * coordinate is an element named lat or lng, and the @Path value picks which parent it is read
 * from.
 */
package com.velreza.handyman.vo.geocoder;

import com.velreza.handyman.vo.interfaces.IVO;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.Path;
import org.simpleframework.xml.Root;

@Root(name = "geometry")
public class GeocoderGeometry implements IVO {
    private static final long serialVersionUID = 5851685866755948686L;

    /**
     * The same names lat and lng recur under location, viewport/southwest, viewport/northeast,
     * bounds/southwest and bounds/northeast. Only the path tells the framework which field gets
     * each value, so changing a path moves the value into another field.
     */
    @Element(name = "lat", required = false)
    @Path(value = "location")
    private double latitude;

    @Element(name = "lng", required = false)
    @Path(value = "location")
    private double longitude;

    @Element(name = "location_type", required = false)
    private String locationType;

    /**
     * Coordinates are primitive doubles, so a missing element leaves 0.0. For example, a result
     * with no bounds block reads as 0.0, and a caller cannot tell that apart from a real zero
     * coordinate.
     */
    @Element(name = "lat", required = false)
    @Path(value = "viewport/southwest")
    private double viewportSouthwestLatitude;

    @Element(name = "lng", required = false)
    @Path(value = "viewport/southwest")
    private double viewportSouthwestLongitude;

    @Element(name = "lat", required = false)
    @Path(value = "viewport/northeast")
    private double viewportNortheastLatitude;

    @Element(name = "lng", required = false)
    @Path(value = "viewport/northeast")
    private double viewportNortheastLongitude;

    @Element(name = "lat", required = false)
    @Path(value = "bounds/southwest")
    private double boundsSouthwestLatitude;

    @Element(name = "lng", required = false)
    @Path(value = "bounds/southwest")
    private double boundsSouthwestLongitude;

    @Element(name = "lat", required = false)
    @Path(value = "bounds/northeast")
    private double boundsNortheastLatitude;

    @Element(name = "lng", required = false)
    @Path(value = "bounds/northeast")
    private double boundsNortheastLongitude;

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getLocationType() {
        return locationType;
    }

    public double getViewportSouthwestLatitude() {
        return viewportSouthwestLatitude;
    }

    public double getViewportSouthwestLongitude() {
        return viewportSouthwestLongitude;
    }

    public double getViewportNortheastLatitude() {
        return viewportNortheastLatitude;
    }

    public double getViewportNortheastLongitude() {
        return viewportNortheastLongitude;
    }

    public double getBoundsSouthwestLatitude() {
        return boundsSouthwestLatitude;
    }

    public double getBoundsSouthwestLongitude() {
        return boundsSouthwestLongitude;
    }

    public double getBoundsNortheastLatitude() {
        return boundsNortheastLatitude;
    }

    public double getBoundsNortheastLongitude() {
        return boundsNortheastLongitude;
    }
}
