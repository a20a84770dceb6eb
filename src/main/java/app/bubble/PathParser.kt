package app.bubble

import android.graphics.Color
import android.widget.TextView

/** Text colours of the room chat's message bubbles (LantaRenChatAdapter). */
object PathParser {
    /**
     * Colours [view]'s text for its bubble: the sender's own bubble text colour ([textColor], "#RRGGBB" or
     * "#AARRGGBB") when it parses; otherwise [imageBubbleColor] on a decorated bubble ([bubbleImgUrl] set) and
     * [defaultColor] on the plain self/other bubble.
     */
    @JvmStatic
    fun applyBubbleTextColor(view: TextView, bubbleImgUrl: String?, textColor: String?, defaultColor: Int, imageBubbleColor: Int) {
        val own = textColor?.trim()?.takeIf { it.isNotEmpty() }?.let { runCatching { Color.parseColor(it) }.getOrNull() }
        view.setTextColor(own ?: if (bubbleImgUrl.isNullOrBlank()) defaultColor else imageBubbleColor)
    }
}
