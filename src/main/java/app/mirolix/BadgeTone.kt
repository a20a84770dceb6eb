package app.mirolix

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.solvifen.app.R

/**
 * The tone of a status strip or badge on the agency and rewards screens: its background and the
 * colours of its icon and text. GOOD, BAD and REVIEW are the states of a claim.
 */
enum class BadgeTone(@DrawableRes val background: Int, @ColorRes val iconTint: Int, @ColorRes val textColor: Int) {
    AMBER(R.drawable.bg_badge_amber, R.color.badge_amber_icon, R.color.badge_amber_text),
    PURPLE(R.drawable.bg_badge_purple, R.color.my_agency_purple_icon, R.color.my_agency_purple_icon),
    RED(R.drawable.bg_badge_red, R.color.danger_red, R.color.red_text),
    GOOD(R.drawable.bg_badge_green, R.color.green_text, R.color.green_text),
    BAD(R.drawable.bg_badge_red, R.color.danger_red, R.color.red_text),
    REVIEW(R.drawable.bg_badge_amber, R.color.badge_amber_icon, R.color.badge_amber_text),
}
