/*
 * Fetches the viewer's wallet balance, updates the gift sheet's balance text, level badges and
 * experience hint, then caches the values in AudioState and BalanceManager; failures other than
 * cancellation are only logged.
 */
package app.voice.room

import android.util.Log
import app.network.ApiClient
import app.session2.BalanceManager
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/** VoiceGiftSheetLoader — refresh diamond balance and user level of the gift sheet. */
internal class VoiceGiftSheetLoader(
    private val skipLoad: Boolean,
    private val sheet: GiftBottomSheet,
) {
    suspend operator fun invoke() {
        if (skipLoad) return
        try {
            // Only the network call runs on Dispatchers.IO; the sheet updates after it run in the
            // caller's context.
            val balance = withContext(Dispatchers.IO) {
                ApiClient.lantaRenApi().getWalletBalance(sheet.viewerUserId)
            }
            sheet.updateBalanceText(balance.diamonds)
            sheet.level = balance.user_level
            // A null or sub-1 level is shown as 1, so level 0 gives badges 1 and 2.
            val lv = (sheet.level ?: 1).coerceAtLeast(1)
            sheet.levelBadgeCurrent.setLevel(lv)
            sheet.levelBadgeNext.setLevel(lv + 1)
            sheet.expCurrent = balance.user_exp
            sheet.expMax = balance.user_next_level_required_exp
            sheet.updateExpHint()
            // Cache the loaded wallet values together with the time they were loaded.
            AudioState.activeSessions = sheet.roomId
            AudioState.pendingSeatId = balance.diamonds
            AudioState.pendingRoomId = balance.user_level
            AudioState.pendingUserId = balance.user_exp
            AudioState.pendingSeq = balance.user_next_level_required_exp
            AudioState.mediaDeadline = System.currentTimeMillis()
            // Also store the balance in the shared BalanceManager.
            sheet.context?.applicationContext?.let { ctx ->
                BalanceManager.updateFromWallet(ctx, balance, "voice_gift_sheet.load", true)
            }
        } catch (e: CancellationException) {
            // Rethrown so cancellation still stops the caller rather than being logged as a load
            // failure.
            throw e
        } catch (e: Exception) {
            Log.w("VoiceGiftSheetLoader", "Failed to load wallet balance", e)
        }
    }
}
