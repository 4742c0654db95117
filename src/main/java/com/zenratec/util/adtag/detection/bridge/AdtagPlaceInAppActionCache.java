/*
 * Process-wide LRU cache of in-app actions keyed by placeId. It is created once through
 * initInstance and then fetched with getInstance, which throws if creation has not happened. The
 * put and get overloads take the key from the action or from the content.
 */
package com.zenratec.util.adtag.detection.bridge;

import android.util.LruCache;

import com.zenratec.adtag.model.sdk.AdtagContent;

public class AdtagPlaceInAppActionCache extends LruCache<String, AdtagPlaceInAppAction> {

    private static AdtagPlaceInAppActionCache INSTANCE;

    private AdtagPlaceInAppActionCache(int maxSize) {
        super(maxSize);
    }

    /**
     * Only the first call's maxSize takes effect, and later calls return the existing instance
     * unchanged. There is no synchronization around the null check.
     */
    public static AdtagPlaceInAppActionCache initInstance(int maxSize) {
        if (INSTANCE == null) {
            INSTANCE = new AdtagPlaceInAppActionCache(maxSize);
        }
        return INSTANCE;
    }

    public static AdtagPlaceInAppActionCache getInstance() {
        if (null == INSTANCE) {
            throw new IllegalArgumentException("AdtagPlaceInAppActionCache must be initiated before to use it. Normally done by the BridgeBeaconContentPlace");
        }
        return INSTANCE;
    }

    public AdtagPlaceInAppAction put(AdtagPlaceInAppAction adtagPlaceInAppAction) {
        return put(adtagPlaceInAppAction.getPlaceId(), adtagPlaceInAppAction);
    }

    public AdtagPlaceInAppAction get(AdtagContent adtagContent) {
        return get(adtagContent.getPlaceId());
    }

}
