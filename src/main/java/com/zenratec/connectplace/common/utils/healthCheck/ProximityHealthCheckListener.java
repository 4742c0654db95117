package com.zenratec.connectplace.common.utils.healthCheck;

/**
 * Told of the status of the followed services each time one of them changes.
 */
public interface ProximityHealthCheckListener {

    void onProximityHealthCheckUpdate(HealthStatus healthStatus);
}
