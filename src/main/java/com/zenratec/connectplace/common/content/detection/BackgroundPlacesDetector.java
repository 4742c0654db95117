/*
 * Declares how listeners for background proximity content are added and removed; the shared type
 * parameter ensures each listener receives lists of one PlaceContent subtype.
 */
package com.zenratec.connectplace.common.content.detection;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

public interface BackgroundPlacesDetector<PlaceContentBg extends PlaceContent> {
    void registerInProximityInBackground(@NonNull InProximityInBackground<PlaceContentBg> inProximityInBackground);

    /**
     * Takes the same listener type as registration.
     */
    void unregisterInProximityInBackground(@NonNull InProximityInBackground<PlaceContentBg> inProximityInBackground);
}
