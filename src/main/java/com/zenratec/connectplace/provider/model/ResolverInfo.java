package com.zenratec.connectplace.provider.model;

import com.zenratec.connectplace.common.content.Place;
import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;

import java.util.List;

/**
 * The result of one resolution: every detected place, the contents known for them, what is to be
 * fetched, the overall status and the time before the provider may be called.
 */
public class ResolverInfo<MyPlaceContent extends PlaceContent> {

    private final List<Place> allDetectedPlaces;
    private final List<MyPlaceContent> contentPlaceList;
    private final FetchData fetchData;
    private final ProviderStatus status;
    private final long timeRemainingBeforeCallingProvider;

    public ResolverInfo(List<Place> allDetectedPlaces, List<MyPlaceContent> contentPlaceList, FetchData fetchData,
                        ProviderStatus status, long timeRemainingBeforeCallingProvider) {
        this.allDetectedPlaces = allDetectedPlaces;
        this.contentPlaceList = contentPlaceList;
        this.fetchData = fetchData;
        this.status = status;
        this.timeRemainingBeforeCallingProvider = timeRemainingBeforeCallingProvider;
    }

    public List<Place> getAllDetectedPlaces() {
        return allDetectedPlaces;
    }

    public List<MyPlaceContent> getContentPlaceList() {
        return contentPlaceList;
    }

    public FetchData getFetchData() {
        return fetchData;
    }

    public ProviderStatus getStatus() {
        return status;
    }

    /**
     * Zero or less when the provider may be called at once.
     */
    public long getTimeRemainingBeforeCallingProvider() {
        return timeRemainingBeforeCallingProvider;
    }
}
