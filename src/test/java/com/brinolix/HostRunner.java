package com.brinolix;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric (the host) with the stand-in API server left to the JVM's own class loader, so one
 * server serves every sandbox of the run.
 */
public class HostRunner extends RobolectricTestRunner {

    public HostRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        // Classes in com.brinolix.apiserver are loaded by the JVM's own loader instead of each
        // sandbox's instrumenting loader. SharedServer's static field is therefore one per run,
        // not one per sandbox.
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.brinolix.apiserver").build();
    }
}
