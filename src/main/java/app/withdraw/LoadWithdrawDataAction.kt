/*
 * Fetches fields for a country and method code through runApiCall, passes the result to the
 * callback, then calls fetchSecurity after the callback returns.
 */
package app.withdraw

import kotlinx.coroutines.CoroutineScope

internal class LoadWithdrawDataAction(
    private val viewModel: WithdrawViewModel,
    private val callback: (Result<Any?>) -> Unit, private val countryCode: String, private val methodCode: String
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        val result = viewModel.runApiCall(2131886604) { viewModel.fetchFields(countryCode, methodCode) }
        callback(result)
        viewModel.fetchSecurity()
    }
}
