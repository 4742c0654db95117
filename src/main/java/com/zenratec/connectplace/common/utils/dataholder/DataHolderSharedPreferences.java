/*
 * Backs the DataHolder contract with one private Android SharedPreferences file and a single
 * editor opened at construction. Every put, clear and saveObject writes into that editor, so the
 * getters see nothing until apply pushes the batch. Objects are kept as JSON strings that one Gson
 * instance produces and parses.
 */
package com.zenratec.connectplace.common.utils.dataholder;

import android.content.Context;
import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.google.gson.Gson;

import java.lang.reflect.Type;

public class DataHolderSharedPreferences implements DataHolder {
    private Context applicationContext;
    private SharedPreferences sharedPreferences;
    /**
     * Shared by every write method and reused after each apply, so edits staged by different
     * callers end up in the same batch.
     */
    private SharedPreferences.Editor editor;
    private Gson gson;

    public DataHolderSharedPreferences(Context applicationContext, String sharedPreferencesName) {
        // Keeps the application context, which is not tied to the lifetime of whatever context was
        // passed in.
        this.applicationContext = applicationContext.getApplicationContext();
        loadSharedPreferences(sharedPreferencesName);
        gson = new Gson();
    }

    private void loadSharedPreferences(String sharedPreferencesName) {
        sharedPreferences = applicationContext.getSharedPreferences(sharedPreferencesName, Context.MODE_PRIVATE);
        editor = sharedPreferences.edit();
    }

    @Override
    public boolean contains(String key) {
        return sharedPreferences.contains(key);
    }

    @Override
    public void apply() {
        editor.apply();
    }

    @Override
    public void clear() {
        // Stages removal of every key. When applied, the clear runs before the other staged puts
        // regardless of call order, so puts made in the same batch survive.
        editor.clear();
    }

    @Override
    public void putFloat(String key, float value) {
        editor.putFloat(key, value);
    }

    @Override
    public float getFloat(String key) {
        // A missing key yields 0, the same as a stored 0; use contains to tell them apart.
        return sharedPreferences.getFloat(key, 0);
    }

    @Override
    public float getFloat(String key, float defaultValue) {
        return sharedPreferences.getFloat(key, defaultValue);
    }

    @Override
    public void putInt(String key, int value) {
        editor.putInt(key, value);
    }

    @Override
    public int getInt(String key) {
        return sharedPreferences.getInt(key, 0);
    }

    @Override
    public int getInt(String key, int defaultValue) {
        return sharedPreferences.getInt(key, defaultValue);
    }

    @Override
    public void putLong(String key, long value) {
        editor.putLong(key, value);
    }

    @Override
    public long getLong(String key) {
        return sharedPreferences.getLong(key, 0);
    }

    @Override
    public long getLong(String key, long defaultValue) {
        return sharedPreferences.getLong(key, defaultValue);
    }

    @Override
    public void putBoolean(String key, boolean value) {
        editor.putBoolean(key, value);
    }

    @Override
    public boolean getBoolean(String key) {
        return sharedPreferences.getBoolean(key, false);
    }

    @Override
    public boolean getBoolean(String key, boolean defaultValue) {
        return sharedPreferences.getBoolean(key, defaultValue);
    }

    @Override
    public void putString(String key, String value) {
        editor.putString(key, value);
    }

    @Override
    public String getString(String key) {
        // A missing key reads as an empty string here, not null.
        return sharedPreferences.getString(key, "");
    }

    @Override
    public String getString(String key, String def) {
        return sharedPreferences.getString(key, def);
    }

    @Nullable
    @Override
    public <T> T loadObject(String key, Class<T> classOfT) {
        return loadObject(key, classOfT, null);
    }

    @Nullable
    @Override
    public <T> T loadObject(String key, Class<T> classOfT, T defaultValue) {
        // The null default marks an absent key, so the caller's default is returned without
        // parsing.
        String value = sharedPreferences.getString(key, null);
        if (value == null) {
            return defaultValue;
        }
        return gson.fromJson(value, classOfT);
    }

    @Nullable
    @Override
    public <T> T loadObject(String key, Type classOfT) {
        String value = sharedPreferences.getString(key, null);
        if (value == null) {
            // Unlike the Class overload, this one has no caller default: an absent key gives null.
            return null;
        }
        return gson.fromJson(value, classOfT);
    }

    @Override
    public void saveObject(String key, Object object) {
        // Stores the object as JSON text under the key, so getString can also read it; it stays
        // staged until apply.
        editor.putString(key, gson.toJson(object));
    }

    public DataHolder loadObject() {
        return this;
    }
}
