/*
 * Marker annotation for fields, kept at runtime so Gson's reflective exclusion check can find it.
 */
package com.zenratec.util.adtag.detection.connection;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface PlaceField {
}
