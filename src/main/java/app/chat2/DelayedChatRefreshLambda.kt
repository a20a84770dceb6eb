/*
 * After an optional delay, marks the chat read, stores the last seen message id in the background,
 * clears this chat's unread count and reports tracking. Errors other than cancellation are
 * swallowed.
 */
package app.chat2

import app.errors2.AppInitializer
import app.realtime.ChatRealtime
import com.solvifen.app.feature.main.ChatMessagesActivity
import kotlinx.coroutines.delay
import java.util.concurrent.CancellationException

suspend fun DelayedChatRefreshLambda(
  delayMs: Long,
  activity: ChatMessagesActivity,
  token: Int
) {
  if (delayMs > 0L) delay(delayMs)
  try {
    activity.markMessagesRead()
    val lastSeen = ChatMessagesActivity.lastMessageId(activity)
    // The write is skipped when there is no last message, the peer id is not positive, or the id
    // is zero or less.
    if (lastSeen != null && activity.otherUserId > 0 && lastSeen > 0L) {
      val appContext = activity.applicationContext
      val otherUserId = activity.otherUserId
      val lastReadId = lastSeen
      // Only the copied locals and the application context are captured, so the background task
      // holds no activity reference.
      AppInitializer.runAsync {
        LastSeenWriter.write(appContext, otherUserId, lastReadId)
      }
    }
    // The global count is lowered once, then reset so a repeat refresh does not subtract it again.
    if (activity.unreadCount > 0) {
      ChatRealtime.decrementUnread(activity.unreadCount)
      activity.unreadCount = 0
    }
    ChatTracker.track(
      activity,
      activity.otherUserId,
      token,
      ChatMessagesActivity.trackingInfo(activity)
    )
  } catch (error: CancellationException) {
    // Rethrown so coroutine cancellation still propagates.
    throw error
  } catch (error: Exception) {
    // refresh is best effort; failures are ignored
  }
}
