/*
 * Holds a snapshot of a parsed beacon. The constructor copies its uuid, major and minor strings
 * into final fields and always sets the technology type to BEACON. No getters are declared in this
 * class.
 */
package com.zenratec.util.adtag.detection.bridge;

import com.zenratec.adtag.model.sdk.Technology;
import com.zenratec.util.adtag.detection.parser.AppleBeacon;

@SuppressWarnings("unused")
public class AdtagAppleBeacon {

    private final String uuid;
    private final String minor;
    private final String major;
    private final Technology.TYPE type;

    public AdtagAppleBeacon(AppleBeacon appleBeacon) {
        this.uuid = appleBeacon.getUuid();
        this.major = appleBeacon.getMajor();
        this.minor = appleBeacon.getMinor();
        this.type = Technology.TYPE.BEACON;
    }

}
