package app.profile.ui

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

/**
 * The relationships page's collection of the shared profile state (StateCollector), while its view
 * is at least started.
 */
class RelationshipsUiCoroutine(private val fragment: UserRelationshipsFragment) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        fragment.viewLifecycleOwner.repeatOnLifecycle(Lifecycle.State.STARTED) {
            StateCollector(fragment).collectState()
        }
    }
}
