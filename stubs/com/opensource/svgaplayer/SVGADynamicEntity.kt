// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry here serves.
package com.opensource.svgaplayer

import android.graphics.Bitmap

/** Per-play replacements: a bitmap shown instead of a sprite's image, or a sprite hidden, by key. */
class SVGADynamicEntity {
    val dynamicImage = HashMap<String, Bitmap>()
    val dynamicHidden = HashMap<String, Boolean>()

    fun setDynamicImage(bitmap: Bitmap, forKey: String) {
        dynamicImage[forKey] = bitmap
    }

    fun setHidden(value: Boolean, forKey: String) {
        dynamicHidden[forKey] = value
    }

    fun clearDynamicObjects() {
        dynamicImage.clear()
        dynamicHidden.clear()
    }
}
