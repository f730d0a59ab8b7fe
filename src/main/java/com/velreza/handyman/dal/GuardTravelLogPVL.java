/*
 * Implements the travel-log service against a remote driver-log REST backend, with road distances
 * taken from the Google Distance Matrix service. Each backend operation is wrapped in a small
 * CallGenerator subclass, and callService executes the generated call. On an HTTP 401, callService
 * resyncs the server clock from the WWW-Authenticate timestamp, logs in again through the
 * CredentialsProvider, and rebuilds and retries the call once. The Hawk credentials and the
 * logged-in user are static, so every instance shares one session, and both are filled lazily on
 * first need. Backend trips are converted into TravelLogTrip objects by getTrip, which turns
 * missing values into zero, false or null.
 */
package com.velreza.handyman.dal;

import android.location.Location;

import com.velreza.handyman.dal.guard.GoogleDistanceMatrixService;
import com.velreza.handyman.dal.guard.GoogleServiceGenerator;
import com.velreza.handyman.dal.guard.GuardDriverlogsService;
import com.velreza.handyman.dal.guard.GuardGoogleService;
import com.velreza.handyman.dal.guard.GuardLoginService;
import com.velreza.handyman.dal.guard.GuardServiceGenerator;
import com.velreza.handyman.dal.rest.RestServiceGenerator;
import com.velreza.handyman.dal.travellog.TravelLogService;
import com.velreza.handyman.sync.LoggerUTL;
import com.velreza.handyman.ui.model.DataModel;
import com.velreza.handyman.utl.DateUTL;
import com.velreza.handyman.utl.HandymanException;
import com.velreza.handyman.utl.HandymanExceptionTypeUTL;
import com.velreza.handyman.utl.ResourceUTL;
import com.velreza.handyman.utl.StringUTL;
import com.velreza.handyman.vo.travellog.TravelLogTrip;
import com.velreza.handyman.vo.travellog.TripDistance;
import com.velreza.handyman.vo.travellog.TripSource;
import com.velreza.handyman.vo.travellog.TripType;
import com.velreza.handyman.vo.travellog.google.GoogleAddress;
import com.velreza.handyman.vo.travellog.google.GoogleElement;
import com.velreza.handyman.vo.travellog.google.GoogleElements;
import com.velreza.handyman.vo.travellog.guard.GuardDistance;
import com.velreza.handyman.vo.travellog.guard.GuardError;
import com.velreza.handyman.vo.travellog.guard.GuardTrip;
import com.velreza.handyman.vo.travellog.guard.GuardUpdateTrip;
import com.velreza.handyman.vo.travellog.guard.GuardUser;
import com.velreza.handyman.vo.travellog.guard.GuardUserId;
import com.velreza.handyman.vo.travellog.guard.GuardUserResponse;
import com.wealdtech.hawk.HawkCredentials;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Converter;
import retrofit2.Response;

public class GuardTravelLogPVL implements TravelLogService {
    /**
     * Static, so every instance signs requests with the same key; it stays null until
     * checkCredentials runs, and createServiceWithCredentials triggers that on first use.
     */
    private static HawkCredentials credentials;
    /**
     * User returned by the last successful login, shared by all instances; driver-log queries read
     * its id for per-user filtering.
     */
    private static GuardUser guardUser;
    /**
     * Supplies the stored token or login, password and customer id whenever the session has to be
     * rebuilt, either lazily or after a 401.
     */
    private CredentialsProvider credentialsProvider;
    /**
     * Captures the digits of a ts="..." attribute in the WWW-Authenticate header, taken to be
     * server time in seconds.
     */
    private Pattern timestampPattern = Pattern.compile("ts=\"(\\d+)\"");


    public GuardTravelLogPVL(CredentialsProvider credentialsProvider) {
        this.credentialsProvider = credentialsProvider;
    }

