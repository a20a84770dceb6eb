/*
 * Turns each exchange result state into changes to the exchange button, the cached balances and a
 * toast. Ready restores the label, idle dims and disables the button while loading, success
 * applies new balances and an error shows its message. Both success and error reset resultState to
 * ExchangeReady, so the next emission restores the button.
 */
package app.wallet2

import android.widget.Toast
import com.solvifen.app.R
import com.solvifen.app.feature.wallet.WalletActivity

fun WalletActivity.exchangeResultHandler(result: WalletResult) {
    if (result is ExchangeReady) {
        // The label is set here, and the button's enabled state is left to updateSilverButton.
        binding.exchangeButton.text = getString(R.string.btn_exchange)
        updateSilverButton()
    } else if (result is ExchangeIdle) {
        PhaseTimer.log("silver.exchange.loading", null)
        binding.exchangeButton.isEnabled = false
        binding.exchangeButton.alpha = 0.6f
        binding.exchangeButton.text = getString(R.string.exchange_loading)
    } else if (result is ExchangeSuccessResult) {
        val data = result.result
        PhaseTimer.log(
            "silver.exchange.success",
            "orderId=${data.orderId}," +
                "diamonds=${data.diamondsBalance}," +
                "silver=${data.silverBalance}," +
                "duplicate=${lastOrderId == data.orderId}",
        )
        // An orderId equal to lastOrderId is treated as a repeat delivery, so the balances, prefs,
        // animation, toast and refresh are skipped, and only the log shows duplicate=true.
        if (lastOrderId != data.orderId) {
            lastOrderId = data.orderId
            diamondsBalance = data.diamondsBalance
            silverBalance = data.silverBalance
            val editor = (limitLazy.value as android.content.SharedPreferences).edit()
            editor.putInt(buildLogicalKey(balanceDiamondsCacheKey), diamondsBalance)
            editor.putInt(buildLogicalKey(balanceSilverCacheKey), silverBalance)
            editor.apply()
            // Only the balance of the tab being shown is animated.
            if (recentMode == walletui.WalletTab.SILVER) {
                animateSilver(silverBalance)
            } else {
                animateDiamonds(diamondsBalance)
            }
            Toast.makeText(this, getString(R.string.exchange_success), Toast.LENGTH_LONG).show()
            walletVm.refresh(true)
        }
        walletVm.resultState.value = ExchangeReady
    } else if (result is WalletErrorResult) {
        PhaseTimer.log("silver.exchange.error", "msg=${result.message.take(60)}")
        Toast.makeText(this, result.message, Toast.LENGTH_LONG).show()
        walletVm.resultState.value = ExchangeReady
    }
}
