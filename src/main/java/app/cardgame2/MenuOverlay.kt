/*
 * Draws a dropdown menu over a scrim. It rings the anchor frame, then draws a shadowed rounded
 * window with a caret and one row per entry. Each row has an icon and a right-aligned label, and
 * the sound entry also has a toggle switch. Entry index i ties an id in menuItems to the frames
 * "item.i", "item.i.icon", "item.i.text" and "item.i.end". `items` pairs each id with its row
 * frame for taps, and tapping the scrim closes the menu.
 */
package app.cardgame2

import com.solvifen.app.R
import android.app.Activity
import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.Path
import app.cards2.CardIcons
import app.cards2.CardLabel
import app.cards2.IconType
import app.cards2.ShadowPresets
import app.cards2.TextStyles2
import app.layout.CardFrame

class MenuOverlay(activity: Activity) : ScrimOverlayView(activity) {

    private val itemStyle = CardLabel(TextStyles2.uiMenuItem, 0xFFFFFFFF)
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG)
    private val caretPath = Path()

    private var soundOn = true
    var sound: Boolean
        get() = soundOn
        set(value) { if (value != soundOn) { soundOn = value; invalidateCache() } }

    private var menuItems = MENU_ITEMS

    override val scrimColor: Long = 0x4C020605

    override val risePt: Float = -8f

    override val items: List<Pair<String, CardFrame>>
        get() = buildList {
            // A row without a frame is left out, but the index still follows the entry's position
            // in menuItems.
            menuItems.forEachIndexed { i, action ->
                frames["item.$i"]?.let { add(action to it) }
            }
        }

    override val bounds2: CardFrame? get() = frames["window"]

    init {
        scrimCloses = true
    }

    override fun drawContent(canvas: Canvas) {
        frames["anchor"]?.let {
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = 2f
            paint.color = 0x8CE9C27A.toInt()
            // The radius is half the width plus half the stroke plus 1, so the 2-wide ring sits 1
            // outside the anchor. For example, a 40-wide anchor gets radius 22, and the stroke
            // covers 21 to 23.
            canvas.drawCircle(it.centerX().toFloat(),
                it.centerY().toFloat(), it.width.toFloat() / 2f + 2f / 2f + 1f, paint)
        }

        val window = frames["window"] ?: return
        // The shadow layers are drawn first so the fill and border cover them.
        painter.drawLayers(canvas, window, 16f, ShadowPresets.shadowDownward, false)
        painter.fillRoundRect(canvas, window, 0xF710211C, 16f)
        painter.strokeRoundRect(canvas, window, 0x12FFFFFF, 16f, 1f)

        frames["caret"]?.let {
            caretPath.reset()
            // The triangle runs from bottom-left to top-center to bottom-right. It reaches 1 below
            // the frame's bottom, in the window's fill color.
            caretPath.moveTo(it.left.toFloat(), it.bottom().toFloat() + 1f)
            caretPath.lineTo(it.centerX().toFloat(), it.top.toFloat())
            caretPath.lineTo(it.right().toFloat(), it.bottom().toFloat() + 1f)
            caretPath.close()
            paint.style = Paint.Style.FILL
            paint.color = 0xF710211C.toInt()
            canvas.drawPath(caretPath, paint)
        }

        // Any id other than scores, rules or setup falls into the else branch and gets the sound
        // icon and label.
        menuItems.forEachIndexed { i, action ->
            val (icon, label) = when (action) {
                "scores" -> IconType.BOARD to R.string.menu_scores
                "rules" -> IconType.RULES to R.string.menu_rules
                "setup" -> IconType.SETTINGS to R.string.menu_settings
                else -> IconType.SOUND to R.string.menu_sound
            }
            frames["item.$i.icon"]?.let {
                CardIcons.drawIcon(canvas, icon, it.left.toFloat(), it.top.toFloat(),
                    it.width.toFloat(), paint, 0xE6E9C27A.toInt())
            }
            frames["item.$i.text"]?.let {
                painter.drawRightAlignedText(canvas, itemStyle, context.getString(label),
                    it.right().toFloat(), it.centerY().toFloat(), it.width.toFloat())
            }
            if (action == "sound") {
                // Toggle switch: pill track with a knob on the left (off) or right (on).
                frames["item.$i.end"]?.let { end ->
                    val on = soundOn
                    painter.fillRoundRect(canvas, end,
                        if (on) 0xE6E9C27A else 0x33FFFFFF, end.height.toFloat() / 2f)
                    // The knob is the track height minus 6, leaving a 3 inset on every side. For
                    // example, a 24-high track gives an 18 knob, placed at right-21 when on.
                    val dot = end.height - 6.0
                    // Off puts the knob against the left end, on against the right.
                    val dotX = if (on) end.right() - 3.0 - dot else end.left + 3.0
                    // A corner radius of half the knob size makes the knob a circle.
                    painter.fillRoundRect(canvas,
                        CardFrame(dotX, end.top + 3.0, dot, dot), 0xFFFFFFFF, (dot / 2f).toFloat())
                }
            }
        }
    }

    companion object {
        /**
         * The list order sets each entry's row index.
         */
        val MENU_ITEMS = listOf("scores", "rules", "sound")
    }
}
