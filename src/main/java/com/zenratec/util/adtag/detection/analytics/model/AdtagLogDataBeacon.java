/*
 * Fills a key-value map for beacon logs with a subtype, optionally the detected content and its
 * beacon, and optionally a summary of the beacons around. Keys are added only when their input is
 * non-null, so consumers must treat each of them except subtype as optional.
 */
package com.zenratec.util.adtag.detection.analytics.model;

import com.zenratec.adtag.analytics.model.AdtagLogData;
import com.zenratec.adtag.analytics.model.AdtagLogDataContent;
import com.zenratec.adtag.analytics.model.AdtagLogUtils;
import com.zenratec.adtag.model.sdk.AdtagContent;
import org.altbeacon.beacon.Beacon;

import java.util.Collection;
import java.util.HashMap;
import java.util.List;

public class AdtagLogDataBeacon extends AdtagLogDataContent {

    public static final String BEACON = "beacon";

    public static final String BEACONS_AROUND = "beacons_around";


    /**
     * The subtype is fixed to BEACONS_AROUND here. A null collection leaves out the beacons_around
     * key rather than writing an empty value.
     */
    public AdtagLogDataBeacon(Collection<Beacon> beaconsAround) {
        put("subtype", SUB_TYPE.BEACONS_AROUND);
        if (beaconsAround != null) {
            put(BEACONS_AROUND, AdtagLogUtils.getBeaconsAround(beaconsAround));
        }
    }

    public AdtagLogDataBeacon(AdtagLogData.SUB_TYPE type, AdtagContent adtagContent, List<Beacon> beaconsAround) {
        put("subtype", type);
        if (adtagContent != null) {
            convertBeaconInformationToLog(adtagContent, this);
        }
        if (beaconsAround != null) {
            put(BEACONS_AROUND, AdtagLogUtils.getBeaconsAround(beaconsAround));
        }
    }

    /**
     * Writes nothing when the content reports no information. Otherwise it copies the content
     * fields through AdtagLogUtils and adds the content's place, read as a Beacon, under the
     * beacon key.
     */
    private void convertBeaconInformationToLog(AdtagContent adtagContent, HashMap<String, Object> map) {
        if(adtagContent.hasInformation()){
            AdtagLogUtils.convertAdtagContentToLog(adtagContent, map);
            Beacon beacon = ((Beacon)adtagContent.getPlace());
            map.put(BEACON, AdtagLogUtils.convertBeaconToLogBeaconAround(beacon));
        }
    }
}
