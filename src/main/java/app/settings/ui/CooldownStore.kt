package app.settings.ui

import android.content.SharedPreferences

/**
 * When a verification code may be requested again, per screen ([scope]) and phone number; kept in
 * [prefs] so the wait survives a recreated screen.
 */
class CooldownStore(private val prefs: SharedPreferences, private val scope: String) {
    private fun key(phone: String) = "cooldown_until_ms.$scope.$phone"

    fun startCooldown(seconds: Int, phone: String) {
        prefs.edit().putLong(key(phone), System.currentTimeMillis() + seconds * 1000L).apply()
    }

    /** Whole seconds left, rounded up; 0 when none is running. */
    fun remainingSeconds(phone: String): Int {
        val left = prefs.getLong(key(phone), 0L) - System.currentTimeMillis()
        return if (left <= 0L) 0 else ((left + 999L) / 1000L).toInt()
    }
}
