/*
 * Receives the whole setup feed JSON when the synchronizer dispatches a setup.
 */
package com.zenratec.adtag.asyncTask.sdk;

import com.google.gson.JsonObject;

public interface SdkUpdater {

    void update(JsonObject jsonObject);
}
