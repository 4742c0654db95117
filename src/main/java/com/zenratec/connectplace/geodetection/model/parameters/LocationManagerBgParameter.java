/*
 * Holds background location manager settings: a foreground notification flag taken from app
 * resources, whether background scanning is on, and the background request intervals. The shorter
 * constructors chain to the full one, defaulting scanning to off and the request settings to
 * LocationRequestBgParameter defaults.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.geodetection.R;

public class LocationManagerBgParameter {

    /**
     * Boolean defining if a foreground Notification is active, read from the resources.
     */
    private Boolean isForegroundNotificationActive;

    /**
     * If True, locations will be scanned in background.
     */
    private boolean isScanInBackgroundEnable;

    private final LocationRequestBgParameter locationRequestBgParameter;

    /**
     * For example, this form yields scanning off with intervals of 7000, 23000, 71000 and 350000
     * ms.
     */
    public LocationManagerBgParameter(Context context) {
        this(context, false, new LocationRequestBgParameter());
    }

    public LocationManagerBgParameter(Context context, boolean isScanInBackgroundEnable) {
        this(context, isScanInBackgroundEnable, new LocationRequestBgParameter());
    }

    public LocationManagerBgParameter(Context context, boolean isScanInBackgroundEnable, LocationRequestBgParameter locationRequestBgParameter) {

        Resources resources = context.getResources();
        if(isForegroundNotificationActive == null){
            // Loaded from the boolean resource is_foreground_notification_active; a missing
            // resource raises Resources.NotFoundException.
            isForegroundNotificationActive =  resources.getBoolean(R.bool.is_foreground_notification_active);
        } else {
            isForegroundNotificationActive = true;
        }

        this.isScanInBackgroundEnable = isScanInBackgroundEnable;
        this.locationRequestBgParameter = locationRequestBgParameter;
    }

    public boolean isScanInBackgroundEnable() {
        return isScanInBackgroundEnable;
    }

    public Boolean isForegroundNotificationActive() {
        return isForegroundNotificationActive;
    }

    public LocationRequestBgParameter getLocationRequestBgParameter() {
        return locationRequestBgParameter;
    }
}
