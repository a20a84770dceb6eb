package app.agency

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.solvifen.app.R

/**
 * Look of an invite action: the agency owner's or a broker's (InviteRoleProvider picks it by role):
 * the button background and the colour of its text and icon.
 */
enum class InviteStyle(@DrawableRes val backgroundRes: Int, @ColorRes val tintRes: Int) {
    OWNER(R.drawable.bg_primary_pill, android.R.color.white),
    BROKER(R.drawable.bg_button_blue, android.R.color.white),
    ;

    /** Gives [view] this style's background, and its colour to the text and the compound icons. */
    fun applyTo(view: TextView) {
        view.setBackgroundResource(backgroundRes)
        val colors = ContextCompat.getColorStateList(view.context, tintRes)
        view.setTextColor(colors)
        view.compoundDrawableTintList = colors
    }
}
