/*
 * Builds SDK request URLs. Each method appends its path, sets Content-Type to application/json and
 * turns on the quotas header on this builder, then returns it.
 */
package com.zenratec.adtag.url;

public class UrlMobileSdk extends UrlAdtag {

    /**
     * Path url to the SDK configuration
     */
    public UrlMobileSdk getSdkConfig() {
        // Appends the segment mobileSdk, then config.
        addPath(Path.MOBILE_SDK).addPath(Path.SDK_CONFIG);
        addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
        activateQuotasHeader();
        return this;
    }

    @Deprecated
    public UrlMobileSdk findBeaconContents() {
        // Deprecated path under mobileSdk; findContents and findGeofences use the v2 and sdk
        // prefix instead.
        addPath(Path.MOBILE_SDK).addPath(Path.FIND_BY_BEACON);
        addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
        activateQuotasHeader();
        return this;
    }
    
    public UrlMobileSdk findContents() {
        addPath(Path.VERSION_2).addPath(Path.SDK).addPath(Path.CONTENT);
        addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
        activateQuotasHeader();
        return this;
    }


    public UrlMobileSdk findGeofences() {
        addPath(Path.VERSION_2).addPath(Path.SDK).addPath(Path.GEOFENCE);
        addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
        activateQuotasHeader();
        return this;
    }

    @Deprecated
    public UrlMobileSdk findFromAccessIdentifiers() {
        addPath(Path.MOBILE_SDK).addPath(Path.FIND_BY_ACCESS_IDENTIFIERS);
        addHeader(Header.CONTENT_TYPE, Header.Value.JSON);
        activateQuotasHeader();

        return this;
    }

}
