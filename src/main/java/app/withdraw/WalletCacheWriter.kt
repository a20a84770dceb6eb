package app.withdraw

import android.content.SharedPreferences
import app.session2.UserSession2 as UserSession
import com.solvifen.app.core.network.model.FinancialWalletBalanceDto
import com.solvifen.app.core.network.model.FinancialWalletLedgerListDto
import com.solvifen.app.core.network.model.WithdrawSettingsDto
import org.json.JSONArray
import org.json.JSONObject

class WalletCacheWriter(
    private val viewModel: WalletBalanceViewModel,
    private val balance: FinancialWalletBalanceDto,
    private val settings: WithdrawSettingsDto,
    private val ledger: FinancialWalletLedgerListDto,
) {
    /**
     * Saves balance, settings and ledger as JSON strings, plus the save time in milliseconds, all
     * under keys built by cacheKey from the user id.
     */
    fun write() {
        // Without a user id nothing is written, not even the timestamp.
        val userId = UserSession.getUserId(viewModel.getApplication()) ?: return
        val editor: SharedPreferences.Editor = viewModel.prefs.edit()
        editor.putLong(WalletBalanceViewModel.cacheKey(userId, "cached_at_ms"), System.currentTimeMillis())
        editor.putString(
            WalletBalanceViewModel.cacheKey(userId, "balance_json"),
            JSONObject()
                .put("userId", balance.userId)
                .put("availableCents", balance.availableCents)
                .put("frozenCents", balance.frozenCents)
                .put("status", balance.status)
                .put("currency", balance.currency ?: JSONObject.NULL)
                .toString(),
        )
        editor.putString(
            WalletBalanceViewModel.cacheKey(userId, "settings_json"),
            JSONObject()
                .put("minUserUsd", settings.minUserUsd ?: JSONObject.NULL)
                .put("maxUserUsd", settings.maxUserUsd ?: JSONObject.NULL)
                .put("userFeeType", settings.userFeeType ?: JSONObject.NULL)
                .put("userFeeValue", settings.userFeeValue ?: JSONObject.NULL)
                .put("policyHtml", settings.policyHtml ?: JSONObject.NULL)
                .put("fudPriceUsd", settings.fudPriceUsd ?: JSONObject.NULL)
                .put("userFeeStep", settings.userFeeStep ?: JSONObject.NULL)
                .toString(),
        )
        // Each ledger item becomes one JSON object, in the same order as ledger.items; an empty
        // list gives an empty array.
        val ledgerArr = JSONArray()
        for (item in ledger.items) {
            ledgerArr.put(
                JSONObject()
                    .put("id", item.id)
                    .put("userId", item.userId)
                    .put("direction", item.direction)
                    .put("amountCents", item.amountCents)
                    .put("availableAfterCents", item.availableAfterCents)
                    .put("frozenAfterCents", item.frozenAfterCents)
                    .put("referenceType", item.referenceType)
                    .put("referenceId", item.referenceId)
                    .put("note", item.note ?: JSONObject.NULL)
                    .put("createdAt", item.createdAt),
            )
        }
        editor.putString(
            WalletBalanceViewModel.cacheKey(userId, "ledger_json"),
            JSONObject().put("total", ledger.total).put("items", ledgerArr).toString(),
        )
        // No edit is saved before apply, which commits all four values as one batch and writes
        // them to disk in the background.
        editor.apply()
    }
}
