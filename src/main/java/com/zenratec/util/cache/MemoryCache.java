/*
 * Process-wide in-memory store with three areas: an LRU bitmap cache bounded by bytes, an LRU
 * object cache bounded by entry count, and an unbounded map that never evicts. initInstance builds
 * the single instance once; later calls ignore their arguments and return the existing one.
 * getInstance throws until initInstance has run.
 */
package com.zenratec.util.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.zenratec.util.Log;

import java.util.HashMap;

public class MemoryCache {

	private LruCache<String, Bitmap> mTempBitmapCache;
	private LruCache<String, Object> mTempObjectCache;
	private HashMap<String, Object> mPermanentCache;
	private static final String TAG = "MemoryCache";

	private static MemoryCache INSTANCE;

	public static MemoryCache initInstance(Context context, double percentageForBitmapCache, int cacheSizeForObject){
		if(INSTANCE == null){
			INSTANCE = new MemoryCache(context, percentageForBitmapCache, cacheSizeForObject);
		}
		return INSTANCE;
	}

	public static MemoryCache getInstance(){
		if(INSTANCE == null){
			throw new NullPointerException("MemoryCache must be initialized in Application with the initInstance() method");
		}
		return INSTANCE;
	}

	/**
	 * Constructor Creation of the memory cache
	 * @param context The context where you are
	 * @param percentageForBitmapCache the percentage from the memory app is allowed to cache
	 */
	private MemoryCache(Context context, double percentageForBitmapCache, int cacheSizeForObject) {
		ActivityManager mam = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
		// Example: a memory class of 64 MB gives 67,108,864 bytes, and with
		// percentageForBitmapCache 0.25 the bitmap cache holds 16,777,216 bytes.
		final int maxMemory = mam.getMemoryClass() * 1024 * 1024;
		//Bitmap cache gets the given fraction of the app memory class
		final int cacheSize = (int)(maxMemory * percentageForBitmapCache);

		mTempBitmapCache = new LruCache<String, Bitmap>(cacheSize) {
			@Override
			protected int sizeOf(String key, Bitmap bitmap) {
				// Each bitmap is charged its pixel bytes, so a 1000x1000 bitmap with 4000 row
				// bytes costs 4,000,000.
				return bitmap.getRowBytes() * bitmap.getHeight();
			}
		};
		mTempObjectCache = new LruCache<String, Object>(cacheSizeForObject) {
			@Override
			protected int sizeOf(String key, Object value) {
				// Every object counts as 1, so cacheSizeForObject is the maximum number of
				// entries.
				return 1;
			}
		};
		mPermanentCache = new HashMap<String, Object>(5);
	}

	public void putBitmap(String key, Bitmap value) {
		// LruCache rejects null values with NullPointerException, so null bitmaps are skipped; a
		// null key still throws.
		if (value != null) {
			mTempBitmapCache.put(key, value);
		}
	}

	public Bitmap getBitmap(String key) {
		return mTempBitmapCache.get(key);
	}

	public void putTempObject(String key, Object value) {
		Log.d(TAG, "key: ", key, "value: ", value);
		if (value != null) {
			mTempObjectCache.put(key, value);
		}
	}

	public Object getTempObject(String key) {
		return mTempObjectCache.get(key);
	}

	/**
	 * Entries here stay until overwritten, and null values are stored as given.
	 */
	public void putPermanentObjec(String key, Object value) {
		mPermanentCache.put(key, value);
	}

	public Object getPermanentObjec(String key) {
		return mPermanentCache.get(key);
	}

}
