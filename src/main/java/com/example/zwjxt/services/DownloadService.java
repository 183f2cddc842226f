/*
 * Started service that runs each download on the shared DefaultThreadPool, broadcasts the outcome
 * to this app only, and then stops itself for that start request.
 */
package com.example.zwjxt.services;

import android.app.Service;
import android.content.Intent;
import android.os.Environment;
import android.os.IBinder;

import com.example.zwjxt.network.DefaultThreadPool;
import com.example.zwjxt.network.HttpDownloader;

import java.io.File;

/**
 * 后台下载新版本安装包。启动Intent带"url"，文件存到应用的下载目录；完成后发送"download_apk"广播，
 * extra "result"为HttpDownloader的结果（0成功，1文件已存在，-1失败），"path"为文件路径。
 */
public class DownloadService extends Service {

	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, final int startId) {
		final String url = intent.getStringExtra("url");
		// The file name is everything after the last '/', so ".../app-2.apk" saves as "app-2.apk".
		// A url without '/' gives -1 + 1 = 0 and uses the whole url as the name.
		final String path = new File(getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS),
				url.substring(url.lastIndexOf('/') + 1)).getPath();
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				int result = new HttpDownloader().downFile(url, path);
				Intent done = new Intent("download_apk");
				// Setting the package limits delivery to receivers inside this app.
				done.setPackage(getPackageName());
				done.putExtra("result", result);
				done.putExtra("path", path);
				sendBroadcast(done);
				// stopSelf(startId) stops the service only if no newer start arrived, so
				// overlapping downloads keep it alive until the last one ends.
				stopSelf(startId);
			}
		});
		// If the process is killed, the service is not restarted and the download is not retried.
		return START_NOT_STICKY;
	}
}
