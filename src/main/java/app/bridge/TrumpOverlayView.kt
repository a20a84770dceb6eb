/*
 * Draws a trump-suit picker: a countdown bar with remaining seconds, one card per suit with a disc
 * and name, and a button that sends the chosen suit. Every position comes from keyed frames
 * ("window", "timer", "suit.X", "button.trump"). When a frame is missing, that element is skipped
 * rather than failing. Taps update selectedSuit and redraw. A later "choose" tap reports "trump:X"
 * through onAction.
 */
package app.bridge

import app.ui.badge.CardBitmapCache
import app.cardgame.CountdownTimer
import app.cards.CardParser
import app.cardgame2.ButtonStyle
import app.cardgame2.ScrimOverlayView
import app.cardgame2.WindowPainter
import app.layout.CardFrame
import app.theme.Colors
import app.theme.Tints
import app.cards2.CardLabel
import app.cards2.DigitText
import app.util2.ShadowLayers
import app.cards2.TextStyles2
import app.theme.Typography
import android.content.Context
import android.graphics.Canvas

class TrumpOverlayView(
    context: Context,
    private val cache: CardBitmapCache,
    private val suitLabeler: (String) -> String,
) : ScrimOverlayView(context) {
    /**
     * Only limits which suit cards are tappable in items; drawContent draws every suit that has a
     * frame, enabled or not.
     */
    var enabledSuits : Set<String> = emptySet()
    var selectedSuit : String? = null
    /**
     * While null, nothing is drawn in drawBelow and isInteractive is false.
     */
    var timer : CountdownTimer? = null
    /**
     * Both the progress bar and the digits read this clock; by default it is the device clock.
     */
    var serverNow : () -> Long = { System.currentTimeMillis() }

    private val titlePaint = CardLabel(Typography.heading, 4294967295L)
    private val suitNamePaint = CardLabel(Typography.suitLabel, 4294967295L)
    private val trumpPaint = CardLabel(Typography.button, 4279964680L)
    private val timerPaint = DigitText(Typography.caption.copy(line = 14.0f), 4294433948L)

    override val bounds2: CardFrame? get() = frames.get("window")

    /**
     * One clock reading is shared by the bar and the digits so they always agree. The digits sit
     * 10px left of the bar, in a 14px-tall box centred on it. For example, with left 100, centerY
     * 50 and measuredWidth 30, they are drawn at (60, 43).
     */
    override fun drawBelow(canvas: Canvas) {
        val timer = timer ?: return
        val now = serverNow()
        val timerFrame = frames.get("timer") ?: return
        painter.drawProgressBar(canvas, timerFrame, timer.progressAt(now))
        val remaining = timer.remainingSecondsAt(now)
        val timeText = timerPaint
        timeText.setValue(remaining)
        timeText.drawDigits(canvas, timerFrame.left.toFloat() - 10.0f - timeText.measuredWidth, timerFrame.centerY().toFloat() - 7.0f, timeText.measuredWidth, 14.0f)
    }

    override fun drawContent(canvas: Canvas) {
        // Without a window frame nothing at all is drawn, not even the suit cards.
        val windowFrame = frames.get("window") ?: return
        painter.drawWindow(canvas, windowFrame)
        val titleFrame = frames.get("title")
        if (titleFrame != null) {
            painter.drawCenteredText(canvas, titlePaint, titleFrame, context.getString(2131889637))
        }
        for (suit in CardParser.SUITS) {
            val cardFrame = frames.get("suit.$suit") ?: continue
            // A selected card gets glow, gradient and a 2px border; others get a flat fill and a
            // 1px border, both with a 16px corner radius.
            val selected = suit == selectedSuit
            if (selected) {
                painter.drawLayers(canvas, cardFrame, 16.0f, Colors.glow, false)
                painter.drawGradientRoundRect(canvas, cardFrame, Tints.highlight, 16.0f)
                painter.strokeRoundRect(canvas, cardFrame, 4294433948L, 16.0f, 2.0f)
            } else {
                painter.fillRoundRect(canvas, cardFrame, 234881023L, 16.0f)
                painter.strokeRoundRect(canvas, cardFrame, 452984831L, 16.0f, 1.0f)
            }
            val discFrame = frames.get("suit.$suit.disc")
            if (discFrame != null) {
                // A radius of half the width rounds a square disc frame into a circle. The 24px
                // suit icon is centred on it, so with centerX 80 it starts at x = 68.
                painter.drawLayers(canvas, discFrame, discFrame.width.toFloat() / 2.0f, ShadowLayers.disc, false)
                painter.fillRoundRect(canvas, discFrame, 4294965480L, discFrame.width.toFloat() / 2.0f)
                // hearts and diamonds are drawn red, the other suits dark
                cache.spareRenderer.drawSuitWithColor(canvas, suit, (discFrame.centerX() - 24.0f / 2.0f).toFloat(), (discFrame.centerY() - 24.0f / 2.0f).toFloat(), 24.0f, (if (suit != "H" && suit != "D") 4279968048L else 4291305530L).toInt())
            }
            // A missing name frame skips only the label; the card and disc above are already
            // drawn.
            val nameFrame = frames.get("suit.$suit.name") ?: continue
            val nameColor = if (selected) 4294433948L else 4294967295L
            val suitNamePaint = suitNamePaint
            suitNamePaint.setColor(nameColor)
            painter.drawCenteredText(canvas, suitNamePaint, nameFrame, suitLabeler.invoke(suit) as CharSequence)
        }
        val timerFrame2 = frames.get("timer")
        if (timerFrame2 != null) {
            painter.fillRoundRect(canvas, timerFrame2, 452984831L, 3.0f)
        }
        val trumpFrame = frames.get("button.trump")
        if (trumpFrame != null) {
            val suit3 = selectedSuit
            // With a suit selected, the button text includes its label; otherwise the fallback
            // string is used. The last drawButton argument is true only while nothing is selected.
            val label = if (suit3 != null) context.getString(2131889635, suitLabeler.invoke(suit3)) else null
            trumpPaint.setText(label ?: context.getString(2131889636), trumpFrame.width.toFloat())
            painter.drawButton(canvas, trumpFrame, ButtonStyle.PRIMARY, trumpPaint, selectedSuit == null)
        }
    }

    /**
     * Returns false only for ids that are neither "choose" nor "suit."-prefixed. A "choose" tap
     * with no selection or no onAction is still consumed.
     */
    override fun handleTap(id: String): Boolean {
        if (id == "choose") {
            val suit = selectedSuit
            if (suit != null) {
                val act = onAction
                if (act != null) {
                    act("trump:$suit")
                    return true
                }
            }
        } else {
            if (!id.startsWith("suit.")) return false
            // For example, "suit.H" becomes "H".
            val selected = id.removePrefix("suit.")
            // Tapping the already-selected suit keeps it selected and skips the redraw.
            if (selected != selectedSuit) {
                selectedSuit = selected
                invalidateCache()
            }
        }
        return true
    }

    override val isInteractive: Boolean get() = timer != null

    override val items: List<Pair<String, CardFrame>> get() {
        // Only enabled suits that have a frame can be tapped, kept in CardParser.SUITS order; the
        // choose button is added only once a suit is selected.
        val chooseButton = CardParser.SUITS
            .filter { it in enabledSuits }
            .mapNotNull { suit ->
                frames.get("suit.$suit")?.let { frame: CardFrame -> "suit.$suit" to frame }
            } +
            listOfNotNull(
                frames.get("button.trump")
                    ?.takeIf { selectedSuit != null }
                    ?.let { "choose" to it }
            )
        return chooseButton
    }

    companion object {
        const val STABLE = 0
        const val DEFAULT_STATE = 0
    }
}
