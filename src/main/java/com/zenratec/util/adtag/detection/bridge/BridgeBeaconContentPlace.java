/*
 * Turns each batch of detected content into place objects and fans it out to registered listeners.
 * Foreground batches become in-app actions taken from a shared cache, so the same content keeps
 * the same action object, refreshed with its latest content and proximity. Background batches
 * become new notifications on every call. App-state callbacks track whether the app is in the
 * foreground. A foreground listener that registers during that time is immediately replayed the
 * last foreground batch.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.support.annotation.NonNull;

import com.zenratec.adtag.model.sdk.AdtagContent;
import com.zenratec.connectplace.common.content.detection.BackgroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.ForegroundPlacesDetector;
import com.zenratec.connectplace.common.content.detection.InProximityInBackground;
import com.zenratec.connectplace.common.content.detection.InProximityInForeground;
import com.zenratec.connectplace.common.utils.appstate.AppStateListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class BridgeBeaconContentPlace implements InProximityInForeground<AdtagContent>, InProximityInBackground<AdtagContent>
	, ForegroundPlacesDetector<AdtagPlaceInAppAction>, BackgroundPlacesDetector<AdtagPlaceNotification>, AppStateListener {

	/**
	 * Copy-on-write sets let a listener register or unregister while a batch is being dispatched,
	 * because iteration walks a snapshot. Adding the same listener twice has no effect.
	 */
	private final Set<InProximityInForeground<AdtagPlaceInAppAction>> inProximityInForegrounds;
	private final Set<InProximityInBackground<AdtagPlaceNotification>> inProximityInBackgrounds ;

	private final AdtagPlaceInAppActionCache adtagPlaceInAppActionCache;

	private List<AdtagPlaceInAppAction> lastForegroundContents;

	private boolean isInForeground;

	public BridgeBeaconContentPlace() {
        inProximityInForegrounds = new CopyOnWriteArraySet<InProximityInForeground<AdtagPlaceInAppAction>>();
        inProximityInBackgrounds = new CopyOnWriteArraySet<InProximityInBackground<AdtagPlaceNotification>>();
        // The cache is obtained through initInstance with 50 as its argument. clearCache empties
        // it.
        adtagPlaceInAppActionCache = AdtagPlaceInAppActionCache.initInstance(50);
		lastForegroundContents = new ArrayList<AdtagPlaceInAppAction>();
		isInForeground=false;
    }

	@Override
	public void proximityContentsInForeground(@NonNull List<AdtagContent> contents) {
		List<AdtagPlaceInAppAction> listAdtagPlaceInAppAction = new ArrayList<AdtagPlaceInAppAction>();

		for (AdtagContent beaconContent : contents) {
			
			// On a cache hit, the existing action is updated in place with the new content and
			// proximity, so listeners still holding it see current values. On a miss, a new action
			// is created and cached for later scans.
			AdtagPlaceInAppAction content = adtagPlaceInAppActionCache.get(beaconContent);
			if(content!=null){
                content.setAdtagContent(beaconContent);
                content.setPlaceProximity(beaconContent.getProximity());
				listAdtagPlaceInAppAction.add(content);
			}else{
                AdtagPlaceInAppAction adtagPlaceInAppAction = new AdtagPlaceInAppAction(beaconContent);
                listAdtagPlaceInAppAction.add(adtagPlaceInAppAction);
                adtagPlaceInAppActionCache.put(adtagPlaceInAppAction);
			}

		}
		// The field is pointed at the new list instead of refilling the old one, so lists already
		// handed to listeners never change under them.
		lastForegroundContents = listAdtagPlaceInAppAction;
		for (InProximityInForeground<AdtagPlaceInAppAction> inProximityInForeground : inProximityInForegrounds) {
			inProximityInForeground.proximityContentsInForeground(listAdtagPlaceInAppAction);
		}
	}

	@Override
	public void proximityContentsInBackground(@NonNull List<AdtagContent> contents) {
		List<AdtagPlaceNotification> listAdtagPlaceNotification = new ArrayList<AdtagPlaceNotification>();


        // Background results bypass the cache, so each call yields fresh notification objects,
        // even for content seen before.
        for (AdtagContent beaconContent : contents) {
            AdtagPlaceNotification adtagPlaceNotification = new AdtagPlaceNotification(beaconContent);
            listAdtagPlaceNotification.add(adtagPlaceNotification);
        }
	
		for (InProximityInBackground<AdtagPlaceNotification> inProximityInBackground : inProximityInBackgrounds) {
			inProximityInBackground.proximityContentsInBackground(listAdtagPlaceNotification);
		}
	}

	@Override
	public void registerInProximityInBackground(@NonNull InProximityInBackground<AdtagPlaceNotification> inProximityInBackground) {
		inProximityInBackgrounds.add(inProximityInBackground);
	}

	@Override
	public void unregisterInProximityInBackground(@NonNull InProximityInBackground<AdtagPlaceNotification> inProximityInBackground) {
		inProximityInBackgrounds.remove(inProximityInBackground);
	}

	@Override
	public void registerInProximityInForeground(@NonNull InProximityInForeground<AdtagPlaceInAppAction> inProximityInForeground) {
		inProximityInForegrounds.add(inProximityInForeground);
		// This replay uses the last stored batch. After onAppInBackground that batch is an empty
		// list until the next foreground scan.
		if(isInForeground)
			inProximityInForeground.proximityContentsInForeground(lastForegroundContents);

	}

	@Override
	public void unregisterInProximityInForeground(@NonNull InProximityInForeground<AdtagPlaceInAppAction> inProximityInForeground) {
		inProximityInForegrounds.remove(inProximityInForeground);
	}
	
	/**
	 * After eviction, the next foreground batch creates new action objects for every content, so
	 * identity with earlier objects is lost.
	 */
	public void clearCache(){
		adtagPlaceInAppActionCache.evictAll();
	}

	@Override
	public void onAppInForeground() {
		isInForeground = true;
	}

	@Override
	public void onAppInBackground() {
		isInForeground = false;
		// This drops the last list without touching the one already handed to foreground listeners,
		// so a listener registering after the app returns gets nothing until the next scan.
		lastForegroundContents = new ArrayList<AdtagPlaceInAppAction>();
	}
}
