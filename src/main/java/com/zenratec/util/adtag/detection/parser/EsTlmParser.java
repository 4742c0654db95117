package com.zenratec.util.adtag.detection.parser;

import org.altbeacon.beacon.BeaconParser;

/**
 * Extra frame parser for the Eddystone telemetry frame (TLM): its data fields are version,
 * battery, temperature, frame count and uptime, in that order.
 */
public class EsTlmParser extends BeaconParser {

    public EsTlmParser() {
        setBeaconLayout(EDDYSTONE_TLM_LAYOUT);
    }
}
