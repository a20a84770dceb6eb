/*
 * Listens for shared preference changes. When the changed key equals the watched key, it reads
 * that Boolean from its own stored preferences, defaulting to true if absent, and passes it to the
 * callback. Every kind value takes the same path.
 */
package app.lantaren.effects

import android.content.SharedPreferences

class PrefChangeListener(
    private val key: String,
    private val callback: (Boolean) -> Unit,
    private val preferences: SharedPreferences,
    private val kind: Int
) : SharedPreferences.OnSharedPreferenceChangeListener {
    override fun onSharedPreferenceChanged(changedPrefs: SharedPreferences?, changedKey: String?) {
        when (kind) {
            0 -> {
                if (changedKey == key)
                    callback(preferences.getBoolean(key, true))
            }
            1 -> {
                if (changedKey == key)
                    callback(preferences.getBoolean(key, true))
            }
            else -> {
                if (changedKey == key)
                    callback(preferences.getBoolean(key, true))
            }
        }
    }
}
