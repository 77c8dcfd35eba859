/*
 * Static helpers for screen unit conversion, rerouting link spans to a listener, a per-install
 * random ID, device info upload, a one-time reset of stored settings, time zone setup and Firebase
 * Analytics logging. The class keeps no state of its own: the install ID and string data live in
 * default shared preferences, flags and filters go through Prefs, and the time zone helpers change
 * the static formatters in Constant and the JVM default zone. uploadDeviceInfo relies on
 * getUuid(context), so each upload from one install reports the same ID.
 */
package com.oblatec.accgc.common.utilities;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Spannable;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.util.DisplayMetrics;
import android.view.View;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.jaredrummler.android.device.DeviceName;
import com.oblatec.accgc.common.interfaces.Callback;
import com.oblatec.accgc.common.interfaces.SpannableTextClickListener;
import com.oblatec.accgc.data.Installation;
import com.oblatec.accgc.data.User;
import com.oblatec.accgc.networking.Api;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;
import java.util.UUID;

public class Common {

    /**
     * Scales by densityDpi/160, since 160 dpi is the 1:1 baseline; at 480 dpi, 16dp gives 16 × 3 =
     * 48px. convertPixelsToDp divides by the same factor.
     */
    public static float convertDpToPixel(float dp, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return dp * (metrics.densityDpi / 160f);
    }

