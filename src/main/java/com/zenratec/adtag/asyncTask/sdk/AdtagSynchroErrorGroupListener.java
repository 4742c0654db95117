/*
 * Turns synchro results into health-check statuses. Once a manager is set, the service is
 * registered under SERVICE_TYPE. A success reports the service up for the not-authorized and
 * backend-error statuses, and a failure reports it down with one of them. Without a manager every
 * callback does nothing.
 */
package com.zenratec.adtag.asyncTask.sdk;

import com.zenratec.adtag.model.sdk.AdtagSdkSetup;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.healthCheck.Status;

import java.net.HttpURLConnection;

public class AdtagSynchroErrorGroupListener implements ProximityHealthCheckManagerRegister, AdtagSynchroListener {

    private static final int SERVICE_TYPE = 1;
    private static final int STATUS_BACKEND_ERROR = 13;
    private static final int STATUS_NOT_AUTHORIZED = 11;
    private static final String TAG = "AdtagSynchroErrorGroupListener";

    ProximityHealthCheckManager proximityHealthCheckManager;

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;
        // A null manager is stored as well, which turns the later callbacks into no-ops.
        if (this.proximityHealthCheckManager != null) {
            this.proximityHealthCheckManager.registerService(SERVICE_TYPE);
        }
    }

    @Override
    public void onSynchroSuccess(AdtagSdkSetup setup) {
        // The synchro succeeded - the authorization and backend error statuses are cleared
        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.onProximityServiceUp(STATUS_NOT_AUTHORIZED, STATUS_BACKEND_ERROR);
        }
    }

    @Override
    public void onSynchroFail(int httpErrorCode, String message) {
        if (proximityHealthCheckManager != null) {
            Status status;
            // Only a 400 maps to the not-authorized status; every other code, including the -1
            // sent for an empty feed, becomes a backend error carrying the code and message.
            if (httpErrorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
                status = new Status(STATUS_NOT_AUTHORIZED, "You are not authorized - Check the SDK " +
                        "Login / PSW / COMPANY");
            } else {
                status = new Status(STATUS_BACKEND_ERROR, "HttpErrorCode: " + httpErrorCode + " - msg:" +
                        " " + message);
            }
            proximityHealthCheckManager.onProximityServiceDown(status.getCode(), status.getMessage());
        }
    }
}
