/*
 * Holds the analytics settings read from the SDK JSON: the network, the log count and time limits,
 * and whether the advertising id may be logged.
 */
package com.zenratec.adtag.analytics.model;

import com.zenratec.util.connection.Network;

public class AnalyticSdkSetup {

    public static final String JSON_FIELD = "analytic";

    /**
     * Gson fills these by field name, so renaming one changes which JSON key is read, and a
     * missing key leaves its default of null, 0 or false.
     */
    private Network network;
    private int maxLogs;
    private int maxTime;
    private boolean enableIdfa;

    public AnalyticSdkSetup(Network network, int maxLogs, int maxTime, boolean enableIdfa) {
        this.network = network;
        this.maxLogs = maxLogs;
        this.maxTime = maxTime;
        this.enableIdfa = enableIdfa;
    }

    public Network getNetwork() {
        return network;
    }

    public int getMaxLogs() {
        return maxLogs;
    }

    public int getMaxTime() {
        return maxTime;
    }

    public boolean isIdfaEnable() {
        return enableIdfa;
    }
}
