/*
 * Stand-in for Realm (native code, runs only on devices): how RealmQuery.contains compares text.
 */
package io.realm;

public enum Case {
    INSENSITIVE
}
