/*
 * Reads the elevation-overlay theme attributes and the display density once from a Context, then
 * tints colors by elevation. applyOverlay changes a color only when the theme enables overlays and
 * the color, made opaque, equals the theme surface color. Every other color comes back unchanged.
 */
package app.theme.elevation;

import android.content.Context;
import android.graphics.Color;

import androidx.core.graphics.ColorUtils;

import com.google.android.material.color.MaterialColors;
import com.google.android.material.resources.MaterialAttributes;

import com.solvifen.app.R;

public final class ElevationOverlay {
    public final boolean enabled;
    public final int overlayColor;
    public final int accentColor;
    public final int surfaceColor;
    public final float density;

    /**
     * Missing attributes fall back to false or 0, so a context without these attributes gives a
     * disabled overlay.
     */
    public ElevationOverlay(Context ctx) {
        boolean enabled = MaterialAttributes.resolveBoolean(ctx, R.attr.elevationOverlayEnabled, false);
        int overlay = MaterialColors.getColor(ctx, R.attr.elevationOverlayColor, 0);
        int accent = MaterialColors.getColor(ctx, R.attr.elevationOverlayAccentColor, 0);
        int surface = MaterialColors.getColor(ctx, R.attr.colorSurface, 0);
        float density = ctx.getResources().getDisplayMetrics().density;

        this.enabled = enabled;
        this.overlayColor = overlay;
        this.accentColor = accent;
        this.surfaceColor = surface;
        this.density = density;
    }

    /**
     * Elevation is in pixels; dividing by density turns it into dp before the log curve is
     * applied.
     */
    public final int applyOverlay(float elevation, int baseColor) {
        if (enabled && ColorUtils.setAlphaComponent(baseColor, 255) == surfaceColor) {
            float sf;
            if (density <= 0.0f || elevation <= 0.0f) sf = 0.0f;
            else {
                // Overlay strength grows logarithmically with the elevation in dp.
                float ln = 2.0f + (4.5f * ((float) Math.log1p(elevation / density)));
                // Example: 8 px at density 2 is 4 dp, and log1p(4) ≈ 1.609, so ln ≈ 2 + 7.24 =
                // 9.24 and the strength is 0.0924; the 1.0 cap is reached only when ln reaches
                // 100.
                sf = Math.min(ln / 100.0f, 1.0f);
            }
            // The blend works on the opaque color, so the base alpha is saved here and put back on
            // the result.
            int a = Color.alpha(baseColor);
            int blended = MaterialColors.layer(ColorUtils.setAlphaComponent(baseColor, 255), overlayColor, sf);
            if (sf > 0.0f && accentColor != 0) blended = ColorUtils.compositeColors(ColorUtils.setAlphaComponent(accentColor, ALPHA_SCALE), blended);
            return ColorUtils.setAlphaComponent(blended, a);
        }
        return baseColor;
    }

    /**
     * 1020 × 0.005 = 5.1, which rounds to 5, so the accent is composited at alpha 5 of 255.
     */
    public static final int ALPHA_SCALE = (int) Math.round(1020 * 0.005d);
}
