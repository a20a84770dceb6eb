package dordemex.invite

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.dordemex.ui.invite.DordeMexInvitesActivity

internal suspend fun DordeMexInvitesActivity.collectOnStart() {
  // Collection restarts on every start and is cancelled when the activity stops.
  repeatOnLifecycle(Lifecycle.State.STARTED) {
    observeStarted()
  }
}
