/*
 * Draws a round avatar with a profile frame layered above it; the frame is either a Glide image or
 * an SVGA animation loaded through SvgaCache. onMeasure sizes the avatar and frame containers from
 * the view's smaller side, and setFrameUrl picks the frame path from the URL's suffix. For SVGA
 * frames, a timed cycle driven by RETRY_DELAYS_MS reloads a frame that has not drawn yet or
 * restarts one that has. Window visibility controls resource use: when hidden, the frame is
 * released after a delay and needsFrameReload is set. When shown again, the kept URL is loaded
 * anew. Detaching removes all pending runnables and the pre-draw listener.
 */
package com.solvifen.app.feature.user

import android.content.Context
import android.os.SystemClock
import android.util.AttributeSet
import android.view.Gravity
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import app.agency.AttachStateListener
import app.avatarframe.AvatarFramePreDrawListener
import app.badge3.SvgaCache
import app.core.refresh.CachingSvgaImageView
import app.core.refresh.OvalImageView
import app.core.refresh.SvgaReleaser
import app.media2.GlideHelper
import app.startup.ThemeAttrs
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.gif.GifOptions
import com.solvifen.app.R
import kotlin.math.abs
import kotlin.math.ceil
import kotlin.math.max
import kotlin.math.min

/**
 * Layered avatar + profile frame renderer.
 *
 * Static + animated frames share one layer so callers only render one frame slot.
 */
class AvatarFrameView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : FrameLayout(context, attrs) {

    /**
     * Both come from the style attributes in init, falling back to 0.7 for the avatar and 1.0 for
     * the frame.
     */
    private val defaultAvatarScale: Float
    private val defaultFrameScale: Float

    private val avatarView: OvalImageView
    internal val staticFrameView: android.widget.ImageView
    internal val animatedFrameView: CachingSvgaImageView
    private val frameContainer: FrameLayout
    private val avatarContainer: FrameLayout

    /**
     * These layout param objects are reused and changed in place on every onMeasure pass.
     */
    private val avatarLayoutParams = LayoutParams(0, 0, Gravity.CENTER)
    private val avatarContainerParams = LayoutParams(0, 0, Gravity.CENTER)
    private val frameLayoutParams = LayoutParams(0, 0, Gravity.CENTER)

    /**
     * Holds the normalized URL, or null when there is no frame. Hiding the window keeps it, and
     * only clearFrame(cancelGlide = true) sets it back to null.
     */
    internal var frameUrl: String? = null
    private var avatarScaleOverride: Float? = null
    private var frameScaleOverride: Float? = null
    /**
     * Together with lastFrameSize, this lets onMeasure skip measuring the children again when the
     * sizes have not changed.
     */
    private var lastAvatarSize: Int? = null
    private var lastFrameSize: Int? = null
    private var frameTranslationY: Float = 0f

    // The window stayed hidden for 30 s: the frame's resources go, and the next time the window
    // shows setFrameUrl loads the kept URL again.
    private val hideFrameRunnable = Runnable {
        needsFrameReload = true
        clearFrame(cancelGlide = false)
    }
    // One frame cycle: an SVGA frame that has not drawn yet is loaded again, one that has is
    // (re)started; then the next cycle is scheduled from RETRY_DELAYS_MS.
    private val retryRunnable = Runnable {
        val url = frameUrl
        if (url != null && isSvgaUrl(url) && animatedFrameView.visibility == VISIBLE) {
            if (animatedFrameView.drawable == null) playSvgaFrame(url) else startAnimationIfVisible()
            // retryCount is raised before rescheduling, so each cycle waits for the next delay in
            // the table. After the sixth cycle getOrNull returns null and the cycle stops.
            retryCount++
            scheduleFrameCycle(resetRetries = false)
        }
    }
    // The view grew past the size bucket the SVGA frame was rendered at: render it again larger.
    private val remeasureRunnable = Runnable {
        val url = frameUrl
        if (url != null && isSvgaUrl(url) && animatedFrameView.visibility == VISIBLE) playSvgaFrame(url)
    }
    /**
     * While true, setFrameUrl only clears the frame. onWindowVisibilityChanged resets it before
     * loading the kept URL again.
     */
    internal var needsFrameReload: Boolean = false
    private var retryCount: Int = 0

    // SVGA render quality safeguard
    private var lastRenderSize: Int = 0

