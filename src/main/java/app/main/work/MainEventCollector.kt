/*
 * The kind picks the behaviour. Kind 0 reads each value as a Number and sets it as a bottom-bar
 * badge count. Any other kind launches a new StartupCoroutine in the activity's lifecycle scope
 * for each value.
 */
package app.main.work

import androidx.lifecycle.lifecycleScope
import com.solvifen.app.ui.MainActivity
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

internal class MainEventCollector(
    private val activity: MainActivity,
    private val kind: Int,
) : FlowCollector<Any?> {

    override suspend fun emit(value: Any?) {
        if (kind == 0) {
            val unread = (value as Number).toInt()
            activity.bottomNavigation.setBadgeCount(2131363659, unread)
        } else {
            activity.lifecycleScope.launch {
                StartupCoroutine(activity)()
            }
        }
    }
}
