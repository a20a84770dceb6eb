/*
 * Playback state for one pooled view, where Long.MIN_VALUE marks startTime and lastFrameTime as
 * not yet anchored by doFrame.
 */
package app.core.refresh

import com.opensource.svgaplayer.SVGADrawable
import com.opensource.svgaplayer.SVGAImageView

internal class SvgaPoolEntry(val view: SVGAImageView, val drawable: SVGADrawable, val delayNanos: Long, val lowFrameRate: Boolean) {
    var startTime: Long = Long.MIN_VALUE
    var lastFrameTime: Long = Long.MIN_VALUE
    var lastFrame: Int = -1
    var lastLoop: Long = 0L
}
