// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry here serves.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Matrix

/** A box in the movie's view box, as the library's SVGARect: origin and size in view-box units. */
class SVGARect(val x: Double, val y: Double, val width: Double, val height: Double)

/** One frame of a sprite: its opacity, its box in the movie's view box and its transform. */
class SVGAVideoSpriteFrameEntity(val alpha: Float, val layout: SVGARect, val transform: Matrix)

/** A sprite: the image it shows (by key), the sprite that masks it (matteKey) and its state in every frame. */
class SVGAVideoSpriteEntity(
    val imageKey: String?,
    val frames: List<SVGAVideoSpriteFrameEntity>,
    val matteKey: String? = null,
)

/** A decoded SVGA movie: view box, frame rate, frame count, sprites and their bitmaps. */
class SVGAVideoEntity(
    val videoSize: SVGARect,
    val FPS: Int,
    val frames: Int,
    val spriteList: List<SVGAVideoSpriteEntity>,
    val imageMap: HashMap<String, Bitmap>,
) {
    var antiAlias = true

    /** Frees the bitmaps; the entity draws nothing afterwards. */
    fun clear() {
        imageMap.values.forEach { it.recycle() }
        imageMap.clear()
    }
}
