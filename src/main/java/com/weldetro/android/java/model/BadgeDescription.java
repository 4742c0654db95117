package com.weldetro.android.java.model;

import org.json.JSONObject;

/**
 * A trophy; active once the user has won it.
 */
public class BadgeDescription {

    public String name;
    public boolean isActive;

    public void initWithJSONObject(JSONObject object) {
        name = object.optString("name");
        isActive = object.optBoolean("is_active", false);
    }
}
