/*
 * Creates intents that route location work either to LocationBroadcastReceiver or to the service
 * suited to the Android version. On Android O and later the target is LocationForegroundService,
 * earlier it is LocationService; the requested action travels as a boolean extra keyed by the
 * action string, optionally with the request parameters under PARAMETER_OBJECT.
 */
package com.zenratec.connectplace.geodetection.location.background;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Build;

import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;

public class IntentServicesBuilder {

    private static final String TAG = "IntentServicesBuilder";
    static final String PARAMETER_OBJECT = "com.zenratec.connectplace.geodetection.location.background.parameterobject";
    private Context applicationContext;
    private Class<?> nougatServiceClass;
    private Class<?> oreoServiceClass;

    public IntentServicesBuilder(Context applicationContext) {
        this.applicationContext = applicationContext;
        nougatServiceClass = LocationService.class;
        oreoServiceClass = LocationForegroundService.class;
    }

    public PendingIntent buildBroadcastReceiverIntent() {
        final Intent pendingIntent = new Intent(applicationContext, LocationBroadcastReceiver.class);
        // LocationBroadcastReceiver ignores intents without ACTION_LOCATION_UPDATE, so the action
        // is what lets it process the update.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.LOLLIPOP) {
            pendingIntent.setAction(LocationBroadcastReceiver.ACTION_LOCATION_UPDATE);
        }
        // Request code 0 with FLAG_UPDATE_CURRENT makes repeated calls return the same
        // PendingIntent.
        return PendingIntent.getBroadcast(applicationContext, 0, pendingIntent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * Despite the name this returns a plain Intent, which the caller must start or wrap itself.
     */
    public Intent buildPendingIntent(String action) {
        Intent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            pendingIntent = new Intent(applicationContext, oreoServiceClass);
        } else {
            pendingIntent = new Intent(applicationContext, nougatServiceClass);
        }
        pendingIntent.putExtra(action, true);
        return pendingIntent;
    }

    public Intent buildPendingIntent(String action, LocationRequestBgParameter locationRequestBgParameter) {
        Intent pendingIntent;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            pendingIntent = new Intent(applicationContext, oreoServiceClass);
        } else {
            pendingIntent = new Intent(applicationContext, nougatServiceClass);
        }
        pendingIntent.putExtra(action, true);
        // PARAMETER_OBJECT is package-visible, so classes in this package can use the same key to
        // read the parameters back.
        pendingIntent.putExtra(PARAMETER_OBJECT, locationRequestBgParameter);
        return pendingIntent;
    }
}
