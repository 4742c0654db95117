/*
 * Gathers the beacon detection settings in one holder without setters. It holds whether auto start
 * is allowed, the list of UUID strings, and the nested parameter objects for background range
 * notification, background monitoring list size, scanning, and ranging mode. A null auto-start
 * flag or UUID list is replaced by a value from the module's resources. The nested objects are
 * stored as given, so a null one is returned unchanged by its getter.
 */
package com.zenratec.connectplace.beacondetection.parameterupdater;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.beacondetection.R;

import java.util.Arrays;
import java.util.List;

public class BeaconDetectionParameter {
    private Boolean autoStartAuthorised;
    private List<String> uuids;
    private RangeNotifierPlaceContentBackgroundParameter backgroundConsumerParameter;
    private BeaconsToMonitorInBackgroundParameter beaconsToMonitorParameter;
    private ScanningParameter scanningParameter;
    private RangingManagerBgFgParameter rangingBgFgParameter;

    public BeaconDetectionParameter(Context context, Boolean autoStartAuthorised, List<String> uuids,
            RangeNotifierPlaceContentBackgroundParameter backgroundConsumerParameter,
            BeaconsToMonitorInBackgroundParameter beaconsToMonitorParameter, ScanningParameter scanningParameter,
            RangingManagerBgFgParameter rangingBgFgParameter) {
        // The context is used only to read resource defaults and is not kept.
        Resources res = context.getResources();

        if (autoStartAuthorised == null) {
            this.autoStartAuthorised = res.getBoolean(R.bool.autoStartAuthorised);
        } else {
            this.autoStartAuthorised = autoStartAuthorised;
        }

        if (uuids == null) {
            // Arrays.asList gives a fixed-size list backed by the resource array, so entries
            // cannot be added to or removed from the default list. A list passed in keeps its own
            // behavior.
            this.uuids = Arrays.asList(res.getStringArray(R.array.uuids));
        } else {
            this.uuids = uuids;
        }

        this.backgroundConsumerParameter = backgroundConsumerParameter;
        this.beaconsToMonitorParameter = beaconsToMonitorParameter;
        this.scanningParameter = scanningParameter;
        this.rangingBgFgParameter = rangingBgFgParameter;
    }

    public boolean isAutoStartAuthorised() {
        // The constructor always fills this field, from the argument or from the resource, so
        // unboxing here never meets null.
        return autoStartAuthorised;
    }

    public BeaconsToMonitorInBackgroundParameter getBeaconsToMonitorParameter() {
        return beaconsToMonitorParameter;
    }

    public List<String> getUuids() {
        return uuids;
    }

    public RangeNotifierPlaceContentBackgroundParameter getBackgroundConsumerParameter() {
        return backgroundConsumerParameter;
    }

    public ScanningParameter getScanningParameter() {
        return scanningParameter;
    }

    public RangingManagerBgFgParameter getRangingBgFgParameter() {
        return rangingBgFgParameter;
    }
}
