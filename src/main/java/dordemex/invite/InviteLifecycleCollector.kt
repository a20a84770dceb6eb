/*
 * Runs InviteStateCollector whenever the activity is at least STARTED and cancels it below that
 * state.
 */
package dordemex.invite

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInviteActivity

suspend fun DordeMexInviteActivity.observeInviteState() {
    repeatOnLifecycle(Lifecycle.State.STARTED, InviteStateCollector(this))
}