    /**
     * Fetches one page of trips through callService and converts each with getTrip; a null body
     * yields an empty list rather than null.
     */
    @Override
    public List<TravelLogTrip> getTrips(Date from,
                                        Date to,
                                        int page,
                                        boolean showUsedTrips,
                                        boolean showOnlyTripsWithoutPurpose,
                                        boolean showOnlyDriverlessTrips) throws HandymanException {
        List<TravelLogTrip> result = new ArrayList<>();
        List<GuardTrip> guardTrips = callService(new DriverlogsCallGenerator(showUsedTrips, showOnlyTripsWithoutPurpose, showOnlyDriverlessTrips, DateUTL.toRestServiceTime(from), DateUTL.toRestServiceTime(to), page));
        if (guardTrips != null) {
            for (GuardTrip guardTrip : guardTrips) {
                result.add(getTrip(guardTrip));
            }
        }
        return result;
    }

    /**
     * The first element's id is the trip that the others are merged into, and all remaining ids
     * are sent as a comma list, so the list must hold at least one element or get(0) throws. For
     * example, items with ids 4, 5 and 6 merge 5 and 6 into 4.
     */
    @Override
    public TravelLogTrip merge(List<DataModel> trips) throws HandymanException {
        long tripId = trips.get(0).getItemId();
        List<Long> ids = new ArrayList<>();
        for (int i = 1; i < trips.size(); i++) {
            ids.add(trips.get(i).getItemId());
        }
        return getTrip(mergeTrips(tripId, ids));
    }

    /**
     * The used flag goes through its own call before the main update, and only when it changed, so
     * an unchanged flag costs no extra request. Booleans are sent as 1 or 0.
     */
    @Override
    public TravelLogTrip updateTrip(TravelLogTrip trip, String comment) throws HandymanException {
        if (trip.isUsedChanged()) {
            callService(new SetUsedCallGenerator(trip.getId(), trip.isUsedTrip()));
        }

        GuardUpdateTrip updateTrip = new GuardUpdateTrip();
        updateTrip.setUserId(trip.getUserId());
        updateTrip.setComment(trip.getPurpose());
        updateTrip.setDiet(trip.getDiet());
        updateTrip.setTools(trip.isTools() ? 1L : 0L);
        updateTrip.setTrailer(trip.isTrailer() ? 1L : 0L);
        updateTrip.setOffroad(trip.isOffroad() ? 1L : 0L);
        updateTrip.setPassengers(trip.getPassengersCount());
        updateTrip.setToll(trip.getToll());
        updateTrip.setTollComment(trip.getTollComment());
        updateTrip.setPrivateTrip(trip.getTripType().getType());
        updateTrip.setClosed(trip.isClosed() ? 1L : 0L);
        // Private distance is held in kilometres on the trip but sent as whole metres, so 2.5
        // becomes 2500 and 2.0004 is truncated to 2000; getTrip divides by 1000 again.
        updateTrip.setDistancePrivate((int) (trip.getPrivateDistance() * 1000));

        return getTrip(callService(new UpdateTripCallGenerator(trip.getId(), updateTrip)));
    }

    @Override
    public void invalidateConnection() {
        // NOP
    }

    /**
     * Logs in, stores the returned user, and rebuilds the static Hawk credentials from its id, key
     * and algorithm. Only the value "sha1", in any case, selects SHA1; any other value, including
     * null, keeps SHA256.
     */
    @Override
    public void checkCredentials(String loginToken, String login, String password, long customerId) throws HandymanException {
        guardUser = login(loginToken, login, password, customerId);
        HawkCredentials.Algorithm algorithm = HawkCredentials.Algorithm.SHA256;
        if ("sha1".equalsIgnoreCase(guardUser.getAlgorithm())) {
            algorithm = HawkCredentials.Algorithm.SHA1;
        }
        credentials = new HawkCredentials.Builder().keyId(guardUser.getHawkId()).key(guardUser.getKey()).algorithm(algorithm).build();
    }

    /**
     * Straight-line distance from the given point to the trip's end point.
     * Location.distanceBetween writes metres into results[0], and the cast truncates, so 1234.9 m
     * becomes 1234.
     */
    @Override
    public TripDistance getLinearDistanceFromOffice(TravelLogTrip trip, double latitude, double longitude) throws HandymanException {
        float[] results = new float[1];
        Location.distanceBetween(latitude, longitude, trip.getEndLatitude(), trip.getEndLongitude(), results);
        return new TripDistance((long) results[0]);
    }

