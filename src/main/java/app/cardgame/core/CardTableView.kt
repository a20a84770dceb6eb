package app.cardgame.core

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import animation.DampingConfig
import animation.FrameClock
import app.cardgame2.TooltipView
import app.dordemex.rates.ButtonOverlay
import app.dordemex.rates.CardTable
import app.dordemex.rates.EffectListView
import app.dordemex.rates.MiniStatusOverlay
import app.layout.SeatLayout
import app.pods.PodImages
import app.ui.badge.CardBitmapCache

/**
 * The card game's table, as the presenter builds it: a frame whose layers are the trick area, the
 * button bar, the seats' minis, the floating seat texts, the game module's views and the table's
 * panels (each at its z), the toast, and the player's hand; the hand and the trick draw their cards
 * through the [cardRenderer] it is given. It renders the presenter's [CardTableModel].
 */
class CardTableView(
    activity: Activity,
    val cardRenderer: CardBitmapCache,
    /** The table's frame clock; toasts and hand updates read their time from it. */
    val frameScheduler: FrameClock,
    private val reduceMotion: DampingConfig,
) : FrameLayout(activity) {

    /** The presenter, which the table's callbacks cast back to. */
    var listener: PendingAction? = null

    /** The server's clock in ms, as the presenter's poller gives it. */
    var serverNow: () -> Long = { System.currentTimeMillis() }

    /** The last model rendered; null before the first snapshot. */
    var model: CardTableModel? = null
        private set

    /** The table's geometry in layout units; null until the view has a size. */
    var layout: SeatLayout? = null
        private set

    /** Pixels per layout unit. */
    val scale: Float = resources.displayMetrics.density

    /** Whether the viewer's hand takes input (the module's isHandEnabled for the snapshot). */
    var handEnabled = true

    /** Set while a panel covers the table (BrokerActionReference 10); the hand is not held then. */
    var opponentsHidden = false

    /** The cards played to the trick, with their seats. */
    val trick = CardTable(activity, cardRenderer)

    /** The bar's buttons (chat, pass, leave, quit) and the status chip. */
    val buttonBar = ButtonOverlay(activity, cardRenderer)

    /** The seats' small counters. */
    val minisPanel = MiniStatusOverlay(activity)

    /** Texts that float up from a seat (bids, passes, trumps). */
    internal val floats = EffectListView(activity)

    /** The player's hand. */
    val hand = app.cardgame.view.CardTableView(activity, cardRenderer)

    /** The table's toast. */
    val toast = TooltipView(activity)

    /** The seat pictures loaded for this table, which its panels draw by image key. */
    val pods = PodImages()

    /** The game module whose views are the table's lowest layers. */
    var module: GameModule? = null
        set(value) {
            if (field === value) return
            field?.let { old -> layersOf(old).forEach { (view, _) -> removeView(view) } }
            field = value
            value?.let { new -> layersOf(new).forEach { (view, z) -> addLayer(view, z) } }
            refresh()
        }

    init {
        clipChildren = false
        for (part in listOf(trick, buttonBar, minisPanel, floats, hand)) {
            addView(part, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
        }
        addLayer(toast, 76)
    }

    /** Shows or hides the bar's exit icon (CardGameTable sets it while the lobby shows). */
    fun setExitIcon(exit: Boolean) {
        buttonBar.setExitIcon(exit)
    }

    /** Adds a view over the whole table at depth [z]; a higher z covers a lower one. */
    fun addLayer(view: View, z: Int) {
        (view.parent as? ViewGroup)?.removeView(view)
        view.translationZ = z.toFloat()
        addView(view, LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT))
    }

    /** Reduced motion: panels skip their open and close animations. */
    val reduced: Boolean get() = reduceMotion.stiff

    /** What the panels multiply their animation durations by. */
    val motionScale: Float get() = if (reduceMotion.stiff) 0f else 1f

    /** Shows [model]: the hand takes its cards and the table repaints. */
    fun render(model: CardTableModel) {
        this.model = model
        updateHandState(model)
        invalidate()
    }

    /** Hands [model]'s cards, legal plays and turn to the hand view. */
    fun updateHandState(model: CardTableModel) {
        hand.updateHand(
            model.hand, model.handFaceDown, model.legal, model.myTurn,
            !opponentsHidden, frameScheduler.now(), handEnabled && !model.spectator,
        )
    }

    /** Renders the last model again. */
    fun refresh() {
        model?.let(::render) ?: invalidate()
    }

    /** Asks for a redraw on the next frame. */
    fun scheduleInvalidate() {
        postInvalidateOnAnimation()
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        val seats = SeatLayout(w / scale.toDouble(), h / scale.toDouble())
        layout = seats
        hand.layout = seats
        floats.table = seats
        hand.needsRelayout = true
        refresh()
    }

    private companion object {
        /** A module's layers: its views, each with its depth. */
        fun layersOf(module: GameModule): List<Pair<View, Int>> =
            module.items.orEmpty().mapNotNull { item ->
                val pair = item as? Pair<*, *> ?: return@mapNotNull null
                val view = pair.first as? View ?: return@mapNotNull null
                view to ((pair.second as? Int) ?: 0)
            }
    }
}
