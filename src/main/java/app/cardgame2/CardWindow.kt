/*
 * Builds and draws a modal window shown over a scrim, in five variants chosen by WindowKind.
 * configureKind must run first: it loads the title, body and button texts from string resources
 * and measures the body to find its line count. It then stacks named frames (icon, title, body,
 * buttons) inside a window frame and passes the map to applyFrames. drawContent and the bounds2
 * and items getters only read those frames by key, so before configureKind they find nothing.
 * drawContent then paints each frame that is present through painter; a missing "window" frame
 * stops it before anything is drawn.
 */
package app.cardgame2

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Canvas
import app.cards2.CardLabel
import app.cards2.CardTextLayout
import app.cards2.IconType
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.TableLayoutBuilder
import app.layout.segment.layoutSegments
import app.buffer.AgeCalculator

class CardWindow(activity: Activity) : ScrimOverlayView(activity) {

    /**
     * Text styles are fixed here, but drawButton resets the two button labels' colours for each
     * button style when drawn.
     */
    private val titleLine = CardLabel(TextStyles2.uiExtraBold18Line24, 0xffffffffL)
    private val bodyBlock = CardTextLayout(TextStyles2.uiRegular13Line19Point5, 0x9effffffL)
    private val primaryLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xff1b1408)
    private val secondaryLabel = CardLabel(TextStyles2.uiExtraBold15Line20, 0xffffffffL)

    /**
     * Readable from outside and stays LEAVE until configureKind assigns another kind.
     */
    var kind = WindowKind.LEAVE
        private set
    private var titleText = ""
    private var bodyText = ""
    private var primaryText = ""
    /**
     * Null means the window has one button; configureKind tests it to decide whether the button
     * row is split in two.
     */
    private var secondaryText: String? = null

    override val hasScrim: Boolean get() = true
    override val bounds2: CardFrame? get() = frames["window"]
    /**
     * Primary comes first and the secondary pair is omitted when no "button.secondary" frame
     * exists, as happens for STRIKE, AWAY and REPLACED.
     */
    override val items get() = listOfNotNull(frames["button.primary"]?.let { "primary" to it }, frames["button.secondary"]?.let { "secondary" to it })
    /**
     * preferRules chooses between fitCardWidth and fallbackWidth for the window width, but only
     * the non-AWAY branch reads it; AWAY always uses fitCardWidth.
     */
    fun configureKind(builder: TableLayoutBuilder, newKind: WindowKind, preferRules: Boolean) {
        kind = newKind
        val s = { id: Int -> context.getString(id) }
        when (newKind) {
            WindowKind.YES_NO -> {
                titleText = s(R.string.surrender_confirm_title) as String
                bodyText = s(R.string.surrender_confirm_body) as String
                primaryText = s(R.string.surrender_confirm_confirm) as String
                secondaryText = s(R.string.surrender_confirm_cancel) as String
            }
            WindowKind.STRIKE -> {
                titleText = s(R.string.table_strike_confirm_title2) as String
                // This body is a format string, filled with the argument "4" instead of being read
                // plain.
                bodyText = context.getString(R.string.table_strike_confirm_body2, 4.toString())
                primaryText = s(R.string.table_strike_confirm_confirm2) as String
                secondaryText = null
            }
            WindowKind.AWAY -> {
                titleText = s(R.string.table_r2_away_title) as String
                bodyText = s(R.string.table_r2_away_body) as String
                primaryText = s(R.string.table_r2_away_action) as String
                secondaryText = null
            }
            WindowKind.REPLACED -> {
                titleText = s(R.string.table_r2_replaced_title) as String
                bodyText = s(R.string.table_r2_replaced_body) as String
                primaryText = s(R.string.table_r2_replaced_action) as String
                secondaryText = null
            }
            WindowKind.LEAVE -> {
                titleText = s(R.string.table_r2_leave_title) as String
                bodyText = s(R.string.table_r2_leave_body) as String
                primaryText = s(R.string.table_leave_table_confirm) as String
                secondaryText = s(R.string.table_r2_keep_playing) as String
            }
        }

        // This inset narrows the body text width, and the same value (30.0 or 22.0) is passed to
        // cardsFrame below.
        val topTextInset = if (newKind == WindowKind.AWAY) 30f else 22f
        val scale = builder.metrics.unit
        // For example, with cardWidth 360, scale 1 and inset 22 the body wraps at 360 - 44 - 32 =
        // 284.
        val bodyWidth = (builder.metrics.cardWidth - 2 * topTextInset * scale - 32f).toFloat()
        // Body height is this line count times the body style's line height, so a longer
        // translated body makes the window taller.
        val bodyLines = bodyBlock.measureLines(bodyText, bodyWidth).toDouble()
        val frames = if (newKind == WindowKind.AWAY) {
            val titleHeight = AgeCalculator.floatToDouble(TextStyles2.uiExtraBold18Line24.line)
            val bodyHeight = bodyLines * AgeCalculator.floatToDouble(TextStyles2.uiRegular13Line19Point5.line)
            // The constants match the heights and gaps given to addFrame below: 52 for the icon
            // plus 10 gives 62, then 6 before the body, 14 before the button and 46 for the
            // button. With a title height of 24 and two body lines of 19.5 the window is 46 + 39 +
            // 24 + 62 + 6 + 14 = 191.
            val contentHeight = 46.0 + (bodyHeight + (titleHeight + 62.0 + 6.0) + 14.0)
            val baseFrame = builder.cardsFrame(contentHeight, 30.0)
            val windowFrame = baseFrame.moved(builder.fitCardWidth(120f * scale, baseFrame.height))
            val flow = TableLayoutBuilder.headerCursor(windowFrame)
            flow.addFrame("icon", 52.0, width = 52.0)
            flow.addFrame("title", titleHeight, 10.0)
            flow.addFrame("body", bodyHeight, 6.0)
            flow.addFrame("button.primary", 46.0, 14.0)
            mapOf("scrim" to builder.fullscreenFrame(), "window" to windowFrame) + flow.frames
        } else {
            val hasSecondary = secondaryText != null
            // LEAVE gets the narrower value; both values are multiplied by scale before use.
            val widthPixels = if (newKind == WindowKind.LEAVE) 96.0 else 110.0
            val titleHeight = AgeCalculator.floatToDouble(TextStyles2.uiExtraBold18Line24.line)
            val bodyHeight = bodyLines * AgeCalculator.floatToDouble(TextStyles2.uiRegular13Line19Point5.line)
            // Same order as the frames added below: 62 for the icon plus its extra gap, 8 before
            // the body, 16 before the button row and 46 for the row.
            val contentHeight = 62.0 + titleHeight + 8.0 + bodyHeight + 16.0 + 46.0
            val baseFrame = builder.cardsFrame(contentHeight, 22.0)
            val windowFrame = builder.run { if (preferRules) fitCardWidth(widthPixels * scale, baseFrame.height) else fallbackWidth(widthPixels * scale, baseFrame.height) }.let(baseFrame::moved)
            val flow = TableLayoutBuilder.headerCursor(windowFrame)
            flow.addFrame("icon", 52.0, width = 52.0)
            // extra gap between the icon and the title
            flow.cursorY += 10.0
            flow.addFrame("title", titleHeight)
            flow.addFrame("body", bodyHeight, 8.0)
            // One row covering both buttons; it stays in the map under "buttons" and is either
            // split or reused whole.
            val buttons = flow.addFrame("buttons", 46.0, 16.0)
            val windowFrames = mapOf("scrim" to builder.fullscreenFrame(), "window" to windowFrame) + flow.frames

            if (hasSecondary) {
                // The row is split into secondary then primary, with weights 1.0 and 1.2 and
                // spacing 8.0, so the cancel-style button comes first.
                windowFrames + layoutSegments(buttons.left, buttons.top, buttons.width, buttons.height, listOf("button.secondary" to AgeCalculator.floatToDouble(1.0f), "button.primary" to AgeCalculator.floatToDouble(1.2f)), 8.0)
            } else {
                // With a single button it takes the whole row.
                windowFrames + ("button.primary" to buttons)
            }
        }
        applyFrames(frames)
    }

    override fun drawContent(canvas: Canvas) {
        val windowFrame = frames["window"] ?: return
        painter.drawWindow(canvas, windowFrame)
        frames["icon"]?.let {
            // LEAVE and YES_NO share one tint, STRIKE has its own, and AWAY and REPLACED fall
            // through to the last.
            val iconColor = if (kind == WindowKind.LEAVE || kind == WindowKind.YES_NO) 0x24ff6b72L else if (kind == WindowKind.STRIKE) 0x29f7dc9cL else 0x1affffffL
            // Only LEAVE and YES_NO get their own icons; every other kind draws BOT.
            val iconType = if (kind == WindowKind.LEAVE) IconType.EXIT else if (kind == WindowKind.YES_NO) IconType.POWER else IconType.BOT
            painter.drawIconButton(canvas, it, iconColor, iconType, 26f)
        }
        frames["title"]?.let { painter.drawCenteredText(canvas, titleLine, it, titleText) }
        // No text is passed here; the only body text this class gives bodyBlock is the string
        // measured in configureKind.
        frames["body"]?.let { bodyBlock.drawLayout(canvas, it.left.toFloat(), it.top.toFloat(), it.width.toFloat()) }
        frames["button.secondary"]?.let {
            // That frame is only created when secondaryText is non-null, so the empty-string
            // fallback only guards the types.
            secondaryLabel.setText(secondaryText ?: "", it.width.toFloat())
            // Secondary is drawn before primary, and both with press false, so this window never
            // shows a pressed state.
            painter.drawButton(canvas, it, ButtonStyle.DANGER, secondaryLabel, false)
        }
        frames["button.primary"]?.let {
            primaryLabel.setText(primaryText, it.width.toFloat())
            painter.drawButton(canvas, it, ButtonStyle.PRIMARY, primaryLabel, false)
        }
    }
}
