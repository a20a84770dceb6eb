/*
 * Runs one of two jobs on the background activity, chosen by kind: 0 starts clearing the current
 * owned background, and any other kind reports whether the grid can scroll up.
 */
package app.conversation

import android.view.View
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.voice.background.ui.LantaRenBackgroundActivity
import kotlinx.coroutines.launch

class BackdropSelectionTask(
    private val activity: LantaRenBackgroundActivity,
    private val kind: Int,
) : () -> Any? {
    override fun invoke(): Any? {
        when (kind) {
            0 -> {
                val currentItem = activity.buildMineItems().filterIsInstance<MineBackgroundRow>().firstOrNull { it.current }
                // The applying flag stops a second clear while one is running, and the refresh
                // shows the busy state before the coroutine starts.
                if (currentItem != null && !activity.applying) {
                    activity.applying = true
                    activity.refreshUi()
                    activity.lifecycleScope.launch { activity.deactivateBackground(currentItem) }
                }
            }
            else -> {
                val loading = when (activity.grid.visibility) {
                    // Direction -1 checks scrolling toward the top, so a grid already at its top
                    // returns false; a hidden grid also returns false.
                    View.VISIBLE -> activity.grid.canScrollVertically(-1)
                    else -> false
                }
                return loading
            }
        }
        return Unit
    }
}
