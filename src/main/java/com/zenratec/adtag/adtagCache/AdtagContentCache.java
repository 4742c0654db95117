/*
 * Process-wide LRU cache of content keyed by place id. The size passed to the first getInstance
 * call fixes the capacity, and put(content) skips content without information and returns null.
 */
package com.zenratec.adtag.adtagCache;

import android.util.LruCache;

import com.zenratec.adtag.model.sdk.AdtagContent;

public class AdtagContentCache extends LruCache<String, AdtagContent> {

	private static AdtagContentCache INSTANCE;

	public static AdtagContentCache getInstance(int size) {
		if (INSTANCE == null) {
			INSTANCE = new AdtagContentCache(size);
		}

		return INSTANCE;
	}

	private AdtagContentCache(int maxSize) {
		super(maxSize);
	}

	public AdtagContent put(AdtagContent content) {
		if (content.hasInformation()) {
			return put(content.getPlaceId(), content);
		}
		
		return null;
	}

}
