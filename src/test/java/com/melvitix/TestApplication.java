package com.melvitix;

import android.app.Application;

/**
 * The application of every test (robolectric.properties): a real run has one application, while each test gets a
 * new one, so the app's singletons that keep the first context they were given are forgotten at each start.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        try {
            TestSupport.forgetSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
