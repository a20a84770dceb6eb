/*
 * Runs the user refresh each time the view lifecycle reaches STARTED.
 */
package app.profile.relations

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle

suspend fun observeUsers(owner: AgencyResolveContinuation) {
    // The block is cancelled when the lifecycle drops below STARTED, and it is started again on
    // return.
    owner.viewLifecycleOwner.repeatOnLifecycle(
        Lifecycle.State.STARTED,
        { refreshUsers(owner) })
}
