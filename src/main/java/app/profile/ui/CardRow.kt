package app.profile.ui

import android.content.DialogInterface
import androidx.lifecycle.lifecycleScope
import com.solvifen.app.feature.profile.userhome.UserHomeActivity
import kotlinx.coroutines.launch

/**
 * The user home menu's remove-friend confirmation (UserHomeMenuClickListener 1): confirming
 * removes the viewed user from [userId]'s friends (showActionButton), in the screen's scope.
 */
class CardRow(private val activity: UserHomeActivity, private val userId: Int) : DialogInterface.OnClickListener {
    override fun onClick(dialog: DialogInterface, which: Int) {
        activity.lifecycleScope.launch { activity.showActionButton(userId) }
    }
}
