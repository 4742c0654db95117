/*
 * Keeps the shared status of each service type and pushes changes to registered listeners. Service
 * managers first register their type. They then report failures through onProximityServiceDown and
 * recoveries through onProximityServiceUp, using status codes whose tens digit names the service.
 * Both paths look up or create the service entry and then notify every listener with the affected
 * types. Public mutators are synchronized on this instance, so listener callbacks run while that
 * lock is held, and the copy-on-write listener set gives iteration a stable snapshot.
 */
package com.zenratec.connectplace.common.utils.healthCheck;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.utils.Logger;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class ProximityHealthCheckManager implements ProximityHealthCheckRegister {


    private static final String TAG = "ProximityHealthCheckManager";

    private final Set<ListenerWithServiceFilters> healthCheckListeners = new CopyOnWriteArraySet<>();
    /**
     * Keyed by service type; registerService creates the entries, and nothing in this class
     * removes them.
     */
    private final Map<Integer, ServiceStatus> serviceStatusMap = new HashMap<>();


    @VisibleForTesting
    protected Map<Integer, ServiceStatus> getServiceStatusMap() {
        return serviceStatusMap;
    }

    @VisibleForTesting
    protected Set<ListenerWithServiceFilters> getHealthCheckListeners() {
        return healthCheckListeners;
    }

    /**
     * The new listener is sent a filtered snapshot of the current statuses before it is added. A
     * listener that is already present (by equals) is not added again, so its first filters stay,
     * yet it still receives the snapshot.
     */
    @Override
    public synchronized void registerProximityHealthCheckListener(@NonNull ProximityHealthCheckListener listener, int... serviceTypes) {

        Logger.d(TAG, "registerProximityHealthCheckListener %d", serviceStatusMap.size());
        ListenerWithServiceFilters listenerWithServiceFilters = new ListenerWithServiceFilters(listener, serviceTypes);
        listenerWithServiceFilters.notify(serviceStatusMap, serviceTypes);

        healthCheckListeners.add(listenerWithServiceFilters);


    }

    @Override
    public synchronized void unregisterProximityHealthCheckListener(@NonNull ProximityHealthCheckListener listener) {

        // The temporary wrapper has no filters; because equality uses the listener alone, the set
        // removes the registered wrapper.
        healthCheckListeners.remove(new ListenerWithServiceFilters(listener));
    }


    /**
     * Creates the entry on first use and returns the existing one afterwards, so managers using
     * the same type share a single ServiceStatus; it never returns null.
     */
    public synchronized ServiceStatus registerService(int serviceType) {

        ServiceStatus serviceStatus = serviceStatusMap.get(serviceType);

        if (serviceStatus == null) {

            serviceStatus = new ServiceStatus(serviceType);
            serviceStatusMap.put(serviceType, serviceStatus);
        }

        return serviceStatus;
    }


    /**
     * Integer division drops the last digit: 31 gives 3, while 43 and 47 give 4.
     */
    int getServiceTypeFromErrorCode(int errorCode) {
        return errorCode / 10 ;
    }

    /**
     * Registers the service as a side effect when its type is not yet known.
     */
    ServiceStatus selectServiceStatus(int errorCode) {
        return registerService(getServiceTypeFromErrorCode(errorCode));
    }


    void notifyListeners(int... serviceTypes) {

        for (ListenerWithServiceFilters listener : healthCheckListeners) {
            listener.notify(serviceStatusMap, serviceTypes);
        }
    }


    public synchronized void onProximityServiceDown(int errorCode, @NonNull String errorMessage) {

        Status status = new Status(errorCode, errorMessage);
        ServiceStatus serviceStatus = selectServiceStatus(errorCode);

        if (serviceStatus == null) {

            Logger.e(TAG, "we don't find any service associated to this status %d", errorCode);
        } else {
            serviceStatus.addStatus(status);
            Logger.d(TAG, "onProximityServiceDown - error %s", errorMessage);
            notifyListeners(serviceStatus.getType());
        }

    }

    /**
     * Each code is mapped to its service. When that service reports down, the code's status is
     * removed and the service type is queued once. Example: codes 32 and 31 both map to service 3,
     * so listeners are notified once with {3}. Nothing is sent when no service was down. The
     * method returns at once if no service has been registered yet.
     */
    public synchronized void onProximityServiceUp(int... errorCodes) {

        if (serviceStatusMap.size() == 0) return;

        List<Integer> listToUpdate = new ArrayList<>();

        for (int statusType : errorCodes) {
            Logger.d(TAG, "onProximityServiceUp - type %s", statusType);
            ServiceStatus serviceStatus = selectServiceStatus(statusType);
            if (serviceStatus.isDown()) {

                serviceStatus.removeStatus(statusType);
                if (!listToUpdate.contains(serviceStatus.getType()))
                    listToUpdate.add(serviceStatus.getType());
            }

        }

        // Copies the unique types into an int array for the varargs notifyListeners call.
        if (listToUpdate.size() != 0) {
            int[] serviceTypes = new int[listToUpdate.size()];
            for (int i = 0; i < listToUpdate.size(); i++) {
                serviceTypes[i] = listToUpdate.get(i);
            }
            notifyListeners(serviceTypes);
        }
    }


    public synchronized boolean isServiceRegistered(int serviceType) {
        return serviceStatusMap.containsKey(serviceType);
    }
}
