/*
 * Loads a chat bubble's background image and up to four corner decoration images into a host and
 * four image views, using Glide and a shared BitmapCache. Each bindItem call starts with
 * cancelPendingLoads, which bumps a generation counter and clears any in-flight Glide targets; the
 * new generation is then passed to every target and deferred show the bind creates. When the
 * bubble has no corner URLs, the background is handed to the host with nine-slice insets built
 * from the spec's caps. When it has corners, showItem fills each slot from the cache or through
 * Glide, and showBitmap sizes each corner image and reveals it.
 */
package app.lantaren.chat;

import com.solvifen.app.R;
import app.util3.AppUtils;
import app.voice.room.DeferredImageShow;
import drawing.NineSliceDrawable;
import drawing.NineSliceInsets;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

public final class ImageSlotLoader {
    public final ImageView firstView;
    public final ImageView secondView;
    public final ImageView thirdView;
    public final ImageView fourthView;
    public final ImageTarget host;
    /**
     * Generation counter. Each cancelPendingLoads call increments it and nothing resets it, so
     * every later bind gets a larger id.
     */
    public long requestCounter;
    /**
     * In-flight Glide target for the bubble background, or null; it is kept so that a later bind
     * can clear it.
     */
    public com.bumptech.glide.request.target.CustomTarget pendingRequest;
    /**
     * In-flight corner targets, indexed 0 to 3 in the same order as firstView to fourthView and as
     * the top-left, top-right, bottom-left and bottom-right corner URLs.
     */
    public final com.bumptech.glide.request.target.CustomTarget[] pendingRequests = new com.bumptech.glide.request.target.CustomTarget[4];
    public static final Set hiddenViewIds = kotlin.collections.ArraysKt.toSet(new Integer[]{Integer.valueOf(R.id.drama_voice_gift_cp_user_left_avatar), Integer.valueOf(R.id.drama_voice_gift_cp_user_left_frame), Integer.valueOf(R.id.drama_voice_gift_cp_user_right_avatar), Integer.valueOf(R.id.drama_voice_gift_cp_user_right_frame)});
    public static final WeakHashMap tagCache = new WeakHashMap();

    public ImageSlotLoader(ImageTarget host, ImageView firstView, ImageView secondView, ImageView thirdView, ImageView fourthView) {
        this.host = host;
        this.firstView = firstView;
        this.secondView = secondView;
        this.thirdView = thirdView;
        this.fourthView = fourthView;
    }

    /* Clears every in-flight load and returns the new request generation. */
    public final long cancelPendingLoads() {
        // The counter is incremented before any clearing, so the returned value already differs
        // from the id held by every target being cleared.
        this.requestCounter++;
        Context context = this.host.getView().getContext();
        com.bumptech.glide.request.target.CustomTarget glideTarget = this.pendingRequest;
        if (glideTarget != null) {
            // The field is nulled before clearing, so a failed clear still leaves no stale
            // reference. Failures are reported through AppUtils.createFailure instead of being
            // thrown, which lets the remaining slots be cleared too.
            this.pendingRequest = null;
            try {
                com.bumptech.glide.Glide.with(context).clear(glideTarget);
            } catch (Throwable error) {
                AppUtils.createFailure(error);
            }
        }
        int i = 0;
        for (com.bumptech.glide.request.target.CustomTarget glideTarget2 : this.pendingRequests) {
            // i2 is the slot index of the current target; only slots that hold a target are nulled
            // and cleared.
            int i2 = i;
            i++;
            if (glideTarget2 != null) {
                this.pendingRequests[i2] = null;
                try {
                    com.bumptech.glide.Glide.with(context).clear(glideTarget2);
                } catch (Throwable error2) {
                    AppUtils.createFailure(error2);
                }
            }
        }
        return this.requestCounter;
    }

