/*
 * Builds a mobile-app analytics log entry about beacons by wrapping an AdtagLogDataBeacon. The
 * data holds either a plain collection of nearby beacons, or a subtype with detected content and
 * optional nearby beacons. The two setters write extra fields into that same data object after
 * construction.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLog;
import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.model.sdk.AdtagContent;
import org.altbeacon.beacon.Beacon;

import java.util.Collection;
import java.util.List;

public class AdtagLogBeacon extends AdtagLog {
    public AdtagLogBeacon(Collection<Beacon> beaconsAround) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBeacon(beaconsAround));
    }

    /**
     * Passes null for the nearby beacons, so the data object gets no beacons_around key.
     */
    public AdtagLogBeacon(AdtagLogData.SUB_TYPE type, AdtagContent adtagContent) {
        this(type, adtagContent, null);
    }

    public AdtagLogBeacon(AdtagLogData.SUB_TYPE type, AdtagContent adtagContent, List<Beacon> beaconsAround) {
        super(TYPE.app_mobile);
        setLogData(new AdtagLogDataBeacon(type, adtagContent, beaconsAround));
    }

    /**
     * The cast relies on every constructor here having set an AdtagLogDataBeacon as the data.
     */
    public void setRedirectType(AdtagLogData.REDIRECT_TYPE type) {
        ((AdtagLogDataBeacon)getData()).setRedirectType(type);
    }

    public void setFrom(String from) {
        ((AdtagLogDataBeacon)getData()).setFrom(from);
    }
}
