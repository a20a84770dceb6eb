package agency

import android.content.Context
import android.content.SharedPreferences
import kotlinx.coroutines.channels.awaitClose
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.callbackFlow

/**
 * The agency role of each user, kept in the "my_agency_role" preferences under "role_<userId>"
 * (the profile screen reads it there for its first render).
 */
object AgencyRoleStore {
    private const val PREFS = "my_agency_role"
    private const val KEY_PREFIX = "role_"

    /** Stores [role] for [userId]; a null role removes the entry. */
    fun setStoredRole(context: Context, userId: Int, role: AgencyRole?) {
        val editor = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
        if (role == null) editor.remove(KEY_PREFIX + userId) else editor.putString(KEY_PREFIX + userId, role.role)
        editor.apply()
    }

    /** Each role stored from now on (null when removed); the stored one is not replayed. */
    fun observeRole(context: Context): Flow<AgencyRole?> = callbackFlow {
        val preferences = context.applicationContext.getSharedPreferences(PREFS, Context.MODE_PRIVATE)
        val listener = SharedPreferences.OnSharedPreferenceChangeListener { prefs, key ->
            if (key != null && key.startsWith(KEY_PREFIX)) trySend(AgencyRole.fromValue(prefs.getString(key, null)))
        }
        preferences.registerOnSharedPreferenceChangeListener(listener)
        awaitClose { preferences.unregisterOnSharedPreferenceChangeListener(listener) }
    }
}
