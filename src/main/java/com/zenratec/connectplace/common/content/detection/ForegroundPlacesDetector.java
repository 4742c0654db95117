/*
 * Declares how listeners for foreground proximity content are added and removed; the shared type
 * parameter ensures each listener receives lists of one PlaceContent subtype.
 */
package com.zenratec.connectplace.common.content.detection;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

public interface ForegroundPlacesDetector<PlaceContentFg extends PlaceContent> {
    void registerInProximityInForeground(@NonNull InProximityInForeground<PlaceContentFg> inProximityInForeground);

    /**
     * Takes the same listener type as registration.
     */
    void unregisterInProximityInForeground(@NonNull InProximityInForeground<PlaceContentFg> inProximityInForeground);
}
