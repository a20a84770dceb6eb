package app.confirm

import androidx.lifecycle.lifecycleScope
import app.profile.ui.handleTitleMenuAction
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch

/** A confirmed dialog's action: [kind] 2 blocks the user home's user ([userId]) after the danger dialog. */
class DynamicConfig(private val activity: UserHomeActivity, private val userId: Int, private val kind: Int) : () -> Unit {
    override fun invoke() {
        activity.lifecycleScope.launch { activity.handleTitleMenuAction(userId) }
    }
}
