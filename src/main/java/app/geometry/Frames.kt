package app.geometry

import app.layout.CardFrame

/** The frame with top-left corner ([left], [top]) and the given size. */
fun frameOf(left: Double, top: Double, width: Double, height: Double): CardFrame =
    CardFrame(left, top, width, height)

/** The frame of the given size centred on ([centerX], [centerY]). */
fun frameAt(centerX: Double, centerY: Double, width: Double, height: Double): CardFrame =
    CardFrame(centerX - width / 2.0, centerY - height / 2.0, width, height)

/** The smallest frame holding every one of [frames]; rotation and pivots are dropped. */
fun unionOf(frames: List<CardFrame>): CardFrame {
    val left = frames.minOf { it.left }
    val top = frames.minOf { it.top }
    val right = frames.maxOf { it.right }
    val bottom = frames.maxOf { it.bottom }
    return CardFrame(left, top, right - left, bottom - top)
}
