package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.beacondetection.R;

/**
 * The background scan cycle, in ms: scanning for scanningPeriod, then waiting for waitingPeriod.
 * Also read by Gson from the server settings, under the same field names.
 */
public class ScanningPeriodParameter {

    private long scanningPeriod;
    private long waitingPeriod;

    /**
     * The resource values.
     */
    public ScanningPeriodParameter(Context context) {
        Resources res = context.getResources();
        this.scanningPeriod = res.getInteger(R.integer.scanningPeriod);
        this.waitingPeriod = res.getInteger(R.integer.waitingPeriod);
    }

    public long getScanningPeriod() {
        return scanningPeriod;
    }

    public long getWaitingPeriod() {
        return waitingPeriod;
    }
}
