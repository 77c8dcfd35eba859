// Stand-in for Realm Java (in-memory, for running under Robolectric): base class of the models.
package io.realm;

/**
 * An instance is unmanaged until Realm stores it (copyToRealmOrUpdate returns the stored, managed
 * instance). The state below is transient so that Gson and Java serialization skip it.
 */
public abstract class RealmObject {

    /** The store holding this row, or null while unmanaged. */
    transient Realm realm;

    /** True once the row was deleted from its store. */
    transient boolean deleted;

    /** False only for a managed object whose row was deleted; unmanaged objects are valid. */
    public final boolean isValid() {
        return !deleted;
    }

    /** Removes this row from its store; needs a write transaction. */
    public final void deleteFromRealm() {
        if (realm == null) {
            throw new IllegalStateException("Object malformed: missing object in Realm. Only managed objects can be deleted.");
        }
        if (deleted) {
            throw new IllegalStateException("Object is no longer valid to operate on. Was it deleted by another thread?");
        }
        realm.delete(this);
    }
}
