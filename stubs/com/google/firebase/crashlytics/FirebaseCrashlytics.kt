// Stand-in for Firebase Crashlytics (com.google.firebase:firebase-crashlytics, not served here):
// the members the app calls. Nothing is sent anywhere; each report goes to the log under the tag
// "Crashlytics", with the user id set last.
package com.google.firebase.crashlytics

import android.util.Log

class FirebaseCrashlytics private constructor() {
    @Volatile
    private var userId: String = ""

    fun log(message: String) {
        Log.i(TAG, "[$userId] $message")
    }

    fun recordException(throwable: Throwable) {
        Log.w(TAG, "[$userId] non-fatal", throwable)
    }

    fun setUserId(identifier: String) {
        userId = identifier
    }

    /** Custom keys are kept here, the last value per key, and logged as they are set. */
    val customKeys: MutableMap<String, String> = java.util.concurrent.ConcurrentHashMap()

    fun setCustomKey(key: String, value: String) {
        customKeys[key] = value
        Log.i(TAG, "[$userId] key $key=$value")
    }

    companion object {
        private const val TAG = "Crashlytics"
        private val instance = FirebaseCrashlytics()

        @JvmStatic
        fun getInstance(): FirebaseCrashlytics = instance
    }
}
