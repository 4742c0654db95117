package com.zenratec.connectplace.common.utils.healthCheck;

/**
 * A component that reports its service status into the given manager. Null detaches it.
 */
public interface ProximityHealthCheckManagerRegister {

    void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager);
}
