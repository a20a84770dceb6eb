/*
 * Handles the password screen's clicks, chosen by kind: 0 closes the screen, 1 and 2 switch the
 * proof mode to a code or to the current password, and any other value submits the form. A
 * submission reads the form and validates it. It then sets the activity's sending flag and updates
 * the button, and runs the save in the activity's lifecycle coroutine. The finally block of that
 * coroutine clears the flag and restores the button, whether the save succeeded or failed.
 */
package app.settings.ui

import android.app.Activity
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import app.session2.UserSession2
import app.util3.ImageLoaderHolder
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PasswordActivity
import kotlinx.coroutines.launch

internal class PasswordActivityClick (
    private val activity: PasswordActivity,
    private val kind: Int,
) : View.OnClickListener {
    override fun onClick(view: View) {
        when (kind) {
            0 -> activity.finish()
            1 -> activity.setMode(ProofType.CODE)
            2 -> activity.setMode(ProofType.CURRENT_PASSWORD)

            else -> {
                // While sending is true, further submit clicks do nothing. The flag is set just
                // before the launch and cleared only in the finally block, so one save runs at a
                // time.
                if (!activity.sending) {
                    val user2 = UserSession2.getUserId(activity)
                    // A null user id from UserSession2 means there is no usable session. The user
                    // sees the session-conflict message and the screen closes without submitting.
                    if (user2 != null) {
                        val input = activity.readInput()
                        // If the input fails this check, nothing is sent, sending stays false and
                        // the button keeps its label.
                        if (ImageLoaderHolder.isValidInput(input)) {
                            // The flag, label and updateState change before the launch, so the
                            // saving state shows at once rather than when the coroutine first
                            // runs.
                            activity.sending = true
                            activity.binding.submit.setText(R.string.password_saving)
                            activity.updateState()
                            activity.lifecycleScope.launch {
                                try {
                                    // Only leading and trailing whitespace is removed. For
                                    // example, " abc1 " is sent as "abc1".
                                    val password = input.newPassword.trim()
                                    // There are three server paths. If no password exists yet, the
                                    // password is set using the mobile and the code. Otherwise it
                                    // is changed with either the current password or the mobile
                                    // plus the code as proof, and null is passed for the proof
                                    // that is not used.
                                    if (!activity.hasPassword) {
                                        activity.viewModel.value.setPassword(
                                            user2,
                                            activity.mobile,
                                            input.code,
                                            password
                                        )
                                    } else if (input.proof == ProofType.CURRENT_PASSWORD) {
                                        activity.viewModel.value.changePassword(
                                            user2,
                                            input.currentPassword.trim(),
                                            null,
                                            null,
                                            password
                                        )
                                    } else {
                                        activity.viewModel.value.changePassword(
                                            user2,
                                            null,
                                            activity.mobile,
                                            input.code,
                                            password
                                        )
                                    }
                                    Toast.makeText(
                                        activity,
                                        activity.getString(R.string.password_saved),
                                        Toast.LENGTH_SHORT
                                    ).show()
                                    // RESULT_OK is set only when the view-model call returned
                                    // without throwing, so the caller sees success only after a
                                    // completed save.
                                    activity.setResult(Activity.RESULT_OK)
                                    activity.finish()
                                } catch (e: Exception) {
                                    // Any exception, including a server rejection, goes to
                                    // showFailure and leaves the screen open for another try.
                                    activity.showFailure(e)
                                } finally {
                                    // This also runs after a successful finish, so the flag and
                                    // label are reset on every path.
                                    activity.sending = false
                                    activity.binding.submit.setText(R.string.password_save)
                                    activity.updateState()
                                }
                            }
                        }
                    } else {
                        Toast.makeText(
                            activity,
                            activity.getString(R.string.login_multi_session_conflict),
                            Toast.LENGTH_SHORT
                        ).show()
                        activity.finish()
                    }
                }
            }
        }
    }
}
