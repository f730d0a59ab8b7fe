/*
 * Builds the Hawk Authorization header for Guard requests. Before signing, it strips the first
 * path segment that follows the Retrofit base URL, so the signed URI omits that segment.
 */
package com.velreza.handyman.dal.guard;

import com.velreza.handyman.dal.rest.HawkHeaderBuilder;
import com.velreza.handyman.sync.LoggerUTL;
import com.wealdtech.hawk.HawkClient;

import java.net.URI;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class GuardHawkHeaderBuilder implements HawkHeaderBuilder {

    /**
     * Compiled once at class load from the base URL, which is quoted so its dots and slashes match
     * literally. Group 2 is the first path segment after it, including that segment's slash.
     * Loading this class calls GuardServiceGenerator.getRetrofit, which relies on that class's
     * builder field being declared before its hawkHeaderBuilder field.
     */
    private static Pattern URI_PATTERN = Pattern.compile("(" + Pattern.quote(GuardServiceGenerator.getRetrofit().baseUrl().toString()) + ")([^/]+/)(.*)");

    @Override
    public String getHeader(HawkClient hawkClient, URI uri, String httpMethod) {

        Matcher uriMatcher = URI_PATTERN.matcher(uri.toString());
        // Without a match the URI is signed unchanged, for example base/login, which has no slash
        // after its first segment.
        if (uriMatcher.matches()) {
            // For example, base/v1.9/login matches with group 2 = v1.9/, so base/login is what
            // gets signed.
            String uriString = uriMatcher.group(1) + uriMatcher.group(3);
            uri = URI.create(uriString);
        }

        LoggerUTL.d(getClass(), "Guard URI: " + uri.toString());

        // The four trailing arguments are null, so apart from what HawkClient adds itself, the
        // header is built from the URI and the method only.
        return hawkClient.generateAuthorizationHeader(
                uri, httpMethod, null, null, null, null);
    }
}
