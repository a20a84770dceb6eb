/*
 * Glide target that loads an image into one ImageView through an ImageSlotLoader. Callbacks from a
 * request whose key no longer equals the loader's requestCounter are ignored. Failure, clear or a
 * null bitmap make the loader reset that view. Success stores the bitmap in the small cache and
 * passes it to showBitmap with the density and key.
 */
package app.lantaren.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.LruCache;
import android.widget.ImageView;

import androidx.core.graphics.drawable.DrawableKt;
import kotlin.text.StringsKt;

public final class ViewBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Object> {
    public final long key;
    public final ImageSlotLoader loader;
    public final ImageView imageView;
    public final String cacheKey;
    public final float density;

    public ViewBitmapTarget(long key, ImageSlotLoader imageSlotLoader, ImageView imageView, String cacheKey, float density) {
        this.key = key;
        this.loader = imageSlotLoader;
        this.imageView = imageView;
        this.cacheKey = cacheKey;
        this.density = density;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        // Without this check, clearing an old request would reset a view that a newer request now
        // fills.
        if (this.key != this.loader.requestCounter) {
            return;
        }
        this.loader.resetView(this.imageView);
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        if (this.key != this.loader.requestCounter) {
            return;
        }
        this.loader.resetView(this.imageView);
    }

    @Override
    public void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        Drawable drawable = (Drawable) obj;
        // Results of a superseded request are ignored
        if (this.key != this.loader.requestCounter) {
            return;
        }
        Bitmap bitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
        if (bitmap == null) {
            this.loader.resetView(this.imageView);
            return;
        }
        BitmapCache cache = BitmapCache.INSTANCE;
        String name = this.cacheKey;
        // Icons go to the small cache, under the shared cache lock
        synchronized (cache) {
            // Same key rules as BitmapCache.putBitmap: the name is trimmed, blank names and
            // recycled bitmaps are skipped, and an existing entry is kept. Locking the singleton
            // orders this write with its synchronized methods.
            String trimmed = StringsKt.trim((CharSequence) name).toString();
            if (trimmed.length() != 0 && !bitmap.isRecycled()) {
                LruCache smallCache = BitmapCache.smallCache;
                if (smallCache.get(trimmed) == null) {
                    smallCache.put(trimmed, bitmap);
                }
            }
        }
        // The bitmap is shown even when caching was skipped because the name was blank.
        this.loader.showBitmap(this.imageView, bitmap, this.density, this.key);
    }
}
