/*
 * Handles one submit of the phone binding flow. In VERIFY_CURRENT mode it checks the code for the
 * current number and, on success, moves to NEW_NUMBER, redraws and focuses the nav section, or
 * else shows an error on the code field; in the other mode it binds the new number, shows a
 * success toast, returns RESULT_OK and closes.
 */
package app.settings.ui

import android.app.Activity
import android.widget.Toast
import app.account.remote.AccountRepository
import com.solvifen.app.R
import com.solvifen.app.feature.settings.ui.PhoneBindingActivity

suspend fun PhoneBindingActivity.submitPhone(userId: Int, target: CodeTarget, phone: String) {
            try {
                if (mode == PhoneMode.VERIFY_CURRENT) {
                    if ((viewModelLazy.value as AccountRepository).verifyOldPhone(userId, target.telCode, target.phone, phone)) {
                        mode = PhoneMode.NEW_NUMBER
                        renderState()
                        binding.navSection.requestFocus()
                    } else {
                        codeField.showError(getString(R.string.security_code_invalid))
                    }
                } else {
                    (viewModelLazy.value as AccountRepository).exchangePhone(userId, target.telCode, target.phone, phone)
                    // hasCurrentNumber picks between the change and bind success texts.
                    val msg = getString(if (hasCurrentNumber()) R.string.security_phone_change_success else R.string.security_phone_bind_success)
                    Toast.makeText(this, msg, Toast.LENGTH_SHORT).show()
                    setResult(Activity.RESULT_OK)
                    finish()
                }
            } catch (error: Exception) {
                // Any exception from either repository call goes to showFailure, and finally
                // clears loading on every path.
                showFailure(error)
            } finally {
                setLoading(false)
            }
        }
