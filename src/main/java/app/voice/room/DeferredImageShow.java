/*
 * Runs a deferred step that either restarts playback of one remote audio stream on a
 * ZegoAudioManager (kind 0) or places a decoration ImageView inside its slot and then shows it
 * (kind 1). Both paths first compare the captured stamp with the owner's request counter and do
 * nothing when they differ, so a task queued before a newer request has no effect. Kind 1 measures
 * the bitmap's opaque area, caches the result per bitmap in ImageSlotLoader.tagCache, and derives
 * the view's translation from the slot size, those insets and the view id. For any other kind, run
 * does nothing.
 */
package app.voice.room;

import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import im.zego.zegoexpress.ZegoExpressEngine;
import im.zego.zegoexpress.constants.ZegoPlayerState;
import im.zego.zegoexpress.entity.ZegoCanvas;

import java.util.Objects;
import java.util.WeakHashMap;



import app.lantaren.chat.ImageSlotLoader;
import app.lantaren.chat.ArtInsets;
import kotlin.Result.Failure;
import kotlin.Result;
import kotlin.Unit;
import kotlin.ResultKt;

/**
 * Deferred unit of work: restarting a remote stream, positioning a decoration image
 * inside its slot, preparing an embedded game package, or completing a custom command callback.
 */
public final class DeferredImageShow implements Runnable {
    /**
     * Selects the branch in run; only 0 and 1 have one.
     */
    public final int kind;
    /**
     * Snapshot of the owner's request counter taken when the task was built; run compares it with
     * the current counter to drop stale work.
     */
    public final long stamp;
    /**
     * The ZegoAudioManager for kind 0, the ImageSlotLoader for kind 1.
     */
    public final Object target;
    /**
     * Stream id for kind 0, the ImageView for kind 1.
     */
    public final Object arg1;
    /**
     * The player state for kind 0, the bitmap to measure for kind 1.
     */
    public final Object arg2;

    /**
     * Builds a kind 1 task that positions and reveals imageView for the given bitmap.
     */
    public DeferredImageShow(long stamp, ImageSlotLoader slotLoader, ImageView imageView, Bitmap bitmap) {
        this.kind = 1;
        this.stamp = stamp;
        this.target = slotLoader;
        this.arg1 = imageView;
        this.arg2 = bitmap;
    }

