/*
 * Draws a rounded notice bar with an optional icon and two centred text lines, in a spectator
 * variant or a countdown variant that is fixed when the view is built. applyLayout must run first:
 * it computes the bar, icon and text frames from the table metrics, rebuilds both labels at the
 * layout scale and sets the view bounds. Until then barRect is null and drawContent draws nothing.
 * Drawing goes into the CachedDrawView cache, so changes to layout or countdown reach the screen
 * through invalidateCache.
 */
package app.dordemex.rates

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import app.cardgame.core.ZoneRanges
import app.cards2.CardIcons
import app.cards2.CardLabel
import app.cards2.IconType
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.CardPodSpec
import app.layout.Seat
import app.layout.TableLayoutBuilder

private val SPEC_ICON  = 32.0
private val SPEC_GAP   = 12.0

internal class BannerView(activity: Activity, bonusHit: AgencyRankStore) : CachedDrawView(activity, null) {

    private val spectator = bonusHit == AgencyRankStore.SPECTATOR
    private val backgroundPaint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val backgroundRect = RectF()

    var barRect:  CardFrame? = null
    var iconRect: CardFrame? = null
    var textRect: CardFrame? = null

    var scale = 1f
    
    var countdownText: String = ""

    init { visibility = INVISIBLE }

    override fun drawContent(canvas: Canvas) {
        val bar = barRect ?: return

        backgroundRect.set(bar.left.toFloat(), bar.top.toFloat(), bar.right().toFloat(), bar.bottom().toFloat())
        val r = (if (spectator) 18f else 16f) * scale

        backgroundPaint.color = (if (spectator) 0xE006100D else 0xF228100C).toInt()
        canvas.drawRoundRect(backgroundRect, r, r, backgroundPaint)

        backgroundPaint.apply {
            style = Paint.Style.STROKE
            strokeWidth = 1f
            color = (if (spectator) 0x40F7DC9C else 0x99FF8F6B).toInt()
        }
        // Insetting by half the 1-pixel stroke keeps the outline inside the filled shape instead
        // of straddling its edge.
        backgroundRect.inset(0.5f, 0.5f)
        canvas.drawRoundRect(backgroundRect, r, r, backgroundPaint)
        // The paint is shared, so the style goes back to FILL; otherwise the icon disc below and
        // the background fill on the next draw would come out as outlines.
        backgroundPaint.style = Paint.Style.FILL

        val ir = iconRect; if (ir != null) {
            val iconX = ir.centerX().toFloat()
            val iconY = ir.centerY().toFloat()
            val baseSize = ir.width.toFloat()
            if (spectator) {
                backgroundPaint.color = 0x29F7DC9C
                canvas.drawCircle(iconX, iconY, baseSize / 2f, backgroundPaint)
            }
            // In the spectator variant the glyph shrinks to 56% of the frame so it sits inside the
            // disc drawn above; a 32-pixel frame gives a glyph of about 18 pixels.
            val size = if (spectator) baseSize * 0.56f else baseSize
            val type = if (spectator) IconType.EYE else IconType.WIFI
            CardIcons.drawIcon(canvas, type, iconX - size / 2f, iconY - size / 2f, size, backgroundPaint, 0xFFFFFFFF.toInt())
        }

        // Without a text frame the bar and icon are still drawn and only the text is skipped.
        val tr = textRect ?: return
        val w = tr.width.toFloat()
        titleLabel.setText(context.getString(if (spectator) R.string.banner_spectator_title else R.string.banner_accept_title), w)

        val sub: CharSequence = if (spectator) context.getString(R.string.banner_spectator_full) else {
            val txt = context.getString(R.string.rank_active_both, countdownText)
            // Colours the first occurrence of the countdown inside the formatted string. The empty
            // check matters because indexOf of an empty string returns 0, which would give a
            // zero-length span.
            val start = txt.indexOf(countdownText)
            if (countdownText.isNotEmpty() && start >= 0) {
                android.text.SpannableString(txt).apply {
                    setSpan(android.text.style.ForegroundColorSpan(0xFFFFB59C.toInt()), start, start + countdownText.length, android.text.Spannable.SPAN_EXCLUSIVE_EXCLUSIVE)
                }
            } else txt
        }
        subtitleLabel.setText(sub, w)

        val th = titleLabel.style.line + subtitleLabel.style.line
        // Title and subtitle are stacked with a 2·scale gap, and the pair is centred vertically in
        // the text frame. With lines of 24 and 16 at scale 1 the block is 42 tall, so a centre at
        // 100 gives ty = 79.
        val ty = tr.centerY().toFloat() - (th + 2f * scale) / 2f

        // Equals tr.left + (w − textWidth) / 2, which centres each line horizontally. With right
        // 300, width 200 and text 120, left is 140, leaving 40 px on either side.
        val leftTitle = tr.right().toFloat() - (titleLabel.textWidth + w) / 2f
        titleLabel.drawText(canvas, leftTitle, ty, w, titleLabel.style.line)

        val leftSubtitle = tr.right().toFloat() - (subtitleLabel.textWidth + w) / 2f
        subtitleLabel.drawText(canvas, leftSubtitle, ty + titleLabel.style.line + 2f * scale, w, subtitleLabel.style.line)
    }

