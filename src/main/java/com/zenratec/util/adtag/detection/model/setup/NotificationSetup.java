/*
 * Holds whether notifications are disabled and the list of filter updaters to apply.
 */
package com.zenratec.util.adtag.detection.model.setup;

import com.zenratec.connectplace.actions.notification.updater.NotificationFilterUpdater;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class NotificationSetup {
    private boolean disabled;
    /**
     * Gson maps this field to the JSON key "strategies", matching the getter name.
     */
    @SerializedName("strategies")
    private List<NotificationFilterUpdater> filterUpdaters;

    /**
     * Defaults to enabled with an empty, mutable list.
     */
    public NotificationSetup() {
        this(false, new ArrayList<NotificationFilterUpdater>());
    }

    public NotificationSetup(boolean disabled, List<NotificationFilterUpdater> filterUpdaters) {
        this.disabled = disabled;
        this.filterUpdaters = filterUpdaters;
    }

    public boolean isDisabled() {
        return disabled;
    }

    /**
     * Returns the stored list itself, so changes made by the caller show up here.
     */
    public List<NotificationFilterUpdater> getStrategies() {
        return filterUpdaters;
    }
}
