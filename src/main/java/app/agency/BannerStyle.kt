package app.agency

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import com.solvifen.app.R

/**
 * Look of a status banner on the agency screens (StatusBarController.showBanner): its icon and the icon's tint. DONE
 * after an action went through, FAILED after one was refused or failed, OFFLINE when the network is down.
 */
enum class BannerStyle(@DrawableRes val iconRes: Int, @ColorRes val tintRes: Int) {
    DONE(R.drawable.ic_check_circle, R.color.green_text),
    FAILED(R.drawable.ic_error, R.color.danger_red),
    OFFLINE(R.drawable.ic_error, R.color.text_secondary),
}
