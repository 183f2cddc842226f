/*
 * Keeps decoded bitmaps in one process-wide LRU map keyed by url, with a byte budget taken from
 * the app's memory class. getInstance builds the single instance lazily from the application
 * context, and the get and add methods then read and write that one map.
 */
package com.example.zwjxt.utils.imageload;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

/**
 * 内存图片缓存(按url)：占本应用可用内存的1/8，最久未用的先移出。
 */
public class ImageMemoryCache {

	private static ImageMemoryCache instance;
	private LruCache<String, Bitmap> cache;

	private ImageMemoryCache(Context context) {
		int memClass = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE)).getMemoryClass();
		// The limit is counted in bytes. A memory class of 64 gives 1024*1024*64/8 = 8388608
		// bytes. sizeOf charges each bitmap its row bytes times its height, so eviction follows
		// pixel memory, not entry count.
		cache = new LruCache<String, Bitmap>(1024 * 1024 * memClass / 8) {
			@Override
			protected int sizeOf(String key, Bitmap value) {
				return value.getRowBytes() * value.getHeight();
			}
		};
	}

	public static synchronized ImageMemoryCache getInstance(Context context) {
		if (instance == null) {
			instance = new ImageMemoryCache(context.getApplicationContext());
		}
		return instance;
	}

	public Bitmap getBitmapFromCache(String url) {
		return cache.get(url);
	}

	public void addBitmapToCache(String url, Bitmap bitmap) {
		// Null bitmaps are skipped because LruCache.put rejects null values.
		if (bitmap != null) {
			cache.put(url, bitmap);
		}
	}
}
