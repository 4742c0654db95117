/*
 * Declares a keyed store for floats, ints, longs, booleans, strings and whole objects, with each
 * getter offered both with and without a caller default. In the shared-preferences implementation,
 * put, clear and saveObject only stage changes, apply commits them, and the getters read the
 * committed values.
 */
package com.zenratec.connectplace.common.utils.dataholder;

import android.annotation.TargetApi;
import android.support.annotation.Nullable;

import java.lang.reflect.Type;

public interface DataHolder {
    boolean contains(String key);

    void apply();

    void clear();

    void putFloat(String key, float value);

    float getFloat(String key);

    float getFloat(String key, float defaultValue);

    void putInt(String key, int value);

    int getInt(String key);

    int getInt(String key, int defaultValue);

    void putLong(String key, long value);

    long getLong(String key);

    long getLong(String key, long defaultValue);

    void putBoolean(String key, boolean value);

    boolean getBoolean(String key);

    boolean getBoolean(String key, boolean defaultValue);

    void putString(String key, String value);

    String getString(String key);

    @TargetApi(12)
    String getString(String key, String def);

    @Nullable
    <T> T loadObject(String key, Class<T> classOfT);

    @Nullable
    <T> T loadObject(String key, Class<T> classOfT, T def);

    /**
     * Takes a reflective Type so callers can load parameterized values such as lists, which a
     * Class cannot describe.
     */
    @Nullable
    <T> T loadObject(String key, Type typeOfT);

    void saveObject(String key, Object object);
}
