/*
 * Stand-in for Google Play services (not served for this build): the activities detected at one
 * moment with their confidences, carried in the Intent ActivityRecognitionClient.deliver sends.
 */
package com.google.android.gms.location;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps no detection time, unlike Play services' result, and carries the activities as two
 * parallel int arrays of types and confidences, so extractResult reads only intents made by
 * toIntent.
 */
public class ActivityRecognitionResult {
    private static final String EXTRA_TYPES = "com.google.android.gms.location.ActivityRecognitionResult.types";
    private static final String EXTRA_CONFIDENCES = "com.google.android.gms.location.ActivityRecognitionResult.confidences";

    private final List<DetectedActivity> probableActivities;

    public ActivityRecognitionResult(List<DetectedActivity> probableActivities) {
        this.probableActivities = probableActivities;
    }

    public static boolean hasResult(Intent intent) {
        return intent != null && intent.hasExtra(EXTRA_TYPES);
    }

    /**
     * Null when the intent carries no result.
     */
    public static ActivityRecognitionResult extractResult(Intent intent) {
        if (!hasResult(intent)) {
            return null;
        }
        int[] types = intent.getIntArrayExtra(EXTRA_TYPES);
        int[] confidences = intent.getIntArrayExtra(EXTRA_CONFIDENCES);
        List<DetectedActivity> activities = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            activities.add(new DetectedActivity(types[i], confidences[i]));
        }
        return new ActivityRecognitionResult(activities);
    }

    public List<DetectedActivity> getProbableActivities() {
        return probableActivities;
    }

    /**
     * The activity with the highest confidence; the first of them on a tie.
     */
    public DetectedActivity getMostProbableActivity() {
        DetectedActivity mostProbable = null;
        for (DetectedActivity activity : probableActivities) {
            if (mostProbable == null || activity.getConfidence() > mostProbable.getConfidence()) {
                mostProbable = activity;
            }
        }
        return mostProbable;
    }

    Intent toIntent() {
        int[] types = new int[probableActivities.size()];
        int[] confidences = new int[probableActivities.size()];
        for (int i = 0; i < types.length; i++) {
            types[i] = probableActivities.get(i).getType();
            confidences[i] = probableActivities.get(i).getConfidence();
        }
        return new Intent().putExtra(EXTRA_TYPES, types).putExtra(EXTRA_CONFIDENCES, confidences);
    }
}
