// Stand-in for Urban Airship's TagEditor (the push service SDK, not served here): collects tag
// edits and applies them, in the order given, to the PushManager's tag set on apply().
package com.urbanairship.push;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagEditor {

    /** One recorded edit: clear, add or remove. */
    static final class Edit {
        private static final int CLEAR = 0;
        private static final int ADD = 1;
        private static final int REMOVE = 2;

        private final int type;
        private final Set<String> tags;

        Edit(int type, Set<String> tags) {
            this.type = type;
            this.tags = tags;
        }

        void applyTo(Set<String> target) {
            if (type == CLEAR) {
                target.clear();
            } else if (type == ADD) {
                target.addAll(tags);
            } else {
                target.removeAll(tags);
            }
        }
    }

    private final PushManager pushManager;
    private final List<Edit> edits = new ArrayList<>();

    TagEditor(PushManager pushManager) {
        this.pushManager = pushManager;
    }

    public TagEditor clear() {
        edits.add(new Edit(Edit.CLEAR, null));
        return this;
    }

    public TagEditor addTag(String tag) {
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        return addTags(tags);
    }

    public TagEditor addTags(Set<String> tags) {
        edits.add(new Edit(Edit.ADD, validTags(tags)));
        return this;
    }

    public TagEditor removeTag(String tag) {
        Set<String> tags = new HashSet<>();
        tags.add(tag);
        edits.add(new Edit(Edit.REMOVE, validTags(tags)));
        return this;
    }

    public void apply() {
        pushManager.applyTagEdits(new ArrayList<>(edits));
        edits.clear();
    }

    /** Like the real SDK, tags are trimmed and blank ones are dropped. */
    private static Set<String> validTags(Set<String> tags) {
        Set<String> result = new HashSet<>();
        for (String tag : tags) {
            if (tag != null && tag.trim().length() > 0) {
                result.add(tag.trim());
            }
        }
        return result;
    }
}
