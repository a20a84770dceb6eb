/*
 * Looks up one withdrawal's status by calling getWithdrawals with 50, 0 and four nulls, then
 * matching on id. A missing match or any failure yields null.
 */
package app.withdraw

import android.content.Context
import app.network.ApiClient
import app.network.FinancialWalletApi
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.CoroutineScope

suspend fun CoroutineScope.WithdrawalStatusFetcher(context: Context, withdrawalId: Int): Any? {
    return try {
        ApiClient.getInstance(context)
            .create(FinancialWalletApi::class.java)
            .getWithdrawals(50, 0, null, null, null, null)
            .items
            .firstOrNull { it.id == withdrawalId }
            ?.status
    } catch (e: CancellationException) {
        // Cancellation is rethrown so that the catch-all below does not swallow it.
        throw e
    } catch (_: Throwable) {
        null
    }
}
