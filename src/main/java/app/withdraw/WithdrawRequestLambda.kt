/*
 * Runs one withdraw request as a suspend function. It calls the repository's withdraw API with the
 * given amount and forces a wallet refresh on success. Any failure is reported through the host of
 * the given WithdrawAccountActions.
 */
package app.withdraw

import app.bootstrap.VoiceChatUtils
import com.solvifen.app.R
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

internal class WithdrawRequestLambda(
    private val owner: WithdrawViewModel,
    private val amount: Int,
    private val request: WithdrawAccountActions,
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val onEvent = request.host
        val repository = owner.repository
        try {
            repository.api.withdraw(amount)
            // The refresh is requested only after withdraw returns without throwing.
            owner.launchRefresh(true)
        } catch (error: retrofit2.HttpException) {
            val (code, message) = VoiceChatUtils.parseErrorPair(
                raw = VoiceChatUtils.extractErrorMessage(error)
            )
            // The parsed message wins. Without one the parsed code is shown, and only when both
            // are null does the generic process-failed text appear.
            onEvent.showMessage(
                text = message
                    ?: if (code == null) {
                        owner.app.getString(R.string.error_process_failed)
                    } else {
                        code
                    }
            )
        } catch (error: Exception) {
            // Cancellation is rethrown so the coroutine stops instead of showing an error message.
            if (error is CancellationException) throw error
            onEvent.showMessage(owner.errorMessage(R.string.error_process_failed, error))
        }
    }
}
