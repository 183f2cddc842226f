/*
 * PopupWindow built from share_popup. One constructor previews an image Uri; the other shows a
 * file name for a local path and sets a video or JPEG type. Both wire the buttons in initView, and
 * sending turns the stored Uri's path into a FileProvider content Uri for the system chooser. The
 * static helpers render a ListView or a View to a Bitmap, lower its JPEG quality and write it to a
 * fixed file.
 */
package com.example.zwjxt.shareunit;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.example.zwjxt.R;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;

/**
 * 分享面板：预览要分享的图片（或视频文件名），"分享"交给系统的分享列表，"取消"关闭。
 * 文件经FileProvider以content://地址交给其他应用。
 */
public class SharePopupWindow extends PopupWindow implements View.OnClickListener {

	private Activity activity;
	private Uri uri;// 要分享的文件
	private String type;// image/jpeg 或 video/*

	public SharePopupWindow(Activity activity, Uri imageUri) {
		// Full width, wrap-content height; focusable true lets the popup take touches and the back
		// key.
		super(LayoutInflater.from(activity).inflate(R.layout.share_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		this.uri = imageUri;
		// The preview decodes imageUri.getPath() directly, so the Uri must carry a real file path.
		// An unreadable file decodes to null and the ImageView stays empty.
		this.type = "image/jpeg";
		((ImageView) getContentView().findViewById(R.id.share_preview)).setImageBitmap(BitmapFactory.decodeFile(imageUri.getPath()));
		initView();
	}

	/**
	 * 分享本地文件；isVideo为true时按视频分享。
	 */
	public SharePopupWindow(Activity activity, String filePath, boolean isVideo) {
		super(LayoutInflater.from(activity).inflate(R.layout.share_popup, null),
				ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		this.activity = activity;
		// Stored as a file Uri so onClick can recover the path with getPath.
		this.uri = Uri.fromFile(new File(filePath));
		this.type = isVideo ? "video/*" : "image/jpeg";
		TextView name = (TextView) getContentView().findViewById(R.id.share_file);
		name.setText(new File(filePath).getName());
		name.setVisibility(View.VISIBLE);
		// For files given by path the preview image is hidden and only the name is shown.
		getContentView().findViewById(R.id.share_preview).setVisibility(View.GONE);
		initView();
	}

	private void initView() {
		// Outside touches dismiss the popup; on older Android versions this works only when a
		// background drawable is set.
		setBackgroundDrawable(new ColorDrawable(Color.WHITE));
		setOutsideTouchable(true);
		getContentView().findViewById(R.id.share_send).setOnClickListener(this);
		getContentView().findViewById(R.id.share_cancel).setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.share_send:
				// The authority must match a FileProvider declared as "<package>.share" whose
				// paths cover this file; otherwise getUriForFile throws IllegalArgumentException.
				Uri content = FileProvider.getUriForFile(activity, activity.getPackageName() + ".share", new File(uri.getPath()));
				Intent send = new Intent(Intent.ACTION_SEND);
				send.setType(type);
				send.putExtra(Intent.EXTRA_STREAM, content);
				// Grants the receiving app read access to the content Uri.
				send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
				activity.startActivity(Intent.createChooser(send, activity.getString(R.string.bkgl_share_to)));
				dismiss();
				break;
			case R.id.share_cancel:
				dismiss();
				break;
		}
	}

	/**
	 * 整个列表（含屏幕外的行）逐行画成一张长图。
	 */
	public static Bitmap shotListView(ListView listView) {
		ListAdapter adapter = listView.getAdapter();
		// Width comes from the laid-out ListView; before layout it is 0 and the bitmap below is
		// clamped to 1 pixel wide.
		int width = listView.getWidth();
		int count = adapter == null ? 0 : adapter.getCount();
		View[] rows = new View[count];
		int height = 0;
		for (int i = 0; i < count; i++) {
			// A null convertView makes the adapter build a fresh view for every row, including
			// rows off screen, and all of them stay in memory until drawn.
			rows[i] = adapter.getView(i, null, listView);
			// Exact width with unspecified height lets each row report its full content height.
			rows[i].measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
					View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
			rows[i].layout(0, 0, width, rows[i].getMeasuredHeight());
			height += rows[i].getMeasuredHeight();
		}
		// The clamp to 1 avoids createBitmap's exception on zero size, so an empty adapter yields
		// a width×1 white image. ARGB_8888 takes 4 bytes per pixel, so 1080×10000 is 43,200,000
		// bytes.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		canvas.drawColor(Color.WHITE);
		// After each row is drawn, the canvas moves down by that row's height so the next row
		// lands beneath it.
		for (View row : rows) {
			row.draw(canvas);
			canvas.translate(0, row.getMeasuredHeight());
		}
		return bitmap;
	}

	/**
	 * 把一个View按当前大小画成图片。
	 */
	public static Bitmap getShareBitmapByView(View view) {
		// Uses the view's current size, so it must already be laid out; a 0 size is clamped to 1.
		Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(bitmap);
		// The white fill keeps transparent areas white once saved as JPEG.
		canvas.drawColor(Color.WHITE);
		view.draw(canvas);
		return bitmap;
	}

	/**
	 * JPEG压缩，质量逐步降低直到不超过200KB。
	 */
	public static Bitmap compressImage(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		int quality = 100;
		image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		// Quality goes 100, 90, … down to 10. If 100 gives 500 KB and 80 gives 190 KB, the loop
		// stops at 80 after three encodes; at 10 it stops even if still over 200 KB.
		while (baos.size() > 200 * 1024 && quality > 10) {
			baos.reset();
			quality -= 10;
			image.compress(Bitmap.CompressFormat.JPEG, quality, baos);
		}
		// Decoding the compressed bytes keeps the pixel dimensions; only JPEG quality is lost.
		return BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()));
	}

	/**
	 * 写入临时目录（Android上即应用缓存目录）的share.jpg；失败时返回null。
	 */
	public static File bitMap2File(Bitmap bitmap) {
		// The name is fixed, so each call overwrites the previous share.jpg.
		File file = new File(System.getProperty("java.io.tmpdir"), "share.jpg");
		try {
			FileOutputStream out = new FileOutputStream(file);
			// Saved at quality 100 whatever quality compressImage settled on.
			bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
			out.flush();
			out.close();
			return file;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}
}