    init {
        context.obtainStyledAttributes(attrs, ThemeAttrs.idsCardStyle, 0, 0).let { a ->
            defaultAvatarScale = a.getFloat(0, 0.7f)
            defaultFrameScale = a.getFloat(1, 1.0f)
            a.recycle()
        }

        // The frame container can be up to 1.4 times the view's side and can be moved by a
        // translation, so it may draw past these bounds.
        clipChildren = false
        clipToPadding = false

        avatarView = OvalImageView(context).apply {
            scaleType = ImageView.ScaleType.CENTER_CROP
            layoutParams = avatarLayoutParams
        }

        staticFrameView = android.widget.ImageView(context).apply {
            isEnabled = false
            scaleType = ImageView.ScaleType.FIT_XY
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            visibility = GONE
        }

        animatedFrameView = CachingSvgaImageView(context).apply {
            isEnabled = false
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.MATCH_PARENT
            )
            visibility = GONE
            try {
                loops = 0
            } catch (_: Exception) {
            }
            clearsAfterDetached = false
            clearsAfterStop = false
            setTag(R.id.svga_contract_tag, true)
        }

        frameContainer = FrameLayout(context).apply {
            isEnabled = false
            layoutParams = frameLayoutParams
            addView(staticFrameView)
            addView(animatedFrameView)
        }

        avatarContainer = FrameLayout(context).apply {
            layoutParams = avatarContainerParams
            addView(avatarView)
        }

        // Render avatar under the frame.
        addView(avatarContainer)
        // Children draw in the order they were added, so the frame container added second sits
        // above the avatar.
        addView(frameContainer)

