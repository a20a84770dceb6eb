package app.play

import android.app.Activity
import android.view.ViewGroup
import app.badge3.SvgaCache
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView

/**
 * A screen's full-size SVGA effect drawn over its content (the user home's home effect): one
 * animation at a time, played once and removed when it ends, fails to load, or is dismissed.
 */
class SvgaOverlay(private val activity: Activity) {

    /** The view of the animation now shown, or null. */
    var svgaView: SVGAImageView? = null

    /** Replaces any running effect with the one at [url]; [onDone] runs after it played through. */
    fun playSvga(url: String, onDone: (() -> Unit)?) {
        dismiss()
        val content = activity.findViewById<ViewGroup>(android.R.id.content) ?: return
        val view = SVGAImageView(activity)
        view.loops = 1
        view.callback = object : SVGACallback {
            override fun onPause() = Unit
            override fun onRepeat() = Unit
            override fun onStep(frame: Int, percentage: Double) = Unit
            override fun onFinished() {
                // Only the view this overlay still shows may end it.
                if (svgaView === view) {
                    dismiss()
                    onDone?.invoke()
                }
            }
        }
        content.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        svgaView = view
        SvgaCache.load(activity, view, url, onError = { if (svgaView === view) dismiss() })
    }

    /** Stops and removes the shown animation, if any. */
    fun dismiss() {
        val view = svgaView ?: return
        svgaView = null
        view.callback = null
        view.stopAnimation(true)
        (view.parent as? ViewGroup)?.removeView(view)
    }
}
