package com.zenratec.util.sharedpreferences;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

/**
 * Stores objects as JSON in the preferences file their class names with
 * {@link SharedPreferenceName}. Create it once through initInstance.
 */
public class SharedPreferencesManager {

    private static SharedPreferencesManager INSTANCE;

    private final Context mContext;

    private SharedPreferencesManager(Context context) {
        mContext = context.getApplicationContext();
    }

    /**
     * Only the first call creates the instance.
     */
    public static SharedPreferencesManager initInstance(Context context) {
        if (INSTANCE == null) {
            INSTANCE = new SharedPreferencesManager(context);
        }
        return INSTANCE;
    }

    public static SharedPreferencesManager getInstance() {
        if (INSTANCE == null) {
            throw new IllegalAccessError("SharedPreferencesManager must be initiated using the initInstance method");
        }
        return INSTANCE;
    }

    /**
     * @param exposedOnly read only the fields marked with Gson's Expose
     * @return the object stored under the key, or null when there is none
     */
    public Object loadFromJson(String key, Class<?> type, boolean exposedOnly) {
        final String json = getSharedPreferences(type).getString(key, null);
        if (json == null) {
            return null;
        }
        final GsonBuilder gsonBuilder = new GsonBuilder();
        if (exposedOnly) {
            gsonBuilder.excludeFieldsWithoutExposeAnnotation();
        }
        final Gson gson = gsonBuilder.create();
        return gson.fromJson(json, type);
    }

    private SharedPreferences getSharedPreferences(Class<?> type) {
        final SharedPreferenceName name = type.getAnnotation(SharedPreferenceName.class);
        return mContext.getSharedPreferences(name != null ? name.name() : type.getName(), Context.MODE_PRIVATE);
    }
}
