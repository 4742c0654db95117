/*
 * Receives AltBeacon ranging callbacks and coalesces them. Beacons from UUID regions are
 * accumulated, and a delayed handler message is rescheduled on every callback, so the registered
 * PlaceInProximity listeners get one combined list once the callbacks pause for the delay. When
 * the message fires, the handler copies the buffered beacons, hands the copy to each listener in
 * registration order, and empties the buffer for the next batch. Callbacks for regions without the
 * UUID prefix are logged and ignored.
 */
package com.zenratec.connectplace.beacondetection.rangenotifier;

import android.os.Handler;
import android.os.Message;
import android.support.annotation.VisibleForTesting;
import android.util.Log;

import org.altbeacon.beacon.Beacon;
import org.altbeacon.beacon.RangeNotifier;
import org.altbeacon.beacon.Region;
import com.zenratec.connectplace.beacondetection.altbeacon.AltPlaceBeacon;
import com.zenratec.connectplace.beacondetection.ranging.BeaconRegionManager;
import com.zenratec.connectplace.common.content.detection.PlaceInProximity;
import com.zenratec.connectplace.common.content.detection.PlaceInProximityDetector;
import com.zenratec.connectplace.common.utils.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class RangeNotifierUnifyConsumer implements RangeNotifier, PlaceInProximityDetector {
    private static final String TAG = "RangeUnifyConsumer";
    @VisibleForTesting
    protected static final int MAX_DELAY_BEFORE_NOTIFYING = 100;
    @VisibleForTesting
    protected static final int HANDLER_NOTIFY_ID = 2007;

    private final List<AltPlaceBeacon> unifyBeacons = new ArrayList<>();
    private final List<PlaceInProximity> placeInProximityList = new ArrayList<>();
    /**
     * The no-argument Handler constructor binds to the looper of the constructing thread, so the
     * consumer must be built on a thread that has one; notifications run on that thread.
     */
    private final HandlerRangeNotifiers handlerRangeNotifiers = new HandlerRangeNotifiers(this);

    @VisibleForTesting
    protected HandlerRangeNotifiers getHandlerRangeNotifiers() {
        return handlerRangeNotifiers;
    }

    @Override
    public void registerPlaceInProximity(PlaceInProximity placeInProximity) {
        placeInProximityList.add(placeInProximity);
    }

    /**
     * we use a delay instead of transmitting the detection to each listener on each event
     */
    @Override
    public void didRangeBeaconsInRegion(Collection<Beacon> beacons, Region region) {
        Logger.d(TAG, "ranging in region %s", region.getUniqueId());
        if(region.getUniqueId().startsWith(BeaconRegionManager.UUID_NAME)) {
            //we try to group the collected beacons and put the consecutive event in this group (less loop of the rangin listeners of the Place SDK
            handlerRangeNotifiers.removeMessages(HANDLER_NOTIFY_ID);
            // No deduplication: a beacon seen in several callbacks appears several times in the
            // batch. The cast is unchecked, so element types are not verified here.
            unifyBeacons.addAll((Collection<? extends AltPlaceBeacon>) (Collection) beacons);
            handlerRangeNotifiers.sendEmptyMessageDelayed(HANDLER_NOTIFY_ID, MAX_DELAY_BEFORE_NOTIFYING);
        } else {
            Log.w(TAG, "ranging in a region that is not a uuid region - with our sdk it's not possible");
        }
    }

    private void notifyRangeNotifiers() {
        Logger.d(TAG, "notifyRangeNotifier - beacon size %d - placeInProximityList size %d", unifyBeacons.size(), placeInProximityList.size());
        // Listeners get a copy, so clearing the buffer afterwards does not empty a list that a
        // listener kept.
        ArrayList beaconCollection = new ArrayList<>(unifyBeacons);

        for (PlaceInProximity placeInProximity : placeInProximityList) {
            placeInProximity.placesInProximity(beaconCollection);
        }
    }

    private void clear() {
        unifyBeacons.clear();
    }

    @VisibleForTesting
    protected static class HandlerRangeNotifiers extends Handler {
        /**
         * A weak reference lets the consumer be collected while a message is pending; a message
         * handled after that is simply dropped.
         */
        private final WeakReference<RangeNotifierUnifyConsumer> rangeNotifierUnifyConsumerWeakReference;

        public HandlerRangeNotifiers(RangeNotifierUnifyConsumer rangeNotifierUnifyConsumer) {
            rangeNotifierUnifyConsumerWeakReference = new WeakReference<>(rangeNotifierUnifyConsumer);
        }

        @Override
        public void handleMessage(Message inputMessage) {
            RangeNotifierUnifyConsumer rangeNotifierUnifyConsumer = rangeNotifierUnifyConsumerWeakReference.get();

            if (rangeNotifierUnifyConsumer == null)
                return;

            rangeNotifierUnifyConsumer.notifyRangeNotifiers();
            // Emptying the buffer after notifying makes the next batch start from nothing.
            rangeNotifierUnifyConsumer.clear();
        }
    }
}
