package com.weldetro.android.java.model;

import org.json.JSONObject;

/**
 * A match between two users: three rounds ("step" 1 to 3), whose turn it is ("turn" 1 or 2),
 * "status" 0 while it runs and 1 once over, then "winner" (0 for a draw, else 1 or 2).
 */
public class MatchDescription {

    public String identifier;
    public String uniqueIdentifier;
    public UserDescription user1;
    public UserDescription user2;
    public String step;
    public String turn;
    public String status;
    public String winner;
    /**
     * Time left to play, or null.
     */
    public String countdown;

    /**
     * The malus ("1" to "5") each user receives in each round, or null.
     */
    public String step_1_user_1_malus;
    public String step_1_user_2_malus;
    public String step_2_user_1_malus;
    public String step_2_user_2_malus;
    public String step_3_user_1_malus;
    public String step_3_user_2_malus;

    public void initWithJSONObject(JSONObject object) {
        identifier = object.optString("id");
        uniqueIdentifier = object.optString("uuid");

        user1 = user(object.optJSONObject("user_1"));
        user2 = user(object.optJSONObject("user_2"));

        step = object.optString("step");
        turn = object.optString("turn");
        status = object.optString("status");
        winner = object.optString("winner");
        countdown = optionalString(object, "countdown");

        step_1_user_1_malus = optionalString(object, "step_1_user_1_malus");
        step_1_user_2_malus = optionalString(object, "step_1_user_2_malus");
        step_2_user_1_malus = optionalString(object, "step_2_user_1_malus");
        step_2_user_2_malus = optionalString(object, "step_2_user_2_malus");
        step_3_user_1_malus = optionalString(object, "step_3_user_1_malus");
        step_3_user_2_malus = optionalString(object, "step_3_user_2_malus");
    }

    private static UserDescription user(JSONObject object) {
        if (object == null) return null;
        UserDescription user = new UserDescription();
        user.initWithJSONObject(object);
        return user;
    }

    /**
     * Null when the key is missing or null.
     */
    private static String optionalString(JSONObject object, String key) {
        return object.isNull(key) ? null : object.optString(key);
    }
}
