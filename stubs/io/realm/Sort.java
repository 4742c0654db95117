/*
 * Stand-in for Realm (native code, runs only on devices): the order RealmQuery.sort gives.
 */
package io.realm;

public enum Sort {
    ASCENDING
}
