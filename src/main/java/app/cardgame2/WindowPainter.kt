/*
 * Draws the pieces of card-game windows onto a Canvas: window and header panels, pill buttons,
 * round icon and close buttons, avatars, card bitmaps, text lines and a progress bar. Every method
 * shares one Paint (fillPaint), one RectF (r) and two Paths. Each call therefore sets colour,
 * shader and style before drawing and clears the shader again afterwards. frameRect writes a
 * CardFrame into r and returns that same object, so a returned rectangle is only valid until the
 * next frameRect call. Most drawing methods first lay down shadows through drawLayers, then a fill
 * or gradient, then an outline.
 */
package app.cardgame2

import android.graphics.Bitmap
import android.graphics.BitmapShader
import android.graphics.Canvas
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.Shader
import app.cards2.CardIcons
import app.cards2.CardLabel
import app.cards2.CardShadow
import app.cards2.IconType
import app.cards2.ShadowDrawer
import app.cards2.ShadowPresets
import app.cards2.ShapeKit
import app.cards2.TextStyles
import app.cards.CardParser
import app.chat2.ColorSpec
import app.layout.CardFrame
import app.ui.badge.CardBitmapCache
import app.ui.badge.CardSize

class WindowPainter {

    /**
     * Public and shared by every method; a caller using it must also set its colour and shader,
     * because earlier calls leave their last colour behind.
     */
    val fillPaint = Paint(Paint.ANTI_ALIAS_FLAG or Paint.FILTER_BITMAP_FLAG)
    /**
     * Only handed to the shadow drawer in drawLayers.
     */
    private val stroke = Paint(Paint.ANTI_ALIAS_FLAG)
    /**
     * Scratch rectangle filled and returned by frameRect; any method that calls frameRect
     * overwrites it.
     */
    private val r = RectF()
    private val clip = Path()
    private val shaderMatrix = Matrix()
    private val shadow = ShadowDrawer()
    /**
     * Saturation 0 turns bitmaps grey; it is applied only while drawAvatarCircle draws with grey
     * set.
     */
    private val grayFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
    private val p2 = Path()
    fun drawBadgeIcon(canvas: Canvas, frame: CardFrame) {
        CardIcons.drawLogo(canvas, frame.left.toFloat(), frame.top.toFloat(), frame.width.toFloat(), fillPaint)
        // Clears any shader left on fillPaint so later solid fills are not patterned.
        fillPaint.shader = null
    }
    fun drawAvatarCircle(
        canvas: Canvas,
        frame: CardFrame,
        bitmap: Bitmap?,
        ringColorValue: Long? = null,
        ringWidth: Float = 2f,
        grey: Boolean = false,
    ) {
        val cx = frame.centerX().toFloat()
        val cy = frame.centerY().toFloat()
        val size = frame.width.toFloat()
        val radius = size / 2f

        if (bitmap != null) {
            val shader = BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP)
            // Cover scaling: the larger ratio fills the frame and the bitmap is centred, cropping
            // the overflow. For a 48x48 frame and a 96x64 bitmap, scale is max(0.5, 0.75) = 0.75,
            // giving 72x48, so 12 is cut from each side.
            val scale = maxOf(
                size / bitmap.width.toFloat(),
                frame.height.toFloat() / bitmap.height.toFloat(),
            )
            shaderMatrix.setScale(scale, scale)
            shaderMatrix.postTranslate(cx - bitmap.width * scale / 2f, cy - bitmap.height * scale / 2f)
            shader.setLocalMatrix(shaderMatrix)
            // With a shader set, only the paint's alpha affects the result, so an opaque colour
            // draws the bitmap at full strength.
            fillPaint.color = 0xff000000.toInt()
            fillPaint.shader = shader
            if (grey) fillPaint.colorFilter = grayFilter
        } else {
            fillPaint.shader = null
            fillPaint.color = 0xff223322.toInt()
        }

        canvas.drawCircle(cx, cy, radius, fillPaint)
        // Reset here so the grey overlay and ring below, and later callers, draw plain colour.
        fillPaint.colorFilter = null
        fillPaint.shader = null

