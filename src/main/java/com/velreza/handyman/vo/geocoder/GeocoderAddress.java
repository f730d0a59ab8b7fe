/*
 * Holds one geocoding result element: its type tags, formatted address, address components,
 * geometry and partial-match flag. Simple XML reads each one from the child element with the given
 * XML name.
 */
package com.velreza.handyman.vo.geocoder;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

@Root(name = "result")
public class GeocoderAddress implements IVO {
    private static final long serialVersionUID = -4463016068942794916L;

    /**
     * Inline means the repeated type elements sit directly inside result, with no wrapping
     * element, and each one becomes a string in the list.
     */
    @ElementList(entry = "type", inline = true, required = false)
    private List<String> types;

    @Element(name = "formatted_address", required = false)
    private String formattedAddress;

    @ElementList(entry = "address_component", inline = true, required = false)
    private List<GeocoderAddressComponent> addressComponents;

    @Element(name = "geometry", required = false)
    private GeocoderGeometry geometry;

    /**
     * This is a primitive boolean, so a result without partial_match reads as false.
     */
    @Element(name = "partial_match", required = false)
    private boolean partialMatch;

    public List<String> getTypes() {
        return types;
    }

    public String getFormattedAddress() {
        return formattedAddress;
    }

    public List<GeocoderAddressComponent> getAddressComponents() {
        return addressComponents;
    }

    public GeocoderGeometry getGeometry() {
        return geometry;
    }

    public boolean isPartialMatch() {
        return partialMatch;
    }
}
