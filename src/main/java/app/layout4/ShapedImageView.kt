/*
 * Shows a decoratively clipped image: a URL is normalised and loaded through Glide with a
 * placeholder, and drawing is clipped to a hexagon path. onSizeChanged rebuilds the path from
 * fractional corner points, so the clip tracks the current size. onDraw applies the clip around
 * the normal image drawing.
 */
package app.layout4

import android.content.Context
import android.graphics.Canvas
import android.graphics.Path
import android.graphics.RectF
import android.widget.ImageView
import app.crash.CrashReporter
import app.shape.ShapeBuilder
import app.util3.AppUtils
import app.util4.ImageLoader
import com.bumptech.glide.Glide
import com.solvifen.app.R
import com.solvifen.app.core.ui.SafeImageView

class ShapedImageView(context: Context) : SafeImageView(context, null) {

    private val bounds = RectF()
    private val clipPath = Path()

    init {
        scaleType = ImageView.ScaleType.CENTER_CROP

        // Decorative image: hidden from accessibility services.
        importantForAccessibility = IMPORTANT_FOR_ACCESSIBILITY_NO
    }

    fun loadImage(url: String?) {
        // Blank or unusable input becomes null, which shows the placeholder.
        val displayUrl = AppUtils.normalizeHttpsUrl(url?.trim())?.takeIf { it.isNotBlank() }

        // Skips reloading when the same URL is already tagged and something is displayed. With a
        // null URL this also keeps a placeholder already on screen.
        if (displayUrl == getTag(R.id.tagTarget) && drawable != null) return

        try {
            Glide.with(this).clear(this)
        } catch (e: Throwable) {
            // A failed clear is reported and loading continues.
            CrashReporter.report(e)
        }

        setTag(R.id.tagTarget, displayUrl)
        if (displayUrl == null) {
            // Dropping the hook keeps a released placeholder from starting a reload.
            onDrawableDropped = null
            setImageResource(R.drawable.placeholder_live)
            return
        }

        ImageLoader.applyImageFormatOptions(
            Glide.with(this).load(displayUrl),
            this,
            displayUrl
        ).placeholder(R.drawable.placeholder_live)
            .error(R.drawable.placeholder_live)
            .into(this)
        // Reload the same URL once the drawable has been released.
        onDrawableDropped = { loadImage(displayUrl) }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        bounds.set(0f, 0f, w.toFloat(), h.toFloat())
        clipPath.reset()

        // Hexagon corners as fractions of the view bounds.
        val points = ShapeBuilder().apply {
            point(0.5f, 0f, 0f, 0f) // Top center
            point(1.0f, 0f, 0.25f, 0f) // Right, 25% down
            point(1.0f, 0f, 0.75f, 0f) // Right, 75% down
            point(0.5f, 0f, 1.0f, 0f) // Bottom center

            point(0f, 0f, 0.75f, 0f) // Left, 75% down
            point(0f, 0f, 0.25f, 0f) // Left, 25% down

        }

        // Runs on every size change, so the clip always matches the current bounds.
        points.build().fillPath(bounds, clipPath)
    }

    override fun onDraw(canvas: Canvas) {
        val save = canvas.save()

        canvas.clipPath(clipPath)

        super.onDraw(canvas)

        // Restores exactly to the saved level, so the clip cannot leak into drawing that comes
        // after this view.
        canvas.restoreToCount(save)
    }

}
