package app.callbacks2

import android.content.Context
import app.network.ApiClient
import app.network.SystemNotificationsApi
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow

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

    companion object {
        /**
         * The home screen's fetch on each start: the admin notifications' unread count, which also
         * sets the admin bell (syncAdminBadge); null when the fetch fails.
         */
        fun fetchNotificationsFlow(context: Context): Flow<Int?> = flow { emit(syncAdminBadge(context)) }
    }
}
