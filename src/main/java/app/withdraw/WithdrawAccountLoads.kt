package app.withdraw

import app.store.WithdrawAccountStore
import app.vip.center.ActionDispatcher2
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.core.network.model.WithdrawCountryDto
import com.solvifen.app.core.network.model.WithdrawMethodDto
import com.solvifen.app.core.network.model.WithdrawMethodFieldDto
import kotlin.coroutines.resume
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine

/**
 * The account sheet's loads over the withdraw API: active countries and methods only, a method's
 * fields in their sort order; saving creates or updates the account. Opened from the withdraw
 * flow ([pinGate]), a new account is created behind its PIN check.
 */
class WithdrawAccountLoads(
    private val repository: WithdrawRepository,
    private val pinGate: WithdrawFlowSheet? = null,
) : WithdrawAccountStore {
    override suspend fun loadCountries(): List<WithdrawCountryDto> =
        repository.api.getWithdrawCountries().items.filter { it.isActive == 1 }.sortedBy { it.sortOrder }

    override suspend fun loadMethods(countryCode: String): List<WithdrawMethodDto> =
        repository.api.getWithdrawMethods(countryCode).items.filter { it.isActive == 1 }

    override suspend fun loadMethodFields(methodId: Int): List<WithdrawMethodFieldDto> =
        repository.api.getWithdrawMethodFields(methodId).items.sortedBy { it.sortOrder }

    override suspend fun saveAccount(accountId: Int?, request: WithdrawAccountCreateRequestDto): String {
        if (accountId == null && pinGate != null) {
            // ActionDispatcher2 kind 15 hands back the creation's outcome, or null when the PIN
            // sheet closed without one (then nothing is saved).
            val outcome = suspendCancellableCoroutine<Any?> { waiter ->
                ActionDispatcher2(pinGate, 15)(request, { result: Any? -> if (waiter.isActive) waiter.resume(result) })
            } as Result<*>? ?: throw CancellationException()
            return (outcome.getOrThrow() as SavedWithdrawAccount).id.toString()
        }
        val result =
            if (accountId == null) repository.api.createWithdrawAccount(request)
            else repository.api.updateWithdrawAccount(accountId, request)
        // The reply names the account either at its top or under "account"; numbers may come as Double.
        val id = result["id"] ?: (result["account"] as? Map<*, *>)?.get("id") ?: accountId
        return (id as? Number)?.toLong()?.toString() ?: id?.toString().orEmpty()
    }
}
