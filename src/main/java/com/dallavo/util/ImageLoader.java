/*
 * Loads images from URLs into ImageView backgrounds, trying a soft-reference memory cache first,
 * then a file cache, then the network. display records in a weak map which URL each view currently
 * wants. The work runs on a fixed pool of five threads, and results are posted back through the
 * view's Activity. Each stage checks that map, so a view reused for another URL never receives an
 * older image. Images are downsampled by powers of two toward about 70 pixels per side.
 */
package com.dallavo.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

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

public class ImageLoader {
    MemoryCache memoryCache = new MemoryCache();
    DiskCache diskCache;
    /**
     * Holds the latest URL requested for each view. Weak keys let discarded views drop out, and
     * the synchronized wrapper lets pool threads read it.
     */
    private Map<ImageView, String> viewUrls = Collections
            .synchronizedMap(new WeakHashMap<ImageView, String>());
    ExecutorService executor;
    private int placeholderRes = 0;

    public ImageLoader(Context context, int placeholderRes) {
        this.placeholderRes = placeholderRes;
        diskCache = new DiskCache(context);
        executor = Executors.newFixedThreadPool(5);
    }

    /**
     * Sets the background directly, so it belongs on the UI thread. A cache hit shows at once;
     * otherwise the placeholder shows until the load finishes.
     */
    public void display(String url, ImageView view) {
        viewUrls.put(view, url);
        Bitmap bitmap = memoryCache.get(url);
        if (bitmap != null) {
            view.setBackgroundDrawable(new BitmapDrawable(bitmap));
        } else {
            submitLoad(url, view);
            view.setBackgroundResource(placeholderRes);
        }

    }

    private void submitLoad(String url, ImageView view) {
        ImageRequest request = new ImageRequest(url, view);
        executor.submit(new LoadTask(request));

    }

    class LoadTask implements Runnable {
        ImageRequest request;

        LoadTask(ImageRequest req) {
            request = req;
        }

        public void run() {
            // Skips the fetch if the view was given another URL while this task was queued.
            if (isStale(request))
                return;
            Bitmap bmp = loadBitmap(request.url);
            // A failed load stores an empty reference, so get returns null and the next display
            // retries.
            memoryCache.put(request.url, bmp);
            // Checked again after the slow load, though the bitmap has already been cached for
            // later calls.
            if (isStale(request))
                return;
            DisplayTask task = new DisplayTask(bmp, request);
            // The view's context must be an Activity, or this cast throws.
            Activity activity = (Activity) request.view.getContext();
            activity.runOnUiThread(task);
        }
    }

    class DisplayTask implements Runnable {
        Bitmap bitmap;
        ImageRequest holder;

        public DisplayTask(Bitmap bmp, ImageRequest imageRequest) {
            bitmap = bmp;
            holder = imageRequest;
        }

        public void run() {
            // Final check on the UI thread, in case display ran for another URL after this task
            // was posted.
            if (isStale(holder)) {
                return;
            }
            if (bitmap != null) {
                BitmapDrawable drawable = new BitmapDrawable(bitmap);
                holder.view.setBackgroundDrawable(drawable);
            } else {
                holder.view.setBackgroundResource(placeholderRes);
            }
        }
    }

    /**
     * Returns null when both the cache file and the download fail. A cache file that exists but
     * does not decode is fetched again and overwritten.
     */
    private Bitmap loadBitmap(String url) {
        File file = diskCache.fileFor(url);
        Bitmap b = decodeSample(file);
        if (b != null) {
            return b;
        } else {
            try {

                URL urlObject = new URL(url);
                HttpURLConnection conn = (HttpURLConnection) urlObject
                        .openConnection();
                conn.setConnectTimeout(30000); // UrlConnection对象连接主机时超时
                conn.setReadTimeout(30000); // UrlConnection对象读取数据时超时
                conn.setInstanceFollowRedirects(true); // 设置应用程序要自动处理重定向
                InputStream is = conn.getInputStream();
                try {
                    OutputStream os = new FileOutputStream(file);
                    try {
                        copyStream(is, os);
                    } finally {
                        os.close();
                    }
                } finally {
                    is.close();
                    conn.disconnect();
                }
                b = decodeSample(file);
            } catch (Exception t) {

                // Deleting the partial file makes the next attempt miss the file cache and go to
                // the network.
                file.delete();
                t.printStackTrace();

            }
            return b;
        }

    }

