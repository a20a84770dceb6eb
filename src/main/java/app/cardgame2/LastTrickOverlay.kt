/*
 * Draws a modal window that shows the cards of one trick. It draws a title, a subtitle that names
 * the starter, and up to four cards, each with a player chip beneath it. The player flagged as
 * taker also gets a badge, and a close button sits at the bottom. Every piece is placed by a named
 * frame from the inherited `frames` map, and any frame that is missing is skipped. Tapping the
 * scrim closes the overlay, and the only tappable item is "close".
 */
package app.cardgame2

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Canvas
import app.cards2.CardLabel
import app.cards2.CardTextStyle
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.ui.badge.CardBitmapCache

class LastTrickOverlay(
    activity: Activity,
    private val font: CardBitmapCache
) : ScrimOverlayView(activity) {

    /**
     * While this is null, drawContent returns before drawing anything.
     */
    var state: CardGameLastTrickModel? = null

    private val titleStyle = CardLabel(TextStyles2.uiExtraBold18Line24, 0xFFFFFFFF)
    private val subStyle = CardLabel(TextStyles2.uiRegular12Point5Line18Point75, 0x9EFFFFFF)
    private val nameStyle = CardLabel(TextStyles2.uiSemiBold15Line20, 0xFFFFFFFF)
    private val badgeStyle = CardLabel(CardTextStyle(10f, 700, "ui", 14f), 0xFFF7DC9C)
    private val closeStyle = CardLabel(TextStyles2.uiExtraBold13Point5Line18, 0xFFFFFFFF)

    private val offsets = FloatArray(4)

    override val bounds2: CardFrame? get() = frames["window"]

    /**
     * Holds at most one entry, and is empty until a "button.close" frame exists.
     */
    override val items: List<Pair<String, CardFrame>>
        get() = listOfNotNull(frames["button.close"]?.let { "close" to it })

    init {
        scrimCloses = true
    }

    override fun drawContent(canvas: Canvas) {
        val model = state ?: return
        val window = frames["window"] ?: return
        painter.drawWindow(canvas, window)

        frames["title"]?.let {
            painter.drawCenteredText(canvas, titleStyle, it, context.getString(R.string.last_trick_title))
        }
        frames["sub"]?.let {
            painter.drawCenteredText(canvas, subStyle, it, context.getString(R.string.last_trick_subtitle, model.starter))
        }

        (model.cells as List<Cell>).take(4).forEachIndexed { slot, cell ->
            val card = frames["card.$slot"] ?: return@forEachIndexed
            // The card face is looked up by its code and drawn into the slot's frame.
            painter.drawAvatar(canvas, font, cell.card.code, card)
            // The chip row begins 6 below the card's bottom edge and is 20 high.
            val placed = card.bottom().toFloat() + 6f
            val person = cell.person
            // The name may use the card's width less the avatar and its gap, so the chip fits under the card.
            nameStyle.setText(person.name, card.width.toFloat() - 25f)
            // Avatar and name are centered together under the card, name to the left of the avatar.
            val chip = 25f + nameStyle.textWidth
            // The avatar's right edge lands at centerX + chip/2. For example, with a name 40 wide
            // the chip is 65 and the avatar spans cx+12.5..cx+32.5. The name then spans
            // cx-32.5..cx+7.5, so the pair is centered on cx.
            val frame = CardFrame((card.centerX().toFloat() + chip / 2f - 20f).toDouble(), placed.toDouble(), 20.0, 20.0)
            painter.drawAvatarCircle(canvas, frame, photo(person.avatarKey), null, 0f)
            val on = nameStyle.textWidth
            // The name ends 5 left of the avatar and is vertically centered in the 20-high row.
            nameStyle.drawText(canvas, frame.left.toFloat() - 5f - on,
                placed + (20f - nameStyle.style.line) / 2f, on, nameStyle.style.line)
            // The badge is a pill 6 below the chip row: text width plus 16 of padding, 20 high,
            // with corner radius 10.
            if (cell.taker) {
                badgeStyle.setText(context.getString(R.string.taker), 70f)
                val w = 16f + badgeStyle.textWidth
                val badge = CardFrame(card.centerX() - w / 2f, (placed + 20f + 6f).toDouble(), w.toDouble(), 20.0)
                painter.fillRoundRect(canvas, badge, 0x24E9C27A, 10f)
                painter.strokeRoundRect(canvas, badge, 0x4CE9C27A, 10f, 1f)
                badgeStyle.setColor(0xFFF7DC9C)
                painter.drawCenteredText(canvas, badgeStyle, badge, null)
            }
        }

        frames["button.close"]?.let {
            // The close label is limited to the button's own width.
            closeStyle.setText(context.getString(R.string.close), it.width.toFloat())
            painter.drawButton(canvas, it, ButtonStyle.SECONDARY, closeStyle, false)
        }
    }
}
