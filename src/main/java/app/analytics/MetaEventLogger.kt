/*
 * Sends purchase and registration events to the Facebook app-events logger, but only when
 * ConsentManager allows data processing. Purchases are also de-duplicated by ID through a short
 * list kept in private SharedPreferences, so a purchase ID already on that list is not logged
 * again.
 */
package app.analytics

import android.content.Context
import android.os.Bundle
import com.facebook.appevents.AppEventsLogger
import com.facebook.appevents.AppEventsConstants
import java.math.BigDecimal
import java.util.Currency

object MetaEventLogger {

    // 1) Purchase (dedupe per purchaseId)
    fun logPurchase(context: Context, purchaseId: String, productId: String, amount: Double) {
        // Blank IDs and zero or negative amounts are dropped before any consent check or storage
        // work.
        if (purchaseId.isBlank() || amount <= 0.0) return
        if (!ConsentManager.canProcessData(context)) return

        runCatching {
            val appCtx = context.applicationContext
            // Because runCatching's lambda is inline, this return leaves logPurchase itself. The
            // ID is recorded before the event is sent.
            if (!tryRecordPurchaseId(appCtx, purchaseId)) return

            val params = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID, productId)
                putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product")
                putInt(AppEventsConstants.EVENT_PARAM_NUM_ITEMS, 1)
            }

            val logger = AppEventsLogger.newLogger(appCtx)
            // The currency is always USD. BigDecimal.valueOf uses the double's shortest string
            // form, so 9.99 stays 9.99.
            logger.logPurchase(
                BigDecimal.valueOf(amount),
                Currency.getInstance("USD"),
                params
            )
        }
    }

    // 2) Completed registration
    fun logCompleteRegistration(context: Context, method: String) {
        if (!ConsentManager.canProcessData(context)) return

        runCatching {
            val params = Bundle().apply {
                putString(AppEventsConstants.EVENT_PARAM_REGISTRATION_METHOD, method)
            }
            AppEventsLogger.newLogger(context.applicationContext)
                .logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_REGISTRATION, params)
        }
    }

    // --- Helpers ---

    @Synchronized
    private fun tryRecordPurchaseId(context: Context, purchaseId: String): Boolean {
        val preferences = context
            .getSharedPreferences("meta_app_events", Context.MODE_PRIVATE)
        
        // IDs are kept as one newline-joined string. A missing or empty value gives an empty list
        // once blank entries are filtered out.
        val raw = preferences.getString("logged_purchase_ids", null).orEmpty()

        val set = raw.split('\n').filter { it.isNotBlank() }
        if (purchaseId in set) return false

        // Only the newest 200 IDs are kept: with 200 stored, adding one drops the oldest, and that
        // ID could then be logged again.
        val updated = (set + purchaseId).takeLast(200)
        preferences.edit().putString("logged_purchase_ids", updated.joinToString("\n")).apply()
        return true
    }
}
