// Stand-in for Firebase Analytics' FirebaseAnalytics (not served here): one instance per app, and
// logEvent writes the event and its parameters to the log (android.util.Log) instead of uploading it.
package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.TreeSet;

public final class FirebaseAnalytics {
    private static FirebaseAnalytics instance;

    public static final class Event {
        public static final String SHARE = "share";
        public static final String VIEW_ITEM = "view_item";

        private Event() {
        }
    }

    public static final class Param {
        public static final String CONTENT_TYPE = "content_type";
        public static final String ITEM_ID = "item_id";
        public static final String ITEM_NAME = "item_name";

        private Param() {
        }
    }

    private FirebaseAnalytics() {
    }

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (context == null) {
            throw new NullPointerException("context is null");
        }
        if (instance == null) {
            instance = new FirebaseAnalytics();
        }
        return instance;
    }

    /** Like the real one, a name that is not 1-40 letters, digits or underscores, starting with a letter, is dropped. */
    public void logEvent(String name, Bundle params) {
        if (name == null || !name.matches("[A-Za-z][A-Za-z0-9_]{0,39}")) {
            Log.e("FA", "Invalid event name, event dropped: " + name);
            return;
        }
        StringBuilder text = new StringBuilder();
        if (params != null) {
            for (String key : new TreeSet<>(params.keySet())) {
                if (text.length() > 0) {
                    text.append(", ");
                }
                text.append(key).append('=').append(params.get(key));
            }
        }
        Log.i("FA", "Logging event: name=" + name + ", params={" + text + "}");
    }
}
