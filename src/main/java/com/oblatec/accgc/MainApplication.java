package com.oblatec.accgc;

import android.app.Application;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.util.Log;

import com.facebook.drawee.backends.pipeline.Fresco;
import com.oblatec.accgc.common.utilities.Common;

import io.realm.Realm;

/**
 * Sets up the image pipeline and the local store, runs the first-run check and reports this
 * device before any screen starts.
 */
public class MainApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        Realm.init(this);
        Fresco.initialize(this);
        Common.appFirstRunCheck(this);
        try {
            PackageInfo packageInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            Common.uploadDeviceInfo(this, getPackageName(), packageInfo);
        } catch (PackageManager.NameNotFoundException e) {
            Log.e("APP", "Package info missing", e);
        }
    }
}
