/*
 * Immutable holder for motion settings: one enable flag per platform and an update frequency.
 */
package com.zenratec.util.adtag.detection.model.setup;

public class MotionSetup {
    private boolean androidEnabled;
    private boolean iosEnabled;
    private int updateFrequency;
    /**
     * Defaults: enabled on Android, disabled on iOS, update frequency 15000.
     */
    public MotionSetup() {
        this(true, false, 15000);
    }

    /**
     * Values are stored as given with no range check, so zero or negative frequencies pass
     * through.
     */
    public MotionSetup(boolean androidEnabled, boolean iosEnabled, int updateFrequency) {
        this.androidEnabled = androidEnabled;
        this.iosEnabled = iosEnabled;
        this.updateFrequency = updateFrequency;
    }

    public boolean isAndroidEnabled() {
        return androidEnabled;
    }

    public boolean isIosEnabled() {
        return iosEnabled;
    }

    public int getUpdateFrequency() {
        return updateFrequency;
    }
}
