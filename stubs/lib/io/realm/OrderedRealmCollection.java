// Stand-in for Realm Java (in-memory, for running under Robolectric): an ordered collection of
// rows (RealmResults, RealmList), as RealmBaseAdapter takes it.
package io.realm;

import java.util.List;

public interface OrderedRealmCollection<E> extends List<E> {
}
