/*
 * Holds one health-check listener together with the optional set of service types it follows, and
 * decides on each change whether to deliver and what. The manager calls notify with its full
 * status map and the types that just changed. A wrapper without filters forwards the whole map. A
 * filtered wrapper forwards a map narrowed to its own types, and only when a changed type is among
 * them. Equality rests on the listener alone.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import java.util.HashMap;
import java.util.Map;

/**
 *
 * Wraps a health check listener with an optional list of service types; when the list is set, the listener only receives the status of these services.
 */
class ListenerWithServiceFilters {

    /**
     * Null or empty means no filter, and the listener then receives every service.
     */
    @Nullable
    int[] serviceTypes;


    @NonNull
    ProximityHealthCheckListener listener;

    /**
     * Created only when filters are present, and kept across calls, so entries put by earlier
     * updates stay in it; only the filtered branch of notify touches it.
     */
    Map<Integer, ServiceStatus> filterServiceMap;


    public ListenerWithServiceFilters(@NonNull ProximityHealthCheckListener listener, @Nullable int[] serviceTypes) {
        this.serviceTypes = serviceTypes;
        this.listener = listener;
        if (hasServiceFilters()) filterServiceMap = new HashMap<>();
    }

    public ListenerWithServiceFilters(@NonNull ProximityHealthCheckListener listener) {
        this(listener, null);
    }

    boolean hasServiceFilters() {
        return (serviceTypes != null && serviceTypes.length != 0);
    }

    int[] getServiceTypes() {
        return serviceTypes;
    }


    ProximityHealthCheckListener getListener() {
        return listener;
    }

    /**
     * Requires serviceTypes to be non-null, which notify ensures by calling this only after
     * hasServiceFilters. Example: filters {3, 4} with changed types {4} match on 4 and return
     * true, while changed types {2} return false.
     */
    boolean hasServicesToUpdate(int[] types) {
        for (int type : types) {
            for (int serviceTypes : this.serviceTypes)
                if (type == serviceTypes) return true;
        }
        return false;
    }

    /**
     * Example with filters {3, 4} and types {4}: the statuses for 3 and 4 that exist in the map
     * are copied into filterServiceMap and delivered together, so the listener sees every service
     * it follows, not only the changed one. An empty result, or an empty unfiltered map, sends
     * nothing.
     */
    void notify(Map<Integer, ServiceStatus> serviceStatusMap, int... types) {

        if (hasServiceFilters()) {

            if (hasServicesToUpdate(types)) {
                for (int type : serviceTypes) {
                    ServiceStatus status = serviceStatusMap.get(type);
                    if (status != null)
                        filterServiceMap.put(type, status);
                }
                if (filterServiceMap.size() != 0) {
                    listener.onProximityHealthCheckUpdate(new HealthStatus(filterServiceMap));
                }
            }
        } else if (serviceStatusMap.size() != 0) {
            listener.onProximityHealthCheckUpdate(new HealthStatus(serviceStatusMap));
        }
    }

    /**
     * The filters are not compared, so a wrapper built from the listener alone matches the
     * registered one when unregistering.
     */
    @Override
    public boolean equals(Object o) {
        if (o instanceof ListenerWithServiceFilters)
            return ((ListenerWithServiceFilters) o).listener.equals(listener);
        return false;
    }
}