        animatedFrameView.addOnAttachStateChangeListener(AttachStateListener(this, 7))
    }

    private var preDrawObserver: ViewTreeObserver? = null
    private val preDrawListener = AvatarFramePreDrawListener(this, 0)

    /**
     * Example: "  a.png " becomes "a.png", while null, "" or "   " all become null.
     */
    private fun normalizeUrl(url: String?): String? {
        return url?.trim()?.takeIf { it.isNotEmpty() }
    }

    private fun isSvgaUrl(raw: String): Boolean {
        // Example: "x/Frame.SVGA?v=2#t" loses "#t" and "?v=2" and is lowered to "x/frame.svga", so
        // it counts as SVGA.
        val clean = raw.substringBefore('#').substringBefore('?').lowercase()
        return clean.endsWith(".svga")
    }

    /**
     * Both frame views are hidden and emptied, and the Glide request is cleared in every case. The
     * cancelGlide flag only decides whether frameUrl is forgotten as well.
     */
    private fun clearFrame(cancelGlide: Boolean) {
        try {
            // Mark the cache tag as cleared before releasing.
            animatedFrameView.setTag(2131364707, "cleared_${SystemClock.uptimeMillis()}")
        } catch (_: Exception) {
        }
        animatedFrameView.visibility = GONE
        staticFrameView.visibility = GONE
        SvgaReleaser.unregister(animatedFrameView)
        try {
            animatedFrameView.clearAnimation()
        } catch (_: Exception) {
        }
        // Drop drawables to release bitmap buffers.
        animatedFrameView.setImageDrawable(null)
        staticFrameView.setImageDrawable(null)
        try {
            Glide.with(staticFrameView).clear(staticFrameView)
        } catch (_: Exception) {
        }
        if (cancelGlide) {
            frameUrl = null
        }
    }

    /**
     * Scales are reset on every call, even when the URL hasn't changed. The new URL is stored
     * before the branches so that, while a reload is pending, the later reload uses it.
     */
    fun setFrameUrl(frameUrl: String?) {
        resetScales()
        val normalized = normalizeUrl(frameUrl)
        if (normalized == normalizeUrl(this.frameUrl)) return

        this.frameUrl = normalized
        val lowered = normalized?.lowercase() ?: ""
        val isSvga = lowered.substringBefore('#').substringBefore('?').endsWith(".svga")
        if (normalized == null || normalized.isBlank()) {
            clearFrame(cancelGlide = false)
            return
        }

        if (needsFrameReload) {
            // Defer heavy work until the host window becomes visible.
            clearFrame(cancelGlide = false)
            return
        }

        if (isSvga) {
            staticFrameView.visibility = GONE
            staticFrameView.setImageDrawable(null)
            animatedFrameView.visibility = VISIBLE
            playSvgaFrame(normalized)
            scheduleFrameCycle(resetRetries = true)
        } else {
            animatedFrameView.visibility = GONE
            SvgaReleaser.unregister(animatedFrameView)
            try {
                animatedFrameView.clearAnimation()
            } catch (_: Exception) {
            }
            animatedFrameView.setImageDrawable(null)
            staticFrameView.visibility = VISIBLE
            // Turning off DISABLE_ANIMATION lets GIF frames animate in the static view.
            val request = GlideHelper.withAnimatedListener(Glide.with(staticFrameView).load(normalized))
                .set(GifOptions.DISABLE_ANIMATION, false)
            GlideHelper.withViewOwner(request, staticFrameView)
                .into(staticFrameView)
        }
    }

    fun setAvatarScaleOverride(scale: Float?) {
        avatarScaleOverride = scale
        applyAvatarScale()
        invalidate()
    }

    /**
     * Only stores the value; frameScale is read in onMeasure and computeFrameSize, and this method
     * doesn't request a layout itself.
     */
    fun setFrameScaleOverride(scale: Float?) {
        frameScaleOverride = scale
        resetScales()
        invalidate()
    }

    fun setFrameTranslationYDp(dp: Float) {
        // Example: at density 3, 2 dp gives 6 px; a change smaller than half a pixel is ignored.
        val px = dp * resources.displayMetrics.density
        if (abs(px - frameTranslationY) < 0.5f) return
        frameTranslationY = px
        frameContainer.translationY = px
        invalidate()
    }

    /**
     * Any change of the normalized URL, blank or not, ends in clearFrame(cancelGlide = true),
     * which also sets frameUrl to null; no new frame is loaded here.
     */
    private fun updateFrame(url: String?) {
        val normalized = normalizeUrl(url)
        val normalizedFrameUrl = normalizeUrl(frameUrl)
        if (normalized == normalizedFrameUrl) return

        if (normalized.isNullOrBlank()) {
            clearFrame(cancelGlide = true)
            return
        }
        clearFrame(cancelGlide = true)
    }

    /**
     * Registers with SvgaReleaser only when the SVGA view is visible and already has a drawable.
     */
    internal fun startAnimationIfVisible() {
        if (animatedFrameView.visibility == VISIBLE && animatedFrameView.drawable != null) {
            SvgaReleaser.register(animatedFrameView)
        }
    }

    private fun playSvgaFrame(url: String) {
        val renderSize = computeFrameSize()
        // Records the bucket this load was asked for, so that onMeasure can later tell whether the
        // view has grown past it.
        lastRenderSize = SvgaCache.sizeBucket(renderSize)
        SvgaCache.load(context, animatedFrameView, url, sizeHint = renderSize)
    }

    private fun scheduleFrameCycle(resetRetries: Boolean) {
        removeCallbacks(retryRunnable)
        if (resetRetries) {
            retryCount = 0
        }
        // Starting from retryCount 0, the waits run 2000, 5000, 10000, 20000, 30000 and 30000 ms,
        // about 97 s in total.
        val delayMs = RETRY_DELAYS_MS.getOrNull(retryCount) ?: return
        postDelayed(retryRunnable, delayMs)
    }

    /**
     * Tells the framework the children need no offscreen layer when alpha is applied.
     */
    override fun hasOverlappingRendering(): Boolean = false

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        val observer = viewTreeObserver
        observer.addOnPreDrawListener(preDrawListener)
        // The observer is kept so that the listener is removed from the same observer it was added
        // to.
        preDrawObserver = observer
    }

    override fun onDetachedFromWindow() {
        try {
            animatedFrameView.releaseExternalDecode()
        } catch (_: Exception) {
        }
        SvgaReleaser.unregister(animatedFrameView)
        removeCallbacks(hideFrameRunnable)
        removeCallbacks(retryRunnable)
        removeCallbacks(remeasureRunnable)
        // Removing a listener from an observer that is no longer alive throws, hence the isAlive
        // check.
        preDrawObserver?.takeIf { it.isAlive }?.removeOnPreDrawListener(preDrawListener)
        preDrawObserver = null
        super.onDetachedFromWindow()
    }

    override fun onWindowVisibilityChanged(visibility: Int) {
        super.onWindowVisibilityChanged(visibility)
        // Any pending hide is cancelled first, so a window shown again within 30 s keeps its
        // frame.
        removeCallbacks(hideFrameRunnable)
        if (visibility == VISIBLE) {
            // The flag must be cleared before setFrameUrl runs, or setFrameUrl would only clear
            // the frame again. frameUrl is nulled so that its "same URL" check doesn't return
            // early.
            if (needsFrameReload) {
                needsFrameReload = false
                frameUrl?.let {
                    // Force setFrameUrl to re-run now that we're visible.
                    frameUrl = null
                    setFrameUrl(it)
                }
            } else {
                startAnimationIfVisible()
            }
            scheduleFrameCycle(resetRetries = true)
        } else {
            try {
                animatedFrameView.releaseExternalDecode()
            } catch (_: Exception) {
            }
            // Release the remaining frame resources if the window stays hidden.
            postDelayed(hideFrameRunnable, 30_000L)
        }
    }

    /**
     * Stays true while the frame is released after a hide, since the URL is kept.
     */
    val hasFrame: Boolean
        get() = frameUrl != null

    val avatarImageView: android.widget.ImageView
        get() = avatarView

    val baseAvatarScale: Float
        get() = defaultAvatarScale.coerceIn(0.5f, 1f)

    /**
     * Example: an override of 2.0 is clamped to 1.4, and one of 0.5 to 0.8.
     */
    val frameScale: Float
        get() = (frameScaleOverride ?: defaultFrameScale).coerceIn(0.8f, 1.4f)

    /**
     * With the defaults, 1.0 / 0.7 ≈ 1.43.
     */
    val frameToAvatarRatio: Float
        get() = frameScale / baseAvatarScale

    /**
     * Prefers the frame size from the last onMeasure. Before that, it falls back to the view's own
     * layout params, where MATCH_PARENT or WRAP_CONTENT (negative values) give 0. Example: params
     * of 100×120 with frameScale 1.0 give 100.
     */
    private fun computeFrameSize(): Int {
        val frameW = frameLayoutParams.width
        val frameH = frameLayoutParams.height
        if (frameW > 0 && frameH > 0) return min(frameW, frameH)

        val w = layoutParams?.width ?: return 0
        val h = layoutParams?.height ?: return 0
        if (w <= 0 || h <= 0) return 0
        return (min(w, h) * frameScale).toInt()
    }

    private fun resetScales() {
        animatedFrameView.scaleX = 1f
        animatedFrameView.scaleY = 1f
        staticFrameView.scaleX = 1f
        staticFrameView.scaleY = 1f
        frameContainer.translationY = frameTranslationY
    }

    private fun applyAvatarScale() {
        // Sizes are based on the default scale, so an override only scales the view, relative to
        // that default. Example: with default 0.7, an override of 0.84 gives 1.2, and 1.0 gives
        // about 1.43, clamped to 1.2.
        val avatarScale = (avatarScaleOverride ?: defaultAvatarScale).coerceIn(0.5f, 1f)
        val relScale = (avatarScale / baseAvatarScale)
            .coerceIn(0.8f, 1.2f)
        avatarView.scaleX = relScale
        avatarView.scaleY = relScale
    }

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec)

        // Example: with a 100×120 measure and the default scales, the avatar is 70 px, its
        // container max(100, about 84) = 100 px, and the frame 100 px.
        val total = min(measuredWidth, measuredHeight)
        val avatarScale = defaultAvatarScale.coerceIn(0.5f, 1f)

        val avatarSize = (total * avatarScale).toInt()
        avatarLayoutParams.width = avatarSize
        avatarLayoutParams.height = avatarSize
        avatarLayoutParams.gravity = Gravity.CENTER
        avatarView.layoutParams = avatarLayoutParams
        // Leaves room for the avatar to be scaled by up to the 1.2 that applyAvatarScale allows.
        val avatarBounds = ceil(avatarSize * 1.2f).toInt()
        val containerSize = max(total, avatarBounds)
        avatarContainerParams.width = containerSize
        avatarContainerParams.height = containerSize
        avatarContainer.layoutParams = avatarContainerParams

        val frameSize = (total * frameScale).toInt()
        frameLayoutParams.width = frameSize
        frameLayoutParams.height = frameSize
        frameLayoutParams.gravity = Gravity.CENTER
        frameContainer.layoutParams = frameLayoutParams

        applyAvatarScale()
        resetScales()

        // Only a larger bucket triggers a new render, never a smaller one. Removing the pending
        // runnable first keeps at most one queued.
        if (lastRenderSize > 0) {
            val targetBucket = SvgaCache.sizeBucket(computeFrameSize())
            if (targetBucket > lastRenderSize) {
                removeCallbacks(remeasureRunnable)
                post(remeasureRunnable)
            }
        }

        // The children are measured again only when the sizes changed or the avatar has never had
        // a non-zero measure.
        if (lastAvatarSize == avatarSize && lastFrameSize == frameSize) {
            if (avatarView.measuredWidth > 0 && avatarView.measuredHeight > 0) return
        }
        lastAvatarSize = avatarSize
        lastFrameSize = frameSize
        val measureAvatarSize = containerSize
        try {
            // EXACTLY specs force the containers to the computed square sizes, whatever their own
            // params say.
            val avatarSpec = MeasureSpec.makeMeasureSpec(measureAvatarSize.coerceAtLeast(0), MeasureSpec.EXACTLY)
            avatarContainer.measure(avatarSpec, avatarSpec)

            val frameMeasureSize = frameSize.coerceAtLeast(0)
            val frameSpec = MeasureSpec.makeMeasureSpec(frameMeasureSize, MeasureSpec.EXACTLY)
            frameContainer.measure(frameSpec, frameSpec)
        } catch (_: Exception) {
        }
    }

    companion object {
        private val RETRY_DELAYS_MS = longArrayOf(2000L, 5000L, 10000L, 20000L, 30000L, 30000L)
    }
}
