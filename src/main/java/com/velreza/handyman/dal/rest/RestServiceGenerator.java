package com.velreza.handyman.dal.rest;

import com.wealdtech.hawk.HawkClient;
import com.wealdtech.hawk.HawkCredentials;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import retrofit2.Retrofit;

/**
 * Base of the REST service generators. Services are built from the caller's Retrofit builder,
 * either without authorization or with a Hawk Authorization header added to every request by an
 * interceptor.
 */
public class RestServiceGenerator {

    /**
     * Difference in milliseconds between the server clock and the device clock, as last reported
     * by a server. 0 until setServerDate is called.
     */
    private static long serverTimeOffset;

    /**
     * Stores how far the server clock, given in milliseconds, is from the device clock. Note that
     * hawk-core's HawkClient stamps its headers with the device clock itself, so the headers built
     * by a HawkHeaderBuilder do not apply this offset.
     */
    public static void setServerDate(long serverDate) {
        serverTimeOffset = serverDate - System.currentTimeMillis();
    }

    /**
     * Builds the service with a plain client, so no Authorization header is sent. The shared
     * builder gets its client set on each call, so a client from an earlier authorized service is
     * not reused.
     */
    protected static <Service> Service createService(Retrofit.Builder builder, Class<Service> serviceClass) {
        OkHttpClient client = new OkHttpClient.Builder().build();
        synchronized (builder) {
            return builder.client(client).build().create(serviceClass);
        }
    }

    /**
     * Builds the service with a client whose interceptor signs each request: the header builder
     * makes the Hawk header from the request's URI and method.
     */
    protected static <Service> Service createService(Retrofit.Builder builder,
                                                     Class<Service> serviceClass,
                                                     HawkCredentials credentials,
                                                     final HawkHeaderBuilder hawkHeaderBuilder) {
        final HawkClient hawkClient = new HawkClient.Builder().credentials(credentials).build();
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        Request original = chain.request();
                        String authorization = hawkHeaderBuilder.getHeader(hawkClient, original.url().uri(), original.method());
                        Request request = original.newBuilder()
                                .header("Authorization", authorization)
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();
        synchronized (builder) {
            return builder.client(client).build().create(serviceClass);
        }
    }
}
