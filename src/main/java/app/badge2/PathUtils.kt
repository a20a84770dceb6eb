/*
 * Turns SVG-style path data strings into Path objects, caching each by its string, and builds
 * closed polygons from flat coordinate lists.
 */
package app.badge2

import android.graphics.Path
import androidx.core.graphics.PathParser
import java.util.HashMap

object PathUtils {
    @JvmField
    val pathCache = HashMap<String, Path>()

    /**
     * The cached Path itself is returned, so every caller with the same string shares one
     * instance; the lock guards the shared map.
     */
    fun loadPath(d: String): Path = synchronized(pathCache) {
        pathCache[d] ?: run {
            val path = PathParser.createPathFromPathData(d)
            pathCache[d] = path
            path
        }
    }

    @JvmStatic
    fun createPolygon(vararg xy: Float): Path = Path().apply {
        moveTo(xy[0], xy[1])
        for (i in 2 until xy.size step 2) {
            lineTo(xy[i], xy[i + 1])
        }
        close()
    }

}
