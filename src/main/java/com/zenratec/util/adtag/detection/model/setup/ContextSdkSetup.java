/*
 * Gson reads the "context" settings into this class. Both getters read the nested motion object,
 * so a missing motion key makes them throw NullPointerException.
 */
package com.zenratec.util.adtag.detection.model.setup;

public class ContextSdkSetup {

    private MotionSetup motion;

    public ContextSdkSetup(MotionSetup motion) {
        this.motion = motion;
    }

    public boolean isAndroidEnabled() {
        return motion.isAndroidEnabled();
    }

    public int getUpdateFrequency() {
        return motion.getUpdateFrequency();
    }
}
