/*
 * Shared drawing constants and helpers for badge artwork. They include gradient stop lists built
 * once by AppHelpers.buildGradientStops, plain colour arrays, two lazily created objects from
 * VipLazyFactory, and geometry helpers for a 24-unit icon box. Field initializers and the static
 * block run in declaration order, so stops, redColors and defaultColors exist before the block
 * starts. cosineX and sineY place points on a circle around the box centre, while circlePath and
 * drawIcons build shapes and fill them on a TaggedHolder.
 */
package app.badge2;

import android.graphics.Path;

import app.dispatch4.MultiTypeDispatcher;
import app.util.AppHelpers;
import app.vip.center.VipLazyFactory;
import kotlin.Lazy;
import kotlin.Pair;
import sdk.gameimpl.TaggedHolder;

import java.util.Iterator;

public abstract class ArcGradients {
    public static final MultiTypeDispatcher amberGradient;
    public static final MultiTypeDispatcher fireGradient;
    public static final MultiTypeDispatcher forestGradient;
    public static final MultiTypeDispatcher glowGradient;
    /**
     * Five gradients of three stops each; callers index into the array.
     */
    public static final MultiTypeDispatcher[] rainbowGradients;
    public static final MultiTypeDispatcher sunsetGradient;
    public static final MultiTypeDispatcher warmGradient;
    public static final MultiTypeDispatcher oceanGradient;
    public static final MultiTypeDispatcher twilightGradient;
    /**
     * Five plain colours, of which the last two are identical.
     */
    public static final int[] accentColors;
    public static final MultiTypeDispatcher mossGradient;
    public static final MultiTypeDispatcher nightGradient;
    /**
     * Built by VipLazyFactory on first access through kotlin.lazy, whose default mode is
     * synchronized, so the value is created once and then shared; secondaryShaderFactory works the
     * same way with another factory argument.
     */
    public static final Lazy primaryShaderFactory;
    public static final Lazy secondaryShaderFactory;
    // The crest's outer frame (DispatchFunction 0): a vertical gold, light at the top.
    public static final MultiTypeDispatcher stops = AppHelpers.buildGradientStops(new Pair(-8048, Float.valueOf(0.0f)), new Pair(-4689655, Float.valueOf(1.0f)));
    // The team emblem's inner hexagon (ViewActionHandler 3): the red team's reds, any other team's blues.
    public static final int[] redColors = {-38272, -3140033, -9828826};
    /**
     * These are the same three colours as oceanGradient's stops, and redColors matches
     * forestGradient's; the arrays are separate copies, so editing one leaves the other unchanged.
     */
    public static final int[] defaultColors = {-11756545, -14987304, -16379318};

