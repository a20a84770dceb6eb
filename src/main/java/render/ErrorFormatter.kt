package render

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.RectF
import android.graphics.Typeface
import android.text.TextPaint
import android.text.TextUtils
import com.solvifen.app.R
import gift.banner.VoiceGiftBannerModel
import java.text.NumberFormat
import java.util.Locale

/**
 * Draws the dynamic layers of a gift banner (names, level pills, message, won amount, gift icon)
 * into bitmaps of each layer's size, for SVGADynamicEntity.setDynamicImage.
 */
object ErrorFormatter {
    private const val PILL_USER = 0xFF3D8BFF.toInt()
    private const val PILL_RECEIVE = 0xFFFF5C8A.toInt()
    private const val PILL_VIP = 0xFFE0A100.toInt()
    private const val WIN_COLOR = 0xFFFFD54F.toInt()

    /** The sender's level pills (user and VIP level) in one row. */
    fun buildNameBadges(context: Context, model: VoiceGiftBannerModel, width: Int, height: Int): Bitmap =
        buildSenderBadges(context, model.senderUserLevel, 0, model.senderVipLevel, model.senderIsMysteriousInRoom, width, height)

    /** [text] as the banner's message line. */
    fun buildMessageWithText(context: Context, width: Int, height: Int, text: String): Bitmap =
        textBitmap(text, width, height, Color.WHITE, bold = false)

    /** "Gift sent to: [targetName]" as the banner's message line. */
    fun buildMessageFromInfo(context: Context, width: Int, height: Int, targetName: CharSequence?): Bitmap =
        textBitmap(context.getString(R.string.gift_sent_to, targetName ?: ""), width, height, Color.WHITE, bold = false)

    /** The sender's name alone; the levels go to their own layer. */
    fun buildSenderNameWithBadges(context: Context, width: Int, height: Int, senderName: String?): Bitmap =
        textBitmap(senderName.orEmpty(), width, height, Color.WHITE, bold = true)

    /** The sender's name followed by the user-level pill; a mysterious sender shows no level. */
    fun buildSenderName(
        context: Context,
        senderName: String?,
        isMysterious: Boolean,
        userLevel: Int,
        width: Int,
        height: Int,
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val pill = if (!isMysterious && userLevel > 0) "Lv.$userLevel" else null
        val pillPaint = textPaint(height * 0.5f, Color.WHITE, bold = true)
        val pillWidth = if (pill != null) pillPaint.measureText(pill) + height * 0.6f else 0f
        val namePaint = textPaint(height * 0.7f, Color.WHITE, bold = true)
        val gap = if (pill != null) height * 0.2f else 0f
        val name = TextUtils.ellipsize(senderName.orEmpty(), namePaint, (width - pillWidth - gap).coerceAtLeast(0f), TextUtils.TruncateAt.END)
        canvas.drawText(name, 0, name.length, 0f, baseline(namePaint, height), namePaint)
        if (pill != null) {
            val left = namePaint.measureText(name, 0, name.length) + gap
            drawPill(canvas, pill, left, height * 0.15f, pillWidth, height * 0.7f, PILL_USER, pillPaint)
        }
        return bitmap
    }

