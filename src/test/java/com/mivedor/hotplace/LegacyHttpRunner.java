package com.mivedor.hotplace;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for tests whose job uses the app's Apache HTTP client: its classes all come from the one library on
 * the class path, where Robolectric would take the few that Android's framework still holds from the framework,
 * which the library's client cannot use (IncompatibleClassChangeError on an https connection).
 */
public class LegacyHttpRunner extends RobolectricTestRunner {
    public LegacyHttpRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method)).doNotAcquirePackage("org.apache.http.").build();
    }
}
