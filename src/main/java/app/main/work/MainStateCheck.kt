package app.main.work

import androidx.lifecycle.Lifecycle
import com.solvifen.app.R
import com.solvifen.app.ui.MainActivity

// kind 0: no permission request running and no dialog showing.
// kind 1: additionally resumed, the chat tab selected and the sync not running.
internal class MainStateCheck(
    private val activity: MainActivity,
    private val kind: Int,
) : () -> Any {
    /**
     * The result is a Boolean typed as Any; any kind other than 0 takes the second branch.
     */
    override fun invoke(): Any = if (kind == 0) {
        !activity.permissionRequested && !MainActivity.isDialogShowing(activity.supportFragmentManager)
    } else {
        activity.lifecycle.currentState >= Lifecycle.State.RESUMED &&
            !activity.isFinishing &&
            activity.bottomNavigation?.selectedItemId == R.id.nav_chat &&
            activity.leaderboardSync.let { cell -> !cell.busy && (cell.value?.isActive != true) } &&
            !activity.permissionRequested &&
            !MainActivity.isDialogShowing(activity.supportFragmentManager)
    }
}
