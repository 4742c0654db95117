/*
 * Holds the single limit on location updates used by the fuse. It defaults to 200 and can be
 * changed after construction through the setter.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

public class FuseLocationsManagerParameter {

    /** The max authorized updates call from Android API */
    private int maxAuthorizedUpdates;

    public FuseLocationsManagerParameter() {
        maxAuthorizedUpdates = 200;
    }

    public FuseLocationsManagerParameter(int maxAuthorizedUpdates) {
        this.maxAuthorizedUpdates = maxAuthorizedUpdates;
    }

    public int getMaxAuthorizedUpdates() {
        return maxAuthorizedUpdates;
    }

    /**
     * The object is mutable, so a shared instance sees this change in every holder, including any
     * GeoPlaceSelectorParameter wrapping it.
     */
    public void setMaxAuthorizedUpdates(int maxAuthorizedUpdates){
        this.maxAuthorizedUpdates = maxAuthorizedUpdates;
    }

    @Override
    public String toString() {
        return "FuseLocationsManagerParameter [ maxAuthorizedUpdates=" + maxAuthorizedUpdates + " ]";
    }

}
