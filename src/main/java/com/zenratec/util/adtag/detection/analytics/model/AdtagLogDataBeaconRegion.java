/*
 * Turns a beacon region into log fields: the subtype, the region's unique id, and its three
 * identifiers under uuid, major and minor.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import org.altbeacon.beacon.Region;

public class AdtagLogDataBeaconRegion extends AdtagLogData {

    public static final String UNIQUE_ID = "unique_id";
    public static final String UUID = "uuid";
    public static final String MAJOR = "major";
    public static final String MINOR ="minor";

    public AdtagLogDataBeaconRegion(AdtagLogData.SUB_TYPE type, Region region) {
        put("subtype", type);
        put(UNIQUE_ID, region.getUniqueId());
        // A missing identifier is written as an empty string, so these three keys are always
        // present. For example, a region with only its first identifier set logs major and minor
        // as "".
        put(UUID, region.getId1() == null ? "" : region.getId1().toString());
        put(MAJOR, region.getId2() == null ? "" : region.getId2().toString());
        put(MINOR, region.getId3() == null ? "" : region.getId3().toString());
    }

}