    @Override
    public final void run() {
        Object result = Unit.INSTANCE;
        Object arg2 = this.arg2;
        Object arg1 = this.arg1;
        long stamp = this.stamp;
        Object target = this.target;
        switch (this.kind) {
            case 0: {
                ZegoAudioManager manager = (ZegoAudioManager) target;
                // The request counter is atomic because it is read here on whatever thread runs
                // the task.
                if (manager.requestCounter.get() == stamp) {
                    ZegoExpressEngine engine = manager.engine;
                    // The restart needs a live engine, a connected state and a joined room;
                    // otherwise the task quietly ends.
                    if (engine != null && manager.connectionState == ConnectionState.CONNECTED && manager.joined) {
                        String streamId = (String) arg1;
                        // Only streams the manager still tracks as playing are restarted, so a
                        // stream stopped since the task was queued stays stopped.
                        if (manager.playingStreams.contains(streamId)) {
                            Objects.toString((ZegoPlayerState) arg2);
                            try {
                                engine.stopPlayingStream(streamId);
                            } catch (Throwable e1) {
                                // A failing stop is ignored and the restart still goes ahead.
                                ResultKt.createFailure(e1);
                            }
                            // Old state and stats are dropped before restarting, so later reports
                            // only reflect the new playback.
                            manager.streamStates.remove(streamId);
                            manager.streamStats.remove(streamId);
                            try {
                                engine.startPlayingStream(streamId, new ZegoCanvas(null));
                            } catch (Throwable e1) {
                                result = ResultKt.createFailure(e1);
                            }
                            // Only a failure from startPlayingStream skips marking the stream
                            // playing and refreshing.
                            if (!(result instanceof Failure)) {
                                manager.markStreamPlaying(streamId, true);
                                manager.refreshStreams(true, true, true);
                            }
                                                    }
                    }
                }
                return;
            }
            case 1:
                // A newer load on the same ImageSlotLoader changes its counter, so this older task
                // leaves the view alone.
                if (stamp == ((ImageSlotLoader) target).requestCounter) {
                    ImageView view = (ImageView) arg1;
                    // Works only on a view that is hidden and already has a drawable; once shown,
                    // a repeat task does nothing.
                    if (view.getVisibility() == View.INVISIBLE && view.getDrawable() != null) {
                        Bitmap bitmap = (Bitmap) arg2;
                        WeakHashMap cache = ImageSlotLoader.tagCache;
                        ArtInsets insets = (ArtInsets) cache.get(bitmap);
                        // Only non-null insets are cached, so a bitmap with no pixel above the
                        // alpha threshold is scanned again on every call.
                        if (insets == null) {
                            int width = bitmap.getWidth();
                            int height = bitmap.getHeight();
                            // Zero-size or recycled bitmaps yield no insets, which falls back to
                            // the fixed 25% shift below.
                            if (width > 0 && height > 0 && !bitmap.isRecycled()) {
                                int[] pixels = new int[width * height];
                                try {
                                    bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
                                } catch (Throwable e1) {
                                    result = ResultKt.createFailure(e1);
                                }
                                if (!(result instanceof Failure)) {
                                    // Bounding box of pixels with alpha above 32.
                                    int maxX = -1;
                                    int maxY = -1;
                                    int minX = width;
                                    int minY = height;
                                    for (int y = 0; y < height; y++) {
                                        int rowStart = y * width;
                                        for (int x = 0; x < width; x++) {
                                            if (pixels[rowStart + x] >>> 24 > 32) {
                                                if (x < minX) {
                                                    minX = x;
                                                }
                                                if (x > maxX) {
                                                    maxX = x;
                                                }
                                                if (y < minY) {
                                                    minY = y;
                                                }
                                                if (y > maxY) {
                                                    maxY = y;
                                                }
                                            }
                                        }
                                    }
                                    // maxX stays -1 only when no pixel passed the alpha test.
                                    if (maxX >= 0) {
                                        float w = width;
                                        float h = height;
                                        // Insets are the transparent margins as fractions of the
                                        // bitmap size; e.g. a 100×50 bitmap opaque over x 10..89
                                        // and y 5..44 gives left 0.1, top 0.1, right (99-89)/100 =
                                        // 0.1, bottom (49-44)/50 = 0.1.
                                        insets = new ArtInsets(minX / w, minY / h, (width - 1 - maxX) / w, (height - 1 - maxY) / h);
                                    } else {
                                        insets = null;
                                    }
                                } else {
                                    insets = null;
                                }
                            } else {
                                insets = null;
                            }
                            if (insets != null) {
                                cache.put(bitmap, insets);
                            }
                        }
                        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
                        int slotWidth;
                        // MATCH_PARENT and WRAP_CONTENT are negative, so only explicit pixel sizes
                        // count as a slot and others reset the translation.
                        if (layoutParams != null) {
                            slotWidth = layoutParams.width;
                        } else {
                            slotWidth = 0;
                        }
                        ViewGroup.LayoutParams layoutParams1 = view.getLayoutParams();
                        int slotHeight;
                        if (layoutParams1 != null) {
                            slotHeight = layoutParams1.height;
                        } else {
                            slotHeight = 0;
                        }
                        if (slotWidth > 0 && slotHeight > 0) {
                            int id = view.getId();
                            float dirX;
                            // Each of the four listed ids gets a sign on both axes; any other id
                            // gets zero on both and is not shifted.
                            if (id == 2131363191 || id == 2131363189) {
                                dirX = -1.0F;
                            } else if (id == 2131363192 || id == 2131363190) {
                                dirX = 1.0F;
                            } else {
                                dirX = 0.0F;
                            }
                            int id1 = view.getId();
                            float dirY;
                            if (id1 == 2131363191 || id1 == 2131363192) {
                                dirY = -1.0F;
                            } else if (id1 == 2131363189 || id1 == 2131363190) {
                                dirY = 1.0F;
                            } else {
                                dirY = 0.0F;
                            }
                            if (dirX == 0.0F && dirY == 0.0F) {
                                view.setTranslationX(0.0F);
                                view.setTranslationY(0.0F);
                            } else {
                                // Layout direction 1 is right-to-left, where the horizontal sign
                                // is mirrored.
                                if (view.getLayoutDirection() == 1) {
                                    dirX = -dirX;
                                }
                                float density = view.getResources().getDisplayMetrics().density;
                                // Only a shift toward the end side gets the extra 2 dp horizontal
                                // and 1 dp vertical padding.
                                boolean towardsEnd = dirX > 0.0F;
                                float padX = towardsEnd ? density * 2.0F : 0.0F;
                                float padY = towardsEnd ? 1.0F * density : 0.0F;
                                if (insets == null) {
                                    // Without insets the shift is a quarter of the slot plus
                                    // padding; e.g. an 80 px slot at density 2 toward the end
                                    // gives (20 + 4) × 1 = 24 px.
                                    view.setTranslationX((slotWidth * 0.25F + padX) * dirX);
                                    View targetY = view;
                                    float offset = (slotHeight * 0.25F + padY) * dirY;
                                    // One of the listed ids gets an extra 2 dp downward offset on
                                    // top of its vertical shift.
                                    targetY.setTranslationY((view.getId() == 2131363192 ? density * 2.0F : 0.0F) + offset);
                                } else {
                                    float margin = 1.5F * density;
                                    // A mirrored view (negative scaleX) has its left and right
                                    // margins swapped on screen, so the inset on the far side of
                                    // the flip is used.
                                    float insetX = (dirX < 0.0F) != (view.getScaleX() < 0.0F) ? insets.left : insets.right;
                                    float insetY = dirY < 0.0F ? insets.top : insets.bottom;
                                    View targetX = view;
                                    float w = slotWidth;
                                    float shiftX = insetX * w + margin + padX;
                                    float maxShiftX = w * 0.5F;
                                    // Shift is the transparent margin plus a 1.5 dp margin and
                                    // padding, capped at half the slot; e.g. right inset 0.1, 80
                                    // px slot, density 2 toward the end gives 8 + 3 + 4 = 15 px.
                                    targetX.setTranslationX(dirX * (shiftX > maxShiftX ? maxShiftX : shiftX));
                                    View targetY = view;
                                    float h = slotHeight;
                                    float shiftY = insetY * h + margin + padY;
                                    float maxShiftY = h * 0.5F;
                                    float translationY = dirY * (shiftY > maxShiftY ? maxShiftY : shiftY);
                                    targetY.setTranslationY((view.getId() == 2131363192 ? density * 2.0F : 0.0F) + translationY);
                                }
                            }
                        } else {
                            view.setTranslationX(0.0F);
                            view.setTranslationY(0.0F);
                        }
                        // The view is revealed only after its translation is set, so it never
                        // appears at a stale position.
                        view.setVisibility(View.VISIBLE);
                    }
                }
                return;
        }
    }

    /**
     * Builds a kind 0 task; the two int parameters are accepted but not stored.
     */
    public DeferredImageShow(ZegoAudioManager manager, long stamp, String streamId, int unusedCode,
                             ZegoPlayerState state, int unusedFlags) {
        this.kind = 0;
        this.target = manager;
        this.stamp = stamp;
        this.arg1 = streamId;
        this.arg2 = state;
    }

    /**
     * Stores an arbitrary kind; run acts only on 0 and 1.
     */
    public DeferredImageShow(Object target, long stamp, String arg1, Object arg2, int kind) {
        this.kind = kind;
        this.target = target;
        this.stamp = stamp;
        this.arg1 = arg1;
        this.arg2 = arg2;
    }
}
