package app.withdraw

import android.content.Context
import app.buffer.AgeCalculator
import app.network.ApiClient
import app.network.FinancialWalletApi
import com.solvifen.app.core.network.model.FinancialWalletLedgerListDto
import com.solvifen.app.core.network.model.WithdrawAccountCreateRequestDto
import com.solvifen.app.core.network.model.WithdrawSecurityDto
import com.solvifen.app.core.network.model.WithdrawalsListDto
import com.solvifen.app.core.network.model.WithdrawMethodsListDto
import retrofit2.HttpException

class WithdrawRepository(context: Context) {

    val api = ApiClient.getRetrofit(context).create(FinancialWalletApi::class.java)

    suspend fun listAccounts(page: Int): FinancialWalletLedgerListDto {
        // Pages below 1 become 1 and pages above 200 become 200, so 0 loads page 1.
        val safePage = page.coerceIn(1, 200)
        return api.getLedger(safePage, null, null, null, null)
    }

    /** Loads 30 entries from offset 0 with the optional amount and time filters. */
    suspend fun listAccountsFiltered(
        minAmount: Long? = null,
        maxAmount: Long? = null,
        fromTime: Long? = null,
        toTime: Long? = null
    ): WithdrawalsListDto {
        return api.getWithdrawals(30, 0, minAmount, maxAmount, fromTime, toTime)
    }

    suspend fun createAccount(request: WithdrawAccountCreateRequestDto): SavedWithdrawAccount {
        val body = api.createWithdrawAccount(request)
        // An account_id key wins over id. A missing or non-numeric value gives id 0.
        val id = ((body["account_id"] ?: body["id"]) as? Number)?.toInt() ?: 0
        // A missing or non-numeric usable_after becomes 0.
        val usableAfter = (body["usable_after"] as? Number)?.toLong() ?: 0L
        return SavedWithdrawAccount(id, usableAfter)
    }

    suspend fun verifyAccount(type: String?): WithdrawMethodsListDto {
        // Blank or whitespace-only types are sent as null, so " " matches the no-type request.
        return api.getWithdrawMethods(type?.trim()?.takeUnless { it.isBlank() })
    }

    /**
     * Loads the withdraw security info and stores the difference between the server
     * and the local clock in seconds. The response's `Date` header is the fallback
     * when serverTime is not set; without either the offset is reset to 0.
     */
    suspend fun syncServerTime(): WithdrawSecurityDto {
        val securityResponse = api.getWithdrawSecurity()
        val body = securityResponse.body()
        // A failed status or an empty body raises HttpException before any offset is written.
        if (!securityResponse.raw().isSuccessful || body == null) {
            throw HttpException(securityResponse)
        }
        val security: WithdrawSecurityDto = body

        var serverEpochSec = security.serverTime
        val serverEpochMs = securityResponse.raw().headers.getDate("Date")?.time

        val localEpochSec = System.currentTimeMillis() / 1000L
        var offsetSec = 0L

        // Prefer the explicit serverTime in seconds; fall back to the Date header ms.
        if (serverEpochSec <= 0L) {
            // Without a positive Date header the offset stays 0, which still overwrites any
            // earlier offset.
            if (serverEpochMs != null && serverEpochMs > 0L) {
                // A header time of 1700000000500 ms becomes 1700000000 s, truncated toward zero.
                serverEpochSec = serverEpochMs / 1000L
                offsetSec = serverEpochSec - localEpochSec
            }
        } else {
            offsetSec = serverEpochSec - localEpochSec
        }
        AgeCalculator.lastSyncTime = offsetSec
        return security
    }

    /**
     * The id passed in is returned unchanged. Only usable_after is read from the response.
     */
    suspend fun getUsableAfter(id: Int, request: WithdrawAccountCreateRequestDto): SavedWithdrawAccount {
        val body = api.updateWithdrawAccount(id, request)
        val usableAfter = (body["usable_after"] as? Number)?.toLong() ?: 0L
        return SavedWithdrawAccount(id, usableAfter)
    }
}
