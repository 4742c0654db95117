/*
 * Receives the outcome of each SDK setup synchronisation: success with the setup, or failure with
 * a code and message.
 */
package com.zenratec.adtag.asyncTask.sdk;

import com.zenratec.adtag.model.sdk.AdtagSdkSetup;

public interface AdtagSynchroListener {

    public void onSynchroSuccess(AdtagSdkSetup sdkSetup);

    public void onSynchroFail(int httpErrorCode, String message);
}
