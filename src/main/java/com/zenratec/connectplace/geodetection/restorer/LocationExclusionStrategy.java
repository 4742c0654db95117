/*
 * Gson exclusion strategy used by GeoPlaceRestorer that drops any field named __robo_data__ from
 * every class and never skips a whole class.
 */
package com.zenratec.connectplace.geodetection.restorer;

import com.google.gson.ExclusionStrategy;
import com.google.gson.FieldAttributes;

public class LocationExclusionStrategy implements ExclusionStrategy {
    @Override
    public boolean shouldSkipField(FieldAttributes f) {
        return f.getName().equals("__robo_data__");
    }

    @Override
    public boolean shouldSkipClass(Class<?> clazz) {
        return false;
    }
}
