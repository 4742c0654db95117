/*
 * Packs an in-app action and its analytics tags into an Intent as extras, so that the component
 * the Intent starts can read the action along with how it was redirected and from which mode.
 */
package com.zenratec.util.adtag.detection.analytics;

import android.content.Intent;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.connectplace.actions.model.PlaceInAppAction;

public class InAppActionRedirectHelper {

    public static final String FROM = "com.zenratec.util.adtag.beacon.analytics.from";
    public static final String REDIRECT_TYPE = "com.zenratec.util.adtag.beacon.analytics.redirect";

    /**
     * Sets four extras on the given Intent; the content-used flag always starts as false here,
     * whatever the action holds.
     */
    public static void configureInAppActionIntent(Intent intent, PlaceInAppAction inAppAction, AdtagLogData.REDIRECT_TYPE redirectType, String mode) {
        intent.putExtra("com.zenratec.connectplace.actions.inappaction", inAppAction);
        intent.putExtra(InAppActionRedirectHelper.REDIRECT_TYPE, redirectType);
        intent.putExtra(InAppActionRedirectHelper.FROM, mode);
        intent.putExtra("com.zenratec.connectplace.actions.contentUsed", false);
    }
}
