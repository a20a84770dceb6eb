/*
 * Body run by StartedLifecycleCoroutine: forwards each value of the LookViewModel state to a
 * LookCollector of kind 10 bound to the fragment.
 */
package app.caldelia

import common.LookCollector
import kotlinx.coroutines.CoroutineScope

class ObserveStateCoroutine(
    private val fragment: CaldeLiaFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel.value
        viewModel.state.collect(LookCollector(fragment, 10))
    }
}