        // After the greyscale image, a second plain circle is drawn on top of it.
        if (grey) {
            fillPaint.color = 0x4d000000
            canvas.drawCircle(cx, cy, radius, fillPaint)
        }

        if (ringColorValue != null) {
            fillPaint.style = Paint.Style.STROKE
            fillPaint.strokeWidth = ringWidth
            fillPaint.color = ringColorValue.toInt()
            // Strokes are centred on the path, so adding half the width puts the ring's inner edge
            // on the avatar's edge: with radius 24 and width 2 the ring covers 24 to 26.
            canvas.drawCircle(cx, cy, radius + ringWidth / 2f, fillPaint)
            fillPaint.style = Paint.Style.FILL
        }
    }
    /**
     * Pill shape: the corner radius is half the height. Colours come from style, and the label is
     * drawn with the text it already holds.
     */
    fun drawButton(canvas: Canvas, frame: CardFrame, style: ButtonStyle, label: CardLabel, press: Boolean) {
        val radius = frame.height.toFloat() / 2f
        // Pressed buttons draw into a layer that is composited at alpha 140 of 255. Its bounds are
        // the shared r grown 2 on every side and another 4 at the bottom; saveLayerAlpha uses them
        // before r is overwritten.
        val save = if (press) {
            val pressBounds = frameRect(frame)
            pressBounds.inset(-2f, -2f)
            pressBounds.bottom += 4f
            canvas.saveLayerAlpha(pressBounds, 140)
        } else {
            -1
        }
        // Each style sets the label colour, overriding the colour the label was built with.
        when (style) {
            ButtonStyle.SECONDARY -> {
                fillRoundRect(canvas, frame, 0x14ffffff, radius)
                strokeRoundRect(canvas, frame, 0x1fffffff, radius, 1f)
                label.setColor(0xffffffffL)
            }
            ButtonStyle.PRIMARY -> {
                drawLayers(canvas, frame, radius, ShadowPresets.shadowHairline, false)
                // A solid fill at frame.moved(2.0) is drawn first, then the gradient over the
                // unmoved frame.
                fillRoundRect(canvas, frame.moved(2.0), 0xff9c7230, radius)
                drawGradientRoundRect(canvas, frame, TextStyles.gradientDownRose, radius)
                label.setColor(0xff1b1408)
            }
            ButtonStyle.DANGER -> {
                fillRoundRect(canvas, frame.moved(2.0), 0xffa52a33, radius)
                drawGradientRoundRect(canvas, frame, TextStyles.gradientDownRed, radius)
                label.setColor(0xffffffff)
            }
        }
        drawCenteredText(canvas, label, frame,null)
        // -1 marks that no layer was saved, so restoring happens only for pressed buttons.
        if (save >= 0) canvas.restoreToCount(save)
    }

    /**
     * Draws a card bitmap: the face when reference parses to a card, otherwise the card back. The
     * shadow bitmap extends 26 beyond each edge and is skipped while bouncing.
     */
    fun drawAvatar(canvas: Canvas, cache: CardBitmapCache, reference: String?, frame: CardFrame, grey: Boolean = false, bouncing: Boolean = false) {
        val size = frame.width.toFloat()
        fillPaint.shader = null
        // Earlier solid fills may have left a translucent colour, and drawBitmap uses the paint's
        // alpha, so it is set back to opaque.
        fillPaint.alpha = 255

        if (!bouncing) {
            val shadow = cache.getShadowBitmap(size, CardSize.CARD)
            if (shadow != null) {
                val half = 26f
                canvas.drawBitmap(shadow, null, RectF(frame.left.toFloat() - half, frame.top.toFloat() - half, frame.right().toFloat() + half, frame.bottom().toFloat() + half), fillPaint)
            }
        }

        val card = reference?.let { CardParser.parseCard(it) }
        val bitmap = if (card != null) {
            CardBitmapCache.faceRanks
            cache.getFaceBitmap(card, size, dimmed = grey)
        } else {
            cache.getBackBitmap(size)
        }
        canvas.drawBitmap(bitmap, null, frameRect(frame), fillPaint)
    }

    /**
     * Null text keeps the label's current text. The line is centred vertically: a 46-high frame
     * with a 20-high line draws at top + 13.
     */
    fun drawCenteredText(canvas: Canvas, label: CardLabel, frame: CardFrame, text: CharSequence?) {
        val width = frame.width
        if (text != null) label.setText(text, width.toFloat())
        val textHeight = label.style.line
        label.drawText(canvas, frame.left.toFloat(), frame.top.toFloat() + (frame.height.toFloat() - textHeight) / 2f, width.toFloat(), textHeight)
    }

    /**
     * The outline reuses strokeRoundRect with a radius of half the width, which traces the circle
     * for square frames; the 16-unit icon is centred by offsetting 8.
     */
    fun drawCloseButton(canvas: Canvas, frame: CardFrame) {
        fillPaint.color = 0x99040c0a.toInt()
        val radius = frame.width.toFloat() / 2f
        canvas.drawCircle(frame.centerX().toFloat(), frame.centerY().toFloat(), radius, fillPaint)
        strokeRoundRect(canvas, frame, 0x14ffffff, radius, 1f)
        CardIcons.drawIcon(canvas, IconType.CLOSE, frame.centerX().toFloat() - 8f, frame.centerY().toFloat() - 8f, 16f, fillPaint, 0xffffffff.toInt())
    }

    fun drawIconButton(canvas: Canvas, frame: CardFrame, color: Long, type: IconType, iconSize: Float) {
        fillPaint.shader = null
        fillPaint.color = color.toInt()
        canvas.drawCircle(frame.centerX().toFloat(), frame.centerY().toFloat(), frame.width.toFloat() / 2f, fillPaint)
        // The icon is centred by offsetting half of iconSize, so 26 gives offsets of 13.
        CardIcons.drawIcon(canvas, type, frame.centerX().toFloat() - iconSize / 2f, frame.centerY().toFloat() - iconSize / 2f, iconSize, fillPaint, 0xffffffff.toInt())
    }


    /**
     * Despite its name, baseline is used as the line's vertical centre. The label may wrap or clip
     * at width, but the drawn and returned width is the measured textWidth, so callers can advance
     * x by it.
     */
    fun drawTextLine(canvas: Canvas, label: CardLabel, text: String, left: Float, baseline: Float, width: Float): Float {
        label.setText(text, width)
        label.drawText(canvas, left, baseline - label.style.line / 2f, label.textWidth, label.style.line)
        return label.textWidth
    }

    fun drawWindow(canvas: Canvas, frame: CardFrame) {
        drawLayers(canvas, frame, 26f, ShadowPresets.shadowHighSoft, false)
        // Fills r, which the shader and drawRoundRect below both read; the 26 radius matches the
        // one drawOutlineRing uses.
        frameRect(frame)
        ShapeKit.applyFill(fillPaint, ShapeKit.createShader(TextStyles.gradientDownDeepTeal, r))
        canvas.drawRoundRect(r, 26f, 26f, fillPaint)
        fillPaint.shader = null
        drawOutlineRing(canvas, frame, 0x66e9c27aL)
    }

    fun drawRightAlignedText(canvas: Canvas, label: CardLabel, text: CharSequence, rightEdge: Float, baseline: Float, width: Float): Float {
        label.setText(text, width)
        // Right-aligns by measuring first: rightEdge 300 with text width 80 draws from 220.
        val x = rightEdge - label.textWidth
        label.drawText(canvas, x, baseline - label.style.line / 2f, label.textWidth, label.style.line)
        return label.textWidth
    }

    /**
     * Returns the shared r, not a new rectangle.
     */
    fun frameRect(frame: CardFrame): RectF {
        r.set(frame.left.toFloat(), frame.top.toFloat(), frame.right().toFloat(), frame.bottom().toFloat())
        return r
    }

    fun drawLayers(canvas: Canvas, frame: CardFrame, radius: Float, shadowLayers: List<CardShadow>, press: Boolean) {
        // press stretches the shadow's bottom down by radius; drawHeader always passes true.
        shadow.drawShadows(canvas, stroke, frame.left.toFloat(), frame.top.toFloat(), frame.right().toFloat(), if (press) frame.bottom().toFloat() + radius else frame.bottom().toFloat(), radius, shadowLayers)
    }


    fun drawHeader(canvas: Canvas, frame: CardFrame) {
        drawLayers(canvas, frame, 26f, ShadowPresets.shadowUpward, true)
        frameRect(frame)

        ShapeKit.applyFill(fillPaint, ShapeKit.createShader(TextStyles.gradientDownMint, r))
        clip.reset()
        // The radii are x/y pairs for top-left, top-right, bottom-right and bottom-left, so only
        // the top corners are rounded.
        clip.addRoundRect(r, floatArrayOf(26f, 26f, 26f, 26f, 0f, 0f, 0f, 0f), Path.Direction.CW)
        canvas.drawPath(clip, fillPaint)
        fillPaint.shader = null

        drawOutlineRing(canvas, frame, 0x59e9c27aL)
    }

    fun drawProgressBar(canvas: Canvas, frame: CardFrame, progress: Float) {
        fillRoundRect(canvas, frame, 0x1affffff, 3f)
        // The filled part is anchored to the right edge and grows leftward: width 200 at progress
        // 0.25 fills the 50 units ending at right. Values outside 0..1 are clamped, and zero draws
        // only the track.
        val width = frame.width * progress.coerceIn(0f, 1f)
        if (width <= 0.0) return
        drawGradientRoundRect(canvas, CardFrame(frame.right() - width, frame.top, width, frame.height), TextStyles.gradientRightRose, 3f)
    }

    /**
     * Subtracts the same rounded rectangle shifted down by 1 from itself, leaving a 1-unit band
     * along the top edge and top corners; the vertical sides coincide and cancel.
     */
    fun drawOutlineRing(canvas: Canvas, frame: CardFrame, color: Long) {
        clip.reset()
        clip.addRoundRect(frameRect(frame), 26f, 26f, Path.Direction.CW)
        p2.reset()
        // r still holds the frame from frameRect; addRoundRect above has already used it, so
        // shifting it now affects only p2.
        r.offset(0f, 1f)
        p2.addRoundRect(r, 26f, 26f, Path.Direction.CW)
        clip.op(p2, Path.Op.DIFFERENCE)
        fillPaint.shader = null
        fillPaint.color = color.toInt()
        canvas.drawPath(clip, fillPaint)
    }

    /**
     * Relies on fillPaint's style being FILL, which strokeRoundRect and drawAvatarCircle restore
     * after stroking.
     */
    fun fillRoundRect(canvas: Canvas, frame: CardFrame, color: Long, radius: Float) {
        fillPaint.shader = null
        fillPaint.color = color.toInt()
        canvas.drawRoundRect(frameRect(frame), radius, radius, fillPaint)
    }

    fun strokeRoundRect(canvas: Canvas, frame: CardFrame, color: Long, radius: Float, width: Float) {
        fillPaint.shader = null
        fillPaint.style = Paint.Style.STROKE
        fillPaint.strokeWidth = width
        fillPaint.color = color.toInt()
        val inset = width / 2f
        // Insetting by half the stroke keeps the line inside the frame, and the radius shrinks by
        // the same amount so corners stay concentric: width 1 turns radius 23 into 22.5.
        frameRect(frame).inset(inset, inset)
        canvas.drawRoundRect(r, radius - inset, radius - inset, fillPaint)
        fillPaint.style = Paint.Style.FILL
    }

    fun drawGradientRoundRect(canvas: Canvas, frame: CardFrame, spec: ColorSpec, radius: Float) {
        frameRect(frame)
        // The gradient is built for the frame's bounds in r, so it spans this shape exactly; the
        // shader is cleared after drawing.
        ShapeKit.applyFill(fillPaint, ShapeKit.createShader(spec, r))
        canvas.drawRoundRect(r, radius, radius, fillPaint)
        fillPaint.shader = null
    }
}
