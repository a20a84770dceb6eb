/*
 * Plays a fixed 3.5-second full-screen intro. The banners slide in, a burst and a flash follow,
 * then a ring counts 3-2-1 and the whole overlay fades out. The view starts GONE. renderFrame
 * derives every child's alpha, translation and scale from the time argument alone, so any time can
 * be rendered in any order. The only cached state is the ring's digit bitmap.
 * AnimationTickListener mode 0 calls renderFrame on each tick and, at 3500 ms, cancels
 * introAnimator, hides the view and calls onFinished. onLayout places children on a 780dp-tall
 * design column centred vertically.
 */
package app.battle.intro;

import android.animation.Animator;
import android.animation.TimeAnimator;
import android.content.Context;
import android.text.TextPaint;
import android.view.View;
import android.widget.FrameLayout;

import app.badge2.BitmapCache;
import app.badge2.ShadowBitmapCache;
import app.badge2.EllipseBrush;
import app.badge2.Fill;
import app.badge2.LayeredShapeDrawable;
import app.badge2.ShadowLayer;
import app.badge2.SolidFill;
import app.badge2.TypefaceCache;
import app.delegate.DelegatingAdapter;
import app.shape.ShapeBuilder;
import app.util.AppHelpers;
import app.lanrerel.Team;


import androidx.core.math.MathUtils;





import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

public final class BattleIntroView extends FrameLayout {
    public final View backdrop;
    public final float density;
    public final VignetteView flashView;
    /**
     * This is cleared both on detach and when the tick listener finishes, so it is null whenever
     * no intro is running.
     */
    public TimeAnimator introAnimator;
    /**
     * An offset that the tick listener adds to the animator's total time before rendering.
     */
    public long elapsedMs;
    public final IntroBannerView red;
    public final ChipRow chipRow;
    public final IntroBannerView blue;
    public final IntroBurstView burstView;
    public final ProgressRingView progressRing;
    public boolean reducedEffects;
    /**
     * Called once when the intro reaches 3500 ms through the tick listener; it may be null.
     */
    public kotlin.jvm.functions.Function0 onFinished;

    public BattleIntroView(Context context) {
        super(context, null);
        this.density = getResources().getDisplayMetrics().density;
        View view = new View(context);
        Object defaultStops = LayeredShapeDrawable.DEFAULT_STOPS;
        ShapeBuilder shape = new ShapeBuilder().point(0.0f, 0.0f, 0.0f, 0.0f);
        shape.point(1.0f, 0.0f, 0.0f, 0.0f);
        shape.point(1.0f, 0.0f, 1.0f, 0.0f);
        shape.point(0.0f, 0.0f, 1.0f, 0.0f);
        DelegatingAdapter outline = shape.build();
        SolidFill solidFill = new SolidFill(-318438642);
        kotlin.Pair[] stops = {new kotlin.Pair(1026522111, Float.valueOf(0.0f)), new kotlin.Pair(3111935, Float.valueOf(0.55f))};
        // The backdrop layers a solid fill under two EllipseBrush gradients on the shared outline.
        // Each gradient has two stops, at 0 and 0.55.
        view.setBackground(new LayeredShapeDrawable(outline, kotlin.collections.CollectionsKt.listOf(new Fill[]{solidFill, new EllipseBrush(1.0f, 0.65f, AppHelpers.buildGradientStops(stops)), new EllipseBrush(0.0f, 0.35f, AppHelpers.buildGradientStops(new kotlin.Pair[]{new kotlin.Pair(956247381, Float.valueOf(0.0f)), new kotlin.Pair(16723285, Float.valueOf(0.55f))}))}), 0.0f, 0, null));
        this.backdrop = view;
        this.chipRow = new ChipRow(context);
        Object companion = IntroBannerView.Companion;
        this.red = new IntroBannerView(context, Team.RED);
        this.blue = new IntroBannerView(context, Team.BLUE);
        this.burstView = new IntroBurstView(context);
        this.flashView = new VignetteView(context);
        this.progressRing = new ProgressRingView(context);
        // A clickable view consumes touches, so input does not reach views beneath the overlay
        // while it is visible.
        setClickable(true);
        setClipChildren(false);
        // Layout direction is fixed to left-to-right, so the red and blue placement does not
        // depend on the locale.
        setLayoutDirection(0);
        setVisibility(8);
        // Children draw in the order they are added: the flash covers the banners and burst, and
        // the progress ring sits on top of everything.
        addView(this.backdrop, new FrameLayout.LayoutParams(-1, -1));
        addView(this.chipRow, new FrameLayout.LayoutParams(-1, -2));
        addView(this.red, new FrameLayout.LayoutParams((int) (318.0f * this.density), (int) (104.0f * this.density)));
        addView(this.blue, new FrameLayout.LayoutParams((int) (318.0f * this.density), (int) (104.0f * this.density)));
        addView(this.burstView, new FrameLayout.LayoutParams((int) (360.0f * this.density), (int) (300.0f * this.density)));
        addView(this.flashView, new FrameLayout.LayoutParams(-1, -1));
        addView(this.progressRing, new FrameLayout.LayoutParams((int) (160.0f * this.density), (int) (117.0f * this.density)));
    }

