package app.agency

import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import com.solvifen.app.R

/**
 * Look of an invite action: the agency owner's or a broker's (InviteRoleProvider picks it by role):
 * the button background, the colour of its text and icon, and the portal colour of the same hue (the empty
 * invites panel's icon, purple for the owner, blue for a broker).
 */
enum class InviteStyle(@DrawableRes val backgroundRes: Int, @ColorRes val tintRes: Int, val color: PortalColor) {
    OWNER(R.drawable.bg_primary_pill, android.R.color.white, PortalColor.PURPLE),
    BROKER(R.drawable.bg_button_blue, android.R.color.white, PortalColor.BLUE),
    ;

    /** Gives [view] this style's background, and its colour to the text and the compound icons. */
    fun applyTo(view: TextView) {
        view.setBackgroundResource(backgroundRes)
        val colors = ContextCompat.getColorStateList(view.context, tintRes)
        view.setTextColor(colors)
        view.compoundDrawableTintList = colors
    }
}
