package app.agency

import androidx.annotation.ColorRes
import com.solvifen.app.R

/**
 * The tones of the agency screens' round icons: the icon tint and the tinted background behind it.
 */
enum class PortalColor(@ColorRes val iconColor: Int, @ColorRes val backgroundColor: Int) {
    PURPLE(R.color.my_agency_purple_icon, R.color.my_agency_purple_background),
    AMBER(R.color.my_agency_amber_icon, R.color.color_amber_8),
    GREEN(R.color.green_pure, R.color.color_green_8),
    BLUE(R.color.dm_blue, R.color.color_blue_8),
    PINK(R.color.accent_pink, R.color.color_pink_8),
}
