package com.zenratec.connectplace.common.utils.healthCheck;

import java.util.HashMap;
import java.util.Map;

/**
 * The status of each followed service, keyed by service type, when the listener is told.
 */
public class HealthStatus {

    private final Map<Integer, ServiceStatus> serviceStatusMap;

    public HealthStatus(Map<Integer, ServiceStatus> serviceStatusMap) {
        // Copied, because the manager keeps changing its own map.
        this.serviceStatusMap = new HashMap<>(serviceStatusMap);
    }

    public Map<Integer, ServiceStatus> getServiceStatusMap() {
        return serviceStatusMap;
    }

    @Override
    public String toString() {
        return "HealthStatus " + serviceStatusMap.values();
    }
}
