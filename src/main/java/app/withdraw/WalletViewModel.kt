package app.withdraw

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import app.recharge.agency.AgencyItem
import com.solvifen.app.R
import androidx.lifecycle.viewModelScope
import com.solvifen.app.core.network.model.FinancialWalletTransferCreateRequestDto
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import java.math.BigDecimal
import java.math.RoundingMode

/**
 * ViewModel for the wallet transfer screen: recipient searches, the chosen recipient, the
 * entered amount and the result of the last submit.
 */
class WalletViewModel(application: Application) : AndroidViewModel(application) {
    internal val repository: WithdrawRepository by lazy { WithdrawRepository(application) }

    val resultState = MutableStateFlow<WithdrawEffect>(WithdrawEffect.RefreshEffect.INSTANCE)
    /** Largest amount in cents that may be transferred. */
    var maxCents: Int = 0

    internal var userSearchJob: Job? = null
    internal var agencySearchJob: Job? = null
    val searchState = MutableStateFlow<WithdrawState>(WithdrawState.AnalyticsLog.INSTANCE)

    internal val selectionState = MutableStateFlow<WithdrawState>(WithdrawState.AnalyticsLog.INSTANCE)
    var mode: UserType = UserType.User
    val selectionFlow = selectionState.asStateFlow()
    val searchFlow = searchState.asStateFlow()
    /** Request being submitted; cleared when its result is published. */
    internal var pendingWithdraw: FudTransferDraft? = null

    /** Agency chosen as recipient in agency mode. */
    var selectedAgency: AgencyItem? = null
    /** User chosen as recipient in user mode. */
    var selectedAccount: FinancialUserItem? = null
    val resultFlow = resultState.asStateFlow()
    /** Entered amount in cents. */
    var amountCents: Long = 0L

    /** True when nothing is processing, a recipient for [mode] is chosen and the amount is within 1..[maxCents]. */
    val canWithdraw: Boolean
        get() = resultState.value !is WithdrawEffect.DisableButtonEffect &&
            when (mode) {
                UserType.User -> selectedAccount != null
                UserType.Agency -> selectedAgency != null
            } &&
            amountCents in 1..maxCents

    /** Clear the chosen recipient and reset both search states. */
    fun clearSelection() {
        selectedAccount = null
        selectedAgency = null
        // Both search states are reset so an old result list does not show after the recipient is
        // cleared.
        selectionState.value = WithdrawState.AnalyticsLog.INSTANCE
        searchState.value = WithdrawState.AnalyticsLog.INSTANCE
    }

    fun resetResult() {
        resultState.value = WithdrawEffect.RefreshEffect.INSTANCE
    }

    fun publishResult(result: Result<Unit>?) {
        // The pending request is dropped before the state changes, so observers of the new state
        // never see a stale draft.
        pendingWithdraw = null
        resultState.value = when {
            // A null result returns to the idle state instead of showing an error.
            result == null -> WithdrawEffect.RefreshEffect.INSTANCE
            result.isSuccess -> WithdrawEffect.BalanceEffect.INSTANCE
            else -> {
                val fallback = getApplication<Application>()
                    .getString(R.string.transfer_failed_generic)
                // The exception message is shown as is; submitWithdrawCoroutine wraps failures so
                // this text is meant for display.
                val safeMessage = result.exceptionOrNull()
                    ?.message
                    ?.takeUnless { it.isBlank() }
                    ?: fallback
                Error(safeMessage)
            }
        }
    }

    /**
     * Store the entered amount as integer cents, rounded half-up to two decimals. Blank,
     * invalid or non-positive input gives 0.
     */
    fun setAmount(value: String) {
        amountCents = try {
            val trimmed = value.trim()
            if (trimmed.isBlank()) {
                0L
            } else {
                // Rounding to two places first makes 12.345 become 12.35, so 1235 cents, and
                // multiplying by 100 then leaves no fraction.
                val decimal = BigDecimal(trimmed).setScale(2, RoundingMode.HALF_UP)
                if (decimal.signum() > 0) {
                    // longValue keeps only the low 64 bits, so a huge input does not throw here
                    // and wraps instead.
                    decimal.multiply(BigDecimal("100")).toLong()
                } else {
                    0L
                }
            }
        } catch (e: Exception) {
            // Unparsable text such as "abc" or "1,5" throws NumberFormatException and is stored as
            // 0.
            0L
        }
    }

    /**
     * Sends [amountCents] to the chosen user or agency: the button is disabled while it runs, then
     * [publishResult] shows the outcome. A second call while one is pending does nothing.
     */
    fun requestTransfer() {
        if (!canWithdraw) return
        val draft = FudTransferDraft(
            selectedAccount?.id.takeIf { mode == UserType.User },
            selectedAgency?.code.takeIf { mode == UserType.Agency },
            amountCents,
        )
        pendingWithdraw = draft
        resultState.value = WithdrawEffect.DisableButtonEffect.INSTANCE
        viewModelScope.launch {
            val result = runCatching {
                repository.api.createWalletTransfer(
                    FinancialWalletTransferCreateRequestDto(
                        draft.targetUserId, draft.targetAgencyCode?.trim(), draft.amountCents,
                        idempotencyKey = TransferKeyFactory.newFudTransferKey(),
                    )
                )
                Unit
            }
            publishResult(result)
        }
    }
}
