package com.zenratec.altbeacon.beacon;

public interface MonitorNotifier {
    /**
     * {@link MonitorNotifier#didDetermineStateForRegion(int, Region)} state code for being outside the region
     */
    public int OUTSIDE = 0;
    /**
     * {@link MonitorNotifier#didDetermineStateForRegion(int, Region)} state code for being inside the region
     */
    public int INSIDE = 1;
    
    /**
     * Entry and exit get their own calls. didDetermineStateForRegion receives the OUTSIDE or
     * INSIDE code above.
     */
    public void didEnterRegion(Region region);
    public void didExitRegion(Region region);
    public void didDetermineStateForRegion(int state, Region region);
}
