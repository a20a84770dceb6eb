/*
 * Runs the create-withdrawal call under a loading message and hands the result to the callback
 * first. On success it reloads the screen and clears ProfileRepository, and on failure it passes
 * the result to handleActionResult.
 */
package app.withdraw

import com.solvifen.app.R
import app.badge.ProfileRepository
import com.solvifen.app.core.network.model.WithdrawalDto

private suspend fun runWithdrawRequest(
    screen: WithdrawViewModel,
    callback: (Result<WithdrawalDto>) -> Unit,
    title: String?,
    body: String?,
    code: Int?,
    extra: String?,
) {
    val result = screen.runApiCall(R.string.withdraw_action_loading, CreateWithdrawalAction(screen, title, body, code, extra))
    callback(result)
    if (result.isSuccess) {
        screen.load(true)
        ProfileRepository.clear()
        return
    }
    screen.handleActionResult(result, false)
}
