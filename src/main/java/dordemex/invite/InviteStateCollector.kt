package dordemex.invite

import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * What the invite screen runs while STARTED (observeInviteState): the home states and the search
 * states are rendered and the toast events shown, side by side.
 */
internal class InviteStateCollector(
    private val activity: DordeMexInviteActivity,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        scope.launch { InviteHomeLoader(activity).invokeSuspend() }
        scope.launch { InviteEventLoader(activity).invokeSuspend() }
        scope.launch { activity.collectInvites() }
    }
}
