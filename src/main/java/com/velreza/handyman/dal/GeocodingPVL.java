package com.velreza.handyman.dal;

import android.location.Address;

import com.velreza.handyman.dal.webservice.AWebServiceDAL;
import com.velreza.handyman.dal.webservice.GeocoderAddressParser;
import com.velreza.handyman.dal.webservice.GeocoderExceptionHandler;
import com.velreza.handyman.dal.webservice.GeocoderRequestProvider;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.geocoder.GeocoderAddress;
import com.velreza.handyman.vo.geocoder.GeocoderAddressComponent;
import com.velreza.handyman.vo.geocoder.GeocoderAddressResponse;

import java.util.LinkedList;
import java.util.List;
import java.util.Locale;

/**
 * Handles the communication with the Geocoding Web Service
 */
public class GeocodingPVL extends AWebServiceDAL {

    private static GeocodingPVL instance;

    private GeocodingPVL() {}

    public static GeocodingPVL getInstance() {
        // Created lazily on the first call, and the same instance is returned afterwards.
        if (instance == null) {
            instance = new GeocodingPVL();
        }
        return instance;
    }

    /**
     * Request the list of available address for a given latitude and longitude
     *
     * @param latitude            the request latitude
     * @param longitude           the request longitude
     * @param maxImmediateAddress the maximum number of address to be returned
     * @return the list of available address
     * @throws HandymanException if the web service request fails or returns an error
     */
    public List<Address> getAvailableAddresses(double latitude, double longitude, int maxImmediateAddress) throws HandymanException {
        return getAvailableAddresses(new GeocoderRequestProvider(latitude, longitude), maxImmediateAddress);
    }

    /**
     * Request the list of available address for a given address
     *
     * @param address             the request address
     * @param maxImmediateAddress the maximum number of address to be returned
     * @return the list of available address
     * @throws HandymanException if the web service request fails or returns an error
     */
    public List<Address> getAvailableAddresses(String address, int maxImmediateAddress) throws HandymanException {
        return getAvailableAddresses(new GeocoderRequestProvider(address), maxImmediateAddress);
    }

    /**
     * Request the list of available address for a given Web Service request provider
     *
     * @param requestProvider     the request provider
     * @param maxImmediateAddress the maximum number of address to be returned
     * @return the list of available address
     * @throws HandymanException if the web service request fails or returns an error
     */
    private List<Address> getAvailableAddresses(GeocoderRequestProvider requestProvider, int maxImmediateAddress) throws HandymanException {

        GeocoderAddressResponse response = secureWebServiceRequest(requestProvider, new GeocoderAddressParser(), new GeocoderExceptionHandler());

        // A missing response and a non-blank error message are both failures. Only a response with
        // a blank error message goes on to be converted.
        if (response == null || !StringUTL.isBlank(response.getErrorMessage())) {
            throw new HandymanException(response != null ? response.getErrorMessage() : "Empty response", HandymanExceptionTypeUTL.WEB_SERVICE_EXCEPTION);
        }
        // When the response carries no address list, an empty list is returned rather than null.
        List<Address> addresses = new LinkedList<>();
        if (response.getAddresses() != null) {
            int currentSize = 0;
            for (GeocoderAddress geocoderAddress : response.getAddresses()) {
                addresses.add(convert(geocoderAddress));
                // The counter is checked after adding, so a limit of 2 with 5 results returns 2. A
                // limit of zero or less never matches, and then every address is returned.
                if (++currentSize == maxImmediateAddress) {
                    break;
                }
            }
        }
        return addresses;
    }

    /**
     * Convert a Geocoder address to a address
     *
     * @param geocoderAddress the Geocoder address
     * @return the address
     */
    private Address convert(GeocoderAddress geocoderAddress) {

        Address address = new Address(Locale.getDefault());
        // The whole formatted address is kept as the feature name, apart from the per-component
        // lines.
        address.setFeatureName(geocoderAddress.getFormattedAddress());
        if (geocoderAddress.getAddressComponents() != null) {
            // Address lines are numbered from 0 in the order handled components arrive. Skipped
            // components use no index, so the lines stay contiguous.
            int availableLine = 0;
            for (GeocoderAddressComponent geocoderAddressComponent : geocoderAddress.getAddressComponents()) {
                // Types without a case here, such as political or unknown, leave the address
                // unchanged.
                switch (getType(geocoderAddressComponent)) {
                    case route:
                        address.setThoroughfare(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case street_number:
                        address.setSubThoroughfare(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case sublocality:
                    // All sublocality levels write to the same field, so the last one seen wins.
                    // Each still adds its own address line.
                    case sublocality_level_1:
                    case sublocality_level_2:
                    case sublocality_level_3:
                    case sublocality_level_4:
                    case sublocality_level_5:
                        address.setSubLocality(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case locality:
                        address.setLocality(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case administrative_area_level_1:
                        address.setAdminArea(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case administrative_area_level_2:
                        address.setSubAdminArea(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case country:
                        address.setCountryName(geocoderAddressComponent.getLongName());
                        // The country code comes from the short name, while every other field uses
                        // the long name.
                        address.setCountryCode(geocoderAddressComponent.getShortName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case postal_code:
                        address.setPostalCode(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                    case premise:
                        address.setPremises(geocoderAddressComponent.getLongName());
                        address.setAddressLine(availableLine++, geocoderAddressComponent.getLongName());
                        break;
                }
            }
        }
        // Without geometry, the latitude and longitude are left unset on the address.
        if (geocoderAddress.getGeometry() != null) {
            address.setLatitude(geocoderAddress.getGeometry().getLatitude());
            address.setLongitude(geocoderAddress.getGeometry().getLongitude());
        }
        return address;
    }

    private AddressType getType(GeocoderAddressComponent geocoderAddressComponent) {

        AddressType type;

        if (geocoderAddressComponent.getTypes() != null) {
            for (String addressComponentType : geocoderAddressComponent.getTypes()) {
                for (AddressType addressType : AddressType.values()) {
                    // The first of the component's type strings that matches an enum name exactly,
                    // case included, decides its type. If that type is not handled in convert, the
                    // component adds nothing, even when a later string would have matched a
                    // handled case.
                    if (addressType.name().equals(addressComponentType)) {
                        type = addressType;
                        return type;
                    }
                }
            }
        }
        // Components with no types or no recognised type fall back to unknown, which convert
        // ignores.
        type = AddressType.unknown;
        return type;
    }

    /**
     * Type of the address based on the response of the Geocoder API
     */
    private enum AddressType {
        /**
         * Names are compared with the service's type strings through name(), so renaming a
         * constant stops that type from matching.
         */
        street_address,
        route,
        street_number,
        point_of_interest,
        sublocality,
        sublocality_level_1,
        sublocality_level_2,
        sublocality_level_3,
        sublocality_level_4,
        sublocality_level_5,
        locality,
        administrative_area_level_1,
        administrative_area_level_2,
        administrative_area_level_3,
        country,
        postal_code,
        postal_town,
        colloquial_area,
        neighborhood,
        premise,
        subpremise,
        floor,
        room,
        post_box,
        intersection,
        parking,
        natural_feature,
        airport,
        park,
        bus_station,
        establishment,
        political,
        /**
         * Fallback used by getType when nothing matches. It is not expected in responses.
         */
        unknown;
    }
}