    public static float convertPixelsToDp(float px, Context context) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        return px / (metrics.densityDpi / 160f);
    }

    /**
     * Changes the given Spannable in place and returns it. Each URLSpan is swapped for a
     * ClickableSpan over the same range that passes the span's URL to the listener, then a new
     * URLSpan with that URL is set on the range again. A null listener makes those clicks do
     * nothing.
     */
    public static Spannable stripUnderlinesWithClickableSpan(final SpannableTextClickListener spannableTextClickListener, Spannable text) {
        URLSpan[] spans = text.getSpans(0, text.length(), URLSpan.class);
        for (final URLSpan span : spans) {
            int start = text.getSpanStart(span);
            int end = text.getSpanEnd(span);
            text.removeSpan(span);
            text.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View view) {
                    if (spannableTextClickListener != null) {
                        spannableTextClickListener.onClick(view, span.getURL());
                    }
                }
            }, start, end, 0);
            text.setSpan(new URLSpan(span.getURL()), start, end, 0);
        }
        return text;
    }

    // Uuid related
    private static final String SP_UUID = "DEVICE_UUID_ACCGC";

    /**
     * The ID is created once and committed synchronously, so every later call on this install
     * reads back the same value until preferences are cleared.
     */
    public static String getUuid(Context context) {
        String uuid = PreferenceManager.getDefaultSharedPreferences(context).getString(SP_UUID, null);
        if (uuid == null) {
            uuid = UUID.randomUUID().toString();
            PreferenceManager.getDefaultSharedPreferences(context).edit().putString(SP_UUID, uuid).commit();
        }
        return uuid;
    }

    /**
     * A UUID without hyphens is 32 hex characters, so a length of 12 keeps the first 12. Any
     * length above 32 returns all 32, and a negative length throws.
     */
    public static String getUuid(int length) {
        String uuid = UUID.randomUUID().toString().replaceAll("-", "");
        return uuid.substring(0, Math.min(uuid.length(), length));
    }

    public static String getUuid() {
        return getUuid(12);
    }

    public static String getData(Context context, String key, String defaultValue) {
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, defaultValue);
    }

    public static void saveData(Context context, String key, String input) {
        PreferenceManager.getDefaultSharedPreferences(context).edit().putString(key, input).commit();
    }

    /**
     * Version reads as name and code, for example "2.1 (21)". The time zone is the current default
     * ID, which getPDT may have changed.
     */
    public static void uploadDeviceInfo(Context context, String appId, PackageInfo pInfo) {
        Installation installation = new Installation();
        installation.setTimeZone(TimeZone.getDefault().getID());
        installation.setUuid(getUuid(context));
        installation.setDeviceName(DeviceName.getDeviceName());
        installation.setDeviceVersion(Build.VERSION.SDK_INT);
        installation.setAppID(appId);
        installation.setVersion(pInfo.versionName + " (" + pInfo.versionCode + ")");

        Api.save(context, Installation.class, installation, null);
    }

    /**
     * Sums the lengths first, then copies each array in argument order, so {a, b} and {c} give {a,
     * b, c}.
     */
    static String[] arrayConcat(String[]... arrs) {
        int length = 0;
        for (String[] a : arrs) length += a.length;
        String[] result = new String[length];
        int offset = 0;
        for (String[] a : arrs) {
            for (String s : a) result[offset++] = s;
        }
        return result;
    }

    /**
     * Applies one zone to all eight shared formatters. TimeZone.getTimeZone falls back to GMT for
     * an unrecognized ID rather than failing.
     */
    public static void setTimeZone(String zone) {
        TimeZone timeZone = TimeZone.getTimeZone(zone);

        Constant.weatherFormat.setTimeZone(timeZone);
        Constant.basicDateFormat.setTimeZone(timeZone);
        Constant.basicTimeFormat.setTimeZone(timeZone);
        Constant.fullDayFormat.setTimeZone(timeZone);
        Constant.ampmFormat.setTimeZone(timeZone);
        Constant.basicFullDayFormat.setTimeZone(timeZone);
        Constant.basicDayFormat.setTimeZone(timeZone);
        Constant.basicHourFormat.setTimeZone(timeZone);

        return;
    }

    /**
     * Runs only while the appFirstRun2019 flag is unset, and sets that flag at once, so the reset
     * happens a single time. It logs out the current user with an empty callback, restores sort,
     * filter, search and pairing round to defaults, and marks messages read as of now.
     */
    public static void appFirstRunCheck(Context context) {
        if (!Prefs.get(context, Constant.appFirstRun2019, false)) {
            Prefs.save(context, Constant.appFirstRun, true);
            Prefs.save(context, Constant.appFirstRun2019, true);

            User.current(context).logout(context, new Callback() {
                @Override
                public void callback() {
                }
            });

            Prefs.save(context, Constant.playerSort, "Alpha");
            Prefs.save(context, Constant.scheduleFilter, "Public");
            Prefs.save(context, Constant.playerSearch, "");
            Prefs.save(context, Constant.pairingRound, "");
            Prefs.save(context, Constant.lastReadMessage, new Date());
        }
    }

    /**
     * Sets the JVM default zone to Constant.TIME_ZONE as a side effect for all later default-zone
     * work. The returned Date is the current instant, which carries no zone of its own.
     */
    public static Date getPDT() {
        TimeZone timeZone = TimeZone.getTimeZone(Constant.TIME_ZONE);
        TimeZone.setDefault(timeZone);
        Calendar calendar = Calendar.getInstance();

        return calendar.getTime();
    }

    public static void trackView(Context context, String name) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);
        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, name);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, "screen_name");
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.VIEW_ITEM, bundle);
    }

    public static void trackShare(Context context, String type, String id, String item) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);
        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }

    /**
     * Logs the same SHARE event with the same parameters as trackShare.
     */
    public static void trackEvent(Context context, String type, String id, String item) {
        FirebaseAnalytics firebaseAnalytics = FirebaseAnalytics.getInstance(context);

        Bundle bundle = new Bundle();
        bundle.putString(FirebaseAnalytics.Param.ITEM_ID, id);
        bundle.putString(FirebaseAnalytics.Param.ITEM_NAME, item);
        bundle.putString(FirebaseAnalytics.Param.CONTENT_TYPE, type);

        firebaseAnalytics.logEvent(FirebaseAnalytics.Event.SHARE, bundle);
    }
}
