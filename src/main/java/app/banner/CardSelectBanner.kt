/*
 * Shows a card-picking dialog whose geometry lives entirely in the frames map that relayout builds
 * and applyFrames stores, which drawContent, drawBelow and items then only read. relayout does
 * nothing until layout is set, so layout must be assigned before it is called. Selection state is
 * the set of indices in selectedCards. Taps arrive by the ids that items publishes ("card.N",
 * "pass", "ready"). A card tap toggles its index and calls relayout again, so the raise, the ring
 * and the presence of the ready button all follow the selection.
 */
package app.banner

import android.content.Context
import android.graphics.Canvas
import com.solvifen.app.R
import app.cardgame.CountdownTimer
import app.cardgame2.ButtonStyle
import app.cardgame2.ScrimOverlayView
import app.cards2.CardLabel
import app.cards2.TextStyles2
import app.graphics.CreateAccountContinuation
import app.layout.CardFrame
import app.layout.CardMetrics
import app.layout.DuelLayout
import app.layout.FrameBuilder
import app.math.Dimens
import app.ui.badge.CardBitmapCache
import app.layout.segment.AppHelpers

/**
 * Lets the player select any number of cards and confirm them, or pass,
 * against a countdown. Selected cards are raised and ringed.
 */
class CardSelectBanner(
    context: Context,
    private val cache: CardBitmapCache,
) : ScrimOverlayView(context) {

    var layout: DuelLayout? = null
    var cardIds: List<String> = emptyList()
    /**
     * Holds indices into cardIds, not card ids; the ready action sorts them, so the order in which
     * cards were tapped does not matter.
     */
    val selectedCards = linkedSetOf<Int>()
    var timer: CountdownTimer? = null
    /**
     * Feeds the timer's progress in drawBelow; the default yields 0 until a real clock is
     * supplied.
     */
    var serverNow: () -> Long = { 0L }
    private val titleLabel = CardLabel(TextStyles2.uiExtraBold18Line24, 0xFFFFFFFF)
    private val readyLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408)
    private val passLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFFFFFFFF)

    override fun drawContent(canvas: Canvas) {
        val window = frames["window"] ?: return
        painter.drawWindow(canvas, window)
        frames["title"]?.let { painter.drawCenteredText(canvas, titleLabel, it, context.getString(R.string.card_pick_title)) }
        for ((i, id) in cardIds.withIndex()) {
            val card = frames["card.$i"] ?: continue
            // Corner radius is a tenth of the card width, so a 58-wide card gets 5.8 and its ring
            // 8.8, matching the ring's 3-unit outward inset.
            val r = card.width.toFloat() * 0.1f
            frames["card.$i.ring"]?.let { ring ->
                painter.drawLayers(canvas, ring, r + 3f, CreateAccountContinuation.shadow(offsetY = 0f, blur = 0f, spread = 14f, argb = 0x80F7DC9CL), false)
                painter.fillRoundRect(canvas, ring, 0xFFF7DC9CL, r + 3f)
            }
            // Only relayout creates the ring frame, and only for selected indices, so its presence
            // doubles as the lifted flag.
            painter.drawCard(canvas, cache, id, card, lifted = frames["card.$i.ring"] != null)
        }
        frames["timer"]?.let { painter.fillRoundRect(canvas, it, 0x1AFFFFFFL, 3f) }
        frames["button.pass"]?.let { passLabel.setText(context.getString(R.string.card_pick_pass), it.width.toFloat()); painter.drawButton(canvas, it, ButtonStyle.SECONDARY, passLabel, false) }
        frames["button.ready"]?.let {
            readyLabel.setText(context.getString(R.string.card_pick_ready), it.width.toFloat())
            painter.drawButton(canvas, it, ButtonStyle.PRIMARY, readyLabel, false)
        }
    }

    override val bounds2: CardFrame? get() = frames["window"]

    override fun drawBelow(canvas: Canvas) {
        // With no timer neither the bar's progress nor anything else is drawn here; only
        // drawContent's empty track remains.
        val t = timer ?: return
        frames["timer"]?.let { painter.drawProgressBar(canvas, it, t.progressAt(serverNow())) }
    }

    override val isInteractive get() = timer != null

    /** "ready" sends the selected card ids, "pass" sends none; a card tap toggles that card. */
    override fun handleTap(id: String): Boolean {
        // For ready, the sorted indices map back to ids, so selection {2, 0} over ids [a, b, c]
        // sends "double:a,c". Pass sends the same prefix with nothing after it.
        when (id) {
            "ready" -> onAction?.invoke("double:" + selectedCards.sorted().joinToString(",") { cardIds[it] })
            "pass" -> onAction?.invoke("double:")
            else -> {
                if (!id.startsWith("card.")) return false
                val i = id.removePrefix("card.").toInt()
                // add returns false when the index is already present, and only in that case is it
                // removed, which makes a second tap deselect.
                if (!selectedCards.add(i)) selectedCards.remove(i)
                relayout(); return true
            }
        }
        return true
    }

    override val items: List<Pair<String, CardFrame>> get() {
        // Card entries keep their frame keys as tap ids, while the buttons are renamed to "pass"
        // and "ready". Ready is listed only when relayout produced its frame.
        return cardIds.indices.mapNotNull { i ->
            frames["card.$i"]?.let { "card.$i" to it }
        } + listOfNotNull(
            frames["button.pass"]?.let { "pass" to it },
            frames["button.ready"]?.let { "ready" to it },
        )
    }

    /** Lays out the window: title, the row of cards (selected ones raised by
     *  four and ringed), the timer bar and the buttons; "ready" only appears
     *  while something is selected. */
    fun relayout() {
        val l = layout ?: return
        val count = cardIds.size
        val selected: Set<Int> = selectedCards
        // Two or fewer cards get the wider 66 size, and three or more get 58.
        val cardWidth = if (count <= 2) 66.0 else 58.0
        val cardHeight = Dimens.snap(CardMetrics.aspect * cardWidth)
        val titleHeight = TextStyles2.uiExtraBold18Line24.line.toDouble()
        val gap = 12
        // The height sums top padding 14, the title line, the card row, a 12 gap, the 5-high
        // timer, another 12 gap and the 46-high buttons.
        val panel = l.panelFrame(14f + titleHeight + cardHeight + gap + 5f + gap + 46f, 44.0)
        val window = panel.fit(l.cardsFrame(l.metrics.unit * 62f, panel.height))
        val builder = FrameBuilder(window.left + 16, window.top + 18f, window.width - 32)
        builder.add("title", titleHeight)
        val cards = builder.add("cards", cardHeight, 14.0)
        // Three cards give 3·58 + 2·12 = 198 wide.
        val total = count * cardWidth + (count - 1) * 12f
        val all = builder.frames
        for (i in 0 until count) {
            val raised = if (i in selected) 4.0 else 0.0
            // Starting at centerX − total/2 and stepping 70 per card centres the row; for three
            // cards the lefts are centerX − 99, −29 and +41.
            val left = (cardWidth + 12f) * i + (cards.centerX() - total / 2)
            // A negative inset grows the ring by 3 on every side, and it copies the raised top, so
            // the ring lifts with its card.
            CardFrame(left, cards.top - raised, cardWidth, cardHeight).let { all["card.$i"] = it; if (i in selected) all["card.$i.ring"] = it.inset(-3.0) }
        }
        builder.add("timer", 5.0, 12.0)
        val row = builder.add("buttons", 46.0, 12.0)
        val weights: List<Pair<String, Double>> =
            if (selected.isEmpty()) emptyList() else listOf("button.ready" to 1.2f.toDouble())
        val segments = weights + ("button.pass" to 1f.toDouble())
        all.putAll(AppHelpers.layoutSegments(row.left, row.top, row.width, row.height, segments, 8.0))
        val designFrames = mutableMapOf<String, CardFrame>("scrim" to l.fullscreenFrame(), "window" to window)
        // The builder frames are added after scrim and window, so a builder key of the same name
        // would replace them.
        designFrames.putAll(all)
        applyFrames(designFrames)
    }

    companion object {
        const val DEFAULT_INDEX = 0
    }
}
