package colors

import android.graphics.Color

/**
 * ParticlePreset's palette parser: one instance (built with its kind, 2) is shared by every palette
 * parse of the presets.
 */
class ColorParser(val kind: Int) {

    companion object {
        /** One colour int per "#RRGGBB" / "#AARRGGBB" string, in argument order. */
        @JvmStatic
        fun parseAll(parser: ColorParser, vararg hex: String): IntArray = IntArray(hex.size) { Color.parseColor(hex[it]) }
    }
}
