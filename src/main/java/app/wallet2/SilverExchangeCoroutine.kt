/*
 * Runs a silver exchange by resetting resultState to idle and calling the repository. It passes
 * the result's fields to UserSession.showChatBubble, then publishes a success. HTTP and other
 * errors publish an error result with the exception message or the fallback text, and cancellation
 * propagates.
 */
package app.wallet2

import app.session2.UserSession
import retrofit2.HttpException
import kotlin.coroutines.cancellation.CancellationException

suspend fun runSilverExchange(viewModel: WalletViewModel, kind: Int) {
    val errorFallback = "Exchange failed"
    viewModel.resultState.value = ExchangeIdle
    try {
        val result = viewModel.repository.exchangeSilver(kind)
        UserSession.showChatBubble(
            viewModel.getApplication(), result.userId, result.diamondsBalance,
            textColor = result.silverBalance,
            username = "wallet.silver_exchange"
        )
        viewModel.resultState.value = ExchangeSuccessResult(result)
    } catch (e: HttpException) {
        viewModel.resultState.value = WalletErrorResult(e.message() ?: errorFallback)
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        viewModel.resultState.value = WalletErrorResult(e.message ?: errorFallback)
    }
}
