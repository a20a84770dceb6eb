package app.voice.room

import androidx.lifecycle.lifecycleScope
import app.network.ApiClient
import app.vip.center.AppUtils
import app.cybeza.BlockReason
import com.solvifen.app.feature.voice.LantaRenActivity
import kotlinx.coroutines.launch

internal suspend fun joinLantaRen(roomId: Int, seatId: Int, activity: LantaRenActivity) {
    // retrofit2.HttpException must stay ahead of the general Exception catch, or its classified reasons would all
    // collapse into CANT_JOIN.
    try {
        ApiClient.getLocalCache().getLantaRen(roomId, seatId, null)
        activity.openBannerRoom(roomId, null)
    } catch (e: retrofit2.HttpException) {
        val db = AppUtils.classifyJoinFailure(e)
        when (db) {
            BlockReason.ROOM_SWITCH -> {
                val currentRoomId = roomId

                // Retry through the banner join only while the activity is still alive.
                when {
                    // A non-positive room id drops the retry with no message shown.
                    currentRoomId <= 0 -> {}
                    !activity.isFinishing && !activity.isDestroyed ->
                        activity.lifecycleScope.launch { JoinBannerCoroutine(roomId, seatId, activity) }
                }
            }
            else -> activity.showJoinBlockedMessage(db, false)
        }
    } catch (e: Exception) {
        // Any other failure shows the generic CANT_JOIN reason, never a retry.
        activity.showJoinBlockedMessage(BlockReason.CANT_JOIN, false)
    }
}
