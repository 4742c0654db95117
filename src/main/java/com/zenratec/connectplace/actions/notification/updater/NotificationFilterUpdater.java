package com.zenratec.connectplace.actions.notification.updater;

import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

/**
 * This class allow to have only one strategy associated to a enter/exit/welcome notification
 */
public class NotificationFilterUpdater {

    /**
     * filterName is the name of strategy contained in a notection. Use
     * to identify the strategy
     */
    @SerializedName("name")
    private String filterName;

    /**
     * Contains parameters values of the strategy. It allows to redefine
     * only the strategies parameters, not the strategy itself
     */
    @SerializedName("parameters")
    private JsonObject filterParameters;

    /**
     * Gson reads and writes these fields under the JSON keys "name" and "parameters", so renaming
     * the fields does not change the JSON form. Parameters may be null.
     */
    public NotificationFilterUpdater(String filterName, JsonObject filterParameters) {
        this.filterName = filterName;
        this.filterParameters = filterParameters;
    }

    public String getFilterName() {
        return filterName;
    }

    public void setFilterName(String filterName) {
        this.filterName = filterName;
    }

    public JsonObject getFilterParameters() {
        return filterParameters;
    }

    public void setFilterParameters(JsonObject filterParameters) {
        this.filterParameters = filterParameters;
    }

    @Override
    public String toString() {
        return "NotificationFilterUpdater [ filterName='" + filterName + "', filterParameters=" + filterParameters + " ]";
    }
}
