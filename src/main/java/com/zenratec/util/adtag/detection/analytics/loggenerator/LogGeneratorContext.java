/*
 * Combines location updates, the list of nearby places and context updates into one context log
 * carrying the latest context, location and place list. Each input updates its own field and may
 * call sendLog, but nothing is sent until a context has arrived once. Location updates send every
 * time, place updates only when the list changes, and context updates only when the location
 * differs from the one held at the previous context update.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.utils.ListUtils;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.interfaces.LocationCallback;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogContext;

import java.util.ArrayList;
import java.util.List;

public class LogGeneratorContext implements ContextListener<Context>, LocationCallback, PlaceInProximity {

    private final AdtagLogsManager adtagLogsManager;
    private List<Place> previousList = new ArrayList<>();
    private LocationWithContext lastLocation;
    private Context previousContext;
    /**
     * Location captured at the previous context update; isSameLocation compares against it to skip
     * a repeat log when the device has not moved.
     */
    private LocationWithContext lastLocationWhileOnContextUpdate;

    public LogGeneratorContext(AdtagLogsManager adtagLogsManager) {
        this.adtagLogsManager = adtagLogsManager;
    }

    @Override
    public void onLocationUpdate(@Nullable LocationResult locationResult) {
        if (locationResult != null) {
            lastLocation = new LocationWithContext(locationResult.getLastLocation());
            sendLog();
        }
    }

    @Override
    public void placesInProximity(@NonNull List<Place> places) {
        if (!ListUtils.isEquals(previousList, places)) {
            previousList = places;
            sendLog();
        }
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, Context currentContext, boolean isContextUpdate) {

        // Updates flagged as not being context changes are ignored entirely, leaving both the
        // stored context and the snapshot untouched.
        if (isContextUpdate) {
            previousContext = currentContext;
            if (!isSameLocation()) {
                sendLog();
            }

            // Snapshot taken after the send decision, so the next context update compares against
            // where this one happened.
            lastLocationWhileOnContextUpdate = lastLocation;
        }
    }

    /**
     * Compares latitude and longitude with equals, so only an exact match counts; with no snapshot
     * yet it reports a change, so the first context update sends.
     */
    private boolean isSameLocation() {

        if (lastLocationWhileOnContextUpdate == null) {
            return false;
        }
        return lastLocation.lat().equals(lastLocationWhileOnContextUpdate.lat()) &&
            lastLocation.lng().equals(lastLocationWhileOnContextUpdate.lng());
    }

    private void sendLog() {

        if (this.previousContext != null) {
            AdtagLogContext adtagLogContext = new AdtagLogContext(this.previousContext, this.lastLocation, this.previousList);
            adtagLogsManager.sendLog(adtagLogContext);
        }
    }
}
