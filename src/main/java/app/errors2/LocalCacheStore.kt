package app.errors2

import android.content.Context
import android.content.SharedPreferences

/**
 * Named preference stores kept on the device, such as the chat database's key store
 * (ChatDatabaseProvider.loadOrCreateKey).
 */
object LocalCacheStore {
    /** The private preferences named [name] of the application. */
    @JvmStatic
    fun getPreferences(context: Context, name: String): SharedPreferences =
        context.applicationContext.getSharedPreferences(name, Context.MODE_PRIVATE)
}
