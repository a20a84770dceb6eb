package app.agency

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.solvifen.app.R

/**
 * The kind of a message dialog of the agency screens: the icon at its top and that icon's colours.
 */
enum class MessageType(@DrawableRes val icon: Int, @ColorRes val iconColor: Int, @ColorRes val backgroundColor: Int) {
    INFO(R.drawable.my_agency_ic_info, R.color.dm_blue, R.color.color_blue_8),
    ENDED(R.drawable.ic_error, R.color.danger_red, R.color.color_red_8),
    /** Approving a join request (the requests rows' confirm). */
    APPROVE(R.drawable.ic_check_circle, R.color.green_text, R.color.color_green_8),
    /** Rejecting a join request. */
    REJECT(R.drawable.ic_error, R.color.danger_red, R.color.color_red_8),
}
