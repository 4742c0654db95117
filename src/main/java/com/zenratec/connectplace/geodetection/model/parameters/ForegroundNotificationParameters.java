/*
 * Reads whether the foreground notification's delete intent is active from the boolean resource
 * is_delete_intent_active at construction, and exposes it as a boxed Boolean.
 */
package com.zenratec.connectplace.geodetection.model.parameters;

import android.content.Context;
import android.content.res.Resources;

import com.zenratec.connectplace.geodetection.R;

public class ForegroundNotificationParameters {

    private Boolean isDeleteIntentActive;

    public ForegroundNotificationParameters(Context context) {
        // getBoolean throws Resources.NotFoundException if that resource is missing.
        Resources resources = context.getResources();
        if(isDeleteIntentActive == null){
            isDeleteIntentActive = resources.getBoolean(R.bool.is_delete_intent_active);
        } else {
            isDeleteIntentActive = false;
        }
    }

    public Boolean isDeleteIntentActive() {
        return isDeleteIntentActive;
    }
}
