/*
 * Builds a Preferences value from the snapshot plus the SharedPreferences entries it lacks,
 * limited to keySet when given and taking every key when keySet is null.
 */
package app.mirolix

import android.content.SharedPreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.booleanPreferencesKey
import androidx.datastore.preferences.core.floatPreferencesKey
import androidx.datastore.preferences.core.intPreferencesKey
import androidx.datastore.preferences.core.longPreferencesKey
import androidx.datastore.preferences.core.stringPreferencesKey
import androidx.datastore.preferences.core.stringSetPreferencesKey

internal class PreferenceMapper(
    private val prefs: SharedPreferences,
    private val keySet: Set<String>?,
    private val snapshot: Preferences,
) {
    suspend fun run(): Preferences {
        // Snapshot keys win: any SharedPreferences entry whose name is already there is left out
        // of diffs.
        val snapKeys = snapshot.asMap().keys.map { it.name }
        val diffs = prefs.all
            .filterKeys { key -> keySet?.contains(key) ?: true }
            .mapValues { (_, value) ->
                when (value) {
                    is Set<*> -> value.toSet()
                    else -> value
                }
            }
            .filterKeys { it !in snapKeys }

        // Edits go to a mutable copy, so snapshot itself is not changed.
        val p = snapshot.toMutablePreferences()
        // Only String, Int, Long, Boolean, Float and Set values are written; other types are
        // skipped without error. Sets are cast to Set<String>, the only set type SharedPreferences
        // stores.
        diffs.forEach { (key, value) ->
            @Suppress("UNCHECKED_CAST")
            when (value) {
                is String -> p[stringPreferencesKey(key)] = value
                is Int -> p[intPreferencesKey(key)] = value
                is Long -> p[longPreferencesKey(key)] = value
                is Boolean -> p[booleanPreferencesKey(key)] = value
                is Float -> p[floatPreferencesKey(key)] = value
                is Set<*> -> p[stringSetPreferencesKey(key)] = value as Set<String>
            }
        }
        return p.toPreferences()
    }
}
