package app.withdraw

import android.app.Application
import app.bootstrap.VoiceChatUtils
import app.image.ImageLoader
import app.shake.Analytics
import com.solvifen.app.R
import retrofit2.HttpException
import java.io.IOException
import java.util.Locale
import java.util.concurrent.CancellationException

/**
 * Submits [request] and reports the outcome to [onResult]. A failure is wrapped in a
 * [WithdrawApiException] whose message is safe to show.
 *
 * The stored error state is cleared on success and on every failure whose code is not one of
 * the known PIN error codes.
 */
suspend fun submitWithdrawCoroutine(
    viewModel: WalletViewModel,
    request: TransferDraft,
    accountId: String,
    token: String,
    onResult: (Result<Unit>) -> Unit,
) {
    val context = viewModel.getApplication<Application>()
    val result: Result<Unit> = try {
        viewModel.sessionStore.submitWithdraw(request, accountId, token)
        Result.success(Unit)
    } catch (error: CancellationException) {
        // Cancellation is rethrown so the coroutine still stops; the generic catch below would
        // otherwise turn it into a failed result.
        throw error
    } catch (error: Exception) {
        val sanitized = when (error) {
            is WithdrawApiException -> error
            is HttpException -> {
                val raw = VoiceChatUtils.extractErrorMessage(error)
                val details = VoiceChatUtils.parseErrorDetails(raw)
                // Codes are trimmed and upper-cased with a fixed locale so matching does not
                // depend on the device language.
                val code = details.code?.trim()?.uppercase(Locale.US)
                // known PIN and wallet-state codes use the gateway's mapped message
                val gatewayMessage =
                    if (code in PinErrors.pinErrorCodes || code == "INSUFFICIENT_BALANCE" || code == "WALLET_NOT_ACTIVE") {
                        Analytics.gatewayMessage(context, details)
                    } else {
                        null
                    }
                // Fallback order: the mapped gateway message, then the locked-PIN text for HTTP
                // 429, then the server's non-blank message, then the generic failure text.
                val safeMessage = gatewayMessage
                    ?: context.getString(R.string.withdraw_pin_locked).takeIf { error.code() == 429 }
                    ?: details.message?.takeUnless { it.isBlank() }
                    ?: context.getString(R.string.transfer_failed_generic)
                WithdrawApiException(details, safeMessage, error)
            }
            is IOException ->
                WithdrawApiException(
                    null,
                    context.getString(R.string.network_error),
                    error,
                )
            else ->
                WithdrawApiException(
                    null,
                    context.getString(R.string.transfer_failed_generic),
                    error,
                )
        }
        Result.failure(sanitized)
    }

    val error = result.exceptionOrNull()
    // A PIN error keeps the stored error state so the PIN prompt can still show it; any other
    // outcome clears it.
    if (error == null || ImageLoader.errorCodeOf(error) !in PinErrors.pinErrorCodes) {
        viewModel.errorStore.errorCode = null
        viewModel.errorStore.errorMessage = null
    }
    // The callback runs only after the error state has been updated, so it sees the cleared or
    // kept values.
    onResult(result)
}
