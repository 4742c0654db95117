/*
 * Logs changes to the coarse-location permission status and persists the last status in a data
 * holder, so a change is also detected across app restarts. On each permission update it looks for
 * the coarse-location entry, and only when its status differs from the remembered one does it
 * store, apply and log the new status.
 */
package com.zenratec.util.adtag.detection.analytics.loggenerator;

import android.Manifest;
import android.text.TextUtils;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.common.utils.permission.PermissionInfo;
import com.zenratec.connectplace.common.utils.permission.PermissionListener;
import com.zenratec.connectplace.common.utils.permission.PermissionStatus;
import com.zenratec.util.adtag.detection.analytics.model.AdtagLogLocationStatus;

import java.util.List;

public class LogGeneratorLocationPermission implements PermissionListener {

    static final String LOCATION_PERMISSION_STATUS = "com.zenratec.locationPermissionStatus";
    private final AdtagLogsManager adtagLogsManager;
    private PermissionStatus lastPermissionStatus;
    private final DataHolder dataHolder;

    public LogGeneratorLocationPermission(AdtagLogsManager adtagLogsManager, DataHolder dataHolder){
        this.adtagLogsManager = adtagLogsManager;

        this.dataHolder = dataHolder;
        // Restores the status saved by a previous run; with nothing stored the field stays null,
        // so the first reported status counts as a change.
        String status = dataHolder.getString(LOCATION_PERMISSION_STATUS);
        if(!TextUtils.isEmpty(status)){
            lastPermissionStatus = PermissionStatus.valueOf(status);
        }
    }

    @Override
    public void onPermissionUpdate(List<PermissionInfo> permissionsInfo) {
        for(PermissionInfo permissionInfo : permissionsInfo){
            if(Manifest.permission.ACCESS_COARSE_LOCATION.equals(permissionInfo.getPermission())){
                if(lastPermissionStatus != permissionInfo.getPermissionStatus()){
                    lastPermissionStatus = permissionInfo.getPermissionStatus();
                    dataHolder.putString(LOCATION_PERMISSION_STATUS, lastPermissionStatus.toString());
                    dataHolder.apply();
                    adtagLogsManager.sendLog(new AdtagLogLocationStatus(lastPermissionStatus));
                }
                // Only the first coarse-location entry in the list is considered; the rest of the
                // list is skipped.
                break;
            }
        }
    }
}
