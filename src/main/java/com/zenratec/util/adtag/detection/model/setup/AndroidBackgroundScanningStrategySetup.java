/*
 * Pairs a background scanning mode with scanning period parameters; BeaconSdkUpdater passes
 * getParameters into its ScanningParameter.
 */
package com.zenratec.util.adtag.detection.model.setup;

import com.zenratec.connectplace.beacondetection.parameterupdater.ScanningPeriodParameter;

/**
 *  BackgroundScanningStrategySetup is used to parameterise Beacon scanning on android devices
  */
public class AndroidBackgroundScanningStrategySetup {

    /**
     * Gson matches these constants by their exact names, DEFAULT and OPTIMIZER, when it reads the
     * settings JSON.
     */
    public enum MODE {
        DEFAULT,

        OPTIMIZER
    } ;

    private MODE mode;
    private ScanningPeriodParameter parameters;

    public AndroidBackgroundScanningStrategySetup(MODE mode, ScanningPeriodParameter parameters) {
        this.mode = mode;
        this.parameters = parameters;
    }

    public MODE getMode() {
        return mode;
    }

    public ScanningPeriodParameter getParameters() {
        return parameters;
    }
}
