/*
 * Draws one of three layers onto a canvas, chosen by type: 0 draws a fan of card backs with
 * shadows, 1 draws a crown logo over stacked blurred shadows, and any other value draws two rings
 * around the "speak" frame. All geometry, bitmaps, the paint and scratch objects come from the
 * AvatarView passed in. Because it implements Function1<Canvas, Unit>, it fits any (Canvas) ->
 * Unit drawer slot, such as the drawer of a CachedDrawView. Each branch changes the shared paint
 * and resets only part of it before returning.
 */
package app.dordemex.rates

import android.graphics.BlurMaskFilter
import android.graphics.Canvas
import android.graphics.Paint
import animation.Easing
import app.ui.badge.CardSize
import effects.CrownLogo
import app.cards2.ShadowDrawer
import app.cards2.ShadowPresets
import kotlin.math.max

class CardDrawer(private val state: AvatarView, val type: Int ):Function1<Canvas,Unit> {
    override fun invoke(canvas: Canvas) {
        val state = state
        when (type){
            0-> {
                val c=canvas
                val displayed = state.fanSlots
                if (displayed.isEmpty()) return
                val fan = state.slots
                val lastT = state.lastTilt
                // A negative lastTilt means no animation is running, so progress is 1 and each
                // card sits at its displayed rotation. Otherwise progress eases over 180 times
                // animationScale, measured from lastTilt.
                val progress = if (lastT < 0f) 1f else Easing.easeIn.value(
                    Easing.progressOf(state.tilt - lastT, 180L * state.animationScale))
                val firstFrame = displayed[0]
                val cw = firstFrame.width.toFloat()
                val back = state.avatarConfig.getBackBitmap(cw)
                val shadow = state.avatarConfig.getShadowBitmap(cw, CardSize.FAN)
                val p = state.paint
                p.shader = null
                val pose = state.pose
                val count = displayed.size
                for (i in 0 until count) {
                    val display = displayed[i]
                    val target = fan.getOrNull(i)
                    val displayTilt = target?.rotation ?: display.rotation
                    // At progress 0 this is the target slot's rotation, and at 1 it is the
                    // displayed rotation. For example, target 10 and display 30 at progress 0.5
                    // give 20. With no target slot at index i, both ends are the same.
                    val rot = (displayTilt + progress * (display.rotation - displayTilt)).toFloat()
                    val l = display.left.toFloat()
                    val t = display.top.toFloat()
                    val h = display.height.toFloat()
                    if (pose != null) {
                        // Slot indices step by 4 per card, offset by lastSize. A card whose pose
                        // dotAlpha is below 1 is skipped in this fan pass.
                        val slotIdx = i * 4 + state.lastSize
                        if (pose.dotAlpha(
                                (state.tilt - state.lastPosition), slotIdx) < 1f
                        ) continue
                    }
                    // The save and restore keep each card's rotation limited to its own shadow and
                    // back.
                    val cs = c.save()
                    c.rotate(rot, display.pivotXOrCenter().toFloat(), display.pivotYOrCenter().toFloat())
                    val r = state.bounds
                    if (shadow != null) {
                        // The shadow bitmap is stretched over the card rect grown by 26 on every
                        // side and drawn before the back, so it sits underneath.
                        val off = 26f
                        r.set(l - off, t - off, l + cw + off, t + h + off)
                        c.drawBitmap(shadow, null, r, p)
                    }
                    r.set(l, t, l + cw, t + h)
                    c.drawBitmap(back, null, r, p)
                    c.restoreToCount(cs)
                }
                // This leaves the shared paint at full alpha for whoever uses it next.
                p.alpha = 255
            }
            1 -> {
                val c=canvas
                val logoFrame = state.frames["crown"] ?: return
                val lx = logoFrame.left.toFloat()
                val ly = logoFrame.top.toFloat()
                val cw = logoFrame.width.toFloat()
                val p = state.paint

                // Each preset in shadowTight fills the combined crown outline once, with its own
                // color, blur and offset. The logo itself is drawn on top afterwards.
                for (shadow in ShadowPresets.shadowTight) {
                    p.color = shadow.color.toInt()
                    val c1 = shadow.blur
                    // Filters are cached per blur value, so repeated frames reuse them. The radius
                    // is floored at 0.01 because BlurMaskFilter rejects a radius of 0; for
                    // example, blur 0.5 gives 0, which becomes 0.01.
                    p.maskFilter = ShadowDrawer.shapeCache.getOrPut(c1 ) {
                        BlurMaskFilter(max(0.01f, (c1 - 0.5f) / 0.57735f), BlurMaskFilter.Blur.NORMAL)
                    }
                    val s = c.save()
                    c.translate(lx + shadow.offsetX, ly + shadow.offsetY)
                    // The crown paths are drawn in a 44-unit design space. A frame width of 88
                    // gives scale 2.
                    val sc = cw / 44f
                    c.scale(sc, sc)
                    val path = CrownLogo.iconCache
                    // clipPath is reused as a scratch path that merges the three crown parts, so a
                    // single drawPath casts the whole shadow.
                    state.clipPath.reset()
                    state.clipPath.addPath(CrownLogo.crownPath)
                    state.clipPath.addPath(CrownLogo.baseRect)
                    state.clipPath.addPath(CrownLogo.dotsPath)
                    c.drawPath(state.clipPath, p)
                    c.restoreToCount(s)
                }
                // Clearing the mask filter keeps the logo, and any later use of this paint, from
                // being blurred.
                p.maskFilter = null
                CrownLogo.drawLogo(c, lx, ly, cw, p)
            }
            else -> {
                val c=canvas
                val speakFrame = state.frames["speak"] ?: return
                val cx = speakFrame.centerX().toFloat()
                val cy = speakFrame.centerY().toFloat()
                val radius = speakFrame.width.toFloat() / 2f
                val p = state.paint
                // This draws two concentric stroked rings: a 4-wide ring at radius + 2 and a
                // 2-wide ring at radius - 1, each in its own color.
                p.style = Paint.Style.STROKE
                p.shader = null
                p.strokeWidth = 4f
                p.color = 0x2E3AD1B8L.toInt()
                c.drawCircle(cx, cy, radius + 2f, p)
                p.strokeWidth = 2f
                p.color = 0xD93AD1B8L.toInt()
                c.drawCircle(cx, cy, radius - 1f, p)
                // Only the style is restored. The color and stroke width stay as last set.
                p.style = Paint.Style.FILL
            }
        }
    }
}
