/*
 * Resolves ledger entries on the IO dispatcher, caches a non-empty result in recentFud and applies
 * it to the recent-items adapter; any exception is only logged.
 */
package app.wallet2

import com.solvifen.app.feature.wallet.WalletActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

// ===== LoadRecentItemsCoroutine.kt ===========================================
suspend fun LoadRecentItemsCoroutine(activity: WalletActivity, tag: String, entries: java.util.ArrayList<*>) {
    try {
        val resolved = withContext(Dispatchers.IO) { LoadWalletItemsCoroutine(activity, entries) }
        if (resolved.isNotEmpty()) {
            activity.recentFud.putAll(resolved)   // 将状态写入缓存
            activity.fudRecentAdapter.applyStatusMap(resolved)
        }
        AppLog.info(tag, "resolved=${resolved.size}")
    } catch (e: Exception) {
        // Messages are cut to 60 characters, and a null message logs as empty.
        AppLog.warn(tag, "error=${e.javaClass.simpleName}:${e.message?.take(60) ?: ""}")
    }
}
