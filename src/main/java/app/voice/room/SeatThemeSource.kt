package app.voice.room

import android.view.View
import android.widget.ImageView
import android.widget.TextView

/** 麦位表情/麦克风图标与文字二选一显示。 */
class SeatThemeSource(val kind: Int) : (Boolean, ImageView, ImageView, TextView) -> Unit {

    override fun invoke(showIcons: Boolean, emoji: ImageView, mic: ImageView, text: TextView) {
        // The icons and the text are always opposite, so exactly one side shows. Every kind
        // applies the same rule.
        when (kind) {
            0 -> {
                emoji.visibility = if (showIcons) View.VISIBLE else View.GONE
                mic.visibility = if (showIcons) View.VISIBLE else View.GONE
                text.visibility = if (showIcons) View.GONE else View.VISIBLE
            }
            else -> {
                emoji.visibility = if (showIcons) View.VISIBLE else View.GONE
                mic.visibility = if (showIcons) View.VISIBLE else View.GONE
                text.visibility = if (showIcons) View.GONE else View.VISIBLE
            }
        }
    }
}
