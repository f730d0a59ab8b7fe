/*
 * Top-level geocoding reply: a status string, an optional error message, and the results, each
 * parsed as a GeocoderAddress.
 */
package com.velreza.handyman.vo.geocoder;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "GeocodeResponse")
public class GeocoderAddressResponse implements IVO {
    private static final long serialVersionUID = 4183403043128213170L;

    /**
     * Status is the only required element, so a reply without it makes the Simple XML read throw
     * instead of returning an object.
     */
    @Element(name = "status", required = true)
    private String status;

    @Element(name = "error_message", required = false)
    private String errorMessage;

    @ElementList(entry = "result", inline = true, required = false)
    private List<GeocoderAddress> addresses;

    public String getStatus() {
        return status;
    }

    public String getErrorMessage() {
        return errorMessage;
    }

    public List<GeocoderAddress> getAddresses() {
        return addresses;
    }
}
