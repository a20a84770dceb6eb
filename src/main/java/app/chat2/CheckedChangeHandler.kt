/*
 * Handles checked changes for two kinds of control, chosen by getSuccessMessage. Mode 0 mirrors a
 * MaterialCheckBox onto an AppCompatButton. Any other mode applies a PrivacySettingsActivity row
 * toggle: a check the VIP state does not allow is undone and explained, while an allowed check or
 * any uncheck goes to the repository in a coroutine.
 */
package app.chat2

import android.view.KeyEvent
import android.widget.CompoundButton
import androidx.appcompat.widget.AppCompatButton
import androidx.lifecycle.lifecycleScope
import app.settings.ui.PrivacyRow
import app.settings.ui.PrivacyUpdateTask
import app.settings.ui.isPrivacyEnabled
import app.settings.ui.PrivacyKey
import app.account.model.PrivacySettingsModel
import com.solvifen.app.feature.settings.ui.PrivacySettingsActivity
import com.google.android.material.checkbox.MaterialCheckBox
import kotlinx.coroutines.launch

/**
 * source and target are cast according to the mode: mode 0 needs a MaterialCheckBox and an
 * AppCompatButton, and other modes need a PrivacySettingsActivity and a PrivacyRow.
 */
class CheckedChangeHandler(val getSuccessMessage: Int, val source: KeyEvent.Callback, val target: Any?) : CompoundButton.OnCheckedChangeListener {
    override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {
        when (getSuccessMessage) {
            0 -> {
                // 勾选框决定按钮是否可用
                val checked = (source as MaterialCheckBox).isChecked
                val button = target as AppCompatButton
                button.isEnabled = checked
                button.isClickable = checked
                // A disabled button is dimmed to 0.55 alpha and also stops taking clicks.
                button.alpha = if (checked) 1.0f else 0.55f
            }

            else -> {
                val activity = source as PrivacySettingsActivity
                // Events raised while the activity is setting toggles itself are skipped here.
                if (!activity.ignoreToggleEvents) {
                    val row = target as PrivacyRow
                    val key = row.key
                    val vipState = activity.vipState
                    // While vipState is still null every attempt to check is refused, but
                    // unchecking still reaches the repository.
                    val enabledByVip = if (vipState == null) false else isPrivacyEnabled(vipState, key, activity.vipEnabled)
                    if (isChecked && !enabledByVip) {
                        // 不允许开启时恢复未勾选状态并提示
                        activity.ignoreToggleEvents = true
                        // Setting isChecked calls the toggle's listeners at once, so the flag has
                        // to be raised before and lowered after for this handler to ignore its own
                        // revert.
                        row.toggle.isChecked = false
                        activity.ignoreToggleEvents = false
                        activity.showToggleMessage(key, row.labelRes)
                    } else {
                        // The update runs in the activity's lifecycleScope, so it is cancelled
                        // when the activity is destroyed.
                        // The request carries only the row's flag, in the order the privacy request lists them.
                        val update: suspend () -> PrivacySettingsModel = {
                            val repo = activity.repository
                            when (key) {
                                // The when covers every PrivacyKey because the lambda must return
                                // a model. The flag's position among the optional arguments
                                // selects the setting, and none of these keys fills the third
                                // position.
                                PrivacyKey.MYSTERIOUS -> repo.updatePrivacySettings(activity.userId, isChecked)
                                PrivacyKey.HIDE_VISITS -> repo.updatePrivacySettings(activity.userId, null, null, isChecked)
                                PrivacyKey.HIDE_ROOM -> repo.updatePrivacySettings(activity.userId, null, null, null, isChecked)
                                PrivacyKey.HIDE_ONLINE -> repo.updatePrivacySettings(activity.userId, null, null, null, null, isChecked)
                            }
                        }
                        // update is handed over without being run, so no repository call happens
                        // in this listener itself.
                        activity.lifecycleScope.launch { PrivacyUpdateTask(update, activity, key, isChecked).run() }
                    }
                }
            }
        }
    }
}
