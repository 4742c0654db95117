/*
 * Stand-in for Realm (native code, runs only on devices): base of the stored model classes. A
 * stored ("managed") object is the instance the in-memory store holds; copies are detached.
 */
package io.realm;

public abstract class RealmObject {
}
