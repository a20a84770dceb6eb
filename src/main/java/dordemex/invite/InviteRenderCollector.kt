package dordemex.invite

import agency.ErrorKey
import android.widget.Toast
import app.buffer.AgeCalculator
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import kotlinx.coroutines.flow.FlowCollector

/**
 * The invite screen's toast events (kind 2, collectInvites): a failed call shows its error's
 * message; a call refused for the user's agency role shows the message of the role the screen
 * acts in (not a broker, not the owner).
 */
internal class InviteRenderCollector(
    private val activity: DordeMexInviteActivity,
    private val kind: Int,
) : FlowCollector<ActionState> {
    override suspend fun emit(value: ActionState) {
        val text = when (value) {
            is Failed -> AgeCalculator.getErrorMessage(activity, value.error)
            else -> activity.getString(
                AgeCalculator.getErrorStringResId(if (activity.viewModel.isBroker) ErrorKey.NOT_BROKER else ErrorKey.NOT_OWNER),
            )
        }
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show()
    }
}
