package app.profile.ui

import android.content.Context
import com.solvifen.app.R

/** A user's presence as the user home shows it under the name: online, or when last active. */
object PresenceText {

    /**
     * "Online" while [isOnline]; else how long ago [lastSeen] was, measured on the server's clock
     * ([serverNow], both in epoch seconds; the device clock when the server gives none), in minutes,
     * hours or days; "Offline" with no last-seen time.
     */
    @JvmStatic
    fun format(context: Context, isOnline: Boolean, lastSeen: Long?, serverNow: Long): String {
        if (isOnline) return context.getString(R.string.presence_online)
        if (lastSeen == null || lastSeen <= 0) return context.getString(R.string.presence_offline)
        val now = if (serverNow > 0) serverNow else System.currentTimeMillis() / 1000
        val minutes = ((now - lastSeen).coerceAtLeast(0) / 60).toInt()
        val resources = context.resources
        return when {
            minutes < 1 -> context.getString(R.string.presence_active_just_now)
            minutes < 60 -> resources.getQuantityString(R.plurals.presence_active_minutes_ago, minutes, minutes)
            minutes < 24 * 60 -> resources.getQuantityString(R.plurals.presence_active_hours_ago, minutes / 60, minutes / 60)
            else -> resources.getQuantityString(R.plurals.presence_active_days_ago, minutes / (24 * 60), minutes / (24 * 60))
        }
    }
}
