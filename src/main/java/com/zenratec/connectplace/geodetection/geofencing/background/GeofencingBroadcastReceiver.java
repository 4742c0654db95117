/*
 * Broadcast entry point for geofence transitions: onReceive hands the intent straight to
 * GeofencingEventHandler.saveGeofencingEvent, which does all parsing and dispatching synchronously
 * inside onReceive.
 */
package com.zenratec.connectplace.geodetection.geofencing.background;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.zenratec.connectplace.geodetection.geofencing.GeofencingEventHandler;

public class GeofencingBroadcastReceiver extends BroadcastReceiver {
    
    public static final String GEOFENCING_UPDATE = "com.zenratec.connectplace.geodetection.location.background.GEOFENCING_UPDATE";
    
    @Override
    public void onReceive(Context context, Intent geofenceIntent) {
        GeofencingEventHandler.saveGeofencingEvent(context, geofenceIntent);
    }
}
