package com.zenratec.connectplace.geodetection.model.parameters;

/**
 * The distance in meters kept from the border of the cached area: the cache is used only while
 * the user is closer to its center than its radius minus this distance.
 */
public class PlaceRestorerParameter {

    private final int securityDistance;

    public PlaceRestorerParameter(int securityDistance) {
        this.securityDistance = securityDistance;
    }

    public int getSecurityDistance() {
        return securityDistance;
    }
}
