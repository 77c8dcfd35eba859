package com.oblatec.accgc;

import com.facebook.soloader.SoLoader;

/**
 * Robolectric uses this in place of MainApplication ("Test" + its name, same package): Fresco's
 * SoLoader finds no native library folder under Robolectric, so test mode skips it first.
 */
public class TestMainApplication extends MainApplication {
    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
