package handlers

import app.wallet2.AppLog
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingResult

/** Play Billing response listeners of the wallet; kind 9 logs a purchase acknowledgement's result. */
class ResponseHandlers(val kind: Int) : AcknowledgePurchaseResponseListener {
    override fun onAcknowledgePurchaseResponse(result: BillingResult) {
        AppLog.info("iap.ack", "code=" + result.responseCode)
    }
}
