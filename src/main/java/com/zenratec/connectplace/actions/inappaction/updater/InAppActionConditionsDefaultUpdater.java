package com.zenratec.connectplace.actions.inappaction.updater;

/**
 * New settings for InAppActionConditionsDefault.
 */
public class InAppActionConditionsDefaultUpdater {

    private final int maxTimeBeforeReset;

    /**
     * @param maxTimeBeforeReset ms after which a done action may be shown again
     */
    public InAppActionConditionsDefaultUpdater(int maxTimeBeforeReset) {
        this.maxTimeBeforeReset = maxTimeBeforeReset;
    }

    public int getMaxTimeBeforeReset() {
        return maxTimeBeforeReset;
    }
}
