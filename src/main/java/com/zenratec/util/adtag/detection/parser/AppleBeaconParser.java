/*
 * Parses advertisements through an AltBeacon layout into AppleBeacon instances, and offers a
 * byte-to-hex helper.
 */
package com.zenratec.util.adtag.detection.parser;

import android.annotation.TargetApi;
import android.bluetooth.BluetoothDevice;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.BeaconParser;

/**
 * AppleBeaconParser handles parsing for Apple iBeacons
 */
public class AppleBeaconParser extends BeaconParser {

    public static final String TAG = "AppleBeaconParser";

    public AppleBeaconParser() {
        super();
        // A two-byte matcher at 0-1, three identifiers, power at 24 and data bytes at 25 and 32,
        // fitting AppleBeacon's three-identifier check.
        setBeaconLayout("m:0-1=4c00,i:4-19,i:20-21,i:22-23,p:24-24,d:25-25,d:32-32");
        addExtraDataParser(new EsTlmParser());
    }

    @Override
    @TargetApi(5)
    public Beacon fromScanData(byte[] scanData, int rssi, BluetoothDevice device) {
        // The library fills a fresh AppleBeacon; initAppleFormat then splits identifiers and
        // builds telemetry, which the no-argument constructor skips.
        Beacon beacon = fromScanData(scanData, rssi, device, new AppleBeacon());
        if (beacon != null) {
            ((AppleBeacon)beacon).initAppleFormat();
        }
        return beacon;
    }

    public static final String bytesToHexString(byte[] bytes) {
        StringBuffer hexadecimalString = new StringBuffer(bytes.length);
        String hex;
        for (int i = 0; i < bytes.length; i++) {
            // Masking stops negative bytes sign-extending and short digits get a leading 0, so
            // {0x0A, 0xFF} yields "0AFF".
            hex = Integer.toHexString(0xFF & bytes[i]);
            if (hex.length() < 2)
                hexadecimalString.append(0);

            hexadecimalString.append(hex.toUpperCase());
        }
        return hexadecimalString.toString();
    }

}
