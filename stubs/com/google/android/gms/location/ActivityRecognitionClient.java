/*
 * Stand-in for Google Play services (not served for this build): keeps the PendingIntents that
 * asked for activity updates. No recognition runs here: a run feeds each detected activity
 * through deliver(context, result), which sends it to every registered PendingIntent in an Intent
 * that ActivityRecognitionResult reads back.
 */
package com.google.android.gms.location;

import android.app.PendingIntent;
import android.content.Context;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

public class ActivityRecognitionClient {
    /**
     * Shared by every client of the application, as registrations live in the service; a new
     * application (each Robolectric test makes one) starts with none.
     */
    private static final Set<PendingIntent> PENDING_INTENTS = new LinkedHashSet<>();
    private static Context application;

    ActivityRecognitionClient(Context context) {
        ownedBy(context);
    }

    private static void ownedBy(Context context) {
        synchronized (PENDING_INTENTS) {
            if (application != context.getApplicationContext()) {
                PENDING_INTENTS.clear();
                application = context.getApplicationContext();
            }
        }
    }

    /**
     * The interval is not used: the pace of updates is the pace at which a run calls deliver.
     */
    public void requestActivityUpdates(long detectionIntervalMillis, PendingIntent pendingIntent) {
        synchronized (PENDING_INTENTS) {
            PENDING_INTENTS.add(pendingIntent);
        }
    }

    public void removeActivityUpdates(PendingIntent pendingIntent) {
        synchronized (PENDING_INTENTS) {
            PENDING_INTENTS.remove(pendingIntent);
        }
    }

    public static void deliver(Context context, ActivityRecognitionResult result) {
        ownedBy(context);
        List<PendingIntent> pendingIntents;
        synchronized (PENDING_INTENTS) {
            pendingIntents = new ArrayList<>(PENDING_INTENTS);
        }
        for (PendingIntent pendingIntent : pendingIntents) {
            try {
                pendingIntent.send(context, 0, result.toIntent());
            } catch (PendingIntent.CanceledException e) {
                synchronized (PENDING_INTENTS) {
                    PENDING_INTENTS.remove(pendingIntent);
                }
            }
        }
    }
}
