package connection

import app.wallet2.PhaseTimer
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.solvifen.app.feature.wallet.WalletActivity

/**
 * The wallet's Play Billing connection (kind 21): a ready client queries the owned purchases and
 * resumes a purchase that waited for it; any other result keeps its code as the cooldown that
 * blocks new attempts until the screen starts again.
 */
class BillingConnectionListener(val activity: WalletActivity, val kind: Int) : BillingClientStateListener {

    override fun onBillingSetupFinished(result: BillingResult) {
        activity.runOnUiThread {
            activity.connecting = false
            val code = result.responseCode
            if (code == 0) {
                activity.billingReady = true
                PhaseTimer.end("iap.connect", "code=$code")
                activity.queryPurchasesNow()
                val ruleId = activity.pendingRuleId
                if (ruleId != null) {
                    activity.pendingRuleId = null
                    activity.startPurchaseFlow(ruleId)
                }
            } else {
                activity.billingCooldown = code
                PhaseTimer.cancel("iap.connect", "code=$code")
            }
        }
    }

    override fun onBillingServiceDisconnected() {
        activity.runOnUiThread {
            activity.billingReady = false
            activity.connecting = false
        }
    }
}
