/*
 * Lazily builds one process-wide ImageLoader on a Volley queue tied to the application context,
 * with an in-memory bitmap cache that evicts the least recently used entry first.
 */
package com.cytetor.payyou.helpinghands;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.Volley;

/** One shared Volley queue and image loader with an in-memory cache. */
public class ImageAdapter {

    private static ImageAdapter instance;
    private final ImageLoader imageLoader;

    private ImageAdapter(Context context) {
        // Uses the application context, so the long-lived singleton holds no activity.
        RequestQueue requestQueue = Volley.newRequestQueue(context.getApplicationContext());
        imageLoader = new ImageLoader(requestQueue, new ImageLoader.ImageCache() {
            // Default LruCache sizing counts entries, so the limit is 20 bitmaps whatever their
            // size.
            private final LruCache<String, Bitmap> cache = new LruCache<>(20);

            @Override
            public Bitmap getBitmap(String url) {
                return cache.get(url);
            }

            @Override
            public void putBitmap(String url, Bitmap bitmap) {
                cache.put(url, bitmap);
            }
        });
    }

    /**
     * synchronized so that racing first calls build only one instance; later calls ignore the
     * context passed in.
     */
    public static synchronized ImageAdapter getInstance(Context context) {
        if (instance == null) {
            instance = new ImageAdapter(context);
        }
        return instance;
    }

    public ImageLoader getImageLoader() {
        return imageLoader;
    }
}