    /**
     * Cancels any Glide request bound directly to each of the four views, then hides and resets
     * that view. A failure on one view is reported and the loop goes on to the next.
     */
    public final void resetViews() {
        for (ImageView imageView : kotlin.collections.CollectionsKt.listOf(new ImageView[]{this.firstView, this.secondView, this.thirdView, this.fourthView})) {
            try {
                com.bumptech.glide.Glide.with(imageView).clear(imageView);
            } catch (Throwable error) {
                AppUtils.createFailure(error);
            }
            resetView(imageView);
        }
    }

    /* Mirrors the two given slots horizontally in right-to-left layouts. */
    public final float getMirrorScale(ImageView imageView) {
        // Layout direction 1 is View.LAYOUT_DIRECTION_RTL; in left-to-right layouts every view
        // gets scale 1.
        if (this.host.getView().getResources().getConfiguration().getLayoutDirection() == 1) {
            int id = imageView.getId();
            return (id == R.id.drama_serial_cp_gift_mic_5_frame || id == R.id.drama_serial_cp_gift_mic_3) ? -1.0f : 1.0f;
        }
        return 1.0f;
    }

    public final void resetView(ImageView imageView) {
        ViewGroup.LayoutParams layoutParams;
        // Hides the view and undoes the mirror scale and the offsets that showItem and showBitmap
        // may have applied.
        imageView.setVisibility(View.GONE);
        imageView.setImageDrawable(null);
        imageView.setScaleX(1.0f);
        imageView.setTranslationX(0.0f);
        imageView.setTranslationY(0.0f);
        // The size goes back to WRAP_CONTENT only while the host is attached and the view has
        // layout params. Otherwise visibility, image, scale and offsets are still reset, but the
        // size is left as it was.
        if (!this.host.isAttached() || (layoutParams = imageView.getLayoutParams()) == null) {
            return;
        }
        layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        imageView.setLayoutParams(layoutParams);
    }

    /**
     * requestId must be the generation from the bind that calls this. Each of the four slots takes
     * the corner URL at the same index.
     */
    public final void showItem(MessageBubbleSpec messageBubbleSpec, long requestId) {
        List cornerUrls = kotlin.collections.CollectionsKt.listOf(new String[]{messageBubbleSpec.getCornerTlUrl(), messageBubbleSpec.getCornerTrUrl(), messageBubbleSpec.getCornerBlUrl(), messageBubbleSpec.getCornerBrUrl()});
        int i = 0;
        for (Object slot : kotlin.collections.CollectionsKt.listOf(new ImageView[]{this.firstView, this.secondView, this.thirdView, this.fourthView})) {
            int i2 = i;
            i++;
            if (i2 < 0) {
                kotlin.collections.CollectionsKt.throwIndexOverflow();
                throw null;
            }
            ImageView imageView = (ImageView) slot;
            String rawUrl = (String) cornerUrls.get(i2);
            // The normalized URL is used when there is one, otherwise the raw URL. It is then
            // trimmed and a null becomes "", so a null or whitespace-only corner ends up blank.
            String normalizeHttpsUrl = AppUtils.normalizeHttpsUrl(rawUrl);
            if (normalizeHttpsUrl == null) {
                normalizeHttpsUrl = rawUrl;
            }
            String url = normalizeHttpsUrl != null ? kotlin.text.StringsKt.trim(normalizeHttpsUrl).toString() : null;
            if (url == null) {
                url = "";
            }
            // The mirror scale is set on every slot; a blank URL then passes through resetView,
            // which puts the scale back to 1.
            imageView.setScaleX(getMirrorScale(imageView));
            if (kotlin.text.StringsKt.isBlank(url)) {
                resetView(imageView);
                // A blank slot is hidden and its entry dropped; any earlier target for it was
                // already cleared by cancelPendingLoads in bindItem.
                this.pendingRequests[i2] = null;
            } else {
                float density = this.host.getView().getResources().getDisplayMetrics().density;
                BitmapCache bitmapCache = BitmapCache.INSTANCE;
                Bitmap cachedBitmap;
                // The cache is read under a lock on BitmapCache.INSTANCE. A recycled bitmap is
                // evicted and treated as a miss, so a recycled bitmap is never drawn.
                synchronized (bitmapCache) {
                    String key = kotlin.text.StringsKt.trim(url).toString();
                    if (key.length() == 0) {
                        cachedBitmap = null;
                    } else {
                        cachedBitmap = (Bitmap) BitmapCache.smallCache.get(key);
                        if (cachedBitmap != null && cachedBitmap.isRecycled()) {
                            BitmapCache.smallCache.remove(key);
                            cachedBitmap = null;
                        }
                    }
                }
                // A cache hit is shown at once and needs no pending target.
                if (cachedBitmap != null) {
                    showBitmap(imageView, cachedBitmap, density, requestId);
                    this.pendingRequests[i2] = null;
                } else {
                    // On a miss the slot stays invisible but keeps its layout space until the
                    // target delivers. The target is stored before the load starts, so a later
                    // cancelPendingLoads can clear it.
                    imageView.setVisibility(View.INVISIBLE);
                    imageView.setTranslationX(0.0f);
                    imageView.setTranslationY(0.0f);
                    ViewBitmapTarget viewBitmapTarget = new ViewBitmapTarget(requestId, this, imageView, url, density);
                    this.pendingRequests[i2] = viewBitmapTarget;
                    com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(this.host.getView().getContext()).load(url);
                    request.into(viewBitmapTarget);
                }
            }
        }
    }

