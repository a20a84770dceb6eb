package app.cardgame2

import android.app.Activity
import android.graphics.Canvas
import app.cards2.CardLabel
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.ui.badge.CardBitmapCache
import com.solvifen.app.R

/**
 * The card table's player panel (the table's `playerPanel`, layer 65, closed by a tap on its scrim):
 * one seat's player as a [CardGamePlayerModel] (photo, name, and points, tricks and cards in hand)
 * with a close button, in the frames the table lays out for it ("window", "photo", "name", "stats",
 * "button.close"). The bitmap cache is the table's card cache, as the last-trick panel takes it.
 */
class PlayerPanelView(
    activity: Activity,
    @Suppress("unused") private val font: CardBitmapCache
) : ScrimOverlayView(activity) {

    var state: CardGamePlayerModel? = null

    private val nameStyle = CardLabel(TextStyles2.uiSemiBold15Line20, 0xFFFFFFFF)
    private val statsStyle = CardLabel(TextStyles2.uiRegular12Point5Line18Point75, 0x9EFFFFFF)
    private val closeStyle = CardLabel(TextStyles2.uiExtraBold13Point5Line18, 0xFFFFFFFF)

    override val bounds2: CardFrame? get() = frames["window"]

    override val items: List<Pair<String, CardFrame>>
        get() = listOfNotNull(frames["button.close"]?.let { "close" to it })

    init {
        scrimCloses = true
    }

    override fun drawContent(canvas: Canvas) {
        val model = state ?: return
        val window = frames["window"] ?: return
        painter.drawWindow(canvas, window)
        frames["photo"]?.let { painter.drawAvatarCircle(canvas, it, photo(model.person.avatarKey), null, 0f) }
        frames["name"]?.let { painter.drawCenteredText(canvas, nameStyle, it, model.person.name) }
        frames["stats"]?.let {
            painter.drawCenteredText(canvas, statsStyle, it, context.getString(R.string.card_player_stats, model.points, model.tricks, model.cards))
        }
        frames["button.close"]?.let {
            closeStyle.setText(context.getString(R.string.close), it.width.toFloat())
            painter.drawButton(canvas, it, ButtonStyle.SECONDARY, closeStyle, false)
        }
    }
}
