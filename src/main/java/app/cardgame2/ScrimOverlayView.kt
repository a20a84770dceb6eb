package app.cardgame2

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Paint
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import animation.Easing
import app.layout.CardFrame
import app.dordemex.rates.CachedDrawView

/**
 * The shared overlay lifecycle — open, close (optionally fading out), a dark scrim, and one
 * drawn surface that rises slightly as it arrives.  A concrete overlay supplies its surface
 * frame ([bounds2]), its tappable windows ([items]) and its [drawAbove]/[drawBelow]
 * pieces.  Taps route through the tappable windows, the last listed one first.
 */
abstract class ScrimOverlayView(context: Context) : CachedDrawView(context, null) {

    /** The id pressed by the current touch, or a guard / scrim marker. */
    private var pressedId: String? = null

    /** Receives a tapped window's id, or "dismiss" when a scrim tap closes the overlay. */
    var onAction: ((String) -> Unit)? = null

    /** Whether a tap on the scrim outside the surface sends "dismiss". */
    var scrimCloses = false

    var showing = false
        private set

    /** Fades out on close rather than disappearing at once. */
    var fadesOut = false

    var closing = false
        private set

    /** Called whenever the overlay opens or closes. */
    var onShowing: (() -> Unit)? = null

    /** The latest clock level passed to [advance]. */
    protected var lastY = 0f

    /** Uptime (ms) until which touches are swallowed after opening. */
    private var guardUntil = 0L

    val painter = WindowPainter()

    private val scrimPaint = Paint()

    var photo: (String?) -> Bitmap? = { null }

    open val hasScrim: Boolean = true

    /** Whether the overlay takes touches at all. */
    open val isInteractive: Boolean get() = true

    /** The scrim's colour. */
    open val scrimColor: Long = 0x9E020605

    /** How far the surface rises as it arrives, in dp. */
    open val risePt = 12f

    /** The windows this overlay stacks, and their regions in overlay coordinates. */
    var frames: Map<String, CardFrame> = emptyMap()

    /** The clock level the open began at; negative before the first open. */
    protected var openY = -1f

    /** The clock level the fade-out began at; negative until the first frame of closing. */
    private var closeY = -1f

    /** Scales every duration — 1 normally, 0 = no motion. */
    var motionScale = 1f

    init {
        visibility = View.INVISIBLE
    }

    /** The surface's open progress (rises to 1 over the open). */
    open fun openProgress(): Float {
        // Zero motionScale makes the duration zero, and the surface counts as fully open at once.
        val duration = 250L * motionScale
        if (duration > 0f) {
            val start = openY
            // Before the first open openY is negative, so the surface is treated as open.
            if (start >= 0f) {
                return Easing.easeIn.transform(Easing.progressOf(lastY - start, duration))
            }
        }
        return 1f
    }

    fun applyFrames(frames: Map<String, CardFrame>) {
        this.frames = frames
        val surface = bounds2
        if (surface != null) {
            // room around the surface for its shadow, with extra room below
            setBounds(
                surface.left.toFloat() - 44f,
                surface.top.toFloat() - 44f,
                surface.right().toFloat() + 44f,
                surface.bottom().toFloat() + 44f + 24f
            )
        }
        invalidateCache()
    }

    /** Pieces painted over the surface, in dp. */
    open fun drawAbove(canvas: Canvas) {}

    /** Pieces painted under the surface. */
    open fun drawBelow(canvas: Canvas) {}

    open fun close() {
        if (showing) {
            showing = false
            pressedId = null
            // The fade is only worth running when the view is visible and motion is on; otherwise
            // it hides at once.
            if (fadesOut && visibility == View.VISIBLE && 180L * motionScale > 0f) {
                closing = true
                // The fade's start is taken from the next advance call, so it runs against the
                // same clock as the open.
                closeY = -1f
                invalidate()
            } else {
                visibility = View.INVISIBLE
            }
            onShowing?.invoke()
        }
    }

    /** The id of the front-most window containing the point, or null. */
    fun idAt(x: Double, y: Double): String? =
        items.lastOrNull { (_, frame) ->
            x >= frame.left && x <= frame.right() && y >= frame.top && y <= frame.bottom()
        }?.first

    /** Whether the overlay keeps drawing every frame while it is open. */
    open fun keepsDrawing(): Boolean = this is ContinuousOverlayView