    /**
     * Each call starts a new generation. The background URL is normalized, trimmed and defaulted
     * to "" in the same way as the corner URLs.
     */
    public final void bindItem(MessageBubbleSpec messageBubbleSpec) {
        long requestId = cancelPendingLoads();
        String bubbleImageUrl = messageBubbleSpec.getBubbleImgUrl();
        String normalizeHttpsUrl = AppUtils.normalizeHttpsUrl(bubbleImageUrl);
        if (normalizeHttpsUrl == null) {
            normalizeHttpsUrl = bubbleImageUrl;
        }
        String imageUrl = normalizeHttpsUrl != null ? kotlin.text.StringsKt.trim(normalizeHttpsUrl).toString() : null;
        if (imageUrl == null) {
            imageUrl = "";
        }
        Iterable cornerUrls = kotlin.collections.CollectionsKt.listOf(new String[]{messageBubbleSpec.getCornerTlUrl(), messageBubbleSpec.getCornerTrUrl(), messageBubbleSpec.getCornerBlUrl(), messageBubbleSpec.getCornerBrUrl()});
        // hasCorner becomes true when at least one of the four corner URLs is non-null and not
        // blank; for example, setting only the bottom-right corner is enough.
        boolean hasCorner = false;
        if (!(cornerUrls instanceof Collection) || !((Collection) cornerUrls).isEmpty()) {
            Iterator it = cornerUrls.iterator();
            while (true) {
                if (!it.hasNext()) {
                    break;
                }
                String cornerUrl = (String) it.next();
                if (cornerUrl != null && !kotlin.text.StringsKt.isBlank(cornerUrl)) {
                    hasCorner = true;
                    break;
                }
            }
        }
        boolean hasCornerImages = hasCorner;
        // Without a background URL nothing is loaded: all slots are reset and the fallback
        // resource is shown.
        if (kotlin.text.StringsKt.isBlank(imageUrl)) {
            resetViews();
            this.host.showPlaceholder(messageBubbleSpec.getFallbackRes());
            return;
        }
        // With corners, the placeholder is shown first. A cached background goes to onBitmapLoaded
        // and the corners are filled right away; otherwise a mode 0 RequestBitmapTarget carrying
        // this generation loads the background.
        if (hasCornerImages) {
            resetViews();
            this.host.showPlaceholder(messageBubbleSpec.getFallbackRes());
            Bitmap bitmap = BitmapCache.INSTANCE.getBitmap(imageUrl);
            if (bitmap != null) {
                this.host.onBitmapLoaded(bitmap, messageBubbleSpec);
                showItem(messageBubbleSpec, requestId);
                return;
            }
            RequestBitmapTarget requestBitmapTarget = new RequestBitmapTarget(requestId, this, messageBubbleSpec, imageUrl, 0);
            this.pendingRequest = requestBitmapTarget;
            com.bumptech.glide.RequestBuilder request = com.bumptech.glide.Glide.with(this.host.getView().getContext()).load(imageUrl);
            request.into(requestBitmapTarget);
            return;
        }
        // Without corners, a cached background goes straight to onBitmapReady with insets built
        // from its width, its height and the spec's four caps, and no placeholder is shown.
        // Otherwise the placeholder shows while a mode 1 target loads it.
        resetViews();
        Bitmap bitmap2 = BitmapCache.INSTANCE.getBitmap(imageUrl);
        if (bitmap2 != null) {
            int i = NineSliceDrawable.NONE;
            this.host.onBitmapReady(bitmap2, NineSliceInsets.of(bitmap2.getWidth(), bitmap2.getHeight(), messageBubbleSpec.getCapLeft(), messageBubbleSpec.getCapTop(), messageBubbleSpec.getCapRight(), messageBubbleSpec.getCapBottom()));
            return;
        }
        this.host.showPlaceholder(messageBubbleSpec.getFallbackRes());
        RequestBitmapTarget requestBitmapTarget2 = new RequestBitmapTarget(requestId, this, messageBubbleSpec, imageUrl, 1);
        this.pendingRequest = requestBitmapTarget2;
        com.bumptech.glide.RequestBuilder request2 = com.bumptech.glide.Glide.with(this.host.getView().getContext()).load(imageUrl);
        request2.into(requestBitmapTarget2);
    }

