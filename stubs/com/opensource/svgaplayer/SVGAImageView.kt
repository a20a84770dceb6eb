// Stand-in for the SVGA animation player (com.opensource.svgaplayer), which no registry here serves.
package com.opensource.svgaplayer

import android.animation.Animator
import android.animation.AnimatorListenerAdapter
import android.animation.ValueAnimator
import android.content.Context
import android.util.AttributeSet
import android.view.animation.LinearInterpolator
import android.widget.ImageView

/**
 * An ImageView that plays an SVGADrawable: a linear animator steps the drawable through the
 * movie's frames at its frame rate, [loops] times (0 for endless), and reports steps, repeats and
 * the end to [callback]; [fillMode] decides what stays shown after the end.
 */
open class SVGAImageView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
) : ImageView(context, attrs, defStyleAttr) {

    enum class FillMode { Backward, Forward, Clear }

    var isAnimating = false
        private set
    var loops = 0
    var clearsAfterStop = true
    var clearsAfterDetached = true
    var fillMode = FillMode.Forward
    var callback: SVGACallback? = null

    private var animator: ValueAnimator? = null

    private fun svgaDrawable(): SVGADrawable? = drawable as? SVGADrawable

    fun setVideoItem(videoItem: SVGAVideoEntity?) = setVideoItem(videoItem, SVGADynamicEntity())

    fun setVideoItem(videoItem: SVGAVideoEntity?, dynamicItem: SVGADynamicEntity?) {
        if (videoItem == null) {
            setImageDrawable(null)
            return
        }
        val drawable = SVGADrawable(videoItem, dynamicItem ?: SVGADynamicEntity())
        drawable.cleared = false
        setImageDrawable(drawable)
    }

    fun startAnimation() = play(0)

    /** Shows [frame]; with [andPlay] playback goes on from there. */
    fun stepToFrame(frame: Int, andPlay: Boolean) {
        pauseAnimation()
        val drawable = svgaDrawable() ?: return
        val last = (drawable.videoItem.frames - 1).coerceAtLeast(0)
        drawable.cleared = false
        drawable.currentFrame = frame.coerceIn(0, last)
        if (andPlay) play(drawable.currentFrame)
    }

    private fun play(startFrame: Int) {
        stopAnimation(false)
        val drawable = svgaDrawable() ?: return
        val video = drawable.videoItem
        val total = video.frames
        if (total <= 0 || video.FPS <= 0) return
        drawable.cleared = false
        val from = startFrame.coerceIn(0, total - 1)
        val anim = ValueAnimator.ofInt(from, total - 1)
        anim.interpolator = LinearInterpolator()
        anim.duration = ((total - from) * 1000L / video.FPS).coerceAtLeast(1L)
        anim.repeatCount = if (loops <= 0) ValueAnimator.INFINITE else loops - 1
        anim.addUpdateListener {
            val frame = it.animatedValue as Int
            drawable.currentFrame = frame
            callback?.onStep(frame, (frame + 1).toDouble() / total)
        }
        anim.addListener(object : AnimatorListenerAdapter() {
            private var canceled = false
            override fun onAnimationRepeat(animation: Animator) {
                callback?.onRepeat()
            }

            override fun onAnimationCancel(animation: Animator) {
                canceled = true
            }

            override fun onAnimationEnd(animation: Animator) {
                isAnimating = false
                if (canceled) return
                when (fillMode) {
                    FillMode.Backward -> drawable.currentFrame = 0
                    FillMode.Forward -> drawable.currentFrame = total - 1
                    FillMode.Clear -> drawable.cleared = true
                }
                callback?.onFinished()
            }
        })
        animator = anim
        isAnimating = true
        anim.start()
    }

    fun pauseAnimation() {
        stopAnimation(false)
        callback?.onPause()
    }

    fun stopAnimation() = stopAnimation(clearsAfterStop)

    fun stopAnimation(clear: Boolean) {
        animator?.cancel()
        animator = null
        isAnimating = false
        if (clear) svgaDrawable()?.cleared = true
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopAnimation(clearsAfterDetached)
    }
}
