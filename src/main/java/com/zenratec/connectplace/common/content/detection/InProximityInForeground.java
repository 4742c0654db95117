/*
 * Callback for foreground detection, handed a non-null list of place contents typed to one
 * PlaceContent subtype.
 */
package com.zenratec.connectplace.common.content.detection;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;

import java.util.List;

public interface InProximityInForeground<PlaceContentFg extends PlaceContent> {
    void proximityContentsInForeground(@NonNull List<PlaceContentFg> placeContents);
}
