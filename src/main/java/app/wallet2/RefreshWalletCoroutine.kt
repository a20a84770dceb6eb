/*
 * Refreshes the wallet screen in two phases. First, a cached load on the IO dispatcher fills
 * packagesState, but only when it is not already a success. Then a repository load replaces that
 * state with fresh data. Each state written bumps viewModel.timestamp and uses it as refreshTick.
 * On a failure, an existing success keeps its data and only gets a new tick. Otherwise an error
 * state is set, and its retry flag depends on the kind of failure.
 */
package app.wallet2

import app.bootstrap.VoiceChatUtils
import com.solvifen.app.R
import retrofit2.HttpException
import java.io.IOException
import kotlinx.coroutines.Dispatchers
import kotlin.coroutines.cancellation.CancellationException
import kotlinx.coroutines.withContext

suspend fun refreshWallet(viewModel: WalletViewModel) {
    try {
        // A null cached result leads to WalletStateEmpty below instead of a cached success.
        val cached = withContext(Dispatchers.IO) { PrimaryBalanceLoader(viewModel, null).invokeSuspend(Unit) as WalletScreenData? }
        // Skipping when already a success avoids overwriting shown data with older cache.
        if (viewModel.packagesState.value !is SuccessState) {
            viewModel.packagesState.value = if (cached != null)
                SuccessState(data = cached, fromCache = true, refreshTick = ++viewModel.timestamp)
            else WalletStateEmpty
        }
        val fresh = viewModel.repository.loadWalletData()
        viewModel.packagesState.value = SuccessState(data = fresh, fromCache = false, refreshTick = ++viewModel.timestamp)
    } catch (e: CancellationException) {
        throw e
    } catch (e: IllegalStateException) {
        viewModel.packagesState.value = ErrorState(
            message = e.message ?: viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_invalid_state),
            isRetryable = false, refreshTick = ++viewModel.timestamp
        )
    } catch (e: HttpException) {
        val code = e.code()
        val message = when (code) {
            401 -> viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_unauthorized)
            403 -> viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_forbidden)
            500, 502, 503 -> viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_server)
            else -> viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_http, code.toString())
        }
        val current = viewModel.packagesState.value
        // Keeping the current success means a failed refresh still shows the last good data.
        if (current is SuccessState) {
            viewModel.packagesState.value = current.copy(refreshTick = ++viewModel.timestamp)
        } else {
            // Only codes of 500 and above are retryable: 503 gives true, and 404 gives false with
            // the generic HTTP message.
            viewModel.packagesState.value = ErrorState(message = message, isRetryable = code >= 500, refreshTick = ++viewModel.timestamp)
        }
    } catch (e: IOException) {
        val message = viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_network)
        val current = viewModel.packagesState.value
        if (current is SuccessState) {
            viewModel.packagesState.value = current.copy(refreshTick = ++viewModel.timestamp)
        } else {
            viewModel.packagesState.value = ErrorState(message = message, isRetryable = true, refreshTick = ++viewModel.timestamp)
        }
    } catch (e: Exception) {
        // Other exceptions get a described message, falling back to the unexpected-error string
        // when none is produced.
        val detailedError = VoiceChatUtils.parseHttpException(e)
        val description = VoiceChatUtils.describeApiError(viewModel.getApplication<android.app.Application>(), detailedError)
            ?: viewModel.getApplication<android.app.Application>().getString(R.string.wallet_error_unexpected)
        val current = viewModel.packagesState.value
        if (current is SuccessState) {
            viewModel.packagesState.value = current.copy(refreshTick = ++viewModel.timestamp)
        } else {
            viewModel.packagesState.value = ErrorState(message = description, isRetryable = true, refreshTick = ++viewModel.timestamp)
        }
    }
}
