/*
 * Shows a partner-choice window with up to three candidate cards, a countdown bar with seconds,
 * and a primary button that names the current pick. layoutFrames must run with the candidate list
 * before drawing: it stores the partners, resets the pick when the id list changes, and builds
 * every frame. Tapping a card moves the selection and redraws. Tapping the button sends
 * "partner:<id>" through onAction. Taps work only while a timer is set, and the timer row is drawn
 * in drawBelow from a fresh serverNow reading on each call.
 */
package app.cardgame2

import com.solvifen.app.R
import android.content.Context
import android.graphics.Canvas
import app.buffer.AgeCalculator
import app.cards2.CardLabel
import app.cards2.DigitText
import app.cards2.TextStyles2
import app.chat2.ColorSpec
import app.cardgame.CountdownTimer
import app.layout.CardFrame
import app.layout.FrameBuilder
import app.layout.TableLayoutBuilder
import app.layout.segment.layoutSegments

class PartnerPickOverlay(context: Context, private val selectedFill: ColorSpec) : ScrimOverlayView(context) {

    private val titleStyle = CardLabel(TextStyles2.uiExtraBold18Line24, 0xFFFFFFFF)
    private val subStyle = CardLabel(TextStyles2.uiRegular12Point5Line18Point75, 0x9EFFFFFF)
    private val partnerStyle = CardLabel(TextStyles2.uiExtraBold13Line18Alt5, 0xFFFFFFFF)
    private val primaryStyle = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408)
    private val timerStyle = DigitText(
        TextStyles2.numExtraBold12Line20.copy(line = 14f),
        0xFFF7DC9C)

    /**
     * The first value is the id sent in the action, and the second is the person shown.
     */
    var partners: List<Pair<Long, CardWindowPerson>> = emptyList()
    var timer: CountdownTimer? = null
    /**
     * This clock drives both the bar and the seconds, and it defaults to device time.
     */
    var serverNow: () -> Long = System::currentTimeMillis
    /**
     * An index into partners that falls back to 0 whenever the list's ids change.
     */
    private var pickIndex = INITIAL_PICK

    override val bounds2: CardFrame? get() = frames["window"]

    override val items: List<Pair<String, CardFrame>>
        get() = buildList {
            // Adds one entry per partner, but only frames pick.0 to pick.2 are ever built, so
            // extra partners become nulls and are filtered out.
            partners.indices.forEach { i ->
                add(frames["pick.$i"]?.let { "pick.$i" to it })
            }
            add(frames["button.primary"]?.let { "pick" to it })
        }.filterNotNull()

    override val isInteractive: Boolean get() = timer != null

    override fun handleTap(id: String): Boolean = when {
        id == "pick" -> {
            // If pickIndex is out of range, for example when the list is empty, no action is sent
            // but the tap is still consumed.
            partners.getOrNull(pickIndex)?.let { onAction?.invoke("partner:${it.first}") }
            true
        }
        id.startsWith("pick.") -> {
            // toInt throws on a non-numeric suffix, and ids arriving here come from `items`.
            val i = id.removePrefix("pick.").toInt()
            // Tapping the card that is already selected does not redraw.
            if (i != pickIndex) { pickIndex = i; invalidateCache() }
            true
        }
        else -> false
    }

    override fun drawContent(canvas: Canvas) {
        val window = frames["window"] ?: return
        painter.drawWindow(canvas, window)

        frames["title"]?.let {
            painter.drawCenteredText(canvas, titleStyle, it,
                context.getString(R.string.pick_partner_title))
        }
        frames["sub"]?.let {
            painter.drawCenteredText(canvas, subStyle, it,
                context.getString(R.string.pick_partner_sub))
        }
        partners.take(3).forEachIndexed { i, (_, person) ->
            val frame = frames["pick.$i"] ?: return@forEachIndexed
            val selected = i == pickIndex
            if (selected) {
                painter.drawGradientRoundRect(canvas, frame, selectedFill, 18f)
                painter.strokeRoundRect(canvas, frame, 0xFFF7DC9C, 18f, 1.5f)
            } else {
                painter.fillRoundRect(canvas, frame, 0x0DFFFFFF, 18f)
                painter.strokeRoundRect(canvas, frame, 0x14FFFFFF, 18f, 1f)
            }
            // The 58 avatar is centered horizontally, 12 below the card top. The name sits 7 below
            // it, inset 4 on each side.
            val circle = CardFrame(frame.centerX() - 29.0, frame.top + 12.0, 58.0, 58.0)
            painter.drawAvatarCircle(canvas, circle, photo(person.avatarKey),
                if (selected) 0xFFF7DC9C else 0x40FFFFFF, 2f)
            painter.drawCenteredText(canvas, partnerStyle,
                CardFrame(frame.left + 4, circle.bottom() + 7, frame.width - 8, partnerStyle.style.line.toDouble()),
                person.name)
        }
        // Only the empty track is drawn here, and drawBelow adds the progress and digits.
        frames["timer"]?.let { painter.fillRoundRect(canvas, it, 0x1AFFFFFF, 3f) }
        frames["button.primary"]?.let {
            // With no valid pick, the button text gets an empty name.
            primaryStyle.setText(context.getString(R.string.give_partner,
                partners.getOrNull(pickIndex)?.second?.name.orEmpty()), it.width.toFloat())
            painter.drawButton(canvas, it, ButtonStyle.PRIMARY, primaryStyle, false)
        }
    }

    override fun drawBelow(canvas: Canvas) {
        val timer = timer ?: return
        val now = serverNow()
        val frame = frames["timer"] ?: return
        // Progress and remaining seconds use the same `now`, so they agree.
        painter.drawProgressBar(canvas, frame, timer.progressAt(now))
        val seconds = timer.remainingSecondsAt(now)
        timerStyle.setValue(seconds)
        val w = timerStyle.measuredWidth
        // The digits end 10 left of the bar, in a 14-high box centered on the bar.
        timerStyle.drawDigits(canvas, frame.left.toFloat() - 10f - w,
            frame.centerY().toFloat() - 7f, w, 14f)
    }

    fun layoutFrames(source: TableLayoutBuilder, list: List<Pair<Long, CardWindowPerson>>) {
        // Only the ids are compared, in order. [5,9,12] against [5,9,12] keeps the pick even if
        // the people changed, while [9,5,12] resets it.
        val keep = list.map { it.first } == partners.map { it.first }
        if (!keep) pickIndex = INITIAL_PICK
        partners = list
        // Throws if source.options is null, and it is called here only for "secs.30".
        val measure: (String) -> Double = { key -> (source.options!!.invoke(key) as Number).toDouble() }
        val unit = source.metrics.unit
        val builder = TableLayoutBuilder(source.metrics, source.compact, source.options)
        val title = TextStyles2.uiExtraBold18Line24
        val sub = TextStyles2.uiRegular12Point5Line18Point75
        // Window content stacks title, subtitle, pick cards, timer row and primary button.
        val titleW = (title.line + 4f).toDouble()
        val subW = AgeCalculator.floatToDouble(sub.line) + titleW
        val gap = 14.0
        val cards = builder.cardsFrame(subW + gap + 105.0 + gap + 14 + 12 + 46.0, 14.0)
        val window = cards.moved(builder.fallbackWidth(70f * unit, cards.height))
        val cursor = TableLayoutBuilder.headerCursor(window)
        cursor.addFrame("title", title.line.toDouble())
        cursor.addFrame("sub", AgeCalculator.floatToDouble(sub.line), 4.0)
        val cardsy = cursor.addFrame("cards", 105.0, 14.0)
        val dynamic = cursor.frames
        // The cards row is split into three equally weighted pick frames with 8 between them.
        dynamic.putAll(layoutSegments(cardsy.left, cardsy.top,
            cardsy.width, cardsy.height, listOf("pick.0" to 1.0, "pick.1" to 1.0, "pick.2" to 1.0), 8.0))
        val timerX = cursor.addFrame("timer.row", 14.0, 14.0)
        // The seconds label sits left of the bar, so the bar starts after its width.
        val secs = measure("secs.30")
        // The bar is 5 high, centered on the row, and starts secs+10 from the row's left edge. For
        // example, with secs 20 it starts at left+30, and the digits end at left+20.
        dynamic["timer"] = CardFrame(timerX.left + secs + 10.0, timerX.centerY() - 2.5,
            timerX.width - secs - 10.0, 5.0)
        cursor.addFrame("button.primary", 46.0, 12.0)
        // Scrim and window come first in this ordered map. Cursor frames are added after them, so
        // a duplicate key takes the cursor's value.
        applyFrames(linkedMapOf("scrim" to builder.fullscreenFrame(), "window" to window).apply {
            putAll(dynamic)
        })
    }

    companion object { private const val INITIAL_PICK = 0 }
}