    /** Level pills (user, receive, VIP: each only when above 0), left to right; none for a mysterious sender. */
    fun buildSenderBadges(
        context: Context,
        userLevel: Int,
        receiveLevel: Int,
        vipLevel: Int,
        isMysterious: Boolean,
        width: Int,
        height: Int,
    ): Bitmap {
        val bitmap = Bitmap.createBitmap(width.coerceAtLeast(1), height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        if (isMysterious) return bitmap
        val canvas = Canvas(bitmap)
        val paint = textPaint(height * 0.55f, Color.WHITE, bold = true)
        var left = 0f
        val pills = listOf("Lv.$userLevel" to PILL_USER, "R.$receiveLevel" to PILL_RECEIVE, "VIP$vipLevel" to PILL_VIP)
        val levels = listOf(userLevel, receiveLevel, vipLevel)
        for (i in pills.indices) {
            if (levels[i] <= 0) continue
            val (label, color) = pills[i]
            val pillWidth = paint.measureText(label) + height * 0.6f
            // Pills that no longer fit are left out rather than cut.
            if (left + pillWidth > width) break
            drawPill(canvas, label, left, height * 0.1f, pillWidth, height * 0.8f, color, paint)
            left += pillWidth + height * 0.2f
        }
        return bitmap
    }

    /** The diamonds won, as "+1,234". */
    fun buildWinAmount(context: Context, winDiamonds: Int, width: Int, height: Int): Bitmap =
        textBitmap("+" + NumberFormat.getIntegerInstance(Locale.US).format(winDiamonds.toLong()), width, height, WIN_COLOR, bold = true)

    /**
     * [source] fitted into [width] x [height] (aspect kept, centred); with a [count] above 0 the
     * count is drawn as "x[count]" in the bottom-right corner.
     */
    fun scaleBitmap(source: Bitmap, width: Int, height: Int, count: Int): Bitmap {
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        val countPaint = textPaint(h * 0.3f, Color.WHITE, bold = true)
        val countText = if (count > 0) "x$count" else null
        // The icon leaves room at the bottom for the count when there is one.
        val iconHeight = if (countText != null) h * 0.75f else h.toFloat()
        if (source.width > 0 && source.height > 0) {
            val scale = minOf(w.toFloat() / source.width, iconHeight / source.height)
            val dw = source.width * scale
            val dh = source.height * scale
            val left = (w - dw) / 2f
            val top = (iconHeight - dh) / 2f
            canvas.drawBitmap(source, null, RectF(left, top, left + dw, top + dh), Paint(Paint.FILTER_BITMAP_FLAG))
        }
        if (countText != null) {
            countPaint.setShadowLayer(2f, 0f, 1f, Color.BLACK)
            val x = (w - countPaint.measureText(countText)).coerceAtLeast(0f)
            canvas.drawText(countText, x, h - countPaint.descent(), countPaint)
        }
        return bitmap
    }

    private fun textPaint(size: Float, color: Int, bold: Boolean): TextPaint =
        TextPaint(Paint.ANTI_ALIAS_FLAG).apply {
            textSize = size.coerceAtLeast(1f)
            this.color = color
            typeface = if (bold) Typeface.DEFAULT_BOLD else Typeface.DEFAULT
        }

    /** The baseline that centres one line of [paint] in a box [height] tall. */
    private fun baseline(paint: Paint, height: Int): Float =
        height / 2f - (paint.descent() + paint.ascent()) / 2f

    private fun textBitmap(text: String, width: Int, height: Int, color: Int, bold: Boolean): Bitmap {
        val w = width.coerceAtLeast(1)
        val h = height.coerceAtLeast(1)
        val bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
        val paint = textPaint(h * 0.7f, color, bold)
        paint.setShadowLayer(2f, 0f, 1f, 0x80000000.toInt())
        // Text wider than the layer ends in an ellipsis.
        val line = TextUtils.ellipsize(text, paint, w.toFloat(), TextUtils.TruncateAt.END)
        Canvas(bitmap).drawText(line, 0, line.length, 0f, baseline(paint, h), paint)
        return bitmap
    }

    private fun drawPill(canvas: Canvas, label: String, left: Float, top: Float, width: Float, height: Float, color: Int, textPaint: Paint) {
        val fill = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
        canvas.drawRoundRect(RectF(left, top, left + width, top + height), height / 2f, height / 2f, fill)
        val textWidth = textPaint.measureText(label)
        val baseline = top + height / 2f - (textPaint.descent() + textPaint.ascent()) / 2f
        canvas.drawText(label, left + (width - textWidth) / 2f, baseline, textPaint)
    }
}
