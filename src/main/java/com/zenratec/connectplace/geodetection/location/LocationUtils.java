package com.zenratec.connectplace.geodetection.location;

import android.location.Location;

import com.zenratec.connectplace.common.content.PlaceLocation;
import com.zenratec.connectplace.geodetection.model.GPSAccuracy;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.model.parameters.LocationRequestBgParameter;
import com.zenratec.connectplace.provider.context.GlobalContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.motion.MotionContext;
import com.zenratec.connectplace.provider.context.model.motion.MotionProba;
import com.zenratec.connectplace.provider.context.model.motion.MotionType;

public class LocationUtils {

    private static final String TAG = "LocationUtils";

    public static final double EARTH_EQUATORIAL_RADIUS = 6378137;

    
    /**
     * Get android location from LocationWithContext object.
     * 
     * @param lwc
     * @return android location
     */
    public static Location locationWithContextToLocation(
            LocationWithContext lwc) {
        Location l = new Location(lwc.getProvider());
        l.setLatitude(lwc.lat());
        l.setLongitude(lwc.lng());
        return l;
    }

    /**
     * Convert PlaceLocation object into android location.
     * 
     * @param placeLocation
     * @return a location
     */
    public static Location placeLocationToLocation(PlaceLocation placeLocation) {
        final Location location = new Location(placeLocation.getId());
        location.setLatitude(placeLocation.getLocation().getLatitude());
        location.setLongitude(placeLocation.getLocation().getLongitude());
        return location;
    }

    /**
     * 
     * @param oldLocation
     *            the start point
     * @param distance
     *            the distance in meter
     * @param degree
     *            the bearing
     * @return a new location from degree and distance
     */
    public static Location computeLocationForGivenDegree(final Location oldLocation, int distance, double degree){
    	// Angular distance in radians on a sphere of equatorial radius; 1000 m gives 1000 /
    	// 6378137 ≈ 0.000157 rad.
    	double d = distance /  EARTH_EQUATORIAL_RADIUS;
        final double originLatitude = degreesToRadians(oldLocation.getLatitude());
        final double originLongitude = degreesToRadians(oldLocation.getLongitude());
        // Great-circle destination formula; the bearing is in degrees clockwise from north, so 0
        // moves due north and 90 due east.
        final double finalLatitude = Math.asin(Math.sin(originLatitude) * Math.cos(d) + Math.cos(originLatitude) * Math.sin(d) * Math.cos(degreesToRadians(degree)));
        final double finalLongitude = originLongitude + Math.atan2(Math.sin(degreesToRadians(degree)) * Math.sin(d) * Math.cos(originLatitude), Math.cos(d) - Math.sin(originLatitude) * Math.sin(finalLatitude));
        
        // The result always carries the "network" provider, whatever the provider of oldLocation.
        Location newLocation = new Location("network");
        newLocation.setLatitude(radiansToDegrees(finalLatitude));
        newLocation.setLongitude(radiansToDegrees(finalLongitude));
        return newLocation;
    }

    /**
     * Returns a boxed Double; callers doing arithmetic auto-unbox it.
     */
    public static Double degreesToRadians(double degrees) {
        return degrees * Math.PI / 180;
    }

    public static Double radiansToDegrees(double radians) {
        return radians * 180 / Math.PI;
    }

    /**
     * Determines whether one LocationWithContext reading is better than the current LocationWithContext fix
     * 
     * @param currentBestLocation
     *            The current LocationWithContext fix, to which you want to compare the new one
     * @param location
     *            The new LocationWithContext that you want to evaluate
     * @return true if you consider the new location to be better than the old one. False otherwise.
     */
    public static boolean isBetterLocation(LocationResult currentBestLocation, LocationResult location, GPSAccuracy accuracy) {
        // Note that location and currentBestLocation may be two
        // different objects, as each change in location properties
        // should cause a new LocationWithContext object to be sent

        boolean isBetter = true;
        // no previous location, same location, or user in a vehicle or on a bicycle: accept the new one
        if (currentBestLocation == null || currentBestLocation == location || ifUserMovingFast()) {
        }
        else {
            // Both the time window and the distance cutoff grow or shrink with the requested
            // accuracy level.
            final long timeInterval = LocationRequestBgParameter.getAccuracyTimeInterval(accuracy);
            final double cutoff = determineDistanceCutOff(accuracy);
            // Check whether the new location fix is newer or older
            final long timeDelta = location.getTime() - currentBestLocation.getTime();
            // The window is symmetric; with a window T, a fix more than T ms newer is accepted
            // before distance or accuracy is looked at.
            final boolean isSignificantlyNewer = timeDelta > timeInterval;
            final boolean isSignificantlyOlder = timeDelta < -timeInterval;
            final boolean isNewer = timeDelta > 0;

            // If it's been more than the accuracy time interval since the current LocationWithContext fix, use the new LocationWithContext
            // because the user has likely moved
            if (isSignificantlyNewer) {
            } else if (isSignificantlyOlder) {
                // A fix more than the window older than the current one is always rejected.
                isBetter = false;
            } else if (isNewer && currentBestLocation.distanceTo(location.getLastLocation()) > cutoff) {
                // the new location is too far, user can use mock?
                isBetter = false;
            } else {
                // Check whether the new location fix is more or less accurate
                int accuracyDelta = (int) (location.getAccuracy() - currentBestLocation.getAccuracy());
                // Delta is new minus current accuracy truncated to int, so 12.5 - 12.9 = -0.4
                // becomes 0 and neither flag is set.
                boolean isLessAccurate = accuracyDelta > 0;
                boolean isMoreAccurate = accuracyDelta < 0;
                boolean isSignificantlyLessAccurate = accuracyDelta > 200;

                // Determine location quality using a combination of timeliness and accuracy
                if (isMoreAccurate) {
                    // Checks run in order; the first match decides, and a fix that is not newer
                    // (including an equal timestamp) passes only through this branch.
                    isBetter = true;
                } else if (isNewer && !isLessAccurate) {
                    isBetter = true;
                } else if (isNewer && !isSignificantlyLessAccurate) {
                    isBetter = true;
                } else {
                	// Reached when the fix is not newer, or newer with a delta above 200.
                	isBetter = false;
            	}
            }
        }
        // Starts as true, so a null or identical current fix, or fast motion, always yields true.
        return isBetter;
    }

    /**
     * True only when the most probable motion is IN_VEHICLE or ON_BICYCLE; a null context, motion
     * or probability at any level gives false.
     */
    private static boolean ifUserMovingFast(){
        Context context = GlobalContextProvider.getInstance().getLastContext();
        if(context != null){
            MotionContext motion = context.getMotion();
            if ( motion != null ){
                MotionProba mostProbableMotion = motion.getMostProbable();
                if ( mostProbableMotion != null ){
                    final MotionType motionType = mostProbableMotion.getType();
                    if ( motionType == MotionType.IN_VEHICLE || motionType == MotionType.ON_BICYCLE ) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * The cutoff is the maximum jump, in meters, a newer fix within the time window may make from
     * the current one.
     */
    private static double determineDistanceCutOff(GPSAccuracy accuracy){
        double cutoff;
        switch (accuracy) {
            case LOW:
                cutoff = 99.4;
                break;
            case MEDIUM:
                cutoff = 32.2;
                break;
            case HIGH:
                cutoff = 10;
                break;
            default:
                // Any level other than LOW, MEDIUM or HIGH falls back to the widest cutoff.
                cutoff = 490;
        }
        // Rounds up to whole meters: 99.4 becomes 100, 32.2 becomes 33, 10 and 490 stay unchanged.
        return Math.ceil(cutoff);
    }
}
