package app.family.ui

import a.a_2
import android.widget.Toast
import app.util3.AppUtils
import com.solvifen.app.core.network.model.FamilyMyStateResponseDto
import com.solvifen.app.feature.family.ui.TransferOwnershipActivity

class TransferOwnershipCoroutine(
    private val viewModel: TransferOwnershipFragment,
    private val activity: TransferOwnershipActivity,
    private val targetId: Int
) {
    suspend fun run() {
        viewModel.setLoading(true)
        activity.binding.confirmButton.isEnabled = false
        try {
            try {
                val transferResult = activity.getViewModel().transferOwnership(activity.familyId, targetId)
                // A false first element means the server refused the transfer; second carries its
                // error.
                if (!transferResult.first) {
                    viewModel.setErrorMessage(AppUtils.resolveErrorMessage(activity, transferResult.second))
                    // A refresh that returns false sends the screen to its invalid-state handling.
                    if (!activity.refreshMyState()) activity.onStateInvalid()
                } else {
                    // A failed state fetch does not undo the completed transfer; a plain
                    // active-member state is used instead.
                    val currentState = runCatching { activity.getViewModel().getMyFamilyState() }.getOrNull()
                    a_2.j(
                        activity,
                        currentState ?: FamilyMyStateResponseDto(
                            relationship = "active_member",
                            familyId = activity.familyId,
                            familyStatus = "active",
                            roleKey = "member",
                            canViewDetail = false,
                            canJoin = false,
                            isMember = true
                        )
                    )
                    // Set before finish so the activity can tell a completed transfer from a plain
                    // close.
                    activity.transferCompleted = true
                    viewModel.dismiss()
                    Toast.makeText(activity, 2131887164, 0).show()
                    activity.finish()
                }
            } catch (e: Exception) {
                // Thrown errors get a generic message rather than the server's error text.
                viewModel.setErrorMessage(activity.getString(2131887153))
                if (!activity.refreshMyState()) activity.onStateInvalid()
            }
        } finally {
            // Runs on every path, so the loading state is always cleared, even after finish.
            viewModel.setLoading(false)
        }
    }
}
