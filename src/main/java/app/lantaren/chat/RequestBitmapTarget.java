/*
 * Glide target that delivers one bubble image request to an ImageSlotLoader. Every callback is
 * dropped when its key no longer equals the loader's requestCounter, so a stale load cannot
 * overwrite a newer one. On success the drawable becomes a bitmap at its intrinsic size, goes into
 * the large BitmapCache under cacheKey, and is handed to the loader's host. On failure or clear,
 * the host shows the spec's fallback resource. kind 0 also resets the loader's views on failure
 * and calls onBitmapLoaded and then showItem; any other kind passes nine-slice insets to
 * onBitmapReady instead.
 */
package app.lantaren.chat;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.core.graphics.drawable.DrawableKt;
import drawing.NineSliceDrawable;
import drawing.NineSliceInsets;

public final class RequestBitmapTarget extends com.bumptech.glide.request.target.CustomTarget<Object> {
    public final int kind;
    public final long key;
    public final ImageSlotLoader loader;
    public final MessageBubbleSpec req;
    public final String cacheKey;

    public RequestBitmapTarget(long key, ImageSlotLoader imageSlotLoader, MessageBubbleSpec messageBubbleSpec, String cacheKey, int kind) {
        this.kind = kind;
        this.key = key;
        this.loader = imageSlotLoader;
        this.req = messageBubbleSpec;
        this.cacheKey = cacheKey;
    }

    @Override
    public void onLoadCleared(Drawable drawable) {
        switch (this.kind) {
            case 0:
                // A clear from an outdated request must not replace what a newer request shows.
                if (this.key != this.loader.requestCounter) {
                    return;
                }
                MessageBubbleSpec messageBubbleSpec = this.req;
                // Only this mode resets the loader's views before the placeholder is shown.
                this.loader.resetViews();
                this.loader.host.showPlaceholder(messageBubbleSpec.getFallbackRes());
                break;
            default:
                if (this.key != this.loader.requestCounter) {
                    return;
                }
                this.loader.host.showPlaceholder(this.req.getFallbackRes());
                break;
        }
    }

    @Override
    public void onLoadFailed(Drawable drawable) {
        switch (this.kind) {
            case 0:
                if (this.key != this.loader.requestCounter) {
                    return;
                }
                MessageBubbleSpec messageBubbleSpec = this.req;
                this.loader.resetViews();
                this.loader.host.showPlaceholder(messageBubbleSpec.getFallbackRes());
                break;
            default:
                if (this.key != this.loader.requestCounter) {
                    return;
                }
                this.loader.host.showPlaceholder(this.req.getFallbackRes());
                break;
        }
    }

    @Override
    public void onResourceReady(Object obj, com.bumptech.glide.request.transition.Transition transition) {
        switch (this.kind) {
            case 0:
                Drawable drawable = (Drawable) obj;
                if (this.key != this.loader.requestCounter) {
                    return;
                }
                // Sized from the drawable's intrinsic width and height; a null result takes the
                // placeholder path below.
                Bitmap bitmap = DrawableKt.toBitmap(drawable, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), null);
                ImageTarget imageTarget = this.loader.host;
                if (bitmap == null) {
                    this.loader.resetViews();
                    imageTarget.showPlaceholder(this.req.getFallbackRes());
                } else {
                    // Cached before the host sees it; putBitmap skips blank keys and recycled
                    // bitmaps and keeps an existing entry under the same key.
                    BitmapCache.INSTANCE.putBitmap(bitmap, this.cacheKey);
                    imageTarget.onBitmapLoaded(bitmap, this.req);
                    this.loader.showItem(this.req, this.key);
                }
                break;
            default:
                Drawable drawable2 = (Drawable) obj;
                if (this.key != this.loader.requestCounter) {
                    return;
                }
                Bitmap bitmap2 = DrawableKt.toBitmap(drawable2, drawable2.getIntrinsicWidth(), drawable2.getIntrinsicHeight(), null);
                ImageTarget imageTarget2 = this.loader.host;
                if (bitmap2 == null) {
                    imageTarget2.showPlaceholder(this.req.getFallbackRes());
                } else {
                    BitmapCache.INSTANCE.putBitmap(bitmap2, this.cacheKey);
                    int noneFlag = NineSliceDrawable.NONE;
                    // Insets are computed from the bitmap's pixel width and height plus the spec's
                    // four cap values, passed in left, top, right, bottom order.
                    imageTarget2.onBitmapReady(bitmap2, NineSliceInsets.of(bitmap2.getWidth(), bitmap2.getHeight(), this.req.getCapLeft(), this.req.getCapTop(), this.req.getCapRight(), this.req.getCapBottom()));
                }
                break;
        }
    }
}
