/*
 * Adapts the app's trip log interface to a SOAP trip service. Each operation builds a request
 * object, serializes it to XML with Simple's Persister, and posts it through the inherited
 * webServiceRequest with its own SOAP action. It then parses the named response element back into
 * a response object. Every remote call except login goes through callWebService, which supplies a
 * session id kept in a static field shared by all instances; it logs in with the
 * CredentialsProvider when none is held and retries once after SESSION_EXPIRED. The two getTrip
 * overloads convert server Trip objects to and from TravelLogTrip, replacing missing numbers with
 * zero.
 */
package com.velreza.handyman.dal;

import com.velreza.handyman.dal.travellog.TravelLogService;
import com.velreza.handyman.dal.webservice.AWebServiceDAL;
import com.velreza.handyman.dal.webservice.ExceptionHandler;
import com.velreza.handyman.dal.webservice.IVOParser;
import com.velreza.handyman.dal.webservice.SoapExceptionHandler;
import com.velreza.handyman.dal.webservice.SoapRequestProvider;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.utl.TravelLogServiceUTL;
import com.velreza.handyman.utl.xml.XmlEntry;
import com.velreza.handyman.vo.travellog.TravelLogPassenger;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripDistance;
import com.velreza.handyman.vo.travellog.TripSource;
import com.velreza.handyman.vo.travellog.TripType;
import com.velreza.handyman.vo.travellog.abax.GetLinearDistance;
import com.velreza.handyman.vo.travellog.abax.GetLinearDistanceResponse;
import com.velreza.handyman.vo.travellog.abax.GetRouteDistance;
import com.velreza.handyman.vo.travellog.abax.GetRouteDistanceResponse;
import com.velreza.handyman.vo.travellog.abax.MarkTripUsed;
import com.velreza.handyman.vo.travellog.abax.MarkTripUsedResponse;
import com.velreza.handyman.vo.travellog.abax.MergeTrips;
import com.velreza.handyman.vo.travellog.abax.MergeTripsResponse;
import com.velreza.handyman.vo.travellog.abax.Passenger;
import com.velreza.handyman.vo.travellog.abax.PerformLogin;
import com.velreza.handyman.vo.travellog.abax.PerformLoginResponse;
import com.velreza.handyman.vo.travellog.abax.SaveTrip;
import com.velreza.handyman.vo.travellog.abax.SaveTripResponse;
import com.velreza.handyman.vo.travellog.abax.Trip;
import com.velreza.handyman.vo.travellog.abax.TriplogGetTrips;
import com.velreza.handyman.vo.travellog.abax.TriplogGetTripsResponse;
import com.velreza.handyman.vo.travellog.abax.TriplogGetTripsResponseWithReserved;
import com.velreza.handyman.vo.travellog.abax.TriplogGetTripsWithReserved;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simpleframework.xml.core.Persister;

/**
 * Implements TravelLogService for a backend without user switching or private-distance lookup, so
 * those three methods throw; merge and its request body also branch on
 * TravelLogServiceUTL.isGuardSystem().
 */
public class TravelLogPVL extends AWebServiceDAL implements TravelLogService {

    /**
     * Static, so one session id is shared by every instance: a login, re-login or
     * invalidateConnection on any instance changes the session all the others use. Null or blank
     * means callWebService must log in before its next request.
     */
    private static String sessionId;
    /**
     * Passed to every webServiceRequest call here; callWebService depends on it producing a
     * HandymanException of type SESSION_EXPIRED to trigger its re-login.
     */
    private ExceptionHandler exceptionHandler = new SoapExceptionHandler();
    /**
     * Read only when callWebService has to log in, and queried again on every such login, so
     * credentials that change between calls are picked up.
     */
    private CredentialsProvider credentialsProvider;

