// Stand-in for Realm Java (in-memory, for running under Robolectric): live query results.
package io.realm;

import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps its query and sort and evaluates them on every read, so rows deleted or added later show
 * at once. Iteration walks a snapshot taken when it starts (as in Realm), so deleting rows inside a
 * for-each loop is safe.
 */
@SuppressWarnings("unchecked")
public class RealmResults<E> extends AbstractList<E> implements OrderedRealmCollection<E> {

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> source;
    private final RealmQuery.Condition condition;
    private final String[] sortFields;
    private final Sort[] sortOrders;

    /**
     * Rows of clazz (or of source, when given) that match condition (all when null), then sorted
     * by sortFields (unsorted when null).
     */
    RealmResults(Realm realm, Class<E> clazz, RealmResults<E> source, RealmQuery.Condition condition,
                 String[] sortFields, Sort[] sortOrders) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        this.condition = condition;
        this.sortFields = sortFields;
        this.sortOrders = sortOrders;
    }

    /** The current rows, evaluated now. */
    List<E> snapshot() {
        List<E> rows = new ArrayList<>();
        List<?> candidates = source == null ? realm.rows(clazz) : source.snapshot();
        for (Object row : candidates) {
            if (condition == null || condition.matches(row)) {
                rows.add((E) row);
            }
        }
        if (sortFields != null) {
            // A stable sort, so an earlier order breaks ties.
            Collections.sort(rows, new Comparator<E>() {
                @Override
                public int compare(E a, E b) {
                    for (int i = 0; i < sortFields.length; i++) {
                        int c = compareValues(Realm.fieldValue(a, sortFields[i]), Realm.fieldValue(b, sortFields[i]));
                        if (c != 0) {
                            return sortOrders[i] == Sort.DESCENDING ? -c : c;
                        }
                    }
                    return 0;
                }
            });
        }
        return rows;
    }

    @Override
    public E get(int location) {
        return snapshot().get(location);
    }

    @Override
    public int size() {
        return snapshot().size();
    }

    @Override
    public boolean isEmpty() {
        return size() == 0;
    }

    @Override
    public Iterator<E> iterator() {
        return Collections.unmodifiableList(snapshot()).iterator();
    }

    @Override
    public Object[] toArray() {
        return snapshot().toArray();
    }

    @Override
    public <T> T[] toArray(T[] array) {
        return snapshot().toArray(array);
    }

    public RealmResults<E> sort(String fieldName) {
        return sort(fieldName, Sort.ASCENDING);
    }

    public RealmResults<E> sort(String fieldName, Sort sortOrder) {
        return sort(new String[]{fieldName}, new Sort[]{sortOrder});
    }

    public RealmResults<E> sort(String fieldName1, Sort sortOrder1, String fieldName2, Sort sortOrder2) {
        return sort(new String[]{fieldName1, fieldName2}, new Sort[]{sortOrder1, sortOrder2});
    }

    /** New live results ordered by the fields, one direction per field. */
    public RealmResults<E> sort(String[] fieldNames, Sort[] sortOrders) {
        if (fieldNames == null || sortOrders == null || fieldNames.length != sortOrders.length) {
            throw new IllegalArgumentException("Number of fields and sort orders must match.");
        }
        for (String fieldName : fieldNames) {
            Realm.checkField(clazz, fieldName);
        }
        return new RealmResults<>(realm, clazz, this, null, fieldNames.clone(), sortOrders.clone());
    }

    /** A query within these results. */
    public RealmQuery<E> where() {
        return new RealmQuery<>(realm, clazz, this);
    }

    /** Deletes every row currently in these results; needs a write transaction. */
    public boolean deleteAllFromRealm() {
        List<E> rows = snapshot();
        for (E row : rows) {
            realm.delete((RealmObject) row);
        }
        return !rows.isEmpty();
    }

    /**
     * Nulls first; numbers by value, booleans false before true, dates by time; strings letter by
     * letter ignoring case, lower case first on a tie (Realm's English-like order).
     */
    static int compareValues(Object a, Object b) {
        if (a == null || b == null) {
            return a == null ? (b == null ? 0 : -1) : 1;
        }
        if (a instanceof Number && b instanceof Number) {
            return RealmQuery.compareNumbers((Number) a, (Number) b);
        }
        if (a instanceof Boolean && b instanceof Boolean) {
            return Boolean.compare((Boolean) a, (Boolean) b);
        }
        if (a instanceof Date && b instanceof Date) {
            return ((Date) a).compareTo((Date) b);
        }
        if (a instanceof String && b instanceof String) {
            return compareStrings((String) a, (String) b);
        }
        return ((Comparable<Object>) a).compareTo(b);
    }

    private static int compareStrings(String a, String b) {
        int caseTie = 0;
        int n = Math.min(a.length(), b.length());
        for (int i = 0; i < n; i++) {
            char x = a.charAt(i);
            char y = b.charAt(i);
            if (x == y) {
                continue;
            }
            char lx = Character.toLowerCase(x);
            char ly = Character.toLowerCase(y);
            if (lx != ly) {
                return lx < ly ? -1 : 1;
            }
            if (caseTie == 0) {
                caseTie = Character.isLowerCase(x) ? -1 : 1;
            }
        }
        if (a.length() != b.length()) {
            return a.length() < b.length() ? -1 : 1;
        }
        return caseTie;
    }
}