    fun applyLayout(l: TableLayoutBuilder) {
        val p = l.metrics
        scale = p.unit.toFloat()
        val cardW = p.cardWidth
        val cardX = p.marginX
        val u = p.unit

        val map: Map<String, CardFrame>
        if (spectator) {
            // Spectator: reuse seat layout.
            val oneSeat = p.buildLayout(
                CardPodSpec(
                    seat = Seat.S,
                    value = 8,
                    center = Pair(p.centerX, p.barBottom - 18f * u),
                    isCreator = true,
                    plateScore = l.options("plate.score"),
                    score = 62.0,
                )
            )
            // The bar is 54 units tall, sits 8 units above the bottom of the metrics area and is
            // inset 10 units from each side of the card column.
            val bar = CardFrame(
                10f * u + cardX,
                p.height - 8f * u - 54f * u,
                cardW - 20f * u,
                54f * u
            )
            val iconSize = SPEC_ICON * u
            val icon = CardFrame(
                bar.right() - SPEC_GAP * u - iconSize,
                bar.centerY() - iconSize / 2.0,
                iconSize, iconSize
            )
            val gap = SPEC_GAP * u
            val th = (TextStyles2.uiExtraBold18Line24.line + TextStyles2.uiRegular11Point5Line16.line) * u

            val map2 = mutableMapOf<String, CardFrame>()
            oneSeat.forEach { (k, v) -> map2["seat.$k"] = v }
            map2["bar"] = bar
            map2["bar.icon"] = icon
            // The text frame runs from one gap inside the bar's left end to 10 units short of the
            // icon. With unit 1, cardX 0 and cardW 360, the bar spans 10–350, the icon starts at
            // 306 and the text spans 22–296.
            map2["bar.text"] = CardFrame(
                bar.left + gap, bar.centerY() - th / 2.0,
                icon.left - 10 * u - bar.left - gap, th
            )
            map = map2
        } else {
            // Non-spectator: own banner layout
            val iconSize = 22f * u
            // This is the height of both text lines plus the 2-unit gap that drawContent puts
            // between them, since scale equals u. The bar grows to fit whichever is taller, this
            // or the icon.
            val labelTxt = TextStyles2.uiExtraBold13Point5Line18.line * u + (2 * u + TextStyles2.uiRegular13Line19Point5.line * u)
            val labelH = Math.max(iconSize, labelTxt)
            val met = ZoneRanges.zoneC
            val barW = cardW - 24f * u
            // met[0] pads above and below the label and met[1] insets the icon and label from the
            // bar ends; the bar's top edge is 44 units down.
            val bar = CardFrame(cardX + 12f * u, 44f * u, barW, 2 * met[0] * u + labelH)
            val iconX = bar.right() - met[1] * u - iconSize
            val iconY = bar.centerY() - iconSize / 2.0
            val icon = CardFrame(iconX, iconY, iconSize, iconSize)
            val rc = met[1] * u
            val lx = bar.left + rc
            val ly = met[0] * u + 44f * u
            // The label width leaves a 10-unit gap before the icon.
            val gap = iconX - 10f * u - bar.left - rc
            val label = CardFrame(lx, ly, gap, labelH)
            map = mapOf("banner" to bar, "banner.icon" to icon, "banner.text" to label)
        }

        // The two branches store their frames under different key prefixes. getValue throws if the
        // bar key is missing, while the icon and text frames may be null and drawContent then
        // skips them.
        val pre = if (spectator) "bar" else "banner"
        barRect  = map.getValue(pre)
        iconRect = map["$pre.icon"]
        textRect = map["$pre.text"]

        val titleStyle = if (spectator) TextStyles2.uiExtraBold18Line24 else TextStyles2.uiRegular13Line19Point5
        titleLabel = CardLabel(
            titleStyle.copy(size = titleStyle.size * scale, line = titleStyle.line * scale),
            0xFFFFFFFF
        )
        val subtitleStyle = if (spectator) TextStyles2.uiRegular11Point5Line16 else TextStyles2.uiExtraBold13Point5Line18
        subtitleLabel = CardLabel(
            subtitleStyle.copy(size = subtitleStyle.size * scale, line = subtitleStyle.line * scale),
            0x9EFFFFFF
        )

        val finalBar = barRect!!
        val shPad = 2.0f
        setBounds(
            finalBar.left.toFloat() - shPad, finalBar.top.toFloat() - shPad,
            finalBar.right().toFloat() + shPad,
            finalBar.bottom().toFloat() + shPad
        )

        invalidateCache()
    }

    /**
     * These placeholder labels use unscaled styles. drawContent only reaches them after
     * applyLayout has replaced them, because it returns while barRect is null.
     */
    var titleLabel = CardLabel(TextStyles2.uiExtraBold18Line24, 0xFFFFFFFF)

    var subtitleLabel = CardLabel(TextStyles2.uiRegular11Point5Line16, 0x9EFFFFFF)

    fun setCountdown(value: String) {
        // Skipping an unchanged value avoids re-rendering the cache each time the same countdown
        // text is pushed.
        if (value == countdownText) return
        countdownText = value
        invalidateCache()
    }
}
