package com.weldetro.android.java.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A player as the server describes it: a user row (user, opponents, search), a match participant
 * with its round scores, a profile with its statistics, or a ranking entry. Fields missing from
 * the JSON are "".
 */
public class UserDescription implements Parcelable {

    public String identifier;
    public String uniqueIdentifier;
    public String name;
    /**
     * Picture URL; "" or "<null>" when the user has none.
     */
    public String picture;
    public String level;
    /**
     * True for the signed-in user.
     */
    public boolean isActiveUser;

    /**
     * Round scores in a match; "" for a round not played yet.
     */
    public String score_1;
    public String score_2;
    public String score_3;

    public List<String> unreadTrophies = new ArrayList<>();

    // profile
    public String matches;
    public String wins;
    public String draws;
    public String losses;
    /**
     * Per-category scores, each {score, name}. Kept out of the cached JSON: only the statistics
     * screen reads them, from its own request.
     */
    public transient List<JSONObject> scores = new ArrayList<>();

    /**
     * Best training record known to the server.
     */
    public String training;

    // ranking
    public String rank;
    public String numberOfUsers;
    public String score;

    public void initWithJSONObject(JSONObject object) {
        identifier = object.optString("id");
        uniqueIdentifier = object.optString("uuid");
        name = object.optString("name");
        picture = object.optString("picture");
        level = object.optString("level");
        isActiveUser = object.optBoolean("is_active_user", false);

        score_1 = object.optString("score_1");
        score_2 = object.optString("score_2");
        score_3 = object.optString("score_3");

        unreadTrophies.clear();
        JSONArray trophies = object.optJSONArray("unread_trophies");
        for (int i = 0; trophies != null && i < trophies.length(); i++) {
            unreadTrophies.add(trophies.optString(i));
        }

        matches = object.optString("matches");
        wins = object.optString("wins");
        draws = object.optString("draws");
        losses = object.optString("losses");
        scores.clear();
        JSONArray categories = object.optJSONArray("scores");
        for (int i = 0; categories != null && i < categories.length(); i++) {
            scores.add(categories.optJSONObject(i));
        }

        training = object.optString("training");

        rank = object.optString("rank");
        numberOfUsers = object.optString("number_of_users");
        score = object.optString("score");
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(uniqueIdentifier);
        dest.writeString(name);
        dest.writeString(picture);
        dest.writeString(level);
        dest.writeInt(isActiveUser ? 1 : 0);
        dest.writeString(score_1);
        dest.writeString(score_2);
        dest.writeString(score_3);
        dest.writeStringList(unreadTrophies);
        dest.writeString(matches);
        dest.writeString(wins);
        dest.writeString(draws);
        dest.writeString(losses);
        dest.writeString(training);
        dest.writeString(rank);
        dest.writeString(numberOfUsers);
        dest.writeString(score);
    }

    public static final Parcelable.Creator<UserDescription> CREATOR = new Parcelable.Creator<UserDescription>() {
        @Override
        public UserDescription createFromParcel(Parcel in) {
            UserDescription user = new UserDescription();
            user.identifier = in.readString();
            user.uniqueIdentifier = in.readString();
            user.name = in.readString();
            user.picture = in.readString();
            user.level = in.readString();
            user.isActiveUser = in.readInt() != 0;
            user.score_1 = in.readString();
            user.score_2 = in.readString();
            user.score_3 = in.readString();
            in.readStringList(user.unreadTrophies);
            user.matches = in.readString();
            user.wins = in.readString();
            user.draws = in.readString();
            user.losses = in.readString();
            user.training = in.readString();
            user.rank = in.readString();
            user.numberOfUsers = in.readString();
            user.score = in.readString();
            return user;
        }

        @Override
        public UserDescription[] newArray(int size) {
            return new UserDescription[size];
        }
    };
}