    public static float clamp01(float value) {
        return MathUtils.clamp(value, 0.0f, 1.0f);
    }

    // Draws the intro at the given time: banners slide in, burst, flash, then a 3-2-1 countdown and fade out
    public final void renderFrame(long time) {
        // fadeIn ramps from 0 to 1 over the first 550 ms. The backdrop starts at 0.3 alpha and
        // reaches 1 once fadeIn hits about 0.233, which is near 128 ms.
        float fadeIn = clamp01(time / 550.0f);
        float backdropAlpha = Math.min(1.0f, (fadeIn * 3.0f) + 0.3f);
        this.backdrop.setAlpha(backdropAlpha);
        this.chipRow.setAlpha(fadeIn);
        // Each banner starts 340dp off its own side and arrives at rest when fadeIn reaches 1.
        this.red.setTranslationX((-340.0f) * this.density * (1.0f - fadeIn));
        this.blue.setTranslationX(340.0f * this.density * (1.0f - fadeIn));
        float burstRemaining = 1.0f - clamp01((time - 500) / 300.0f);
        // The burst eases out between 500 and 800 ms. At 650 ms, for example, the remaining
        // fraction is 0.5, so progress is 0.75 and the scale is 1.6 - 0.45 = 1.15.
        float burstProgress = 1.0f - (burstRemaining * burstRemaining);
        this.burstView.setAlpha(burstProgress);
        float burstScale = this.reducedEffects ? 1.0f : 1.6f - (0.6f * burstProgress);
        this.burstView.setScaleX(burstScale);
        this.burstView.setScaleY(burstScale);
        if (!this.reducedEffects) {
            // The rays turn 0.012 units per millisecond, which is 12 per second of intro time.
            this.burstView.setRaysRotation(0.012f * time);
        }
        // The flash rises from 0 to 1 between 520 and 600 ms, then fades back to 0 by 900 ms.
        this.flashView.setAlpha(time < 520 ? 0.0f : time < 600 ? (time - 520) / 80.0f : clamp01(1.0f - ((time - 600) / 300.0f)));
        ProgressRingView progressRingView = this.progressRing;
        // The ring fades in between 900 and 1000 ms.
        float ringAlpha = clamp01((time - 900) / 100.0f);
        progressRingView.setAlpha(ringAlpha);
        // The digit shows 3 until 1800 ms, 2 until 2600 ms, and 1 after that.
        int count = (int) (time < 1800 ? 3L : time < 2600 ? 2L : 1L);
        // Each digit's pop starts at 1000, 1800 or 2600 ms and eases out over 200 ms. Before that
        // start, the clamp keeps progress at 0.
        float countRemaining = 1.0f - clamp01((time - (count != 2 ? count != 3 ? 2600.0f : 1000.0f : 1800.0f)) / 200.0f);
        float countProgress = 1.0f - (countRemaining * countRemaining);
        float fullLevel = Math.min(1.0f, (count + 1) / 3.0f);
        // The ring level moves from count/3 toward (count + 1)/3, capped at 1. At 1900 ms the
        // count is 2 and progress is 0.75, so the level is 0.667 + 0.333 * 0.75 = 0.917. When the
        // digit changes to 1, the level drops back to 1/3.
        float level = Math.min(fullLevel, count / 3.0f + (fullLevel - count / 3.0f) * countProgress);
        ProgressRingView progressRingView2 = this.progressRing;
        // Rebuild the countdown digit bitmap only when the digit changes
        if (count != progressRingView2.digit || progressRingView2.digitBitmap == null) {
            progressRingView2.digit = count;
            float ringDensity = progressRingView2.density;
            TextPaint paint = new TextPaint(129);
            HashMap typefaces = TypefaceCache.cache;
            paint.setTypeface(TypefaceCache.get(900, true));
            paint.setTextSize(50.0f * ringDensity);
            paint.setColor(-1);
            // Locale.US keeps the digit in ASCII, whatever the device locale.
            String text = String.format(Locale.US, "%d", Arrays.copyOf(new Object[]{Integer.valueOf(count)}, 1));
            // The bitmap is 8dp wider than the measured text and 50dp tall, which matches the text
            // size.
            int bitmapWidth = (int) (8 * ringDensity + paint.measureText(text));
            int bitmapHeight = (int) (50 * ringDensity);
            List shadows = kotlin.collections.CollectionsKt.listOf(new ShadowLayer(0.0f, 0.0f, ringDensity * 10.0f, -423061761));
            ShadowBitmapCache bitmaps = BitmapCache.shared;
            // The cache key holds both the digit and the pixel height, so each digit at each
            // density gets its own entry.
            progressRingView2.digitBitmap = BitmapCache.get("intro-digit:" + count + ":" + bitmapHeight, bitmapWidth, bitmapHeight, BitmapCache.shadowPadding(shadows), shadows, new DigitRenderer(paint, bitmapHeight, text, bitmapWidth));
        }
        progressRingView2.progress = level;
        progressRingView2.invalidate();
        ProgressRingView progressRingView3 = this.progressRing;
        // The digit shrinks from 1.3 to 1.0 scale as each pop progresses.
        progressRingView3.setNumberScale(this.reducedEffects ? 1.0f : 1.3f - (countProgress * 0.3f));
        // The overlay fades out between 3250 and 3500 ms and reaches 0 just as the tick listener
        // hides it.
        setAlpha(clamp01(1.0f - ((time - 3250) / 250.0f)));
    }

