/*
 * Reads and writes String, int, boolean and Date values in the app's default SharedPreferences.
 * Each save builds a fresh editor and commits one key at a time, while each get reads straight
 * from the shared preferences with a caller-supplied default. Dates are stored as long epoch
 * milliseconds, so a Date key has to be read back through the Date getter.
 */
package com.oblatec.accgc.common.utilities;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import java.util.Date;

public class Prefs {

    public static String get(Context context, String key, String def) {
        return get(context).getString(key, def);
    }

    public static void save(Context context, String key, String value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putString(key, value);
        // commit writes synchronously before returning, so a following get sees the new value, but
        // it blocks the calling thread while it writes.
        editor.commit();
    }

    public static int get(Context context, String key, int def) {
        return get(context).getInt(key, def);
    }

    public static void save(Context context, String key, int value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putInt(key, value);
        editor.commit();
    }

    public static boolean get(Context context, String key, boolean def) {
        return get(context).getBoolean(key, def);
    }

    public static void save(Context context, String key, boolean value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putBoolean(key, value);
        editor.commit();
    }

    public static Date get(Context context, String key, Date def) {
        // The default is turned into milliseconds before the lookup, so def must be non-null even
        // when the key exists; a missing key gives a new Date equal to def.
        return new Date(get(context).getLong(key, def.getTime()));
    }

    public static void save(Context context, String key, Date value) {
        SharedPreferences.Editor editor = getEditor(context);
        editor.putLong(key, value.getTime());
        editor.commit();
    }

    private static SharedPreferences.Editor getEditor(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).edit();
    }

    private static SharedPreferences get(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context);
    }


}
