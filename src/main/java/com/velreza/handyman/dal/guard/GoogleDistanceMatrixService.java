/*
 * Retrofit interface for the distance matrix JSON endpoint. Each call sends the origin,
 * destination, travel mode and API key as query parameters and parses the reply into a
 * GoogleAddress.
 */
package com.velreza.handyman.dal.guard;

import com.velreza.handyman.vo.travellog.google.GoogleAddress;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface GoogleDistanceMatrixService {
    @GET("maps/api/distancematrix/json")
    Call<GoogleAddress> getRouteDistance(@Query("origins") String start,
                                         @Query("destinations") String end,
                                         @Query("mode") String mode,
                                         @Query("key") String apiKey);
}
