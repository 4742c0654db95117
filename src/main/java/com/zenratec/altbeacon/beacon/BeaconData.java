package com.zenratec.altbeacon.beacon;

/**
 * Edits stay local. set and the location setters make isDirty true until sync flushes them.
 * Location values are boxed Doubles, so null can mean unset.
 */
public interface BeaconData {
	/**
	 * Returns a string representation of the value 
	 * or the empty string ("") if the key is not found
	 * in the map.
	 * @param key
	 * @return
	 */
    public String get(String key);
    
    
    /**
     * Adds a key/value to the map.
     * @param key
     * @param value
     */
    public void set(String key, String value);
    
    /**
     * Returns true if there have been changes
     * since the last time sync() was called.
     * @return
     */
    public boolean isDirty();
    
    /**
     * Flushes changes in the Map to its backing store and 
     * sends a notification when it is done (for async implementations)
     * @param notifier
     */
    public void sync(BeaconDataNotifier notifier);
    
    /**
     * Sets the longitude of the location associated with the beacon.
     * @param longitude or null if it should be cleared
     */
    public void setLongitude(Double longitude);
    
    /**
     * Returns the longitude of the location associated with the beacon
     * or null if no longitude has been set.
     * @return
     */
    public Double getLongitude();
    
    /**
     * Sets the latitude of the location associated with the beacon.
     * @param latitude or null if it should be cleared
     */
    public void setLatitude(Double latitude);
    
    /**
     * Returns the latitude of the location associated with the beacon
     * or null if no latitude has been set.
     * @return
     */
    public Double getLatitude();
}
