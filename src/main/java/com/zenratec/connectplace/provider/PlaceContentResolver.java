package com.zenratec.connectplace.provider;

import android.support.annotation.VisibleForTesting;
import android.util.LruCache;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.Logger;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManager;
import com.zenratec.connectplace.common.utils.healthCheck.ProximityHealthCheckManagerRegister;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderInfo;
import com.zenratec.connectplace.common.utils.provider.ErrorProviderListener;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;
import com.zenratec.connectplace.provider.context.ContextProvider;
import com.zenratec.connectplace.provider.context.model.Context;
import com.zenratec.connectplace.provider.context.model.ContextListener;
import com.zenratec.connectplace.provider.model.FetchData;
import com.zenratec.connectplace.provider.model.FetcherIdGenerator;
import com.zenratec.connectplace.provider.model.PlaceCacheInfo;
import com.zenratec.connectplace.provider.model.PlaceUpdater;
import com.zenratec.connectplace.provider.model.ResolverInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Permits to map the detected place with its associated content.
 * It asks the content provider to fetch necessary contents.
 * <p />
 * Make all request to Provider to fetch content, it is responsible to fill all Listener with Place Content.
 */
public class PlaceContentResolver<MyPlaceContent extends PlaceContent>
        implements Resolver<MyPlaceContent>, Receiver<MyPlaceContent>, ProximityHealthCheckManagerRegister, ContextListener<com.zenratec.connectplace.provider.context.model.Context> {

    /**
     * LruCache counts entries by default, so at most 50 places are cached. An evicted place is
     * treated as never seen and is fetched again.
     */
    private final static int LRU_CACHE_SIZE = 50;
    static final String TAG = "PlaceContentResolver";

    private final Provider<MyPlaceContent> contentProvider;
    final LruCache<String, PlaceCacheInfo<MyPlaceContent>> placeCacheInfoLruCache;
    private final FetcherIdGenerator fetcherIdGenerator;
    private final ProviderCallErrorLimiter providerCallErrorLimiter;

    /**
     * lastContext is attached to every FetchData built afterwards. lastResolveStatus is the
     * resolver-wide status of the latest provider answer; it stays null until the first answer and
     * is read by updatePreviousCacheStatus.
     */
    Context lastContext;
    ProviderStatus lastResolveStatus;

    public PlaceContentResolver(Provider<MyPlaceContent> contentProvider, ProviderCallErrorLimiter providerCallErrorLimiter) {
        this.contentProvider = contentProvider;
        this.providerCallErrorLimiter = providerCallErrorLimiter;
        this.placeCacheInfoLruCache = new LruCache<>(LRU_CACHE_SIZE);
        this.fetcherIdGenerator = new FetcherIdGenerator();
    }

    public PlaceContentResolver(Provider<MyPlaceContent> contentProvider) {
        this(contentProvider, new ProviderCallErrorLimiterDefault());
    }

    private ErrorProviderListener errorProviderListener;
    private ProximityHealthCheckManager proximityHealthCheckManager;

    public void setErrorProviderListener(ErrorProviderListener listener) {
        this.errorProviderListener = listener;
    }

    @Override
    public void onContextUpdate(ContextProvider<Context> contextProvider, Context lastContext, boolean statusHasChanged) {
        this.lastContext = lastContext;
    }

    /**
     * Ask the content provider to fetch the content (name, description) associated to each detected place
     */
    public synchronized ResolverInfo<MyPlaceContent> resolve(List<Place> detectedPlaces) {
        Logger.d(TAG, "resolve");

        // Retrieve all place that need to be download
        // Check also the last resolve call to prevent from provider calling many times
        ResolverInfo<MyPlaceContent> resolverInfo = doResolution(detectedPlaces);

        fetchContent(resolverInfo);

        return resolverInfo;
    }

    ResolverInfo<MyPlaceContent> doResolution(List<Place> detectedPlaces) {
        return doResolution(detectedPlaces, null);
    }

    /**
     * Unknown places get an empty cache entry and are queued. Cached places add their content and
     * are queued again only when outdated or failed, not already in progress, and allowed by the
     * limiter. A null fetchId means a new request and gets a fresh id.
     */
    ResolverInfo<MyPlaceContent> doResolution(List<Place> detectedPlaces, String fetchId) {
        List<MyPlaceContent> placeContentToNotifyList = new ArrayList<>();
        List<Place> placeToFetch = new ArrayList<>();
        List<ProviderStatus> providerStatusList = new ArrayList<>();

        // if the waiting time > 0, the safety error limit provider is reach
        long waitingTime = this.providerCallErrorLimiter.getWaitingTime();

        for (Place place : detectedPlaces) {

            // retrieve the cache information of the current detected place
            PlaceCacheInfo<MyPlaceContent> placeCacheInfo = placeCacheInfoLruCache.get(place.getId());

            // case 1: the detected place is not in the cache
            if (placeCacheInfo == null) {
                Logger.d(TAG, "Place ID ( %s ): not in cache actually...", place.getId());
                // create new place cache info
                placeCacheInfo = new PlaceCacheInfo<>();

                // Putting the entry now means a second resolve before the answer takes the cached
                // path instead of creating another entry.
                placeCacheInfoLruCache.put(place.getId(), placeCacheInfo);

                // add the detected place to the list
                placeToFetch.add(place);

                providerStatusList.add(ProviderStatus.IN_PROGRESS);
            }
            // case 2: the detected place is in the cache
            else {
                ProviderStatus lastResolverStatus = placeCacheInfo.getLastResolveStatus();

                // check if the place content can be extract in the cache
                if (placeCacheInfo.getPlaceContent() != null) {
                    Logger.d(TAG, "Place ID ( %s ): present in cache.", place.getId());
                    // update the place in the cache information
                    MyPlaceContent placeContent = placeCacheInfo.getPlaceContent();
                    // Cached content that implements PlaceUpdater is refreshed with the newly
                    // detected place before being returned.
                    if (placeContent instanceof PlaceUpdater) { // Place updater
                        PlaceUpdater placeUpdater = (PlaceUpdater) placeContent;
                        placeUpdater.updatePlace(place);
                    }

                    // placeContent cache is added to the list to notify
                    placeContentToNotifyList.add(placeContent);
                }

                if (lastResolverStatus != ProviderStatus.IN_PROGRESS) { // the previous call is not in progress
                    if (placeCacheInfo.isTimeToUpdate() || lastResolverStatus != ProviderStatus.SUCCESS) { // content is outdated or fetching failed
                        doResolutionPlaceToUpdate(fetchId, place, placeCacheInfo, waitingTime, placeToFetch);
                    } else { // the content is present and up-to-date
                        // the place content is up to date, nothing to do...
                        updatePreviousCacheStatus(placeCacheInfo);
                    }
                } else { // the previous resolve is still in progress
                    // nothing to do, content of the place will be updated when the provider will fetch it...
                    updatePreviousCacheStatus(placeCacheInfo);
                }

                // The status reported for this place is the previous one, as adjusted by
                // updatePreviousCacheStatus, not the raw last status.
                providerStatusList.add(placeCacheInfo.getPreviousResolveStatus());
            }
        }

        return new ResolverInfo<>(detectedPlaces, placeContentToNotifyList,
                new FetchData(fetchId == null ? fetcherIdGenerator.generateId() : fetchId, placeToFetch, this.lastContext),
                determineResolveStatus(providerStatusList), waitingTime);
    }

    /**
     * The status is refreshed first. The place is queued only while the limiter's waiting time is
     * zero or negative; otherwise it keeps its cached content and waits.
     */
    void doResolutionPlaceToUpdate(String fetchId, Place place, PlaceCacheInfo<MyPlaceContent> placeCacheInfo, long waitingTime, List<Place> placeToFetch) {
        // The place content is in cache, but content will need to refreshed soon
        Logger.d(TAG, "Place ID ( %s ): in cache but information need to be fetch", place.getId());

        // update cache info status
        updatePreviousCacheStatus(placeCacheInfo);

        if (waitingTime <= 0) {
            placeToFetch.add(place);
            // if the fetch is user (it means : fetchId == null) make the status "IN_PROGRESS",
            // else error limiter will update place cache info status
            if (fetchId == null) {
                // A rebuild with a given fetchId is only notified, never fetched, so the status
                // stays as the provider answer set it.
                placeCacheInfo.setLastResolveStatus(ProviderStatus.IN_PROGRESS);
            }
        }
    }

    /**
     * Copies the last status into the previous one when it is SUCCESS or matches
     * lastResolveStatus. An error that differs from the resolver's latest status shows as
     * IN_PROGRESS: a place that failed with NETWORK_ERROR while lastResolveStatus is now
     * BACKEND_ERROR reports IN_PROGRESS. With an IN_PROGRESS last status, a previous status that
     * is SUCCESS or matches lastResolveStatus is kept.
     */
    void updatePreviousCacheStatus(PlaceCacheInfo<MyPlaceContent> placeCacheInfo) {
        // check if the previous place cache info has failed
        if (placeCacheInfo.getLastResolveStatus() != lastResolveStatus && placeCacheInfo.getLastResolveStatus() != ProviderStatus.SUCCESS) {
            if (placeCacheInfo.getLastResolveStatus() == ProviderStatus.IN_PROGRESS) {
                // keep the previous status unless it has failed too
                if (placeCacheInfo.getPreviousResolveStatus() != lastResolveStatus
                        && placeCacheInfo.getPreviousResolveStatus() != ProviderStatus.SUCCESS) {
                    placeCacheInfo.setPreviousResolveStatus(ProviderStatus.IN_PROGRESS);
                }
            } else {
                placeCacheInfo.setPreviousResolveStatus(ProviderStatus.IN_PROGRESS);
            }
        } else { // SUCCESS status
            placeCacheInfo.setPreviousResolveStatus(placeCacheInfo.getLastResolveStatus());
        }
    }

    void fetchContent(ResolverInfo<MyPlaceContent> resolverInfo) {
        // Nothing queued means no provider call and no error report.
        if (!resolverInfo.getFetchData().isEmpty()) {
            // Check this call is for limiting request to the provider in case of error
            if (resolverInfo.getTimeRemainingBeforeCallingProvider() <= 0) {
                // there is no time to wait before calling the provider, we can launch it
                contentProvider.fetch(resolverInfo.getFetchData(), this);

            } else {
                // The limiter is read again here, so the reported milliseconds can be slightly
                // lower than the waiting time captured during resolution.
                String description = "Pl.Cont. to be downloaded but blocked by the PCEL - provider can be called in " + providerCallErrorLimiter.getWaitingTime() + " ms";
                if (errorProviderListener != null) {
                    errorProviderListener.onProviderError(TAG, -2, description, resolverInfo.getFetchData().getPlaces());
                }
                Logger.d(TAG, description);
            }
        }
    }

    /**
     * The first error in list order wins at once, even if later places are in progress. Otherwise
     * any IN_PROGRESS wins. An empty list, or one holding only SUCCESS, gives SUCCESS. Statuses
     * not named in the switch count like SUCCESS.
     */
    ProviderStatus determineResolveStatus(List<ProviderStatus> statusList) {

        int inProgressCounter = 0;

        for (ProviderStatus status : statusList) {
            switch (status) {
                case IN_PROGRESS:
                    inProgressCounter++;
                    break;

                case NETWORK_ERROR:
                case DB_ERROR:
                case BACKEND_ERROR:
                    return status;
            }
        }

        if (inProgressCounter != 0) {
            return ProviderStatus.IN_PROGRESS;
        }

        // it has no fail in the loop, so we can return SUCCESS status
        return ProviderStatus.SUCCESS;
    }

    @Override
    public synchronized void receiveUpdate(String id, List<MyPlaceContent> placeContents, List<Place> unresolvedPlaces) {
        // Any successful answer resets the resolver-wide status and the error limiter, so the next
        // resolve may call the provider at once.
        this.lastResolveStatus = ProviderStatus.SUCCESS;
        Logger.d(TAG, "receive successfull getLastContext");

        // The provider has been called successfully. So, add a success to PCEL
        this.providerCallErrorLimiter.addSuccess();

        handlePlaceContent(placeContents);

        handleUnresolvedPlaces(unresolvedPlaces);
    }

    void handlePlaceContent(List<MyPlaceContent> placeContents) {
        for (MyPlaceContent content : placeContents) {

            // A place evicted from the cache while its fetch ran gets a fresh entry, so the
            // received content is still stored.
            PlaceCacheInfo<MyPlaceContent> placeCacheInfo = placeCacheInfoLruCache.get(content.getPlaceId());
            if (placeCacheInfo == null) {
                placeCacheInfo = new PlaceCacheInfo<>();
            }

            Logger.d(TAG, "Place ID ( %s ): content has been updated", content.getPlaceId());
            placeCacheInfo.updateContent(content);

            placeCacheInfo.setLastResolveStatus(ProviderStatus.SUCCESS);

            placeCacheInfoLruCache.put(content.getPlaceId(), placeCacheInfo);
        }
    }

    void handleUnresolvedPlaces(List<Place> unresolvedPlaces) {
        // Add the unresolved place in cache to not update the place content, one more time
        for (Place place : unresolvedPlaces) {

            PlaceCacheInfo<MyPlaceContent> currentDAO = placeCacheInfoLruCache.get(place.getId());

            if (currentDAO == null) {
                currentDAO = new PlaceCacheInfo<>();
            }

            // The place is not associated to any content, the information does not need to be refreshed
            Logger.d(TAG, "Unresolved Place ID ( %s ): no content associated.", place.getId());
            // Unresolved places count as SUCCESS with a pushed-back update time, so they are not
            // queued again until isTimeToUpdate allows it.
            currentDAO.setLastResolveStatus(ProviderStatus.SUCCESS);

            // Must update next update time of unresolved place, because they do not need to be fetched again
            currentDAO.updateNextUpdateTime();

            placeCacheInfoLruCache.put(place.getId(), currentDAO);
        }

        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.onProximityServiceUp(21, 22, 23);
        }
    }

    @Override
    public synchronized void receiveError(String id, List<Place> places, ErrorProviderInfo errorProviderInfo) {
        Logger.d(TAG, "error during resolving operation: %s", errorProviderInfo.getDescription());

        // In case of different error status, inform the app that the previous one is over
        if (lastResolveStatus != null && lastResolveStatus != errorProviderInfo.getStatus()) { // don't double count the error
            if (proximityHealthCheckManager != null) {
                proximityHealthCheckManager.onProximityServiceUp(lastResolveStatus.getValue());
            }
        }

        if (errorProviderListener != null) {
            errorProviderListener.onProviderError(TAG, errorProviderInfo.getCode(), errorProviderInfo.getDescription(), places);
        }

        this.lastResolveStatus = errorProviderInfo.getStatus();

        // Every status except NETWORK_ERROR increases the PCEL - to limit the call
        if (errorProviderInfo.getStatus() != ProviderStatus.NETWORK_ERROR) {
            // NETWORK_ERROR leaves the limiter untouched, so connectivity failures never lengthen
            // the wait; every other error does.
            providerCallErrorLimiter.addError();
        }

        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.onProximityServiceDown(errorProviderInfo.getStatus().getValue(), errorProviderInfo.getDescription());

        }

        // Marking each place with the error makes the next resolve queue it again, subject to the
        // limiter.
        for (Place place : places) {
            // Get current DAO for the current place
            PlaceCacheInfo<MyPlaceContent> currentDAO = placeCacheInfoLruCache.get(place.getId());

            if (currentDAO == null) {
                // No DAO, so create a new one
                currentDAO = new PlaceCacheInfo<>();
            }

            currentDAO.setLastResolveStatus(errorProviderInfo.getStatus());

            placeCacheInfoLruCache.put(place.getId(), currentDAO);

        }

    }

    @VisibleForTesting
    protected ProximityHealthCheckManager getProximityHealthCheckManager() {
        return proximityHealthCheckManager;
    }

    @Override
    public void setProximityHealthCheckManager(ProximityHealthCheckManager proximityHealthCheckManager) {
        this.proximityHealthCheckManager = proximityHealthCheckManager;
        if (proximityHealthCheckManager != null) {
            proximityHealthCheckManager.registerService(2);
        }
    }

    /**
     * After eviction every detected place is fetched again on the next resolve.
     */
    public void clearCache() {
        placeCacheInfoLruCache.evictAll();
    }

}
