/*
 * Body run by StartedActivityCoroutine: it reads the activity's view model and forwards every
 * value from its events flow to a LookCollector of kind 5 bound to the activity.
 */
package app.caldelia

import com.solvifen.app.feature.caldelia.ui.CaldeLiaActivity
import common.LookCollector
import kotlinx.coroutines.CoroutineScope

class ObserveActivityStateCoroutine(
    private val activity: CaldeLiaActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val viewModel = activity.viewModel.value
        val collector = LookCollector(activity, 5)
        viewModel.events.collect(collector)
    }
}
