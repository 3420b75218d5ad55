package com.melvitix;

import android.app.Application;

import java.io.File;

/**
 * The application of every test (robolectric.properties): a real run has one application, while each test gets a
 * new one, so the app's singletons that keep the first context they were given are forgotten at each start. The
 * app's data folder /data/data/<package> is made, as a device gives it to every app.
 */
public class TestApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        new File("/data/data/" + getPackageName()).mkdirs();
        try {
            TestSupport.forgetSingletons();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
