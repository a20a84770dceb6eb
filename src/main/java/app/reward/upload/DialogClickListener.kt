/*
 * Handles a dialog button press, reading callback, payload and text differently for each action.
 * Action 0 uses a reward from RewardsCenterActivity's inbox, running UseRewardAction with the text
 * in the view model's scope. Action 3 opens the voice category sheet. Every other action, 1 and 2
 * included, treats callback as an EditText holding user input and payload as
 * AccountSecurityActivity, and passes the text with the trimmed input to runSecurityAction.
 */
package app.reward.upload

import android.content.DialogInterface
import android.view.KeyEvent
import android.widget.EditText
import android.widget.Toast
import androidx.lifecycle.viewModelScope
import app.account.model.PhoneCredential
import app.voice.room.VoiceCategoryDialog
import com.solvifen.app.core.network.model.RewardInboxItemDto
import com.solvifen.app.feature.rewardscenter.ui.RewardsCenterActivity
import com.solvifen.app.feature.settings.ui.AccountSecurityActivity
import kotlinx.coroutines.launch

class DialogClickListener(
    private val callback: KeyEvent.Callback,
    private val payload: Any?,
    private val text: String,
    private val action: Int
) : DialogInterface.OnClickListener {

    override fun onClick(di: DialogInterface, which: Int) {
        val osScheme = text
        val osProvider = payload
        val callback = callback
        when (action) {
            0 -> run {
                val a = callback as RewardsCenterActivity
                val vm = a.viewModel
                val item = osProvider as RewardInboxItemDto
                // Ignore repeated taps while the same reward is being used
                if (vm.pendingIds.add(item.id)) {
                    vm.viewModelScope.launch { UseRewardAction(vm, item, osScheme).run() }
                }
            }
            // The rewards center's "no voice room" dialog: opens the create-room sheet.
            3 -> {
                val a = callback as RewardsCenterActivity
                // Checking the tag first keeps a quick second tap from stacking another sheet.
                if (a.supportFragmentManager.findFragmentByTag("CreateLantaRenBottomSheet") == null) {
                    VoiceCategoryDialog().show(a.supportFragmentManager, "CreateLantaRenBottomSheet")
                }
            }
            else -> AccountSecurityActivity.DEFAULT_MODE.let {
                // A null text becomes an empty string, which counts as blank below.
                val input = (callback as EditText).text?.toString()?.let { t ->
                    t.trim()
                } ?: ""
                if (input.isBlank()) {
                    val a = osProvider as AccountSecurityActivity
                    Toast.makeText(
                        a,
                        a.getString(2131886181),
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    (osProvider as AccountSecurityActivity).runSecurityAction(
                        PhoneCredential(osScheme, input)
                    )
                }
            }
        }
    }
}
