/*
 * Holds one detection technology (NFC, QR code, beacon and others) with its hash, URL, optional
 * beacon data and type, and moves it through Android Parcels on top of the fields of its base
 * entity. TYPE gives the JSON-style keys of the hash, URL and id fields for three of its constants
 * and nulls for the rest. The URL is either set directly or built from a base plus the hash, the
 * type can be set only once, and the parcel read and write must keep the same field order.
 */
package com.zenratec.adtag.model.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.zenratec.adtag.model.AdtagEntity;

public class Technology extends AdtagEntity implements Parcelable
{
    /**
     * Only NFC, QRCODE and BEACON carry field keys; the others pass null for both hash and URL
     * keys, and every two-argument constant leaves the id key null.
     */
    public static enum TYPE
    {
        ABSTRACT(null, null),
        NFC("technoNfcHash", "technoNfcUrl", "technoNfcUrl"),
        QRCODE("techQrcodeHash", "techQrcodeUrl", "techQrcodeUrl"),
        TAG2D(null, null),
        DATAMATRIX(null, null),
        SMS(null, null),
        BLUETOOTH(null, null),
        TINYURL(null, null),
        EDDYSTONE_URL(null, null),
        BEACON("technoBeaconHash", "technoBeaconUrl", "technoBeaconId"),
        GEOFENCE_ZONE(null, null);

        /**
         * Not final because only the three-argument constructor assigns it, after delegating to
         * the two-argument one; NFC and QRCODE reuse their URL key as the id key.
         */
        private String idField;
        private final String hashField;
        private final String urlField;

        TYPE(String hashField, String urlField)
        {
            this.hashField = hashField;
            this.urlField = urlField;
        }

        TYPE(String hashField, String urlField, String idField)
        {
            this(hashField, urlField);
            this.idField = idField;
        }

        public String getHashField()
        {
            return hashField;
        }

        public String getUrlField()
        {
            return urlField;
        }

        public String getIdField()
        {
            return idField;
        }
    }

    private BeaconTech beacon;
    private String hash;
    private String url;
    private TYPE type;

    public static final Parcelable.Creator<Technology> CREATOR = new Parcelable.Creator<Technology>()
    {
        public Technology createFromParcel(Parcel in)
        {
            return new Technology(in);
        }

        public Technology[] newArray(int size)
        {
            return new Technology[size];
        }
    };

    public Technology()
    {
    }

    public Technology(Parcel in)
    {
        readFromParcel(in);
    }

    /**
     * @return the beacon
     */
    public BeaconTech getBeacon()
    {
        return beacon;
    }

    /**
     * @param beacon the beacon to set
     */
    public void setBeacon(BeaconTech beacon)
    {
        this.beacon = beacon;
    }

    /**
     * @return the url
     */
    public String getUrl()
    {
        return url;
    }

    /**
     * @param url the url to set
     */
    public void setUrl(String url)
    {
        this.url = url;
    }

    public void setBaseUrl(String baseString)
    {
        if (baseString.length() > 0 && baseString.charAt(baseString.length() - 1) != '/')
        {
            baseString += '/';
        }
        url = baseString + getHash();
    }

    /**
     * @return the hash
     */
    public String getHash()
    {
        return hash;
    }

    /**
     * @param hash the hash to set
     */
    public void setHash(String hash)
    {
        this.hash = hash;
    }

    @Override
    public String toString()
    {
        // Prints like "NFC : abc"; unset parts print as null.
        return getType() + " : " + getHash();
    }

    public TYPE getType()
    {
        return type;
    }

    public void setType(TYPE type)
    {
        // The first non-null type wins and later calls are ignored, so a type read from a parcel
        // cannot be replaced.
        if (this.type == null)
        {
            this.type = type;
        }
    }

    @Override
    public void readFromParcel(Parcel in)
    {
        super.readFromParcel(in);
        hash = in.readString();
        beacon = in.readParcelable(getClass().getClassLoader());
        url = in.readString();
        // Relies on the name written by writeToParcel; TYPE does not override toString, so that
        // name is what valueOf expects.
        type = TYPE.valueOf(in.readString());
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {
        super.writeToParcel(out, flags);
        out.writeString(hash);
        out.writeParcelable(beacon, flags);
        out.writeString(url);
        // Needs a type to be set before writing, since toString is called on it.
        out.writeString(type.toString());
    }

}
