/*
 * Reads the unread count for titles prefixed "admin.", floors it at zero, stores it as the
 * realtime pending count and returns it; any failure yields null.
 */
package app.callbacks2

import android.content.Context
import app.realtime.ChatRealtime

/**
 * 从服务端拉摘要并更新管理员铃铛。
 * @return 同步后的待办条数；失败时 null。
 */
suspend fun syncAdminBadge(context: Context): Int? {
    return runCatching {
        val repo = NotificationRepository(context.applicationContext)
        val n = repo.fetchUnreadCount(category = null, titlePrefix = "admin.").coerceAtLeast(0)
        ChatRealtime.setPendingCount(n)
        n
    }.getOrNull()
}
