// Stand-in for Urban Airship's UAirship (the push service SDK, not served here): the one shared
// instance, which holds this device's PushManager. No push service is contacted.
package com.urbanairship;

import com.urbanairship.push.PushManager;

public class UAirship {
    private static UAirship sharedAirship;

    private final PushManager pushManager = new PushManager();

    private UAirship() {
    }

    public static synchronized UAirship shared() {
        if (sharedAirship == null) {
            sharedAirship = new UAirship();
        }
        return sharedAirship;
    }

    public PushManager getPushManager() {
        return pushManager;
    }
}
