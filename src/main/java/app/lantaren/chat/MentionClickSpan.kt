package app.lantaren.chat

import android.text.TextPaint
import android.text.style.ClickableSpan
import android.view.View
import app.entertainment.room.ViewActionHandler

/**
 * A [ClickableSpan] that invokes [listener] with the mention's name when tapped
 * and draws the text in [color] without an underline.
 */
class MentionClickSpan(
    private val listener: ViewActionHandler,
    private val mention : ParsedMention,
    private val color   : Int
) : ClickableSpan() {

    /**
     * Passes the name, not the display text, to the listener.
     */
    override fun onClick(widget: View) {
        listener.invoke(mention.name)
    }

    /**
     * Overrides the default link styling: fixed colour, no underline.
     */
    override fun updateDrawState(ds: TextPaint) {
        ds.color          = color
        ds.isUnderlineText = false
    }
}
