/*
 * Exit notification built like a regular place notification. The constructor then overwrites the
 * title and description with fixed literal strings.
 */
package com.zenratec.util.adtag.detection.bridge;

import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.actions.model.PlaceNotification;

public class AdtagPlaceExitNotification extends AdtagPlaceNotification implements PlaceNotification {

    public AdtagPlaceExitNotification(AdtagContent adtagContent) {
        super(adtagContent);
        title = "ExitNotification title";
        description = "ExitNotification description";
    }

}
