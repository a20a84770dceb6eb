package app.cardgame2

import android.content.Context
import android.graphics.Canvas
import android.view.View
import app.cardgame.CountdownTimer
import app.cards2.CardLabel
import app.cards2.TextStyles2
import app.layout.CardFrame
import app.layout.TableLayoutBuilder
import com.solvifen.app.R

/**
 * The notice that another player is choosing a partner: a small window in the middle of the table
 * with the chooser's name and the countdown of the choice. Shown while the viewer waits.
 */
class TimerPanelView(context: Context) : View(context) {

    private val painter = WindowPainter()
    private val textPaint = CardLabel(TextStyles2.uiExtraBold13Line18Alt5, 0xFFFFFFFFL)

    var timer: CountdownTimer? = null
    var serverNow: () -> Long = System::currentTimeMillis

    private var window: CardFrame? = null
    private var line: CardFrame? = null
    private var bar: CardFrame? = null
    private var message: String = ""

    /**
     * Lays the notice out in [layout] for the player [name]: the window is 60 units wide, with the
     * message line and, 8 below it, the 5-high countdown bar.
     */
    fun showAnnouncement(layout: TableLayoutBuilder, name: String) {
        message = context.getString(R.string.card_table_status_partner_selection, name)
        val box = layout.cardsFrame(18.0 + 8.0 + 5.0, 14.0)
        val frame = box.moved(layout.fallbackWidth(60.0 * layout.metrics.unit, box.height))
        val cursor = TableLayoutBuilder.headerCursor(frame)
        line = cursor.addFrame("message", 18.0)
        bar = cursor.addFrame("timer", 5.0, 8.0)
        window = frame
        invalidate()
    }

    /** True while the notice shows with its countdown still running. */
    fun isAnimating(): Boolean =
        visibility == VISIBLE && window != null && (timer?.progressAt(serverNow()) ?: 0f) > 0f

    override fun onDraw(canvas: Canvas) {
        val frame = window ?: return
        painter.drawWindow(canvas, frame)
        line?.let { painter.drawCenteredText(canvas, textPaint, it, message) }
        val timer = timer ?: return
        val frameBar = bar ?: return
        painter.drawProgressBar(canvas, frameBar, timer.progressAt(serverNow()))
        // The bar runs down while the notice shows.
        if (visibility == VISIBLE) postInvalidateOnAnimation()
    }

    companion object {
        const val DEFAULT_FLAG = 0
    }
}
