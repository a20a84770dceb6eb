/*
 * Runnable that performs one InvitationActivity UI step, picked by kind: hiding the subtitle or
 * loading more.
 */
package app.invitation

import android.view.View
import com.solvifen.app.feature.invitation.ui.InvitationActivity

internal class InvitationActivityRunnable(
    private val activity: InvitationActivity,
    private val kind: Int
) : Runnable {

    override fun run() {
        when (kind) {
            0 -> {
                // Kind 0 fades the subtitle out over 180 ms, then runs kind 1 as the end action to
                // remove it from the layout.
                activity.binding.subtitleText.animate()
                    .alpha(0f)
                    .setDuration(180L)
                    .withEndAction(InvitationActivityRunnable(activity, 1))
                    .start()
            }

            1 -> {
                activity.binding.subtitleText.visibility = View.GONE
            }

            else -> {
                activity.maybeLoadMore()
            }
        }
    }
}
