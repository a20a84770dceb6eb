/*
 * Holds the withdraw screen's state: load gathers all withdraw data on the IO dispatcher and
 * publishes it as one ReadyState on balanceFlow, while fetchSecurity keeps securityFlow at the
 * latest server security state. runApiCall turns API calls into Results with user-facing messages,
 * and handleActionResult answers such a result by reloading data or refreshing security. The
 * companion computes fee previews.
 */
package app.withdraw

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.bootstrap.VoiceChatUtils
import app.chat2.ActionDispatcher
import com.solvifen.app.core.network.model.CreateWithdrawalRequestDto
import com.solvifen.app.core.network.model.WithdrawMethodCountryDto
import com.solvifen.app.core.network.model.WithdrawPinResetCodeDto
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import app.util4.ImageLoader
import java.io.IOException
import java.util.Locale
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import util.centsToFud
import util.gatewayErrorMessage
import util.toCents

internal class WithdrawViewModel(application: Application) : AndroidViewModel(application) {

    // Set while a reload runs, so that only one reload runs at a time.
    var reloadInFlight = false
    var lastUpdateMillis: Long = 0

    internal val app: Application = getApplication()

    internal val repository = WithdrawRepository(application)

    /**
     * The withdraw data's cache ("financial_withdraw_cache", ActionDispatcher kind 12), which
     * WithdrawCacheWriter writes and WithdrawalCacheLoader reads.
     */
    internal val lazyBinder: Lazy<SharedPreferences> = lazy { ActionDispatcher(this, 12)() as SharedPreferences }

    private val securityLoader: suspend () -> WithdrawSecurityDto = { repository.syncServerTime() }

    private val _balanceFlow = MutableStateFlow<Any>(LoadingState)
    val balanceFlow: StateFlow<Any> = _balanceFlow.asStateFlow()

    private val _eventFlow = MutableSharedFlow<WithdrawEffect>(extraBufferCapacity = 8)

    /**
     * Null until a fetch succeeds; fetchSecurity never sets it back to null.
     */
    internal val _securityFlow = MutableStateFlow<WithdrawSecurityDto?>(null)
    val securityFlow: StateFlow<WithdrawSecurityDto?> = _securityFlow.asStateFlow()

    /**
     * On success it reloads only when asked; an ACCOUNT_COOLDOWN failure reloads with refresh so
     * the current data stays shown, any PIN_ code refetches security, and other failures are left
     * to the caller.
     */
    internal suspend fun handleActionResult(result: Result<*>, reloadOnSuccess: Boolean) {
        if (result.isSuccess) {
            if (reloadOnSuccess) {
                load(true)
            }
            return
        }
        val code = result.exceptionOrNull()?.let { ImageLoader.withdrawErrorCode(it) }
        if (code == "ACCOUNT_COOLDOWN") {
            load(true)
            return
        }
        if (code != null && code.startsWith("PIN_")) {
            fetchSecurity()
        }
    }

    /**
     * The nanoTime stamp makes each published value differ from the last even with unchanged data,
     * since a StateFlow drops a value equal to its current one.
     */
    private suspend fun publishData(data: LoadedWithdrawPayload) {
        withContext(Dispatchers.IO) {
            _balanceFlow.value = ReadyState(
                data.balance,
                data.settings,
                data.accounts,
                data.countries,
                data.methods,
                data.methodCountryConfigs,
                data.withdrawals,
                System.nanoTime(),
            )
        }
    }

    /**
     * coroutineScope waits for every child that loadWithdrawalData starts and rethrows the first
     * failure, cancelling the rest.
     */
    private suspend fun loadData() = withContext(Dispatchers.IO) {
        coroutineScope { loadWithdrawalData(this@WithdrawViewModel, this) }
    }

    /**
     * Cancellation still propagates; HTTP errors are parsed into gateway details, other exceptions
     * get errorFallback's message, and both kinds of failure are wrapped in WithdrawApiException
     * with the cause.
     */
    internal suspend fun <T> runApiCall(fallbackMessageRes: Int, block: suspend () -> T): Result<T> {
        return try {
            Result.success(block())
        } catch (e: CancellationException) {
            throw e
        } catch (e: retrofit2.HttpException) {
            val error = VoiceChatUtils.parseErrorDetails(VoiceChatUtils.extractErrorMessage(e))
            // The message comes from the mapped gateway message, then the 429 text, then the
            // error's own message, then the caller's fallback; a 429 with no mapped message shows
            // the 429 text even if the error carries its own.
            val context: Context = app
            // 429 gets its own message when the gateway gave none.
            val message = gatewayErrorMessage(context, error)
                ?: context.getString(2131890550).takeIf { e.code() == 429 }
                ?: error.message
                ?: context.getString(fallbackMessageRes)
            Result.failure(WithdrawApiException(error, message, e))
        } catch (e: Exception) {
            Result.failure(WithdrawApiException(null, errorFallback(fallbackMessageRes, e), e))
        }
    }