    /**
     * Asks the Google Distance Matrix service for a driving route from the given point to the
     * trip's end point. It reads only the first element of the first row. Distance and duration
     * are truncated to long values, and a missing value inside a present field becomes 0.
     */
    @Override
    public TripDistance getRouteDistanceFromOffice(TravelLogTrip trip, double latitude, double longitude) throws HandymanException {
        GoogleDistanceMatrixService googleService = GoogleServiceGenerator.createService(GoogleDistanceMatrixService.class);
        // Coordinates are sent as "lat,lng" text, for example "50.1,14.4"; the last argument is a
        // key read from string resources.
        Call<GoogleAddress> call = googleService.getRouteDistance(String.valueOf(latitude) + "," + String.valueOf(longitude),
                String.valueOf(trip.getEndLatitude()) + "," + String.valueOf(trip.getEndLongitude()),
                "driving", ResourceUTL.getString(com.velreza.handyman.R.string.google_routing_api));
        try {
            Response<GoogleAddress> googleResponse = call.execute();
            // Collects detail for the failure message: the body status when there are no rows, "No
            // elements" when the row is empty, and the element status when distance or duration is
            // missing. A null body adds nothing.
            String errorMessage = "";
            if (googleResponse.body() != null && googleResponse.body().getRows() != null && googleResponse.body().getRows().size() > 0) {
                GoogleElements googleElements = googleResponse.body().getRows().get(0);
                if (googleElements.getElements() != null && googleElements.getElements().size() > 0) {
                    GoogleElement googleElement = googleElements.getElements().get(0);
                    if (googleElement.getDistance() != null && googleElement.getDuration() != null) {
                        Double distance = googleElement.getDistance().getValue();
                        Double duration = googleElement.getDuration().getValue();
                        return new TripDistance(0, distance != null ? distance.longValue() : 0, duration != null ? duration.longValue() : 0);
                    } else {
                        errorMessage = "\n" + googleElement.getStatus();
                    }
                } else {
                    errorMessage = "\nNo elements";
                }
            } else {
                if (googleResponse.body() != null) {
                    errorMessage = "\n" + googleResponse.body().getStatus();
                }
            }
            // Reached only when no distance was returned. This HandymanException is not an
            // IOException, so it passes the catch below unchanged.
            throw new HandymanException("Wrong response format" + errorMessage);
        } catch (IOException e) {
            throw new HandymanException(e);
        }
    }

    /**
     * The backend returns a JSON object whose "_count()" entry holds the number as a double; a
     * missing entry gives 0, and 7.0 gives 7.
     */
    @Override
    public int countTripsWithoutPurpose(Date from, Date to, int page) throws HandymanException {
        Map<String, Double> response = callService(new TripWithoutPurposeCallGenerator(DateUTL.toRestServiceTime(from), DateUTL.toRestServiceTime(to), page));
        Double result = response.get("_count()");
        return result != null ? result.intValue() : 0;
    }

    /**
     * Reassigns the trip to another user and returns the id of its previous user, or 0 when the
     * response has no body.
     */
    @Override
    public long changeUser(long tripId, long userId) throws HandymanException {
        GuardUserId guardUserId = new GuardUserId();
        guardUserId.setUserId(userId);
        GuardUserResponse response = callService(new ChangeUserCallGenerator(tripId, guardUserId));
        return (response != null) ? response.getOldUserId() : 0;
    }

    /**
     * Logs in lazily when no user is cached yet. It throws when the login still yields no id, so
     * callers never get a placeholder id.
     */
    @Override
    public long getUserId() throws HandymanException {
        if (guardUser == null) {
            updateCredentials();
        }
        if (guardUser == null || guardUser.getId() == null) {
            throw new HandymanException("Guard user id is empty");
        }
        return guardUser.getId();
    }

    /**
     * Returns null, not a zero distance, when the backend gives no body or no distance. A missing
     * duration alone becomes 0.
     */
    @Override
    public TripDistance getPrivateDistance(double startLatitude, double startLongitude, double endLatitude, double endLongitude) throws HandymanException {
        GuardDistance distance = callService(new DistanceCallGenerator(startLatitude, startLongitude, endLatitude, endLongitude));
        return distance != null && distance.getDistance() != null ? new TripDistance(0, distance.getDistance().longValue(), getLong(distance.getDuration())) : null;
    }

