/*
 * Stand-in for Realm (native code, runs only on devices): marks the field whose value identifies
 * a stored object, so copyToRealmOrUpdate updates the object stored under it.
 */
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
