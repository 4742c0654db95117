/*
 * Stand-in for Realm (native code, runs only on devices): the list type of model fields, a plain
 * list that Gson fills through its no-argument constructor.
 */
package io.realm;

import java.util.ArrayList;

public class RealmList<E> extends ArrayList<E> {
}
