/*
 * Backs Volley's ImageLoader with an in-memory LRU map from URL to bitmap whose capacity is
 * measured in bytes.
 */
package com.taldevan.jctx.mobile_core.volley;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

/**
 * ImageLoader 的内存图片缓存，容量按字节计算
 */
public class BitmapLruCache extends LruCache<String, Bitmap> implements ImageLoader.ImageCache {

    public BitmapLruCache(int maxSizeBytes) {
        super(maxSizeBytes);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        // Row bytes times height is the pixel buffer size, e.g. a 100x50 ARGB_8888 bitmap counts
        // 400 x 50 = 20000 bytes against maxSizeBytes.
        return value.getRowBytes() * value.getHeight();
    }

    @Override
    public Bitmap getBitmap(String url) {
        return get(url);
    }

    @Override
    public void putBitmap(String url, Bitmap bitmap) {
        put(url, bitmap);
    }
}
