/*
 * Wraps a beacon region and a subtype into a mobile-app log entry; AdtagLogDataBeaconRegion stores
 * the region's identifiers as strings.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import org.altbeacon.beacon.Region;

public class AdtagLogBeaconRegion extends AdtagLog {

    public AdtagLogBeaconRegion(AdtagLogData.SUB_TYPE type, Region region) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBeaconRegion(type,region));
    }

}
