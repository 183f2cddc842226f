/*
 * Html.fromHtml calls getDrawable once per image and waits for it, so the drawable returned must
 * already hold its bitmap. The two caches passed in are shared with any other code using the same
 * instances.
 */
package com.example.zwjxt.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.text.Html;

import com.example.zwjxt.utils.imageload.ImageFileCache;
import com.example.zwjxt.utils.imageload.ImageMemoryCache;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * HTML里的&lt;img src&gt;：先查内存缓存，再查磁盘缓存，都没有才下载，下载后两处都存。
 * 相对地址按ApplicationGlobal.imgUrl(以/开头的按ServletUrl)补全。取不到图返回null。
 * Html.fromHtml在主线程调用时，下载放到另一线程并等它结束。
 */
public class ImageGetter implements Html.ImageGetter {

	private ImageFileCache fileCache;
	private ImageMemoryCache memoryCache;

	public ImageGetter(ImageFileCache fileCache, ImageMemoryCache memoryCache) {
		this.fileCache = fileCache;
		this.memoryCache = memoryCache;
	}

	@Override
	public Drawable getDrawable(String source) {
		if (source == null || source.trim().length() == 0) {
			return null;
		}
		// "http…" and "https…" are kept; "/up/a.png" becomes ServletUrl + "/up/a.png"; "a.png"
		// becomes imgUrl + "a.png", that is ServletUrl + "/files/a.png".
		final String url = source.startsWith("http") ? source
				: source.startsWith("/") ? ApplicationGlobal.ServletUrl + source : ApplicationGlobal.imgUrl + source;
		Bitmap bitmap = memoryCache.getBitmapFromCache(url);
		if (bitmap == null) {
			bitmap = fileCache.getImage(url);
			if (bitmap == null) {
				bitmap = download(url);
				// saveBitmap returns early for null, so a failed download leaves nothing on disk
				// and the next call tries the network again.
				fileCache.saveBitmap(bitmap, url);
			}
			memoryCache.addBitmapToCache(url, bitmap);
		}
		if (bitmap == null) {
			return null;
		}
		Drawable drawable = new BitmapDrawable(bitmap);
		// Bounds in bitmap pixels give the image span its size; without them it would take no
		// space.
		drawable.setBounds(0, 0, bitmap.getWidth(), bitmap.getHeight());
		return drawable;
	}

	private Bitmap download(final String url) {
		// On a background thread the download runs inline.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			return load(url);
		}
		// A one-element array lets the anonymous Runnable hand its result back.
		final Bitmap[] result = new Bitmap[1];
		Thread thread = new Thread(new Runnable() {
			@Override
			public void run() {
				result[0] = load(url);
			}
		});
		thread.start();
		try {
			// Waits at most 15 s, blocking the main thread that long. On timeout, result[0] is
			// still null and the later download is discarded.
			thread.join(15000);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
		return result[0];
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200, such as 404, gives null instead of reading the body.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
				// decodeStream returns null when the body is not a decodable image.
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}
}
