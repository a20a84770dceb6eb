package app.voice.room

import android.widget.ImageView
import android.widget.TextView

/** 麦位表情/麦克风图标与文字二选一显示。 */
class SeatThemeSource(val kind: Int) : (Boolean, ImageView, ImageView, TextView) -> Unit {

    override fun invoke(showIcons: Boolean, emoji: ImageView, mic: ImageView, text: TextView) {
        // 0 is View.VISIBLE and 8 is View.GONE. The icons and the text are always opposite, so
        // exactly one side shows. Every kind applies the same rule.
        when (kind) {
            0 -> {
                emoji.visibility = if (showIcons) 0 else 8
                mic.visibility = if (showIcons) 0 else 8
                text.visibility = if (showIcons) 8 else 0
            }
            else -> {
                emoji.visibility = if (showIcons) 0 else 8
                mic.visibility = if (showIcons) 0 else 8
                text.visibility = if (showIcons) 8 else 0
            }
        }
    }
}
