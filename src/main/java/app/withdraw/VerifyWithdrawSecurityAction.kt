/*
 * Sends the PIN removal request through viewModel.runApiCall with the set-PIN error message. On
 * success it also updates the cached security state, then it reports the result and refreshes.
 */
package app.withdraw

import com.solvifen.app.R
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import kotlinx.coroutines.CoroutineScope

/** Removes the withdraw PIN, confirmed by the current [pin] (the PIN sheet's reset button). */
internal class VerifyWithdrawSecurityAction(
  private val viewModel: WithdrawViewModel,
  private val callback: WithdrawPinResultHandler,
  private val pin: String,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(scope: CoroutineScope) {
    val action = SetWithdrawPinAction(0, viewModel, pin)
    val result = viewModel.runApiCall(
      R.string.withdraw_set_pin_error,
      action,
    )

    if (result.isSuccess) {
      val state = viewModel._securityFlow
      val security: WithdrawSecurityDto? = state.value
      // A null cached value stays null; otherwise pinSet becomes false and the lock time is reset
      // to 0.
      state.value = security?.copy(pinSet = false, pinLockedUntil = 0L)
    }

    // The callback receives the result before fetchSecurity runs, whether the call succeeded or
    // failed.
    callback.invoke(result)

    viewModel.fetchSecurity()
  }
}
