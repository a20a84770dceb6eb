package app.banner

import com.solvifen.app.R
import android.content.Context
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.view.MotionEvent
import android.view.View
import animation.Easing
import app.cards2.CardLabel
import app.cards2.ShadowDrawer
import app.cards2.ShadowPresets
import app.cards2.ShapeKit
import app.cards2.TextStyles
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.dordemex.rates.CachedDrawView

/*
TapButtonView
=============
A rounded "play now" button that fades and scales in and out and
invokes onTap when a press starts and ends inside its frame.
*/

class TapButtonView(context: Context) : CachedDrawView(context, null) {
    var onTap: (() -> Unit)? = null

    // shown controls whether the button is eligible to receive taps.
    // hitFrame is the button rectangle, in density-independent units.
    var shown = false
        private set
    var hitFrame: CardFrame? = null
    private val paint2 = Paint(Paint.ANTI_ALIAS_FLAG)
    private val bounds2 = RectF()

    private val glowEffect = ShadowDrawer()
    private val labelText = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408)
    private var progress = 0f
    private var startProgress = 0f

    // frame time at which the current fade started
    private var targetProgress = 0f
    private var duration = 0f
    private var pressed = false

    // alpha multiplier, lowered while the button is pressed
    private var pressScale = 1f

    init {
        contentDescription = context.getString(R.string.game_action_play_now)
        visibility = View.INVISIBLE
        alpha = 0f
    }

    override fun drawContent(canvas: Canvas) {
        val bounds = hitFrame ?: return
        bounds2.set(
            bounds.left.toFloat(),
            bounds.top.toFloat(),
            bounds.right.toFloat(),
            bounds.bottom.toFloat()
        )

        // A radius of half the height rounds the ends into full semicircles.
        val radius = bounds2.height() / 2f
        glowEffect.draw(canvas, paint2, bounds2, radius, ShadowPresets.shadowFlatLight, 1f)
        glowEffect.draw(canvas, paint2, bounds2, radius, ShadowPresets.shadowLow, 1f)
        ShapeKit.applyFill(paint2, ShapeKit.createShader(TextStyles.gradientDownRose, bounds2))
        canvas.drawRoundRect(bounds2, radius, radius, paint2)
        // The shader is cleared so the shared paint does not carry the gradient into later draws.
        paint2.shader = null

        // label is centered vertically inside the button
        val text = context.getString(R.string.game_action_play_now)
        labelText.setText(text, bounds2.width())
        labelText.drawText(
            canvas,
            bounds2.left,
            bounds2.top + (bounds2.height() - TextStyles2.uiExtraBold15Line20.line) / 2f,
            bounds2.width(),
            TextStyles2.uiExtraBold15Line20.line
        )
    }

    /*
    updateVisuals() is the single place that converts progress into View alpha/scale.
    Alpha is multiplied by pressScale so a press dims the button on top of the fade.
    */
    fun updateVisuals() {
        alpha = progress * pressScale
        // Scale runs from 0.96 at progress 0 to 1 at progress 1.
        val value = Easing.easeBlend(0.96f, 1f, progress)
        scaleX = value
        scaleY = value
        // At progress 0 the view becomes invisible, so a fully hidden button takes no touches.
        visibility = if (progress > 0f) View.VISIBLE else View.INVISIBLE
    }

    // Moves progress toward the shown/hidden target; returns true while still animating.
    fun advance(frameTime: Float): Boolean {
        val target = if (shown) 1f else 0f
        if (progress != target) {
            // targetProgress holds the fade start time, so this is the elapsed fraction of
            // duration.
            val t = Easing.progressOf(frameTime - targetProgress, duration)
            // Snapping to the target at t >= 1 makes progress reach exactly 0 or 1, which ends the
            // animation in the return below.
            progress = if (t >= 1f) target else Easing.easeBlend(startProgress, target, Easing.easeIn.transform(t))
        }
        updateVisuals()
        return progress != target
    }

    // Starts fading in or out; showing takes 160 and hiding 120 time units, times durationScale.
    fun setShown(frameTime: Float, durationScale: Float, value: Boolean) {
        if (value == shown) return
        shown = value
        // Hiding keeps the pressed dimming; showing resets it to full alpha.
        pressScale = if (value) 1f else pressScale
        // The fade starts from the current progress, so reversing mid-fade continues smoothly
        // instead of jumping to 0 or 1.
        startProgress = progress
        targetProgress = frameTime
        // Showing takes 160 and hiding 120, scaled; with durationScale 0.5 a hide lasts 60.
        duration = (if (value) 160f else 120f) * durationScale
        advance(frameTime)
    }

    /*
    onTap is invoked only when the press starts and ends inside hitFrame
    while the button is shown.
    */
    override fun onTouchEvent(event: MotionEvent): Boolean {
        val bounds = hitFrame ?: return false
        // A press that began while shown is still tracked after hiding, so its UP or CANCEL clears
        // pressed.
        if (!shown && !pressed) return false
        // Touch coordinates are pixels while hitFrame is in density-independent units, hence the
        // division.
        val x = event.x / density
        val y = event.y / density
        val inside = x >= bounds.left && x <= bounds.right &&
            y >= bounds.top && y <= bounds.bottom
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                if (!inside) return false
                pressed = true
                pressScale = 0.85f
            }
            MotionEvent.ACTION_UP -> {
                // The tap fires only if the press began inside, ends inside and the button is
                // still shown.
                val shouldInvoke = pressed && inside && shown
                pressed = false
                if (shouldInvoke) onTap?.invoke()
                // When hidden mid-press, the dimmed alpha stays until the next show resets it.
                if (shown) pressScale = 1f
            }
            MotionEvent.ACTION_CANCEL -> {
                pressed = false
                pressScale = 1f
            }
        }
        updateVisuals()
        // Every event is consumed once a press is possible, so later events of the gesture keep
        // arriving.
        return true
    }
}
