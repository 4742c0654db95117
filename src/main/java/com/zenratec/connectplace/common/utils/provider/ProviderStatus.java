package com.zenratec.connectplace.common.utils.provider;

/**
 * State of a provider call. The values belong to service type 2 of the health checks (value / 10),
 * and the three errors are the codes reported there.
 */
public enum ProviderStatus {
    SUCCESS(20),
    NETWORK_ERROR(21),
    DB_ERROR(22),
    BACKEND_ERROR(23),
    IN_PROGRESS(24);

    private final int value;

    ProviderStatus(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }
}
