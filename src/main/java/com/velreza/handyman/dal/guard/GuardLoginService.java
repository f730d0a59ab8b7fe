/*
 * Retrofit interface for the Guard login endpoint. It has two overloads, one taking a username,
 * password and customer id and one taking a single token, and both parse a GuardUser.
 */
package com.velreza.handyman.dal.guard;

import com.velreza.handyman.vo.travellog.guard.GuardUser;

import retrofit2.Call;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface GuardLoginService {

    @POST("/v1.9/login")
    Call<GuardUser> login(@Query("username") String username,
                          @Query("password") String password,
                          @Query("customer") long customerId);

    @POST("/v1.9/login")
    Call<GuardUser> login(@Query("token") String token);
}
