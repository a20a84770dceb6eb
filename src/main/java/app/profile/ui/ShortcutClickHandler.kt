/*
 * Handles shortcut taps in a GiftsFragment, chosen by action. Action 0 opens the profile owner's
 * gift list, passing the numeric user id as an extra. Action 1 opens the store intent with 0, and
 * any other action opens it with 1.
 */
package app.profile.ui

import android.content.Intent
import android.view.View
import app.badge.ProfileSuccess
import app.util3.AppUtils
import com.solvifen.app.feature.profile.userhome.UserGiftsActivity

class ShortcutClickHandler(
    val fragment: GiftsFragment,
    val action: Int,
) : (View) -> Unit {
    override fun invoke(view: View) {
        when (action) {
            0 -> {
                // The tap does nothing unless the profile has loaded and its user id is a number.
                val state = fragment.viewModel.loadStateView.value as? ProfileSuccess ?: return
                val ownerUserId = state.profile.userId.toIntOrNull() ?: return
                val intent = Intent(fragment.requireContext(), UserGiftsActivity::class.java).apply {
                    putExtra("extra_owner_user_id", ownerUserId)
                }
                fragment.startActivity(intent)
            }

            1 -> fragment.startActivity(
                AppUtils.createStoreIntent(fragment.requireContext(), 0)
            )

            else -> fragment.startActivity(
                AppUtils.createStoreIntent(fragment.requireContext(), 1)
            )
        }
    }
}
