package com.velreza.handyman.vo.geocoder;

import com.velreza.handyman.vo.interfaces.IVO;

import java.util.List;

import org.simpleframework.xml.Element;
import org.simpleframework.xml.ElementList;
import org.simpleframework.xml.Root;

/**
 * One address_component of a geocoder result: its long and short name and the type strings that
 * say what part of the address it is.
 */
@Root(name = "address_component")
public class GeocoderAddressComponent implements IVO {
    private static final long serialVersionUID = 5120981746528340963L;

    @Element(name = "long_name", required = false)
    private String longName;

    @Element(name = "short_name", required = false)
    private String shortName;

    /**
     * Inline list: each repeated type element adds one string.
     */
    @ElementList(entry = "type", inline = true, required = false)
    private List<String> types;

    public String getLongName() {
        return longName;
    }

    public String getShortName() {
        return shortName;
    }

    public List<String> getTypes() {
        return types;
    }
}
