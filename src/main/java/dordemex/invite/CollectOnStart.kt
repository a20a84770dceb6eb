package dordemex.invite

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity
import kotlinx.coroutines.launch

internal suspend fun DordeMexInvitesActivity.collectOnStart() {
  // Collection restarts on every start and is cancelled when the activity stops.
  repeatOnLifecycle(Lifecycle.State.STARTED) {
    // The invites (EarningsCallback 10) and next-page load errors (ToastAction 5), side by side.
    launch { observeInvites() }
    launch { observeToast() }
  }
}
