package com.velreza.handyman.dal.guard;

import com.velreza.handyman.dal.rest.RestServiceGenerator;
import com.wealdtech.hawk.HawkCredentials;

import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Service generator that provides access to Retrofit service interfaces connected to GuardSystems backend.
 */
public class GuardServiceGenerator extends RestServiceGenerator {

    /**
     * One builder is shared by every Guard service. The base URL ends with "/", which Retrofit
     * requires.
     */
    private static Retrofit.Builder builder = new Retrofit.Builder()
            .baseUrl(com.velreza.handyman.utl.AppConfigUTL.getInstance().getHost("KEY_GUARD_URL", "https://api.guardsystems.com/"))
            .addConverterFactory(GsonConverterFactory.create());
    /**
     * Holds no instance state, so one instance serves every authorized service.
     */
    private static GuardHawkHeaderBuilder hawkHeaderBuilder = new GuardHawkHeaderBuilder();

    /**
     * Returns Guard Retrofit service interface instance configured to use default, non-authorized
     * Retrofit builder.
     */
    public static <Service> Service createService(Class<Service> serviceClass) {

        return createService(builder, serviceClass);
    }

    /**
     * Returns Guard Retrofit service interface instance authorized with the provided Hawk credentials.
     */
    public static <Service> Service createService(Class<Service> serviceClass,
                                                  HawkCredentials credentials) {

        return createService(builder, serviceClass, credentials, hawkHeaderBuilder);
    }

    /**
     * Builds a new Retrofit from the shared builder on each call.
     */
    public static Retrofit getRetrofit(){
        return builder.build();
    }
}
