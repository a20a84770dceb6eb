/*
 * Process-wide singleton over two bitmap caches keyed by trimmed names. The getter and putter here
 * use only the large cache and synchronize on the singleton, which ViewBitmapTarget also locks
 * when it writes the small cache. Blank names are ignored on both paths.
 */
package app.lantaren.chat;

import android.graphics.Bitmap;

import kotlin.text.StringsKt;

public final class BitmapCache {
    public static final BitmapCache INSTANCE = new BitmapCache();
    public static final app.badge2.BitmapCache largeCache;
    public static final app.badge2.BitmapCache smallCache;

    static {
        largeCache = new app.badge2.BitmapCache(12288, 1);
        smallCache = new app.badge2.BitmapCache(6144, 2);
    }

    public final synchronized Bitmap getBitmap(String cacheName) {
        String str;
        str = StringsKt.trim(cacheName).toString();
        if (str.length() == 0) {
            return null;
        }
        Bitmap bitmap = (Bitmap) largeCache.get(str);
        if (bitmap == null) {
            return null;
        }
        // A recycled bitmap under the key is evicted and reported as absent, so callers never get
        // a recycled bitmap back from here.
        if (bitmap.isRecycled()) {
            largeCache.remove(str);
            return null;
        }
        return bitmap;
    }

    public final synchronized void putBitmap(Bitmap bitmap, String cacheName) {
        String str;
        str = StringsKt.trim(cacheName).toString();
        if (str.length() == 0) {
            return;
        }
        if (bitmap.isRecycled()) {
            return;
        }
        // First writer wins: an existing entry for the same key is kept, not replaced.
        if (largeCache.get(str) == null) {
            largeCache.put(str, bitmap);
        }
    }
}
