/*
 * Turns color resources and dp sizes into GradientDrawable rectangles for the reward screens.
 * Corner radii and the optional stroke are scaled by the display density, which is read once at
 * construction.
 */
package app.dailytasks.reward

import android.content.Context
import android.graphics.drawable.GradientDrawable
import androidx.annotation.ColorRes

class RewardDrawables(val context: Context) {

    val density = context.resources.displayMetrics.density

    /**
     * Builds a rounded, optionally-stroked gradient rectangle. Colors are color
     * resources; the corner radius is in dp and is converted to pixels here.
     */
    fun createGradient(
        @ColorRes startColor: Int,
        @ColorRes endColor: Int,
        cornerRadiusDp: Float,
        @ColorRes strokeColor: Int? = null,
        orientation: GradientDrawable.Orientation = GradientDrawable.Orientation.TOP_BOTTOM
    ): GradientDrawable {
        val drawable = GradientDrawable(
            orientation,
            intArrayOf(context.getColor(startColor), context.getColor(endColor))
        )
        // With density 2.75, a 12 dp radius becomes 33 px.
        drawable.cornerRadius = cornerRadiusDp * density
        if (strokeColor != null) {
            // 1.5 dp is truncated to whole pixels: density 2.0 gives 3 px, while density 0.5 gives
            // 0, which the lower bound raises to 1 so the stroke stays visible.
            val strokeWidth = (1.5f * density).toInt()
            drawable.setStroke(strokeWidth.coerceAtLeast(1), context.getColor(strokeColor))
        }
        return drawable
    }

    /** Builds a rounded solid-color rectangle. */
    fun createSolid(
        @ColorRes color: Int,
        cornerRadiusDp: Float,
        @ColorRes strokeColor: Int? = null
    ): GradientDrawable {
        val drawable = GradientDrawable()
        drawable.cornerRadius = cornerRadiusDp * density
        drawable.setColor(context.getColor(color))
        if (strokeColor != null) {
            // Same stroke rule as createGradient.
            val strokeWidth = (1.5f * density).toInt()
            drawable.setStroke(strokeWidth.coerceAtLeast(1), context.getColor(strokeColor))
        }
        return drawable
    }
}
