/*
 * Holds the maximum tracking age and the scan period settings that BeaconManagerAlt applies in
 * updateParameters. A null age falls back to the maxTrackingAge integer resource, and a null
 * period object is replaced by a ScanningPeriodParameter built from the context.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.beacondetection.R;

public class ScanningParameter {

    private Integer maxTrackingAge;
    private ScanningPeriodParameter scanningPeriodParameter;

    public ScanningParameter(Context context) {
        // This is the all-default form, and BeaconManagerAlt's constructor uses it to get resource
        // values.
        this(context, null, new ScanningPeriodParameter(context));
    }

    public ScanningParameter(Context context, Integer maxTrackingAge, ScanningPeriodParameter scanningPeriodParameter) {
        Resources res = context.getResources();
        if (maxTrackingAge == null) {
            this.maxTrackingAge = res.getInteger(R.integer.maxTrackingAge);
        } else {
            this.maxTrackingAge = maxTrackingAge;
        }
        // A null period object is rebuilt from the context, so getScanningPeriodParameter never
        // returns null.
        if (scanningPeriodParameter == null) {
            this.scanningPeriodParameter = new ScanningPeriodParameter(context);
        } else {
            this.scanningPeriodParameter = scanningPeriodParameter;
        }
    }

    public int getMaxTrackingAge() {
        return maxTrackingAge;
    }

    public ScanningPeriodParameter getScanningPeriodParameter() {
        return scanningPeriodParameter;
    }
}
