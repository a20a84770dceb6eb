/*
 * Drives the periodic refresh from app-status changes.
 */
package app.main.work

import app.state.AppStatus
import com.solvifen.app.ui.MainActivity
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.flow.collectLatest

internal class StartupCoroutine(private val activity: MainActivity) {

    suspend operator fun invoke() {
        val listener = Ref.BooleanRef()
        val refresh = PeriodicRefreshCoroutine(listener, activity)
        // collectLatest cancels the endless loop on each new value, so only one loop runs.
        AppStatus.changes.collectLatest { source -> refresh(source) }
    }
}
