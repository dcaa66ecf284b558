package com.meldania;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric runner for every test: android-all carries a few legacy org.apache.http classes that would
 * win over httpclient 4.5 inside the sandbox, so org.apache.http.* is taken from the class path instead.
 */
public class IvmTestRunner extends RobolectricTestRunner {
    public IvmTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("org.apache.http.")
                .doNotAcquireClass("org.apache.http.params.HttpParams")
                .doNotAcquireClass("org.apache.http.params.HttpConnectionParams")
                .doNotAcquireClass("org.apache.http.params.CoreConnectionPNames")
                .doNotAcquireClass("org.apache.http.conn.ssl.SSLSocketFactory")
                .build();
    }
}
