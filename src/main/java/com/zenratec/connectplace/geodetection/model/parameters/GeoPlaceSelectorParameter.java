/*
 * Wraps the fuse settings for place selection; the no-argument constructor creates default fuse
 * settings with a 200-update limit.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class GeoPlaceSelectorParameter {

    private final FuseLocationsManagerParameter fuseLocationsManagerParameter;

    public GeoPlaceSelectorParameter() {
        fuseLocationsManagerParameter = new FuseLocationsManagerParameter();
    }

    public GeoPlaceSelectorParameter(FuseLocationsManagerParameter fuseLocationsManagerParameter) {
        this.fuseLocationsManagerParameter = fuseLocationsManagerParameter;
    }

    /**
     * This getter is named getFuseLocationsParameter rather than after the field, and it returns
     * the held instance itself.
     */
    public FuseLocationsManagerParameter getFuseLocationsParameter() {
        return fuseLocationsManagerParameter;
    }
}
