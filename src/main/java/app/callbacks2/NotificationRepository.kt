package app.callbacks2

import android.content.Context
import app.network.ApiClient
import app.network.SystemNotificationsApi

class NotificationRepository(context: Context) {
    private val api: SystemNotificationsApi

    init {
        // Only the application context reaches the shared client, never the caller's own context.
        ApiClient.init(context.applicationContext)
        api = ApiClient.systemNotificationsApi
    }

    suspend fun fetchUnreadCount(category: String?, titlePrefix: String?): Int {
        // A negative server count is clamped, so callers never see below zero.
        return api.getSystemNotificationsSummary(category.orEmpty(), titlePrefix.orEmpty()).unread_count.coerceAtLeast(0)
    }

    suspend fun markRead(category: String?, titlePrefix: String?): Boolean {
        // Returns the server's ok flag as is; no local state changes.
        return api.markAllSystemNotificationsRead(category.orEmpty(), titlePrefix.orEmpty()).ok
    }
}
