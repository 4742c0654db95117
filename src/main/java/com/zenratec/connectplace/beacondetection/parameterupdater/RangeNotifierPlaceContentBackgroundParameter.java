/*
 * Holds two integer delays used for background range notification. Each is taken from its argument
 * or, when that is null, from the integer resource of the same name, so neither getter unboxes
 * null.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.beacondetection.R;

public class RangeNotifierPlaceContentBackgroundParameter {
    private Integer securityDelayBeforeDispatching;
    private Integer maxDelayToWaitBeforeStoppingRanging;

    public RangeNotifierPlaceContentBackgroundParameter(Context context, Integer securityDelayBeforeDispatching, Integer maxDelayToWaitBeforeStoppingRanging) {

        Resources res = context.getResources();
        // Each value falls back to its resource independently, so one call can mix a caller value
        // with a resource default. For example, passing (context, null, 3000) keeps 3000 and reads
        // securityDelayBeforeDispatching from resources.
        if (securityDelayBeforeDispatching == null) {
            this.securityDelayBeforeDispatching = res.getInteger(R.integer.securityDelayBeforeDispatching);
        } else {
            this.securityDelayBeforeDispatching = securityDelayBeforeDispatching;
        }
        if (maxDelayToWaitBeforeStoppingRanging == null) {
            this.maxDelayToWaitBeforeStoppingRanging = res.getInteger(R.integer.maxDelayToWaitBeforeStoppingRanging);
        } else {
            this.maxDelayToWaitBeforeStoppingRanging = maxDelayToWaitBeforeStoppingRanging;
        }
    }

    public int getSecurityDelayBeforeDispatching() {
        return securityDelayBeforeDispatching;
    }

    public int getMaxDelayToWaitBeforeStoppingRanging() {
        return maxDelayToWaitBeforeStoppingRanging;
    }
}
