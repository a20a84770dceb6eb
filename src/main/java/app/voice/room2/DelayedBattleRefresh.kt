/*
 * Suspends for 400 ms, then refreshes the battle. If the coroutine is cancelled while waiting, the
 * refresh never runs.
 */
package app.voice.room2

import kotlinx.coroutines.delay

internal suspend fun LanreRelController.refreshAfterDelay(userId: Int, roomId: Int) {
    delay(400)
    refreshBattle(userId, roomId)
}
