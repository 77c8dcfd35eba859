// Stand-in for Realm Java (in-memory, for running under Robolectric): sort direction.
package io.realm;

public enum Sort {
    ASCENDING,
    DESCENDING
}
