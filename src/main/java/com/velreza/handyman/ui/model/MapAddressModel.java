/*
 * Extends an address with what a map marker shows for it: a title, a subtitle and an int icon
 * value. All location fields are set once in the constructor and are read-only afterwards.
 */
package com.velreza.handyman.ui.model;

/**
 * Model represents an address which can be displayed on the map
 */

public class MapAddressModel extends AddressModel {

    private String locationTitle;
    private String locationSubtitle;
    private int locationIcon;

    public MapAddressModel(long id, String address1, String streetNo, String addressName, String address2,
                           String postNr, String postalPlace, String address3, String address4, String state,
                           long latitude, long longitude, String locationTitle, String locationSubtitle, int locationIcon) {
        // The first twelve arguments, including latitude and longitude as long values, go
        // unchanged to AddressModel, and only the last three are stored here.
        super(id, address1, streetNo, addressName, address2, postNr, postalPlace, address3, address4, state, latitude, longitude);
        this.locationTitle = locationTitle;
        this.locationSubtitle = locationSubtitle;
        this.locationIcon = locationIcon;
    }

    public String getLocationTitle() {
        return locationTitle;
    }

    public String getLocationSubtitle() {
        return locationSubtitle;
    }

    public int getLocationIcon() {
        return locationIcon;
    }

}
