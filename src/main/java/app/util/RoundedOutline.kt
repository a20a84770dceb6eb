package app.util

import android.graphics.Path
import android.graphics.RectF
import kotlin.math.min

/**
 * A rounded-rectangle outline that [fillPath] lays into the bounds it is given (RoundBuilder.forRadius
 * and RoundBuilder.build); a null [radius] rounds the corners by half the shorter side, a capsule.
 */
class RoundedOutline(private val radius: Float?) {
    fun fillPath(bounds: RectF, out: Path) {
        out.reset()
        val r = radius ?: (min(bounds.width(), bounds.height()) / 2f)
        out.addRoundRect(bounds, r, r, Path.Direction.CW)
    }
}