    /**
     * Sizes a corner image from its bitmap and posts it to be revealed on the next animation
     * frame.
     */
    public final void showBitmap(ImageView imageView, Bitmap bitmap, float density, long requestId) {
        float scale;
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int max = Math.max(width, height);
        if (max <= 0) {
            scale = 1.0f;
        } else {
            // Caps the longer side at 360 and adjusts for a screen density relative to 3
            float capScale = max > 360 ? 360.0f / max : 1.0f;
            // A density that is zero, negative or NaN falls back to 3, which makes the density
            // factor 1.
            if (!(density > 0.0f)) {
                density = 3.0f;
            }
            scale = capScale * (density / 3.0f);
        }
        // Worked example: a 720x480 bitmap at density 3 gets capScale 0.5 and scale 0.5, so
        // finalScale 0.425 gives 306x204. A 0x0 bitmap keeps scale 1, and both of its sides are
        // clamped up to 1.
        float finalScale = scale * 0.85f;
        int scaledWidth = (int) (bitmap.getWidth() * finalScale);
        if (scaledWidth < 1) {
            scaledWidth = 1;
        }
        int scaledHeight = (int) (bitmap.getHeight() * finalScale);
        Integer boxedWidth = Integer.valueOf(scaledWidth);
        Integer boxedHeight = Integer.valueOf(scaledHeight >= 1 ? scaledHeight : 1);
        int targetWidth = boxedWidth.intValue();
        int targetHeight = boxedHeight.intValue();
        // The view stays invisible while the new size and bitmap are applied. DeferredImageShow is
        // posted for the next animation frame with this generation, the view and the bitmap.
        imageView.setVisibility(View.INVISIBLE);
        imageView.setScaleX(getMirrorScale(imageView));
        imageView.setTranslationX(0.0f);
        imageView.setTranslationY(0.0f);
        ViewGroup.LayoutParams layoutParams = imageView.getLayoutParams();
        if (layoutParams != null) {
            layoutParams.width = targetWidth;
            layoutParams.height = targetHeight;
            imageView.setLayoutParams(layoutParams);
        }
        imageView.setImageBitmap(bitmap);
        imageView.postOnAnimation(new DeferredImageShow(requestId, this, imageView, bitmap));
    }
}
