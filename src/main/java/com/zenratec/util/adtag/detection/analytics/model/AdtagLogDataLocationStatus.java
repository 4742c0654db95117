/*
 * Logs one location setting under the LOCATION_STATUS subtype: either whether the provider is
 * enabled, or the location permission status.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;

public class AdtagLogDataLocationStatus extends AdtagLogData {

    public static final String KEY_LOCATION_PERMISSION = "location_permission";
    public static final String KEY_PROVIDER_ENABLED = "provider_enabled";

    /**
     * Calls this() first so the subtype is set; the result holds the subtype plus only the
     * provider_enabled key.
     */
    public AdtagLogDataLocationStatus(boolean providerEnabled) {
        this();
        put(KEY_PROVIDER_ENABLED, providerEnabled);
    }

    /**
     * The result holds the subtype plus only location_permission; the no-argument form below
     * writes just the subtype.
     */
    public AdtagLogDataLocationStatus(PermissionStatus locationPermission) {
        this();
        put(KEY_LOCATION_PERMISSION, locationPermission);
    }

    public AdtagLogDataLocationStatus() {
        put("subtype", SUB_TYPE.LOCATION_STATUS);
    }

}
