// Stand-in for Realm Java (in-memory, for running under Robolectric): an unmanaged RealmList is a
// plain list.
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> implements OrderedRealmCollection<E> {

    private static final long serialVersionUID = 1L;

    public RealmList() {
    }
}
