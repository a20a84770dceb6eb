package app.badge3

import android.util.LruCache
import com.opensource.svgaplayer.SVGAVideoEntity

/** Decoded SVGA entities by key, weighed in KB ([SvgaCache.sizeOf]) against a KB budget. */
class SvgaMemoryCache(maxSizeKb: Int) : LruCache<String, SVGAVideoEntity>(maxSizeKb) {
    override fun sizeOf(key: String, value: SVGAVideoEntity): Int = SvgaCache.sizeOf(value)
}
