package com.zenratec.connectplace.provider.model;

import android.os.SystemClock;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.common.utils.provider.ProviderStatus;

/**
 * What the resolver knows of one place: its content, if any, the status of the last two provider
 * answers and when the content is to be fetched again. A new entry is IN_PROGRESS, because it is
 * made when the place is first asked.
 */
public class PlaceCacheInfo<MyPlaceContent extends PlaceContent> {

    /**
     * 60 * 60 * 1000 ms: a content, or the absence of one, is kept one hour.
     */
    private static final long TIME_BEFORE_UPDATE = 60 * 60 * 1000;

    private MyPlaceContent placeContent;
    private ProviderStatus lastResolveStatus = ProviderStatus.IN_PROGRESS;
    private ProviderStatus previousResolveStatus = ProviderStatus.IN_PROGRESS;
    private long nextUpdateTime;

    public MyPlaceContent getPlaceContent() {
        return placeContent;
    }

    /**
     * The content is kept until the next update time, which starts again from now.
     */
    public void updateContent(MyPlaceContent placeContent) {
        this.placeContent = placeContent;
        updateNextUpdateTime();
    }

    public void updateNextUpdateTime() {
        nextUpdateTime = SystemClock.elapsedRealtime() + TIME_BEFORE_UPDATE;
    }

    public boolean isTimeToUpdate() {
        return SystemClock.elapsedRealtime() >= nextUpdateTime;
    }

    public ProviderStatus getLastResolveStatus() {
        return lastResolveStatus;
    }

    public void setLastResolveStatus(ProviderStatus lastResolveStatus) {
        this.lastResolveStatus = lastResolveStatus;
    }

    public ProviderStatus getPreviousResolveStatus() {
        return previousResolveStatus;
    }

    public void setPreviousResolveStatus(ProviderStatus previousResolveStatus) {
        this.previousResolveStatus = previousResolveStatus;
    }
}
