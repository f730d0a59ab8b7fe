package com.velreza.handyman.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for two Google web APIs, answered from its own address table (google-data.txt):
 * <ul>
 * <li>Geocoding, XML (dal/GeocodingPVL via dal/webservice/GeocoderRequestProvider; vo/geocoder/*):
 * {@code /maps/api/geocode/xml?address=...} gives the addresses whose formatted address holds every
 * word asked for; {@code ?latlng=lat,lng} gives the addresses within the "nearby" distance, nearest
 * first. GeocodeResponse with status OK or ZERO_RESULTS (INVALID_REQUEST without either parameter).
 * GET and POST are both answered (the app posts).</li>
 * <li>Distance Matrix, JSON (dal/guard/GoogleDistanceMatrixService; vo/travellog/google/*):
 * {@code /maps/api/distancematrix/json?origins=&destinations=&mode=&key=}; each origin and destination
 * is "lat,lng" or an address of the table, several separated by '|'. The distance is the air line
 * times the road factor, the duration that distance at the average speed; the key (the app's
 * google_routing_api, a deployment's own, empty here) is not asked for. An unknown place gives the
 * element status NOT_FOUND.</li>
 * </ul>
 * Run: {@code GoogleServer [port=8084] [data file]}; in tests {@code new GoogleServer().start(0)}.
 */
public class GoogleServer extends HttpStandIn {

    private static class Place {
        String street, number, postalCode, locality, municipality, county, country, countryCode;
        double lat, lng;

        String formatted() {
            return street + " " + number + ", " + postalCode + " " + locality + ", " + country;
        }
    }

    private final List<Place> places = new ArrayList<>();
    private double nearbyMetres = 2000, roadFactor = 1.3, speedKmh = 50;

    public GoogleServer() throws Exception {
        this("google-data.txt");
    }

    public GoogleServer(String dataFile) throws Exception {
        StandInData data = StandInData.load(dataFile);
        for (String[] r : data.rows("address")) {
            Place p = new Place();
            p.street = r[0]; p.number = r[1]; p.postalCode = r[2]; p.locality = r[3]; p.municipality = r[4];
            p.county = r[5]; p.country = r[6]; p.countryCode = r[7];
            p.lat = Double.parseDouble(r[8]); p.lng = Double.parseDouble(r[9]);
            places.add(p);
        }
        for (String[] r : data.rows("nearby")) {
            nearbyMetres = Double.parseDouble(r[0]);
        }
        for (String[] r : data.rows("route")) {
            roadFactor = Double.parseDouble(r[0]);
            speedKmh = Double.parseDouble(r[1]);
        }
    }

    public static void main(String[] args) throws Exception {
        GoogleServer server = new GoogleServer(arg(args, 1, "google-data.txt"));
        server.start(portArg(args, 0, 8084));
        server.runUntilKilled("GoogleServer");
    }

    @Override
    protected Reply handle(HttpExchange exchange, String body) {
        String path = exchange.getRequestURI().getPath();
        Map<String, String> q = query(exchange.getRequestURI().getRawQuery());
        if (path.endsWith("/maps/api/geocode/xml")) {
            return geocode(q);
        } else if (path.endsWith("/maps/api/distancematrix/json")) {
            return distanceMatrix(q);
        }
        return new Reply(404, "text/plain; charset=utf-8", "Not found: " + path);
    }

    private static Set<String> words(String text) {
        String plain = Normalizer.normalize(text, Normalizer.Form.NFD).replaceAll("\\p{M}", "").toLowerCase(Locale.ROOT);
        return new HashSet<>(Arrays.asList(plain.replaceAll("[^\\p{L}\\p{N}]+", " ").trim().split(" ")));
    }

    private List<Place> byAddress(String address) {
        List<Place> found = new ArrayList<>();
        Set<String> asked = words(address);
        for (Place p : places) {
            if (!asked.isEmpty() && words(p.formatted() + " " + p.municipality + " " + p.countryCode).containsAll(asked)) {
                found.add(p);
            }
        }
        return found;
    }

    private List<Place> near(double lat, double lng, double within) {
        List<Place> found = new ArrayList<>();
        for (Place p : places) {
            if (metres(lat, lng, p.lat, p.lng) <= within) {
                found.add(p);
            }
        }
        found.sort((a, b) -> Double.compare(metres(lat, lng, a.lat, a.lng), metres(lat, lng, b.lat, b.lng)));
        return found;
    }

    private static String component(String longName, String shortName, String... types) {
        StringBuilder xml = new StringBuilder("<address_component>").append(el("long_name", longName)).append(el("short_name", shortName));
        for (String type : types) {
            xml.append(el("type", type));
        }
        return xml.append("</address_component>").toString();
    }

    private static String latLng(String tag, double lat, double lng) {
        return "<" + tag + ">" + el("lat", lat) + el("lng", lng) + "</" + tag + ">";
    }

    private Reply geocode(Map<String, String> q) {
        List<Place> found;
        if (q.get("address") != null && !q.get("address").trim().isEmpty()) {
            found = byAddress(q.get("address"));
        } else if (q.get("latlng") != null) {
            // Coordinates that are not two numbers throw here, and the base class turns that into
            // a 500 reply, whereas Google answers such a latlng with status INVALID_REQUEST.
            String[] latLng = q.get("latlng").split(",");
            found = near(Double.parseDouble(latLng[0].trim()), Double.parseDouble(latLng[1].trim()), nearbyMetres);
        } else {
            return xml("<status>INVALID_REQUEST</status><error_message>Invalid request. Missing the 'address' or 'latlng' parameter.</error_message>");
        }
        StringBuilder xml = new StringBuilder(el("status", found.isEmpty() ? "ZERO_RESULTS" : "OK"));
        for (Place p : found) {
            xml.append("<result>").append(el("type", "street_address")).append(el("formatted_address", p.formatted()))
                    .append(component(p.number, p.number, "street_number"))
                    .append(component(p.street, p.street, "route"))
                    .append(component(p.locality, p.locality, "locality", "political"))
                    .append(component(p.municipality, p.municipality, "administrative_area_level_2", "political"))
                    .append(component(p.county, p.county, "administrative_area_level_1", "political"))
                    .append(component(p.country, p.countryCode, "country", "political"))
                    .append(component(p.postalCode, p.postalCode, "postal_code"))
                    .append("<geometry>").append(latLng("location", p.lat, p.lng)).append(el("location_type", "ROOFTOP"))
                    .append("<viewport>").append(latLng("southwest", p.lat - 0.0013, p.lng - 0.0026))
                    .append(latLng("northeast", p.lat + 0.0013, p.lng + 0.0026)).append("</viewport></geometry>")
                    .append("</result>");
        }
        return xml(xml.toString());
    }

    private static Reply xml(String content) {
        return new Reply(200, "application/xml; charset=UTF-8",
                "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<GeocodeResponse>" + content + "</GeocodeResponse>");
    }

    /** lat,lng of "lat,lng" or of the first address matching the text, or null. */
    private double[] point(String text) {
        String[] parts = text.split(",");
        try {
            if (parts.length == 2) {
                return new double[]{Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())};
            }
        } catch (NumberFormatException e) {
            // not coordinates: an address
        }
        List<Place> found = byAddress(text);
        return found.isEmpty() ? null : new double[]{found.get(0).lat, found.get(0).lng};
    }

    private static JsonObject value(long value, String text) {
        JsonObject v = new JsonObject();
        v.addProperty("text", text);
        v.addProperty("value", value);
        return v;
    }

    private Reply distanceMatrix(Map<String, String> q) {
        JsonObject reply = new JsonObject();
        if (q.get("origins") == null || q.get("destinations") == null) {
            reply.addProperty("status", "INVALID_REQUEST");
            reply.add("rows", new JsonArray());
            return new Reply(200, "application/json; charset=UTF-8", reply.toString());
        }
        JsonArray origins = new JsonArray(), destinations = new JsonArray(), rows = new JsonArray();
        for (String d : q.get("destinations").split("\\|")) {
            destinations.add(d);
        }
        for (String o : q.get("origins").split("\\|")) {
            origins.add(o);
            double[] from = point(o);
            JsonArray elements = new JsonArray();
            for (String d : q.get("destinations").split("\\|")) {
                double[] to = point(d);
                JsonObject element = new JsonObject();
                if (from == null || to == null) {
                    element.addProperty("status", "NOT_FOUND");
                } else {
                    // The mode parameter is never read, so driving, walking, bicycling and transit
                    // all give the same figures, unlike Google, whose distances and durations
                    // follow the chosen mode.
                    long road = Math.round(roadFactor * metres(from[0], from[1], to[0], to[1]));
                    long seconds = Math.round(road / (speedKmh / 3.6));
                    element.addProperty("status", "OK");
                    element.add("distance", value(road, String.format(Locale.US, "%.1f km", road / 1000.0)));
                    // Durations are always written as whole minutes rounded half up: 94 s gives
                    // (94 + 30) / 60 = 2 mins, 20 s gives 0 mins and 7200 s gives 120 mins. Google
                    // writes 1 min in the singular and splits longer times into hours and minutes.
                    element.add("duration", value(seconds, (seconds + 30) / 60 + " mins"));
                }
                elements.add(element);
            }
            JsonObject row = new JsonObject();
            row.add("elements", elements);
            rows.add(row);
        }
        // The addresses are echoed as given in the request, while Google returns the formatted
        // address it resolved for each origin and destination.
        reply.add("destination_addresses", destinations);
        reply.add("origin_addresses", origins);
        reply.add("rows", rows);
        reply.addProperty("status", "OK");
        return new Reply(200, "application/json; charset=UTF-8", reply.toString());
    }
}
