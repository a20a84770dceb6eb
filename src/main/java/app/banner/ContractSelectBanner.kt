package app.banner

import android.content.Context
import android.graphics.Canvas
import com.solvifen.app.R
import app.cardgame.CountdownTimer
import app.cardgame2.ButtonStyle
import app.cardgame2.ScrimOverlayView
import app.cards2.CardLabel
import app.cards2.DigitText
import app.cards2.TextStyles2
import app.graphics.CreateAccountContinuation
import app.layout.CardFrame
import app.ui.badge.CardBitmapCache
import app.ui.theme.TileTokens
import app.ui.theme.TypographyTokens
import kotlin.math.roundToInt

/**
 * Lets the player pick one contract from a row of tiles and start it, with a
 * countdown next to the timer bar.
 */
class ContractSelectBanner(
    context: Context,
    private val cache: CardBitmapCache,
    private val labels: CardLabels,
) : ScrimOverlayView(context) {

    /** Contracts that can't be picked; their tiles are drawn dimmed. */
    var highlighted: Set<String> = emptySet()
    /** Larger tile corners; the king tile then shows its regular label. */
    var large = false
    var tileIds: List<String> = emptyList()
    /** Current server time in ms, for the countdown. */
    var serverNow: () -> Long = { 0L }
    /** Tile id → contract id sent with the start action; the tile id is sent when missing. */
    var contractIds: Map<String, String> = emptyMap()
    private val titleLabel = CardLabel(TextStyles2.uiExtraBold18Line24, 0xFFFFFFFF)
    var selectedTile: String? = null
    /** Label for the tile names. */
    var tileLabel = CardLabel(TypographyTokens.titleStyle, 0xFFFFFFFF)
    private val startLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xFF1B1408)

    /** Seconds left, drawn to the left of the timer bar. */
    private val timerLabel = DigitText(
        TextStyles2.numExtraBold12Line20.copy(line = 14f), 0xFFF7DC9C,
    )
    /** Countdown for the pick; null when there is none. */
    var timer: CountdownTimer? = null

    override fun drawContent(canvas: Canvas) {
        val window = frames["window"] ?: return
        painter.drawWindow(canvas, window)
        frames["title"]?.let { title ->
            val crown = frames["title.crown"]
            val text = context.getString(R.string.ok_intro_header)
            titleLabel.setText(text, title.width.toFloat())
            // The title starts right after the crown, or at the middle when there is none.
            val anchor = (crown?.left ?: title.centerX()).toFloat()
            val left = anchor + (crown?.width?.toFloat() ?: 0f) + 8f
            // The two textWidth terms cancel, so the text is drawn starting at left.
            titleLabel.drawText(canvas, titleLabel.textWidth + left - titleLabel.textWidth, title.top.toFloat(), titleLabel.textWidth, titleLabel.style.line)
            crown?.let {
                painter.drawBadgeIcon(canvas, it)
            }
        }
        // Tiles that can't be picked are drawn through a dimming layer; the chosen
        // one gets a glow, a gradient fill and a gold outline.
        for (id in tileIds) {
            val frame = frames["tile.$id"] ?: continue
            val looked = id in highlighted
            val isChosen = id == selectedTile
            val r = if (large) 18f else 14f
            // Dimmed tiles go through a layer grown by 2 px on each side so the outline and glow
            // fade too; -1 means no layer was saved.
            val fade = if (looked) painter.rectOf(frame)
                .apply { inset(-2f, -2f) }.let { canvas.saveLayerAlpha(it, DIM_ALPHA) } else -1
            if (isChosen) {
                painter.drawLayers(canvas, frame, r, CreateAccountContinuation.shadow(offsetY = 0f, blur = 0f, spread = 16f, argb = 0x40F7DC9CL), false)
                painter.drawGradientRoundRect(canvas, frame, TileTokens.downTile, r)
                painter.strokeRoundRect(canvas, frame, 0xFFF7DC9C, r, 1.5f)
            } else {
                painter.fillRoundRect(canvas, frame, 0x0DFFFFFFL, r)
                painter.strokeRoundRect(canvas, frame, 0x14FFFFFFL, r, 1f)
            }
            val icons = id.splitCodes()
            for (k in icons.indices) {
                frames["tile.$id.art.$k"]?.let { art ->
                    val save = canvas.save()
                    canvas.rotate(art.rotation.toFloat(), art.pivotXOrCenter.toFloat(), art.pivotYOrCenter.toFloat())
                    painter.drawCard(canvas, cache, icons[k], art)
                    canvas.restoreToCount(save)
                }
            }
            frames["tile.$id.name"]?.let {
                // In the small layout the king tile shows the separate void label instead of its
                // regular label.
                val void = !large && id == "king"
                val label = if (void) context.getString(R.string.ok_void_king) else labels.label(id)
                // label must return a label for every tile id here, or the !! throws.
                painter.drawCenteredText(canvas, tileLabel, it, label!!)
            }
            // The layer is restored only when one was saved for a dimmed tile.
            if (fade >= 0) canvas.restoreToCount(fade)
        }
        frames["timer"]?.let { painter.fillRoundRect(canvas, it, 0x1AFFFFFFL, 3f) }
        frames["button.start"]?.let {
            // With nothing selected the name is empty.
            val name = selectedTile?.let(labels::label)
            val text = context.getString(R.string.ok_intro_start, name.orEmpty())
            // The button names the selected contract and stays disabled until one is selected.
            startLabel.setText(text, it.width.toFloat())
            painter.drawButton(canvas, it, ButtonStyle.PRIMARY, startLabel, selectedTile == null)
        }
    }

    override val bounds2: CardFrame? get() = frames["window"]
    override fun drawBelow(canvas: Canvas) {
        val t = timer ?: return
        val now = serverNow()
        frames["timer"]?.let { timerBox ->
            painter.drawProgressBar(canvas, timerBox, t.progressAt(now))
            // The seconds left sit just to the left of the bar.
            val seconds = t.secondsAt(now)
            timerLabel.setValue(seconds)
            timerLabel.drawText(
                canvas,
                timerBox.left.toFloat() - 10f - timerLabel.measuredWidth,
                timerBox.centerY().toFloat() - 7f,
                timerLabel.measuredWidth,
                14f,
            )
        }
    }
    override val isInteractive get() = timer != null
    override fun handleTap(id: String): Boolean {
        when {
            id == "start" -> {
                // Without a selection "start" sends nothing but still counts as handled.
                val wire = selectedTile?.let { contractIds[it] ?: it } ?: return true
                onAction?.invoke("contract:$wire")
            }
            // Tapping the already selected tile does nothing; a new tile replaces the selection
            // and redraws.
            id.startsWith("tile.") -> { val t = id.removePrefix("tile."); if (t != selectedTile) { selectedTile = t; invalidateCache() } }
            else -> return false
        }
        return true
    }

    override val items: List<Pair<String, CardFrame>> get() {
        // Dimmed tiles are left out so they can't be focused or tapped.
        val free = tileIds.filter { it !in highlighted }
        return free.mapNotNull { id -> frames["tile.$id"]?.let { "tile.$id" to it } } +
            listOfNotNull(
                // The start button is offered only once a tile is selected.
                frames["button.start"]?.takeIf { selectedTile != null }?.let { "start" to it },
            )
    }

    companion object {
        /** Alpha of the layer that dims tiles which can't be picked. */
        private val DIM_ALPHA = (255f * 0.28f).roundToInt()
    }
}
