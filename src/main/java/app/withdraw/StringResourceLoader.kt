package app.withdraw

import com.solvifen.app.R

internal class StringResourceLoader(
    private val callback: WithdrawPinResultHandler,
    private val host: WithdrawViewModel,
) {
    suspend fun load() {
        // Runs submitWithdraw through host.runApiCall with the invalid-PIN string resource, then
        // hands whatever runApiCall returns straight to callback.
        val r =
            host.runApiCall(R.string.withdraw_error_pin_invalid) {
                host.submitWithdraw()
            }
        callback.invoke(r)
    }
}
