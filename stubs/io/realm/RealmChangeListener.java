/*
 * Stand-in for Realm (native code, runs only on devices): told on its own thread after a write
 * transaction is committed.
 */
package io.realm;

public interface RealmChangeListener<T> {
    void onChange(T t);
}
