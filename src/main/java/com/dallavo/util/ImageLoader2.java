/*
 * Loads images into ImageView backgrounds with rounded corners, trying a soft-reference memory
 * cache, then a file cache, then the network. displayImage records which URL each view last
 * requested. A five-thread pool then downloads the image, decodes a downsampled bitmap, caches it
 * and posts it to the view's activity UI thread. Both the worker and the UI step compare the
 * view's recorded URL with their own and drop the result if the view was reused. The file cache
 * lives on external storage when it is mounted, otherwise in the app cache directory.
 */
package com.dallavo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.SoftReference;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ImageLoader2 {
	/** 默认加载图片 */
	private int placeholderRes = 0;
	MemoryCache memoryCache = new MemoryCache();
	DiskCache diskCache;
	/** 存放正在加载的图片列表(线程安全) */
	private Map<ImageView, String> viewUrls = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
	ExecutorService executor;
	
	/**
	 * @param defImgId
	 *            默认图片的id
	 */
	public ImageLoader2(Context context, int defImgId) {
		this.placeholderRes = defImgId;
		diskCache = new DiskCache(context);
		// At most five images load at once; further requests wait in the pool's queue.
		executor = Executors.newFixedThreadPool(5);
	}
	
	public void displayImage(String url, ImageView imageView) {
		viewUrls.put(imageView, url);
		Bitmap bitmap = memoryCache.get(url);
		if (bitmap != null) {
			// Cached bitmaps are rounded again on every display, creating a new bitmap each time.
			bitmap = ImageLoader2.toRoundedCorners(bitmap, 2f);
			imageView.setBackground(new BitmapDrawable(bitmap));
		} else {
			queuePhoto(url, imageView);
			// The placeholder stays until the task posts the result; a null result keeps it.
			imageView.setBackgroundResource(placeholderRes);
		}
	}
	
	private void queuePhoto(String url, ImageView imageView) {
		executor.submit(new ImageLoadTask(new ImageRequest(url, imageView)));
	}
	
	/**
	 * Runs on a pool thread. Returns the cached file's bitmap if it decodes; otherwise downloads
	 * into the cache file and decodes that. On any error the partial file is deleted and null is
	 * returned.
	 */
	public Bitmap loadBitmap(String url) {
		File cacheFile = diskCache.getCacheFile(url);
		
		// 先从文件缓存中查找是否有
		Bitmap b = decodeFile(cacheFile);
		if (b != null)
			return b;
		
		// 最后从指定的url中下载图片
		HttpURLConnection conn = null;
		InputStream is = null;
		OutputStream os = null;
		try {
			Bitmap bitmap = null;
			URL urlObj = new URL(url);
			conn = (HttpURLConnection) urlObj.openConnection();
			conn.setConnectTimeout(30000);
			conn.setReadTimeout(30000);
			conn.setInstanceFollowRedirects(true);
			is = conn.getInputStream();
			os = new FileOutputStream(cacheFile);
			copyStream(is, os);
			// The output stream is closed before decoding so every byte reaches the file.
			os.close();
			bitmap = decodeFile(cacheFile);
			return bitmap;
		} catch (Exception ex) {
			ex.printStackTrace();
			closeQuietly(os);
			cacheFile.delete();
			return null;
		} finally {
			closeQuietly(is);
			closeQuietly(os);
			if (conn != null)
				conn.disconnect();
		}
	}
	
	private static void closeQuietly(Closeable c) {
		if (c == null)
			return;
		try {
			c.close();
		} catch (IOException e) {
		}
	}
	
	/**
	 * Decodes in two passes: the first reads only the dimensions, and the second decodes with a
	 * power-of-two sample size. A missing file returns null.
	 */
	private Bitmap decodeFile(File f) {
		Bitmap b = null;
		FileInputStream in = null;
		try {
			// 获取图片大小
			BitmapFactory.Options bounds = new BitmapFactory.Options();
			bounds.inJustDecodeBounds = true;
			in = new FileInputStream(f);
			BitmapFactory.decodeStream(in, null, bounds);
			closeQuietly(in);
			
			int width_tmp = bounds.outWidth;
			int height_tmp = bounds.outHeight;
			int scale = 1;
			// 循环，直到宽度高度小于默认大小
			while (true) {
				// Halving stops once either half would fall below 140. For example, 1200x900
				// halves to 600x450 and then 300x225 (scale 4); it stops there because a further
				// halving would give a height of 112.
				if (width_tmp / 2 < 140 || height_tmp / 2 < 140)
					break;
				width_tmp /= 2;
				height_tmp /= 2;
				scale *= 2;
			}
			
			// Decode with inSampleSize
			BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
			decodeOptions.inSampleSize = scale;
			in = new FileInputStream(f);
			b = BitmapFactory.decodeStream(in, null, decodeOptions);
		} catch (FileNotFoundException e) {
		} finally {
			closeQuietly(in);
		}
		return b;
	}
	
	// Task for the queue
	private class ImageRequest {
		public String url;
		public ImageView imageView;
		
		public ImageRequest(String u, ImageView i) {
			url = u;
			imageView = i;
		}
	}
	
	/**
	 * A request is stale when its view has no recorded URL or a different one.
	 */
	boolean isViewReused(ImageRequest photoToLoad) {
		String tag = viewUrls.get(photoToLoad.imageView);
		if (tag == null || !tag.equals(photoToLoad.url))
			return true;
		return false;
	}
	
	/**
	 * 图片下载线程
	 *
	 */
	class ImageLoadTask implements Runnable {
		
		ImageRequest photo;
		
		ImageLoadTask(ImageRequest photoToLoad) {
			photo = photoToLoad;
		}
		
		/**
		 * Checks staleness before downloading, to skip the work, and again after, since the view
		 * may have been rebound meanwhile. A null bitmap is still cached, and MemoryCache.get then
		 * returns null for it like a miss.
		 */
		@Override
		public void run() {
			// 判断用此View来加载的图片Url是否发生改变
			if (isViewReused(photo))
				return;
			// 根据图片地址获取图片
			Bitmap bmp = loadBitmap(photo.url);
			// 将图片存入内存
			memoryCache.put(photo.url, bmp);
			// 如果图片Url再次发生了变化，则不再显示
			if (isViewReused(photo))
				return;
			// 显示加载到的图片
			ImageDisplayer displayer = new ImageDisplayer(bmp, photo);
			// The cast requires every view to belong to an Activity context.
			Activity activity = (Activity) photo.imageView.getContext();
			activity.runOnUiThread(displayer);
		}
	}
	
	/**
	 * 显示图片线程
	 *
	 */
	class ImageDisplayer implements Runnable {
		Bitmap bitmap;
		ImageRequest photo;
		
		public ImageDisplayer(Bitmap b, ImageRequest p) {
			bitmap = b;
			photo = p;
		}
		
		/**
		 * A final check on the UI thread covers rebinding between posting and running.
		 */
		@Override
		public void run() {
			// 判断此View是否已加载过其他Url的图片
			if (isViewReused(photo))
				return;
			if (bitmap != null) {
				Bitmap rounded = ImageLoader2.toRoundedCorners(bitmap, 2f);
				photo.imageView.setBackground(new BitmapDrawable(rounded));
			} else
				photo.imageView.setBackgroundResource(placeholderRes);
		}
		
	}
	
	/**
	 * 把下载的图片添加到缓存，以备下次使用
	 *
	 */
	public class MemoryCache {
		/**
		 * Soft references let the VM reclaim bitmaps under memory pressure. A cleared entry reads
		 * as a miss, though its key stays in the map.
		 */
		private Map<String, SoftReference<Bitmap>> cache = Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
		
		public Bitmap get(String id) {
			if (!cache.containsKey(id))
				return null;
			SoftReference<Bitmap> ref = cache.get(id);
			return ref.get();
		}
		
		public void put(String id, Bitmap bitmap) {
			cache.put(id, new SoftReference<Bitmap>(bitmap));
		}
	}
	
	/**
	 * 保存文件缓存对象
	 *
	 */
	public class DiskCache {
		private File cacheDir;
		
		public DiskCache(Context context) {
			// 判断SD卡上是否有可读写的存储空间
			if (android.os.Environment.getExternalStorageState().equals(android.os.Environment.MEDIA_MOUNTED)) {
				cacheDir = new File(android.os.Environment.getExternalStorageDirectory() + "/JWZT", "Images");
			} else {
				// 内部存储空间
				cacheDir = context.getCacheDir();
			}
			
			if (!cacheDir.exists())
				cacheDir.mkdirs();
		}
		
		/**
		 * The file name is the decimal String.hashCode of the URL and may start with "-".
		 */
		public File getCacheFile(String url) {
			// 将url唯一转化为文件名
			String filename = String.valueOf(url.hashCode());
			return new File(cacheDir, filename);
		}
	}
	
	public void copyStream(InputStream is, OutputStream os) {
		final int buffer_size = 1024;
		try {
			byte[] bytes = new byte[buffer_size];
			while (true) {
				// Copies in 1 KB chunks until read returns -1. Any I/O error is rethrown
				// unchecked, which loadBitmap catches to delete the file.
				int count = is.read(bytes, 0, buffer_size);
				if (count == -1)
					break;
				os.write(bytes, 0, count);
			}
		} catch (Exception ex) {
			throw new RuntimeException(ex);
		}
	}
	
	/**
	 * 对图片四个角进行处理成圆角
	 * 
	 * @param bitmap
	 *            原图
	 * @param ratio
	 *            比例
	 * @return 圆角图片
	 */
	public static Bitmap toRoundedCorners(Bitmap bitmap, float ratio) {
		// 创建一张bitmap
		Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(), Bitmap.Config.ARGB_8888);
		// 创建canvas容器对象
		Canvas canvas = new Canvas(output);
		
		final Paint paint = new Paint();
		final Rect rect = new Rect(0, 0, bitmap.getWidth(), bitmap.getHeight());
		final RectF rectF = new RectF(rect);
		
		paint.setAntiAlias(true); //设置抗锯齿
		paint.setFilterBitmap(true); //设置过滤位图，增强位图的抖动，优化显示
		paint.setDither(true);
		canvas.drawARGB(0, 0, 0, 0);
		// Radii are width/ratio and height/ratio. With ratio 2, a 100x80 bitmap gets radii 50 and
		// 40, so the mask becomes an ellipse touching all four sides.
		canvas.drawRoundRect(rectF, bitmap.getWidth() / ratio, bitmap.getHeight() / ratio, paint);
		// SRC_IN keeps source pixels only where the mask was drawn, leaving the corners
		// transparent.
		paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
		canvas.drawBitmap(bitmap, rect, rect, paint);
		
		// 返回已经绘画好的 output bitmap
		return output;
	}
}
