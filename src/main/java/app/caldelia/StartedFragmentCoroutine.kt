/*
 * Runs CollectItemsCoroutine while the tab fragment's view lifecycle is STARTED. Using
 * viewLifecycleOwner ties collection to the current view rather than to the fragment instance.
 */
package app.caldelia

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import kotlinx.coroutines.CoroutineScope

class StartedFragmentCoroutine(
    private val fragment: CaldeLiaTabFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val state = Lifecycle.State.STARTED
        val coroutine = CollectItemsCoroutine(fragment)
        fragment.viewLifecycleOwner.repeatOnLifecycle(state, coroutine)
    }
}