    public TravelLogPVL(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Fetches at most limit trips starting at fromTime and converts them to TravelLogTrip objects.
     * showUsedTrips chooses the request: true uses the with-reserved action, false the plain one.
     */
    public List<TravelLogTrip> getTrips(Date fromTime, Date toTime, int limit, boolean showUsedTrips,
            boolean showOnlyTripsWithoutPurpose, boolean showOnlyDriverlessTrips) throws HandymanException {
        if (showUsedTrips) {
            TriplogGetTripsResponseWithReserved tripsResponse = getTripsWithReserved(DateUTL.toWebServiceTime(fromTime),
                    limit);
            // Walks the nested result (response, result, trip wrapper, list) and falls back to an
            // empty list if any level is null, so a response without trips yields an empty list
            // rather than a NullPointerException.
            return getTrips(tripsResponse != null && tripsResponse.getTriplogGetTripsWithReservedResult() != null
                    && tripsResponse.getTriplogGetTripsWithReservedResult().getTrips() != null
                    && tripsResponse.getTriplogGetTripsWithReservedResult().getTrips().getTrips() != null
                    ? tripsResponse.getTriplogGetTripsWithReservedResult().getTrips().getTrips() : new ArrayList<Trip>());
        } else {
            // The plain request unwraps a different response type but reaches the same conversion
            // as the branch above.
            TriplogGetTripsResponse tripsResponse = getTrips(DateUTL.toWebServiceTime(fromTime), limit);
            return getTrips(tripsResponse != null && tripsResponse.getTriplogGetTripsResult() != null
                    && tripsResponse.getTriplogGetTripsResult().getTrips() != null
                    && tripsResponse.getTriplogGetTripsResult().getTrips().getTrips() != null
                    ? tripsResponse.getTriplogGetTripsResult().getTrips().getTrips() : new ArrayList<Trip>());
        }
    }

    /**
     * Asks the server to merge the given trips. A response with no trip is treated as malformed
     * and throws WRONG_SERVER_RESPONSE_FORMAT. When isGuardSystem() is true a successful merge
     * returns null instead of a converted trip, so callers must allow for null.
     */
    public TravelLogTrip merge(List<DataModel> trips) throws HandymanException {
        final MergeTripsResponse response = mergeTrips(trips);
        if (response.getTrip() == null) {
            throw new HandymanException(HandymanExceptionTypeUTL.WRONG_SERVER_RESPONSE_FORMAT);
        } else {
            return TravelLogServiceUTL.isGuardSystem() ? null : getTrip(response.getTrip());
        }
    }

    /**
     * Converts each server Trip in order; the result has the same size as the input, and an empty
     * input gives an empty list.
     */
    private List<TravelLogTrip> getTrips(List<Trip> abaxTrips) {
        List<TravelLogTrip> trips = new ArrayList<TravelLogTrip>(abaxTrips.size());
        for (Trip abaxTrip : abaxTrips) {
            trips.add(getTrip(abaxTrip));
        }
        return trips;
    }

    /**
     * Maps a server Trip to a TravelLogTrip with its TripSource set. Every nullable numeric or
     * boolean field goes through getInt, getDouble or getBoolean, so missing values become 0 or
     * false instead of throwing on auto-unboxing.
     */
    private TravelLogTrip getTrip(Trip abaxTrip) {
        TravelLogTrip trip = new TravelLogTrip();
        trip.setSource(TripSource.ABAX);
        trip.setId(abaxTrip.getId());
        trip.setStartTime(DateUTL.getWebServiceTime(abaxTrip.getStartDate()));
        trip.setStartLocation(abaxTrip.getStartAddress());
        trip.setEndTime(DateUTL.getWebServiceTime(abaxTrip.getToTime()));
        trip.setEndLocation(abaxTrip.getStopAddress());
        // The server's integer distance is divided by 1000 in floating point, so 12345 becomes
        // 12.345 and a missing distance becomes 0.0. The 1.0 factor forces double division;
        // integer division would turn 12345 / 1000 into 12.
        trip.setDistance((1.0 * getInt(abaxTrip.getDistance())) / 1000);
        trip.setDuration(abaxTrip.getTime());
        trip.setComment(abaxTrip.getComment());
        trip.setPurpose(abaxTrip.getPurpose());
        trip.setTrailer(getBoolean(abaxTrip.getTrailer()));
        // The passenger count comes from the server's own count field, not from the size of the
        // passenger list, so the two can differ.
        trip.setPassengersCount(getInt(abaxTrip.getNumberOfPassenger()));
        // The passenger list is set only when the server sent at least one passenger; otherwise
        // the trip keeps its default passengers value.
        if (abaxTrip.getPassengers() != null && abaxTrip.getPassengers().size() > 0) {
            List<TravelLogPassenger> passengers = new ArrayList<TravelLogPassenger>(abaxTrip.getPassengers().size());
            for (Passenger abaxPassenger : abaxTrip.getPassengers()) {
                double distance;
                try {
                    // Passenger distance arrives as text. Null becomes 0, and text Double.valueOf
                    // cannot parse, such as "abc", is logged and also becomes 0, so one bad
                    // passenger does not fail the whole trip.
                    distance = abaxPassenger.getDistance() != null ? Double.valueOf(abaxPassenger.getDistance()) : 0;
                } catch (NumberFormatException e) {
                    LoggerUTL.w(getClass(), "Wrong distance format: " + abaxPassenger.getDistance());
                    distance = 0;
                }
                passengers.add(new TravelLogPassenger(abaxPassenger.getFullName(), distance));
            }
            trip.setPassengers(passengers);
        }
        trip.setToll(getInt(abaxTrip.getRoadTollExpences()));
        trip.setFerry(getInt(abaxTrip.getFerryExpences()));
        trip.setParking(getInt(abaxTrip.getParkingExpences()));
        trip.setHeavyLoad(getDouble(abaxTrip.getHeavyLoad()));
        trip.setBadRoad(getDouble(abaxTrip.getBadRoad()));
        // Only an explicit true work flag gives WORK; false and null both fall to PRIVATE, so a
        // trip with no flag is treated as private.
        trip.setTripType((abaxTrip.getWorkTrip() != null && abaxTrip.getWorkTrip()) ? TripType.WORK : TripType.PRIVATE);
        // The server's reserved flag is what this client calls a used trip; null counts as not
        // used.
        trip.setUsedTrip(getBoolean(abaxTrip.getReserved()));
        trip.setType(abaxTrip.getTripType());
        trip.setValidationInfo(abaxTrip.getValidationInfo());
        return trip;
    }

    /**
     * Null maps to 0 here and in the two getInt overloads, so an absent server value never raises
     * a NullPointerException during unboxing.
     */
    private double getDouble(Double value) {
        return (value != null) ? value : 0;
    }

    private int getInt(Integer value) {
        return (value != null) ? value : 0;
    }

    /**
     * The Short overload widens to int, which is lossless, so any short value the server sends
     * fits.
     */
    private int getInt(Short value) {
        return (value != null) ? value : 0;
    }

    /**
     * Null maps to false, matching the treatment of the work flag in getTrip.
     */
    private boolean getBoolean(Boolean value) {
        return (value != null) ? value : false;
    }

    /**
     * Builds the server Trip that saveTrip sends, mirroring getTrip(Trip). Numeric fields are
     * narrowed by casts that truncate or wrap rather than fail.
     */
    private Trip getTrip(TravelLogTrip trip) {
        Trip abaxTrip = new Trip();
        abaxTrip.setId(trip.getId());
        abaxTrip.setModified(trip.isModified());
        abaxTrip.setTripType(trip.getType());
        abaxTrip.setStartDate(DateUTL.toWebServiceTime(trip.getStartTime()));
        abaxTrip.setToTime(DateUTL.toWebServiceTime(trip.getEndTime()));
        // Both the private flag and the work flag are derived from the single tripType, so they
        // are opposites when it is WORK or PRIVATE; any other value, including null, sets both to
        // false.
        abaxTrip.setPprivate(TripType.PRIVATE.equals(trip.getTripType()));
        // The cast drops the fractional part of the duration, so 90.9 becomes 90.
        abaxTrip.setTime((int) trip.getDuration());
        // Distance is multiplied back by 1000 and truncated, so 12.3456 becomes 12345; a value
        // that came from getTrip(Trip), such as 12.345, normally returns to 12345.
        abaxTrip.setDistance((int) (trip.getDistance() * 1000));
        abaxTrip.setStartAddress(trip.getStartLocation());
        abaxTrip.setStopAddress(trip.getEndLocation());
        abaxTrip.setPurpose(trip.getPurpose());
        abaxTrip.setComment(trip.getComment());
        // Costs are narrowed to short, so a value above 32767 wraps; for example 40000 becomes
        // -25536. The same applies to the ferry, parking and passenger count casts below.
        abaxTrip.setRoadTollExpences((short) trip.getToll());
        abaxTrip.setFerryExpences((short) trip.getFerry());
        abaxTrip.setParkingExpences((short) trip.getParking());
        abaxTrip.setTrailer(trip.isTrailer());
        abaxTrip.setHeavyLoad(trip.getHeavyLoad());
        abaxTrip.setBadRoad(trip.getBadRoad());
        abaxTrip.setNumberOfPassenger((short) trip.getPassengersCount());
        // Stays null when there are no passengers, so an empty list is sent as no list at all.
        List<Passenger> passengers = null;
        if (trip.getPassengers() != null && !trip.getPassengers().isEmpty()) {
            passengers = new ArrayList<Passenger>(trip.getPassengers().size());
            for (TravelLogPassenger passenger : trip.getPassengers()) {
                Passenger abaxPassenger = new Passenger();
                abaxPassenger.setFullName(passenger.getName());
                // String concatenation uses Java's default double text, so 2.5 becomes "2.5",
                // which getTrip(Trip) parses back with Double.valueOf.
                abaxPassenger.setDistance("" + passenger.getDistance());
                passengers.add(abaxPassenger);
            }
        }
        abaxTrip.setPassengers(passengers);
        abaxTrip.setValidationInfo(trip.getValidationInfo());
        abaxTrip.setWorkTrip(TripType.WORK.equals(trip.getTripType()));
        abaxTrip.setReserved(trip.isUsedTrip());
        return abaxTrip;
    }

    /**
     * Marks the trip used on the server with the given comment, then saves the full converted
     * trip. It returns the server's stored copy converted back, or null if the save response has
     * no trip. If marking fails, the exception propagates and the save is never attempted.
     */
    public TravelLogTrip updateTrip(TravelLogTrip trip, String comment) throws HandymanException {
        markTripUsed(trip.getId(), comment);
        final SaveTripResponse response = saveTrip(getTrip(trip));
        return (response != null && response.getReturnTrip() != null) ? getTrip(response.getReturnTrip()) : null;
    }

    /**
     * Clearing the shared static session makes the next callWebService on any instance log in
     * again with the CredentialsProvider.
     */
    public void invalidateConnection() {
        sessionId = null;
    }

    /**
     * Logs in directly with the supplied login and password instead of the CredentialsProvider
     * and, on success, stores the session for all later calls. A rejected login throws
     * AUTHENTICATION_FAILED from the login parser before the assignment, so the previous session
     * stays in place.
     */
    public void checkCredentials(String loginToken, String login, String password, long customerId)
            throws HandymanException {
        sessionId = login(login, password).getPerformLoginResult().getSessionID();
    }

    /**
     * Sends the trip id and coordinates through callWebService and wraps the response's distance
     * in a TripDistance. The distance is read directly from the response, with no empty-result
     * check like the one in getRouteDistanceFromOffice.
     */
    public TripDistance getLinearDistanceFromOffice(final TravelLogTrip trip, final double latitude,
                                                    final double longitude) throws HandymanException {
        final GetLinearDistanceResponse response = callWebService(new Call<GetLinearDistanceResponse>() {
            public GetLinearDistanceResponse execute(String sessionId) throws HandymanException {
                return _getLinearDistanceFromOffice(sessionId, trip.getId(), latitude, longitude);
            }
        });
        return new TripDistance(response.getDistance());
    }

    /**
     * Returns a TripDistance built from the result's cost, distance and time, or null when the
     * response carries no result.
     */
    public TripDistance getRouteDistanceFromOffice(final TravelLogTrip trip, final double latitude,
                                                   final double longitude)
            throws HandymanException {
        final GetRouteDistanceResponse response = callWebService(new Call<GetRouteDistanceResponse>() {
            public GetRouteDistanceResponse execute(String sessionId) throws HandymanException {
                return _getRouteDistanceFromOffice(sessionId, trip.getId(), latitude, longitude);
            }
        });
        return response.getGetRouteDistanceResult() != null
                ? new TripDistance(response.getGetRouteDistanceResult().getCost(),
                response.getGetRouteDistanceResult().getDistance(), response.getGetRouteDistanceResult().getTime()) : null;
    }

    /**
     * Always uses the with-reserved request, so used trips are counted as well. Returns how many
     * of up to limit trips starting at fromTime have a blank purpose, and 0 when the response
     * holds no trips.
     */
    public int countTripsWithoutPurpose(Date fromTime, Date toTime, int limit) throws HandymanException {
        TriplogGetTripsResponseWithReserved tripsResponse = getTripsWithReserved(DateUTL.toWebServiceTime(fromTime),
                limit);
        List<Trip> trips = tripsResponse != null && tripsResponse.getTriplogGetTripsWithReservedResult() != null
                && tripsResponse.getTriplogGetTripsWithReservedResult().getTrips() != null
                && tripsResponse.getTriplogGetTripsWithReservedResult().getTrips().getTrips() != null
                ? tripsResponse.getTriplogGetTripsWithReservedResult().getTrips().getTrips()
                : new ArrayList<Trip>();
        int count = 0;
        for (Trip trip : trips) {
            if (StringUTL.isBlank(trip.getPurpose())) {
                count++;
            }
        }
        return count;
    }

    /**
     * This and the next two operations are not available for this backend. They throw the
     * unchecked UnsupportedOperationException, not HandymanException, so a caller that catches
     * only HandymanException will not handle it.
     */
    public long changeUser(long tripId, long userId) throws HandymanException {
        throw new UnsupportedOperationException("Change user method is not supported in ABAX");
    }

    public long getUserId() throws HandymanException {
        throw new UnsupportedOperationException("get User id method is not supported in ABAX");
    }

    public TripDistance getPrivateDistance(double startLatitude, double startLongitude, double endLatitude,
                                           double endLongitude) throws HandymanException {
        throw new UnsupportedOperationException("get private distance method is not supported in ABAX");
    }

    /**
     * Sends a login request with the persistent flag set to 1 and returns the parsed response. It
     * does not go through callWebService, because it is what produces the session id. A result
     * whose status is false throws AUTHENTICATION_FAILED, so callers can read the session id
     * without checking the status.
     */
    private PerformLoginResponse login(final String username, final String password) throws HandymanException {
        // Each SoapRequestProvider pairs the service URL from TravelLogServiceUTL with this
        // operation's SOAP action; every private request method below follows the same pattern
        // with its own request object.
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/Perform_Login") {

            // Serializes the request object to XML into a byte buffer. Any serialization error is
            // logged, and null is returned as the body.
            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    PerformLogin performLogin = new PerformLogin();
                    performLogin.setUserName(username);
                    performLogin.setPassword(password);
                    performLogin.setPersistent(1);
                    new Persister().write(performLogin, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<PerformLoginResponse>() {
            public PerformLoginResponse parse(String source) throws HandymanException {
                // parseMessage extracts the element with the given name and maps it to the given
                // class; the cast narrows its result to the login response type.
                final PerformLoginResponse loginResponse = (PerformLoginResponse) TravelLogServiceUTL.parseMessage(source,
                        "Perform_LoginResponse", PerformLoginResponse.class);
                if (loginResponse.getPerformLoginResult().isStatus()) {
                    return loginResponse;
                } else {
                    throw new HandymanException(HandymanExceptionTypeUTL.AUTHENTICATION_FAILED);
                }
            }
        }, exceptionHandler);
    }

    /**
     * Wraps _getTrips in a Call so callWebService can supply the session and rerun it after a
     * re-login. getTripsWithReserved, mergeTrips, markTripUsed and saveTrip are built the same
     * way.
     */
    private TriplogGetTripsResponse getTrips(final long fromtime, final int maxnumber) throws HandymanException {
        return callWebService(new Call<TriplogGetTripsResponse>() {
            public TriplogGetTripsResponse execute(String sessionId) throws HandymanException {
                return _getTrips(sessionId, fromtime, maxnumber);
            }
        });
    }

    private TriplogGetTripsResponseWithReserved getTripsWithReserved(final long fromtime,
                                                                     final int maxnumber) throws HandymanException {
        return callWebService(new Call<TriplogGetTripsResponseWithReserved>() {
            public TriplogGetTripsResponseWithReserved execute(String sessionId) throws HandymanException {
                return _getTripsWithReserved(sessionId, fromtime, maxnumber);
            }
        });
    }

    private MergeTripsResponse mergeTrips(final List<DataModel> trips) throws HandymanException {
        return callWebService(new Call<MergeTripsResponse>() {
            public MergeTripsResponse execute(String sessionId) throws HandymanException {
                return _mergeTrips(sessionId, trips);
            }
        });
    }

    /**
     * Builds and sends the plain trip list request for an explicit session. maxnumber is narrowed
     * to short, so a limit above 32767 wraps to a negative value.
     */
    private TriplogGetTripsResponse _getTrips(final String sessionId, final long fromtime, final int maxnumber) throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/triplog_GetTrips") {

            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    TriplogGetTrips triplogGetTrips = new TriplogGetTrips();
                    triplogGetTrips.setpSessionID(sessionId);
                    triplogGetTrips.setpFromTime(fromtime);
                    triplogGetTrips.setpMaxNumberOfTrips((short) maxnumber);
                    new Persister().write(triplogGetTrips, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<TriplogGetTripsResponse>() {
            public TriplogGetTripsResponse parse(String source) throws HandymanException {
                return (TriplogGetTripsResponse) TravelLogServiceUTL.parseMessage(source, "triplog_GetTripsResponse", TriplogGetTripsResponse.class);
            }
        }, exceptionHandler);
    }

