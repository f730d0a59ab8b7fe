/*
 * Retrofit interface that asks the Guard backend's own maps distance endpoint for the distance
 * between two addresses.
 */
package com.velreza.handyman.dal.guard;

import com.velreza.handyman.vo.travellog.guard.GuardDistance;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

/**
 * GuardSystems google service
 */
public interface GuardGoogleService {

    /**
     * Both addresses go as query strings, which Retrofit URL-encodes, so spaces and commas need no
     * escaping by the caller.
     */
    @GET("/v1.9/google/maps/distance")
    Call<GuardDistance> getDistance(@Query("from") String eAdress,
                                    @Query("to") String adress);
}