    static {
        // Each Pair is an ARGB colour int with its position from 0.0 to 1.0; positions rise in
        // each list and end at 1.0.
        MultiTypeDispatcher buildGradientStops = AppHelpers.buildGradientStops(new Pair(-2872, Float.valueOf(0.0f)), new Pair(-1526710, Float.valueOf(0.45f)), new Pair(-4620260, Float.valueOf(0.55f)), new Pair(-7526, Float.valueOf(1.0f)));
        warmGradient = buildGradientStops;
        sunsetGradient = AppHelpers.buildGradientStops(new Pair(-43920, Float.valueOf(0.0f)), new Pair(-3993029, Float.valueOf(0.6f)), new Pair(-10877406, Float.valueOf(1.0f)));
        oceanGradient = AppHelpers.buildGradientStops(new Pair(-11756545, Float.valueOf(0.0f)), new Pair(-14987304, Float.valueOf(0.6f)), new Pair(-16379318, Float.valueOf(1.0f)));
        amberGradient = AppHelpers.buildGradientStops(new Pair(-3664, Float.valueOf(0.0f)), new Pair(-19907, Float.valueOf(0.5f)), new Pair(-38358, Float.valueOf(1.0f)));
        twilightGradient = AppHelpers.buildGradientStops(new Pair(-1, Float.valueOf(0.0f)), new Pair(-7030, Float.valueOf(1.0f)));
        // The last two stops share one colour, so the second half of the span is flat.
        glowGradient = AppHelpers.buildGradientStops(new Pair(1946157055, Float.valueOf(0.0f)), new Pair(16777215, Float.valueOf(0.5f)), new Pair(16777215, Float.valueOf(1.0f)));
        rainbowGradients = new MultiTypeDispatcher[]{AppHelpers.buildGradientStops(new Pair(-536672, Float.valueOf(0.0f)), new Pair(-4163014, Float.valueOf(0.5f)), new Pair(-9553390, Float.valueOf(1.0f))), AppHelpers.buildGradientStops(new Pair(-1, Float.valueOf(0.0f)), new Pair(-4536872, Float.valueOf(0.5f)), new Pair(-10589050, Float.valueOf(1.0f))), AppHelpers.buildGradientStops(new Pair(-2360, Float.valueOf(0.0f)), new Pair(-14022, Float.valueOf(0.5f)), new Pair(-5740540, Float.valueOf(1.0f))), AppHelpers.buildGradientStops(new Pair(-14380, Float.valueOf(0.0f)), new Pair(-53910, Float.valueOf(0.5f)), new Pair(-9566168, Float.valueOf(1.0f))), AppHelpers.buildGradientStops(new Pair(-1508097, Float.valueOf(0.0f)), new Pair(-8398593, Float.valueOf(0.45f)), new Pair(-8700417, Float.valueOf(1.0f)))};
        accentColors = new int[]{-12968954, -14801096, -11916288, -1, -1};
        forestGradient = AppHelpers.buildGradientStops(new Pair(-38272, Float.valueOf(0.0f)), new Pair(-3140033, Float.valueOf(0.6f)), new Pair(-9828826, Float.valueOf(1.0f)));
        mossGradient = AppHelpers.buildGradientStops(new Pair(-8404737, Float.valueOf(0.0f)), new Pair(-14984214, Float.valueOf(0.6f)), new Pair(-16244642, Float.valueOf(1.0f)));
        fireGradient = AppHelpers.buildGradientStops(new Pair(-1, Float.valueOf(0.0f)), new Pair(-3640, Float.valueOf(0.5f)), new Pair(-867238, Float.valueOf(0.52f)), new Pair(-5720, Float.valueOf(1.0f)));
        // The first two stops share one colour, so the gradient stays flat up to 0.55 and changes
        // only after that.
        nightGradient = AppHelpers.buildGradientStops(new Pair(0, Float.valueOf(0.0f)), new Pair(0, Float.valueOf(0.55f)), new Pair(-1946157056, Float.valueOf(1.0f)));
        primaryShaderFactory = kotlin.LazyKt.lazy(new VipLazyFactory(26));
        secondaryShaderFactory = kotlin.LazyKt.lazy(new VipLazyFactory(27));
    }

    /**
     * Returns a new Path on every call, holding one clockwise circle, so each caller owns its own
     * copy.
     */
    public static Path circlePath(float x, float y, float radius) {
        Path path = new Path();
        path.addCircle(x, y, radius, Path.Direction.CW);
        return path;
    }

    // X coordinate on a circle around the centre (12, 12) of the 24-unit icon box
    public static final float cosineX(double angle, double radius, double phase) {
        // Math.cos takes radians; angle 0, radius 10 and phase 0 give 22, the right edge of a
        // circle of radius 10 around the centre.
        return (float) ((Math.cos(angle + phase) * radius) + 12);
    }

    /**
     * Fills the three SVG path strings through PathUtils.loadPath, then a circle centred at (12,
     * 19.2) with radius 1.45, all in iconColor on the same canvas and in that order.
     */
    public static void drawIcons(final TaggedHolder canvas, final int iconColor) {
        Iterator it = java.util.Arrays.asList(new String[]{"M12 2.6l1.5 2v8.1h-3V4.6z", "M7.2 12.7h9.6v1.8H7.2z", "M11.15 14.5h1.7v3.4h-1.7z"}).iterator();
        while (it.hasNext()) {
            canvas.fillPath(PathUtils.INSTANCE.loadPath((String) it.next()), iconColor);
        }
        canvas.fillPath(circlePath(12.0f, 19.2f, 1.45f), iconColor);
    }

    // Y coordinate on a circle around the centre (12, 12) of the 24-unit icon box
    public static final float sineY(double angle, double radius, double phase) {
        // Pairs with cosineX for the same angle and phase; angle pi/2 with radius 10 gives 22,
        // which is below the centre because Android's y axis grows downward.
        return (float) ((Math.sin(angle + phase) * radius) + 12);
    }
}
