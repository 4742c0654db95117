package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.beacondetection.R;

/**
 * Whether beacons are scanned while the app is in foreground and in background. A null flag falls
 * back to its resource value.
 */
public class RangingManagerBgFgParameter {

    private final boolean scanInForeground;
    private final boolean scanInBackground;

    public RangingManagerBgFgParameter(Context context, Boolean scanInForeground, Boolean scanInBackground) {
        Resources res = context.getResources();
        this.scanInForeground = scanInForeground == null ? res.getBoolean(R.bool.scanInForeground) : scanInForeground;
        this.scanInBackground = scanInBackground == null ? res.getBoolean(R.bool.scanInBackground) : scanInBackground;
    }

    public boolean isScanInForegroundEnabled() {
        return scanInForeground;
    }

    public boolean isScanInBackgroundEnabled() {
        return scanInBackground;
    }
}
