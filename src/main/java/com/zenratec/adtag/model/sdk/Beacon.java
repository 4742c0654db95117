package com.zenratec.adtag.model.sdk;

/**
 * Represents interface of beacon .
 *
 */
public interface Beacon {

    /**
     * Provides beacon's uuid.
     *
     * @return the uuid {@link String}
     */
    public String getUuid();

    /**
     * Provides beacon's major.
     *
     * @return the major {@link String}
     */
    public String getMajor();

    /**
     * Provides beacon's minor.
     *
     * @return the minor {@link String}
     */
    public String getMinor();

    /**
     * Gets RSSI value of beacon.
     *
     * @return the RSSI value of beacon.
     */
    public int getRssi();

    /**
     * Gets Distance value of beacon.
     *
     * @return the distance value of beacon.
     */
    public double getDistance();
}
