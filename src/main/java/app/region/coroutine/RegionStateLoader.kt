package app.region.coroutine

import android.view.View
import com.solvifen.app.core.network.model.RegionChangeStateDto
import com.solvifen.app.feature.profile.region.RegionActivity
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

/**
 * The region screen's load (RegionActivity.refresh): fetches the change state and binds it. The
 * spinner goes once the answer is in; a failed load shows the error with its retry only while no
 * state has been shown, so a failed refresh keeps the old content.
 */
class RegionStateLoader(private val activity: RegionActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        try {
            val dto = RegionProfileLoader(activity).load() as RegionChangeStateDto
            activity.binding.progressBar.visibility = View.GONE
            activity.bindState(dto)
        } catch (e: CancellationException) {
            throw e
        } catch (e: Exception) {
            activity.binding.progressBar.visibility = View.GONE
            if (activity.state == null) {
                activity.binding.tabView.visibility = View.VISIBLE
            }
        }
    }
}
