/*
 * Body run by StartedFragmentCoroutine: forwards each nameStyleState value from the tab fragment's
 * view model to a LookCollector of kind 11.
 */
package app.caldelia

import common.LookCollector
import kotlinx.coroutines.CoroutineScope

class CollectItemsCoroutine(
    private val fragment: CaldeLiaTabFragment
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = fragment.viewModel
        viewModel.nameStyleState.collect(LookCollector(fragment, 11))
    }
}
