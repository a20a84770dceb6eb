/*
 * Opens one private SharedPreferences file, picked by a constructor flag, and shares one instance
 * built on first use. The companion's getInstance always builds that instance with kind 0, so it
 * always opens the second file; kind 1 comes only from direct construction.
 */
package app.session

import android.content.Context
import android.content.SharedPreferences
import encryption.EncryptionManager
import sdk.SdkApplication

/**
 * Holds one of two SharedPreferences files, chosen by [kind]:
 * 1 opens the access-token preferences, any other value opens the local encrypt-key preferences.
 */
class AccessTokenStore(
    kind: Int
) {
    /**
     * Chosen once at construction; each branch gets its context from a different holder.
     */
    val prefs: SharedPreferences = when (kind) {
        1 -> SdkApplication.getApplicationContext()
            .getSharedPreferences("com.facebook.AccessTokenManager.SharedPreferences", Context.MODE_PRIVATE)
        else -> EncryptionManager.getContext()
            .getSharedPreferences("sudmgp_local_file_encrypt_key", Context.MODE_PRIVATE)
    }

    companion object {
        @JvmField
        var instance: AccessTokenStore? = null

        @JvmStatic
        fun getInstance(): AccessTokenStore {
            if (instance == null) {
                // The null check is repeated inside the lock, so two threads that both saw null do
                // not each build an instance.
                synchronized(AccessTokenStore::class.java) {
                    if (instance == null) {
                        instance = AccessTokenStore(0)
                    }
                }
            }
            return instance!!
        }
    }
}