    public final IntroBannerView getBlue$solvifenApp_websiteRelease() {
        return this.blue;
    }

    public final kotlin.jvm.functions.Function0 getOnFinished() {
        return this.onFinished;
    }

    public final IntroBannerView getRed$solvifenApp_websiteRelease() {
        return this.red;
    }

    public final boolean getReducedEffects() {
        return this.reducedEffects;
    }

    @Override // android.view.View
    public final void onDetachedFromWindow() {
        // Detaching stops the timeline. Nothing in this path hides the view or calls onFinished.
        Animator animator = this.introAnimator;
        if (animator != null) {
            animator.cancel();
        }
        this.introAnimator = null;
        super.onDetachedFromWindow();
    }

    @Override // android.view.ViewGroup, android.view.View
    public final void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        int width = right - left;
        // offsetY centres the 780dp design column in the view. For example, at density 2 with
        // height 1800 it is (1800 - 1560) / 2 = 120. When the view is shorter than the column,
        // offsetY is negative and shifts every child up.
        int offsetY = ((bottom - top) - ((int) (780.0f * this.density))) / 2;
        this.chipRow.layout(0, ((int) (122.0f * this.density)) + offsetY, width, this.chipRow.getMeasuredHeight() + ((int) (122.0f * this.density)) + offsetY);
        // The red banner overhangs the left edge by 6dp at 216dp down. The blue banner overhangs
        // the right edge by 6dp at 430dp down.
        this.red.layout((int) (-6.0f * this.density), ((int) (216.0f * this.density)) + offsetY, this.red.getMeasuredWidth() + ((int) (-6.0f * this.density)), this.red.getMeasuredHeight() + ((int) (216.0f * this.density)) + offsetY);
        this.blue.layout((width - this.blue.getMeasuredWidth()) + ((int) (6.0f * this.density)), ((int) (430.0f * this.density)) + offsetY, (width - this.blue.getMeasuredWidth()) + ((int) (6.0f * this.density)) + this.blue.getMeasuredWidth(), ((int) (430.0f * this.density)) + offsetY + this.blue.getMeasuredHeight());
        int burstLeft = (width - this.burstView.getMeasuredWidth()) / 2;
        // The burst is centred horizontally, with its vertical middle on the 377dp line.
        int burstTop = (((int) (377.0f * this.density)) + offsetY) - (this.burstView.getMeasuredHeight() / 2);
        this.burstView.layout(burstLeft, burstTop, this.burstView.getMeasuredWidth() + burstLeft, this.burstView.getMeasuredHeight() + burstTop);
        int ringLeft = (width - this.progressRing.getMeasuredWidth()) / 2;
        this.progressRing.layout(ringLeft, ((int) (572.0f * this.density)) + offsetY, this.progressRing.getMeasuredWidth() + ringLeft, offsetY + ((int) (572.0f * this.density)) + this.progressRing.getMeasuredHeight());
    }

    public final void setOnFinished(kotlin.jvm.functions.Function0 onFinished) {
        this.onFinished = onFinished;
    }

    public final void setReducedEffects(boolean reducedEffects) {
        this.reducedEffects = reducedEffects;
        // Reduced effects turn off the rays and hide the flash. renderFrame separately pins the
        // burst and digit scales to 1 and stops the ray rotation.
        this.burstView.setRays(!reducedEffects);
        this.flashView.setVisibility(reducedEffects ? 8 : 0);
    }
}
