// Stand-in for Realm Java (in-memory, for running under Robolectric): string matching mode.
package io.realm;

public enum Case {
    SENSITIVE,
    INSENSITIVE
}
