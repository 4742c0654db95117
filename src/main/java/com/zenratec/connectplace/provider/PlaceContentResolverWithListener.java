package com.zenratec.connectplace.provider;

import android.support.annotation.NonNull;
import android.support.annotation.VisibleForTesting;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

/**
 * Permits to map the detected place with its associated content.
 * It asks the content provider to fetch necessary contents.
 * <p>
 * It uses a callback mechanism and notifies, through {@link ResolverListener},
 * when the detected places with associated contents are ready
 * and when the resolving is in progress.
 */
public class PlaceContentResolverWithListener<MyPlaceContent extends PlaceContent>
        extends PlaceContentResolver<MyPlaceContent> {

    /**
     * Callbacks iterate a snapshot of this copy-on-write set, so a listener may register or
     * unregister during a callback. Adding the same listener twice has no effect.
     */
    private final Set<ResolverListener<MyPlaceContent>> resolverListenerSet;
    // necessary to stock resolver info to create new when receive update/error of a provider
    private final Map<String, ResolverInfo<MyPlaceContent>> resolverInfoMap = new HashMap<>();

    public PlaceContentResolverWithListener(@NonNull Provider<MyPlaceContent> contentProvider,
                                            @NonNull ProviderCallErrorLimiter providerCallErrorLimiter) {
        super(contentProvider, providerCallErrorLimiter);
        resolverListenerSet = new CopyOnWriteArraySet<>();
    }

    public PlaceContentResolverWithListener(@NonNull Provider<MyPlaceContent> contentProvider) {
        super(contentProvider);
        resolverListenerSet = new CopyOnWriteArraySet<>();
    }

    /**
     * Register a listener to be notified of new resolved data ( content (name and description) of detected places )
     */
    public synchronized void registerResolverListener(ResolverListener<MyPlaceContent> placeContentResolverListener) {
        resolverListenerSet.add(placeContentResolverListener);
    }

    /**
     * Unregister a listener to be notified of new resolved data
     */
    public synchronized void unregisterResolverInfo(ResolverListener<MyPlaceContent> placeContentResolverListener) {
        resolverListenerSet.remove(placeContentResolverListener);
    }

    /**
     * Permit to get content (information) associated with the detected places
     * Ask the content provider to fetch the content (name, description) associated to each detected place
     * Notify through the PlaceContentResolverListener with detected places and content
     */
    @Override
    public synchronized ResolverInfo<MyPlaceContent> resolve(List<Place> detectedPlaces) {
        Logger.d(TAG, "resolve");
        ResolverInfo<MyPlaceContent> resolverInfo = doResolution(detectedPlaces);

        // This must run before fetchContent. It stores the pending ResolverInfo under its fetch
        // id, and a provider that answers inside fetch() would otherwise find no entry, so
        // listeners would never get the final result.
        onResolve(resolverInfo);

        fetchContent(resolverInfo);

        return resolverInfo;
    }

    /**
     * Notify the listener there is a new content or that content have not been asked.
     */
    void onResolve(ResolverInfo<MyPlaceContent> resolverInfo) {
        // Listeners get onResolve at once when everything is resolved, when nothing is queued, or
        // when the limiter blocks the call; the result may then carry an error or IN_PROGRESS
        // status. Only a real provider call leaves them with onResolvingInProgress until the
        // answer.
        if (resolverInfo.getStatus() == ProviderStatus.SUCCESS) {
            notifyListeners(resolverInfo);
        }
        // nothing to fetch || ProviderCall is not allowed
        else if (resolverInfo.getFetchData().isEmpty() || resolverInfo.getTimeRemainingBeforeCallingProvider() > 0) {
            notifyListeners(resolverInfo);
        }
        else {
            // The entry is removed only when the provider answers with this id.
            resolverInfoMap.put(resolverInfo.getFetchData().getId(), resolverInfo);
            notifyListenersInProgress();
        }
    }

    /**
     * Handle new content coming from provider
     *
     * @param id                     the fetch data id
     * @param newPlaceContentList    new list of place contents
     * @param unresolvedPlaceContent list of places which are not associated to any content
     */
    @Override
    public synchronized void receiveUpdate(String id, List<MyPlaceContent> newPlaceContentList,
                                           List<Place> unresolvedPlaceContent) {
        super.receiveUpdate(id, newPlaceContentList, unresolvedPlaceContent);

        onReceiveFeedUpdate(id);
    }

    @Override
    public synchronized void receiveError(String id, List<Place> places, ErrorProviderInfo errorProviderInfo) {
        super.receiveError(id, places, errorProviderInfo);

        onReceiveFeedUpdate(id);
    }

    /**
     * when a receive update or error is received from provider we call doResolution with the id and rebuild a good resolverInfo without calling again the provider
     */
    private void onReceiveFeedUpdate(String id) {
        // Answers for ids not stored here notify nobody. The rebuild reuses the id, so no place is
        // marked IN_PROGRESS and no new fetch starts. Places still pending in another fetch can
        // keep the rebuilt status at IN_PROGRESS.
        ResolverInfo<MyPlaceContent> resolverInfo = resolverInfoMap.remove(id);
        if (resolverInfo != null) {
            ResolverInfo<MyPlaceContent> resolverInfoAfterInProgress = doResolution(resolverInfo.getAllDetectedPlaces(), id);
            notifyListeners(resolverInfoAfterInProgress);
        }
    }

    private void notifyListenersInProgress() {
        for (ResolverListener<MyPlaceContent> resolverListener : resolverListenerSet) {
            resolverListener.onResolvingInProgress();
        }
    }

    private void notifyListeners(ResolverInfo<MyPlaceContent> resolverInfo) {
        for (ResolverListener<MyPlaceContent> resolverListener : resolverListenerSet) {
            resolverListener.onResolve(resolverInfo);
        }
    }

    /* ************************** Getters ************************  */

    @VisibleForTesting
    Set<ResolverListener<MyPlaceContent>> getResolverListenerSet() {
        return resolverListenerSet;
    }

    @VisibleForTesting
    Map<String, ResolverInfo<MyPlaceContent>> getResolverInfoMap() {
        return resolverInfoMap;
    }

    @VisibleForTesting
    ResolverInfo<MyPlaceContent> getResolverInfo(String id) {
        return resolverInfoMap.get(id);
    }
}
