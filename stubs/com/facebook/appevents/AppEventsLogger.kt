// Stand-in for the Facebook SDK's app events (facebook-core), which no registry here serves: the
// events are written to the device log instead of being sent to Facebook.
package com.facebook.appevents

import android.app.Application
import android.content.Context
import android.os.Bundle
import android.util.Log
import java.math.BigDecimal
import java.util.Currency

class AppEventsLogger private constructor() {

    fun logEvent(eventName: String, parameters: Bundle?) {
        Log.i(TAG, eventName + " " + describe(parameters))
    }

    fun logPurchase(purchaseAmount: BigDecimal, currency: Currency, parameters: Bundle?) {
        Log.i(TAG, "fb_mobile_purchase " + purchaseAmount.toPlainString() + " " + currency.currencyCode + " " + describe(parameters))
    }

    private fun describe(parameters: Bundle?): String =
        parameters?.keySet()?.sorted()?.joinToString(", ", "{", "}") { "$it=${parameters.get(it)}" } ?: "{}"

    companion object {
        private const val TAG = "AppEventsLogger"

        @JvmStatic
        fun activateApp(application: Application, applicationId: String?) {
            Log.i(TAG, "activateApp " + application.packageName)
        }

        @JvmStatic
        fun newLogger(context: Context): AppEventsLogger = AppEventsLogger()
    }
}
