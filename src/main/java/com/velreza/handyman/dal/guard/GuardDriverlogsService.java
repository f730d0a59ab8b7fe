/*
 * Retrofit interface for the driver log (trip) endpoints under the v1.9 path of the Guard backend.
 * Six GET variants fetch trip lists and differ only in scope and optional query parameters. Four
 * are scoped by a user id in the path, and two by a _user query on the collection root, each with
 * or without _purpose and _tags values. The other calls merge trips, add or remove the used tag,
 * count trips by group, patch a trip and reassign its user. Every path starts with a slash, so
 * Retrofit resolves it from the host root rather than appending it to a path in the base URL.
 */
package com.velreza.handyman.dal.guard;

import com.velreza.handyman.vo.travellog.guard.GuardTrip;
import com.velreza.handyman.vo.travellog.guard.GuardUpdateTrip;
import com.velreza.handyman.vo.travellog.guard.GuardUserId;
import com.velreza.handyman.vo.travellog.guard.GuardUserResponse;

import java.util.List;
import java.util.Map;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.PATCH;
import retrofit2.http.POST;
import retrofit2.http.Path;
import retrofit2.http.Query;

public interface GuardDriverlogsService {

    /**
     * Fetches the trip list for the user id in the path, with from, to, _limit, _embed and
     * _orderby sent as query parameters. No purpose or tag value is sent.
     */
    @GET("/v1.9/users/{id}/driverlogs")
    Call<List<GuardTrip>>  driverlogs(@Path("id") long userId,
                                      @Query("from") String fromDate,
                                      @Query("to") String toDate,
                                      @Query("_limit") int limit,
                                      @Query("_embed") String embed,
                                      @Query("_orderby") String orderBy);

    /**
     * The same request as driverlogs plus a _tags query value, placed before _orderby because
     * Retrofit adds query parameters in declaration order.
     */
    @GET("/v1.9/users/{id}/driverlogs")
    Call<List<GuardTrip>>  driverlogsWithUsed(@Path("id") long userId,
                                              @Query("from") String fromDate,
                                              @Query("to") String toDate,
                                              @Query("_limit") int limit,
                                              @Query("_embed") String embed,
                                              @Query("_tags") String tags,
                                              @Query("_orderby") String orderBy);

    /**
     * The same as driverlogs with an extra _purpose value. Because it is a primitive int, a value
     * is always sent, and 0 goes out as _purpose=0.
     */
    @GET("/v1.9/users/{id}/driverlogs")
    Call<List<GuardTrip>>  driverlogsWithoutPurpose(@Path("id") long userId,
                                                    @Query("from") String fromDate,
                                                    @Query("to") String toDate,
                                                    @Query("_limit") int limit,
                                                    @Query("_purpose") int purpose,
                                                    @Query("_embed") String embed,
                                                    @Query("_orderby") String orderBy);

    /**
     * Combines the _purpose value of driverlogsWithoutPurpose with the _tags value of
     * driverlogsWithUsed for a single user.
     */
    @GET("/v1.9/users/{id}/driverlogs")
    Call<List<GuardTrip>>  driverlogsWithoutPurposeAndWithUsed(@Path("id") long userId,
                                                               @Query("from") String fromDate,
                                                               @Query("to") String toDate,
                                                               @Query("_limit") int limit,
                                                               @Query("_purpose") int purpose,
                                                               @Query("_embed") String embed,
                                                               @Query("_tags") String tags,
                                                               @Query("_orderby") String orderBy);

    /**
     * Queries the collection root instead of a user path, and the user goes in a _user query typed
     * as double. Retrofit formats it with toString, so a user of 42 is sent as _user=42.0.
     */
    @GET("/v1.9/driverlogs")
    Call<List<GuardTrip>>  driverlogsWithoutUser(@Query("from") String fromDate,
                                                 @Query("to") String toDate,
                                                 @Query("_limit") int limit,
                                                 @Query("_user") double user,
                                                 @Query("_embed") String embed,
                                                 @Query("_orderby") String orderBy);

    /**
     * A root-collection query that carries both _user (formatted as a double, as above) and _tags.
     */
    @GET("/v1.9/driverlogs")
    Call<List<GuardTrip>> driverlogsWithoutUserAndWithUsed(@Query("from") String fromDate,
                                                           @Query("to") String toDate,
                                                           @Query("_limit") int limit,
                                                           @Query("_user") double user,
                                                           @Query("_embed") String embed,
                                                           @Query("_tags") String tags,
                                                           @Query("_orderby") String orderBy);

    /**
     * Sends a GET to the merge sub-resource of the trip in the path. The other driver log ids are
     * passed as one preformatted ids string, and the reply is parsed as a single GuardTrip.
     */
    @GET("/v1.9/driverlogs/{id}/merge")
    Call<GuardTrip> merge(@Path("id") long id,
                          @Query("ids") String driverlogsIds);

    /**
     * Posts a tag name as a query parameter with no request body. The reply is parsed into a plain
     * Object.
     */
    @POST("/v1.9/driverlogs/{id}/tags")
    Call<Object> setUsed(@Path("id") long id,
                         @Query("tag") String tag);

    /**
     * The tag name used is fixed in the path, so unlike setUsed, this call can only target that
     * one tag.
     */
    @DELETE("/v1.9/driverlogs/{id}/tags/used")
    Call<Object> removeUsed(@Path("id") long id);

    /**
     * Uses the same collection path as the root list calls but sends user_id instead of _user and
     * adds a _group key. Gson parses the reply as a map from group key to a Double value.
     */
    @GET("/v1.9/driverlogs")
    Call<Map<String, Double>> countTripsWithoutPurpose(@Query("user_id") long userId,
                                                       @Query("from") String fromDate,
                                                       @Query("to") String toDate,
                                                       @Query("_limit") int limit,
                                                       @Query("_purpose") int purpose,
                                                       @Query("_group") String group);

    /**
     * Patches the trip in the path with a JSON body serialized from GuardUpdateTrip by the Gson
     * converter, and parses the reply back as a GuardTrip.
     */
    @PATCH("/v1.9/driverlogs/{id}")
    Call<GuardTrip> update(@Path("id") long id,
                           @Body GuardUpdateTrip updateTrip);

    /**
     * Patches only the user_id sub-path of a trip with a GuardUserId body. The reply is parsed as
     * a GuardUserResponse, not as a trip.
     */
    @PATCH("/v1.9/driverlogs/{id}/user_id")
    Call<GuardUserResponse> changeUser(@Path("id") long id,
                                       @Body GuardUserId userId);
}
