package com.velreza.handyman;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Runs a test with the app's own Apache HttpClient (4.5, as the app ships it) instead of the
 * legacy org.apache.http classes inside Robolectric's android-all jar, which lack members the
 * newer client uses (SSLConnectionSocketFactory fails with NoSuchFieldError INSTANCE). Needs
 * httpclient ahead of android-all on the test class path (pom dependency order).
 */
public class DeviceHttpRunner extends RobolectricTestRunner {

    public DeviceHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                // also named as a class: sandboxes are shared between configurations that differ
                // only in their packages not to acquire
                .doNotAcquireClass("org.apache.http.impl.client.HttpClientBuilder")
                .build();
    }
}
