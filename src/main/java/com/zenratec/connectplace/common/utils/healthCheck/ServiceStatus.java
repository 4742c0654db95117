package com.zenratec.connectplace.common.utils.healthCheck;

import java.util.ArrayList;
import java.util.List;

/**
 * The errors currently active on one service type. The service is down while any is active.
 */
public class ServiceStatus {

    private final int type;
    private final List<Status> statuses = new ArrayList<>();

    public ServiceStatus(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    /**
     * A status with the code of an active one replaces it, so each code is held once.
     */
    public synchronized void addStatus(Status status) {
        removeStatus(status.getCode());
        statuses.add(status);
    }

    public synchronized void removeStatus(int errorCode) {
        for (int i = statuses.size() - 1; i >= 0; i--) {
            if (statuses.get(i).getCode() == errorCode) {
                statuses.remove(i);
            }
        }
    }

    public synchronized boolean isDown() {
        return !statuses.isEmpty();
    }

    /**
     * A copy, in the order the errors arrived.
     */
    public synchronized List<Status> getStatuses() {
        return new ArrayList<>(statuses);
    }

    @Override
    public String toString() {
        return "ServiceStatus [ type=" + type + ", statuses=" + statuses + " ]";
    }
}
