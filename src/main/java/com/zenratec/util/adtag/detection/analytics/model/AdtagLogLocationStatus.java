/*
 * Logs either whether location is enabled or the location permission status as a mobile-app entry.
 * Each constructor fills only its own key in AdtagLogDataLocationStatus.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;

public class AdtagLogLocationStatus extends AdtagLog {

    public AdtagLogLocationStatus(boolean isLocationEnabled) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataLocationStatus(isLocationEnabled));
    }

    public AdtagLogLocationStatus(PermissionStatus locationPermission) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataLocationStatus(locationPermission));
    }

}
