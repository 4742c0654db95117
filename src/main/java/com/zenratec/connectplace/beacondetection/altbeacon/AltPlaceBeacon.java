/*
 * Adapts the AltBeacon library's Beacon to the PlaceBeacon contract. An instance comes from
 * copying another beacon, from a Parcel through CREATOR, or from PlaceBeaconBuilder, which wraps
 * the library builder's result. The id is computed lazily from toString on the first request and
 * then kept.
 */
package com.zenratec.connectplace.beacondetection.altbeacon;

import android.os.Parcel;
import android.os.Parcelable;

import org.altbeacon.beacon.Beacon;
import com.zenratec.connectplace.common.content.PlaceBeacon;

import java.util.List;

public class AltPlaceBeacon extends Beacon implements PlaceBeacon {

    private String id;

    public AltPlaceBeacon(Beacon otherBeacon) {
        super(otherBeacon);
    }

    public AltPlaceBeacon() {

    }

    public AltPlaceBeacon(Parcel in) {
        super(in);
    }

    @Override
    public String getId() {
        // The id is fixed on the first call, so later calls return that same string even if
        // toString would now give different text.
        if (id == null) {
            id = generateId();
        }

        return id;
    }

    /**
     * The default id is the beacon's toString text, and a subclass can override this method to
     * supply another one.
     */
    protected String generateId() {
        return this.toString();
    }

    /**
     * Android uses this creator when reading the class from a Parcel, so the object comes back as
     * an AltPlaceBeacon and not as a plain Beacon.
     */
    public static final Parcelable.Creator<AltPlaceBeacon> CREATOR = new Parcelable.Creator<AltPlaceBeacon>() {
        @Override
        public AltPlaceBeacon createFromParcel(Parcel in) {
            return new AltPlaceBeacon(in);
        }

        @Override
        public AltPlaceBeacon[] newArray(int size) {
            return new AltPlaceBeacon[size];
        }
    };

    public static class PlaceBeaconBuilder extends Beacon.Builder {

        @Override
        public Beacon build() {
            // The library builder produces a plain Beacon, and the copy constructor turns it into
            // an AltPlaceBeacon.
            return new AltPlaceBeacon(super.build());
        }

        public Beacon.Builder setMfgReserved(int mfgReserved) {
            // The list is emptied when it is not already empty, then mfgReserved is appended as a
            // long. For example, fields [5, 9] end as [mfgReserved].
            List<Long> dataFields = mBeacon.getDataFields();
            if (dataFields.size() != 0) {
                dataFields.clear();
            }
            dataFields.add((long) mfgReserved);
            return this;
        }
    }
}