    /**
     * Failures other than cancellation are swallowed, leaving securityFlow at its last value.
     */
    suspend fun fetchSecurity() {
        val security = try {
            securityLoader()
        } catch (e: CancellationException) {
            throw e
        } catch (_: Exception) {
            null
        }
        if (security != null) {
            _securityFlow.value = security
        }
    }

     /**
      * IOExceptions get one fixed string; any other exception gets normalKey's string.
      */
     fun errorFallback(normalKey: Int, ex: Exception): String = app.getString(if (ex is IOException) 2131888601 else normalKey)

    /**
     * Calls made while a load runs are dropped, not queued. refresh keeps the current data shown
     * instead of LoadingState; if loading throws, nothing is published and finally still clears
     * the flag.
     */
    fun load(refresh: Boolean) {
        if (reloadInFlight) {
            return
        }
        reloadInFlight = true
        viewModelScope.launch {
            try {
                if (!refresh) {
                    _balanceFlow.value = LoadingState
                }
                publishData(loadData())
            } finally {
                reloadInFlight = false
            }
        }
    }

    /**
     * Requests the withdrawal of [amount] to the saved account [accountId], confirmed by [pin];
     * returns the server's reference for it.
     */
    suspend fun submitWithdrawal(accountId: Int, amount: Double, pin: String): String? =
        repository.api.createWithdrawal(
            CreateWithdrawalRequestDto(
                amount = String.format(Locale.US, "%.2f", amount),
                accountId = accountId,
                note = null,
                pin = pin,
            )
        ).reference

    internal fun refreshData() {
        viewModelScope.launch {
            fetchSecurity()
        }
    }

    /**
     * Asks the server to send the PIN reset code, then reloads the security state; [onDone] gets
     * the server's answer, or null when the request failed.
     */
    fun requestPinReset(onDone: (WithdrawPinResetCodeDto?) -> Unit) {
        viewModelScope.launch {
            val sent = try {
                repository.api.sendWithdrawPinResetCode()
            } catch (e: CancellationException) {
                throw e
            } catch (_: Exception) {
                null
            }
            fetchSecurity()
            // onDone runs after the security refetch, on viewModelScope's main thread.
            onDone(sent)
        }
    }

     companion object {

        /**
         * The method's fee rule applies only when it is enabled with a positive base or step, its
         * negatives clamped to zero; otherwise the settings' fee values go through toCents.
         */
        internal fun computeFeePreview(
            amount: Double,
            settings: WithdrawSettingsDto,
            method: WithdrawMethodCountryDto?
        ): FeePreview {
            // A missing or non-positive price falls back to 1.0.
            val tokenUsd = (settings.fudPriceUsd ?: 1.0).takeIf { it > 0.0 } ?: 1.0
            val requestedCents = toCents(amount)
            val gw = method?.takeIf { it.isEnabled == 1 && (it.feeValueCents > 0 || it.feeStepCents > 0) }
            val feeRule = if (gw != null) {
                WithdrawFeeBands(gw.feeValueCents.coerceAtLeast(0), gw.feeStepCents.coerceAtLeast(0))
            } else {
                WithdrawFeeBands(
                    toCents(maxOf(0.0, settings.userFeeValue ?: 0.0)),
                    toCents(maxOf(0.0, settings.userFeeStep ?: 0.0))
                )
            }
            val gross = requestedCents.coerceAtLeast(0)
            // One step fee for every started 10 000 beyond the first.
            val fee = feeRule.baseCents + feeRule.stepCents * ((gross + 9_999) / 10_000).coerceAtLeast(1).minus(1)
            // Example: base 100, step 50, gross 25 000: (25 000 + 9 999) / 10 000 = 3 blocks, 2
            // steps, fee 200, net 24 800. A gross of 0 still counts one block, so the fee is the
            // base and net clamps to 0.
            val net = (gross - fee).coerceAtLeast(0)
            // Equals gross unless the fee exceeds it, and then the fee alone.
            val debitTokens = net + fee
            val feeUsd = fee.coerceAtLeast(0) / 100.0
            val netUsd = net.coerceAtLeast(0) / 100.0
            val debitUsd = debitTokens.coerceAtLeast(0) / 100.0
            // The minimum is the larger of the settings and method minimums; the method's positive
            // maximum wins over the settings' one, and the maximum stays null when neither is
            // positive.
            val cfgMin = (settings.minUserUsd ?: 0.0).coerceAtLeast(0.0)
            val cfgMax = settings.maxUserUsd?.takeIf { it > 0.0 }
            val gwMin = method?.minAmountCents?.takeIf { it > 0 }?.div(100.0) ?: 0.0
            val gwMax = method?.maxAmountCents?.takeIf { it > 0 }?.div(100.0) ?: cfgMax
            return FeePreview(
                net, netUsd, centsToFud(net, tokenUsd),
                fee, feeUsd, centsToFud(fee, tokenUsd),
                debitTokens, debitUsd, centsToFud(debitTokens, tokenUsd),
                maxOf(cfgMin, gwMin),
                gwMax
            )
        }
    }
}
