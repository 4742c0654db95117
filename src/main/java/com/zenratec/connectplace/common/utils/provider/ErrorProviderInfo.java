package com.zenratec.connectplace.common.utils.provider;

/**
 * Why a provider call failed: its status, the provider's own code (an HTTP status, or a negative
 * code of the SDK) and a text for the logs.
 */
public class ErrorProviderInfo {

    private final ProviderStatus status;
    private final int code;
    private final String description;

    public ErrorProviderInfo(ProviderStatus status, int code, String description) {
        this.status = status;
        this.code = code;
        this.description = description;
    }

    public ProviderStatus getStatus() {
        return status;
    }

    public int getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }
}
