/*
 * Fetches the wallet balance for host's account id and returns the raw API result.
 */
package app.voice.room

import app.network.ApiClient

internal class ResultFetchCoroutine(
    private val host: AccountAvailability
) {

    suspend fun run(): Any? {
        val api = (ApiClient.service())
        val accountId = host.accountId
        return (api.getWalletBalance(accountId))
    }
}
