package com.zenratec.connectplace.provider.context.model;

/**
 * Settings shared by the context providers: whether the provider runs.
 */
public class BaseParameters {

    private final boolean isEnable;

    protected BaseParameters(boolean isEnable) {
        this.isEnable = isEnable;
    }

    public boolean isEnabled() {
        return isEnable;
    }
}
