/*
 * Asynchronous Html.ImageGetter. getDrawable returns at once an empty LevelListDrawable and queues
 * a download on DefaultThreadPool. When the download finishes, the same drawable is filled on the
 * TextView's thread and the text is set again so layout picks up the new size. Each pending task
 * keeps strong references to the context and the TextView.
 */
package com.example.zwjxt.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LevelListDrawable;
import android.text.Html;
import android.widget.TextView;

import com.example.zwjxt.network.DefaultThreadPool;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 笔记HTML里的&lt;img src&gt;：先给一个空图占位，后台下载，到了以后按TextView宽度缩放、
 * 重设一次TextView的文字让图显示出来。相对地址按ApplicationGlobal.imgUrl(以/开头的按ServletUrl)补全。
 */
public class MyimageGetter implements Html.ImageGetter {

	private Context context;
	private TextView textView;

	public MyimageGetter(Context context, TextView textView) {
		this.context = context;
		this.textView = textView;
	}

	@Override
	public Drawable getDrawable(String source) {
		// A LevelListDrawable lets a bitmap be added later to the very object Html has already
		// placed in the text.
		final LevelListDrawable drawable = new LevelListDrawable();
		// Zero bounds make the placeholder take no space until the image arrives.
		drawable.setBounds(0, 0, 0, 0);
		if (source == null || source.trim().length() == 0) {
			return drawable;
		}
		final String url = source.startsWith("http") ? source
				: source.startsWith("/") ? ApplicationGlobal.ServletUrl + source : ApplicationGlobal.imgUrl + source;
		DefaultThreadPool.getInstance().execute(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = load(url);
				if (bitmap == null) {
					return;
				}
				// post runs the update on the TextView's UI thread, where views may be changed.
				textView.post(new Runnable() {
					@Override
					public void run() {
						int width = bitmap.getWidth();
						int height = bitmap.getHeight();
						// The usable width is inside the padding: width 1000 with padding 20 + 20
						// gives 960. Before layout it is ≤ 0, and the image keeps its natural
						// size.
						int max = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
						if (max > 0 && width > max) {
							// Integer scaling keeps the aspect ratio: 1200×800 becomes 960×640.
							height = height * max / width;
							width = max;
						}
						// The bitmap is registered for level range 1..1 and selected by
						// setLevel(1) below.
						drawable.addLevel(1, 1, new BitmapDrawable(context.getResources(), bitmap));
						drawable.setBounds(0, 0, width, height);
						drawable.setLevel(1);
						// Setting the same already-spanned text triggers a new layout with the new
						// bounds; fromHtml is not run again, so getDrawable is not called again.
						textView.setText(textView.getText());
					}
				});
			}
		});
		return drawable;
	}

	private static Bitmap load(String url) {
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			// Any status other than 200 gives null, and nothing is shown.
			if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
				return null;
			}
			InputStream in = conn.getInputStream();
			try {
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
