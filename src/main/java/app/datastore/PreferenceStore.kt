/*
 * Wraps a Jetpack DataStore of preferences, named by storeName, behind blocking calls for callers
 * outside coroutines. Every read and write runs under runBlocking on the caller's thread. edit()
 * uses a thread-local flag to reject an edit started from inside another edit's callback.
 */
package app.datastore

import android.content.Context
import androidx.datastore.core.handlers.ReplaceFileCorruptionHandler
import androidx.datastore.preferences.SharedPreferencesMigration
import androidx.datastore.preferences.core.MutablePreferences
import androidx.datastore.preferences.core.Preferences
import androidx.datastore.preferences.core.edit
import androidx.datastore.preferences.core.emptyPreferences
import androidx.datastore.preferences.preferencesDataStore
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking

class PreferenceStore(context: Context, private val storeName: String) {
    private val editing = ThreadLocal<Boolean>()

    /**
     * A corrupted file is replaced by empty preferences. On first access, values from the
     * SharedPreferences file of the same name are migrated in. DataStore work runs in an IO scope
     * that one failing child does not cancel.
     */
    private val Context.dataStore by preferencesDataStore(
        name = storeName,
        corruptionHandler = ReplaceFileCorruptionHandler { emptyPreferences() },
        produceMigrations = { appContext -> listOf(SharedPreferencesMigration(appContext, storeName)) },
        scope = CoroutineScope(Dispatchers.IO + SupervisorJob())
    )

    private val dataStore = context.dataStore

    fun edit(block: (MutablePreferences) -> Unit) {
        runBlocking(EmptyCoroutineContext) {
            // A nested call from the same thread fails at once instead of waiting on the
            // transaction that the outer callback is holding.
            if (editing.get() == true) {
                throw IllegalStateException("Don't call JavaDataStorage.edit() from within an existing edit() callback.\nThis causes deadlocks, and is generally indicative of a code smell.\nInstead, either pass around the initial `MutablePreferences` instance, or don't do everything in a single callback. ")
            }

            editing.set(true)
            try {
                dataStore.edit {
                    // The flag is set again inside the transform, which DataStore may run on
                    // another thread, so a nested edit() made from block is caught there too.
                    editing.set(true)
                    try {
                        block.invoke(it)
                    } finally {
                        editing.set(false)
                    }
                }
            } finally {
                editing.set(false)
            }
        }
    }

    fun readPreferences(): Map<Preferences.Key<*>, Any> {
        // Takes a single snapshot of the current data, so later writes are not reflected in the
        // returned map.
        return runBlocking { dataStore.data.first()?.asMap() ?: emptyMap() }
    }

    fun getLongValue(key: Preferences.Key<Long>): Any {
        // An absent key returns -1L.
        return runBlocking { dataStore.data.first()?.get(key) ?: -1L }
    }

    fun setLongValue(key: Preferences.Key<Long>, value: Long?) {
        runBlocking {
            dataStore.edit {
                // A null value clears the entry.
                if (value != null) it[key] = value else it.remove(key)
            }
        }
    }
}
