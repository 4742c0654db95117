/*
 * Holds a list size, taken from the argument or, when that is null, from the listSize integer
 * resource, so the getter never unboxes null.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.beacondetection.R;

public class BeaconsToMonitorInBackgroundParameter {

    private Integer listSize;
    
    public BeaconsToMonitorInBackgroundParameter(Context context, Integer listSize) {
        Resources res = context.getResources();
        if (listSize == null) {
            this.listSize = res.getInteger(R.integer.listSize);
        } else {
            this.listSize = listSize;
        }
    }

    public int getListSize() {
        return listSize;
    }
}
