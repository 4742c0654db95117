/*
 * Stand-in for Realm (native code, runs only on devices): a query over one table of the in-memory
 * store. Conditions hold together unless or() joins them; beginGroup/endGroup nest them.
 */
package io.realm;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.List;
import java.util.Locale;

public class RealmQuery<E extends RealmObject> {

    private interface Condition {
        boolean matches(Object row);
    }

    private final Realm realm;
    private final Class<E> clazz;
    /** Open groups, innermost first; a group is a list of alternatives, each a list of conditions. */
    private final Deque<List<List<Condition>>> groups = new ArrayDeque<>();
    private String sortField;

    RealmQuery(Realm realm, Class<E> clazz) {
        this.realm = realm;
        this.clazz = clazz;
        groups.push(newGroup());
    }

    public RealmQuery<E> equalTo(String fieldName, Integer value) {
        return add(row -> value.equals(Realm.valueOf(row, fieldName)));
    }

    public RealmQuery<E> equalTo(String fieldName, Boolean value) {
        return add(row -> value.equals(Realm.valueOf(row, fieldName)));
    }

    /** Case.INSENSITIVE, the only mode, compares lower-cased text. */
    public RealmQuery<E> contains(String fieldName, String value, Case casing) {
        // The casing argument is never read, so every call matches case-insensitively in this
        // stub, unlike Realm, where Case.SENSITIVE keeps the comparison case-sensitive.
        String part = value.toLowerCase(Locale.ROOT);
        return add(row -> {
            Object text = Realm.valueOf(row, fieldName);
            return text != null && text.toString().toLowerCase(Locale.ROOT).contains(part);
        });
    }

    public RealmQuery<E> beginGroup() {
        groups.push(newGroup());
        return this;
    }

    public RealmQuery<E> or() {
        groups.peek().add(new ArrayList<>());
        return this;
    }

    public RealmQuery<E> endGroup() {
        List<List<Condition>> group = groups.pop();
        return add(row -> matches(group, row));
    }

    public RealmQuery<E> sort(String fieldName) {
        sortField = fieldName;
        return this;
    }

    /** Sort.ASCENDING, the only order; null values come first. */
    public RealmQuery<E> sort(String fieldName, Sort sortOrder) {
        return sort(fieldName);
    }

    public RealmResults<E> findAll() {
        return new RealmResults<>(realm, this);
    }

    public E findFirst() {
        List<E> rows = evaluate();
        return rows.isEmpty() ? null : rows.get(0);
    }

    @SuppressWarnings("unchecked")
    List<E> evaluate() {
        List<E> rows = new ArrayList<>();
        for (E row : realm.rows(clazz)) {
            if (matches(groups.getLast(), row)) {
                rows.add(row);
            }
        }
        if (sortField != null) {
            Collections.sort(rows, (a, b) -> {
                Comparable<Object> x = (Comparable<Object>) Realm.valueOf(a, sortField);
                Object y = Realm.valueOf(b, sortField);
                return x == null ? (y == null ? 0 : -1) : (y == null ? 1 : x.compareTo(y));
            });
        }
        return rows;
    }

    private RealmQuery<E> add(Condition condition) {
        List<List<Condition>> group = groups.peek();
        group.get(group.size() - 1).add(condition);
        return this;
    }

    private static List<List<Condition>> newGroup() {
        List<List<Condition>> group = new ArrayList<>();
        group.add(new ArrayList<>());
        return group;
    }

    private static boolean matches(List<List<Condition>> group, Object row) {
        for (List<Condition> alternative : group) {
            boolean all = true;
            for (Condition condition : alternative) {
                all &= condition.matches(row);
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
