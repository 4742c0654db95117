/*
 * Keeps a bounded history of the user's location fixes and derives an average speed and a recent
 * bearing from it, storing the last location, the history and the speed through the injected
 * DataHolder. addLocationToHistoric is the write path: each new fix replaces the last location, is
 * appended to the history, recomputes speed and bearing, and triggers save. load replaces the
 * in-memory last location and history wholesale with what was stored. isThereAnyMovements reads
 * the same history to judge whether the user moved within the last 30 seconds.
 */
package com.zenratec.connectplace.geodetection.location;

import android.location.Location;

import com.zenratec.connectplace.common.utils.dataholder.DataHolder;
import com.zenratec.connectplace.geodetection.model.LocationResult;
import com.zenratec.connectplace.geodetection.model.LocationWithContext;
import com.zenratec.connectplace.geodetection.restorer.LocationExclusionStrategy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class UserLocation {

    public static final double MAX_LIST_SIZE = 400.0;
    public static final double DEFAULT_USER_SPEED = 1.4;

    private static final String TAG = "UserLocation";
    private static final String KEY_USER_SPEED = "com.zenratec.connectplace.geodetection.user.speed";
    private static final String KEY_LAST_USER_LOCATION = "com.zenratec.connectplace.geodetection.user.lastLocation";
    private static final String KEY_USER_HISTORIC = "com.zenratec.connectplace.geodetection.user.historic";

    private float userBearing;
    private double userSpeed;
	private List<LocationWithContext> historic;
    private LocationWithContext lastUserLocation;
    private final DataHolder dataHolder;
    private final Gson gson;
    /**
     * Time window in milliseconds that isThereAnyMovements uses to pick the reference fix it
     * compares the newest one against.
     */
    private final long cuteOff = 30 * 1000; // in milliseconds

    public UserLocation(DataHolder dataHolder) {
        this.dataHolder = dataHolder;
        this.historic = new ArrayList<>();
        this.gson = new GsonBuilder().setExclusionStrategies(new LocationExclusionStrategy()).create();

        // Placeholder at 0,0 so getLastUserLocation has a value to convert before the first fix
        // arrives or load runs.
        Location location = new Location("UserLocation");
        location.setLatitude(0);
        location.setLongitude(0);
        this.lastUserLocation = new LocationWithContext(location);
    }

    /**
     * Adds the user location to the historic, dropping the oldest entry once the list is full,
     * then updates the speed and bearing and saves the state.
     *
     * @param location the user location
     */
    public synchronized void addLocationToHistoric(LocationResult location) {
        final Location loc = location.getLastLocation();
        // Two separate LocationWithContext objects are built from the same Location, so
        // lastUserLocation and the history entry are distinct instances.
        this.lastUserLocation = new LocationWithContext(loc);
        // The list is trimmed only when it already holds more than 400 entries: at 401 the oldest
        // is removed and the new one added, so the history settles at 401 entries.
        if(this.historic.size() > MAX_LIST_SIZE) {
        	this.historic.remove(0);
        }
        this.historic.add(new LocationWithContext(loc));
        updateUserSpeed();
        updateUserBearing();
        save();
    }

    /**
     * Averages only strictly positive speeds, e.g. stored speeds 0, 2 and 4 m/s give 3.0; when no
     * entry has a positive speed it falls back to DEFAULT_USER_SPEED (1.4).
     */
    private void updateUserSpeed() {
        int count = 0;
        double sum = 0.0;
        for (LocationWithContext lwc : historic) {
			if(lwc.getSpeed()>0.0) {
				sum =sum + lwc.getSpeed();
                count++;
			}
		}
        userSpeed = count>0?sum/count:DEFAULT_USER_SPEED;
    }

    private void updateUserBearing() {
        if(historic.size() < 3) { // we don't have enough informations
            return;
        }
        // subList excludes its end index, so this covers the third- and second-to-last entries and
        // not the newest; the later positive bearing wins, and zero bearings leave the previous
        // value in place.
        List<LocationWithContext> subHistoric = historic.subList(historic.size() - 3, historic.size() - 1);
        for (LocationWithContext lwc : subHistoric) {
            if(lwc.getBearing() > 0) {
                userBearing = lwc.getBearing();
            }
        }
    }

    public Location getLastUserLocation() {
        return LocationUtils.locationWithContextToLocation(lastUserLocation);
    }

    public double getUserSpeed() {
    	// A stored or computed speed of zero or below is reported as DEFAULT_USER_SPEED.
    	if (userSpeed <= 0) {
    		return DEFAULT_USER_SPEED;
    	} else {
    		return userSpeed;
    	}
    	
    }
    
    /**
     * Each stored value is read only when its string is non-empty; the speed falls back to
     * DEFAULT_USER_SPEED when no stored history is found.
     */
    public void load() {
        if(dataHolder.getString(KEY_LAST_USER_LOCATION).length() > 0) {
            lastUserLocation = gson.fromJson(dataHolder.getString(KEY_LAST_USER_LOCATION, gson.toJson(lastUserLocation)), LocationWithContext.class);
        }
        if (dataHolder.getString(KEY_USER_HISTORIC).length() > 0) {
            Type listType = new TypeToken<List<LocationWithContext>>() {}.getType();
            historic = gson.fromJson(dataHolder.getString(KEY_USER_HISTORIC), listType);
        }
        if (dataHolder.getString(KEY_USER_HISTORIC).length() > 0) {
            userSpeed = Double.parseDouble(dataHolder.getString(KEY_USER_SPEED));
        }else{
            userSpeed = DEFAULT_USER_SPEED;
        }
    }

    public void save() {
        dataHolder.putString(KEY_LAST_USER_LOCATION, gson.toJson(lastUserLocation));
        // An empty history is not written, so whatever history was stored earlier stays under that
        // key.
        if(historic.size() > 0) {
            Type listType = new TypeToken<List<LocationWithContext>>() {}.getType();
            dataHolder.putString(KEY_USER_HISTORIC, gson.toJson(historic, listType));
        }
        dataHolder.putString(KEY_USER_SPEED, String.valueOf(userSpeed));
        dataHolder.apply();
    }

    /**
     * Walks back from the newest fix to the latest one more than 30 s older; with an empty
     * history, a single entry or no such older fix it reports movement. Otherwise it is true when
     * any fix from that reference up to just before the newest lies more than 30 m from the
     * newest. Example: fixes at 0, 20, 40 and 60 s stop at the 20 s fix, so the 20 s and 40 s
     * fixes are measured against the 60 s one.
     */
    public boolean isThereAnyMovements(){
        if(historic.size()>0){
            LocationWithContext newLocation = historic.get(historic.size()-1);
            int indexFrom = -1;
            for(int i=historic.size()-2;i>=0;--i){
                LocationWithContext oldLocation = historic.get(i);
                if(newLocation.getTimestamp()-oldLocation.getTimestamp()> cuteOff){
                    indexFrom = i;
                    break;
                }
            }
            if(indexFrom==-1){
                return true;
            }else {
                for(int i = indexFrom; i<historic.size()-1; ++i){
                    if (LocationUtils.locationWithContextToLocation(newLocation).distanceTo(LocationUtils.locationWithContextToLocation(historic.get(i)))>30){
                        return true;
                    }
                }
                return false;
            }
        }
        return true;
    }

    @Override
    public String toString() {
        return "UserLocation [ userBearing=" + userBearing + ", userSpeed=" + userSpeed + " ]";
    }

}
