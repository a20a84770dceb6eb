// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry here serves.
package com.opensource.svgaplayer

/** What an SVGAImageView reports while it plays. */
interface SVGACallback {
    fun onPause()
    fun onFinished()
    fun onRepeat()
    fun onStep(frame: Int, percentage: Double)
}