    /**
     * Re-runs the full login with the provider's current values, replacing both static fields.
     */
    private void updateCredentials() throws HandymanException {
        checkCredentials(credentialsProvider.getLoginToken(),
                credentialsProvider.getUser(),
                credentialsProvider.getPassword(),
                credentialsProvider.getCustomerId());
    }

    /**
     * A blank token selects login with name, password and customer id; otherwise only the token is
     * sent. Login uses an unsigned service, because credentials do not exist yet at this point.
     */
    private GuardUser login(String loginToken, String login, String password, long customerId) throws HandymanException {
        GuardLoginService loginService = GuardServiceGenerator.createService(GuardLoginService.class);
        Call<GuardUser> guardCall;
        if (StringUTL.isBlank(loginToken)) {
            guardCall = loginService.login(login, password, customerId);
        } else {
            guardCall = loginService.login(loginToken);
        }
        try {
            Response<GuardUser> loginResponse = guardCall.execute();
            if (loginResponse.isSuccessful()) {
                return loginResponse.body();
            } else {
                // Non-2xx login replies become GUARD_EXCEPTION with the server's error message,
                // which may be null when the error body can't be parsed.
                throw new HandymanException(getErrorMessage(loginResponse.errorBody()), HandymanExceptionTypeUTL.GUARD_EXCEPTION);
            }
        } catch (IOException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.GUARD_EXCEPTION);
        }
    }

    /**
     * Joins the ids with commas and no trailing separator: [5, 7, 9] gives "5,7,9", and an empty
     * list gives "".
     */
    private GuardTrip mergeTrips(long tripId, List<Long> ids) throws HandymanException {
        StringBuilder tripIds = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            tripIds.append(ids.get(i));
            if (i < ids.size() - 1) {
                tripIds.append(",");
            }
        }
        return callService(new MergeCallGenerator(tripId, tripIds.toString()));
    }

    /**
     * Creates credentials on first use by logging in, so every signed call works even if
     * checkCredentials was never called explicitly.
     */
    private <Service> Service createServiceWithCredentials(Class<Service> serviceClass) throws HandymanException {
        if (credentials == null) {
            updateCredentials();
        }
        return GuardServiceGenerator.createService(serviceClass, credentials);
    }

    /**
     * Executes a call built by the generator and returns its body, which may be null for an empty
     * reply. A 401 gets exactly one retry after a re-login, and any other failure, or a second
     * failure, throws GUARD_EXCEPTION.
     */
    private <ResponseType, Service> ResponseType callService(CallGenerator<ResponseType, Service> callGenerator) throws HandymanException {
        try {
            Response<ResponseType> response = callGenerator.getCall().execute();
            if (response.isSuccessful()) {
                return response.body();
            } else {
                if (isAuthorizationError(response)) {
                    //Check timestamp:
                    List<String> headers = response.headers().values("WWW-Authenticate");
                    if (headers != null && headers.size() > 0) {
                        Matcher matcher = timestampPattern.matcher(headers.get(0));
                        if (matcher.find()) {
                            // Seconds are turned into milliseconds for the shared server clock, so
                            // ts="1500" sets 1500000; an unparsable value is only logged, and the
                            // re-login still happens.
                            String timestamp = matcher.group(1);
                            try {
                                RestServiceGenerator.setServerDate(Long.valueOf(timestamp) * 1000);
                            } catch (NumberFormatException e) {
                                LoggerUTL.w(getClass(), "Wrong header: " + headers.get(0));
                            }
                        }
                    }
                    // Re-login must come before rebuilding the call. getCall fetches the service
                    // again, which now carries the new static credentials, and a fresh Call is
                    // needed anyway because a Retrofit Call can be executed only once.
                    updateCredentials();
                    Response<ResponseType> responseAfterInvalidate = callGenerator.getCall().execute();
                    if (responseAfterInvalidate.isSuccessful()) {
                        return responseAfterInvalidate.body();
                    } else {
                        throw new HandymanException(getErrorMessage(responseAfterInvalidate.errorBody()), HandymanExceptionTypeUTL.GUARD_EXCEPTION);
                    }
                } else {
                    throw new HandymanException(getErrorMessage(response.errorBody()), HandymanExceptionTypeUTL.GUARD_EXCEPTION);
                }
            }
        } catch (IOException e) {
            throw new HandymanException(e, HandymanExceptionTypeUTL.GUARD_EXCEPTION);
        }
    }

    /**
     * Converts a backend trip field by field. Missing start or end blocks, positions and numbers
     * become null or 0, booleans default to false, and the trip type is set only when the backend
     * sends one.
     */
    private TravelLogTrip getTrip(GuardTrip guardTrip) {
        TravelLogTrip trip = new TravelLogTrip();
        trip.setSource(TripSource.GUARD);
        trip.setId(guardTrip.getId());
        trip.setUserId(guardTrip.getUserId() != null ? guardTrip.getUserId() : 0);
        trip.setStartTime(guardTrip.getStart() != null ? DateUTL.getRestDateTime(guardTrip.getStart().getTime()) : null);
        trip.setStartLocation(guardTrip.getStart() != null ? guardTrip.getStart().getLocation() : null);
        trip.setStartOdometer(guardTrip.getStart() != null ? getDouble(guardTrip.getStart().getOdometer()) : 0);
        trip.setStartLatitude(guardTrip.getStart() != null ?
                guardTrip.getStart().getPosition() != null ? getDouble(guardTrip.getStart().getPosition().getLatitude()) : 0 : 0);
        trip.setStartLongitude(guardTrip.getStart() != null ?
                guardTrip.getStart().getPosition() != null ? getDouble(guardTrip.getStart().getPosition().getLongitude()) : 0 : 0);
        trip.setEndTime(guardTrip.getEnd() != null ? DateUTL.getRestDateTime(guardTrip.getEnd().getTime()) : null);
        trip.setEndLocation(guardTrip.getEnd() != null ? guardTrip.getEnd().getLocation() : null);
        trip.setEndOdometer(guardTrip.getEnd() != null ? getDouble(guardTrip.getEnd().getOdometer()) : 0);
        trip.setEndLatitude(guardTrip.getEnd() != null ?
                guardTrip.getEnd().getPosition() != null ? getDouble(guardTrip.getEnd().getPosition().getLatitude()) : 0 : 0);
        trip.setEndLongitude(guardTrip.getEnd() != null ?
                guardTrip.getEnd().getPosition() != null ? getDouble(guardTrip.getEnd().getPosition().getLongitude()) : 0 : 0);
        Integer privateTrip = guardTrip.getPrivateTrip();
        if (privateTrip != null) {
            trip.setTripType(TripType.valueOf(privateTrip));
        }
        trip.setDuration(getDouble(guardTrip.getDuration()));
        trip.setDistance(getDouble(guardTrip.getDistance()));
        // Purpose and comment both take the backend comment, and updateTrip sends the purpose back
        // as the comment.
        trip.setPurpose(guardTrip.getComment());
        trip.setComment(guardTrip.getComment());
        trip.setTrailer(getBoolean(guardTrip.getTrailer()));
        // For an off-road trip the whole driven distance is recorded as bad-road distance. A null
        // distance here is passed through as is rather than turned into 0.
        if (guardTrip.getOffroad() != null && guardTrip.getOffroad()) {
            trip.setBadRoad(guardTrip.getDistance());
        }
        trip.setPassengersCount(getInt(guardTrip.getPassengers()));
        // Backend private distance is in metres and is stored in kilometres: 2500 becomes 2.5.
        trip.setPrivateDistance((1.0 * getLong(guardTrip.getDistancePrivate())) / 1000);
        trip.setTools(getBoolean(guardTrip.getTools()));
        trip.setOffroad(getBoolean(guardTrip.getOffroad()));
        trip.setToll(getDouble(guardTrip.getToll()));
        trip.setDiet(getDouble(guardTrip.getDiet()));
        trip.setTollComment(guardTrip.getTollComment());
        trip.setClosed(getBoolean(guardTrip.getClosed()));
        // A trip counts as merged when the backend lists at least one merged trip.
        trip.setMergedTrip(guardTrip.getMergedTrips() != null && !guardTrip.getMergedTrips().isEmpty());
        if (guardTrip.getTags() != null) {
            for (String tag : guardTrip.getTags()) {
                // The used flag comes from a "used" tag in any case; it stays at its default when
                // no such tag exists.
                if ("used".equalsIgnoreCase(tag)) {
                    trip.setUsedTrip(true);
                    break;
                }
            }
        }
        if (guardTrip.getAsset() != null) {
            trip.setRegistrationNumber(guardTrip.getAsset().getRegistrationId());
        }
        return trip;
    }

    private long getLong(Long value) {
        return value != null ? value : 0;
    }

    private double getDouble(Double value) {
        return value != null ? value : 0;
    }

    private int getInt(Integer value) {
        return value != null ? value : 0;
    }

    private boolean getBoolean(Boolean value) {
        return value != null ? value : false;
    }

    /**
     * Only HTTP 401 triggers the re-login and retry in callService; other codes fail immediately.
     */
    private boolean isAuthorizationError(Response response) {
        return HttpURLConnection.HTTP_UNAUTHORIZED == response.code();
    }

    /**
     * Returns the message of the parsed error body, or null when there is no body or it can't be
     * parsed.
     */
    private String getErrorMessage(ResponseBody errorBody) {
        GuardError error = getError(errorBody);
        if (error != null) {
            return error.getMessage();
        } else {
            return null;
        }
    }

    /**
     * Uses the backend Retrofit instance's converter to read the error JSON. A conversion failure
     * is swallowed and gives null, so the caller still throws its own exception.
     */
    private GuardError getError(ResponseBody errorBody) {
        if (errorBody == null) {
            return null;
        }
        Converter<ResponseBody, GuardError> errorConverter =
                GuardServiceGenerator.getRetrofit().responseBodyConverter(GuardError.class, new Annotation[0]);
        try {
            return errorConverter.convert(errorBody);
        } catch (IOException e) {
            return null;
        }
    }

    /**
     * Source of the login values used by updateCredentials. The token takes precedence, and name
     * and password are used only when it is blank.
     */
    public interface CredentialsProvider {
        String getLoginToken();

        String getUser();

        String getPassword();

        long getCustomerId();
    }

    /**
     * Wraps how to build a call rather than a built call, because callService may need a second,
     * fresh call after re-login. getService returns a signed service instance and logs in first if
     * no credentials exist.
     */
    private abstract class CallGenerator<ResponseType, Service> {
        Class<Service> serviceClass;

        CallGenerator(Class<Service> serviceClass) {
            this.serviceClass = serviceClass;
        }

        protected Service getService() throws HandymanException {
            return createServiceWithCredentials(serviceClass);
        }

        abstract Call<ResponseType> getCall() throws HandymanException;
    }

    private class SetUsedCallGenerator extends CallGenerator<Object, GuardDriverlogsService> {
        private long tripId;
        private boolean used;

        SetUsedCallGenerator(long tripId, boolean used) {
            super(GuardDriverlogsService.class);
            this.tripId = tripId;
            this.used = used;
        }

        @Override
        Call<Object> getCall() throws HandymanException {
            // Marking sends the "used" tag, and unmarking removes it.
            return used ? getService().setUsed(tripId, "used") : getService().removeUsed(tripId);
        }
    }

    /**
     * Picks one of six list endpoints from the flags, with the driverless filter taking priority
     * over the without-purpose filter. With showUsedTrips off, each variant gets an extra "!used"
     * argument; all variants pass the same "tags,merged,asset" and "-start_time" arguments.
     */
    private class DriverlogsCallGenerator extends CallGenerator<List<GuardTrip>, GuardDriverlogsService> {
        private boolean showUsedTrips;
        private boolean showOnlyTripsWithoutPurpose;
        private boolean showOnlyDriverlessTrips;
        private String fromTime;
        private String toTime;
        private int page;

        DriverlogsCallGenerator(boolean showUsedTrips, boolean showOnlyTripsWithoutPurpose, boolean showOnlyDriverlessTrips, String fromTime, String toTime, int page) {
            super(GuardDriverlogsService.class);
            this.showUsedTrips = showUsedTrips;
            this.showOnlyTripsWithoutPurpose = showOnlyTripsWithoutPurpose;
            this.showOnlyDriverlessTrips = showOnlyDriverlessTrips;
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.page = page;
        }

        @Override
        Call<List<GuardTrip>> getCall() throws HandymanException {
            if (showUsedTrips) {
                // The user-specific variants read the id of the cached static user, so that user
                // must already be loaded.
                return showOnlyDriverlessTrips ?
                        getService().driverlogsWithoutUser(fromTime, toTime, page, 0.0, "tags,merged,asset", "-start_time") :
                        showOnlyTripsWithoutPurpose ?
                                getService().driverlogsWithoutPurpose(guardUser.getId(), fromTime, toTime, page, 0, "tags,merged,asset", "-start_time") :
                                getService().driverlogs(guardUser.getId(), fromTime, toTime, page, "tags,merged,asset", "-start_time");
            } else {
                return showOnlyDriverlessTrips ?
                        getService().driverlogsWithoutUserAndWithUsed(fromTime, toTime, page, 0.0, "tags,merged,asset", "!used", "-start_time") :
                        showOnlyTripsWithoutPurpose ?
                                getService().driverlogsWithoutPurposeAndWithUsed(guardUser.getId(), fromTime, toTime, page, 0, "tags,merged,asset", "!used", "-start_time") :
                                getService().driverlogsWithUsed(guardUser.getId(), fromTime, toTime, page, "tags,merged,asset", "!used", "-start_time");
            }
        }
    }

    private class TripWithoutPurposeCallGenerator extends CallGenerator<Map<String, Double>, GuardDriverlogsService> {
        private String fromTime;
        private String toTime;
        private int page;

        TripWithoutPurposeCallGenerator(String fromTime, String toTime, int page) {
            super(GuardDriverlogsService.class);
            this.fromTime = fromTime;
            this.toTime = toTime;
            this.page = page;
        }

        @Override
        Call<Map<String, Double>> getCall() throws HandymanException {
            // Uses the same filter values as the without-purpose listing, but asks only for
            // "_count()", which countTripsWithoutPurpose reads back.
            return getService().countTripsWithoutPurpose(guardUser.getId(), fromTime, toTime, page, 0, "_count()");
        }
    }

    private class ChangeUserCallGenerator extends CallGenerator<GuardUserResponse, GuardDriverlogsService> {
        private long tripId;
        private GuardUserId userIdModel;

        ChangeUserCallGenerator(long tripId, GuardUserId userIdModel) {
            super(GuardDriverlogsService.class);
            this.tripId = tripId;
            this.userIdModel = userIdModel;
        }

        @Override
        Call<GuardUserResponse> getCall() throws HandymanException {
            return getService().changeUser(tripId, userIdModel);
        }
    }

    private class MergeCallGenerator extends CallGenerator<GuardTrip, GuardDriverlogsService> {
        private long tripId;
        private String ids;

        MergeCallGenerator(long tripId, String ids) {
            super(GuardDriverlogsService.class);
            this.tripId = tripId;
            this.ids = ids;
        }

        @Override
        Call<GuardTrip> getCall() throws HandymanException {
            return getService().merge(tripId, ids);
        }
    }

    private class UpdateTripCallGenerator extends CallGenerator<GuardTrip, GuardDriverlogsService> {
        private long tripId;
        private GuardUpdateTrip trip;

        UpdateTripCallGenerator(long tripId, GuardUpdateTrip trip) {
            super(GuardDriverlogsService.class);
            this.tripId = tripId;
            this.trip = trip;
        }

        @Override
        Call<GuardTrip> getCall() throws HandymanException {
            return getService().update(tripId, trip);
        }
    }

    /**
     * Uses the backend's distance endpoint rather than calling Google directly. Both points are
     * sent as "lat,lng" text, for example "50.1,14.4".
     */
    private class DistanceCallGenerator extends CallGenerator<GuardDistance, GuardGoogleService> {
        private double startLatitude;
        private double startLongitude;
        private double endLatitude;
        private double endLongitude;

        DistanceCallGenerator(double startLatitude, double startLongitude, double endLatitude, double endLongitude) {
            super(GuardGoogleService.class);
            this.startLatitude = startLatitude;
            this.startLongitude = startLongitude;
            this.endLatitude = endLatitude;
            this.endLongitude = endLongitude;
        }

        @Override
        Call<GuardDistance> getCall() throws HandymanException {
            return getService().getDistance(startLatitude + "," + startLongitude, endLatitude + "," + endLongitude);
        }
    }
}
