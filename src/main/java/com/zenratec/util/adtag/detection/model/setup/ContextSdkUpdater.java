/*
 * Applies the "context" section of the SDK settings JSON to the manager's global context provider.
 * The section is deserialized into a ContextSdkSetup, whose motion flag and update frequency
 * become MotionParameters wrapped in ContextParameters. Settings without the section change
 * nothing.
 */
package com.zenratec.util.adtag.detection.model.setup;

import com.zenratec.adtag.asyncTask.sdk.SdkUpdater;
import com.zenratec.connectplace.provider.context.model.ContextParameters;
import com.zenratec.connectplace.provider.context.model.motion.MotionParameters;
import com.zenratec.util.adtag.detection.AdtagPlaceDetectionManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

/**
 * Applies the context settings of the SDK configuration
 */
public class ContextSdkUpdater implements SdkUpdater{

    private static final String TAG = "ContextSdkUpdater";
    public static final String JSON_FIELD_MOTION = "context";
    private AdtagPlaceDetectionManager adtagPlaceDetectionManager;


    public ContextSdkUpdater() {
        // The manager is captured from the singleton once, when this updater is created.
        this.adtagPlaceDetectionManager = AdtagPlaceDetectionManager.getInstance();
    }

    @Override
    public void update(JsonObject sdkSettings) {

        if (sdkSettings.has(JSON_FIELD_MOTION)) {
            ContextSdkSetup setup = new Gson().fromJson(sdkSettings.get(JSON_FIELD_MOTION), ContextSdkSetup.class);
            update(setup);
        }
    }

    private void update(ContextSdkSetup setup) {
        // The Android-enabled flag is passed first, then the update frequency.
        MotionParameters motionParameters = new MotionParameters(setup.isAndroidEnabled(),setup.getUpdateFrequency());
        ContextParameters contextParameters = new ContextParameters(motionParameters);
        adtagPlaceDetectionManager.updateGlobalContextProvider(contextParameters);
    }
}
