package com.velreza.handyman.dal.guard;

import com.velreza.handyman.dal.rest.RestServiceGenerator;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Service generator for the Google web services used by the travel log, such as the distance
 * matrix. Requests carry no Authorization header; the API key travels as a query parameter.
 */
public class GoogleServiceGenerator extends RestServiceGenerator {

    /**
     * Default base URL of the Google web services. It ends with "/", which Retrofit requires.
     */
    public static final String DEFAULT_BASE_URL = "https://maps.googleapis.com/";

    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(com.velreza.handyman.utl.AppConfigUTL.getInstance().getHost("KEY_GOOGLE_URL", DEFAULT_BASE_URL))
            .addConverterFactory(GsonConverterFactory.create());

    public static <Service> Service createService(Class<Service> serviceClass) {

        return createService(builder, serviceClass);
    }
}