    /**
     * Returns null when the file is missing, which is how a cache miss shows, or when it cannot be
     * decoded.
     */
    private Bitmap decodeSample(File file) {
        Bitmap b = null;
        try {
            int sampleNum = 1;
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            FileInputStream boundsIn = new FileInputStream(file);
            BitmapFactory.decodeStream(boundsIn, null, opts);
            boundsIn.close();
            int sourceW = opts.outWidth;
            int sourceH = opts.outHeight;
            int bitmapW = 70, bitmapH = 70;
            // Halves while both halves stay at least 70. For example, 500x300 becomes 250x150 and
            // then 125x75, and 62 < 70 stops the loop, giving inSampleSize 4. Any side under 140
            // decodes at full size.
            while (sourceW / 2 >= bitmapW && sourceH / 2 >= bitmapH) {
                sourceW = sourceW / 2;
                sourceH = sourceH / 2;
                sampleNum = sampleNum * 2;
            }
            BitmapFactory.Options opts_1 = new BitmapFactory.Options();
            opts_1.inSampleSize = sampleNum;
            FileInputStream dataIn = new FileInputStream(file);
            b = BitmapFactory.decodeStream(dataIn, null, opts_1);
            dataIn.close();

        } catch (FileNotFoundException e) {
        } catch (IOException e) {
        }
        return b;

    }

    public class DiskCache {
        private File cacheDir;

        public DiskCache(Context context) {
            if (Environment.getExternalStorageState().equals(
                    Environment.MEDIA_MOUNTED)) {
                this.cacheDir = new File(Environment
                        .getExternalStorageDirectory() + "/JWZT", "Images");
            } else {
                this.cacheDir = context.getCacheDir();
            }
            if (!cacheDir.exists()) {
                cacheDir.mkdirs();

            }

        }

        /**
         * Names the file by the URL's String.hashCode in decimal. That value is fixed by the
         * language, so a URL maps to the same file across runs.
         */
        public File fileFor(String url) {
            String filename = String.valueOf(url.hashCode());
            return new File(cacheDir, filename);
        }

    }

    public class MemoryCache {
        private Map<String, SoftReference<Bitmap>> cache = Collections
                .synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());

        /**
         * Null means the URL was never stored or its bitmap was reclaimed under memory pressure;
         * no shown code removes entries.
         */
        public Bitmap get(String url) {
            if (!cache.containsKey(url))
                return null;
            return cache.get(url).get();
        }

        public void put(String url, Bitmap bmp) {
            cache.put(url, new SoftReference<Bitmap>(bmp));
        }

    }

    private class ImageRequest {
        public String url;
        public ImageView view;

        public ImageRequest(String url, ImageView view) {
            this.url = url;
            this.view = view;
        }

    }

    /**
     * Stale when the view has no recorded URL or now wants a different one.
     */
    boolean isStale(ImageRequest holder) {
        String tag = viewUrls.get(holder.view);
        if (tag == null) {
            return true;
        } else
            return !tag.equals(holder.url);

    }

    /**
     * Leaves both streams open; loadBitmap closes them in its finally blocks.
     */
    public void copyStream(InputStream input, OutputStream output) {
        try {
            byte[] buf = new byte[1024];
            int len;
            // Copies in 1 KB chunks until read returns -1. Exceptions end the copy and are
            // rethrown unchecked.
            while ((len = input.read(buf, 0, 1024)) != -1) {
                output.write(buf, 0, len);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
