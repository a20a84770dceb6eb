// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry here serves.
package com.opensource.svgaplayer

import android.graphics.Bitmap
import android.graphics.Matrix
import android.graphics.RectF

/** One frame of a sprite: its opacity, its box in the movie's view box and its transform. */
class SVGAVideoSpriteFrameEntity(val alpha: Float, val layout: RectF, val transform: Matrix)

/** A sprite: the image it shows (by key), the sprite that masks it (matteKey) and its state in every frame. */
class SVGAVideoSpriteEntity(
    val imageKey: String?,
    val frames: List<SVGAVideoSpriteFrameEntity>,
    val matteKey: String? = null,
)

/** A decoded SVGA movie: view box, frame rate, frame count, sprites and their bitmaps. */
class SVGAVideoEntity(
    val videoSize: RectF,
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
