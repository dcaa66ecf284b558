package com.meldania.inventory;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import com.meldania.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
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

/**
 * Loads list thumbnails in the background. A bitmap is looked up in memory, then in FileCache,
 * and only then downloaded (into FileCache). A recycled ImageView shows only the image of the
 * URL it was last given.
 */
public class ImageLoader {

    /**
     * Images are decoded at no less than this size (the thumbnails are 100 px wide).
     */
    private static final int REQUIRED_SIZE = 100;

    private Map<String, SoftReference<Bitmap>> memoryCache =
            Collections.synchronizedMap(new HashMap<String, SoftReference<Bitmap>>());
    private Map<ImageView, String> imageViews =
            Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private FileCache fileCache;
    private ExecutorService executorService;
    private Handler handler = new Handler(Looper.getMainLooper());

    public ImageLoader(Context context) {
        fileCache = new FileCache(context);
        executorService = Executors.newFixedThreadPool(5);
    }

    public void DisplayImage(String url, ImageView imageView) {
        imageViews.put(imageView, url);
        SoftReference<Bitmap> cached = memoryCache.get(url);
        Bitmap bitmap = cached != null ? cached.get() : null;
        if (bitmap != null) {
            imageView.setImageBitmap(bitmap);
        } else {
            imageView.setImageResource(R.drawable.loading_photo);
            executorService.submit(new PhotosLoader(url, imageView));
        }
    }

    /**
     * @return the bitmap from the file cache or the network, or null if it cannot be had.
     */
    private Bitmap getBitmap(String url) {
        try {
            File f = fileCache.getFile(url);
            Bitmap bitmap = decodeFile(f);
            if (bitmap != null) {
                return bitmap;
            }

            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            conn.setInstanceFollowRedirects(true);
            InputStream is = conn.getInputStream();
            OutputStream os = new FileOutputStream(f);
            try {
                Utils.CopyStream(is, os);
            } catch (RuntimeException copyFailed) {
                os.close();
                f.delete();
                is.close();
                throw copyFailed;
            }
            os.close();
            is.close();
            conn.disconnect();
            return decodeFile(f);
        } catch (Throwable ex) {
            if (ex instanceof OutOfMemoryError) {
                memoryCache.clear();
            }
            return null;
        }
    }

    /**
     * Decodes the file scaled down by a power of 2 while both sides stay at least REQUIRED_SIZE.
     */
    private Bitmap decodeFile(File f) {
        if (!f.exists()) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            FileInputStream boundsStream = new FileInputStream(f);
            BitmapFactory.decodeStream(boundsStream, null, bounds);
            boundsStream.close();

            int width = bounds.outWidth;
            int height = bounds.outHeight;
            int scale = 1;
            while (width / 2 >= REQUIRED_SIZE && height / 2 >= REQUIRED_SIZE) {
                width /= 2;
                height /= 2;
                scale *= 2;
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = scale;
            FileInputStream stream = new FileInputStream(f);
            Bitmap bitmap = BitmapFactory.decodeStream(stream, null, options);
            stream.close();
            return bitmap;
        } catch (Exception e) {
            return null;
        }
    }

    private boolean imageViewReused(String url, ImageView imageView) {
        return !TextUtils.equals(imageViews.get(imageView), url);
    }

    private class PhotosLoader implements Runnable {
        private String url;
        private ImageView imageView;

        PhotosLoader(String url, ImageView imageView) {
            this.url = url;
            this.imageView = imageView;
        }

        @Override
        public void run() {
            if (imageViewReused(url, imageView)) {
                return;
            }
            final Bitmap bitmap = getBitmap(url);
            if (bitmap != null) {
                memoryCache.put(url, new SoftReference<Bitmap>(bitmap));
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (imageViewReused(url, imageView)) {
                        return;
                    }
                    if (bitmap != null) {
                        imageView.setImageBitmap(bitmap);
                    } else {
                        imageView.setImageResource(R.drawable.no_photo);
                    }
                }
            });
        }
    }

    public void clearCache() {
        memoryCache.clear();
        fileCache.clear();
    }
}
