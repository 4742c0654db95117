/*
 * Gson exclusion rule that keeps only fields marked with PlaceField and skips every other field,
 * while never skipping a whole class.
 */
package com.zenratec.util.adtag.detection.connection;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class GsonPlaceExclusionStrategy implements ExclusionStrategy {


    @Override
    public boolean shouldSkipField(FieldAttributes attributes) {
        PlaceField applicationPrivate = attributes.getAnnotation(PlaceField.class);
        if (applicationPrivate == null) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean shouldSkipClass(Class<?> aClass) {
        return false;
    }
}