    /**
     * Same request shape as _getTrips, but for the action that also returns reserved trips; it is
     * parsed from a differently named response element.
     */
    private TriplogGetTripsResponseWithReserved _getTripsWithReserved(final String sessionId, final long fromtime,
                                                                      final int maxnumber) throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/triplog_fGetTrips_WithReserved") {

            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    TriplogGetTripsWithReserved triplogGetTrips = new TriplogGetTripsWithReserved();
                    triplogGetTrips.setpSessionID(sessionId);
                    triplogGetTrips.setpFromTime(fromtime);
                    triplogGetTrips.setpMaxNumberOfTrips((short) maxnumber);
                    new Persister().write(triplogGetTrips, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<TriplogGetTripsResponseWithReserved>() {
            public TriplogGetTripsResponseWithReserved parse(String source) throws HandymanException {
                return (TriplogGetTripsResponseWithReserved) TravelLogServiceUTL.parseMessage(source, "triplog_fGetTrips_WithReservedResponse",
                        TriplogGetTripsResponseWithReserved.class);
            }
        }, exceptionHandler);
    }

    /**
     * Builds the merge request for the given session. How the trip ids are written depends on
     * isGuardSystem(), checked each time the body is built.
     */
    private MergeTripsResponse _mergeTrips(final String sessionId, final List<DataModel> trips)
            throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/fMergeTrips") {

            public XmlEntry getBodyEntry() {
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    MergeTrips mergeTrips = new MergeTrips();
                    mergeTrips.setSessionID(sessionId);

                    // In guard-system mode each item id is followed by a comma, so ids 5 and 9
                    // give "5,9,". Otherwise only the first two items are sent as separate ids; a
                    // list with fewer than two makes get throw, and the catch below logs it and
                    // the method returns null.
                    if (TravelLogServiceUTL.isGuardSystem()) {
                        String tripString = "";
                        for (DataModel trip : trips) {
                            tripString += (trip.getItemId() + ",");
                        }
                        mergeTrips.setGPSTripIDs(tripString);
                    } else {
                        mergeTrips.setGPSTripID_01(trips.get(0).getItemId());
                        mergeTrips.setGPSTripID_02(trips.get(1).getItemId());
                    }
                    new Persister().write(mergeTrips, resultBytes);
                    return new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    // This provider returns from inside the try, so the null below is reached only
                    // after an exception.
                    LoggerUTL.e(getClass(), e);
                }
                return null;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<MergeTripsResponse>() {
            public MergeTripsResponse parse(String source) throws HandymanException {
                return (MergeTripsResponse) TravelLogServiceUTL.parseMessage(source, "fMergeTripsResponse", MergeTripsResponse.class);
            }
        }, exceptionHandler);
    }

    private MarkTripUsedResponse markTripUsed(final long tripId, final String comment) throws HandymanException {
        return callWebService(new Call<MarkTripUsedResponse>() {
            public MarkTripUsedResponse execute(String sessionId) throws HandymanException {
                return _markTripUsed(sessionId, tripId, comment);
            }
        });
    }

    /**
     * Sends the trip id and comment to the action that marks a trip used; updateTrip depends on
     * this running before the save.
     */
    private MarkTripUsedResponse _markTripUsed(final String sessionId, final long tripId, final String comment)
            throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/fMarkTrip_Used") {

            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    MarkTripUsed markUsed = new MarkTripUsed();
                    markUsed.setSessionID(sessionId);
                    markUsed.setTripID(tripId);
                    markUsed.setComment(comment);
                    new Persister().write(markUsed, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<MarkTripUsedResponse>() {
            public MarkTripUsedResponse parse(String source) throws HandymanException {
                return (MarkTripUsedResponse) TravelLogServiceUTL.parseMessage(source, "fMarkTrip_UsedResponse", MarkTripUsedResponse.class);
            }
        }, exceptionHandler);
    }

    /**
     * Sends the session, trip id and coordinates to the route distance action. As with every
     * operation here, the parsed element name is the action name plus the Response suffix.
     */
    private GetRouteDistanceResponse _getRouteDistanceFromOffice(final String sessionId, final long tripId,
        final double latitude, final double longitude) throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/fGetRouteDistance_Trip_Location") {
            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    GetRouteDistance routeDistance = new GetRouteDistance();
                    routeDistance.setSessionID(sessionId);
                    routeDistance.setTripID(tripId);
                    routeDistance.setLatitude(latitude);
                    routeDistance.setLongitude(longitude);
                    new Persister().write(routeDistance, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<GetRouteDistanceResponse>() {
            public GetRouteDistanceResponse parse(String source) throws HandymanException {
                return (GetRouteDistanceResponse) TravelLogServiceUTL.parseMessage(source, "fGetRouteDistance_Trip_LocationResponse",
                        GetRouteDistanceResponse.class);
            }
        }, exceptionHandler);
    }

    /**
     * Same request shape as _getRouteDistanceFromOffice, but for the
     * fGetAirLineDistance_Trip_Location action, whose response carries a single distance.
     */
    private GetLinearDistanceResponse _getLinearDistanceFromOffice(final String sessionId, final long tripId, final double latitude,
        final double longitude) throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/fGetAirLineDistance_Trip_Location") {

            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    GetLinearDistance linearDistance = new GetLinearDistance();
                    linearDistance.setSessionID(sessionId);
                    linearDistance.setTripID(tripId);
                    linearDistance.setLatitude(latitude);
                    linearDistance.setLongitude(longitude);
                    new Persister().write(linearDistance, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<GetLinearDistanceResponse>() {
            public GetLinearDistanceResponse parse(String source) throws HandymanException {
                return (GetLinearDistanceResponse) TravelLogServiceUTL.parseMessage(source, "fGetAirLineDistance_Trip_LocationResponse",
                        GetLinearDistanceResponse.class);
            }
        }, exceptionHandler);
    }

    private SaveTripResponse saveTrip(final Trip trip) throws HandymanException {
        return callWebService(new Call<SaveTripResponse>() {
            public SaveTripResponse execute(String sessionId) throws HandymanException {
                return _saveTrip(sessionId, trip);
            }
        });
    }

    /**
     * Embeds the whole Trip built by getTrip(TravelLogTrip) in the save request alongside the
     * session id.
     */
    private SaveTripResponse _saveTrip(final String sessionId, final Trip trip) throws HandymanException {
        SoapRequestProvider requestProvider = new SoapRequestProvider(TravelLogServiceUTL.getUrl(),
                "http://ws.track2find.com/ws/triplog/mobile/fSaveTrip") {

            public XmlEntry getBodyEntry() {
                XmlEntry entry;
                try {
                    ByteArrayOutputStream resultBytes = new ByteArrayOutputStream();
                    SaveTrip saveTrip = new SaveTrip();
                    saveTrip.setSessionID(sessionId);
                    saveTrip.setTrip(trip);
                    new Persister().write(saveTrip, resultBytes);
                    entry = new XmlEntry(resultBytes.toString());
                } catch (Exception e) {
                    LoggerUTL.e(getClass(), e);
                    entry = null;
                }
                return entry;
            }

            @Override
            public String getContentType() {
                return "text/xml; charset=utf-8";
            }
        };
        return webServiceRequest(requestProvider, new IVOParser<SaveTripResponse>() {
            public SaveTripResponse parse(String source) throws HandymanException {
                return (SaveTripResponse) TravelLogServiceUTL.parseMessage(source, "fSaveTripResponse", SaveTripResponse.class);
            }
        }, exceptionHandler);
    }

    /**
     * Runs one remote call with a session, logging in first when the shared session id is null or
     * blank. If the call fails with SESSION_EXPIRED, it logs in again and retries once; any other
     * HandymanException is rethrown. The retry runs inside the catch block, so a failure there
     * propagates as it is; the RuntimeException clause below covers only the first attempt.
     */
    private <Response> Response callWebService(Call<Response> call) throws HandymanException {
        Response response;
        if (!StringUTL.isBlank(sessionId)) {
            try {
                response = call.execute(sessionId);
            } catch (HandymanException e) {
                if (e.getExceptionType().equals(HandymanExceptionTypeUTL.SESSION_EXPIRED)) {
                    // The new session id is stored before the retry, so later calls reuse it even
                    // if the retry itself fails.
                    sessionId = login(credentialsProvider.getUser(), credentialsProvider.getPassword())
                            .getPerformLoginResult().getSessionID();
                    response = call.execute(sessionId);
                } else {
                    throw e;
                }
            } catch (RuntimeException e) {
                // unchecked exceptions from the SOAP layer are wrapped
                throw new HandymanException(e, HandymanExceptionTypeUTL.UNKNOWN_RUNTIME_EXCEPTION);
            }
        } else {
            // With no session yet, it logs in and makes the call once. This branch has no catch,
            // so exceptions here, including unchecked ones, propagate unchanged.
            sessionId = login(credentialsProvider.getUser(), credentialsProvider.getPassword())
                            .getPerformLoginResult().getSessionID();
            response = call.execute(sessionId);
        }
        return response;
    }

    /**
     * Supplies credentials for automatic logins. Both methods are called on every such login, user
     * first and then password, following Java's left-to-right argument evaluation.
     */
    public interface CredentialsProvider {
        String getUser();
        String getPassword();
    }

    /**
     * One request bound to a session id. callWebService may call execute twice, first with the old
     * id and then with a new one, so execute should only build and send the request.
     */
    private interface Call<Response> {
        Response execute(String sessionId) throws HandymanException;
    }

}
