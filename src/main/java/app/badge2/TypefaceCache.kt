/*
 * Returns one Typeface per weight and italic pair, building it on first request and keeping it in
 * a HashMap that is locked on the map itself.
 */
package app.badge2

import android.graphics.Typeface
import android.os.Build

object TypefaceCache {
    @JvmField
    val typefaceCache = HashMap<Int, Typeface>()

    @JvmStatic
    fun getTypeface(weight: Int, italic: Boolean): Typeface {
        synchronized(typefaceCache) {
            // Cache key packs the weight and the italic flag into one int.
            val key = (weight * 2) + (if (italic) 1 else 0)
            // Weight 700 italic gives key 1401, which stays distinct from 700 upright at 1400.
            val cached = typefaceCache[key]
            if (cached != null) return cached

            // From API 28 the exact weight is used; earlier versions fall back to bold at 600 or
            // above, so weight 500 becomes NORMAL.
            val built = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                Typeface.create(Typeface.DEFAULT, weight, italic)
            } else {
                val legacyStyle = when {
                    weight >= 600 && italic -> Typeface.BOLD_ITALIC
                    weight >= 600 -> Typeface.BOLD
                    italic -> Typeface.ITALIC
                    else -> Typeface.NORMAL
                }
                Typeface.create(Typeface.DEFAULT, legacyStyle)
            }
            typefaceCache[key] = built
            return built
        }
    }
}
