/*
 * Lazily created singleton. getImage and saveBitmap both map a url to the file named by its MD5
 * hex in dir, so a save followed by a get with the same url returns the saved image.
 */
package com.example.zwjxt.utils.imageload;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.example.zwjxt.utils.MD5;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * 磁盘图片缓存：下载过的图片按url的MD5存成PNG，放在应用缓存目录(java.io.tmpdir)的imgcache下。
 */
public class ImageFileCache {

	private static ImageFileCache instance;
	private File dir;

	private ImageFileCache() {
		// The directory is only named here; it is created on the first save.
		dir = new File(System.getProperty("java.io.tmpdir"), "imgcache");
	}

	public static synchronized ImageFileCache getInstance() {
		if (instance == null) {
			instance = new ImageFileCache();
		}
		return instance;
	}

	/** 没有缓存或文件已坏时返回null */
	public Bitmap getImage(String url) {
		File file = new File(dir, MD5.Md5(url));
		// A missing file, or one that fails to decode, gives null.
		return file.isFile() ? BitmapFactory.decodeFile(file.getPath()) : null;
	}

	public void saveBitmap(Bitmap bitmap, String url) {
		// Nothing is written for a null bitmap or when dir can neither be found nor created.
		if (bitmap == null || (!dir.isDirectory() && !dir.mkdirs())) {
			return;
		}
		try {
			OutputStream out = new FileOutputStream(new File(dir, MD5.Md5(url)));
			try {
				// PNG is lossless, so the quality argument has no effect.
				bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			} finally {
				out.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
