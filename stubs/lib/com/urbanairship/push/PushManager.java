// Stand-in for Urban Airship's PushManager (the push service SDK, not served here): keeps this
// device's tag set in memory. Tags are changed through editTags(); nothing is sent anywhere.
package com.urbanairship.push;

import android.util.Log;

import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class PushManager {
    private final Set<String> tags = new LinkedHashSet<>();

    /** A copy of this device's tags. */
    public synchronized Set<String> getTags() {
        return new HashSet<>(tags);
    }

    /** An editor whose edits take effect together, in the order given, when apply() is called. */
    public TagEditor editTags() {
        return new TagEditor(this);
    }

    synchronized void applyTagEdits(List<TagEditor.Edit> edits) {
        for (TagEditor.Edit edit : edits) {
            edit.applyTo(tags);
        }
        Log.d("Push", "Tags: " + tags);
    }
}
