// Stand-in for Realm Java (in-memory, for running under Robolectric): a query over one model
// class, fields read by name through reflection.
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

/**
 * Conditions are joined by AND unless or() stands between them; AND binds tighter than OR.
 * beginGroup()/endGroup() bracket a sub-expression, and not() negates the next condition (or
 * group) only. findAll() captures the conditions built so far.
 */
public class RealmQuery<E> {

    /** One row test. */
    interface Condition {
        boolean matches(Object row);
    }

    /** An OR of AND-terms; negated when the group was opened right after not(). */
    private static class Group {
        final List<List<Condition>> terms = new ArrayList<>();
        final boolean negated;

        Group(boolean negated) {
            this.negated = negated;
            terms.add(new ArrayList<Condition>());
        }

        Condition build() {
            final List<List<Condition>> copy = new ArrayList<>();
            for (List<Condition> term : terms) {
                if (term.isEmpty() && terms.size() > 1) {
                    throw new UnsupportedOperationException("Missing right-hand side of OR");
                }
                copy.add(new ArrayList<>(term));
            }
            return new Condition() {
                @Override
                public boolean matches(Object row) {
                    for (List<Condition> term : copy) {
                        boolean all = true;
                        for (Condition condition : term) {
                            if (!condition.matches(row)) {
                                all = false;
                                break;
                            }
                        }
                        if (all) {
                            return true;
                        }
                    }
                    return false;
                }
            };
        }
    }

    private final Realm realm;
    private final Class<E> clazz;
    private final RealmResults<E> source;
    private final Deque<Group> groups = new ArrayDeque<>();
    private boolean not;

    /** source is null for a query on the whole class, or the results this query narrows. */
    RealmQuery(Realm realm, Class<E> clazz, RealmResults<E> source) {
        this.realm = realm;
        this.clazz = clazz;
        this.source = source;
        groups.push(new Group(false));
    }

    public RealmQuery<E> equalTo(String fieldName, String value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Long value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return equal(fieldName, value);
    }

    public RealmQuery<E> notEqualTo(String fieldName, final String value) {
        final String field = checked(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                return !same(Realm.fieldValue(row, field), value);
            }
        });
    }

    /** Matches rows whose field equals one of the values (none for an empty array). */
    public RealmQuery<E> in(String fieldName, final String[] values) {
        if (values == null) {
            throw new IllegalArgumentException("Non-null 'values' required");
        }
        final String field = checked(fieldName);
        final String[] copy = values.clone();
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object actual = Realm.fieldValue(row, field);
                for (String value : copy) {
                    if (same(actual, value)) {
                        return true;
                    }
                }
                return false;
            }
        });
    }

    public RealmQuery<E> contains(String fieldName, String value) {
        return contains(fieldName, value, Case.SENSITIVE);
    }

    /** Substring match on a String field; a null field or value never matches. */
    public RealmQuery<E> contains(String fieldName, final String value, final Case casing) {
        final String field = checked(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object actual = Realm.fieldValue(row, field);
                if (!(actual instanceof String) || value == null) {
                    return false;
                }
                if (casing == Case.INSENSITIVE) {
                    // Locale.ROOT lower-casing folds case for every Unicode letter, so Greek or
                    // Cyrillic text also matches regardless of case. Realm's case-insensitive
                    // matching folds only Latin-1 characters.
                    return ((String) actual).toLowerCase(Locale.ROOT).contains(value.toLowerCase(Locale.ROOT));
                }
                return ((String) actual).contains(value);
            }
        });
    }

    public RealmQuery<E> lessThan(String fieldName, long value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> lessThan(String fieldName, double value) {
        return compare(fieldName, value, true);
    }

    public RealmQuery<E> greaterThan(String fieldName, long value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> greaterThan(String fieldName, double value) {
        return compare(fieldName, value, false);
    }

    public RealmQuery<E> beginGroup() {
        groups.push(new Group(not));
        not = false;
        return this;
    }

    public RealmQuery<E> endGroup() {
        if (groups.size() < 2) {
            throw new UnsupportedOperationException("Missing beginGroup() before endGroup()");
        }
        Group group = groups.pop();
        final Condition inner = group.build();
        if (group.negated) {
            currentTerm().add(new Condition() {
                @Override
                public boolean matches(Object row) {
                    return !inner.matches(row);
                }
            });
        } else {
            currentTerm().add(inner);
        }
        return this;
    }

    public RealmQuery<E> or() {
        if (currentTerm().isEmpty()) {
            throw new UnsupportedOperationException("Missing left-hand side of OR");
        }
        groups.peek().terms.add(new ArrayList<Condition>());
        return this;
    }

    /** Negates the next condition or group only. */
    public RealmQuery<E> not() {
        not = !not;
        return this;
    }

    /** Live results of this query (re-evaluated on every read). */
    public RealmResults<E> findAll() {
        if (groups.size() != 1) {
            throw new UnsupportedOperationException("Missing endGroup()");
        }
        return new RealmResults<>(realm, clazz, source, groups.peek().build(), null, null);
    }

    /** The first matching row, or null. */
    public E findFirst() {
        List<E> rows = findAll().snapshot();
        return rows.isEmpty() ? null : rows.get(0);
    }

    private RealmQuery<E> equal(String fieldName, final Object value) {
        final String field = checked(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                return same(Realm.fieldValue(row, field), value);
            }
        });
    }

    private RealmQuery<E> compare(String fieldName, final Number value, final boolean less) {
        final String field = checked(fieldName);
        return add(new Condition() {
            @Override
            public boolean matches(Object row) {
                Object actual = Realm.fieldValue(row, field);
                if (!(actual instanceof Number)) {
                    return false;
                }
                int c = compareNumbers((Number) actual, value);
                return less ? c < 0 : c > 0;
            }
        });
    }

    /**
     * Only checks that the model declares a field with this name. It does not check the field's
     * type. So a condition whose argument doesn't fit the field, such as a String against a number
     * field or a number against a String field, is accepted here and simply never matches. Realm
     * instead rejects such a mismatched query when it is built.
     */
    private String checked(String fieldName) {
        Realm.checkField(clazz, fieldName);
        return fieldName;
    }

    private RealmQuery<E> add(final Condition condition) {
        if (not) {
            not = false;
            currentTerm().add(new Condition() {
                @Override
                public boolean matches(Object row) {
                    return !condition.matches(row);
                }
            });
        } else {
            currentTerm().add(condition);
        }
        return this;
    }

    private List<Condition> currentTerm() {
        List<List<Condition>> terms = groups.peek().terms;
        return terms.get(terms.size() - 1);
    }

    /** Equality; numbers compare by value across Integer, Long and Double. */
    static boolean same(Object a, Object b) {
        if (a == null || b == null) {
            return a == b;
        }
        if (a instanceof Number && b instanceof Number) {
            return compareNumbers((Number) a, (Number) b) == 0;
        }
        return a.equals(b);
    }

    static int compareNumbers(Number a, Number b) {
        if (isIntegral(a) && isIntegral(b)) {
            return Long.compare(a.longValue(), b.longValue());
        }
        return Double.compare(a.doubleValue(), b.doubleValue());
    }

    private static boolean isIntegral(Number n) {
        return n instanceof Integer || n instanceof Long || n instanceof Short || n instanceof Byte;
    }
}
