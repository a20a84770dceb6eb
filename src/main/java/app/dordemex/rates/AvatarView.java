/*
 * Hosts an avatar card made of five child views that all get this view's exact size, so they
 * overlap and share one coordinate space. Three of the layers are CachedDrawViews whose painters
 * are AvatarLayerPainters holding a reference back to this view plus an index of 0, 1 or 2, so
 * they can reach the public state fields here. Outside code drives the entrance motion by setting
 * progress, offsetX, offsetY and minScale and then calling applyTransform. It toggles the speak
 * badge through setSpeaking, which also depends on the frames map holding a "speak" entry.
 */
package app.dordemex.rates;

import app.cardgame.core.CardPodModel;
import app.ui.badge.CardBitmapCache;
import app.layout.CardFrame;
import app.layout.SeatLayout;
import animation.DotWaveSpec;

import kotlin.collections.EmptyList;
import kotlin.collections.MapsKt;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Map;

/**
 * Avatar card view: stacks the button overlay, the progress ring, the status layer,
 * the speak badge and the face, each laid out over the full size of this view.
 */
public final class AvatarView extends ViewGroup {

    /**
     * Built with an AvatarLayerPainter of index 0; status uses index 1 and speakBadge index 2, all
     * bound to this view.
     */
    public final CachedDrawView buttons;
    public final ProgressRingView ring;
    public final PlayerSeatView face;
    public final CachedDrawView status;
    public final CachedDrawView speakBadge;
    public final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    public final float density;
    public final Path clipPath = new Path();
    public final RectF bounds = new RectF();

    public final CardBitmapCache avatarConfig;

    public boolean speaking;
    public CardPodModel model;
    public SeatLayout seatLayout;
    public float elapsed;
    public DotWaveSpec wave;
    public int mode;
    public float ringValue;
    public float offsetX;
    public float offsetY;
    public boolean laidOut;
    /**
     * Held as Object and cast to Map<String, CardFrame> by getFrames and setSpeaking; it starts as
     * an empty map, so a "speak" lookup finds nothing until the map is replaced.
     */
    public Object frames;
    public List fanEntries;
    /**
     * Cast to List<CardFrame> by getFanSlots; it starts as the same empty list as fanEntries.
     */
    public Object fanSlots;
    /**
     * These size trackers start at -1 in the constructor, below any real width, height or size.
     */
    public float lastSize;
    public float sizeScale;
    public float lastWidth;
    public float lastHeight;
    /**
     * Read only by applyTransform: minScale is the scale at progress 0, and progress 1 means no
     * offset and full scale.
     */
    public float minScale;
    public float progress;

    public AvatarView(Activity activity, CardBitmapCache config) {
        super(activity);
        avatarConfig = config;
        density = getResources().getDisplayMetrics().density;
        frames = MapsKt.emptyMap();
        fanSlots = fanEntries = EmptyList.INSTANCE;
        lastSize = -1.0F;
        sizeScale = 1.0F;
        lastWidth = -1.0F;
        lastHeight = -1.0F;
        minScale = 1.0F;
        progress = 1.0F;
        buttons = new CachedDrawView(activity, new AvatarLayerPainter(this, 0));
        ring = new ProgressRingView(activity);
        status = new CachedDrawView(activity, new AvatarLayerPainter(this, 1));
        speakBadge = new CachedDrawView(activity, new AvatarLayerPainter(this, 2));
        face = new PlayerSeatView(activity, config);
        // Lets children draw past this group's bounds instead of being clipped to them.
        setClipChildren(false);
        // Children are drawn in the order they are added by default, so the face, added last,
        // paints over the other layers.
        for (View child : (List<View>) kotlin.collections.CollectionsKt.listOf(new View[]{buttons, ring, status, speakBadge, face})) addView(child);
        speakBadge.setVisibility(View.INVISIBLE); // shown only while speaking
    }

    /** Offsets and scales the view by the remaining part of [progress]. */
    public final void applyTransform() {
        // Example: progress 0.25, minScale 0.8, offsetX 10, density 2 gives remaining 0.75,
        // translationX 10*0.75*2 = 15 px and scale 0.2*0.25+0.8 = 0.85. The offsets are in dp and
        // are scaled by density.
        float remaining = 1.0F - progress;
        setTranslationX(offsetX * remaining * density);
        setTranslationY(offsetY * remaining * density);
        float scale = (1.0F - minScale) * progress + minScale;
        setScaleX(scale);
        setScaleY(scale);
    }

    @Override
    public final void onLayout(boolean changed, int l, int t, int r, int b) {
        // Every child fills this view.
        int n = getChildCount();
        // Bounds are given in this view's own coordinates, so every child spans (0,0) to (width,
        // height).
        for (int i = 0; i < n; i++) getChildAt(i).layout(0, 0, r - l, b - t);
    }

    @Override
    public final void onMeasure(int ws, int hs) {
        // The spec sizes are taken whatever their mode, and each child is forced to exactly this
        // size.
        int w = MeasureSpec.getSize(ws), h = MeasureSpec.getSize(hs);
        int cs = MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY);
        int cs2 = MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY);
        int n = getChildCount();
        for (int i = 0; i < n; i++) getChildAt(i).measure(cs, cs2);
        setMeasuredDimension(w, h);
    }

    public final CardPodModel getModel() {
        return model;
    }

    public final PlayerSeatView getFace() {
        return face;
    }

    public final ProgressRingView getRing() {
        return ring;
    }

    public final List<CardFrame> getFanSlots() {
        return (List) fanSlots;
    }

    public final Map<String, CardFrame> getFrames() {
        return (Map) frames;
    }

    public final boolean getSpeaking() {
        return speaking;
    }

    public final void setSpeaking(boolean v) {
        // Returning early on no change skips a redundant visibility update.
        if (speaking == v) return;
        speaking = v;
        // This runs only when speaking changes, so a later change to frames alone does not update
        // the badge here.
        speakBadge.setVisibility(v && ((Map) frames).containsKey("speak") ? View.VISIBLE : View.INVISIBLE);
    }

    public final void setAvatar(Bitmap bitmap) {
        face.setAvatar(bitmap);
    }
}
