/*
 * Function object that runs one InvitationActivity action, picked by kind, and returns a Boolean
 * or Unit.
 */
package app.invitation

import com.solvifen.app.feature.invitation.ui.InvitationActivity

internal class InvitationActivityAction(
    private val activity: InvitationActivity,
    private val kind: Int
) : () -> Any {

    override fun invoke(): Any {
        return when (kind) {
            0 -> {
                // Kind 0 returns true while the scroll view can still scroll up, and false once it
                // is at the top.
                activity.binding.scrollView.canScrollVertically(-1)
            }

            1 -> {
                activity.viewModel.refresh()
                Unit
            }

            else -> {
                // Any kind other than 0 or 1 reloads the currently selected tab.
                activity.viewModel.loadTab(activity.viewModel.state.value.tab)
                Unit
            }
        }
    }
}
