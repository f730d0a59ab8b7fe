package com.velreza.handyman.standin;

import com.sun.net.httpserver.HttpExchange;

import java.time.Instant;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Stand-in for the ABAX Triplog SOAP 1.1 service (utl/TravelLogServiceUTL.getUrl(), used by
 * dal/TravelLogPVL; shapes of vo/travellog/abax/*). Namespace http://ws.track2find.com/ws/triplog/mobile.
 * Users and trips come from abax-data.txt; times are epoch seconds, distances metres.
 * <ul>
 * <li>Perform_Login checks user name and password and opens a session (pStatus false when refused);</li>
 * <li>triplog_GetTrips / triplog_fGetTrips_WithReserved list the session user's trips that start at
 * or after pFromTime, oldest first, at most pMaxNumberOfTrips (the first leaves used trips out);</li>
 * <li>fMergeTrips joins two trips (or the ids in pGPSTripIDs) into the first;</li>
 * <li>fMarkTrip_Used marks a trip used and keeps the comment; fSaveTrip stores the trip's fields (texts
 * left out of the request keep their stored value);</li>
 * <li>fGetRouteDistance_Trip_Location / fGetAirLineDistance_Trip_Location give the distance from the
 * given point to the trip's stop, computed from the coordinates (route = air line x factor).</li>
 * </ul>
 * An unknown session gives a SOAP fault "Session expired". Any URL path is accepted.
 * Run: {@code AbaxServer [port=8082] [data file]}; in tests {@code new AbaxServer().start(0)}.
 */
public class AbaxServer extends HttpStandIn {

    public static final String NS = "http://ws.track2find.com/ws/triplog/mobile";

    /** A stored trip. */
    public static class Trip {
        public long id, userId, start, end;
        public int distance, tollExpenses, ferryExpenses, parkingExpenses, passengerCount;
        public String startAddress, stopAddress, purpose, comment, type, validationInfo;
        public double startLat, startLon, stopLat, stopLon, heavyLoad, badRoad;
        public boolean workTrip, reserved, trailer;
        public final List<String[]> passengers = new ArrayList<>(); // full name, distance

        String toXml(String tag) {
            StringBuilder p = new StringBuilder();
            for (String[] passenger : passengers) {
                p.append("<Passenger>").append(el("pFullName", passenger[0])).append(el("pDistance", passenger[1])).append("</Passenger>");
            }
            return "<" + tag + ">" + el("pID", id) + el("pModified", false) + el("pTripType", type)
                    + el("pStartDate", start) + el("pToTime", end) + el("pPrivate", !workTrip)
                    + el("pTime", end - start) + el("pDistance", distance) + el("pStartAddress", startAddress)
                    + el("pStopAddress", stopAddress) + el("pPurpose", purpose) + el("pComment", comment)
                    + el("pRoadTollExpences", tollExpenses) + el("pFerryExpences", ferryExpenses)
                    + el("pParkingExpences", parkingExpenses) + el("pTrailer", trailer) + el("pHeavyLoad", heavyLoad)
                    + el("pBadRoad", badRoad) + el("pNumberOfPassenger", passengerCount)
                    + (passengers.isEmpty() ? "" : "<pPassengers>" + p + "</pPassengers>")
                    + el("pValidationInfo", validationInfo) + el("pWorkTrip", workTrip) + el("pReserved", reserved)
                    + "</" + tag + ">";
        }
    }

    private final Map<String, String[]> users = new LinkedHashMap<>();   // name -> password, user id, country
    private final Map<Long, Trip> trips = new LinkedHashMap<>();
    private final Map<String, Long> sessions = new LinkedHashMap<>();    // session id -> user id
    private double roadFactor = 1.3, speedKmh = 50, costPerKm = 3.5;

    public AbaxServer() throws Exception {
        this("abax-data.txt");
    }

    public AbaxServer(String dataFile) throws Exception {
        StandInData data = StandInData.load(dataFile);
        for (String[] r : data.rows("user")) {
            users.put(r[0], new String[]{r[1], r[2], r[3]});
        }
        for (String[] r : data.rows("route")) {
            roadFactor = Double.parseDouble(r[0]);
            speedKmh = Double.parseDouble(r[1]);
            costPerKm = Double.parseDouble(r[2]);
        }
        for (String[] r : data.rows("trip")) {
            Trip t = new Trip();
            t.userId = Long.parseLong(r[0]);
            t.id = Long.parseLong(r[1]);
            t.start = Instant.parse(r[2]).getEpochSecond();
            t.end = Instant.parse(r[3]).getEpochSecond();
            t.distance = Integer.parseInt(r[4]);
            t.startAddress = r[5]; t.startLat = Double.parseDouble(r[6]); t.startLon = Double.parseDouble(r[7]);
            t.stopAddress = r[8]; t.stopLat = Double.parseDouble(r[9]); t.stopLon = Double.parseDouble(r[10]);
            t.workTrip = "1".equals(r[11]);
            t.purpose = r[12].isEmpty() ? null : r[12];
            t.reserved = "1".equals(r[13]);
            t.type = r[14];
            trips.put(t.id, t);
        }
    }

    public static void main(String[] args) throws Exception {
        AbaxServer server = new AbaxServer(arg(args, 1, "abax-data.txt"));
        server.start(portArg(args, 0, 8082));
        server.runUntilKilled("AbaxServer");
    }

    /** The stored trip, for tests. */
    public synchronized Trip getTrip(long id) {
        return trips.get(id);
    }

    /** Forgets every session, so the next call meets "Session expired" and logs in again. */
    public synchronized void expireSessions() {
        sessions.clear();
    }

    @Override
    protected synchronized Reply handle(HttpExchange exchange, String body) throws Exception {
        Document doc = parseXml(body);
        String op = operation(doc);
        if ("Perform_Login".equals(op)) {
            return login(text(doc, "pUserName"), text(doc, "pPassword"));
        }
        Long user = sessions.get(text(doc, "pSessionID"));
        if (user == null) {
            return soapFault("Client", "Session expired or unknown");
        }
        switch (String.valueOf(op)) {
            case "triplog_GetTrips":
                return listTrips(op, user, doc, false);
            case "triplog_fGetTrips_WithReserved":
                return listTrips(op, user, doc, true);
            case "fMergeTrips":
                return merge(user, doc);
            case "fMarkTrip_Used":
                return markUsed(user, doc);
            case "fSaveTrip":
                return save(user, doc);
            case "fGetRouteDistance_Trip_Location":
            case "fGetAirLineDistance_Trip_Location":
                return distance(op, user, doc);
            default:
                return soapFault("Client", "Unknown operation: " + op);
        }
    }

    private static Reply ok(String op, String result) {
        return soapOk("<" + op + "Response xmlns=\"" + NS + "\"><" + op + "Result>" + result + "</" + op + "Result></" + op + "Response>");
    }

    private Reply login(String name, String password) {
        String[] user = name == null ? null : users.get(name);
        if (user == null || !user[0].equals(password)) {
            return ok("Perform_Login", el("pStatus", false) + el("pErrorMsg", "Wrong user name or password"));
        }
        String session = UUID.randomUUID().toString();
        sessions.put(session, Long.parseLong(user[1]));
        return ok("Perform_Login", el("pSessionID", session) + el("pStatus", true) + el("pUserID", user[1])
                + el("pServerTime", Instant.now().getEpochSecond()) + el("pCarSelected", true) + el("pCustomerCountry", user[2]));
    }

    private Reply listTrips(String op, long user, Document doc, boolean withUsed) {
        long from = Long.parseLong(text(doc, "pFromTime"));
        int max = Integer.parseInt(text(doc, "pMaxNumberOfTrips"));
        List<Trip> found = new ArrayList<>();
        for (Trip t : trips.values()) {
            if (t.userId == user && t.start >= from && (withUsed || !t.reserved)) {
                found.add(t);
            }
        }
        found.sort((a, b) -> Long.compare(a.start, b.start));
        if (max > 0 && found.size() > max) {
            found = found.subList(0, max);
        }
        StringBuilder xml = new StringBuilder();
        long to = from;
        for (Trip t : found) {
            xml.append(t.toXml("Trip"));
            to = Math.max(to, t.end);
        }
        return ok(op, el("pFromTime", from) + el("pToTime", to) + el("pNumberOfTrips", found.size())
                + "<pTrips>" + xml + "</pTrips>");
    }

    private Trip ownTrip(long user, String id) {
        Trip t = id == null || id.isEmpty() ? null : trips.get(Long.parseLong(id));
        return t != null && t.userId == user ? t : null;
    }

    private Reply merge(long user, Document doc) {
        List<String> ids = new ArrayList<>();
        String list = text(doc, "pGPSTripIDs");
        if (list != null && !list.isEmpty()) {
            for (String id : list.split(",")) {
                if (!id.trim().isEmpty()) {
                    ids.add(id.trim());
                }
            }
        } else {
            ids.add(text(doc, "pGPSTripID_01"));
            ids.add(text(doc, "pGPSTripID_02"));
        }
        List<Trip> parts = new ArrayList<>();
        for (String id : ids) {
            Trip t = ownTrip(user, id);
            if (t == null) {
                return soapFault("Client", "Unknown trip: " + id);
            }
            parts.add(t);
        }
        if (parts.size() < 2) {
            return soapFault("Client", "Two trips are needed to merge");
        }
        parts.sort((a, b) -> Long.compare(a.start, b.start));
        Trip into = trips.get(Long.parseLong(ids.get(0)));
        Trip first = parts.get(0), last = parts.get(parts.size() - 1);
        int distance = 0;
        for (Trip t : parts) {
            distance += t.distance;
        }
        into.start = first.start; into.startAddress = first.startAddress; into.startLat = first.startLat; into.startLon = first.startLon;
        into.end = last.end; into.stopAddress = last.stopAddress; into.stopLat = last.stopLat; into.stopLon = last.stopLon;
        into.distance = distance;
        for (Trip t : parts) {
            if (t != into) {
                trips.remove(t.id);
            }
        }
        return ok("fMergeTrips", el("pStatus", true) + into.toXml("pReturnTrip"));
    }

    private Reply markUsed(long user, Document doc) {
        Trip t = ownTrip(user, text(doc, "pTripID"));
        if (t == null) {
            return soapFault("Client", "Unknown trip: " + text(doc, "pTripID"));
        }
        t.reserved = true;
        if (text(doc, "pComment") != null) {
            t.comment = text(doc, "pComment");
        }
        return soapOk("<fMarkTrip_UsedResponse xmlns=\"" + NS + "\">" + el("fMarkTrip_UsedResult", true) + "</fMarkTrip_UsedResponse>");
    }

    private Reply save(long user, Document doc) {
        Element sent = find(doc, "pTrip");
        Trip t = sent == null ? null : ownTrip(user, text(sent, "pID"));
        if (t == null) {
            return ok("fSaveTrip", el("pStatus", false) + el("pTripID", 0));
        }
        // a text the client leaves out (null on its side) stays as stored, e.g. the comment fMarkTrip_Used just set
        t.purpose = text(sent, "pPurpose") != null ? text(sent, "pPurpose") : t.purpose;
        t.comment = text(sent, "pComment") != null ? text(sent, "pComment") : t.comment;
        if (text(sent, "pWorkTrip") != null) {
            t.workTrip = Boolean.parseBoolean(text(sent, "pWorkTrip"));
        }
        if (text(sent, "pReserved") != null) {
            t.reserved = Boolean.parseBoolean(text(sent, "pReserved"));
        }
        t.trailer = Boolean.parseBoolean(text(sent, "pTrailer"));
        t.tollExpenses = intOf(text(sent, "pRoadTollExpences"));
        t.ferryExpenses = intOf(text(sent, "pFerryExpences"));
        t.parkingExpenses = intOf(text(sent, "pParkingExpences"));
        t.passengerCount = intOf(text(sent, "pNumberOfPassenger"));
        t.heavyLoad = text(sent, "pHeavyLoad") == null ? 0 : Double.parseDouble(text(sent, "pHeavyLoad"));
        t.badRoad = text(sent, "pBadRoad") == null ? 0 : Double.parseDouble(text(sent, "pBadRoad"));
        t.validationInfo = text(sent, "pValidationInfo") != null ? text(sent, "pValidationInfo") : t.validationInfo;
        t.passengers.clear();
        for (Element p : findAll(sent, "Passenger")) {
            t.passengers.add(new String[]{text(p, "pFullName"), text(p, "pDistance")});
        }
        return ok("fSaveTrip", el("pStatus", true) + t.toXml("pReturnTrip") + el("pTripID", t.id));
    }

    private static int intOf(String text) {
        return text == null || text.isEmpty() ? 0 : Integer.parseInt(text);
    }

    private Reply distance(String op, long user, Document doc) {
        Trip t = ownTrip(user, text(doc, "pGPSTripID"));
        if (t == null) {
            return soapFault("Client", "Unknown trip: " + text(doc, "pGPSTripID"));
        }
        double air = metres(Double.parseDouble(text(doc, "pLocation_LAT")), Double.parseDouble(text(doc, "pLocation_LON")), t.stopLat, t.stopLon);
        if (op.startsWith("fGetAirLine")) {
            return ok(op, el("pStatus", true) + el("pDistance", Math.round(air)));
        }
        long road = Math.round(air * roadFactor);
        return ok(op, el("pStatus", true) + el("pCost", Math.round(road / 1000.0 * costPerKm * 100) / 100.0)
                + el("pDistance", road) + el("pTime", Math.round(road / (speedKmh / 3.6))));
    }
}
