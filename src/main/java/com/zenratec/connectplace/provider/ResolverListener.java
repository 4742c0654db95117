package com.zenratec.connectplace.provider;

import android.support.annotation.NonNull;

import com.zenratec.connectplace.common.content.PlaceContent;
import com.zenratec.connectplace.provider.model.ResolverInfo;

/**
 * Listener to be notified of the resolved data ( content (name and description) of detected places )
 */
public interface ResolverListener<MyPlaceContent extends PlaceContent> {

    /**
     * Called when the content of detected places are correctly resolved (or cannot be resolved)
     *
     * @param resolverInfo {@link ResolverInfo} with detected places and its contents
     */
    void onResolve(@NonNull ResolverInfo<MyPlaceContent> resolverInfo);

    /**
     * Called when the content of the detected places can/(have) not be resolved because there is some
     * fetches in progress
     * and so, we need to wait until there is no fetch in progress
     * to get the content of detected places
     */
    void onResolvingInProgress();
}
