/*
 * Collects the view model state only while the activity is at least started, and restarts
 * collection each time the activity starts again.
 */
package app.invitation

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.solvifen.app.feature.invitation.ui.InvitationActivity

class InvitationLifecycleStarter(private val activity: InvitationActivity) { suspend fun start() { activity.repeatOnLifecycle(Lifecycle.State.STARTED) { InvitationStateCollector(activity).collectState() } } }