    open fun advance(nowMs: Float): Boolean {
        if (closing) {
            lastY = nowMs
            // The first closing frame fixes the fade's start level.
            if (closeY < 0f) closeY = nowMs
            // When the fade reaches zero the view hides and advance stops asking for frames.
            if (fadeAlpha() <= 0f) {
                closing = false
                visibility = View.INVISIBLE
                return false
            }
            invalidate()
            return true
        }
        if (showing) {
            lastY = nowMs
            // Reading openProgress after updating lastY gives the current frame's progress.
            val rising = openProgress() < 1f   // keeps rendering until it is fully open
            if (rising || keepsDrawing()) invalidate()
            if (rising || keepsDrawing()) return true
        }
        return false
    }

    /** Lets a subclass handle a tap on window [id] itself; true keeps it from [onAction]. */
    open fun handleTap(id: String): Boolean = false

    fun isOutside(x: Double, y: Double): Boolean {
        val edge = bounds2 ?: return true
        return x < edge.left || x > edge.right() || y < edge.top || y > edge.bottom()
    }

    fun showAt(nowMs: Float) {
        if (!showing) {
            showing = true
            closing = false
            openY = nowMs
            lastY = nowMs
            // Touches for 250 ms of uptime after opening are swallowed, so a tap that opened the
            // overlay does not also press a window inside it.
            guardUntil = SystemClock.uptimeMillis() + 250L
            visibility = View.VISIBLE
            invalidate()
            onShowing?.invoke()
        }
    }

    final override fun onDraw(canvas: Canvas) {
        val progress = openProgress()
        // The open progress and the close fade both scale the scrim and the surface.
        val alpha = fadeAlpha() * progress
        if (hasScrim) {
            scrimPaint.color = scrimColor.toInt()
            scrimPaint.alpha = (scrimPaint.alpha * alpha).toInt()
            canvas.drawRect(0f, 0f, width.toFloat(), height.toFloat(), scrimPaint)
        }
        // A layer is used only when partly transparent, so the common opaque case avoids an
        // offscreen pass.
        val saved = if (alpha < 1f) {
            canvas.saveLayerAlpha(0f, 0f, width.toFloat(), height.toFloat(), (255 * alpha).toInt())
        } else {
            canvas.save()
        }
        val rise = risePt * (1f - progress)
        // The rise is in dp, scaled to pixels because the canvas is not yet scaled here.
        canvas.translate(0f, density * rise)
        drawBelow(canvas)
        super.onDraw(canvas)
        // Scaling happens after the cached draw, so drawAbove works in dp while the cache draws in
        // pixels.
        canvas.scale(density, density)
        drawAbove(canvas)
        canvas.restoreToCount(saved)
    }

    override fun onTouchEvent(e: MotionEvent): Boolean {
        if (!showing || !isInteractive) return false
        // Touch points are converted to dp to match the frames.
        val x = (e.x / density).toDouble()
        val y = (e.y / density).toDouble()
        val action = e.actionMasked
        if (action == MotionEvent.ACTION_DOWN) {
            // swallow touches that land right after opening
            if (SystemClock.uptimeMillis() < guardUntil) {
                pressedId = "\u0000guard"
                return true
            }
            // markers start with NUL so they never match a window id
            val id = idAt(x, y) ?: if (hasScrim && isOutside(x, y)) "\u0000scrim" else null
            pressedId = id
            // Without a scrim, a touch off every window falls through to views below.
            if (id == null && !hasScrim) return false
            return true
        }
        if (action == MotionEvent.ACTION_UP) {
            val pressed = pressedId
            pressedId = null
            // A swallowed guard or empty press is consumed only when the scrim blocks touches
            // below.
            if (pressed == null || pressed == "\u0000guard") return hasScrim
            if (pressed == "\u0000scrim") {
                // A scrim tap dismisses only if it also lifts outside the surface.
                if (scrimCloses && isOutside(x, y)) onAction?.invoke("dismiss")
            } else if (idAt(x, y) == pressed && !handleTap(pressed)) {
                onAction?.invoke(pressed)
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            pressedId = null
        }
        // Without a scrim, gestures owned by no window are passed on.
        if (!hasScrim && pressedId == null) return false
        return true
    }

    /** The surface's alpha while closing; 1 otherwise. */
    fun fadeAlpha(): Float {
        if (closing) {
            val start = closeY
            if (start >= 0f) {
                return 1f - Easing.easeIn.transform(Easing.progressOf(lastY - start, 180L * motionScale))
            }
        }
        return 1f
    }

    /** The surface's frame, or null before it is laid out. */
    abstract val bounds2: CardFrame?

    /** The tappable windows and their frames, back to front. */
    abstract val items: List<Pair<String, CardFrame>>
}
