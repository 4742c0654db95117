package com.zenratec.connectplace.common.utils.healthCheck;

import android.support.annotation.NonNull;

/**
 * Registration and removal are keyed by the listener object.
 */
public interface ProximityHealthCheckRegister {


    /***
     * To register a listener
     * @param listener the listener who receives the status changes
     * @param listOfServicesToReceive the list of services to follow, if null, the listener receives all the services
     */
    void registerProximityHealthCheckListener(@NonNull ProximityHealthCheckListener listener, int... listOfServicesToReceive);

    void unregisterProximityHealthCheckListener(@NonNull ProximityHealthCheckListener listener);


}
