/*
 * Applies analytics settings from an SDK update JSON by reading the "analytics" object into an
 * AnalyticSdkSetup with Gson and passing it to the shared AdtagLogsManager. JSON without that key
 * leaves the manager uncalled.
 */
package com.zenratec.adtag.analytics.model;

import com.zenratec.adtag.analytics.AdtagLogsManager;
import com.zenratec.adtag.asyncTask.sdk.SdkUpdater;
import com.zenratec.util.Log;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

public class AnalyticSdkUpdater implements SdkUpdater{

    private static final String TAG = "AnalyticSdkUpdater";
    private static final String JSON_FIELD_ANALYTICS = "analytics";
    private AdtagLogsManager adtagLogsManager;

    public AnalyticSdkUpdater() {
        // The manager singleton is captured once at construction and used for every later update.
        adtagLogsManager = AdtagLogsManager.getInstance();
    }

    @Override
    public void update(JsonObject jsonObject) {
        if(jsonObject.has(JSON_FIELD_ANALYTICS)) {
            // Gson maps the object's keys onto AnalyticSdkSetup fields by name; unknown keys are
            // ignored.
            AnalyticSdkSetup analyticSdkSetup = new Gson().fromJson(jsonObject.get(JSON_FIELD_ANALYTICS), AnalyticSdkSetup.class);
            update(analyticSdkSetup);
        }
    }

    private void update(AnalyticSdkSetup analyticSdkSetup) {
        Log.d(TAG, "Analytic - update parameter");
        adtagLogsManager.update(analyticSdkSetup);
    }
}
